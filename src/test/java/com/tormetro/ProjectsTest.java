/*
 * Drives the project screens of the home activity under Robolectric and checks both what the
 * screens show and what the server ends up storing. Each test first calls home with its own name,
 * then seeds data straight on the server through REST calls, then taps, types and picks through
 * the UI. The private seed helpers POST hand-built JSON, and the reader helpers GET lists and
 * flatten them into plain values so they compare with assertEquals. The screen helpers wrap taps
 * in short idles and poll with waitFor, so adapters, fragment transactions and dialogs have
 * settled before anything is asserted.
 */
package com.tormetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.fragments.project.CreateNewAssetFragment;
import com.tormetro.fragments.project.ProjectFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.BudgetFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.CreateNewAssetMainFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.EditComponentFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.LoadEditBudgetComponentFragmnt;
import com.tormetro.fragments.project.create_new_assert_fragments.LoadEditBudgetSubComponentFragmnt;
import com.tormetro.network.VollyAPICall;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Projects by status, starting, opening, editing and deleting them, their budget,
 * components and sub-components.
 */
public class ProjectsTest extends AppTestBase {

    // ---- seeding and reading the server ----

    /** A project with a new asset, made straight on the server. */
    private JsonObject project(String shortName, int statusId, String status) {
        // The short name goes into the JSON unescaped, so callers pass plain words with no quote
        // or backslash. The asset type is always id 1, the start date and a parts markup of "10"
        // are fixed, and the long name is the short name plus " long", which is why a switched-to
        // Mustang shows "Mustang long".
        return call("POST", "projects", "{\"asset\":{\"assetType\":{\"id\":1,\"name\":\"Automobile\"},\"shortName\":\"" + shortName
                + "\",\"longName\":\"" + shortName + " long\",\"description\":\"\"},\"startDate\":\"2020-01-02T10:00:00.756Z\",\"partsMarkup\":\"10\","
                + "\"shortName\":\"" + shortName + "\",\"longName\":\"" + shortName + " long\",\"description\":\"d\","
                + "\"projectStatus\":{\"id\":" + statusId + ",\"name\":\"" + status + "\"}}", token());
    }



    /** A component (parent 0) or sub-component of the project, made straight on the server; returns its id. */
    private int component(JsonObject project, String name, String cost, int parent) {
        // With parent 0 the parent field is left out entirely; otherwise it is added with that id.
        // For example, component(p, "Pistons", "250", 7) posts
        // ..."description":"","parent":{"id":7}}. The new id is read from the response so it can
        // serve as another component's parent.
        return call("POST", "projects/" + project.get("id").getAsInt() + "/components", "{\"name\":\"" + name + "\",\"cost\":\"" + cost
                + "\",\"description\":\"\"" + (parent == 0 ? "" : ",\"parent\":{\"id\":" + parent + "}") + "}", token()).get("id").getAsInt();
    }

