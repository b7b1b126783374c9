// Stand-in for the app's REST server (in memory), used by the tests and by the launcher.
//
// Collections and their assets (api.md sections 2 and 3). Assets of an account are kept under
// one key, each with a hidden "collection" {id, name} (null for a project's asset not yet in a
// collection); an asset's photos are the stored photos whose asset.id is the asset's.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import stubserver.StubServer.HttpError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class Collections implements StubServer.Group {

    static final String COLLECTIONS = "collections";
    static final String ASSETS = "assets";
    static final String PHOTOS = "photos";

    /** Asset sub-resources: their date fields and their number fields. */
    private static final Map<String, String[][]> PARTS = Map.of(
            "models", new String[][]{{}, {"year"}},
            "titles", new String[][]{{"registrationDate", "expirationDate", "titleDate", "createdDate", "modifiedDate"},
                    {"emptyWeight", "grossWeight"}},
            "valuations", new String[][]{{"valuationDate"}, {"statedValue"}},
            "insurances", new String[][]{{"issueDate", "expireDate"}, {"premiumAmount", "statedValue"}},
            "histories", new String[][]{{}, {}},
            "maintenanceActivities", new String[][]{{"dueDate", "lastPerformed", "dateCertain"}, {"amount"}},
            "accreditations", new String[][]{{"effectiveDate"}, {}},
            "awards", new String[][]{{"awardDate"}, {}});

    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();
        s.route("GET", "collections", r -> Reply.list(store.list(r.account(), COLLECTIONS)));
        s.route("POST", "collections", r -> Reply.json(store.create(r.account(), COLLECTIONS, r.body())));
        s.route("PUT", "collections/(\\d+)", r -> Reply.json(found(store.update(r.account(), COLLECTIONS, r.id(1), r.body()))));
        s.route("GET", "collections/(\\d+)/report", r -> Reply.text("Report of collection "
                + Accounts.text(store.require(r.account(), COLLECTIONS, r.id(1)), "shortName") + " sent to " + Accounts.text(r.user(), "email")));
        s.route("GET", "assets", r -> Reply.list(store.list(r.account(), ASSETS)));
        s.route("GET", "collections/(\\d+)/assets", r -> Reply.list(inCollection(r.account(), r.id(1))));
        s.route("POST", "collections/(\\d+)/assets", this::createAsset);
        s.route("PUT", "collections/(\\d+)/assets/(\\d+)", this::updateAsset);
        s.route("DELETE", "collections/(\\d+)/assets/(\\d+)", r -> {
            asset(r);
            store.delete(r.account(), ASSETS, r.id(2));
            return Reply.text("");
        });
        s.route("GET", "collections/(\\d+)/assets/(\\d+)/report", r -> Reply.text("Report of asset "
                + Accounts.text(asset(r), "shortName") + " sent to " + Accounts.text(r.user(), "email")));
        String parts = String.join("|", PARTS.keySet());
        s.route("GET", "collections/(\\d+)/assets/(\\d+)/(" + parts + ")", r -> {
            asset(r);
            return Reply.list(store.list(r.account(), partKey(r)));
        });
        s.route("POST", "collections/(\\d+)/assets/(\\d+)/(" + parts + ")", r -> {
            asset(r);
            return Reply.json(store.create(r.account(), partKey(r), part(r)));
        });
        s.route("PUT", "collections/(\\d+)/assets/(\\d+)/(" + parts + ")/(\\d+)", r ->
                Reply.json(found(store.update(r.account(), partKey(r), r.id(4), part(r)))));
        s.route("DELETE", "collections/(\\d+)/assets/(\\d+)/(" + parts + ")/(\\d+)", r -> {
            if (!store.delete(r.account(), partKey(r), r.id(4))) throw new HttpError(404, "Not Found");
            return Reply.text("");
        });
    }

    static JsonObject found(JsonObject o) {
        if (o == null) throw new HttpError(404, "Not Found");
        return o;
    }

    private List<JsonObject> inCollection(int account, int collectionId) {
        store.require(account, COLLECTIONS, collectionId);
        return store.list(account, ASSETS).stream().filter(a -> collectionId(a) == collectionId)
                .map(a -> Refs.withPhotos(store, account, a)).collect(Collectors.toList());
    }

    static int collectionId(JsonObject asset) {
        JsonElement c = asset.get("collection");
        return c != null && c.isJsonObject() ? c.getAsJsonObject().get("id").getAsInt() : 0;
    }

    /** The asset of the path's collection, or 404. */
    private JsonObject asset(Req r) {
        JsonObject a = store.get(r.account(), ASSETS, r.id(2));
        if (a == null || collectionId(a) != r.id(1)) throw new HttpError(404, "Not Found");
        return a;
    }

    private static String partKey(Req r) {
        return ASSETS + "/" + r.id(2) + "/" + r.m().group(3);
    }

    private static JsonObject part(Req r) {
        String[][] fields = PARTS.get(r.m().group(3));
        JsonObject body = r.body() == null ? new JsonObject() : r.body();
        return Store.numbers(Store.dates(body, fields[0]), fields[1]);
    }

    private Reply createAsset(Req r) {
        JsonObject a = assetFields(r.body(), true);
        a.add("collection", Refs.collectionRef(store, r.account(), r.id(1)));
        a.addProperty("assignedToCollection", true);
        a.add("primaryPhoto", JsonNull.INSTANCE);
        return Reply.json(store.create(r.account(), ASSETS, a));
    }

    private Reply updateAsset(Req r) {
        asset(r);
        JsonObject a = assetFields(r.body(), false);
        JsonElement moved = a.get("collection");
        a.remove("collection");
        if (moved != null && moved.isJsonObject() && moved.getAsJsonObject().has("id")) {
            a.add("collection", Refs.collectionRef(store, r.account(), moved.getAsJsonObject().get("id").getAsInt()));
        }
        JsonElement photo = a.get("primaryPhoto");
        if (photo != null && photo.isJsonObject() && photo.getAsJsonObject().has("id")) {
            a.add("primaryPhoto", Refs.photo(store, r.account(), photo));
        }
        return Reply.json(Refs.withPhotos(store, r.account(), store.update(r.account(), ASSETS, r.id(2), a)));
    }

    /** The body's asset fields, with hours and mileage as numbers (0 when sent empty, or not sent to a new asset). */
    static JsonObject assetFields(JsonObject body, boolean created) {
        JsonObject a = body == null ? new JsonObject() : body.deepCopy();
        a.remove("photos");
        Store.numbers(a, "hours", "recordedMileage");
        for (String f : new String[]{"hours", "recordedMileage"}) {
            if (a.has(f) ? !a.get(f).isJsonPrimitive() || !a.get(f).getAsJsonPrimitive().isNumber() : created) a.addProperty(f, 0);
        }
        return a;
    }
}
