// Stand-in for the app's REST server (in memory), used by the tests and by the launcher.
//
// Store: per-account lists of JSON objects, keyed by a free-form resource key (e.g. "users",
// "collections", "assets/12/models"). Ids are integers, unique across the whole server. All
// methods hand out copies, so callers may change what they get without touching the store.
// Also the field helpers that turn what the app sends into what it reads back (numbers, dates).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {

    /** Account for server-wide data (the users themselves). */
    public static final int GLOBAL = 0;

    /** Zone in which the app's date strings are read; their "Z" is a literal, not a real zone. */
    public static final ZoneId ZONE = ZoneOffset.UTC;

    private final Map<String, LinkedHashMap<Integer, JsonObject>> lists = new HashMap<>();
    private int lastId;

    public synchronized int nextId() {
        return ++lastId;
    }

    private LinkedHashMap<Integer, JsonObject> bucket(int account, String key) {
        return lists.computeIfAbsent(account + ":" + key, k -> new LinkedHashMap<>());
    }

    /** Stores a copy of fields under a new id (any "id" in fields is replaced) and returns it. */
    public synchronized JsonObject create(int account, String key, JsonObject fields) {
        int id = nextId();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        if (fields != null) fields.entrySet().forEach(e -> {
            if (!e.getKey().equals("id")) o.add(e.getKey(), e.getValue().deepCopy());
        });
        bucket(account, key).put(id, o);
        return o.deepCopy();
    }

    /** The object, or null. */
    public synchronized JsonObject get(int account, String key, int id) {
        JsonObject o = bucket(account, key).get(id);
        return o == null ? null : o.deepCopy();
    }

    /** The object, or an HttpError 404. */
    public synchronized JsonObject require(int account, String key, int id) {
        JsonObject o = get(account, key, id);
        if (o == null) throw new StubServer.HttpError(404, "Not found: " + key + " " + id);
        return o;
    }

    /** Merges the top-level fields into the object (the id is kept); returns it, or null if absent. */
    public synchronized JsonObject update(int account, String key, int id, JsonObject fields) {
        JsonObject o = bucket(account, key).get(id);
        if (o == null) return null;
        if (fields != null) fields.entrySet().forEach(e -> {
            if (!e.getKey().equals("id")) o.add(e.getKey(), e.getValue().deepCopy());
        });
        return o.deepCopy();
    }

    public synchronized boolean delete(int account, String key, int id) {
        return bucket(account, key).remove(id) != null;
    }

    /** All objects in creation order. */
    public synchronized List<JsonObject> list(int account, String key) {
        List<JsonObject> out = new ArrayList<>();
        bucket(account, key).values().forEach(o -> out.add(o.deepCopy()));
        return out;
    }

    /** The first object that matches, or null. */
    public synchronized JsonObject find(int account, String key, Predicate<JsonObject> p) {
        for (JsonObject o : bucket(account, key).values()) if (p.test(o)) return o.deepCopy();
        return null;
    }

    // ---- field helpers (change o in place and return it) ----

    /** Numeric strings in the named fields become numbers; "" becomes null; other text is kept. */
    public static JsonObject numbers(JsonObject o, String... fields) {
        for (String f : fields) if (o.has(f)) o.add(f, number(o.get(f)));
        return o;
    }

    public static JsonElement number(JsonElement e) {
        if (e == null || !e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) return e;
        String s = e.getAsString().trim();
        if (s.isEmpty()) return JsonNull.INSTANCE;
        try {
            BigDecimal d = new BigDecimal(s);
            try {
                return new JsonPrimitive(d.longValueExact());
            } catch (ArithmeticException notIntegral) {
                return new JsonPrimitive(d.doubleValue());
            }
        } catch (NumberFormatException notNumeric) {
            return e;
        }
    }

    /** Dates in the named fields become epoch milliseconds (a number), or null when empty or unreadable. */
    public static JsonObject dates(JsonObject o, String... fields) {
        for (String f : fields) {
            if (!o.has(f)) continue;
            Long ms = epochMillis(o.get(f));
            o.add(f, ms == null ? JsonNull.INSTANCE : new JsonPrimitive(ms));
        }
        return o;
    }

    private static final Pattern DATE = Pattern.compile(
            "(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[T ](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2})(?:\\.(\\d{1,9}))?)?)?\\s*(Z|[+-]\\d{2}:?\\d{2})?");

    /**
     * Epoch ms of what the app sends: "yyyy-MM-dd'T'hh:mm:ss.756Z" (hour read as 0-23), "yyyy-MM-dd",
     * or epoch ms already (number or digits). "" or null or anything else gives null.
     */
    public static Long epochMillis(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) return p.getAsLong();
        if (p.isString()) return epochMillis(p.getAsString());
        return null;
    }

    public static Long epochMillis(String s) {
        if (s == null) return null;
        s = s.trim();
        if (s.matches("-?\\d+")) return Long.parseLong(s);
        Matcher m = DATE.matcher(s);
        if (!m.matches()) return null;
        try {
            String frac = m.group(7) == null ? "" : m.group(7);
            LocalDateTime t = LocalDateTime.of(
                    Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                    m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
                    m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                    m.group(6) == null ? 0 : Integer.parseInt(m.group(6)),
                    frac.isEmpty() ? 0 : Integer.parseInt((frac + "00000000").substring(0, 9)));
            String zone = m.group(8);
            ZoneId z = zone == null || zone.equals("Z") ? ZONE : ZoneOffset.of(zone);
            return t.atZone(z).toInstant().toEpochMilli();
        } catch (RuntimeException bad) {
            return null;
        }
    }
}