    /**
     * Keeps the server's order of the "success" array, and the tests that read get(0) have only
     * one project on the server.
     */
    private List<JsonObject> projects() {
        List<JsonObject> list = new ArrayList<>();
        call("GET", "projects", null, token()).getAsJsonArray("success").forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    /** The project's components on the server, as "name: description" each. */
    private List<String> components(JsonObject project) {
        // A component with an empty description yields "Engine: ", with the trailing space, which
        // the assertions match exactly.
        List<String> names = new ArrayList<>();
        call("GET", "projects/" + project.get("id").getAsInt() + "/components", null, token()).getAsJsonArray("success")
                .forEach(e -> names.add(e.getAsJsonObject().get("name").getAsString() + ": " + e.getAsJsonObject().get("description").getAsString()));
        return names;
    }

    /** The component's sub-components on the server, as "name: description" each. */
    private List<String> subComponents(JsonObject project, int component) {
        List<String> names = new ArrayList<>();
        // Sub-components come from the single-component GET under "subComponents", not from a
        // "success" array as the other readers use.
        call("GET", "projects/" + project.get("id").getAsInt() + "/components/" + component, null, token()).getAsJsonArray("subComponents")
                .forEach(e -> names.add(e.getAsJsonObject().get("name").getAsString() + ": " + e.getAsJsonObject().get("description").getAsString()));
        return names;
    }

    // ---- the screens ----





    private static void tapRow(RecyclerView list, int position) {
        // The idle before lets the adapter bind its rows; findViewHolderForAdapterPosition returns
        // null for a row not yet laid out, and itemView would then throw. The idle after lets the
        // click's fragment change or dialog happen.
        idleFor(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleFor(100);
    }


    /** Chooses a status in the list's top bar. */
    private static void status(View list, int position) {
        // The spinner is opened through its button and then set directly by index. Index 1 is
        // "Completed", whose neighbours in the bar are "Active" and "On Hold", as
        // listFiltersProjectsByStatus asserts.
        click(list, R.id.BtnShowSpinner);
        ((Spinner) list.findViewById(R.id.SpCollections)).setSelection(position);
        idleFor(100);
    }



    /** Taps the project in the grid and returns its main form once loaded. */
    private static View open(HomeActivity home, RecyclerView grid, int position, String shortName) {
        // Checking the short name fails the test at once if the wrong row opened or the form has
        // not filled in yet.
        tapRow(grid, position);
        View form = mainForm(home);
        assertEquals(shortName, text(form, R.id.EtProjectShortName));
        return form;
    }



    /** Waits for the app's single-choice dialog to list these items. */
    private static void choices(String... items) {
        // Polls the latest dialog until it is a showing AlertDialog whose rows match these items
        // by count and by text, in order. An earlier dialog still on the shadow's record fails the
        // match, so the wait cannot pass too early.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (!(d instanceof AlertDialog) || !d.isShowing()) return false;
            ListView l = ((AlertDialog) d).getListView();
            if (l == null || l.getAdapter() == null || l.getAdapter().getCount() != items.length) return false;
            for (int i = 0; i < items.length; i++) if (!items[i].equals(l.getAdapter().getItem(i).toString())) return false;
            return true;
        });
    }

    /** Opens the project's component list from the icon on the project screen. */
    private static RecyclerView componentList(HomeActivity home, String shortName) {
        // Opens the grid's first row, so shortName must be the project at position 0.
        open(home, projectGrid(home, 1), 0, shortName);
        // The idle after the click lets the fragment transaction finish before the component list
        // is looked up.
        shown(home, CreateNewAssetFragment.class).getView().findViewById(R.id.load_project_component_fragment).performClick();
        idleFor(100);
        return shown(home, LoadEditBudgetComponentFragmnt.class).getView().findViewById(R.id.load_edit_recyler_view);
    }

    /** Saves the component edit screen and confirms its message. */
    private static void saveEdit(HomeActivity home, View edit) {
        // Waiting for the edit screen to close means the caller's next tapRow reaches the list,
        // not the closing screen.
        click(edit, R.id.right_btn);
        assertEquals("Information saved successfully.", dialogMessage(home));
        ok(home);
        waitFor(() -> find(home, EditComponentFragment.class) == null);
    }

    /** Deletes from the component edit screen, through its confirmation. */
    private static void deleteEdit(HomeActivity home) {
        // In this confirmation the button with id cancel_button performs the delete, and the
        // success message follows it.
        click(shown(home, EditComponentFragment.class).getView(), R.id.btn_delete);
        Dialog confirm = buttonsDialog(home);
        assertEquals("Are you sure you want to delete this Component? This action CANNOT be undone.", text(confirm, R.id.msg));
        click(confirm, R.id.cancel_button);
        assertEquals("Component deleted successfully.", dialogMessage(home));
        ok(home);
    }

    // ---- projects ----

