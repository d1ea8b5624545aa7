// Stands in for the app's search server (GSA search and suggest over the products): a local
// replacement, mounted under /gsa of LocalServer.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import localserver.LocalServer.Reply;
import localserver.LocalServer.Req;

class Search {

    private final LocalServer s;

    Search(LocalServer s) {
        this.s = s;
    }

    Reply handle(Req q, String p) {
        if (!"GET".equals(q.method)) return LocalServer.text(405, "Method not allowed");
        String text = q.query.get("q") == null ? "" : q.query.get("q");
        if (p.equals("/search")) return search(q, text);
        if (p.equals("/suggest")) {
            int max = q.query.containsKey("max") ? Integer.parseInt(q.query.get("max")) : 10;
            Set<String> names = new LinkedHashSet<String>();
            String t = text.trim().toLowerCase(Locale.ITALIAN);
            for (JsonObject prod : products()) {
                String name = LocalServer.str(prod, "name");
                if (!t.isEmpty() && names.size() < max && name.toLowerCase(Locale.ITALIAN).contains(t)) names.add(name);
            }
            JsonArray results = new JsonArray();
            for (String n : names) {
                JsonObject r = new JsonObject();
                r.addProperty("name", n);
                r.addProperty("type", "suggest");
                results.add(r);
            }
            JsonObject o = new JsonObject();
            o.addProperty("query", text);
            o.add("results", results);
            return s.json(o);
        }
        return LocalServer.text(404, "Not found");
    }

    private List<JsonObject> products() {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonElement e : s.data.getAsJsonArray("products")) l.add(e.getAsJsonObject());
        return l;
    }

    // Ogni parola cercata deve comparire in nome, tipo, ecat o EAN
    private Reply search(Req q, String text) {
        long t0 = System.nanoTime();
        List<JsonObject> hits = new ArrayList<JsonObject>();
        String[] words = text.trim().toLowerCase(Locale.ITALIAN).split("\\s+");
        for (JsonObject prod : products()) {
            String all = (LocalServer.str(prod, "name") + " " + LocalServer.str(prod, "type") + " "
                    + LocalServer.str(prod, "ecat") + " " + LocalServer.str(prod, "ean")).toLowerCase(Locale.ITALIAN);
            boolean match = !text.trim().isEmpty();
            for (String w : words) match &= all.contains(w);
            if (match) hits.add(prod);
        }
        int start = q.query.containsKey("start") ? Integer.parseInt(q.query.get("start")) : 0;
        int num = q.query.containsKey("num") ? Integer.parseInt(q.query.get("num")) : 10;
        JsonArray r = new JsonArray();
        for (int i = Math.max(start, 0); i < hits.size() && i < start + num; i++) {
            JsonObject prod = hits.get(i);
            JsonObject mt = new JsonObject();
            mt.add("ecat_cd", one(prod, "ecat"));
            mt.add("ean_cd", one(prod, "ean"));
            mt.add("name_mod", one(prod, "name"));
            mt.add("tipo_desc", one(prod, "type"));
            JsonObject res = new JsonObject();
            res.addProperty("N", String.valueOf(i + 1));
            res.addProperty("U", s.url() + "/gsa/search?q=" + LocalServer.str(prod, "ean"));
            res.addProperty("T", LocalServer.str(prod, "name"));
            res.addProperty("MIME", "text/html");
            res.add("MT", mt);
            r.add(res);
        }
        JsonArray params = new JsonArray();
        for (String k : q.query.keySet()) {
            JsonObject param = new JsonObject();
            param.addProperty("name", k);
            param.addProperty("value", q.query.get(k));
            params.add(param);
        }
        JsonObject gsp = new JsonObject();
        gsp.addProperty("TM", String.format(Locale.ROOT, "%.6f", (System.nanoTime() - t0) / 1e9));
        gsp.addProperty("Q", text);
        gsp.add("PARAM", params);
        if (r.size() > 0) {
            JsonObject res = new JsonObject();
            res.addProperty("SN", String.valueOf(start + 1));
            res.addProperty("EN", String.valueOf(start + r.size()));
            res.addProperty("M", String.valueOf(hits.size()));
            res.add("R", r);
            gsp.add("RES", res);
        }
        JsonObject o = new JsonObject();
        o.add("GSP", gsp);
        return s.json(o);
    }

    private static JsonArray one(JsonObject prod, String key) {
        JsonArray a = new JsonArray();
        a.add(LocalServer.str(prod, key));
        return a;
    }
}
