// Stand-in for the app's REST server (in memory), used by the tests and by the launcher.
//
// What hangs under projects/{p}/ (api.md section 6): components and sub-components (a component
// with a parent {id} is a sub-component; one level only), the budget, tasks, times, parts and
// invoices, each kept under "projects/{p}/{part}". References the app sends inside items
// (component, vendor, assignee) are stored as sent and answered fresh from the stored
// component, vendor or user with that id, so renames show everywhere; what no longer exists is
// answered as it was sent.
//
// Budget: total is the sum of the costs of all the project's components and sub-components (a
// component's cost is its own; the app never rolls sub-components up and PUTs the component's
// cost back unchanged); actualParts is the sum of the parts' totalCost (quantity x unitPrice);
// actualLabor is the sum over the times of hoursWorked x the worker's costRate (billRate when
// there is no cost rate; 0 when neither is a number). The worker is the time's assignedTo, or the
// logged-in user when the time has none (the app leaves the assignee out when it is the user).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import stubserver.StubServer.HttpError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

final class ProjectParts implements StubServer.Group {

    private static final String COMPONENTS = "components";

    /** Invoice amounts: all non-null numbers. */
    private static final String[] AMOUNTS = {"partsCost", "vendorDiscount", "taxCost", "shippingCost", "invoiceAmount",
            "deductions", "partsMarkup", "partsMarkupCalculated", "netInvoiceCost"};

    /** Fields the server keeps itself; what the app sends in them is ignored. */
    private static final String[] OWN = {"id", "createdDate", "modifiedDate", "project", "totalCost"};

    /** Completes a stored item: o is the body on create, or the stored item with the body laid over it (old) on update. */
    @FunctionalInterface
    private interface Fill {
        void apply(Req r, JsonObject o, JsonObject old);
    }

    /** An item as the app reads it. */
    @FunctionalInterface
    private interface View {
        JsonObject apply(Req r, JsonObject stored);
    }

    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();
        String p = "projects/(\\d+)/";
        s.route("GET", p + "components", r -> Reply.list(components(store, r.account(), project(r))));
        s.route("POST", p + "components", this::createComponent);
        s.route("GET", p + "components/(\\d+)", r -> Reply.json(component(r.account(), project(r), r.id(2))));
        s.route("PUT", p + "components/(\\d+)", this::updateComponent);
        s.route("DELETE", p + "components/(\\d+)", this::deleteComponent);
        s.route("GET", p + "budget", this::budget);

        items(s, "tasks", this::task, this::taskView);
        items(s, "times", this::time, this::timeView);
        items(s, "parts", this::part, this::partView);
        items(s, "invoices", this::invoice, this::invoiceView);
        s.route("GET", p + "invoices/(\\d+)", r -> Reply.json(invoiceView(r,
                Collections.found(store.get(r.account(), key(project(r), "invoices"), r.id(2))))));

        s.route("GET", p + "times/hours", r -> Reply.text(Refs.decimalText(
                sum(store.list(r.account(), key(project(r), "times")), "hoursWorked"))));
        s.route("GET", p + "parts/totalCost", r -> Reply.text(Refs.decimalText(partsTotal(r))));
        s.route("GET", p + "invoices/totalNetInvoiceCost", r -> Reply.text(Refs.decimalText(
                sum(store.list(r.account(), key(project(r), "invoices")), "netInvoiceCost"))));