    @Test
    public void listFiltersProjectsByStatus() {
        // Three projects are seeded, one Active and two Completed. The list opens on "Active", and
        // after the status changes to Completed the grid holds exactly the two Completed projects.
        HomeActivity home = home("lister");
        project("Mustang", 1, "Active");
        project("Beetle", 2, "Completed");
        project("Corvette", 2, "Completed");
        RecyclerView grid = projectGrid(home, 1);
        View list = shown(home, ProjectFragment.class).getView();
        assertEquals("Active", text(list, R.id.selected_status));
        status(list, 1);
        waitFor(() -> count(grid) == 2);
        assertEquals("Completed", text(list, R.id.BtnShowSpinner));
        assertEquals("Active", text(list, R.id.pre_status));
        assertEquals("On Hold", text(list, R.id.post_status));
    }

    @Test
    public void startProjectWithNewAsset() {
        // choose(0) in the start dialog makes a new asset, while startProjectFromCollectionAsset
        // uses choose(1) for an existing one. Saving first without a start date still shows the
        // asset-type confirmation, and only then "Start Date missing.".
        HomeActivity home = home("starter");
        RecyclerView grid = projectGrid(home, 0);
        click(shown(home, ProjectFragment.class).getView(), R.id.btn_start_new_project);
        choose(0);
        View host = shown(home, CreateNewAssetFragment.class).getView();
        View form = mainForm(home);
        type(form, R.id.EtProjectShortName, "Mustang");
        type(form, R.id.EtProjectLongName, "Ford Mustang 1965");
        pick(form, R.id.SpAssetType, 1);
        pick(form, R.id.SpStatus, 0);
        click(host, R.id.right_img_btn);
        assertEquals("Are you sure this is the correct Asset Type? the Asset type cannot be changed after this save",
                text(buttonsDialog(home), R.id.msg));
        click(buttonsDialog(home), R.id.save_button);
        assertEquals("Start Date missing.", dialogMessage(home));
        ok(home);

        // The second save asks for the asset-type confirmation again before it succeeds. The
        // asset-type spinner's index 1 is stored as "Motorcycle" and status index 0 as "Active".
        date(form, R.id.EtStartDate, 2021, 3, 14);
        click(host, R.id.right_img_btn);
        click(buttonsDialog(home), R.id.save_button);
        assertEquals("Asset saved successfully", dialogMessage(home));
        JsonObject saved = projects().get(0);
        assertEquals("Mustang", saved.get("shortName").getAsString());
        assertEquals("Motorcycle", saved.getAsJsonObject("asset").getAsJsonObject("assetType").get("name").getAsString());
        assertEquals("Active", saved.getAsJsonObject("projectStatus").get("name").getAsString());
        waitFor(() -> find(home, CreateNewAssetFragment.class) == null);
        waitFor(() -> count(grid) == 1);
    }

    @Test
    public void startProjectFromCollectionAsset() {
        // Two collections hold one asset each, and the chooser lists assets from both, Mustang
        // then Triumph. Picking index 1 must link the new project to Triumph's id, through an
        // ok_button confirmation.
        HomeActivity home = home("picker");
        asset(collection("Cars"), "Mustang");
        JsonObject triumph = asset(collection("Bikes"), "Triumph");
        RecyclerView grid = projectGrid(home, 0);
        click(shown(home, ProjectFragment.class).getView(), R.id.btn_start_new_project);
        choose(1);
        choices("Mustang", "Triumph");
        choose(1);
        assertEquals("Are you sure you want to add this asset?", text(buttonsDialog(home), R.id.msg));
        click(buttonsDialog(home), R.id.ok_button);
        waitFor(() -> projects().size() == 1);
        JsonObject saved = projects().get(0);
        assertEquals(triumph.get("id").getAsInt(), saved.getAsJsonObject("asset").get("id").getAsInt());
        assertEquals("Active", saved.getAsJsonObject("projectStatus").get("name").getAsString());
        waitFor(() -> count(grid) == 1);
    }

    @Test
    public void addFromExistingCollectionWithoutCollectionsStaysOnProjects() {
        // With no collections on the account, choosing the existing-collection option shows
        // nothing, and the projects list stays.
        HomeActivity home = home("collectorless");
        projectGrid(home, 0);
        click(shown(home, ProjectFragment.class).getView(), R.id.btn_start_new_project);
        choose(1);
        // Nothing shows for an empty list of collections: wait until the app's request is answered.
        waitFor(() -> {
            // cancelAll visits every pending Volley request with the filter. The filter returns
            // false, so nothing is cancelled, but it marks busy. The wait ends once a pass finds
            // no request left in the queue.
            boolean[] busy = {false};
            VollyAPICall.queue().cancelAll(request -> {
                busy[0] = true;
                return false;
            });
            return !busy[0];
        });
        assertNotNull(find(home, ProjectFragment.class));
    }

