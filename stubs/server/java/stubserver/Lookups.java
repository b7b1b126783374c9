// Stand-in for the app's REST server (in memory), used by the tests and by the launcher.
//
// Lookups (api.md section 10): fixed lists of {id, name[, number, description]}, the same for every
// account. Ids are fixed where the app names one (asset status 4, photo type "Reference" 4, part
// status 3); maintenancePeriods keep the order of the app's own list.
package stubserver;

import com.google.gson.JsonObject;
import stubserver.StubServer.Reply;

import java.util.ArrayList;
import java.util.List;

final class Lookups implements StubServer.Group {

    @Override
    public void register(StubServer s) {
        lookup(s, "assetTypes", "Automobile", "Motorcycle", "Boat", "Aircraft", "Tractor");
        lookup(s, "assetStatuses", "Original", "Restored", "Driver", "In Restoration");
        lookup(s, "projectStatuses", "Active", "Completed", "On Hold", "Planned");
        lookup(s, "photoTypes", "Before", "In Progress", "After", "Reference");
        lookup(s, "valuationTypes", "Appraisal", "Agreed Value", "Market Value");
        lookup(s, "unitsOfMeasure", "Each", "Pair", "Set", "Quart", "Gallon");
        lookup(s, "partStatuses", "Ordered", "Received", "Needed", "Back Ordered");
        lookup(s, "archiveNoteSources", "Owner", "Previous Owner", "Club", "Magazine", "Other");
        lookup(s, "maintenancePeriods", "Miles", "Kilometers", "Nautical Miles", "Hours", "Days", "Weeks",
                "Months", "Years", "Date Certain");
        lookup(s, "conditionClasses", "Concours", "Excellent", "Good", "Fair", "Poor");
        List<JsonObject> types = items("Show", "Driver", "Project", "Parts");
        for (JsonObject t : types) {
            t.addProperty("number", t.get("id").getAsInt());
            t.addProperty("description", t.get("name").getAsString() + " condition");
        }
        s.route("GET", "conditionTypes", r -> Reply.list(types));
    }

    private static void lookup(StubServer s, String path, String... names) {
        List<JsonObject> list = items(names);
        s.route("GET", path, r -> Reply.list(list));
    }

    /** {id, name} items numbered from 1 in the given order. */
    private static List<JsonObject> items(String... names) {
        List<JsonObject> list = new ArrayList<>();
        for (String name : names) {
            JsonObject o = new JsonObject();
            o.addProperty("id", list.size() + 1);
            o.addProperty("name", name);
            list.add(o);
        }
        return list;
    }
}
