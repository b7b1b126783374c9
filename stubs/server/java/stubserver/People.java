// Stand-in for the app's REST server (in memory), used by the tests and by the launcher.
//
// Vendors, secondary users and the subscription (api.md section 7). Text fields the app
// dereferences come back as "" rather than null; rates come back as numbers (0 when empty).
// Secondary users are updated by a PUT on the list path with the id in the body. An account has
// one subscription: POST starts a new one (replacing any), PUT changes it; its expiryDate is one
// month, or one year when not monthly, after the purchase being recorded (the POST's
// createdDate, the PUT's modifiedDate).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import stubserver.StubServer.HttpError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.ZonedDateTime;

final class People implements StubServer.Group {

    static final String VENDORS = "vendors";
    static final String SECONDARY_USERS = "secondaryUsers";
    static final String SUBSCRIPTIONS = "subscriptions";

    private static final String[] VENDOR_TEXT = {"name", "email", "address1", "address2", "city", "state", "country",
            "zip", "phoneNumber", "tollFreeNumber", "contactNumber", "website", "accountNumber", "accountPassword"};
    private static final String[] VENDOR_RATES = {"discountRate", "salesTaxRate"};

    /** The UserModel's text fields (as in Accounts); the rates are numbers here. */
    private static final String[] USER_TEXT = {"username", "email", "prefix", "firstName", "middleName", "lastName",
            "suffix", "nickname", "phoneHome", "phoneMobile", "notificationFrequency", "address1", "city", "state", "zip",
            "country", "userType"};
    private static final String[] USER_RATES = {"billRate", "costRate"};

    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();
        s.route("GET", VENDORS, r -> Reply.list(store.list(r.account(), VENDORS)));
        s.route("POST", VENDORS, r -> Reply.json(store.create(r.account(), VENDORS, vendorFields(fields(r)))));
        s.route("PUT", VENDORS + "/(\\d+)", r -> Reply.json(store.update(r.account(), VENDORS, r.id(1),
                vendorFields(Refs.merged(store.require(r.account(), VENDORS, r.id(1)), fields(r))))));
        s.route("DELETE", VENDORS + "/(\\d+)", r -> deleted(store.delete(r.account(), VENDORS, r.id(1))));

        s.route("GET", SECONDARY_USERS, r -> Reply.list(store.list(r.account(), SECONDARY_USERS)));
        s.route("POST", SECONDARY_USERS, r -> Reply.json(store.create(r.account(), SECONDARY_USERS, userFields(fields(r)))));
        s.route("PUT", SECONDARY_USERS, r -> {
            int id = Refs.idOf(r.body());
            if (id == 0) throw new HttpError(400, "The user's id is missing.");
            JsonObject old = Collections.found(store.get(r.account(), SECONDARY_USERS, id));
            return Reply.json(store.update(r.account(), SECONDARY_USERS, id, userFields(Refs.merged(old, fields(r)))));
        });
        s.route("DELETE", SECONDARY_USERS + "/(\\d+)", r -> deleted(store.delete(r.account(), SECONDARY_USERS, r.id(1))));

