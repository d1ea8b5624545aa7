// Stands in for the app's middleware, MHT and search (GSA) servers and its test service: a local
// replacement that keeps customers, cards, vouchers and tokens in memory, loaded from data.json.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class LocalServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final JsonObject data;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Middleware middleware = new Middleware(this);
    private final Mht mht = new Mht(this);
    private final Search search = new Search(this);

    // Stato in memoria
    final List<Account> accounts = new ArrayList<Account>();
    final Map<String, Account> mhtTokens = new HashMap<String, Account>();
    final Map<String, String> externalTokens = new HashMap<String, String>();
    String middlewareToken;
    final Set<String> middlewareTokens = new LinkedHashSet<String>();
    int tokensIssued;
    final List<JsonObject> assistanceMails = new ArrayList<JsonObject>();
    final Map<String, JsonArray> wishlists = new LinkedHashMap<String, JsonArray>();
    final Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();
    final List<JsonObject> trackedPushes = new ArrayList<JsonObject>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();

    static class Account {
        JsonObject customer;
        String password;
        int points;
        boolean privacyMissing;
        final List<String> vouchers = new ArrayList<String>();
        final Set<String> usedCodes = new LinkedHashSet<String>();

        String email() {
            return str(customer, "Email");
        }
    }

    static class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    static class Req {
        String method;
        String path;
        final Map<String, String> query = new HashMap<String, String>();
        final Map<String, String> headers = new HashMap<String, String>();
        byte[] body;

        boolean is(String m, String p) {
            return m.equals(method) && p.equals(path);
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        JsonObject json() {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    private LocalServer(int port) throws IOException {
        String file = System.getProperty("localserver.data", "stubs/server/data.json");
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.customer = o.getAsJsonObject("customer").deepCopy();
            if (str(a.customer, "AppActive") == null) a.customer.addProperty("AppActive", true);
            a.password = str(o, "password");
            a.points = o.get("points").getAsInt();
            a.privacyMissing = o.get("privacyMissing").getAsBoolean();
            for (JsonElement v : o.getAsJsonArray("vouchers")) a.vouchers.add(v.getAsString());
            for (JsonElement c : o.getAsJsonArray("usedCodes")) a.usedCodes.add(c.getAsString());
            accounts.add(a);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    public static LocalServer start(int port) throws IOException {
        LocalServer s = new LocalServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        LocalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        String u = s.url();
        System.out.println("-Dtrony.middleware.url=" + u + " -Dtrony.mht.url=" + u + "/mht -Dtrony.gsa.url=" + u
                + "/gsa -Dtrony.test.url=" + u + "/test");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Req q = new Req();
            q.method = ex.getRequestMethod();
            q.path = ex.getRequestURI().getPath();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) q.query.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
                }
            }
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                q.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            q.body = readAll(ex.getRequestBody());
            synchronized (this) {
                r = route(q);
            }
        } catch (RuntimeException e) {
            r = text(400, "Bad request: " + e);
        }
        for (Map.Entry<String, String> h : r.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        OutputStream os = ex.getResponseBody();
        os.write(r.body);
        os.close();
    }

    private Reply route(Req q) {
        String p = q.path;
        if (p.startsWith("/mht/")) return mht.handle(q, p.substring(4));
        if (p.startsWith("/gsa/")) return search.handle(q, p.substring(4));
        if (p.equals("/test/StupidJson") && q.method.equals("GET")) {
            JsonObject o = new JsonObject();
            o.addProperty("message", "stupid json");
            o.addProperty("time", System.currentTimeMillis());
            return json(o);
        }
        if (p.equals("/test/Echo") && q.method.equals("POST")) {
            String type = q.header("Content-Type");
            return new Reply(200, type != null ? type : "application/json", q.body);
        }
        if (p.startsWith("/img/") && p.endsWith(".png") && q.method.equals("GET")) return new Reply(200, "image/png", png(p));
        if (p.startsWith("/api/")) return middleware.handle(q);
        return text(404, "Not found");
    }

    // Segnaposto: un PNG a tinta unita, colore ricavato dal nome
    private byte[] png(String name) {
        byte[] b = images.get(name);
        if (b == null) {
            BufferedImage img = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, 640, 400);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            b = out.toByteArray();
            images.put(name, b);
        }
        return b;
    }

    // I percorsi immagine relativi diventano assoluti; urlImage e logoBrand li completa l'app
    JsonElement withUrls(JsonElement e, String key) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) o.add(m.getKey(), withUrls(m.getValue(), m.getKey()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(withUrls(x, key));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/img/")
                && !"urlImage".equals(key) && !"logoBrand".equals(key)) {
            return new JsonPrimitive(url() + e.getAsString());
        }
        return e.deepCopy();
    }

    Reply json(JsonElement e) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(withUrls(e, null)).getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(int status, String s) {
        return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    Account byEmail(String email) {
        for (Account a : accounts) if (email != null && email.equalsIgnoreCase(a.email())) return a;
        return null;
    }

    Account byCard(String card) {
        for (Account a : accounts) if (card != null && card.equals(str(a.customer, "CardNumber"))) return a;
        return null;
    }

    JsonObject voucher(String id) {
        for (JsonElement e : data.getAsJsonArray("vouchers")) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // Accesso in lettura per i test

    public synchronized List<JsonObject> assistanceMails() {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject o : assistanceMails) l.add(o.deepCopy());
        return l;
    }

    public synchronized JsonArray wishlist(String deviceId) {
        JsonArray a = wishlists.get(deviceId);
        return a == null ? null : a.deepCopy();
    }

    public synchronized Map<String, JsonObject> devices() {
        Map<String, JsonObject> m = new LinkedHashMap<String, JsonObject>();
        for (Map.Entry<String, JsonObject> e : devices.entrySet()) m.put(e.getKey(), e.getValue().deepCopy());
        return m;
    }

    public synchronized List<JsonObject> trackedPushes() {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject o : trackedPushes) l.add(o.deepCopy());
        return l;
    }

    public synchronized JsonObject customer(String email) {
        Account a = byEmail(email);
        return a == null ? null : a.customer.deepCopy();
    }

    public synchronized String password(String email) {
        Account a = byEmail(email);
        return a == null ? null : a.password;
    }

    public synchronized Integer points(String email) {
        Account a = byEmail(email);
        return a == null ? null : a.points;
    }

    public synchronized List<String> vouchers(String email) {
        Account a = byEmail(email);
        return a == null ? null : new ArrayList<String>(a.vouchers);
    }

    public synchronized Set<String> consumedCodes(String email) {
        Account a = byEmail(email);
        return a == null ? null : new LinkedHashSet<String>(a.usedCodes);
    }

    public synchronized String middlewareToken() {
        return middlewareToken;
    }

    public synchronized int tokensIssued() {
        return tokensIssued;
    }
}
