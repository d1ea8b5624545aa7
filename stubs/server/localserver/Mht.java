// Stands in for the app's MHT server (login, customers, card, password, consume action, push
// tracking, devices): a local replacement, mounted under /mht of LocalServer.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import localserver.LocalServer.Account;
import localserver.LocalServer.Reply;
import localserver.LocalServer.Req;

class Mht {

    private final LocalServer s;
    private int nextCard = 100;

    Mht(LocalServer s) {
        this.s = s;
    }

    Reply handle(Req q, String p) {
        String basic = "Basic " + Base64.getEncoder().encodeToString(
                LocalServer.str(s.data, "mhtCredentials").getBytes(StandardCharsets.UTF_8));
        if (!basic.equals(q.header("Authorization"))) return LocalServer.text(401, "Unauthorized");
        if ("GET".equals(q.method)) {
            if (p.equals("/GetCardSummary")) return cardSummary(q.query.get("tokenId"));
            if (p.equals("/GetCustomer")) return getCustomer(q.query.get("tokenId"));
            if (p.equals("/RequestTokenTemporaryId")) return temporaryId(q.query.get("tokenid"));
            return LocalServer.text(404, "Not found");
        }
        if (!"POST".equals(q.method)) return LocalServer.text(405, "Method not allowed");
        JsonObject b = q.json();
        if (p.equals("/Login")) return login(b);
        if (p.equals("/ResetPassword")) return resetPassword(b);
        if (p.equals("/ChangePassword")) return changePassword(b);
        if (p.equals("/CreateCustomer")) return createCustomer(b);
        if (p.equals("/UpdateCustomer")) return updateCustomer(b);
        if (p.equals("/ConsumeAction")) return consumeAction(b);
        if (p.equals("/TrackPushMessage")) {
            JsonObject t = new JsonObject();
            t.addProperty("TokenId", LocalServer.str(LocalServer.obj(b, "tokenCredentials"), "TokenId"));
            JsonObject push = LocalServer.obj(b, "trackPush");
            t.addProperty("PushId", LocalServer.str(push, "PushId"));
            t.addProperty("DeviceCode", LocalServer.str(push, "DeviceCode"));
            s.trackedPushes.add(t);
            return messages(new JsonArray());
        }
        if (p.equals("/RegisterDevice") || p.equals("/UpdateDevice")) {
            String code = LocalServer.str(b, "Code");
            if (LocalServer.blank(code)) return outcome("1", "Codice dispositivo mancante");
            if (p.equals("/UpdateDevice") && !s.devices.containsKey(code)) return outcome("1", "Dispositivo non registrato");
            s.devices.put(code, b);
            return outcome(null, null);
        }
        return LocalServer.text(404, "Not found");
    }

