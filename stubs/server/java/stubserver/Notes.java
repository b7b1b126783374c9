// Stand-in for the app's REST server (in memory), used by the tests and by the launcher.
//
// Archive notes (api.md section 4), kept per asset under "archiveNotes/{assetId}"; a project's
// notes are its asset's. A note's date is epoch ms and never null (the app parses it
// unconditionally): a note sent without a readable date keeps its old one, or gets the time it
// was created. displayInProjects and displayInCollections are booleans, false unless sent true.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import stubserver.StubServer.HttpError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

final class Notes implements StubServer.Group {

    private static final String[] FLAGS = {"displayInProjects", "displayInCollections"};

    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();
        s.route("GET", "archiveNotes/(\\d+)", r -> Reply.list(store.list(r.account(), key(r))));
        s.route("POST", "archiveNotes/(\\d+)", r -> {
            JsonObject note = fields(r);
            if (note.get("date").isJsonNull()) note.addProperty("date", Refs.now());
            for (String f : FLAGS) note.addProperty(f, Refs.bool(note.get(f)));
            return Reply.json(store.create(r.account(), key(r), note));
        });
        s.route("PUT", "archiveNotes/(\\d+)/(\\d+)", r -> {
            String key = key(r);
            JsonObject old = Collections.found(store.get(r.account(), key, r.id(2)));
            JsonObject note = fields(r);
            if (note.get("date").isJsonNull()) note.add("date", old.get("date"));
            for (String f : FLAGS) note.addProperty(f, Refs.bool(note.has(f) ? note.get(f) : old.get(f)));
            return Reply.json(store.update(r.account(), key, r.id(2), note));
        });
        s.route("DELETE", "archiveNotes/(\\d+)/(\\d+)", r -> {
            if (!store.delete(r.account(), key(r), r.id(2))) throw new HttpError(404, "Not Found");
            return Reply.text("");
        });
    }

    /** The notes key of the path's asset; 404 if the account has no such asset. */
    private String key(Req r) {
        store.require(r.account(), Collections.ASSETS, r.id(1));
        return "archiveNotes/" + r.id(1);
    }

    /** The body's note fields, with the date as epoch ms (JSON null when missing or unreadable). */
    private static JsonObject fields(Req r) {
        JsonObject note = Refs.body(r);
        note.remove("id");
        JsonElement date = note.get("date");
        note.add("date", date == null ? JsonNull.INSTANCE : date);
        return Store.dates(note, "date");
    }
}
