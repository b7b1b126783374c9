package com.tormetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.fragments.project.CreateNewAssetFragment;
import com.tormetro.fragments.project.ProjectFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.AddNewTaskFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.CreateNewAssetMainFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.TaskFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J54-J74: the tabs of a project (tasks, time, parts, invoices, notes, the tab image) and the
 * project reports, each reached from Home through Projects and the project screen.
 */
public class ProjectTabsTest extends AppTestBase {

    // ---- seeding and reading the server ----

    /** A project with a new asset, made straight on the server. */
    private JsonObject project(String shortName) {
        return call("POST", "projects", "{\"asset\":{\"assetType\":{\"id\":1,\"name\":\"Automobile\"},\"shortName\":\"" + shortName
                + "\",\"longName\":\"" + shortName + " long\",\"description\":\"\"},\"startDate\":\"2020-01-02T10:00:00.756Z\",\"partsMarkup\":\"10\","
                + "\"shortName\":\"" + shortName + "\",\"longName\":\"" + shortName + " long\",\"description\":\"d\","
                + "\"projectStatus\":{\"id\":1,\"name\":\"Active\"}}", token());
    }

    /** A component (parent 0) or sub-component of the project, made straight on the server; returns its id. */
    private int component(JsonObject project, String name, String cost, int parent) {
        return call("POST", "projects/" + project.get("id").getAsInt() + "/components", "{\"name\":\"" + name + "\",\"cost\":\"" + cost
                + "\",\"description\":\"\"" + (parent == 0 ? "" : ",\"parent\":{\"id\":" + parent + "}") + "}", token()).get("id").getAsInt();
    }

    /** A secondary user, made straight on the server; returns its id. */
    private int user(String first, String last) {
        return call("POST", "secondaryUsers", "{\"firstName\":\"" + first + "\",\"lastName\":\"" + last + "\",\"costRate\":\"25\"}", token()).get("id").getAsInt();
    }

