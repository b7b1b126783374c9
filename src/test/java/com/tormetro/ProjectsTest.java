package com.tormetro;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.fragments.project.ProjectFragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.tormetro.custom_ui.customspinner;
import com.tormetro.fragments.project.CreateNewAssetFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.BudgetFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.CreateNewAssetMainFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.EditComponentFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.LoadEditBudgetComponentFragmnt;
import com.tormetro.fragments.project.create_new_assert_fragments.LoadEditBudgetSubComponentFragmnt;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * J44-J53: projects, their budget, components and sub-components.
 */
public class ProjectsTest extends AppTestBase {

    /** A project made straight on the server, with a new asset. */
    private JsonObject project(String shortName, int statusId, String status) {
        return call("POST", "projects", "{\"asset\":{\"assetType\":{\"id\":1,\"name\":\"Automobile\"},\"shortName\":\"" + shortName
                + "\",\"longName\":\"" + shortName + " long\",\"description\":\"\"},\"startDate\":\"2020-01-02T10:00:00.756Z\",\"partsMarkup\":\"10\","
                + "\"shortName\":\"" + shortName + "\",\"longName\":\"" + shortName + " long\",\"description\":\"d\","
                + "\"projectStatus\":{\"id\":" + statusId + ",\"name\":\"" + status + "\"}}", token());
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void listFiltersProjectsByStatus() {
        HomeActivity home = home("lister");
        project("Mustang", 1, "Active");
        project("Beetle", 2, "Completed");
        click(home, R.id.project);
        View list = shown(home, ProjectFragment.class).getView();
        RecyclerView grid = list.findViewById(R.id.recyler_view);
        waitFor(() -> count(grid) == 1);
        assertEquals("Active", ((TextView) list.findViewById(R.id.selected_status)).getText().toString());
        click(list, R.id.BtnShowSpinner);
        ((Spinner) list.findViewById(R.id.SpCollections)).setSelection(1);
        waitFor(() -> ((TextView) list.findViewById(R.id.BtnShowSpinner)).getText().toString().equals("Completed"));
        assertEquals(1, count(grid));
    }

    /** Picks an item of the form's drop-down as a user does (the list opens, the item is tapped). */
    private static void pick(View form, int id, int position) {
        customspinner field = form.findViewById(id);
        field.TvShowSpinner.performClick();
        select(form, id, position);
    }

    /** Taps the date field and sets the date in its picker. */
    private static void date(View form, int id, int year, int month, int day) {
        click(form, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
    }

    private java.util.List<JsonObject> projects() {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        call("GET", "projects", null, token()).getAsJsonArray("success").forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    @Test
    public void startProjectWithNewAsset() {
        HomeActivity home = home("starter");
        click(home, R.id.project);
        View list = shown(home, ProjectFragment.class).getView();
        click(list, R.id.btn_start_new_project);
        choose(0);
        CreateNewAssetFragment host = shown(home, CreateNewAssetFragment.class);
        View form = shown(home, CreateNewAssetMainFragment.class).getView();
        waitFor(() -> ((customspinner) form.findViewById(R.id.SpStatus)).spinner.getAdapter() != null);
        type(form, R.id.EtProjectShortName, "Mustang");
        type(form, R.id.EtProjectLongName, "Ford Mustang 1965");
        pick(form, R.id.SpAssetType, 1);
        pick(form, R.id.SpStatus, 0);
        click(host.getView(), R.id.right_img_btn);
        assertEquals("Are you sure this is the correct Asset Type? the Asset type cannot be changed after this save",
                ((TextView) buttonsDialog(home).findViewById(R.id.msg)).getText().toString());
        click(buttonsDialog(home), R.id.save_button);
        assertEquals("Start Date missing.", dialogMessage(home));
        ok(home);

        date(form, R.id.EtStartDate, 2021, 3, 14);
        click(host.getView(), R.id.right_img_btn);
        click(buttonsDialog(home), R.id.save_button);
        waitFor(() -> projects().size() == 1);
        JsonObject saved = projects().get(0);
        assertEquals("Mustang", saved.get("shortName").getAsString());
        assertEquals("Motorcycle", saved.getAsJsonObject("asset").getAsJsonObject("assetType").get("name").getAsString());
        assertEquals("Active", saved.getAsJsonObject("projectStatus").get("name").getAsString());
        assertEquals("Asset saved successfully", dialogMessage(home));
    }

    private JsonObject collection(String shortName) {
        return call("POST", "collections", "{\"shortName\":\"" + shortName + "\",\"longName\":\"" + shortName + " long\",\"description\":\"d\"}", token());
    }

    private JsonObject asset(JsonObject collection, String shortName) {
        return call("POST", "collections/" + collection.get("id").getAsInt() + "/assets",
                "{\"shortName\":\"" + shortName + "\",\"longName\":\"" + shortName + " long\",\"description\":\"\",\"hours\":\"\",\"recordedMileage\":\"\","
                        + "\"assetType\":{\"id\":2,\"name\":\"Motorcycle\"},\"assetStatus\":{\"id\":1,\"name\":\"Original\"}}", token());
    }

    /** Waits for the app's single-choice dialog to list these items. */
    private static void choices(String... items) {
        waitFor(() -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            if (!(d instanceof android.support.v7.app.AlertDialog) || !d.isShowing()) return false;
            android.widget.ListView l = ((android.support.v7.app.AlertDialog) d).getListView();
            if (l == null || l.getAdapter() == null || l.getAdapter().getCount() != items.length) return false;
            for (int i = 0; i < items.length; i++) if (!items[i].equals(l.getAdapter().getItem(i).toString())) return false;
            return true;
        });
    }

    @Test
    public void startProjectFromCollectionAsset() {
        HomeActivity home = home("picker");
        JsonObject cars = collection("Cars");
        JsonObject bikes = collection("Bikes");
        asset(cars, "Mustang");
        JsonObject triumph = asset(bikes, "Triumph");
        click(home, R.id.project);
        View list = shown(home, ProjectFragment.class).getView();
        RecyclerView grid = list.findViewById(R.id.recyler_view);
        waitFor(() -> count(grid) == 0);
        click(list, R.id.btn_start_new_project);
        choose(1);
        choices("Mustang", "Triumph");
        choose(1);
        assertEquals("Are you sure you want to add this asset?", ((TextView) buttonsDialog(home).findViewById(R.id.msg)).getText().toString());
        click(buttonsDialog(home), R.id.ok_button);
        waitFor(() -> projects().size() == 1);
        JsonObject saved = projects().get(0);
        assertEquals(triumph.get("id").getAsInt(), saved.getAsJsonObject("asset").get("id").getAsInt());
        assertEquals("Active", saved.getAsJsonObject("projectStatus").get("name").getAsString());
        waitFor(() -> count(grid) == 1);
    }

    @Test
    public void openProjectAndSwitchToAnother() {
        HomeActivity home = home("opener");
        project("Mustang", 1, "Active");
        project("Beetle", 2, "Completed");
        project("Corvette", 2, "Completed");
        click(home, R.id.project);
        View list = shown(home, ProjectFragment.class).getView();
        RecyclerView grid = list.findViewById(R.id.recyler_view);
        waitFor(() -> count(grid) == 1);
        click(list, R.id.BtnShowSpinner);
        ((Spinner) list.findViewById(R.id.SpCollections)).setSelection(1);
        waitFor(() -> count(grid) == 2);
        idleFor(100);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleFor(100);
        View host = shown(home, CreateNewAssetFragment.class).getView();
        View form = shown(home, CreateNewAssetMainFragment.class).getView();
        waitFor(() -> ((TextView) form.findViewById(R.id.EtProjectShortName)).getText().toString().equals("Corvette"));
        assertEquals("Corvette", ((TextView) host.findViewById(R.id.BtnShowSpinner)).getText().toString());

        click(host, R.id.BtnShowSpinner);
        ((Spinner) host.findViewById(R.id.SpCollections)).setSelection(0);
        waitFor(() -> ((TextView) form.findViewById(R.id.EtProjectShortName)).getText().toString().equals("Beetle"));
        assertEquals("Beetle long", ((TextView) form.findViewById(R.id.EtProjectLongName)).getText().toString());
        assertEquals("Beetle", ((TextView) host.findViewById(R.id.prj_name)).getText().toString());
    }

    /** Opens the listed project at that position of the shown status, and returns its main form. */
    private View open(HomeActivity home, RecyclerView grid, int position, String shortName) {
        idleFor(100);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleFor(100);
        View form = shown(home, CreateNewAssetMainFragment.class).getView();
        waitFor(() -> ((TextView) form.findViewById(R.id.EtProjectShortName)).getText().toString().equals(shortName));
        return form;
    }

    private RecyclerView projectGrid(HomeActivity home, int shown) {
        click(home, R.id.project);
        RecyclerView grid = shown(home, ProjectFragment.class).getView().findViewById(R.id.recyler_view);
        waitFor(() -> count(grid) == shown);
        return grid;
    }

    @Test
    public void editProjectNamesAndStatus() {
        HomeActivity home = home("editor");
        project("Mustang", 1, "Active");
        RecyclerView grid = projectGrid(home, 1);
        View form = open(home, grid, 0, "Mustang");
        View host = shown(home, CreateNewAssetFragment.class).getView();
        type(form, R.id.EtProjectShortName, "Stang");
        type(form, R.id.EtProjectLongName, "Ford Mustang GT");
        pick(form, R.id.SpStatus, 2);
        click(host, R.id.right_img_btn);
        assertEquals("Asset saved successfully", dialogMessage(home));
        JsonObject saved = projects().get(0);
        assertEquals("Stang", saved.get("shortName").getAsString());
        assertEquals("Ford Mustang GT", saved.get("longName").getAsString());
        assertEquals("On Hold", saved.getAsJsonObject("projectStatus").get("name").getAsString());
        waitFor(() -> find(home, CreateNewAssetFragment.class) == null);
        waitFor(() -> count(grid) == 0);
    }

    @Test
    public void deleteProject() {
        HomeActivity home = home("deleter");
        project("Mustang", 1, "Active");
        RecyclerView grid = projectGrid(home, 1);
        View form = open(home, grid, 0, "Mustang");
        click(form, R.id.BtnDeleteProject);
        android.app.Dialog confirm = buttonsDialog(home);
        assertEquals("Are you sure you want to delete this Asset? This action CANNOT be undone.", ((TextView) confirm.findViewById(R.id.msg)).getText().toString());
        click(confirm, R.id.cancel_button);
        waitFor(() -> projects().isEmpty());
        waitFor(() -> find(home, CreateNewAssetFragment.class) == null);
        waitFor(() -> count(grid) == 0);
    }

    /** A component (parent 0) or sub-component of the project, made straight on the server. */
    private JsonObject component(JsonObject project, String name, String cost, int parent) {
        return call("POST", "projects/" + project.get("id").getAsInt() + "/components", "{\"name\":\"" + name + "\",\"cost\":\"" + cost
                + "\",\"description\":\"\"" + (parent == 0 ? "" : ",\"parent\":{\"id\":" + parent + "}") + "}", token());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of that view in each row of the list. */
    private static java.util.List<String> rows(RecyclerView list, int id) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < count(list); i++) texts.add(text(list.findViewHolderForAdapterPosition(i).itemView, id));
        return texts;
    }

    @Test
    public void budgetShowsServerTotalsAndComponents() {
        HomeActivity home = home("budgeter");
        JsonObject p = project("Mustang", 1, "Active");
        int engine = component(p, "Engine", "1000", 0).get("id").getAsInt();
        component(p, "Pistons", "250.5", engine);
        component(p, "Body", "500", 0);
        int mechanic = call("POST", "secondaryUsers", "{\"firstName\":\"Al\",\"lastName\":\"Smith\",\"costRate\":\"25\"}", token()).get("id").getAsInt();
        String projectPath = "projects/" + p.get("id").getAsInt();
        call("POST", projectPath + "/times", "{\"activity\":\"Tune\",\"hoursWorked\":\"4\",\"dateWorked\":\"2021-03-14T10:00:00.756Z\",\"assignedTo\":{\"id\":\"" + mechanic + "\"}}", token());
        call("POST", projectPath + "/parts", "{\"shortDescription\":\"Plug\",\"quantity\":\"2\",\"unitPrice\":\"30\"}", token());

        open(home, projectGrid(home, 1), 0, "Mustang");
        click(shown(home, CreateNewAssetFragment.class).getView(), R.id.budget_btn);
        View budget = shown(home, BudgetFragment.class).getView();
        RecyclerView components = budget.findViewById(R.id.component_recyler_view);
        waitFor(() -> count(components) == 2);
        idleFor(100);
        assertEquals("$1,750.50", text(budget, R.id.total_budget));
        assertEquals("$100.00", text(budget, R.id.EtActualLabour));
        assertEquals("$60.00", text(budget, R.id.EtActualParts));
        assertEquals(java.util.Arrays.asList("Engine", "Body"), rows(components, R.id.name));
        assertEquals(java.util.Arrays.asList("$1,000.00", "$500.00"), rows(components, R.id.cost));
    }

    /** The project's components on the server, as "name: description" each. */
    private java.util.List<String> componentNames(JsonObject project) {
        java.util.List<String> names = new java.util.ArrayList<>();
        call("GET", "projects/" + project.get("id").getAsInt() + "/components", null, token()).getAsJsonArray("success")
                .forEach(e -> names.add(e.getAsJsonObject().get("name").getAsString() + ": " + e.getAsJsonObject().get("description").getAsString()));
        return names;
    }

    /** Opens the project's component list from the icon on the project screen. */
    private RecyclerView components(HomeActivity home, String shortName) {
        open(home, projectGrid(home, 1), 0, shortName);
        View host = shown(home, CreateNewAssetFragment.class).getView();
        host.findViewById(R.id.load_project_component_fragment).performClick();
        idleFor(100);
        return shown(home, LoadEditBudgetComponentFragmnt.class).getView().findViewById(R.id.load_edit_recyler_view);
    }

    /** Saves the edit screen and confirms its message. */
    private void saveEdit(HomeActivity home, View edit, String message) {
        click(edit, R.id.right_btn);
        assertEquals(message, dialogMessage(home));
        ok(home);
        waitFor(() -> find(home, EditComponentFragment.class) == null);
    }

    private void tapRow(RecyclerView list, int position) {
        idleFor(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleFor(100);
    }

    @Test
    public void addRenameAndDeleteComponent() {
        HomeActivity home = home("components");
        JsonObject p = project("Mustang", 1, "Active");
        RecyclerView list = components(home, "Mustang");
        waitFor(() -> count(list) == 0);

        click(find(home, LoadEditBudgetComponentFragmnt.class).getView(), R.id.right_btn);
        View edit = shown(home, EditComponentFragment.class).getView();
        click(edit, R.id.right_btn);
        assertEquals("Name missing.", dialogMessage(home));
        ok(home);
        type(edit, R.id.name, "Engine");
        saveEdit(home, edit, "Information saved successfully.");
        waitFor(() -> rows(list, R.id.text_title).equals(java.util.Arrays.asList("Engine")));
        assertEquals(java.util.Arrays.asList("Engine: "), componentNames(p));

        tapRow(list, 0);
        choose(1);
        View rename = shown(home, EditComponentFragment.class).getView();
        assertEquals("Engine", text(rename, R.id.name));
        type(rename, R.id.name, "Motor");
        saveEdit(home, rename, "Information saved successfully.");
        waitFor(() -> rows(list, R.id.text_title).equals(java.util.Arrays.asList("Motor")));
        assertEquals(java.util.Arrays.asList("Motor: "), componentNames(p));

        tapRow(list, 0);
        choose(1);
        View delete = shown(home, EditComponentFragment.class).getView();
        click(delete, R.id.btn_delete);
        android.app.Dialog confirm = buttonsDialog(home);
        assertEquals("Are you sure you want to delete this Component? This action CANNOT be undone.", text(confirm.findViewById(R.id.msg)));
        click(confirm, R.id.cancel_button);
        assertEquals("Component deleted successfully.", dialogMessage(home));
        ok(home);
        waitFor(() -> count(list) == 0);
        assertEquals(java.util.Collections.emptyList(), componentNames(p));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The component's sub-components on the server, as "name: description" each. */
    private java.util.List<String> subNames(JsonObject project, int component) {
        java.util.List<String> names = new java.util.ArrayList<>();
        call("GET", "projects/" + project.get("id").getAsInt() + "/components/" + component, null, token()).getAsJsonArray("subComponents")
                .forEach(e -> names.add(e.getAsJsonObject().get("name").getAsString() + ": " + e.getAsJsonObject().get("description").getAsString()));
        return names;
    }

    @Test
    public void addEditAndDeleteSubComponent() {
        HomeActivity home = home("subs");
        JsonObject p = project("Mustang", 1, "Active");
        int engine = component(p, "Engine", "1000", 0).get("id").getAsInt();
        int pistons = component(p, "Pistons", "250", engine).get("id").getAsInt();
        call("PUT", "projects/" + p.get("id").getAsInt() + "/components/" + pistons, "{\"description\":\"Forged\"}", token());
        RecyclerView components = components(home, "Mustang");
        waitFor(() -> count(components) == 1);
        tapRow(components, 0);
        choose(0);
        View subList = shown(home, LoadEditBudgetSubComponentFragmnt.class).getView();
        RecyclerView subs = subList.findViewById(R.id.load_edit_recyler_view);
        waitFor(() -> rows(subs, R.id.text_title).equals(java.util.Arrays.asList("Pistons")));
        assertEquals("Engine", text(subList, R.id.no_record));

        click(subList, R.id.right_btn);
        View add = shown(home, EditComponentFragment.class).getView();
        click(add, R.id.right_btn);
        assertEquals("Name missing.", dialogMessage(home));
        ok(home);
        type(add, R.id.name, "Valves");
        saveEdit(home, add, "Information saved successfully.");
        waitFor(() -> rows(subs, R.id.text_title).equals(java.util.Arrays.asList("Pistons", "Valves")));

        tapRow(subs, 0);
        View edit = shown(home, EditComponentFragment.class).getView();
        assertEquals("Pistons", text(edit, R.id.name));
        type(edit, R.id.name, "Rods");
        saveEdit(home, edit, "Information saved successfully.");
        waitFor(() -> rows(subs, R.id.text_title).equals(java.util.Arrays.asList("Rods", "Valves")));
        assertEquals(java.util.Arrays.asList("Rods: Forged", "Valves: "), subNames(p, engine));

        tapRow(subs, 1);
        click(shown(home, EditComponentFragment.class).getView(), R.id.btn_delete);
        click(buttonsDialog(home), R.id.cancel_button);
        assertEquals("Component deleted successfully.", dialogMessage(home));
        ok(home);
        waitFor(() -> rows(subs, R.id.text_title).equals(java.util.Arrays.asList("Rods")));
        assertEquals(java.util.Arrays.asList("Rods: Forged"), subNames(p, engine));
    }

    @Test
    public void setSubComponentCostAndComponentDescriptionFromBudget() {
        HomeActivity home = home("amounts");
        JsonObject p = project("Mustang", 1, "Active");
        int engine = component(p, "Engine", "1000", 0).get("id").getAsInt();
        component(p, "Pistons", "250", engine);
        open(home, projectGrid(home, 1), 0, "Mustang");
        click(shown(home, CreateNewAssetFragment.class).getView(), R.id.budget_btn);
        View budget = shown(home, BudgetFragment.class).getView();
        RecyclerView components = budget.findViewById(R.id.component_recyler_view);
        waitFor(() -> count(components) == 1);
        assertEquals("$1,250.00", text(budget, R.id.total_budget));
        tapRow(components, 0);

        View subList = shown(home, LoadEditBudgetSubComponentFragmnt.class).getView();
        RecyclerView subs = subList.findViewById(R.id.load_edit_recyler_view);
        waitFor(() -> rows(subs, R.id.text_cost).equals(java.util.Arrays.asList("$250.00")));
        assertEquals("Engine", text(subList, R.id.label_name));
        tapRow(subs, 0);
        View edit = shown(home, EditComponentFragment.class).getView();
        assertEquals("$250.00", text(edit, R.id.cost));
        type(edit, R.id.cost, "");
        click(edit, R.id.right_btn);
        assertEquals("Cost missing.", dialogMessage(home));
        ok(home);
        type(edit, R.id.cost, "$1,300.50");
        type(edit, R.id.description, "Forged");
        saveEdit(home, edit, "Information saved successfully.");
        waitFor(() -> rows(subs, R.id.text_cost).equals(java.util.Arrays.asList("$1,300.50")));
        assertEquals(java.util.Arrays.asList("Pistons: Forged"), subNames(p, engine));

        click(subList, R.id.right_img_btn);
        assertEquals("Description missing.", dialogMessage(home));
        ok(home);
        type(subList, R.id.description, "Big block V8");
        click(subList, R.id.right_img_btn);
        waitFor(() -> componentNames(p).equals(java.util.Arrays.asList("Engine: Big block V8")));

        click(subList, R.id.back_btn);
        waitFor(() -> text(budget, R.id.total_budget).equals("$2,300.50"));
    }

    @Test
    public void newProjectTabsWaitForSaveAndFreePlanAllowsOneAsset() {
        HomeActivity home = home("gated");
        drawerItem(home, 1);
        View list = shown(home, ProjectFragment.class).getView();
        click(list, R.id.btn_start_new_project);
        choose(0);
        View host = shown(home, CreateNewAssetFragment.class).getView();
        shown(home, CreateNewAssetMainFragment.class);
        click(host, R.id.budget_btn);
        assertEquals("Please CREATE asset before\nproceeding.", dialogMessage(home));
        ok(home);
        assertEquals(null, find(home, BudgetFragment.class));

        JsonObject cars = collection("Cars");
        asset(cars, "Mustang");
        click(host, R.id.back_btn);
        waitFor(() -> find(home, CreateNewAssetFragment.class) == null);
        idleFor(500);
        click(list, R.id.btn_start_new_project);
        choose(0);
        android.app.AlertDialog upgrade = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(android.text.Html.fromHtml(home.getString(R.string.promotion_text)).toString(),
                org.robolectric.Shadows.shadowOf(upgrade).getMessage().toString());
        assertEquals(null, find(home, CreateNewAssetFragment.class));
    }

    @Test
    public void projectGoneFromServerReturnsToList() {
        HomeActivity home = home("vanished");
        JsonObject p = project("Mustang", 1, "Active");
        RecyclerView grid = projectGrid(home, 1);
        call("DELETE", "projects/" + p.get("id").getAsInt(), null, token());
        tapRow(grid, 0);
        waitFor(() -> find(home, CreateNewAssetFragment.class) == null && find(home, ProjectFragment.class) != null);
        RecyclerView fresh = find(home, ProjectFragment.class).getView().findViewById(R.id.recyler_view);
        waitFor(() -> count(fresh) == 0);
    }
}