        s.route("POST", SUBSCRIPTIONS, this::subscribe);
        s.route("PUT", SUBSCRIPTIONS, this::changeSubscription);
    }

    private static JsonObject fields(Req r) {
        JsonObject o = Refs.body(r);
        o.remove("id");
        o.remove("password");
        return o;
    }

    private static Reply deleted(boolean found) {
        if (!found) throw new HttpError(404, "Not Found");
        return Reply.text("");
    }

    // ---- vendors ----

    /** Vendor text fields "" when missing, rates numbers (0 when empty). */
    static JsonObject vendorFields(JsonObject v) {
        if (!v.has("id")) v.addProperty("id", 0);
        Refs.texts(v, VENDOR_TEXT);
        return Refs.zeros(v, VENDOR_RATES);
    }

    /** A vendor reference as sent inside a task, part or invoice: the stored vendor with that id, else the reference completed; null stays null. */
    static JsonElement vendor(Store store, int account, JsonElement sent) {
        if (sent == null || !sent.isJsonObject()) return JsonNull.INSTANCE;
        int id = Refs.idOf(sent);
        JsonObject v = id == 0 ? null : store.get(account, VENDORS, id);
        return v != null ? v : vendorFields(sent.getAsJsonObject().deepCopy());
    }

    // ---- users ----

    /** User text fields "" when missing, rates numbers (0 when empty), birthDate and the photo's dateTaken epoch ms. */
    static JsonObject userFields(JsonObject u) {
        Refs.texts(u, USER_TEXT);
        Refs.zeros(u, USER_RATES);
        Store.dates(u, "birthDate");
        if (!u.has("birthDate")) u.add("birthDate", JsonNull.INSTANCE);
        JsonObject photo = Refs.obj(u, "photo");
        if (photo != null) {
            Store.numbers(photo, "id");
            Store.dates(photo, "dateTaken");
        } else {
            u.add("photo", JsonNull.INSTANCE);
        }
        return u;
    }

    /**
     * An assignee as sent inside a task or time: the logged-in user when it is that user, the
     * stored secondary user with that id, else the reference completed; null stays null.
     */
    static JsonElement user(Store store, JsonObject accountUser, int account, JsonElement sent) {
        if (sent == null || !sent.isJsonObject()) return JsonNull.INSTANCE;
        int id = Refs.idOf(sent);
        if (id == account) return accountUser.deepCopy();
        JsonObject u = id == 0 ? null : store.get(account, SECONDARY_USERS, id);
        return u != null ? u : userFields(sent.getAsJsonObject().deepCopy());
    }

    /** The hourly rate of a time's worker (the logged-in user when none): costRate, else billRate, else 0. */
    static BigDecimal rate(Store store, JsonObject accountUser, int account, JsonElement assignedTo) {
        JsonElement who = user(store, accountUser, account, assignedTo);
        JsonObject u = who.isJsonObject() ? who.getAsJsonObject() : accountUser;
        BigDecimal cost = Refs.decimal(u.get("costRate"));
        return cost.signum() > 0 ? cost : Refs.decimal(u.get("billRate")).max(BigDecimal.ZERO);
    }

    // ---- subscription ----

    private Reply subscribe(Req r) {
        for (JsonObject old : store.list(r.account(), SUBSCRIPTIONS)) store.delete(r.account(), SUBSCRIPTIONS, old.get("id").getAsInt());
        long now = Refs.now();
        JsonObject sub = subscriptionFields(fields(r), null);
        sub.addProperty("createdDate", now);
        sub.addProperty("modifiedDate", now);
        sub.addProperty("expiryDate", expiry(now, sub.get("monthly").getAsBoolean()));
        return Reply.json(store.create(r.account(), SUBSCRIPTIONS, sub));
    }

    private Reply changeSubscription(Req r) {
        JsonObject old = store.find(r.account(), SUBSCRIPTIONS, o -> true);
        if (old == null) return subscribe(r);
        long now = Refs.now();
        JsonObject sub = subscriptionFields(fields(r), old);
        sub.addProperty("modifiedDate", now);
        sub.addProperty("expiryDate", expiry(now, sub.get("monthly").getAsBoolean()));
        return Reply.json(store.update(r.account(), SUBSCRIPTIONS, old.get("id").getAsInt(), sub));
    }

    /** productId, productName and deviceType as text, monthly a boolean (the old value when not sent). */
    private static JsonObject subscriptionFields(JsonObject body, JsonObject old) {
        JsonObject sub = new JsonObject();
        for (String f : new String[]{"productId", "productName", "deviceType"}) {
            JsonElement e = body.has(f) ? body.get(f) : old == null ? null : old.get(f);
            sub.addProperty(f, e == null || !e.isJsonPrimitive() ? "" : e.getAsString());
        }
        sub.addProperty("monthly", Refs.bool(body.has("monthly") ? body.get("monthly") : old == null ? null : old.get("monthly")));
        return sub;
    }

    private static long expiry(long start, boolean monthly) {
        ZonedDateTime t = Instant.ofEpochMilli(start).atZone(Store.ZONE);
        return (monthly ? t.plusMonths(1) : t.plusYears(1)).toInstant().toEpochMilli();
    }
}