    /** The project's items of that part (tasks, times, parts, invoices) on the server. */
    private List<JsonObject> items(JsonObject project, String part) {
        List<JsonObject> list = new ArrayList<>();
        call("GET", "projects/" + project.get("id").getAsInt() + "/" + part, null, token()).getAsJsonArray("success")
                .forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    // ---- the screens ----

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The texts of that view in each row of the list. */
    private static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count(list); i++) texts.add(text(list.findViewHolderForAdapterPosition(i).itemView, id));
        return texts;
    }

    private static View row(RecyclerView list, int position) {
        idleFor(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idleFor(100);
    }

    /** Opens Projects from Home and waits for the grid to show that many projects. */
    private static RecyclerView projectGrid(HomeActivity home, int shown) {
        click(home, R.id.project);
        RecyclerView grid = shown(home, ProjectFragment.class).getView().findViewById(R.id.recyler_view);
        waitFor(() -> count(grid) == shown);
        settled(home);
        return grid;
    }

    /** Waits until no progress dialog is up (a screen's chain of loads has ended). */
    private static void settled(HomeActivity home) {
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProgressDialog && ((ProgressDialog) f).getDialog() != null && ((ProgressDialog) f).getDialog().isShowing()) return false;
            }
            return true;
        });
    }

    /** Shows the project screen's main form and waits for its loads. */
    private static View mainForm(HomeActivity home) {
        View form = shown(home, CreateNewAssetMainFragment.class).getView();
        waitFor(() -> ((customspinner) form.findViewById(R.id.SpStatus)).spinner.getAdapter() != null);
        settled(home);
        return form;
    }

    /** Opens the only project from Home and then one of its tabs; returns the project screen. */
    private static View openTab(HomeActivity home, int tabButton) {
        tapRow(projectGrid(home, 1), 0);
        mainForm(home);
        View host = shown(home, CreateNewAssetFragment.class).getView();
        click(host, tabButton);
        settled(home);
        return host;
    }

    /** Taps the date field and sets the date in its picker. */
    private static void date(View form, int id, int year, int month, int day) {
        click(form, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
    }

    /** Picks an item of the form's drop-down as a user does (the list opens, the item is tapped). */
    private static void pick(View form, int id, int position) {
        ((customspinner) form.findViewById(id)).TvShowSpinner.performClick();
        select(form, id, position);
    }

    private static String shownValue(View form, int id) {
        return ((customspinner) form.findViewById(id)).GetSelectedValue();
    }

    /** Presses the alert's OK once the alert shows that message. */
    private static void confirm(HomeActivity home, String message) {
        assertEquals(message, dialogMessage(home));
        ok(home);
        idleFor(100);
    }

    // ---- J54-J56: tasks ----

    @Test
    public void taskIsAddedEditedCompletedAndDeleted() {
        HomeActivity home = home("tasker");
        JsonObject p = project("Mustang");
        int engine = component(p, "Engine", "1000", 0);
        component(p, "Pistons", "250", engine);
        user("Al", "Smith");

        View host = openTab(home, R.id.task_btn);
        shown(home, TaskFragment.class);
        click(host, R.id.right_btn);
        View form = shown(home, AddNewTaskFragment.class).getView();
        settled(home);
        assertEquals("Mustang", text(form, R.id.EtProjectShortName));
        pick(form, R.id.SpComponent, 0);
        pick(form, R.id.SpSubComponent, 0);
        type(form, R.id.EtDescription, "Rebuild the engine");
        pick(form, R.id.SpAssignedTo, 0);
        click(form, R.id.BtnSave);
        confirm(home, "Start date missing.");
        date(form, R.id.EtStartDate, 2021, 3, 14);
        click(form, R.id.BtnSave);
        waitFor(() -> items(p, "tasks").size() == 1);
        JsonObject saved = items(p, "tasks").get(0);
        assertEquals("Rebuild the engine", saved.get("description").getAsString());
        assertEquals("Pistons", saved.getAsJsonObject("component").getAsJsonArray("subComponents").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Smith", saved.getAsJsonObject("assignedTo").get("lastName").getAsString());
        RecyclerView tasks = taskList(home, 1);
        assertEquals(Arrays.asList("Rebuild the engine"), rows(tasks, R.id.description));
        assertEquals(Arrays.asList("Al Smith"), rows(tasks, R.id.assign_name));

        tapRow(tasks, 0);
        View edit = shown(home, AddNewTaskFragment.class).getView();
        settled(home);
        assertEquals("03/14/2021", text(edit, R.id.EtStartDate));
        type(edit, R.id.EtDescription, "Rebuild the V8");
        click(edit, R.id.BtnSave);
        waitFor(() -> items(p, "tasks").get(0).get("description").getAsString().equals("Rebuild the V8"));
        tasks = taskList(home, 1);

        // Completing the task drops it from the tasks in progress; all tasks show it done.
        Switch done = row(tasks, 0).findViewById(R.id.switch_complete);
        done.performClick();
        waitFor(() -> items(p, "tasks").get(0).get("completed").isJsonPrimitive());
        RecyclerView inProgress = tasks;
        waitFor(() -> count(inProgress) == 0);
        settled(home);
        View tab = shown(home, TaskFragment.class).getView();
        click(tab, R.id.btn_change_task);
        assertEquals("Show Tasks in Progress", text(tab, R.id.btn_change_task));
        waitFor(() -> count(inProgress) == 1);
        settled(home);
        assertTrue(((Switch) row(inProgress, 0).findViewById(R.id.switch_complete)).isChecked());

        tapRow(inProgress, 0);
        shown(home, AddNewTaskFragment.class);
        settled(home);
        click(find(home, AddNewTaskFragment.class).getView(), R.id.BtnDelete);
        click(buttonsDialog(home), R.id.cancel_button);
        confirm(home, "Task delete successfully.");
        waitFor(() -> items(p, "tasks").isEmpty());
        taskList(home, 0);
    }

    /** The task tab's list once the tab is back and shows that many tasks. */
    private static RecyclerView taskList(HomeActivity home, int shown) {
        waitFor(() -> find(home, AddNewTaskFragment.class) == null && find(home, TaskFragment.class) != null);
        RecyclerView list = find(home, TaskFragment.class).getView().findViewById(R.id.task_recycler_view);
        waitFor(() -> count(list) == shown);
        settled(home);
        return list;
    }
}
