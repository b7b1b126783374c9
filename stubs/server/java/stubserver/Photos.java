// Stand-in for the app's REST server (in memory), used by the tests and by the launcher.
//
// Photos (api.md section 5). A photo's fields live in the store under Collections.PHOTOS, with
// its "asset" kept as {id} so Collections joins it into that asset's photos; the image bytes
// (the multipart part "photo" of the upload) are kept here in memory, by photo id. Downloads
// answer the stored bytes whatever the thumbnail flag says (the app resizes them itself).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import stubserver.StubServer.HttpError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Photos implements StubServer.Group {

    /** An uploaded image: its content type and bytes. */
    private record Image(String type, byte[] bytes) {
    }

    /** Photo type when a saved photo has none: the app's own fallback, "Reference" (id 4 in Lookups). */
    private static final int REFERENCE_TYPE = 4;

    private final Map<Integer, Image> images = new HashMap<>();
    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();
        s.route("POST", "photos", this::create);
        s.route("POST", "photos/(\\d+)/upload", this::upload);
        s.route("PUT", "photos/(\\d+)/upload", this::upload);
        s.route("GET", "photos/(\\d+)/download", this::download);
        s.route("PUT", "photos/(\\d+)", this::update);
        s.route("DELETE", "photos/(\\d+)", this::delete);
    }

    private Reply create(Req r) {
        return Reply.json(store.create(r.account(), Collections.PHOTOS, fields(r, null)));
    }

    private Reply update(Req r) {
        JsonObject old = store.require(r.account(), Collections.PHOTOS, r.id(1));
        JsonObject p = fields(r, old);
        // The form sends every field each time, and leaves "tag" out when it is switched off.
        if (!p.has("tag")) p.add("tag", JsonNull.INSTANCE);
        JsonElement type = p.has("photoType") ? p.get("photoType") : old.get("photoType");
        if (type == null || !type.isJsonObject()) {
            JsonObject reference = new JsonObject();
            reference.addProperty("id", REFERENCE_TYPE);
            reference.addProperty("name", "Reference");
            p.add("photoType", reference);
        }
        JsonObject updated = store.update(r.account(), Collections.PHOTOS, r.id(1), p);
        setPrimary(r.account(), updated.get("id").getAsInt(), updated);
        return Reply.json(updated);
    }

    private Reply delete(Req r) {
        int id = r.id(1);
        if (!store.delete(r.account(), Collections.PHOTOS, id)) throw new HttpError(404, "Not Found");
        images.remove(id);
        setPrimary(r.account(), id, null);
        JsonObject user = r.user();
        if (Refs.idOf(user.get("photo")) == id) {
            JsonObject none = new JsonObject();
            none.add("photo", JsonNull.INSTANCE);
            store.update(Store.GLOBAL, Accounts.USERS, r.account(), none);
        }
        return Reply.text("");
    }

    /** Assets whose primaryPhoto is photo id get the photo's new fields, or null when it is gone. */
    private void setPrimary(int account, int id, JsonObject photo) {
        for (JsonObject a : store.list(account, Collections.ASSETS)) {
            if (Refs.idOf(a.get("primaryPhoto")) != id) continue;
            JsonObject change = new JsonObject();
            change.add("primaryPhoto", photo == null ? JsonNull.INSTANCE : photo);
            store.update(account, Collections.ASSETS, a.get("id").getAsInt(), change);
        }
    }

    /**
     * The body's photo fields: dateTaken as epoch ms, "photoMetaData" (the PUT's spelling) as
     * photoMetadata, the asset as {id} (404 if the account has no such asset), and a component
     * sent by id resolved from the components of the asset's project.
     */
    private JsonObject fields(Req r, JsonObject old) {
        JsonObject p = Refs.body(r);
        p.remove("id");
        JsonElement meta = p.remove("photoMetaData");
        if (meta != null && !p.has("photoMetadata")) p.add("photoMetadata", meta);
        Store.dates(p, "dateTaken");
        JsonElement asset = p.get("asset");
        if (asset != null && asset.isJsonObject()) {
            int assetId = Refs.idOf(asset);
            store.require(r.account(), Collections.ASSETS, assetId);
            JsonObject ref = new JsonObject();
            ref.addProperty("id", assetId);
            p.add("asset", ref);
        }
        JsonElement component = p.get("component");
        if (component != null && component.isJsonObject()) {
            JsonElement of = p.has("asset") ? p.get("asset") : old == null ? null : old.get("asset");
            JsonObject project = Projects.ofAsset(store, r.account(), Refs.idOf(of));
            p.add("component", project == null ? component
                    : ProjectParts.componentRef(store, r.account(), project.get("id").getAsInt(), component.getAsJsonObject()));
        }
        return p;
    }

    private Reply upload(Req r) {
        store.require(r.account(), Collections.PHOTOS, r.id(1));
        String type = r.header("Content-Type");
        Image image;
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            image = part(r.raw(), boundary(type), "photo");
            if (image == null) throw new HttpError(400, "The upload has no part named photo.");
        } else if (type != null && type.toLowerCase(Locale.ROOT).startsWith("image/") && r.raw().length > 0) {
            image = new Image(type, r.raw());
        } else {
            throw new HttpError(400, "Expected multipart/form-data with a part named photo.");
        }
        images.put(r.id(1), image);
        return Reply.json(store.get(r.account(), Collections.PHOTOS, r.id(1)));
    }

    private Reply download(Req r) {
        store.require(r.account(), Collections.PHOTOS, r.id(1));
        Image image = images.get(r.id(1));
        if (image == null) throw new HttpError(404, "No image uploaded for photo " + r.id(1));
        return Reply.bytes(image.type(), image.bytes());
    }

    // ---- multipart/form-data ----

    private static final Pattern BOUNDARY = Pattern.compile("(?i);\\s*boundary=(\"([^\"]+)\"|[^;\\s]+)");
    private static final Pattern NAME = Pattern.compile("(?i)content-disposition:[^\\r\\n]*;\\s*name=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?i)(?:^|\\r\\n)content-type:\\s*([^\\r\\n]+)");

    private static String boundary(String contentType) {
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) throw new HttpError(400, "The multipart Content-Type has no boundary.");
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    /** The named part of a multipart body (its Content-Type, or application/octet-stream), or null. */
    private static Image part(byte[] body, String boundary, String name) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') return null;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int headersEnd = indexOf(body, blank, start);
            if (headersEnd < 0) return null;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            int dataStart = headersEnd + blank.length;
            int dataEnd = indexOf(body, next, dataStart);
            if (dataEnd < 0) return null;
            Matcher n = NAME.matcher(headers);
            if (n.find() && n.group(1).equals(name)) {
                Matcher t = TYPE.matcher(headers);
                String type = t.find() ? t.group(1).trim() : "application/octet-stream";
                return new Image(type, Arrays.copyOfRange(body, dataStart, dataEnd));
            }
            at = dataEnd + 2;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