        report(s, "budget", "Budget", r -> "total " + Refs.decimalText(budgetTotal(store, r.account(), project(r))));
        report(s, "tasks", "Tasks", r -> count(r, "tasks", "task"));
        report(s, "times", "Time", r -> Refs.decimalText(sum(store.list(r.account(), key(project(r), "times")), "hoursWorked")) + " hours");
        report(s, "parts", "Parts", r -> count(r, "parts", "part") + ", total cost " + Refs.decimalText(partsTotal(r)));
        report(s, "invoices", "Invoices", r -> count(r, "invoices", "invoice") + ", net cost "
                + Refs.decimalText(sum(store.list(r.account(), key(project(r), "invoices")), "netInvoiceCost")));
    }

    // ---- keys and the project ----

    static String key(int project, String part) {
        return Projects.PROJECTS + "/" + project + "/" + part;
    }

    /** The path's project id; 404 if the account has no such project. */
    private int project(Req r) {
        store.require(r.account(), Projects.PROJECTS, r.id(1));
        return r.id(1);
    }

    // ---- list / create / update / delete of tasks, times, parts, invoices ----

    private void items(StubServer s, String part, Fill fill, View view) {
        String list = "projects/(\\d+)/" + part;
        s.route("GET", list, r -> Reply.list(store.list(r.account(), key(project(r), part)).stream()
                .map(o -> view.apply(r, o)).collect(Collectors.toList())));
        s.route("POST", list, r -> {
            JsonObject o = sent(r);
            fill.apply(r, o, null);
            long now = Refs.now();
            o.addProperty("createdDate", now);
            o.addProperty("modifiedDate", now);
            return Reply.json(view.apply(r, store.create(r.account(), key(project(r), part), o)));
        });
        s.route("PUT", list + "/(\\d+)", r -> {
            String key = key(project(r), part);
            JsonObject old = Collections.found(store.get(r.account(), key, r.id(2)));
            JsonObject o = Refs.merged(old, sent(r));
            fill.apply(r, o, old);
            o.addProperty("modifiedDate", Refs.now());
            return Reply.json(view.apply(r, store.update(r.account(), key, r.id(2), o)));
        });
        s.route("DELETE", list + "/(\\d+)", r -> {
            if (!store.delete(r.account(), key(project(r), part), r.id(2))) throw new HttpError(404, "Not Found");
            return Reply.text("");
        });
    }

    private static JsonObject sent(Req r) {
        JsonObject o = Refs.body(r);
        for (String f : OWN) o.remove(f);
        return o;
    }

    @FunctionalInterface
    private interface Detail {
        String apply(Req r);
    }

    private void report(StubServer s, String part, String title, Detail detail) {
        s.route("GET", "projects/(\\d+)/" + part + "/report", r -> {
            JsonObject p = store.require(r.account(), Projects.PROJECTS, r.id(1));
            return Reply.text(title + " report of project " + Accounts.text(p, "shortName") + " (" + detail.apply(r)
                    + ") sent to " + Accounts.text(r.user(), "email"));
        });
    }

    private String count(Req r, String part, String noun) {
        int n = store.list(r.account(), key(project(r), part)).size();
        return n + " " + noun + (n == 1 ? "" : "s");
    }

    private static BigDecimal sum(List<JsonObject> items, String field) {
        return items.stream().map(o -> Refs.decimal(o.get(field))).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    // ---- components ----

    private static int parentId(JsonObject c) {
        return Refs.idOf(c.get("parent"));
    }

    /** {id, name, cost, description} of a stored component. */
    private static JsonObject plain(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "name", "cost", "description"}) o.add(f, c.has(f) ? c.get(f) : JsonNull.INSTANCE);
        return o;
    }

    /** A sub-component as the app reads it: its fields, its parent's and an empty subComponents. */
    private static JsonObject sub(JsonObject s, JsonObject parent) {
        JsonObject o = s.deepCopy();
        o.add("parent", parent == null ? JsonNull.INSTANCE : plain(parent));
        o.add("subComponents", new JsonArray());
        return o;
    }

    /** A top-level component with its sub-components. */
    private static JsonObject top(JsonObject c, List<JsonObject> all) {
        JsonObject o = c.deepCopy();
        o.add("parent", JsonNull.INSTANCE);
        JsonArray subs = new JsonArray();
        for (JsonObject s : all) if (parentId(s) == c.get("id").getAsInt()) subs.add(sub(s, c));
        o.add("subComponents", subs);
        return o;
    }

    /** The project's top-level components, each with its sub-components. */
    private static List<JsonObject> components(Store store, int account, int project) {
        List<JsonObject> all = store.list(account, key(project, COMPONENTS));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all) if (parentId(c) == 0) out.add(top(c, all));
        return out;
    }

    private JsonObject component(int account, int project, int id) {
        String key = key(project, COMPONENTS);
        JsonObject c = Collections.found(store.get(account, key, id));
        return parentId(c) == 0 ? top(c, store.list(account, key)) : sub(c, store.get(account, key, parentId(c)));
    }

    /**
     * A component reference as sent inside a photo, task, time or part, answered from the stored
     * component with that id ({id, name, cost, description}, and its parent's when it is a
     * sub-component); the reference as sent (cost a number) when there is none.
     */
    static JsonObject componentRef(Store store, int account, int project, JsonObject sent) {
        String key = key(project, COMPONENTS);
        JsonObject c = store.get(account, key, Refs.idOf(sent));
        if (c == null) {
            JsonObject o = sent.deepCopy();
            if (o.has("cost")) Refs.zeros(o, "cost");
            JsonObject parent = Refs.obj(o, "parent");
            if (parent != null && parent.has("cost")) Refs.zeros(parent, "cost");
            return o;
        }
        JsonObject o = plain(c);
        JsonObject parent = parentId(c) == 0 ? null : store.get(account, key, parentId(c));
        if (parent != null) o.add("parent", plain(parent));
        return o;
    }

    /** The component fields of a body: cost a number (0 when empty), description text, parent {id} of a top-level component. */
    private JsonObject componentFields(Req r, int project, JsonObject body, boolean created) {
        JsonObject c = body.deepCopy();
        for (String f : new String[]{"id", "subComponents", "project", "assetType", "parent"}) c.remove(f);
        if (created || c.has("cost")) Refs.zeros(c, "cost");
        JsonElement d = c.get("description");
        if (d == null || d.isJsonNull()) {
            if (created) c.addProperty("description", "");
        } else if (d.isJsonPrimitive()) {
            c.addProperty("description", d.getAsString());
        }
        int parentId = Refs.idOf(body.get("parent"));
        if (parentId != 0) {
            JsonObject parent = Collections.found(store.get(r.account(), key(project, COMPONENTS), parentId));
            if (parentId(parent) != 0) parentId = parentId(parent);
            JsonObject ref = new JsonObject();
            ref.addProperty("id", parentId);
            c.add("parent", ref);
        } else if (created) {
            c.add("parent", JsonNull.INSTANCE);
        }
        return c;
    }

    private Reply createComponent(Req r) {
        int project = project(r);
        JsonObject c = store.create(r.account(), key(project, COMPONENTS), componentFields(r, project, Refs.body(r), true));
        return Reply.json(component(r.account(), project, c.get("id").getAsInt()));
    }

    private Reply updateComponent(Req r) {
        int project = project(r);
        String key = key(project, COMPONENTS);
        Collections.found(store.get(r.account(), key, r.id(2)));
        JsonObject c = componentFields(r, project, Refs.body(r), false);
        if (parentId(c) == r.id(2) || (parentId(c) != 0 && !subsOf(r.account(), key, r.id(2)).isEmpty())) {
            throw new HttpError(400, "A component with sub-components, or the component itself, cannot be a parent here.");
        }
        store.update(r.account(), key, r.id(2), c);
        return Reply.json(component(r.account(), project, r.id(2)));
    }

    /** Deletes the component and its sub-components. */
    private Reply deleteComponent(Req r) {
        String key = key(project(r), COMPONENTS);
        if (!store.delete(r.account(), key, r.id(2))) throw new HttpError(404, "Not Found");
        for (JsonObject s : subsOf(r.account(), key, r.id(2))) store.delete(r.account(), key, s.get("id").getAsInt());
        return Reply.text("");
    }

    private List<JsonObject> subsOf(int account, String key, int id) {
        return store.list(account, key).stream().filter(c -> parentId(c) == id).collect(Collectors.toList());
    }

    // ---- budget ----

    /** The sum of the costs of all the project's components and sub-components. */
    static BigDecimal budgetTotal(Store store, int account, int project) {
        return sum(store.list(account, key(project, COMPONENTS)), "cost");
    }

    private Reply budget(Req r) {
        int project = project(r);
        BigDecimal labor = BigDecimal.ZERO;
        for (JsonObject t : store.list(r.account(), key(project, "times"))) {
            labor = labor.add(Refs.decimal(t.get("hoursWorked")).multiply(People.rate(store, r.user(), r.account(), t.get("assignedTo"))));
        }
        JsonObject b = new JsonObject();
        b.add("total", Refs.number(budgetTotal(store, r.account(), project)));
        b.add("actualLabor", Refs.number(labor.setScale(2, RoundingMode.HALF_UP)));
        b.add("actualParts", Refs.number(partsTotal(r)));
        JsonArray components = new JsonArray();
        components(store, r.account(), project).forEach(components::add);
        b.add("components", components);
        return Reply.json(b);
    }

    /** A date the app parses unconditionally: when missing or unreadable it keeps the old value, or is the time of creation. */
    private static void required(JsonObject o, JsonObject old, String field) {
        if (o.get(field) != null && !o.get(field).isJsonNull()) return;
        JsonElement before = old == null ? null : old.get(field);
        o.add(field, before == null || before.isJsonNull() ? new JsonPrimitive(Refs.now()) : before);
    }

    // ---- tasks ----

    private void task(Req r, JsonObject o, JsonObject old) {
        Store.dates(o, "scheduledStart", "scheduledCompletion", "completed");
        required(o, old, "scheduledStart");
        Store.numbers(o, "rate");
        JsonElement rate = o.get("rate");
        if (rate != null && !(rate.isJsonPrimitive() && rate.getAsJsonPrimitive().isNumber())) o.add("rate", JsonNull.INSTANCE);
        else if (rate != null) o.addProperty("rate", rate.getAsBigDecimal().setScale(0, RoundingMode.HALF_UP).intValue());
        // Toggling completion sends subComponents [{parent}] only: the task keeps its sub-component.
        JsonObject component = Refs.obj(o, "component");
        JsonObject before = old == null ? null : Refs.obj(old, "component");
        if (component != null && before != null && !hasIds(component.get("subComponents")) && before.has("subComponents")) {
            component.add("subComponents", before.get("subComponents"));
        }
    }

    private static boolean hasIds(JsonElement subs) {
        if (subs == null || !subs.isJsonArray() || subs.getAsJsonArray().isEmpty()) return false;
        for (JsonElement e : subs.getAsJsonArray()) if (Refs.idOf(e) == 0) return false;
        return true;
    }

    private JsonObject taskView(Req r, JsonObject t) {
        int project = r.id(1);
        JsonObject sent = Refs.obj(t, "component");
        if (sent != null) {
            JsonObject c = componentRef(store, r.account(), project, sent);
            JsonArray subs = new JsonArray();
            JsonElement sentSubs = sent.get("subComponents");
            if (sentSubs != null && sentSubs.isJsonArray()) {
                for (JsonElement e : sentSubs.getAsJsonArray()) {
                    if (e.isJsonObject()) subs.add(componentRef(store, r.account(), project, e.getAsJsonObject()));
                }
            }
            c.add("subComponents", subs);
            t.add("component", c);
        }
        if (t.has("assignedTo")) t.add("assignedTo", People.user(store, r.user(), r.account(), t.get("assignedTo")));
        if (t.has("outsourcedTo")) t.add("outsourcedTo", People.vendor(store, r.account(), t.get("outsourcedTo")));
        return t;
    }

    // ---- times ----

    private void time(Req r, JsonObject o, JsonObject old) {
        Store.dates(o, "dateWorked", "startTime", "stopTime");
        required(o, old, "dateWorked");
        Refs.zeros(o, "hoursWorked");
        if (o.has("billable")) Refs.bools(o, "billable");
    }

    private JsonObject timeView(Req r, JsonObject t) {
        JsonObject c = Refs.obj(t, "component");
        if (c != null) t.add("component", componentRef(store, r.account(), r.id(1), c));
        if (t.has("assignedTo")) t.add("assignedTo", People.user(store, r.user(), r.account(), t.get("assignedTo")));
        return t;
    }

    // ---- parts ----

    private void part(Req r, JsonObject o, JsonObject old) {
        Refs.zeros(o, "quantity", "unitPrice");
        o.addProperty("quantity", Refs.decimal(o.get("quantity")).setScale(0, RoundingMode.HALF_UP).intValue());
        Refs.bools(o, "received", "optional");
        if (!(o.get("partStatus") instanceof JsonObject)) {
            // The app's default part status: id 3 ("Needed" in Lookups).
            JsonObject needed = new JsonObject();
            needed.addProperty("id", 3);
            needed.addProperty("name", "Needed");
            o.add("partStatus", needed);
        }
    }

    private JsonObject partView(Req r, JsonObject p) {
        p.add("totalCost", Refs.number(totalCost(p)));
        JsonObject c = Refs.obj(p, "component");
        if (c != null) p.add("component", componentRef(store, r.account(), r.id(1), c));
        if (p.has("vendor")) p.add("vendor", People.vendor(store, r.account(), p.get("vendor")));
        return p;
    }

    private static BigDecimal totalCost(JsonObject part) {
        return Refs.decimal(part.get("quantity")).multiply(Refs.decimal(part.get("unitPrice")));
    }

    private BigDecimal partsTotal(Req r) {
        return store.list(r.account(), key(project(r), "parts")).stream().map(ProjectParts::totalCost)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    // ---- invoices ----

    private void invoice(Req r, JsonObject o, JsonObject old) {
        Store.dates(o, "orderPlaced", "receivedDate");
        required(o, old, "orderPlaced");
        Refs.zeros(o, AMOUNTS);
        if (o.has("billable")) Refs.bools(o, "billable");
    }

    private JsonObject invoiceView(Req r, JsonObject i) {
        i.add("vendor", People.vendor(store, r.account(), i.get("vendor")));
        if (i.get("vendor").isJsonNull()) i.add("vendor", People.vendorFields(new JsonObject()));
        return i;
    }
}
