/*
 * Exercises a project's tabs and reports end to end against the test server. Each test seeds a
 * project and what it needs over HTTP: components, users, tasks, times, parts, vendors, invoices
 * or notes. It then opens the tab from Home, drives its list and its add or edit form, and checks
 * both the rows shown and what the server stored. The list helpers wait for the form to close and
 * for the tab's list to reach a given row count before returning it, so that later reads see
 * settled views. The report tests share one flow that asks for a tab's report and expects the
 * emailed confirmation.
 */
package com.tormetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.fragments.add_new_vonder.CreateVonderFragment;
import com.tormetro.fragments.project.CreateNewAssetFragment;
import com.tormetro.fragments.project.ProjectFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.AddNewInvoiceFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.AddNewNotesFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.AddNewPartsFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.AddNewTaskFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.AddNewTimeFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.BudgetFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.CreateNewAssetMainFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.ImageViewFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.ImagesAttributesFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.InvoiceFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.NotesFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.PartsFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.TaskFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.TimeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The tabs of a project (tasks, time, parts, invoices, notes, the tab image) and the
 * project reports, each reached from Home through Projects and the project screen.
 */
public class ProjectTabsTest extends AppTestBase {

    // ---- seeding and reading the server ----

    /** A project with a new asset, made straight on the server. */
    private JsonObject project(String shortName) {
        // The project is posted with a new asset inline and a parts markup of 10, which the
        // invoice form applies as 10% of the invoice amount.
        return call("POST", "projects", "{\"asset\":{\"assetType\":{\"id\":1,\"name\":\"Automobile\"},\"shortName\":\"" + shortName
                + "\",\"longName\":\"" + shortName + " long\",\"description\":\"\"},\"startDate\":\"2020-01-02T10:00:00.756Z\",\"partsMarkup\":\"10\","
                + "\"shortName\":\"" + shortName + "\",\"longName\":\"" + shortName + " long\",\"description\":\"d\","
                + "\"projectStatus\":{\"id\":1,\"name\":\"Active\"}}", token());
    }

    /** A component (parent 0) or sub-component of the project, made straight on the server; returns its id. */
    private int component(JsonObject project, String name, String cost, int parent) {
        // A non-zero parent adds a parent reference and makes this a sub-component; tasks, times
        // and parts point at the id returned.
        return call("POST", "projects/" + project.get("id").getAsInt() + "/components", "{\"name\":\"" + name + "\",\"cost\":\"" + cost
                + "\",\"description\":\"\"" + (parent == 0 ? "" : ",\"parent\":{\"id\":" + parent + "}") + "}", token()).get("id").getAsInt();
    }

    /** A secondary user, made straight on the server; returns its id. */
    private int user(String first, String last) {
        // The cost rate is fixed at 25; the tests only read the user's names, shown as assignees
        // and as time headers.
        return call("POST", "secondaryUsers", "{\"firstName\":\"" + first + "\",\"lastName\":\"" + last + "\",\"costRate\":\"25\"}", token()).get("id").getAsInt();
    }