    @Test
    public void openProjectAndSwitchToAnother() {
        // Mustang's markup is set to "0", and Beetle is given a completion date. Opening row 1
        // shows Beetle, and choosing index 0 in the host's spinner switches the same form to
        // Mustang, whose fields must then be reloaded rather than carried over.
        HomeActivity home = home("opener");
        JsonObject mustang = project("Mustang", 1, "Active");
        JsonObject beetle = project("Beetle", 1, "Active");
        call("PUT", "projects/" + mustang.get("id").getAsInt(), "{\"partsMarkup\":\"0\"}", token());
        call("PUT", "projects/" + beetle.get("id").getAsInt(), "{\"completionDate\":\"2021-05-01T10:00:00.756Z\"}", token());
        View form = open(home, projectGrid(home, 2), 1, "Beetle");
        View host = shown(home, CreateNewAssetFragment.class).getView();
        assertEquals("Beetle", text(host, R.id.BtnShowSpinner));

        click(host, R.id.BtnShowSpinner);
        ((Spinner) host.findViewById(R.id.SpCollections)).setSelection(0);
        waitFor(() -> text(form, R.id.EtProjectShortName).equals("Mustang"));
        assertEquals("Mustang long", text(form, R.id.EtProjectLongName));
        assertEquals("Mustang", text(host, R.id.prj_name));
        // The Beetle's completion date and markup don't stay for the Mustang, which has neither.
        assertEquals("", text(form, R.id.EtCompletionDate));
        // The markup stored as "0" is shown formatted with two decimals and a percent sign.
        assertEquals("0.00%", text(form, R.id.EtProjectPartsMarkup));
        // The status list holds each status once after the switch.
        settled(home);
        // The adapter is read from the customspinner's inner spinner field.
        assertEquals(4, ((customspinner) form.findViewById(R.id.SpStatus)).spinner.getAdapter().getCount());
    }

    @Test
    public void editProjectNamesAndStatus() {
        // Editing goes straight to the success message without the asset-type confirmation that a
        // new project gets. Status index 2 is stored as "On Hold", so the grid, still on the
        // Active filter it opened with, drops to no rows.
        HomeActivity home = home("editor");
        project("Mustang", 1, "Active");
        RecyclerView grid = projectGrid(home, 1);
        View form = open(home, grid, 0, "Mustang");
        type(form, R.id.EtProjectShortName, "Stang");
        type(form, R.id.EtProjectLongName, "Ford Mustang GT");
        pick(form, R.id.SpStatus, 2);
        click(shown(home, CreateNewAssetFragment.class).getView(), R.id.right_img_btn);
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
        // The project's confirmation also deletes through cancel_button. The test then waits for
        // the server to be empty, the form to close and the grid to clear, in that order.
        HomeActivity home = home("deleter");
        project("Mustang", 1, "Active");
        RecyclerView grid = projectGrid(home, 1);
        click(open(home, grid, 0, "Mustang"), R.id.BtnDeleteProject);
        Dialog confirm = buttonsDialog(home);
        assertEquals("Are you sure you want to delete this Asset? This action CANNOT be undone.", text(confirm, R.id.msg));
        click(confirm, R.id.cancel_button);
        waitFor(() -> projects().isEmpty());
        waitFor(() -> find(home, CreateNewAssetFragment.class) == null);
        waitFor(() -> count(grid) == 0);
    }

    // ---- budget and components ----

