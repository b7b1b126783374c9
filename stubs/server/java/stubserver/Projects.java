// Stand-in for the app's REST server (in memory), used by the tests and by the launcher.
//
// Projects (api.md section 6, the project itself) and the collection's assets that no project
// uses. A project keeps its asset as {id}; the asset lives with the others under
// Collections.ASSETS and is joined in (with its photos) on every answer, so a change made through
// either side shows on both. A project made for a new asset creates that asset with no
// collection; a PUT whose asset names a collection moves the asset there. A project whose asset
// was deleted is no longer listed.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import stubserver.StubServer.HttpError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

final class Projects implements StubServer.Group {

    static final String PROJECTS = "projects";

    /** Sub-resources under projects/{p}/ (deleted with the project). */
    static final String[] PARTS = {"components", "tasks", "times", "parts", "invoices"};

    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();
        s.route("GET", "projects", r -> Reply.list(store.list(r.account(), PROJECTS).stream()
                .map(p -> view(r.account(), p)).filter(Objects::nonNull).collect(Collectors.toList())));
        s.route("POST", "projects", this::create);
        s.route("GET", "projects/(\\d+)", r -> Reply.json(require(r.account(), r.id(1))));
        s.route("PUT", "projects/(\\d+)", this::update);
        s.route("DELETE", "projects/(\\d+)", this::delete);
        s.route("GET", "collections/(\\d+)/assets/unassignedToProjects", this::unassigned);
    }

    /** The project as the app reads it (asset joined), or 404. */
    private JsonObject require(int account, int id) {
        JsonObject p = view(account, store.require(account, PROJECTS, id));
        if (p == null) throw new HttpError(404, "Not Found: the project's asset was deleted");
        return p;
    }

    /** The stored project whose asset is assetId, or null. */
    static JsonObject ofAsset(Store store, int account, int assetId) {
        return assetId == 0 ? null : store.find(account, PROJECTS, p -> Refs.idOf(p.get("asset")) == assetId);
    }

    private Reply create(Req r) {
        JsonObject body = Refs.body(r);
        JsonObject project = fields(body);
        Refs.zeros(project, "partsMarkup");
        for (String f : new String[]{"startDate", "completionDate"}) if (!project.has(f)) project.add(f, JsonNull.INSTANCE);
        if (!(project.get("projectStatus") instanceof JsonObject)) {
            // Lookups lists "Active" first (id 1).
            JsonObject active = new JsonObject();
            active.addProperty("id", 1);
            active.addProperty("name", "Active");
            project.add("projectStatus", active);
        }
        JsonObject sent = Refs.obj(body, "asset");
        int assetId = Refs.idOf(sent);
        if (assetId != 0) {
            store.require(r.account(), Collections.ASSETS, assetId);
        } else {
            JsonObject a = Collections.assetFields(sent, true);
            a.remove("id");
            for (String f : new String[]{"assetType", "assetStatus"}) {
                if (!(a.get(f) instanceof JsonObject) && body.get(f) instanceof JsonObject) a.add(f, body.get(f));
            }
            a.add("collection", JsonNull.INSTANCE);
            a.addProperty("assignedToCollection", false);
            if (!a.has("primaryPhoto") || !a.get("primaryPhoto").isJsonObject()) a.add("primaryPhoto", JsonNull.INSTANCE);
            else a.add("primaryPhoto", Refs.photo(store, r.account(), a.get("primaryPhoto")));
            assetId = store.create(r.account(), Collections.ASSETS, a).get("id").getAsInt();
        }
        JsonObject ref = new JsonObject();
        ref.addProperty("id", assetId);
        project.add("asset", ref);
        long now = Refs.now();
        project.addProperty("createdDate", now);
        project.addProperty("modifiedDate", now);
        int id = store.create(r.account(), PROJECTS, project).get("id").getAsInt();
        return Reply.json(require(r.account(), id));
    }

    /** Merges the project fields; the body's asset part updates (and may move) the project's asset. The path's id wins over any "id" in the body. */
    private Reply update(Req r) {
        JsonObject old = store.require(r.account(), PROJECTS, r.id(1));
        JsonObject body = Refs.body(r);
        JsonObject project = fields(body);
        if (project.has("partsMarkup")) Refs.zeros(project, "partsMarkup");
        if (project.has("projectStatus") && !project.get("projectStatus").isJsonObject()) project.remove("projectStatus");
        project.addProperty("modifiedDate", Refs.now());
        JsonObject sent = Refs.obj(body, "asset");
        if (sent != null) updateAsset(r.account(), Refs.idOf(old.get("asset")), sent);
        store.update(r.account(), PROJECTS, r.id(1), project);
        return Reply.json(require(r.account(), r.id(1)));
    }

    private void updateAsset(int account, int assetId, JsonObject sent) {
        store.require(account, Collections.ASSETS, assetId);
        JsonObject a = Collections.assetFields(sent, false);
        a.remove("id");
        a.remove("assignedToCollection");
        JsonElement moved = a.remove("collection");
        if (Refs.idOf(moved) != 0) {
            a.add("collection", Refs.collectionRef(store, account, Refs.idOf(moved)));
            a.addProperty("assignedToCollection", true);
        }
        JsonElement photo = a.remove("primaryPhoto");
        if (Refs.idOf(photo) != 0) a.add("primaryPhoto", Refs.photo(store, account, photo));
        else if (photo != null && photo.isJsonNull()) a.add("primaryPhoto", JsonNull.INSTANCE);
        // A status sent as {id} alone keeps the stored name when the id is the same.
        JsonObject status = Refs.obj(a, "assetStatus");
        JsonObject stored = Refs.obj(store.get(account, Collections.ASSETS, assetId), "assetStatus");
        if (status != null && !status.has("name") && stored != null && Refs.idOf(stored) == Refs.idOf(status)) a.add("assetStatus", stored);
        store.update(account, Collections.ASSETS, assetId, a);
    }

    /** Deletes the project and its parts; its asset too when the asset is in no collection (it was made for the project). */
    private Reply delete(Req r) {
        JsonObject p = store.require(r.account(), PROJECTS, r.id(1));
        for (String part : PARTS) {
            String key = PROJECTS + "/" + r.id(1) + "/" + part;
            for (JsonObject o : store.list(r.account(), key)) store.delete(r.account(), key, o.get("id").getAsInt());
        }
        store.delete(r.account(), PROJECTS, r.id(1));
        JsonObject asset = store.get(r.account(), Collections.ASSETS, Refs.idOf(p.get("asset")));
        if (asset != null && Collections.collectionId(asset) == 0) store.delete(r.account(), Collections.ASSETS, asset.get("id").getAsInt());
        return Reply.text("");
    }

    private Reply unassigned(Req r) {
        int c = r.id(1);
        store.require(r.account(), Collections.COLLECTIONS, c);
        Set<Integer> used = store.list(r.account(), PROJECTS).stream().map(p -> Refs.idOf(p.get("asset"))).collect(Collectors.toSet());
        List<JsonObject> assets = store.list(r.account(), Collections.ASSETS).stream()
                .filter(a -> Collections.collectionId(a) == c && !used.contains(a.get("id").getAsInt()))
                .map(a -> {
                    // The project picker reads the status unconditionally.
                    if (!(a.get("assetStatus") instanceof JsonObject)) a.add("assetStatus", ref(4, "In Restoration"));
                    return asset(r.account(), a);
                }).collect(Collectors.toList());
        return Reply.list(assets);
    }

    /** The project fields of a body: dates as epoch ms; the asset and the asset's own fields sent beside it left out. */
    private static JsonObject fields(JsonObject body) {
        JsonObject p = body.deepCopy();
        for (String f : new String[]{"id", "asset", "assetType", "assetStatus", "assignedToCollection", "createdDate", "modifiedDate"}) p.remove(f);
        Store.dates(p, "startDate", "completionDate");
        Store.numbers(p, "preliminaryBudget", "shopRate");
        return p;
    }

    /** The stored project with its asset joined, or null when the asset is gone. */
    private JsonObject view(int account, JsonObject p) {
        JsonObject a = store.get(account, Collections.ASSETS, Refs.idOf(p.get("asset")));
        if (a == null) return null;
        p.add("asset", asset(account, a));
        p.add("preliminaryBudget", Refs.number(ProjectParts.budgetTotal(store, account, p.get("id").getAsInt())));
        return p;
    }

    /**
     * An asset as a project (or the project picker) shows it: with its photos, assignedToCollection
     * true exactly when it is in a collection, and a type even when none was stored (the first
     * asset type in Lookups). A missing status is filled only for the picker, with status 4, the
     * app's own fallback.
     */
    private JsonObject asset(int account, JsonObject a) {
        a.addProperty("assignedToCollection", Collections.collectionId(a) != 0);
        if (!(a.get("assetType") instanceof JsonObject)) a.add("assetType", ref(1, "Automobile"));
        return Refs.withPhotos(store, account, a);
    }

    private static JsonObject ref(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }
}