    /** The project's items of that part (tasks, times, parts, invoices) on the server. */
    private List<JsonObject> items(JsonObject project, String part) {
        List<JsonObject> list = new ArrayList<>();
        // Every list answer is wrapped in a success array; items keep the server's order, which
        // the tests index into.
        call("GET", "projects/" + project.get("id").getAsInt() + "/" + part, null, token()).getAsJsonArray("success")
                .forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    // ---- the screens ----





    private static View row(RecyclerView list, int position) {
        // Idles first, because findViewHolderForAdapterPosition returns null for a position that
        // is not yet laid out after a data change.
        idleFor(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapRow(RecyclerView list, int position) {
        // Idles after the click as well, so the screen the tap opens is in place before the caller
        // looks for it.
        row(list, position).performClick();
        idleFor(100);
    }




    /** Opens the only project from Home and then one of its tabs; returns the project screen. */
    private static View openTab(HomeActivity home, int tabButton) {
        // Each test seeds a single project, so row 0 of the grid is that project.
        tapRow(projectGrid(home, 1), 0);
        mainForm(home);
        View host = shown(home, CreateNewAssetFragment.class).getView();
        // The caller looks for the tab's fragment right after, so settled runs before returning.
        click(host, tabButton);
        settled(home);
        return host;
    }



    /**
     * Reads the selection through customspinner's GetSelectedValue; it is empty when nothing is
     * listed, as the vendor test shows.
     */
    private static String shownValue(View form, int id) {
        return ((customspinner) form.findViewById(id)).GetSelectedValue();
    }

    /** Presses the alert's OK once the alert shows that message. */
    private static void confirm(HomeActivity home, String message) {
        // Asserting the text before pressing OK ties each error or success message to the step
        // that raised it.
        assertEquals(message, dialogMessage(home));
        ok(home);
        idleFor(100);
    }

    // ---- tasks ----

    @Test
    public void tasksInProgressAndTheirCompletion() {
        // Two tasks on one sub-component: completing one moves it out of the in-progress list, the
        // toggle then shows all tasks, and unchecking brings it back.
        HomeActivity home = home("finisher");
        JsonObject p = project("Mustang");
        int engine = component(p, "Engine", "1000", 0);
        int pistons = component(p, "Pistons", "250", engine);
        task(p, "Rebuild the engine", engine, pistons);
        task(p, "Paint the body", engine, pistons);
        openTab(home, R.id.task_btn);
        RecyclerView tasks = taskList(home, 2);
        // The task made second is listed first.
        assertEquals(Arrays.asList("Paint the body", "Rebuild the engine"), rows(tasks, R.id.description));
        // Seeded tasks have no assignee, and such tasks show the user name that was given to
        // home().
        assertEquals(Arrays.asList("finisher", "finisher"), rows(tasks, R.id.assign_name));

        // A completed task leaves the tasks in progress; all tasks show it done.
        ((Switch) row(tasks, 1).findViewById(R.id.switch_complete)).performClick();
        // Waits for the server to hold the completion. The loop after it needs the start kept with
        // its time of day: the seed's 10:00:00.756 UTC is 36,000,756 ms past midnight, while a
        // start cut to its date would leave 0.
        waitFor(() -> completed(p, "Rebuild the engine"));
        // The start sent with the completion has its time of day, as the task editor sends it.
        for (JsonObject t : items(p, "tasks")) assertNotEquals(0, t.get("scheduledStart").getAsLong() % 86_400_000L);
        // Once completed, only one task is left in progress.
        waitFor(() -> count(tasks) == 1);
        settled(home);
        assertEquals(Arrays.asList("Paint the body"), rows(tasks, R.id.description));
        View tab = find(home, TaskFragment.class).getView();
        click(tab, R.id.btn_change_task);
        // After the toggle the button offers the way back, so its label names the in-progress
        // view.
        assertEquals("Show Tasks in Progress", text(tab, R.id.btn_change_task));
        waitFor(() -> count(tasks) == 2);
        settled(home);
        // Row 1 of the full list is the completed task, shown with its switch on.
        assertTrue(((Switch) row(tasks, 1).findViewById(R.id.switch_complete)).isChecked());

        // Unchecked, it is in progress again.
        ((Switch) row(tasks, 1).findViewById(R.id.switch_complete)).performClick();
        // completed() turns false once the server has no completed value, or holds it as JSON
        // null.
        waitFor(() -> !completed(p, "Rebuild the engine"));
        settled(home);
        // Toggling back to tasks in progress lists both again, in the same order as at the start.
        click(tab, R.id.btn_change_task);
        waitFor(() -> count(tasks) == 2);
        settled(home);
        assertEquals(Arrays.asList("Paint the body", "Rebuild the engine"), rows(tasks, R.id.description));
    }

    @Test
    public void taskIsAddedAndEdited() {
        // A task is added through the form, where a start date is required, then edited while
        // keeping its sub-component and assignee; it must still open after its assignee is deleted
        // on the server.
        HomeActivity home = home("tasker");
        JsonObject p = project("Mustang");
        int engine = component(p, "Engine", "1000", 0);
        component(p, "Liners", "100", engine);
        component(p, "Pistons", "250", engine);
        int al = user("Al", "Smith");

        View host = openTab(home, R.id.task_btn);
        shown(home, TaskFragment.class);
        assertEquals("Add New Task", text(host, R.id.right_btn));
        click(host, R.id.right_btn);
        View form = shown(home, AddNewTaskFragment.class).getView();
        settled(home);
        // The form comes up filled with the project's short name.
        assertEquals("Mustang", text(form, R.id.EtProjectShortName));
        pick(form, R.id.SpComponent, 0);
        // Position 1 of the sub-components is Pistons, the second one made under Engine.
        pick(form, R.id.SpSubComponent, 1);
        type(form, R.id.EtDescription, "Rebuild the engine");
        pick(form, R.id.SpAssignedTo, 0);
        click(form, R.id.BtnSave);
        // A save without a start date is refused; the date is then set and the form saved again.
        confirm(home, "Start date missing.");
        date(form, R.id.EtStartDate, 2021, 3, 14);
        click(form, R.id.BtnSave);
        RecyclerView tasks = taskList(home, 1);
        assertEquals(Arrays.asList("Rebuild the engine"), rows(tasks, R.id.description));
        assertEquals(Arrays.asList("Al Smith"), rows(tasks, R.id.assign_name));
        JsonObject saved = items(p, "tasks").get(0);
        // The chosen sub-component is saved as the first entry of the component's subComponents
        // array.
        assertEquals("Pistons", saved.getAsJsonObject("component").getAsJsonArray("subComponents").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Smith", saved.getAsJsonObject("assignedTo").get("lastName").getAsString());

        tapRow(tasks, 0);
        View edit = shown(home, AddNewTaskFragment.class).getView();
        settled(home);
        // The month given to date() as 3 comes back as 03 when the task is reopened.
        assertEquals("03/14/2021", text(edit, R.id.EtStartDate));
        assertEquals("Pistons", shownValue(edit, R.id.SpSubComponent));
        type(edit, R.id.EtDescription, "Rebuild the V8");
        click(edit, R.id.BtnSave);
        tasks = taskList(home, 1);
        assertEquals(Arrays.asList("Rebuild the V8"), rows(tasks, R.id.description));
        // Only the description changed, yet the assignee and sub-component must still be on the
        // server after the save.
        assertEquals("Smith", items(p, "tasks").get(0).getAsJsonObject("assignedTo").get("lastName").getAsString());
        assertEquals("Pistons", items(p, "tasks").get(0).getAsJsonObject("component").getAsJsonArray("subComponents").get(0).getAsJsonObject().get("name").getAsString());

        // With its assignee deleted, the task still opens.
        call("DELETE", "secondaryUsers/" + al, null, token());
        // The assignee was just deleted on the server; reopening the task must still fill the
        // form.
        tapRow(tasks, 0);
        View orphan = shown(home, AddNewTaskFragment.class).getView();
        settled(home);
        assertEquals("Rebuild the V8", text(orphan, R.id.EtDescription));
    }

    @Test
    public void taskIsDeleted() {
        // The delete in the editor is confirmed in a dialog and then acknowledged; afterwards the
        // list and the server are both empty.
        HomeActivity home = home("untasker");
        JsonObject p = project("Mustang");
        int engine = component(p, "Engine", "1000", 0);
        task(p, "Rebuild the engine", engine, component(p, "Pistons", "250", engine));
        openTab(home, R.id.task_btn);
        tapRow(taskList(home, 1), 0);
        View edit = shown(home, AddNewTaskFragment.class).getView();
        settled(home);
        click(edit, R.id.BtnDelete);
        // In this dialog cancel_button is the one that goes ahead with the delete, as the success
        // message after it shows.
        click(buttonsDialog(home), R.id.cancel_button);
        confirm(home, "Task delete successfully.");
        taskList(home, 0);
        assertTrue(items(p, "tasks").isEmpty());
    }

    @Test
    public void leavingTaskFormWithEditsAsksToSave() {
        // Back asks to save only when the form differs from how it opened; in the dialog, one
        // button keeps the form and the other discards the edit.
        HomeActivity home = home("hesitant");
        JsonObject p = project("Mustang");
        View host = openTab(home, R.id.task_btn);
        click(host, R.id.right_btn);
        View form = shown(home, AddNewTaskFragment.class).getView();
        settled(home);
        type(form, R.id.EtDescription, "Rebuild the engine");
        click(form, R.id.back_btn);
        Dialog ask = buttonsDialog(home);
        assertEquals("Would you like to save changes?", text(ask, R.id.msg));
        // cancel_button in this dialog keeps the form open with its edit.
        click(ask, R.id.cancel_button);
        assertNotNull(find(home, AddNewTaskFragment.class));

        // Unchanged again, the form closes without asking.
        type(form, R.id.EtDescription, "");
        // With the description cleared back to empty the form matches how it opened, so back
        // closes it with no dialog.
        click(form, R.id.back_btn);
        taskList(home, 0);

        click(host, R.id.right_btn);
        View again = shown(home, AddNewTaskFragment.class).getView();
        settled(home);
        type(again, R.id.EtDescription, "Rebuild the engine");
        click(again, R.id.back_btn);
        // ok_button leaves without saving, so the server still has no task.
        click(buttonsDialog(home), R.id.ok_button);
        taskList(home, 0);
        assertTrue(items(p, "tasks").isEmpty());
    }

    /** A task on the component's sub-component, made straight on the server. */
    private void task(JsonObject project, String description, int component, int sub) {
        // The sub-component goes inside the component object as a one-element subComponents array,
        // the same shape the task editor's save produces.
        call("POST", "projects/" + project.get("id").getAsInt() + "/tasks", "{\"description\":\"" + description
                + "\",\"scheduledStart\":\"2021-03-14T10:00:00.756Z\",\"component\":{\"id\":" + component
                + ",\"subComponents\":[{\"id\":" + sub + "}]}}", token());
    }

    /**
     * Only a key that is present and holds a primitive counts as completed, so a missing key or a
     * JSON null means in progress; a description with no task throws AssertionError instead of
     * returning.
     */
    private boolean completed(JsonObject project, String description) {
        for (JsonObject t : items(project, "tasks")) {
            if (t.get("description").getAsString().equals(description)) return t.has("completed") && t.get("completed").isJsonPrimitive();
        }
        throw new AssertionError("no task " + description);
    }

    /** The task tab's list once the tab is back and shows that many tasks. */
    private static RecyclerView taskList(HomeActivity home, int shown) {
        // Waits first for the form to be gone and the tab to be back, so the list is looked up in
        // the tab's current view.
        waitFor(() -> find(home, AddNewTaskFragment.class) == null && find(home, TaskFragment.class) != null);
        RecyclerView list = find(home, TaskFragment.class).getView().findViewById(R.id.task_recycler_view);
        // The list reloads from the server asynchronously, so the expected row count is awaited.
        waitFor(() -> count(list) == shown);
        settled(home);
        return list;
    }

    // ---- time ----

    @Test
    public void timeEntriesListedByPersonWithTotalHours() {
        // Entries are grouped under a header row per person, with the user's own first, and the
        // tab totals the hours of all entries.
        HomeActivity home = home("grouper");
        JsonObject p = project("Mustang");
        int engine = component(p, "Engine", "1000", 0);
        int pistons = component(p, "Pistons", "250", engine);
        int al = user("Al", "Smith");
        // User 0 sends no assignedTo, which makes this the user's own entry.
        time(p, "Tune", "4", pistons, 0);
        time(p, "Honed the cylinders", "2.5", pistons, al);
        time(p, "Bled the brakes", "1", pistons, user("Al", "Jones"));
        openTab(home, R.id.time_btn);
        // Entries without an assignee are the user's own, listed first under the user's name.
        RecyclerView times = timeList(home, 6);
        assertEquals("grouper", text(row(times, 0), R.id.time_date));
        assertEquals("Tune", text(row(times, 1), R.id.time_description));
        // Hours show two decimals, so 4 becomes 4.00.
        assertEquals("4.00", text(row(times, 1), R.id.time_hour));
        assertEquals("03/14/2021", text(row(times, 1), R.id.time_date));
        // Two people of the same first name each have their own header.
        assertEquals("Al Jones", text(row(times, 2), R.id.time_date));
        // Row 3 is the entry under the Al Jones header.
        assertEquals("Bled the brakes", text(row(times, 3), R.id.time_description));
        assertEquals("1.00", text(row(times, 3), R.id.time_hour));
        assertEquals("Al Smith", text(row(times, 4), R.id.time_date));
        // 4 + 2.5 + 1 gives the 7.50 total.
        assertEquals("7.50", text(find(home, TimeFragment.class).getView(), R.id.time_value));
    }

    @Test
    public void timeIsAddedStartedAndStopped() throws Exception {
        // A time entry needs hours before it saves; after that, Start records the start on the
        // server and Stop works out the hours from the times shown.
        HomeActivity home = home("timer");
        JsonObject p = project("Mustang");
        int engine = component(p, "Engine", "1000", 0);
        component(p, "Pistons", "250", engine);
        user("Al", "Smith");

        View host = openTab(home, R.id.time_btn);
        assertEquals("0.00", text(shown(home, TimeFragment.class).getView(), R.id.time_value));
        click(host, R.id.right_btn);
        View form = shown(home, AddNewTimeFragment.class).getView();
        settled(home);
        // A new, unsaved entry hides Start.
        assertEquals(View.GONE, form.findViewById(R.id.BtnStart).getVisibility());
        pick(form, R.id.SpAssignedTo, 0);
        date(form, R.id.EtDayWork, 2021, 3, 14);
        type(form, R.id.EtDescription, "Honed the cylinders");
        pick(form, R.id.SpComponent, 0);
        pick(form, R.id.SpSubComponent, 0);
        click(form, R.id.BtnSave);
        // The message is matched as the app shows it, double space included.
        confirm(home, "Hours  missing.");
        type(form, R.id.EtHours, "2.5");
        click(form, R.id.BtnSave);
        // Three rows: the user's own header, which stays even with no entries, the assignee's
        // header, and the new entry at row 2.
        RecyclerView times = timeList(home, 3);
        assertEquals("2.50", text(find(home, TimeFragment.class).getView(), R.id.time_value));
        assertEquals("Honed the cylinders", text(row(times, 2), R.id.time_description));
        JsonObject saved = items(p, "times").get(0);
        assertEquals("Smith", saved.getAsJsonObject("assignedTo").get("lastName").getAsString());
        assertEquals("Pistons", saved.getAsJsonObject("component").get("name").getAsString());

        // Start stamps the time and saves; an hour and a half later, Stop works out the hours.
        tapRow(times, 2);
        // The saved entry reopens at row 2 under its assignee.
        View edit = shown(home, AddNewTimeFragment.class).getView();
        settled(home);
        click(edit, R.id.BtnStop);
        // Stop before any Start is refused with this message.
        confirm(home, "please Start Time first.");
        click(edit, R.id.BtnStart);
        // Start saves the entry, so the server's startTime becomes a number.
        waitFor(() -> items(p, "times").get(0).get("startTime") instanceof JsonPrimitive);
        long started = items(p, "times").get(0).get("startTime").getAsLong();
        // The start is stamped from the clock, so it must lie within two minutes of now.
        assertTrue(Math.abs(System.currentTimeMillis() - started) < 120_000);
        // Moves the start back 90 minutes but never before midnight, so start and stop fall on the
        // same day, since minutes() compares times of day only. Started at 00:40, 90 minutes back
        // would be 23:10 the day before, so it is held at 00:00 and about 40 minutes remain.
        long earlier = Math.max(started - 90 * 60_000, startOfDay());
        // The earlier start is written on the server directly, so the reopened entry loads it.
        call("PUT", "projects/" + p.get("id").getAsInt() + "/times/" + saved.get("id").getAsInt(), "{\"startTime\":" + earlier + "}", token());

        tapRow(timeList(home, 3), 2);
        edit = shown(home, AddNewTimeFragment.class).getView();
        settled(home);
        click(edit, R.id.BtnStop);
        // Hours come from the start and stop shown on the form: 90 minutes gives 1.5, and 40
        // minutes gives 0.67 under ###.##.
        String hours = new DecimalFormat("###.##").format(minutes(text(edit, R.id.et_start_time), text(edit, R.id.et_end_time)) / 60.0);
        waitFor(() -> items(p, "times").get(0).get("stopTime") instanceof JsonPrimitive);
        // The server's hoursWorked must match the two-decimal figure to within 0.001.
        assertEquals(Double.parseDouble(hours), items(p, "times").get(0).get("hoursWorked").getAsDouble(), 0.001);
        timeList(home, 3);
        // The tab total uses grouping and two fixed decimals, so 1.5 is expected as 1.50.
        String total = new DecimalFormat("###,##0.00").format(Double.parseDouble(hours));
        waitFor(() -> text(find(home, TimeFragment.class).getView(), R.id.time_value).equals(total));
    }

    @Test
    public void timeEntryIsDeleted() {
        // Deleting the only entry leaves just the user's own header in the list and the total at
        // 0.00.
        HomeActivity home = home("unclocker");
        JsonObject p = project("Mustang");
        int engine = component(p, "Engine", "1000", 0);
        time(p, "Tune", "4", component(p, "Pistons", "250", engine), 0);
        openTab(home, R.id.time_btn);
        tapRow(timeList(home, 2), 1);
        View edit = shown(home, AddNewTimeFragment.class).getView();
        settled(home);
        click(edit, R.id.BtnDelete);
        Dialog sure = buttonsDialog(home);
        assertEquals("Are you sure you want to delete this time? This action CANNOT be undone.", text(sure, R.id.msg));
        // In this dialog cancel_button carries out the delete.
        click(sure, R.id.cancel_button);
        timeList(home, 1);
        assertTrue(items(p, "times").isEmpty());
        waitFor(() -> text(find(home, TimeFragment.class).getView(), R.id.time_value).equals("0.00"));
    }

    /** A time entry on the sub-component, for the secondary user (0: the user's own), made straight on the server. */
    private void time(JsonObject project, String activity, String hours, int sub, int user) {
        // The sub-component's id goes in component, and a non-zero assignee id is sent as a JSON
        // string.
        call("POST", "projects/" + project.get("id").getAsInt() + "/times", "{\"activity\":\"" + activity + "\",\"hoursWorked\":\"" + hours
                + "\",\"dateWorked\":\"2021-03-14T10:00:00.756Z\",\"component\":{\"id\":" + sub + "}"
                + (user == 0 ? "" : ",\"assignedTo\":{\"id\":\"" + user + "\"}") + "}", token());
    }

    /** Minutes between two times of day shown as "hh:mm a". */
    private static long minutes(String start, String stop) throws ParseException {
        // Without a date, both times parse onto the same day, so the difference is plain minutes;
        // a stop past midnight would come out negative.
        SimpleDateFormat f = new SimpleDateFormat("hh:mm a");
        // For 10:15 AM to 11:45 AM the difference is 5,400,000 ms, so 90 minutes.
        return (f.parse(stop).getTime() - f.parse(start).getTime()) / 60_000;
    }

    /**
     * Today with hour and minute set to 0; the seconds and milliseconds stay those of now.
     */
    private static long startOfDay() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    /** The time tab's list once the tab is back and shows that many rows (sections and entries). */
    private static RecyclerView timeList(HomeActivity home, int shown) {
        // Same waits as taskList, here on the time tab's list.
        waitFor(() -> find(home, AddNewTimeFragment.class) == null && find(home, TimeFragment.class) != null);
        RecyclerView list = find(home, TimeFragment.class).getView().findViewById(R.id.time_recycler_view);
        waitFor(() -> count(list) == shown);
        settled(home);
        return list;
    }

    // ---- parts ----

    @Test
    public void partsRequiredAndReceivedWithTheirTotalCost() {
        // Parts of one sub-component are listed under their component, each priced at quantity
        // times unit price; receiving one moves it to the received list and out of the cost.
        HomeActivity home = home("receiver");
        JsonObject p = project("Mustang");
        int engine = component(p, "Engine", "1000", 0);
        int pistons = component(p, "Pistons", "250", engine);
        part(p, "Plug", "2", "30", pistons);
        part(p, "Piston rings", "3", "12.50", pistons);
        openTab(home, R.id.parts_btn);
        RecyclerView parts = partList(home, 3);
        View tab = find(home, PartsFragment.class).getView();
        // Row 0 is the header for Engine, the component above Pistons.
        assertEquals("Engine", text(row(parts, 0), R.id.time_date));
        assertEquals("Plug", text(row(parts, 1), R.id.short_name));
        // 2 × 30 gives $60.00 and 3 × 12.50 gives $37.50, which add up to $97.50.
        assertEquals("$60.00", text(row(parts, 1), R.id.price));
        assertEquals("Piston rings", text(row(parts, 2), R.id.short_name));
        assertEquals("Pistons", text(row(parts, 2), R.id.sub_name));
        assertEquals("$37.50", text(row(parts, 2), R.id.price));
        assertEquals("$97.50", text(tab, R.id.cost));

        // Received, the rings leave the parts required and join those received.
        ((Switch) row(parts, 2).findViewById(R.id.switch_complete)).performClick();
        // Once the rings are received the cost drops to the plug's $60.00.
        waitFor(() -> text(tab, R.id.cost).equals("$60.00"));
        settled(home);
        assertEquals(2, count(parts));
        // Index 1 is the second part seeded, the rings.
        assertTrue(items(p, "parts").get(1).get("received").getAsBoolean());
        click(tab, R.id.btn_change_task);
        assertEquals("Show Parts Required", text(tab, R.id.btn_change_task));
        // The received view costs only the rings.
        waitFor(() -> text(tab, R.id.cost).equals("$37.50"));
        settled(home);
        assertEquals("Piston rings", text(row(parts, 1), R.id.short_name));
        assertTrue(((Switch) row(parts, 1).findViewById(R.id.switch_complete)).isChecked());

        // Edited, a received part stays received.
        tapRow(parts, 1);
        // A received part opens in the same form as a required one.
        View edit = shown(home, AddNewPartsFragment.class).getView();
        settled(home);
        type(edit, R.id.EtShortDescription, "Piston ring set");
        pick(edit, R.id.SpUOM, 2);
        click(edit, R.id.save_btn);
        waitFor(() -> items(p, "parts").get(1).get("shortDescription").getAsString().equals("Piston ring set"));
        // Saving the edit keeps received true.
        assertTrue(items(p, "parts").get(1).get("received").getAsBoolean());
        partList(home, 2);
    }

    @Test
    public void partIsAdded() {
        // The total cost follows quantity and unit price as they are typed, and a unit of measure
        // is required to save.
        HomeActivity home = home("parter");
        JsonObject p = project("Mustang");
        int engine = component(p, "Engine", "1000", 0);
        component(p, "Pistons", "250", engine);

        View host = openTab(home, R.id.parts_btn);
        assertEquals("$0.00", text(shown(home, PartsFragment.class).getView(), R.id.cost));
        click(host, R.id.right_btn);
        View form = shown(home, AddNewPartsFragment.class).getView();
        settled(home);
        type(form, R.id.EtShortDescription, "Piston rings");
        type(form, R.id.EtQty, "4");
        // The $ prefix is accepted in the unit price; 4 × 38.75 gives $155.00.
        type(form, R.id.EtPricePerUnit, "$38.75");
        assertEquals("$155.00", text(form, R.id.EtTotalCost));
        // Changing both fields recomputes the total: 3 × 12.50 gives $37.50.
        type(form, R.id.EtQty, "3");
        type(form, R.id.EtPricePerUnit, "$12.50");
        assertEquals("$37.50", text(form, R.id.EtTotalCost));
        click(form, R.id.save_btn);
        confirm(home, "UOM missing.");
        // Position 2 of the unit list is Set, as the saved name shows.
        pick(form, R.id.SpUOM, 2);
        pick(form, R.id.SpComponent, 0);
        pick(form, R.id.SpSubComponent, 0);
        click(form, R.id.save_btn);
        // Two rows: the component header and the new part.
        RecyclerView parts = partList(home, 2);
        assertEquals("Piston rings", text(row(parts, 1), R.id.short_name));
        assertEquals("$37.50", text(row(parts, 1), R.id.price));
        assertEquals("$37.50", text(find(home, PartsFragment.class).getView(), R.id.cost));
        JsonObject saved = items(p, "parts").get(0);
        // totalCost is stored as the number 37.5.
        assertEquals(37.5, saved.get("totalCost").getAsDouble(), 0.001);
        assertEquals("Set", saved.getAsJsonObject("unitOfMeasure").get("name").getAsString());
        assertEquals("Pistons", saved.getAsJsonObject("component").get("name").getAsString());
    }

    @Test
    public void partIsDeleted() {
        // A part is deleted from its editor, after which the list, the server and the cost are all
        // empty.
        HomeActivity home = home("unparter");
        JsonObject p = project("Mustang");
        int engine = component(p, "Engine", "1000", 0);
        part(p, "Plug", "2", "30", component(p, "Pistons", "250", engine));
        openTab(home, R.id.parts_btn);
        tapRow(partList(home, 2), 1);
        View edit = shown(home, AddNewPartsFragment.class).getView();
        settled(home);
        assertEquals("Plug", text(edit, R.id.EtShortDescription));
        click(edit, R.id.BtnDelete);
        // cancel_button here confirms the delete.
        click(buttonsDialog(home), R.id.cancel_button);
        confirm(home, "Part delete successfully.");
        partList(home, 0);
        assertTrue(items(p, "parts").isEmpty());
        assertEquals("$0.00", text(find(home, PartsFragment.class).getView(), R.id.cost));
    }

    /** A part of the sub-component, made straight on the server. */
    private void part(JsonObject project, String name, String quantity, String unitPrice, int sub) {
        // Quantity and unit price are sent as strings, and no total cost is sent.
        call("POST", "projects/" + project.get("id").getAsInt() + "/parts", "{\"shortDescription\":\"" + name + "\",\"quantity\":\"" + quantity
                + "\",\"unitPrice\":\"" + unitPrice + "\",\"component\":{\"id\":" + sub + "}}", token());
    }

    /** The parts tab's list once the tab is back and shows that many rows (sections and parts). */
    private static RecyclerView partList(HomeActivity home, int shown) {
        // Same waits as taskList, on the parts tab; its list uses the task_recycler_view id.
        waitFor(() -> find(home, AddNewPartsFragment.class) == null && find(home, PartsFragment.class) != null);
        RecyclerView list = find(home, PartsFragment.class).getView().findViewById(R.id.task_recycler_view);
        waitFor(() -> count(list) == shown);
        settled(home);
        return list;
    }

    // ---- invoices ----

    @Test
    public void invoicesListedByVendorWithNetTotal() {
        // Invoices are grouped under a header per vendor, and the tab total adds their net costs:
        // 50 + 105 + 20.25 gives $175.25.
        HomeActivity home = home("ledger");
        JsonObject p = project("Mustang");
        int bolt = vendor("Bolt Supply");
        int acme = vendor("Acme Parts");
        invoice(p, "PO-1", "50", bolt);
        invoice(p, "PO-2", "105", acme);
        invoice(p, "PO-3", "20.25", bolt);
        openTab(home, R.id.invoice_btn);
        RecyclerView invoices = invoiceList(home, 5);
        // The vendor made second heads the list, so the headers do not follow the order of
        // creation.
        assertEquals("Acme Parts", text(row(invoices, 0), R.id.time_date));
        assertEquals("PO-2", text(row(invoices, 1), R.id.invoice_name));
        assertEquals("$105.00", text(row(invoices, 1), R.id.invoice_net_cost));
        assertEquals("03/14/2021", text(row(invoices, 1), R.id.incoive_order_placed));
        assertEquals("Bolt Supply", text(row(invoices, 2), R.id.time_date));
        assertEquals("PO-1", text(row(invoices, 3), R.id.invoice_name));
        // Both invoices of one vendor sit under its single header.
        assertEquals("PO-3", text(row(invoices, 4), R.id.invoice_name));
        View tab = find(home, InvoiceFragment.class).getView();
        waitFor(() -> text(tab, R.id.cost_invoice).equals("$175.25"));
    }

    @Test
    public void invoiceIsCalculatedAndAdded() {
        // The calculate button checks required fields, then derives amount, markup and net from
        // the typed figures.
        HomeActivity home = home("invoicer");
        JsonObject p = project("Mustang");
        vendor("Acme Parts");

        View host = openTab(home, R.id.invoice_btn);
        assertEquals("$0.00", text(shown(home, InvoiceFragment.class).getView(), R.id.cost_invoice));
        click(host, R.id.right_btn);
        View form = shown(home, AddNewInvoiceFragment.class).getView();
        settled(home);
        assertEquals("Acme Parts", shownValue(form, R.id.SpVendor));
        type(form, R.id.EtPartCost, "100");
        type(form, R.id.EtVendorDiscount, "20");
        type(form, R.id.EtTaxes, "8");
        type(form, R.id.EtShipping, "12");
        type(form, R.id.EtDeduction, "5");
        click(form, R.id.btn_cal);
        // Calculating needs an order number first.
        confirm(home, "Order number missing.");
        type(form, R.id.EtOrderNumber, "PO-17");
        date(form, R.id.EtOrderPlacedDate, 2021, 3, 14);
        // Parts cost as an opened invoice shows it, and Deductions left empty.
        type(form, R.id.EtPartCost, "$1,200.00");
        type(form, R.id.EtDeduction, "");
        click(form, R.id.btn_cal);
        // Parts of $1,200.00 are read despite the $ and the comma, and empty Deductions count as
        // 0: amount 1200 + 8 + 12 - 20 = 1200, markup 120, net 1200 - 0 + 120 = 1320, printed as a
        // plain double.
        assertEquals("$1320.0", text(form, R.id.EtNetInvoiceCost));
        type(form, R.id.EtPartCost, "100");
        type(form, R.id.EtDeduction, "5");
        click(form, R.id.btn_cal);
        // Amount = parts + tax + shipping - discount; markup = the project's 10% of it; net = amount - deductions + markup.
        assertEquals("$100.0", text(form, R.id.EtInvoiceAmount));
        // For these figures: 100 + 8 + 12 - 20 = 100, 10% of 100 is 10, and 100 - 5 + 10 = 105.
        assertEquals("$10.0", text(form, R.id.EtPartMarkup));
        assertEquals("$105.0", text(form, R.id.EtNetInvoiceCost));
        click(form, R.id.BtnSave);

        // Two rows: the vendor header and the new invoice.
        RecyclerView invoices = invoiceList(home, 2);
        assertEquals("PO-17", text(row(invoices, 1), R.id.invoice_name));
        assertEquals("03/14/2021", text(row(invoices, 1), R.id.incoive_order_placed));
        View tab = find(home, InvoiceFragment.class).getView();
        // The tab total shows two decimals, unlike the form's fields.
        waitFor(() -> text(tab, R.id.cost_invoice).equals("$105.00"));
        JsonObject saved = items(p, "invoices").get(0);
        assertEquals(100.0, saved.get("invoiceAmount").getAsDouble(), 0.001);
        assertEquals(10.0, saved.get("partsMarkupCalculated").getAsDouble(), 0.001);
        assertEquals(105.0, saved.get("netInvoiceCost").getAsDouble(), 0.001);
        assertEquals("Acme Parts", saved.getAsJsonObject("vendor").get("name").getAsString());
    }

    @Test
    public void invoiceIsDeleted() {
        // An invoice is deleted from its editor, which opens showing its order number and vendor.
        HomeActivity home = home("uninvoicer");
        JsonObject p = project("Mustang");
        invoice(p, "PO-17", "105", vendor("Acme Parts"));
        openTab(home, R.id.invoice_btn);
        tapRow(invoiceList(home, 2), 1);
        View edit = shown(home, AddNewInvoiceFragment.class).getView();
        settled(home);
        assertEquals("PO-17", text(edit, R.id.EtOrderNumber));
        assertEquals("Acme Parts", shownValue(edit, R.id.SpVendor));
        click(edit, R.id.btn_delete);
        Dialog sure = buttonsDialog(home);
        assertEquals("Are you sure you want to delete this invoice? This action CANNOT be undone.", text(sure, R.id.msg));
        // cancel_button goes ahead with the delete here as well.
        click(sure, R.id.cancel_button);
        confirm(home, "Invoice delete successfully.");
        invoiceList(home, 0);
        assertTrue(items(p, "invoices").isEmpty());
        View tab = find(home, InvoiceFragment.class).getView();
        waitFor(() -> text(tab, R.id.cost_invoice).equals("$0.00"));
    }

    @Test
    public void invoiceWithoutVendorsOffersToAddOne() {
        // With no vendors, the selector is empty and calculating is refused; picking its only
        // entry opens the vendor form, and the saved vendor comes back selected.
        HomeActivity home = home("firstbuyer");
        project("Mustang");
        View host = openTab(home, R.id.invoice_btn);
        click(host, R.id.right_btn);
        View form = shown(home, AddNewInvoiceFragment.class).getView();
        settled(home);
        assertEquals("", shownValue(form, R.id.SpVendor));
        click(form, R.id.btn_cal);
        confirm(home, "Vendor missing.");

        // Position 0 is the entry that opens the vendor form.
        pick(form, R.id.SpVendor, 0);
        View vendor = shown(home, CreateVonderFragment.class).getView();
        type(vendor, R.id.EtVendorName, "Acme Parts");
        type(vendor, R.id.EtEmail, "sales@acme.com");
        type(vendor, R.id.EtDiscountRate, "5%");
        type(vendor, R.id.EtTexRate, "8.25%");
        click(vendor, R.id.BtnSave);
        waitFor(() -> find(home, CreateVonderFragment.class) == null);
        settled(home);
        // Back on the invoice, the new vendor is listed and chosen.
        waitFor(() -> shownValue(form, R.id.SpVendor).equals("Acme Parts"));
        // Exactly one vendor is listed after the form closes.
        assertEquals(1, ((customspinner) form.findViewById(R.id.SpVendor)).spinner.getAdapter().getCount());
    }

    /** A vendor, made straight on the server; returns its id. */
    private int vendor(String name) {
        // Only a name is sent; the invoice tests need nothing more of a vendor.
        return call("POST", "vendors", "{\"name\":\"" + name + "\"}", token()).get("id").getAsInt();
    }

    /** An invoice of the vendor, made straight on the server. */
    private void invoice(JsonObject project, String orderNumber, String netCost, int vendor) {
        // The net cost is sent as a string, and the tab total adds these values.
        call("POST", "projects/" + project.get("id").getAsInt() + "/invoices", "{\"orderNumber\":\"" + orderNumber
                + "\",\"orderPlaced\":\"2021-03-14T10:00:00.756Z\",\"netInvoiceCost\":\"" + netCost + "\",\"vendor\":{\"id\":" + vendor + "}}", token());
    }

    /** The invoice tab's list once the tab is back and shows that many rows (vendors and invoices). */
    private static RecyclerView invoiceList(HomeActivity home, int shown) {
        // Same waits as taskList, on the invoice tab's list.
        waitFor(() -> find(home, AddNewInvoiceFragment.class) == null && find(home, InvoiceFragment.class) != null);
        RecyclerView list = find(home, InvoiceFragment.class).getView().findViewById(R.id.invoice_recycler_view);
        waitFor(() -> count(list) == shown);
        settled(home);
        return list;
    }

    // ---- project notes ----

    @Test
    public void projectNotesNewestFirstWithoutCollectionOnlyNotes() {
        // Only notes marked for projects are listed, with the latest date first.
        HomeActivity home = home("reader");
        JsonObject p = project("Mustang");
        String notes = notesPath(p);
        // Not marked for projects, so this note is left out of the list.
        note(notes, "Show trophy", "2021-06-05", false, true);
        note(notes, "Paint code", "2021-03-14", true, true);
        // Only displayInProjects decides; this note is hidden from collections yet still listed.
        note(notes, "Engine number", "2021-05-01", true, false);
        openTab(home, R.id.notest_btn);
        RecyclerView list = noteList(home, 2);
        // The later-dated note comes first, though it was made last.
        assertEquals(Arrays.asList("Engine number", "Paint code"), rows(list, R.id.note_title));
        assertEquals(Arrays.asList("05/01/2021", "03/14/2021"), rows(list, R.id.note_date));
    }

    @Test
    public void projectNoteIsAddedAndEdited() {
        // A note needs a title; the source and class chosen are saved and come back when the note
        // is reopened.
        HomeActivity home = home("noter");
        JsonObject p = project("Mustang");
        String notes = notesPath(p);

        View host = openTab(home, R.id.notest_btn);
        noteList(home, 0);
        click(host, R.id.right_btn);
        View form = shown(home, AddNewNotesFragment.class).getView();
        settled(home);
        type(form, R.id.EtNote, "Raven black, code 1B");
        date(form, R.id.EtNoteDate, 2021, 3, 14);
        // Source position 1 is Magazine; class position 2 is Projects, which is saved as shown in
        // projects and not in collections.
        pick(form, R.id.SpNoteSource, 1);
        pick(form, R.id.SpNoteClass, 2);
        click(form, R.id.BtnSave);
        // The title-missing message, with the app's double space.
        confirm(home, "Note title  missing.");
        type(form, R.id.EtNoteTitle, "Paint code");
        click(form, R.id.BtnSave);
        RecyclerView list = noteList(home, 1);
        assertEquals("Paint code", text(row(list, 0), R.id.note_title));
        assertEquals("03/14/2021", text(row(list, 0), R.id.note_date));
        // Read back from the server by title.
        JsonObject saved = note(notes, "Paint code");
        assertEquals("Magazine", saved.getAsJsonObject("source").get("name").getAsString());
        assertTrue(saved.get("displayInProjects").getAsBoolean());
        assertFalse(saved.get("displayInCollections").getAsBoolean());

        // The note opens with its source and class, and keeps them when saved again.
        tapRow(list, 0);
        View edit = shown(home, AddNewNotesFragment.class).getView();
        settled(home);
        assertEquals("Paint code", text(edit, R.id.EtNoteTitle));
        assertEquals("Magazine", shownValue(edit, R.id.SpNoteSource));
        assertEquals("Projects", shownValue(edit, R.id.SpNoteClass));
        type(edit, R.id.EtNote, "Raven black, code 1B, two coats");
        click(edit, R.id.BtnSave);
        noteList(home, 1);
        saved = note(notes, "Paint code");
        assertEquals("Raven black, code 1B, two coats", saved.get("note").getAsString());
        assertEquals("Magazine", saved.getAsJsonObject("source").get("name").getAsString());
        // Saving again keeps the class choice, so the note is still hidden from collections.
        assertFalse(saved.get("displayInCollections").getAsBoolean());
    }

    @Test
    public void projectNoteIsDeleted() {
        // A note is deleted from its editor, and it is then gone from the list and the server.
        HomeActivity home = home("unnoter");
        JsonObject p = project("Mustang");
        String notes = notesPath(p);
        note(notes, "Paint code", "2021-03-14", true, true);
        openTab(home, R.id.notest_btn);
        tapRow(noteList(home, 1), 0);
        View edit = shown(home, AddNewNotesFragment.class).getView();
        settled(home);
        click(edit, R.id.BtnDelete);
        Dialog sure = buttonsDialog(home);
        assertEquals("Are you sure you want to delete this note? This action CANNOT be undone.", text(sure, R.id.msg));
        click(sure, R.id.cancel_button);
        confirm(home, "Note delete successfully.");
        noteList(home, 0);
        // note() returns null when no note has that title.
        assertNull(note(notes, "Paint code"));
    }

    /** The notes of the project's asset on the server. */
    private static String notesPath(JsonObject project) {
        // Notes belong to the project's asset id, not to the project id.
        return "archiveNotes/" + project.getAsJsonObject("asset").get("id").getAsInt();
    }

    /** A note of the asset, made straight on the server. */
    private void note(String path, String title, String date, boolean inProjects, boolean inCollections) {
        // Each note's body is its title followed by " noted", and its time of day is 10:00 UTC.
        call("POST", path, "{\"date\":\"" + date + "T10:00:00.756Z\",\"title\":\"" + title + "\",\"note\":\"" + title + " noted\","
                + "\"displayInProjects\":" + inProjects + ",\"displayInCollections\":" + inCollections + "}", token());
    }

    /** The note of that title on the server, or null. */
    private JsonObject note(String path, String title) {
        // The first note with the title wins; the titles in these tests are unique.
        for (JsonElement e : call("GET", path, null, token()).getAsJsonArray("success")) {
            if (e.getAsJsonObject().get("title").getAsString().equals(title)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The notes tab's list once the tab is back and shows that many notes. */
    private static RecyclerView noteList(HomeActivity home, int shown) {
        // Same waits as taskList, on the notes tab's list.
        waitFor(() -> find(home, AddNewNotesFragment.class) == null && find(home, NotesFragment.class) != null);
        RecyclerView list = find(home, NotesFragment.class).getView().findViewById(R.id.notes_recycler_view);
        waitFor(() -> count(list) == shown);
        settled(home);
        return list;
    }

    // ---- the tab image ----

    @Test
    public void tabImagePickedFromPhoneGalleryShowsOnTheTab() throws Exception {
        // A picture picked from the phone's gallery is shown on the tab's image without being
        // uploaded.
        HomeActivity home = home("framer");
        JsonObject p = project("Mustang");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "garage.png");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The Gallery provider answers every query with this path in its DATA column, so the app
        // reads the picture from that file.
        Gallery.path = file.getAbsolutePath();
        // Registers Gallery under the authority gallery, which matches the content address handed
        // back below.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        openTab(home, R.id.task_btn);
        View tab = shown(home, TaskFragment.class).getView();
        ImageView image = tab.findViewById(R.id.assets_image);
        assertNotNull(image.getDrawable());
        click(tab, R.id.camera_button);
        // Idles so the action sheet is shown before it is searched.
        idleFor(300);
        // The sheet's entry is found by its exact label under the activity's content view.
        View phoneGallery = withText(home.findViewById(android.R.id.content), "View Phone Gallery");
        assertNotNull(phoneGallery);
        phoneGallery.performClick();
        idleFor(300);
        // The request is a chooser whose pick intent sits in EXTRA_INTENT.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        Intent pick = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Delivered as if the chooser had returned the picked item's address.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        idleFor(100);

        // The picture replaces the foreground drawable with a background bitmap.
        assertNull(image.getDrawable());
        assertTrue(image.getBackground() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getBackground()).getBitmap();
        // The 40 × 30 picture is shown at 300 × 300, so it was resized rather than used as it
        // came.
        assertEquals(300, shown.getWidth());
        assertEquals(300, shown.getHeight());
        // The picture is read from the path the gallery gives for the picked item.
        assertEquals("content://gallery/images/1", Gallery.asked.toString());

        // Nothing is uploaded: the asset has no photo, and the tab's full view shows its placeholder.
        assertEquals(0, call("GET", "projects/" + p.get("id").getAsInt(), null, token()).getAsJsonObject("asset").getAsJsonArray("photos").size());
        // The full view opened from the tab's image shows the placeholder, since the asset has no
        // stored photo.
        image.performClick();
        View full = shown(home, ImageViewFragment.class).getView();
        assertEquals(View.VISIBLE, full.findViewById(R.id.DefaultImageContainer).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.IvPic).getVisibility());
        click(full, R.id.attribute_btn);
        View attributes = shown(home, ImagesAttributesFragment.class).getView();
        click(attributes, R.id.back_btn);
        waitFor(() -> find(home, ImagesAttributesFragment.class) == null);
        click(full, R.id.back_btn);
        waitFor(() -> find(home, ImageViewFragment.class) == null);
    }

    /** The view under root that shows that text (a button of the action sheet), or null. */
    private static View withText(View root, String text) {
        // Depth-first over children in order, so the first match in layout order is returned; only
        // an exact, case-sensitive match counts.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }


    // ---- reports by email ----

    @Test
    public void budgetReportIsEmailed() {
        // Each report test signs in under its own user name and passes the report button id its
        // tab uses, which is BtnReport on some tabs and btn_report on others.
        emailsReport("budgets", R.id.budget_btn, BudgetFragment.class, R.id.BtnReport);
    }

    @Test
    public void tasksReportIsEmailed() {
        emailsReport("tasklists", R.id.task_btn, TaskFragment.class, R.id.btn_report);
    }

    @Test
    public void timeReportIsEmailed() {
        emailsReport("timesheets", R.id.time_btn, TimeFragment.class, R.id.btn_report);
    }

    @Test
    public void partsReportIsEmailed() {
        emailsReport("partlists", R.id.parts_btn, PartsFragment.class, R.id.btn_report);
    }

    @Test
    public void invoicesReportIsEmailed() {
        emailsReport("ledgers", R.id.invoice_btn, InvoiceFragment.class, R.id.BtnReport);
    }

    /** Opens the project's tab, asks for its report and waits for the server's answer. */
    private void emailsReport(String username, int tabButton, Class<? extends Fragment> tab, int reportButton) {
        // The user name passed in differs for each report test.
        HomeActivity home = home(username);
        project("Mustang");
        openTab(home, tabButton);
        click(shown(home, tab).getView(), reportButton);
        // Success is judged only by the alert's message.
        confirm(home, "Report has been emailed to you.");
    }

    @Test
    public void reportOfProjectGoneFromServerAsksForData() {
        // The project is deleted on the server after its tab has opened, so the report has no data
        // to send.
        HomeActivity home = home("latecomer");
        JsonObject p = project("Mustang");
        openTab(home, R.id.parts_btn);
        call("DELETE", "projects/" + p.get("id").getAsInt(), null, token());
        click(shown(home, PartsFragment.class).getView(), R.id.btn_report);
        // The app answers with this message instead of the emailed one.
        assertEquals("Please enter data to create report.", dialogMessage(home));
    }
}