    @Test
    public void budgetShowsServerTotalsAndComponents() {
        // Seeds two top-level components, Engine (1000) with Pistons (250.5) under it and Body
        // (500), plus 4 hours of labour by a worker billed at 25 and 2 parts at 30 each.
        HomeActivity home = home("budgeter");
        JsonObject p = project("Mustang", 1, "Active");
        // The inner call runs first, so Engine exists and its id becomes the parent of Pistons.
        component(p, "Pistons", "250.5", component(p, "Engine", "1000", 0));
        component(p, "Body", "500", 0);
        int mechanic = call("POST", "secondaryUsers", "{\"firstName\":\"Al\",\"lastName\":\"Smith\",\"costRate\":\"25\"}", token()).get("id").getAsInt();
        String path = "projects/" + p.get("id").getAsInt();
        call("POST", path + "/times", "{\"activity\":\"Tune\",\"hoursWorked\":\"4\",\"dateWorked\":\"2021-03-14T10:00:00.756Z\",\"assignedTo\":{\"id\":\"" + mechanic + "\"}}", token());
        call("POST", path + "/parts", "{\"shortDescription\":\"Plug\",\"quantity\":\"2\",\"unitPrice\":\"30\"}", token());

        open(home, projectGrid(home, 1), 0, "Mustang");
        click(shown(home, CreateNewAssetFragment.class).getView(), R.id.budget_btn);
        View budget = shown(home, BudgetFragment.class).getView();
        RecyclerView components = budget.findViewById(R.id.component_recyler_view);
        waitFor(() -> count(components) == 2);
        idleFor(100);
        // The total is 1000 + 250.5 + 500 = 1750.50, so it counts the sub-component too. Labour is
        // 4 × 25 = 100, and parts are 2 × 30 = 60.
        assertEquals("$1,750.50", text(budget, R.id.total_budget));
        assertEquals("$100.00", text(budget, R.id.EtActualLabour));
        assertEquals("$60.00", text(budget, R.id.EtActualParts));
        // The rows show only top-level components, each with its own cost, so Engine reads
        // $1,000.00, not 1,250.50.
        assertEquals(Arrays.asList("Engine", "Body"), rows(components, R.id.name));
        assertEquals(Arrays.asList("$1,000.00", "$500.00"), rows(components, R.id.cost));
    }

    @Test
    public void addRenameAndDeleteComponent() {
        // Adds a component through the edit screen, where an empty name gets "Name missing.", then
        // renames it and deletes it, checking the list and the server after each step.
        HomeActivity home = home("components");
        JsonObject p = project("Mustang", 1, "Active");
        RecyclerView list = componentList(home, "Mustang");
        waitFor(() -> count(list) == 0);

        click(find(home, LoadEditBudgetComponentFragmnt.class).getView(), R.id.right_btn);
        View add = shown(home, EditComponentFragment.class).getView();
        click(add, R.id.right_btn);
        assertEquals("Name missing.", dialogMessage(home));
        ok(home);
        type(add, R.id.name, "Engine");
        saveEdit(home, add);
        waitFor(() -> rows(list, R.id.text_title).equals(Arrays.asList("Engine")));
        // The description stays the component's own (empty), not its cost.
        assertEquals(Arrays.asList("Engine: "), components(p));

        tapRow(list, 0);
        // On a component row, option 1 of the choice dialog opens its edit screen; option 0 opens
        // its sub-components, as addEditAndDeleteSubComponent shows.
        choose(1);
        View rename = shown(home, EditComponentFragment.class).getView();
        assertEquals("Engine", text(rename, R.id.name));
        type(rename, R.id.name, "Motor");
        saveEdit(home, rename);
        waitFor(() -> rows(list, R.id.text_title).equals(Arrays.asList("Motor")));
        assertEquals(Arrays.asList("Motor: "), components(p));

        tapRow(list, 0);
        choose(1);
        deleteEdit(home);
        waitFor(() -> count(list) == 0);
        assertEquals(Collections.emptyList(), components(p));

        // Back and the icon again: the list opens, not the deleted component's edit screen.
        component(p, "Frame", "700", 0);
        click(find(home, LoadEditBudgetComponentFragmnt.class).getView(), R.id.back_btn);
        waitFor(() -> find(home, LoadEditBudgetComponentFragmnt.class) == null);
        shown(home, CreateNewAssetFragment.class).getView().findViewById(R.id.load_project_component_fragment).performClick();
        RecyclerView again = shown(home, LoadEditBudgetComponentFragmnt.class).getView().findViewById(R.id.load_edit_recyler_view);
        settled(home);
        assertNull(find(home, EditComponentFragment.class));

        // A component added after another was opened takes none of its cost.
        waitFor(() -> count(again) == 1);
        tapRow(again, 0);
        choose(1);
        click(shown(home, EditComponentFragment.class).getView(), R.id.back_btn);
        waitFor(() -> find(home, EditComponentFragment.class) == null);
        click(find(home, LoadEditBudgetComponentFragmnt.class).getView(), R.id.right_btn);
        View body = shown(home, EditComponentFragment.class).getView();
        type(body, R.id.name, "Body");
        saveEdit(home, body);
        // get(1) is taken to be Body, the second component made; its cost must be 0, not Frame's
        // 700, which was the last component opened.
        assertEquals(0, call("GET", "projects/" + p.get("id").getAsInt() + "/components", null, token())
                .getAsJsonArray("success").get(1).getAsJsonObject().get("cost").getAsDouble(), 0);
    }

