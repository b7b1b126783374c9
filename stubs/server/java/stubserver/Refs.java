// Stand-in for the app's REST server (in memory), used by the tests and by the launcher.
//
// Helpers shared by the groups: defaults for the fields the app unboxes or dereferences (api.md
// "req"), money sums and their text form, and the joins between stored objects (an asset with its
// photos, a collection reference).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import stubserver.StubServer.Req;

import java.math.BigDecimal;

final class Refs {

    private Refs() {
    }

    /** A copy of the request's JSON body, or {} when it sent none. */
    static JsonObject body(Req r) {
        return r.body() == null ? new JsonObject() : r.body().deepCopy();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** A copy of old with the fields laid over it (the id is kept). */
    static JsonObject merged(JsonObject old, JsonObject fields) {
        JsonObject o = old.deepCopy();
        fields.entrySet().forEach(e -> {
            if (!e.getKey().equals("id")) o.add(e.getKey(), e.getValue().deepCopy());
        });
        return o;
    }

    /** The field as an object, or null. */
    static JsonObject obj(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The "id" of a reference {id, ...} (a number or numeric text), or 0. */
    static int idOf(JsonElement ref) {
        if (ref == null || !ref.isJsonObject()) return 0;
        JsonElement id = ref.getAsJsonObject().get("id");
        if (id == null || !id.isJsonPrimitive()) return 0;
        try {
            return new BigDecimal(id.getAsString().trim()).intValueExact();
        } catch (RuntimeException notAnId) {
            return 0;
        }
    }

    // ---- field defaults (change o in place and return it) ----

    /** Number fields that must not be null: numeric text becomes a number, anything else 0. */
    static JsonObject zeros(JsonObject o, String... fields) {
        for (String f : fields) {
            JsonElement e = Store.number(o.get(f));
            o.add(f, e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? e : number(decimal(e)));
        }
        return o;
    }

    /** Text fields that must not be null: missing or null becomes "". */
    static JsonObject texts(JsonObject o, String... fields) {
        for (String f : fields) {
            JsonElement e = o.get(f);
            if (e == null || e.isJsonNull()) o.addProperty(f, "");
            else if (!e.isJsonPrimitive()) o.addProperty(f, "");
        }
        return o;
    }

    /** Boolean fields: true or "true" stay true, anything else ("" included) becomes false. */
    static JsonObject bools(JsonObject o, String... fields) {
        for (String f : fields) o.addProperty(f, bool(o.get(f)));
        return o;
    }

    static boolean bool(JsonElement e) {
        return e != null && e.isJsonPrimitive() && "true".equalsIgnoreCase(e.getAsString().trim());
    }

    // ---- money ----

    /** A number or numeric text ("$", "," and "%" ignored) as a decimal; anything else 0. */
    static BigDecimal decimal(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) return BigDecimal.ZERO;
        String s = e.getAsString().replace("$", "").replace(",", "").replace("%", "").trim();
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException notNumeric) {
            return BigDecimal.ZERO;
        }
    }

    /** A JSON number: integral values as a long, others as a double (never a string). */
    static JsonPrimitive number(BigDecimal d) {
        try {
            return new JsonPrimitive(d.longValueExact());
        } catch (ArithmeticException notIntegral) {
            return new JsonPrimitive(d.doubleValue());
        }
    }

    /** Plain decimal text that always has a decimal point: 12 gives "12.0", 12.5 gives "12.5". */
    static String decimalText(BigDecimal d) {
        BigDecimal s = d.stripTrailingZeros();
        if (s.scale() < 1) s = s.setScale(1);
        return s.toPlainString();
    }

    // ---- joins ----

    /** {id, name} of a stored collection, as an asset's hidden "collection" field keeps it; 404 if absent. */
    static JsonObject collectionRef(Store store, int account, int id) {
        JsonObject c = store.require(account, Collections.COLLECTIONS, id);
        JsonObject ref = new JsonObject();
        ref.addProperty("id", id);
        ref.add("name", c.get("shortName"));
        return ref;
    }

    /** The asset with its photos array: the stored photos whose asset.id is the asset's (their "asset" left out). */
    static JsonObject withPhotos(Store store, int account, JsonObject asset) {
        JsonArray photos = new JsonArray();
        int id = asset.get("id").getAsInt();
        for (JsonObject p : store.list(account, Collections.PHOTOS)) {
            if (idOf(p.get("asset")) == id) {
                p.remove("asset");
                photos.add(p);
            }
        }
        asset.add("photos", photos);
        return asset;
    }

    /** The stored photo the reference names, for an asset's primaryPhoto; 404 if it does not exist. */
    static JsonElement photo(Store store, int account, JsonElement ref) {
        if (ref == null || ref.isJsonNull()) return JsonNull.INSTANCE;
        return Collections.found(store.get(account, Collections.PHOTOS, idOf(ref)));
    }
}
