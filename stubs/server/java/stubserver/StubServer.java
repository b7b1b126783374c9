// Stand-in for the app's REST server (in memory), used by the tests and by the launcher.
//
// Run it:  mvn -q test-compile exec:java@stub-server      (main class stubserver.StubServer;
//          optional argument: the port, default 8080). It prints its url and keeps running.
// In a test:  StubServer s = StubServer.start(0); ... s.url() ... s.stop();
//
// Paths are matched relative to the root, with the leading "/" stripped. Endpoint groups (e.g. Accounts) implement Group and are listed in groups() below.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** The endpoint groups. A new group is a class implementing Group, added here. */
    private static List<Group> groups() {
        return List.of(new Accounts(), new Lookups(), new Collections(), new Notes(), new Photos(), new Projects(),
                new ProjectParts(), new People());
    }

    /** A set of endpoints; register() adds its routes with route() / publicRoute(). */
    public interface Group {
        void register(StubServer server);
    }

    @FunctionalInterface
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /**
     * One request as a handler sees it. m: the route's regex matched against the path; body: the
     * request body if it is a JSON object, else null; query: decoded query parameters; user: the
     * authenticated user (a copy), or null on public routes; headers: first value of each request
     * header, names in lower case; raw: the body bytes (e.g. for a multipart upload).
     */
    public record Req(String method, String path, Matcher m, JsonObject body, Map<String, String> query,
                      JsonObject user, Map<String, String> headers, byte[] raw) {
        /** The id of the authenticated user; data is stored per account under this id. */
        public int account() {
            return user.get("id").getAsInt();
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** Regex group g of the path as an int (ids in paths are integers). */
        public int id(int g) {
            return Integer.parseInt(m.group(g));
        }
    }

    /** Thrown anywhere in a handler to answer with a status and a short text body. */
    public static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A response: status, content type, bytes and extra headers. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        private Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        /** A single entity (or {}), sent bare. */
        public static Reply json(JsonElement e) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        /** A list, sent as {"success":[...]}. */
        public static Reply list(Collection<? extends JsonElement> items) {
            JsonArray a = new JsonArray();
            items.forEach(a::add);
            JsonObject o = new JsonObject();
            o.add("success", a);
            return json(o);
        }

        /** An empty JSON object, for calls whose reply the app ignores. */
        public static Reply ok() {
            return json(new JsonObject());
        }

        public static Reply text(String s) {
            return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] b) {
            return new Reply(200, contentType, b);
        }

        public static Reply error(int status, String message) {
            return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private record Route(String method, Pattern pattern, boolean open, Handler handler) {
    }

    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Store store = new Store();
    private HttpServer http;
    private ExecutorService executor;
    private boolean verbose;

    private StubServer() {
        for (Group g : groups()) g.register(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.verbose = true;
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    public Store store() {
        return store;
    }

    /** A route that needs a known token. method: GET/POST/PUT/DELETE; regex: the whole relative path. */
    public void route(String method, String regex, Handler h) {
        routes.add(new Route(method, Pattern.compile(regex), false, h));
    }

    /** A route that needs no token (login, register, forgotPassword). */
    public void publicRoute(String method, String regex, Handler h) {
        routes.add(new Route(method, Pattern.compile(regex), true, h));
    }

    /** A fresh random token for the user; it stays valid while the server runs. */
    public synchronized String issueToken(int userId) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = HexFormat.of().formatHex(b);
        tokens.put(token, userId);
        return token;
    }

    private JsonObject authenticate(String header) {
        if (header == null) return null;
        String token = header.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) token = token.substring(7).trim();
        Integer id = tokens.get(token);
        return id == null ? null : store.get(Store.GLOBAL, Accounts.USERS, id);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            synchronized (this) {
                reply = dispatch(ex);
            }
        } catch (HttpError e) {
            reply = Reply.error(e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e));
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        try (ex) {
            reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
            if (reply.bytes.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(reply.bytes);
                }
            }
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        if (path.startsWith("/")) path = path.substring(1);
        byte[] raw = ex.getRequestBody().readAllBytes();
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(method)) continue;
            JsonObject user = null;
            if (!r.open) {
                user = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
                if (user == null) throw new HttpError(401, "Login Error. Please Login Again.");
            }
            Req req = new Req(method, path, m, parseBody(raw), parseQuery(uri.getRawQuery()),
                    user, headers(ex), raw);
            return r.handler.handle(req);
        }
        throw pathKnown ? new HttpError(405, "Method not allowed") : new HttpError(404, "Not found: " + path);
    }

    private static Map<String, String> headers(HttpExchange ex) {
        Map<String, String> h = new HashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> {
            if (!v.isEmpty()) h.put(k.toLowerCase(Locale.ROOT), v.get(0));
        });
        return h;
    }

    private static JsonObject parseBody(byte[] raw) {
        String s = new String(raw, StandardCharsets.UTF_8).trim();
        if (!s.startsWith("{")) return null;
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i);
            String v = i < 0 ? "" : part.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }
}