    @Test
    public void addEditAndDeleteSubComponent() {
        // Pistons gets its description "Forged" through a direct PUT, so renaming it from the app
        // can be checked to keep the description.
        HomeActivity home = home("subs");
        JsonObject p = project("Mustang", 1, "Active");
        int engine = component(p, "Engine", "1000", 0);
        int pistons = component(p, "Pistons", "250", engine);
        call("PUT", "projects/" + p.get("id").getAsInt() + "/components/" + pistons, "{\"description\":\"Forged\"}", token());
        RecyclerView components = componentList(home, "Mustang");
        waitFor(() -> count(components) == 1);
        tapRow(components, 0);
        choose(0);
        View subList = shown(home, LoadEditBudgetSubComponentFragmnt.class).getView();
        RecyclerView subs = subList.findViewById(R.id.load_edit_recyler_view);
        waitFor(() -> rows(subs, R.id.text_title).equals(Arrays.asList("Pistons")));
        // The no_record label of the sub-component screen shows the parent component's name.
        assertEquals("Engine", text(subList, R.id.no_record));

        click(subList, R.id.right_btn);
        View add = shown(home, EditComponentFragment.class).getView();
        type(add, R.id.name, "Valves");
        saveEdit(home, add);
        waitFor(() -> rows(subs, R.id.text_title).equals(Arrays.asList("Pistons", "Valves")));

        // Tapping a sub-component row opens its edit screen directly, with no choice dialog.
        tapRow(subs, 0);
        View edit = shown(home, EditComponentFragment.class).getView();
        assertEquals("Pistons", text(edit, R.id.name));
        type(edit, R.id.name, "Rods");
        saveEdit(home, edit);
        waitFor(() -> rows(subs, R.id.text_title).equals(Arrays.asList("Rods", "Valves")));
        // The rename keeps the PUT description "Forged", and Valves, added from the app with no
        // description, reads "Valves: ".
        assertEquals(Arrays.asList("Rods: Forged", "Valves: "), subComponents(p, engine));

        // Row 1 is Valves, so only Rods is left on screen and on the server.
        tapRow(subs, 1);
        deleteEdit(home);
        waitFor(() -> rows(subs, R.id.text_title).equals(Arrays.asList("Rods")));
        assertEquals(Arrays.asList("Rods: Forged"), subComponents(p, engine));
    }

