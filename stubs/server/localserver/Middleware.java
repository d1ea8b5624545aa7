// Stands in for the app's middleware server (token, vouchers, promos, shops, menu, news, assistance,
// wishlist): a local replacement, mounted at the root of LocalServer.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import localserver.LocalServer.Account;
import localserver.LocalServer.Reply;
import localserver.LocalServer.Req;

class Middleware {

    private static final String WISHLIST = "/api/prodotti/1.0/wishlist/android/";
    private final LocalServer s;

    Middleware(LocalServer s) {
        this.s = s;
    }

    Reply handle(Req q) {
        if (q.is("GET", "/api/auth")) return token(q);
        if (!s.middlewareTokens.contains(q.header("Authorization")) && !s.middlewareTokens.contains(q.header("JSESSIONID"))) {
            return LocalServer.text(401, "Unauthorized");
        }
        if (q.is("GET", "/api/voucher/1.0")) return vouchers(q.query.get("TokenId"));
        if (q.is("GET", "/api/promozioni/1.0")) {
            JsonObject o = new JsonObject();
            o.add("puntoVenditaIniziale", s.data.get("puntoVenditaIniziale"));
            o.add("promozioni", s.data.get("promozioni"));
            return s.json(o).header("Cache-Control", "no-store");
        }
        if (q.is("GET", "/api/pv/1.0")) return puntiVendita();
        if (q.is("GET", "/api/menu/1.0")) {
            JsonObject o = new JsonObject();
            o.add("ecommerce", s.data.get("ecommerce"));
            return s.json(o).header("Cache-Control", "no-store");
        }
        if (q.is("GET", "/api/news/1.0")) return news(q);
        if (q.is("POST", "/api/assistenza/1.0/") || q.is("POST", "/api/assistenza/1.0")) return assistenza(q.json());
        if ("POST".equals(q.method) && q.path.startsWith(WISHLIST) && q.path.length() > WISHLIST.length()) {
            String device = q.path.substring(WISHLIST.length());
            JsonObject body = q.json();
            JsonArray prodotti = body.has("prodotti") && body.get("prodotti").isJsonArray() ? body.getAsJsonArray("prodotti") : new JsonArray();
            s.wishlists.put(device, prodotti.deepCopy());
            JsonObject o = new JsonObject();
            o.addProperty("deviceId", device);
            o.addProperty("prodotti", prodotti.size());
            return s.json(o);
        }
        return LocalServer.text(404, "Not found");
    }

    // Ogni richiesta emette un token nuovo; quelli emessi prima valgono ancora fino alla scadenza
    private Reply token(Req q) {
        if (!LocalServer.str(s.data, "middlewareUser").equals(q.query.get("u"))
                || !LocalServer.str(s.data, "middlewarePassword").equals(q.query.get("p"))) {
            return LocalServer.text(401, "Unauthorized");
        }
        String t = UUID.randomUUID().toString().replace("-", "");
        s.middlewareToken = t;
        s.middlewareTokens.add(t);
        s.tokensIssued++;
        String cache = q.header("Cache-Control");
        if (cache != null && cache.contains("no-cache")) {
            return LocalServer.text(200, "access_token=" + t + "&expires_in=3600").header("Cache-Control", "no-store");
        }
        JsonObject o = new JsonObject();
        o.addProperty("access_token", t);
        o.addProperty("expires_in", 3600);
        return s.json(o).header("Cache-Control", "no-store");
    }

    private Reply vouchers(String tokenId) {
        Account a = tokenId == null ? null : s.mhtTokens.get(tokenId);
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        if (a == null) {
            o.add("error", Mht.error("1", "TokenId non valido"));
        } else {
            o.add("error", JsonNull.INSTANCE);
            for (String id : a.vouchers) list.add(s.voucher(id));
        }
        o.add("vouchers", list);
        return s.json(o);
    }

    // I figli portano la chiave esterna del punto vendita, con la grafia che ogni modello legge
    private Reply puntiVendita() {
        JsonArray pv = s.data.getAsJsonArray("puntiVendita").deepCopy();
        String[] lists = {"serviziList", "straordinarioList", "immaginiList", "volantiniList", "repartoList"};
        for (JsonElement e : pv) {
            JsonObject p = e.getAsJsonObject();
            for (String l : lists) {
                if (!p.has(l)) p.add(l, new JsonArray());
                for (JsonElement c : p.getAsJsonArray(l)) {
                    JsonObject child = c.getAsJsonObject();
                    child.add(l.equals("immaginiList") ? "idPuntoVendita" : "idPuntovendita", p.get("idPuntoVendita"));
                    if (l.equals("serviziList") || l.equals("repartoList")) {
                        if (!child.has("codicePuntoVendita")) child.add("codicePuntoVendita", p.get("codice"));
                        if (!child.has("codiceSocio")) child.add("codiceSocio", p.get("codiceSocio"));
                    }
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("puntiVendita", pv);
        return s.json(o);
    }

    private Reply news(Req q) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonElement e : s.data.getAsJsonArray("news")) all.add(e.getAsJsonObject());
        Collections.sort(all, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return LocalServer.str(b, "data").compareTo(LocalServer.str(a, "data"));
            }
        });
        int start = q.query.containsKey("start") ? Integer.parseInt(q.query.get("start")) : 0;
        int num = q.query.containsKey("num") ? Integer.parseInt(q.query.get("num")) : all.size();
        JsonArray page = new JsonArray();
        for (int i = Math.max(start, 0); i < all.size() && i < start + num; i++) page.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("news", page);
        return s.json(o);
    }

    private Reply assistenza(JsonObject mail) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"email", "argomento", "messaggio"}) {
            if (LocalServer.blank(LocalServer.str(mail, k))) {
                o.addProperty("code", "missing_value");
                o.addProperty("debugMessage", k);
                return s.json(o);
            }
        }
        s.assistanceMails.add(mail);
        o.addProperty("code", "none");
        o.addProperty("debugMessage", "");
        return s.json(o);
    }
}
