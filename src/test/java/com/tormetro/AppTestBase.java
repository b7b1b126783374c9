package com.tormetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.activity.registration.Login;
import com.tormetro.activity.splash.Splash;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.fragments.project.ProjectFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.CreateNewAssetMainFragment;
import com.tormetro.fragments.collection_fragment.AddNewCollectionFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.subscriptionutils.AppSession;
import com.google.gson.JsonParser;
import com.tormetro.singleton_objects.URL;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app's screens under Robolectric against the stand-in server, started once per test
 * class on a free port of 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    /** The first values of the static fields that carry the app's state (screens, image loader) between tests. */
    private static Map<Field, Object> initialStatics;

    @Before
    public void startServer() throws Exception {
        if (server == null) server = StubServer.start(0);
        URL.baseurl = server.url();
        resetStatics(HomeActivity.class, AddNewCollectionFragment.class, CreateNewAssetForCollectionFragment.class, AppSession.class, Glide.class, Picasso.class);
        // As on a device, the public folders (Pictures, where the camera's shots go) lie in the shared storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
    }

    private static void resetStatics(Class<?>... classes) throws IllegalAccessException {
        boolean first = initialStatics == null;
        if (first) initialStatics = new HashMap<>();
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                if (first) initialStatics.put(f, f.get(null));
                else f.set(null, f.getType() == List.class ? new ArrayList<>() : initialStatics.get(f));
            }
        }
    }

    /** Signs up on the server, logs in from the start (Splash) and returns Home. */
    protected static HomeActivity home(String username) {
        register(username, "secret123", username + "@mail.com");
        Robolectric.buildActivity(Splash.class).setup();
        idleFor(2000);
        Login login = next(Login.class);
        type(login, R.id.username, username);
        type(login, R.id.password, "secret123");
        click(login, R.id.btn_login);
        return waitForNext(HomeActivity.class);
    }

    /** Taps an entry of Home's drawer. */
    protected static void drawerItem(HomeActivity home, int position) {
        RecyclerView list = home.findViewById(R.id.drawer_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The token that the app stored at login. */
    protected static String token() {
        return Prefs.getString(staticObjects.AUTHORIZATION_KEY, "");
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /**
     * Runs the main looper until the condition holds, as answers from the server arrive on it; the
     * looper's clock goes on a frame at a time meanwhile, so that layouts and draws happen.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the activity that the app started last, and checks its class. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the next started activity (the server's answer starts it). */
    protected static <T extends Activity> T waitForNext(Class<T> type) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(android.app.Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the app's alert dialog that the activity shows, waiting for it. */
    protected static String dialogMessage(FragmentActivity activity) {
        final TextView[] msg = new TextView[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    msg[0] = ((DialogFragment) f).getDialog().findViewById(R.id.msg);
                    if (msg[0] != null) return true;
                }
            }
            return false;
        });
        return msg[0].getText().toString();
    }

    /** The fragment of that type that the activity shows, waiting for it. */
    protected static <T extends Fragment> T shown(FragmentActivity home, Class<T> type) {
        waitFor(() -> find(home, type) != null);
        return find(home, type);
    }

    protected static <T extends Fragment> T find(FragmentActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.isVisible()) return type.cast(f);
        return null;
    }

    /** Presses OK on the alert that the screen shows. */
    protected static void ok(FragmentActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()
                    && ((DialogFragment) f).getDialog().findViewById(R.id.ok_button) != null) {
                click(((DialogFragment) f).getDialog(), R.id.ok_button);
            }
        }
    }

    /** Picks an item of the app's single-choice dialog and presses OK. */
    protected static void choose(int item) {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void select(View form, int id, int position) {
        ((customspinner) form.findViewById(id)).spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog fragment with three or two buttons that is showing. */
    protected static android.app.Dialog buttonsDialog(FragmentActivity home) {
        final android.app.Dialog[] found = new android.app.Dialog[1];
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()
                        && ((DialogFragment) f).getDialog().findViewById(R.id.cancel_button) != null) {
                    found[0] = ((DialogFragment) f).getDialog();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits until no progress dialog is up (a screen's chain of loads has ended). */
    protected static void settled(HomeActivity home) {
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProgressDialog && ((ProgressDialog) f).getDialog() != null && ((ProgressDialog) f).getDialog().isShowing()) return false;
            }
            return true;
        });
    }

    /** Picks an item of the form's drop-down as a user does (the list opens, the item is tapped). */
    protected static void pick(View form, int id, int position) {
        ((customspinner) form.findViewById(id)).TvShowSpinner.performClick();
        select(form, id, position);
    }

    /** Taps the date field and sets the date in its picker. */
    protected static void date(View form, int id, int year, int month, int day) {
        click(form, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
    }

    /** Shows the project screen's main form and waits for its loads. */
    protected static View mainForm(HomeActivity home) {
        View form = shown(home, CreateNewAssetMainFragment.class).getView();
        waitFor(() -> ((customspinner) form.findViewById(R.id.SpStatus)).spinner.getAdapter() != null);
        settled(home);
        return form;
    }

    /** Opens Projects from Home and waits for the grid to show that many projects. */
    protected static RecyclerView projectGrid(HomeActivity home, int shown) {
        click(home, R.id.project);
        RecyclerView grid = shown(home, ProjectFragment.class).getView().findViewById(R.id.recyler_view);
        waitFor(() -> count(grid) == shown);
        settled(home);
        return grid;
    }

    /** A collection made straight on the server. */
    protected static JsonObject collection(String shortName) {
        return call("POST", "collections", "{\"shortName\":\"" + shortName + "\",\"longName\":\"" + shortName + " long\",\"description\":\"d\"}", token());
    }

    /** An asset of the collection, made straight on the server. */
    protected static JsonObject asset(JsonObject collection, String shortName) {
        return call("POST", "collections/" + collection.get("id").getAsInt() + "/assets",
                "{\"shortName\":\"" + shortName + "\",\"longName\":\"" + shortName + " long\",\"description\":\"\",\"hours\":\"\",\"recordedMileage\":\"\","
                        + "\"assetType\":{\"id\":1,\"name\":\"Automobile\"},\"assetStatus\":{\"id\":1,\"name\":\"Original\"}}", token());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The texts of that view in each row of the list. */
    protected static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count(list); i++) texts.add(text(list.findViewHolderForAdapterPosition(i).itemView, id));
        return texts;
    }

    /** Registers an account straight on the server, as a test's setup. */
    protected static void register(String username, String password, String email) {
        call("POST", "register", "{\"username\":\"" + username + "\",\"password\":\"" + password + "\",\"email\":\"" + email + "\"}", null);
    }

    /** A call straight to the server; returns the body parsed as JSON. */
    protected static JsonObject call(String method, String path, String body, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new java.net.URL(server.url() + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("Authorization", token);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            if (status >= 300) throw new AssertionError(method + " " + path + ": " + status);
            try (InputStream in = c.getInputStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : null;
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
