// Stand-in for the app's REST server (in memory), used by the tests and by the launcher.
//
// Accounts (api.md section 1): login, register, forgotPassword, updatePassword, and the profile
// at the root path. Users live in the store under (Store.GLOBAL, "users"); passwords are kept
// apart so a user object never carries one.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import stubserver.StubServer.HttpError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import java.util.HashMap;
import java.util.Map;

final class Accounts implements StubServer.Group {

    static final String USERS = "users";

    /** The UserModel's text fields; a new user has "" in each. */
    private static final String[] TEXT_FIELDS = {"username", "email", "prefix", "firstName", "middleName",
            "lastName", "suffix", "nickname", "phoneHome", "phoneMobile", "notificationFrequency", "address1",
            "city", "state", "zip", "country", "userType"};
    /** The rates: numbers (0 for a new user or an empty rate), as Settings parses them as doubles. */
    private static final String[] RATES = {"billRate", "costRate"};

    private final Map<Integer, String> passwords = new HashMap<>();
    private StubServer server;
    private Store store;

    @Override
    public void register(StubServer s) {
        server = s;
        store = s.store();
        s.publicRoute("POST", "login", this::login);
        s.publicRoute("POST", "register", this::signUp);
        s.publicRoute("PUT", "forgotPassword", this::forgotPassword);
        s.route("PUT", "updatePassword", this::updatePassword);
        s.route("GET", "", r -> Reply.json(r.user()));
        s.route("PUT", "", this::updateProfile);
    }

    private Reply login(Req r) {
        JsonObject u = byUsername(text(r.body(), "username"));
        if (u == null || !text(r.body(), "password").equals(passwords.get(id(u))))
            throw new HttpError(401, "Username and password don't match.");
        return withToken(u);
    }

    private Reply signUp(Req r) {
        String username = text(r.body(), "username");
        String password = text(r.body(), "password");
        if (username.isEmpty() || password.isEmpty()) throw new HttpError(400, "Username and password are required.");
        // SignUp:185 recognises only the exact error text "409".
        if (byUsername(username) != null) throw new HttpError(409, "409");
        JsonObject u = new JsonObject();
        for (String f : TEXT_FIELDS) u.addProperty(f, "");
        Refs.zeros(u, RATES);
        u.addProperty("username", username);
        u.addProperty("email", text(r.body(), "email"));
        u.addProperty("userType", "FREE");
        u.add("birthDate", JsonNull.INSTANCE);
        u.add("photo", JsonNull.INSTANCE);
        u = store.create(Store.GLOBAL, USERS, u);
        passwords.put(id(u), password);
        return withToken(u);
    }

    private Reply forgotPassword(Req r) {
        String email = text(r.body(), "value").trim();
        JsonObject u = email.isEmpty() ? null
                : store.find(Store.GLOBAL, USERS, o -> email.equalsIgnoreCase(text(o, "email").trim()));
        if (u == null) throw new HttpError(404, "This email is not associated with any user.");
        return Reply.text("Password sent to " + text(u, "email") + ".");
    }

    private Reply updatePassword(Req r) {
        String password = text(r.body(), "value");
        if (password.isEmpty()) throw new HttpError(400, "Password is missing.");
        passwords.put(r.account(), password);
        // A VollyAPICall (JSON) call whose reply is ignored: api.md section 11 asks for {}.
        return Reply.ok();
    }

    private Reply updateProfile(Req r) {
        JsonObject body = r.body() == null ? new JsonObject() : r.body().deepCopy();
        body.remove("id");
        body.remove("password");
        String username = body.has("username") ? text(body, "username") : "";
        if (username.isEmpty()) body.remove("username");
        JsonObject other = username.isEmpty() ? null : byUsername(username);
        if (other != null && id(other) != r.account()) throw new HttpError(409, "409");
        for (String f : RATES) if (body.has(f)) Refs.zeros(body, f);
        Store.dates(body, "birthDate");
        JsonElement photo = body.get("photo");
        if (photo != null && photo.isJsonObject()) {
            Store.numbers(photo.getAsJsonObject(), "id");
            Store.dates(photo.getAsJsonObject(), "dateTaken");
        }
        return Reply.json(store.update(Store.GLOBAL, USERS, r.account(), body));
    }

    private Reply withToken(JsonObject user) {
        return Reply.json(user).header("Authorization", server.issueToken(id(user)));
    }

    private JsonObject byUsername(String username) {
        return username.isEmpty() ? null : store.find(Store.GLOBAL, USERS, o -> username.equals(text(o, "username")));
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    /** The field as text; "" when the object or field is missing, null or not a primitive. */
    static String text(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }
}