    @Test
    public void setSubComponentCostAndComponentDescriptionFromBudget() {
        // Engine (1000) with Pistons (250) gives a budget total of 1,250. Tapping a component in
        // the budget goes straight to its sub-components.
        HomeActivity home = home("amounts");
        JsonObject p = project("Mustang", 1, "Active");
        int engine = component(p, "Engine", "1000", 0);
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
        waitFor(() -> rows(subs, R.id.text_cost).equals(Arrays.asList("$250.00")));
        assertEquals("Engine", text(subList, R.id.label_name));
        tapRow(subs, 0);
        View edit = shown(home, EditComponentFragment.class).getView();
        assertEquals("$250.00", text(edit, R.id.cost));
        // Clearing the cost gives "Cost missing."; a value typed with a currency sign and a
        // thousands comma, "$1,300.50", is then accepted and shown the same way.
        type(edit, R.id.cost, "");
        click(edit, R.id.right_btn);
        assertEquals("Cost missing.", dialogMessage(home));
        ok(home);
        type(edit, R.id.cost, "$1,300.50");
        type(edit, R.id.description, "Forged");
        saveEdit(home, edit);
        waitFor(() -> rows(subs, R.id.text_cost).equals(Arrays.asList("$1,300.50")));
        assertEquals(Arrays.asList("Pistons: Forged"), subComponents(p, engine));

        // The right image button of the sub-component screen saves the component's own description
        // and refuses an empty one with "Description missing.".
        click(subList, R.id.right_img_btn);
        assertEquals("Description missing.", dialogMessage(home));
        ok(home);
        type(subList, R.id.description, "Big block V8");
        click(subList, R.id.right_img_btn);
        waitFor(() -> components(p).equals(Arrays.asList("Engine: Big block V8")));

        click(subList, R.id.back_btn);
        // Back on the budget the total is 1000 + 1300.50 = 2,300.50, so the budget reloads with
        // the new sub-component cost.
        waitFor(() -> text(budget, R.id.total_budget).equals("$2,300.50"));
    }

    // ---- rules and error paths ----

    @Test
    public void newProjectTabsWaitForSaveAndFreePlanAllowsOneAsset() {
        // Before a new project is saved, the budget button only shows a message and opens no
        // budget screen.
        HomeActivity home = home("gated");
        drawerItem(home, 1);
        View list = shown(home, ProjectFragment.class).getView();
        click(list, R.id.btn_start_new_project);
        choose(0);
        View host = shown(home, CreateNewAssetFragment.class).getView();
        mainForm(home);
        click(host, R.id.budget_btn);
        assertEquals("Please CREATE asset before\nproceeding.", dialogMessage(home));
        ok(home);
        assertNull(find(home, BudgetFragment.class));

        // The account's first asset uses up the free plan.
        asset(collection("Cars"), "Mustang");
        click(host, R.id.back_btn);
        waitFor(() -> find(home, CreateNewAssetFragment.class) == null);
        idleFor(500);
        click(list, R.id.btn_start_new_project);
        choose(0);
        android.app.AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        // The expected text is the promotion string converted from HTML to plain text, so it
        // compares with the message the shadow dialog holds.
        assertEquals(Html.fromHtml(home.getString(R.string.promotion_text)).toString(), shadowOf(upgrade).getMessage().toString());
        assertNull(find(home, CreateNewAssetFragment.class));
    }

    @Test
    public void projectGoneFromServerReturnsToList() {
        // Opens Mustang, then deletes Beetle on the server behind the open form. Switching to
        // Beetle through the host spinner, index 1, must close the form and return to the project
        // list.
        HomeActivity home = home("vanished");
        project("Mustang", 1, "Active");
        JsonObject beetle = project("Beetle", 1, "Active");
        open(home, projectGrid(home, 2), 0, "Mustang");
        View host = shown(home, CreateNewAssetFragment.class).getView();
        call("DELETE", "projects/" + beetle.get("id").getAsInt(), null, token());
        click(host, R.id.BtnShowSpinner);
        ((Spinner) host.findViewById(R.id.SpCollections)).setSelection(1);
        waitFor(() -> find(home, CreateNewAssetFragment.class) == null && find(home, ProjectFragment.class) != null);
        // The grid is looked up again from the list fragment now shown, and must hold only
        // Mustang.
        RecyclerView fresh = find(home, ProjectFragment.class).getView().findViewById(R.id.recyler_view);
        waitFor(() -> count(fresh) == 1);
        idleFor(500);
        // After a further idle the form has not reopened.
        assertNull(find(home, CreateNewAssetFragment.class));
    }
}