    // Il numero di una Carta Fan è un EAN-13: le 12 cifre più quella di controllo
    static String ean13(String twelve) {
        int sum = 0;
        for (int i = 0; i < 12; i++) sum += (twelve.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        return twelve + (10 - sum % 10) % 10;
    }

    static JsonObject error(String id, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("Id", id);
        e.addProperty("Message", message);
        e.addProperty("StackTrace", "");
        return e;
    }

    // ResultBoolean: errorId null = esito positivo
    private Reply outcome(String errorId, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Outcome", errorId == null);
        o.add("Error", errorId == null ? error("", "") : error(errorId, message));
        return s.json(o);
    }

    private Reply messages(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("Error", error("", ""));
        o.add("MessageList", list);
        return s.json(o);
    }

    private Reply failure(String id, String message) {
        JsonObject o = new JsonObject();
        o.add("Error", error(id, message));
        return s.json(o);
    }

    private Account account(JsonObject tokenCredentials) {
        String t = LocalServer.str(tokenCredentials, "TokenId");
        return t == null ? null : s.mhtTokens.get(t);
    }

    private Reply login(JsonObject c) {
        Account a = s.byEmail(LocalServer.str(c, "UserName"));
        String password = LocalServer.str(c, "Password");
        if (a == null || a.password == null || !a.password.equals(password)) return failure("10", "Email o password errati");
        if (a.privacyMissing) {
            JsonElement ext = c.get("ExtendedPrivacy");
            if (ext == null || ext.isJsonNull() || !ext.getAsBoolean()) return failure("90", "Privacy mobile mancante");
            a.privacyMissing = false;
        }
        String token = UUID.randomUUID().toString();
        s.mhtTokens.put(token, a);
        JsonObject tc = new JsonObject();
        tc.addProperty("TokenId", token);
        JsonObject o = new JsonObject();
        o.add("Error", error("", ""));
        o.add("TokenCredentials", tc);
        o.add("Customer", a.customer);
        return s.json(o);
    }

    private Reply resetPassword(JsonObject b) {
        Account a = s.byEmail(LocalServer.str(b, "Email"));
        if (a == null || a.password == null) return outcome("800", "Email non trovata");
        a.password = UUID.randomUUID().toString().substring(0, 8);
        return outcome(null, null);
    }

    private Reply changePassword(JsonObject b) {
        Account a = account(LocalServer.obj(b, "tokenCredentials"));
        if (a == null) return outcome("1", "TokenId non valido");
        JsonObject c = LocalServer.obj(b, "userChangePassword");
        if (!a.password.equals(LocalServer.str(c, "CurrentPassword"))) return outcome("10", "Password attuale errata");
        if (LocalServer.blank(LocalServer.str(c, "NewPassword"))) return outcome("2", "Nuova password mancante");
        a.password = LocalServer.str(c, "NewPassword");
        return outcome(null, null);
    }

    private Reply createCustomer(JsonObject b) {
        JsonObject cred = LocalServer.obj(b, "contactCredentials");
        JsonObject contact = LocalServer.obj(b, "contact");
        String email = LocalServer.str(cred, "UserName");
        String password = LocalServer.str(cred, "Password");
        if (contact == null || LocalServer.blank(email) || !email.contains("@") || LocalServer.blank(password)) {
            return outcome("1", "Dati mancanti");
        }
        boolean virtuale = b.has("richiediCartaFanVirtuale") && b.get("richiediCartaFanVirtuale").getAsBoolean();
        if (!virtuale) {
            // Accesso all'app per una Carta Fan già emessa
            Account a = s.byCard(LocalServer.str(contact, "CardNumber"));
            String phone = LocalServer.str(contact, "MobilePhone");
            if (a == null || phone == null || !phone.equals(LocalServer.str(a.customer, "MobilePhone"))) {
                return outcome("360", "Carta Fan o cellulare non corrispondenti");
            }
            if (a.password != null) return outcome("370", "Carta Fan già registrata");
            if (s.byEmail(email) != null) return outcome("300", "Email già registrata");
            a.customer.addProperty("Email", email);
            a.customer.addProperty("AppActive", true);
            a.password = password;
            return outcome(null, null);
        }
        if (s.byEmail(email) != null) return outcome("300", "Email già registrata");
        Account a = new Account();
        a.customer = contact.deepCopy();
        a.customer.addProperty("Email", email);
        a.customer.addProperty("ContactId", String.format("C%04d", s.accounts.size() + 1));
        a.customer.addProperty("CardNumber", ean13(String.format("29%010d", nextCard++)));
        if (LocalServer.str(a.customer, "AppActive") == null) a.customer.addProperty("AppActive", true);
        a.password = password;
        s.accounts.add(a);
        return outcome(null, null);
    }

    private Reply updateCustomer(JsonObject b) {
        Account a = account(LocalServer.obj(b, "tokenCredentials"));
        JsonObject contact = LocalServer.obj(b, "contact");
        if (a == null) return outcome("1", "TokenId non valido");
        if (contact == null) return outcome("2", "Dati cliente mancanti");
        Account other = s.byEmail(LocalServer.str(contact, "Email"));
        if (other != null && other != a) return outcome("200", "Email già in uso");
        for (Map.Entry<String, JsonElement> e : contact.entrySet()) {
            if (!e.getValue().isJsonNull() && !e.getKey().equals("ContactId") && !e.getKey().equals("CardNumber")) {
                a.customer.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return outcome(null, null);
    }

    private Reply getCustomer(String tokenId) {
        Account a = tokenId == null ? null : s.mhtTokens.get(tokenId);
        if (a == null) return failure("1", "TokenId non valido");
        JsonObject o = new JsonObject();
        o.add("Error", error("", ""));
        o.add("Customer", a.customer);
        return s.json(o);
    }

    private Reply cardSummary(String tokenId) {
        Account a = tokenId == null ? null : s.mhtTokens.get(tokenId);
        if (a == null) return failure("1", "TokenId non valido");
        JsonObject card = new JsonObject();
        card.addProperty("CardNumber", LocalServer.str(a.customer, "CardNumber"));
        card.addProperty("TotalPoints", a.points);
        JsonObject o = new JsonObject();
        o.add("Error", error("", ""));
        o.add("Card", card);
        return s.json(o);
    }

    private Reply temporaryId(String tokenId) {
        JsonObject tc = new JsonObject();
        JsonObject o = new JsonObject();
        if (tokenId == null || !s.mhtTokens.containsKey(tokenId)) {
            o.add("Error", error("1", "TokenId non valido"));
        } else {
            String ext = UUID.randomUUID().toString().replace("-", "");
            s.externalTokens.put(ext, tokenId);
            tc.addProperty("TokenId", tokenId);
            tc.addProperty("ExternalTokenId", ext);
            o.add("Error", error("", ""));
        }
        o.add("TokenCredentials", tc);
        return s.json(o);
    }

    // Un codice vale una sola volta per cliente: aggiunge punti o un buono
    private Reply consumeAction(JsonObject b) {
        Account a = account(LocalServer.obj(b, "tokenCredentials"));
        if (a == null) return failure("1", "TokenId non valido");
        JsonObject action = LocalServer.obj(b, "action");
        String code = LocalServer.str(action, "Code");
        if (code == null && action != null && !action.entrySet().isEmpty()) code = action.entrySet().iterator().next().getValue().getAsString();
        JsonObject bonus = null;
        for (JsonElement e : s.data.getAsJsonArray("bonusCodes")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) bonus = e.getAsJsonObject();
        }
        if (bonus == null) return failure("700", "Codice non valido");
        if (a.usedCodes.contains(code)) return failure("710", "Codice già utilizzato");
        a.usedCodes.add(code);
        JsonObject m = new JsonObject();
        if (bonus.has("voucher")) {
            String id = bonus.get("voucher").getAsString();
            if (!a.vouchers.contains(id)) a.vouchers.add(id);
            m.addProperty("Title", "Hai ricevuto un buono");
            m.addProperty("Description", LocalServer.str(s.voucher(id), "description"));
        } else {
            int points = bonus.get("points").getAsInt();
            a.points += points;
            m.addProperty("Title", "Complimenti!");
            m.addProperty("Description", "Hai ottenuto " + points + " punti Carta Fan");
        }
        JsonArray list = new JsonArray();
        list.add(m);
        return messages(list);
    }
}
