/*
 * Robolectric tests that drive the home screen the way a user would and check the outcome both on
 * screen and on the test server through call(). They cover secondary users, vendors, the own
 * profile with its photo and password, and the plans screen with its purchases. Setup that is not
 * under test goes straight to the server, then the list screens are polled with waitFor until the
 * server's data shows up. Purchases run against FakePlay, which is bound in place of the billing
 * service. FakePlay records the product it is asked to sell, and approve() later answers the buy
 * screen with that product.
 */
package com.tormetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.activity.SubscriptionActivity;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.fragments.add_new_user.AddNewUserFragment;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.fragments.add_new_vonder.AddNewVonderFragment;
import com.tormetro.fragments.add_new_vonder.CreateVonderFragment;
import com.tormetro.fragments.collection_fragment.CollectionFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.fragments.photogallery.AssetImageGalleryFragment;
import com.tormetro.fragments.setting_fragment.ChangePassword;
import com.tormetro.fragments.setting_fragment.SettingFregment;
import com.tormetro.models.RestoSubscription;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.subscriptionutils.AppSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Secondary users, vendors, the own profile with its photo and the password, the plans
 * and their purchase.
 */
public class AccountsTest extends AppTestBase {

    // ---- helpers ----

    /** The texts of one view in each row of the list, in the order shown. */
    private static List<String> rows(View screen, int textId) {
        // Reads position 0 up to the adapter's count, so every row must already be laid out. A row
        // with no view holder gives null here and throws, which is why callers first wait until
        // the list has the size they expect.
        RecyclerView list = screen.findViewById(R.id.recyler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        return texts;
    }

    /**
     * The pause after the click gives the row's handler time to open its editor before the caller
     * looks for it.
     */
    private static void tapRow(View screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyler_view);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleFor(100);
    }


    /**
     * Creates the user directly on the server, with a fixed address and rates, so a test can start
     * from an existing record without filling in the form. The names are pasted into the JSON as
     * they are, so they must not contain quotes or backslashes.
     */
    private static JsonObject secondaryUser(String first, String last) {
        return call("POST", "secondaryUsers", "{\"firstName\":\"" + first + "\",\"lastName\":\"" + last + "\",\"email\":\"\","
                + "\"address1\":\"1 Main St\",\"city\":\"Austin\",\"state\":\"TEXAS\",\"zip\":\"73301\",\"country\":\"United States\","
                + "\"notificationFrequency\":\"WEEKLY\",\"billRate\":\"40\",\"costRate\":\"30\"}", token());
    }

    /**
     * Takes element 0 of the server's "success" array, so the list must not be empty or the get
     * throws.
     */
    private static JsonObject firstOf(String path) {
        return call("GET", path, null, token()).getAsJsonArray("success").get(0).getAsJsonObject();
    }

    /**
     * The number of records the server lists at that path, read fresh on each call so it can be
     * polled inside waitFor.
     */
    private static int count(String path) {
        return call("GET", path, null, token()).getAsJsonArray("success").size();
    }

    /** A picture file, as a camera or the gallery leaves it. */
    private static void picture(File file) throws Exception {
        // A 40 by 30 solid red PNG. The parent folders are created first because the camera path
        // may point into a folder that does not exist yet. The quality value of 100 has no effect,
        // since PNG is lossless.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }



    /** Answers the activity's last request for a result (the gallery or the camera) with OK. */
    private static void answer(HomeActivity home, Intent data) {
        // The next pending request is taken from the shadow, and the result goes back with that
        // request's own intent so the activity matches it to the code it used.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull("nothing was asked for", request);
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, data);
        // Idling the main looper lets the activity's result handling, such as starting the upload,
        // run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Granted together because the photo flow asks for camera and storage access in a single
     * request.
     */
    private static final String[] PHOTO_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    // ---- secondary users ----

    @Test
    public void usersAreAddedListedByLastNameAndEdited() {
        // Drawer entry 2 opens the secondary users list. An empty list shows "No Record Found" as
        // its title.
        HomeActivity home = home("boss");
        drawerItem(home, 2);
        View users = shown(home, AddNewUserFragment.class).getView();
        waitFor(() -> text(users, R.id.TvUserListTitle).equals("No Record Found"));

        click(users, R.id.add_user);
        View form = shown(home, CreateUserFragment.class).getView();
        type(form, R.id.EtFirstName, "Zoe");
        type(form, R.id.EtAddress, "1 Main St");
        type(form, R.id.EtCity, "Austin");
        type(form, R.id.EtZipCode, "73301");
        // The first save has no last name on purpose, so the validation dialog appears and nothing
        // is sent. After the name is added, the second save goes through.
        click(form, R.id.BtnSave);
        assertEquals("Last Name missing.", dialogMessage(home));
        ok(home);
        type(form, R.id.EtLastName, "Young");
        click(form, R.id.BtnSave);
        assertEquals("Profile saved successfully.", dialogMessage(home));
        ok(home);
        waitFor(() -> count("secondaryUsers") == 1);

        click(users, R.id.add_user);
        View second = shown(home, CreateUserFragment.class).getView();
        type(second, R.id.EtFirstName, "Al");
        type(second, R.id.EtLastName, "Adams");
        type(second, R.id.EtAddress, "2 Elm St");
        type(second, R.id.EtCity, "Boston");
        type(second, R.id.EtZipCode, "02101");
        click(second, R.id.BtnSave);
        assertEquals("Profile saved successfully.", dialogMessage(home));
        ok(home);
        waitFor(() -> rows(users, R.id.TvUserName).size() == 2);
        // Al Adams was added after Zoe Young but comes first, so the list is ordered by last name.
        // Row 1 is therefore Zoe Young, the user edited below.
        assertEquals(List.of("Al Adams", "Zoe Young"), rows(users, R.id.TvUserName));
        assertEquals("Users Listing", text(users, R.id.TvUserListTitle));

        tapRow(users, 1);
        View edit = shown(home, CreateUserFragment.class).getView();
        assertEquals("Austin", text(edit, R.id.EtCity));
        type(edit, R.id.EtCity, "Dallas");
        click(edit, R.id.BtnSave);
        assertEquals("Profile saved successfully.", dialogMessage(home));
        ok(home);
        waitFor(() -> call("GET", "secondaryUsers", null, token()).getAsJsonArray("success").toString().contains("Dallas"));
        // The count stays at 2, so saving an opened user updates that record and does not add a
        // new one.
        assertEquals(2, count("secondaryUsers"));
    }

    @Test
    public void userPhotoIsPickedFromTheGalleryAndSaved() throws Exception {
        // The user is created on the server before the list opens, so the list shows that single
        // row once it loads.
        HomeActivity home = home("photographer");
        secondaryUser("Ann", "Bell");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        picture(file);
        // Gallery.path points at the written file, and Gallery is set up under the "gallery"
        // authority, which the content URI answered below names.
        Gallery.path = file.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHOTO_PERMISSIONS);

        drawerItem(home, 2);
        View users = shown(home, AddNewUserFragment.class).getView();
        waitFor(() -> rows(users, R.id.TvUserName).size() == 1);
        tapRow(users, 0);
        View form = shown(home, CreateUserFragment.class).getView();
        click(form, R.id.profile_img);
        // choose(2) picks the entry of the photo menu that leads to the gallery request answered
        // next.
        choose(2);
        answer(home, new Intent().setData(Uri.parse("content://gallery/images/1")));
        // Polls until the server's user carries a photo object, because the upload runs after the
        // picker's answer has been handled.
        waitFor(() -> firstOf("secondaryUsers").get("photo") instanceof JsonObject);
        int photo = firstOf("secondaryUsers").getAsJsonObject("photo").get("id").getAsInt();
        assertEquals("Bell", firstOf("secondaryUsers").get("lastName").getAsString());
        assertTrue(downloaded(photo) > 0);
    }

    /** The size of the photo's uploaded image. */
    private static int downloaded(int photo) {
        // Fetches the full image (thumbnail=false) with the session token and counts its bytes. A
        // count above zero shows that image data reached the server.
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + "photos/" + photo + "/download?thumbnail=false").openConnection();
            c.setRequestProperty("Authorization", token());
            try (java.io.InputStream in = c.getInputStream()) {
                return in.readAllBytes().length;
            }
        } catch (java.io.IOException e) {
            // Wrapped unchecked so the method can be called from lambdas and from tests that
            // declare no IOException.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void userIsDeletedAfterConfirmation() {
        // The user is created through the server, so the form opens already filled in and shows
        // its delete button.
        HomeActivity home = home("pruner");
        secondaryUser("Ann", "Bell");
        drawerItem(home, 2);
        View users = shown(home, AddNewUserFragment.class).getView();
        waitFor(() -> rows(users, R.id.TvUserName).size() == 1);
        tapRow(users, 0);
        View form = shown(home, CreateUserFragment.class).getView();
        click(form, R.id.BtnDelete);
        Dialog confirm = buttonsDialog(home);
        assertEquals("Are you sure you want to delete this secondryUser? This action CANNOT be undone.",
                ((TextView) confirm.findViewById(R.id.msg)).getText().toString());
        // On this confirmation dialog, cancel_button is the button that goes ahead with the
        // delete, as the success message that follows shows.
        click(confirm, R.id.cancel_button);
        assertEquals("User delete successfully.", dialogMessage(home));
        ok(home);
        waitFor(() -> text(users, R.id.TvUserListTitle).equals("No Record Found"));
        assertEquals(0, count("secondaryUsers"));
    }

    // ---- vendors ----

    private static void vendorForm(View form, String name, String email) {
        // The discount and tax fields take percent text such as "8.25%". The email may be empty:
        // the Acme vendor saves without one.
        type(form, R.id.EtVendorName, name);
        type(form, R.id.EtEmail, email);
        type(form, R.id.EtDiscountRate, "5%");
        type(form, R.id.EtTexRate, "8.25%");
    }

    @Test
    public void vendorsAreAddedListedByNameAndEdited() {
        HomeActivity home = home("buyer");
        drawerItem(home, 3);
        View vendors = shown(home, AddNewVonderFragment.class).getView();
        click(vendors, R.id.add_vonder);
        View form = shown(home, CreateVonderFragment.class).getView();
        vendorForm(form, "Zenith Parts", "sales@zenith");
        click(form, R.id.BtnSave);
        assertEquals("Incorrect email format. Please provide a valid email address.", dialogMessage(home));
        ok(home);
        type(form, R.id.EtEmail, "sales@zenith.com");
        type(form, R.id.EtWebSite, "zenith.com");
        click(form, R.id.BtnSave);
        waitFor(() -> count("vendors") == 1);

        // Waiting for the editor to close makes sure that shown() below finds the new, empty form
        // and not the one just saved.
        waitFor(() -> find(home, CreateVonderFragment.class) == null);
        click(vendors, R.id.add_vonder);
        View other = shown(home, CreateVonderFragment.class).getView();
        vendorForm(other, "Acme Supply", "");
        click(other, R.id.BtnSave);
        waitFor(() -> rows(vendors, R.id.TvVendorName).size() == 2);
        // Acme Supply comes before Zenith Parts although it was added later, so vendors are
        // ordered by name. Row 1 is Zenith, the vendor edited next.
        assertEquals(List.of("Acme Supply", "Zenith Parts"), rows(vendors, R.id.TvVendorName));
        assertEquals("Vendors Listing", text(vendors, R.id.TvVendorListTitle));

        tapRow(vendors, 1);
        View edit = shown(home, CreateVonderFragment.class).getView();
        assertEquals("sales@zenith.com", text(edit, R.id.EtEmail));
        assertEquals("8.25%", text(edit, R.id.EtTexRate));
        type(edit, R.id.EtVendorName, "Zenith Motor Parts");
        click(edit, R.id.BtnSave);
        // After the rename, the name order still holds and the count shows the record was updated,
        // not duplicated.
        waitFor(() -> rows(vendors, R.id.TvVendorName).equals(List.of("Acme Supply", "Zenith Motor Parts")));
        assertEquals(2, count("vendors"));
    }

    @Test
    public void vendorDiscountTypedKeyByKeyIsShownAndSavedAsARate() {
        HomeActivity home = home("discounter");
        drawerItem(home, 3);
        click(shown(home, AddNewVonderFragment.class).getView(), R.id.add_vonder);
        View form = shown(home, CreateVonderFragment.class).getView();
        vendorForm(form, "Acme Supply", "");
        EditText discount = form.findViewById(R.id.EtDiscountRate);
        // Clears the "5%" left by vendorForm so the keys below start from an empty field. The
        // focus comes first, as it would when a user types.
        discount.setText("");
        discount.requestFocus();
        // Each key is appended on its own so the field's text handling runs per key, the way it
        // does for typing.
        for (String key : new String[]{"5", "0", "0"}) discount.getText().append(key);
        assertEquals("5.00%", text(form, R.id.EtDiscountRate));
        click(form, R.id.BtnSave);
        waitFor(() -> count("vendors") == 1);
        // The keys 5, 0, 0 show as "5.00%", and the server stores 5.0 rather than 500, so the
        // shown rate and not the raw digits is what gets saved.
        assertEquals(5.0, firstOf("vendors").get("discountRate").getAsDouble(), 0);
    }

    @Test
    public void vendorDeleteReportsAFailedDelete() {
        HomeActivity home = home("closer");
        // Both vendors are created on the server, and Acme's id is kept so it can be removed later
        // without going through the app.
        JsonObject acme = call("POST", "vendors", "{\"name\":\"Acme\",\"discountRate\":\"5\",\"salesTaxRate\":\"8\",\"state\":\"TEXAS\",\"country\":\"United States\"}", token());
        call("POST", "vendors", "{\"name\":\"Bolt\",\"discountRate\":\"5\",\"salesTaxRate\":\"8\",\"state\":\"TEXAS\",\"country\":\"United States\"}", token());
        drawerItem(home, 3);
        View vendors = shown(home, AddNewVonderFragment.class).getView();
        waitFor(() -> rows(vendors, R.id.TvVendorName).size() == 2);

        // Sorted by name, row 1 is Bolt, so Bolt is the vendor removed through the app.
        tapRow(vendors, 1);
        click(shown(home, CreateVonderFragment.class).getView(), R.id.BtnDelete);
        click(buttonsDialog(home), R.id.cancel_button);
        assertEquals("Vendor delete successfully.", dialogMessage(home));
        ok(home);
        waitFor(() -> rows(vendors, R.id.TvVendorName).equals(List.of("Acme")));

        // Acme is gone from the server meanwhile: its delete fails, and the app shows the error.
        tapRow(vendors, 0);
        View form = shown(home, CreateVonderFragment.class).getView();
        // The record is deleted after its form opened, so the app still holds Acme while the
        // server no longer has it.
        call("DELETE", "vendors/" + acme.get("id").getAsInt(), null, token());
        click(form, R.id.BtnDelete);
        click(buttonsDialog(home), R.id.cancel_button);
        assertEquals("Please enter data to create report.", dialogMessage(home));
        ok(home);
        // On the failed delete the editor stays open, unlike after a successful delete.
        assertNotNull(find(home, CreateVonderFragment.class));
    }

    // ---- the own profile, its photo and the password ----

    /** Opens Settings and waits until the profile is fetched again. */
    private static View settings(HomeActivity home) {
        // The wait ends once no fragment tagged "progress" is left, which is how this helper tells
        // that the fetch on opening has finished.
        click(home, R.id.settings_btn);
        View form = shown(home, SettingFregment.class).getView();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("progress") == null);
        return form;
    }

    @Test
    public void settingsLoadTheProfileAndSaveAnEdit() {
        // A PUT to the empty path changes the signed-in user's own profile, so the values differ
        // from what the app held before Settings opened.
        HomeActivity home = home("owner");
        // The profile as edited elsewhere: Settings fetches it again when it opens.
        call("PUT", "", "{\"firstName\":\"Olga\",\"lastName\":\"Owens\",\"address1\":\"9 Oak Rd\",\"city\":\"Reno\","
                + "\"zip\":\"89501\",\"country\":\"USA\",\"billRate\":\"1250.5\"}", token());
        View form = settings(home);
        waitFor(() -> text(form, R.id.EtFirstName).equals("Olga"));
        assertEquals("Owens", text(form, R.id.EtLastName));
        assertEquals("Reno", text(form, R.id.EtCity));
        // The stored bill rate 1250.5 is shown formatted as "$1,250.50".
        assertEquals("$1,250.50", text(form, R.id.bill_rate));
        assertEquals("FREE", ((com.tormetro.custom_ui.customspinner) form.findViewById(R.id.SpUerType)).GetSelectedValue());

        type(form, R.id.EtCity, "Carson City");
        click(form, R.id.BtnSave);
        Dialog confirm = buttonsDialog(home);
        assertEquals("Are you sure you wish to save changes to your profile?", ((TextView) confirm.findViewById(R.id.msg)).getText().toString());
        // The save goes through only after the confirmation, and ok_button is its confirming
        // button.
        click(confirm, R.id.ok_button);
        assertEquals("Profile updated successfully.", dialogMessage(home));
        ok(home);
        assertEquals("Carson City", call("GET", "", null, token()).get("city").getAsString());
        // The first name the PUT set is still there, so the app sends the whole form and not only
        // the edited field.
        assertEquals("Olga", call("GET", "", null, token()).get("firstName").getAsString());
    }

    @Test
    public void leavingSettingsSavesTheEditsOnceBothNamesAreThere() {
        // Leaving Settings, by Back or by tapping its button again, runs the same check as a save.
        // Without a last name the screen stays open with an error.
        HomeActivity home = home("leaver");
        View form = settings(home);
        type(form, R.id.EtFirstName, "Lee");
        home.onBackPressed();
        assertEquals("Last name missing.", dialogMessage(home));
        ok(home);
        assertNotNull(find(home, SettingFregment.class));

        type(form, R.id.EtLastName, "Long");
        home.onBackPressed();
        // With both names filled in, Back closes Settings and saves. The server is polled because
        // the save finishes after the screen has gone.
        waitFor(() -> find(home, SettingFregment.class) == null);
        waitFor(() -> new JsonPrimitive("Long").equals(call("GET", "", null, token()).get("lastName")));
        assertEquals("Lee", call("GET", "", null, token()).get("firstName").getAsString());

        // Tapping the settings button again on Settings checks and saves the edits the same way.
        View again = settings(home);
        // An empty last name blocks the settings button the same way it blocks Back.
        type(again, R.id.EtLastName, "");
        click(home, R.id.settings_btn);
        assertEquals("Last name missing.", dialogMessage(home));
        ok(home);
        type(again, R.id.EtLastName, "Lang");
        click(home, R.id.settings_btn);
        waitFor(() -> new JsonPrimitive("Lang").equals(call("GET", "", null, token()).get("lastName")));
    }

    @Test
    public void profilePhotoIsTakenOnceCameraIsAllowed() throws Exception {
        // The capture intent is registered with a resolvable activity so the app finds a camera to
        // launch. The MediaStore authority is served by Gallery for any lookups during capture.
        HomeActivity home = home("smiler");
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The PUT's reply gives the birth date as a number, which is compared as it is after the
        // photo is saved.
        long born = call("PUT", "", "{\"firstName\":\"Sam\",\"lastName\":\"Smiles\",\"notificationFrequency\":\"WEEKLY\",\"birthDate\":\"1975-11-30\"}", token()).get("birthDate").getAsLong();
        View form = settings(home);

        click(form, R.id.profile_img);
        // choose(1) takes the camera entry. No permissions are granted yet, so a permission
        // request is made instead of opening the camera.
        choose(1);
        // The permissions are asked for on Home; once granted there, the camera opens.
        assertEquals(1002, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHOTO_PERMISSIONS);
        // The request code passed back must equal the one just checked, so that Home sends the
        // grant on to the photo flow.
        home.onRequestPermissionsResult(1002, PHOTO_PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The picture is written at the path the app chose for the camera's output, and the empty
        // result intent below carries no data, as a camera that writes to a file does.
        picture(new File(AssetImageGalleryFragment.mCurrentPhotoPathCompre));
        answer(home, new Intent());

        waitFor(() -> call("GET", "", null, token()).get("photo") instanceof JsonObject);
        int photo = call("GET", "", null, token()).getAsJsonObject("photo").get("id").getAsInt();
        assertTrue(downloaded(photo) > 0);
        // The photo's save keeps the profile's frequency and birthday.
        assertEquals("WEEKLY", call("GET", "", null, token()).get("notificationFrequency").getAsString());
        // The birth date read back must equal the value from before, so the save for the photo
        // keeps the other profile fields.
        assertEquals(born, call("GET", "", null, token()).get("birthDate").getAsLong());
    }

    @Test
    public void passwordIsChangedOnlyWithTheOldOne() {
        HomeActivity home = home("keeper");
        View form = settings(home);
        // Unsaved edits of the profile are saved on the way.
        type(form, R.id.EtFirstName, "Kim");
        type(form, R.id.EtLastName, "Keeper");
        click(form, R.id.btn_change_password);
        View change = shown(home, ChangePassword.class).getView();
        waitFor(() -> new JsonPrimitive("Keeper").equals(call("GET", "", null, token()).get("lastName")));
        type(change, R.id.EtCurrentPassword, "secret124");
        type(change, R.id.EtNewPassword, "newsecret1");
        type(change, R.id.EtRe_typ_password, "newsecret1");
        click(change, R.id.BtnChangePassword);
        // The current password is checked: a wrong one is refused before any change is made.
        assertEquals("Old password does not match.", dialogMessage(home));
        ok(home);

        type(change, R.id.EtCurrentPassword, "secret123");
        click(change, R.id.BtnChangePassword);
        assertEquals("Password has been successfully updated.", dialogMessage(home));
        ok(home);
        // A sign-in with the new password through the server follows the change, before the next
        // checks.
        call("POST", "login", "{\"username\":\"keeper\",\"password\":\"newsecret1\"}", null);
        // The device keeps no password in plain text.
        assertFalse(Prefs.getString(staticObjects.PASSWORD_KEY, "").contains("secret"));
        // The next change uses newsecret1 as the current password, so the app must now check
        // against the new password.
        type(change, R.id.EtCurrentPassword, "newsecret1");
        type(change, R.id.EtNewPassword, "newsecret2");
        type(change, R.id.EtRe_typ_password, "newsecret2");
        click(change, R.id.BtnChangePassword);
        assertEquals("Password has been successfully updated.", dialogMessage(home));
    }

    // ---- plans and their purchase ----

    /** Signs in with a collection holding the given number of assets, and shows it. */
    private static HomeActivity collector(String username, int assets) {
        // Creates a collection named Cars on the server and adds the given number of assets with
        // type and status id 1. Opening the collection then waits until the grid shows exactly
        // that many, so plan limits are tested against a known count.
        HomeActivity home = home(username);
        int cars = call("POST", "collections", "{\"shortName\":\"Cars\",\"longName\":\"Cars\",\"description\":\"\"}", token()).get("id").getAsInt();
        for (int i = 0; i < assets; i++)
            call("POST", "collections/" + cars + "/assets", "{\"shortName\":\"Car " + i + "\",\"longName\":\"\",\"description\":\"\","
                    + "\"hours\":\"\",\"recordedMileage\":\"\",\"assetType\":{\"id\":1,\"name\":\"Automobile\"},\"assetStatus\":{\"id\":1,\"name\":\"Original\"}}", token());
        click(home, R.id.collection_btn);
        View grid = shown(home, CollectionFragment.class).getView();
        RecyclerView list = grid.findViewById(R.id.recyler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == assets);
        return home;
    }

    /** Asks for a new asset in the collection shown; true when the asset editor opens. */
    private static boolean newAsset(HomeActivity home) {
        // The latest dialog is kept so that a new upgrade prompt can be told apart from one left
        // over from an earlier call.
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(shown(home, CollectionFragment.class).getView(), R.id.btn_add_to_collection);
        choose(0);
        // choose(0) is the first entry of the add menu. If the asset editor opens, the plan
        // allowed another asset. Otherwise a new alert must have appeared, which is the prompt to
        // upgrade.
        if (find(home, CreateNewAssetForCollectionFragment.class) != null) return true;
        assertTrue("no upgrade prompt", ShadowAlertDialog.getLatestAlertDialog() != before);
        return false;
    }

    /** The upgrade prompt's "Upgrade": the plans. */
    private static SubscriptionActivity upgrade() {
        // The positive button of the upgrade prompt starts the plans screen. next() then builds
        // the started activity so the test can drive it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SubscriptionActivity plans = next(SubscriptionActivity.class);
        idleFor(100);
        return plans;
    }

    @Test
    public void plansShowThePricesAndTheOwnedPlan() {
        // The collection already holds two assets, so with the owned plan's limit of two the next
        // asset is refused and the prompt appears.
        HomeActivity home = collector("planner", 2);
        // A yearly Rat plan, owned as the app keeps it (set by the test): up to 2 assets.
        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "com.tormetro.restorat.rat_yearly_new");
        assertFalse(newAsset(home));
        SubscriptionActivity plans = upgrade();
        // Monthly prices are shown first. Every button reads SUBSCRIBE because the owned plan is
        // yearly and does not match any monthly plan.
        assertEquals(List.of("$ 1.99", "$ 3.99", "$ 6.99", "$ 8.99"), prices(plans));
        assertEquals(List.of("SUBSCRIBE", "SUBSCRIBE", "SUBSCRIBE", "SUBSCRIBE"), buttons(plans));

        click(plans, R.id.llYearly);
        assertEquals(List.of("$ 21.99", "$ 39.99", "$ 69.99", "$ 89.99"), prices(plans));
        // After the switch to yearly, the Rat button reads PURCHASED, and tapping it only shows a
        // toast and starts no purchase.
        assertEquals(List.of("PURCHASED", "SUBSCRIBE", "SUBSCRIBE", "SUBSCRIBE"), buttons(plans));
        click(plans, R.id.tvBuyRat);
        assertEquals("Already subscribed to this plan.", ShadowToast.getTextOfLatestToast());
    }

    private static List<String> prices(Activity plans) {
        return texts(plans, R.id.tvRatPrice, R.id.tvDoubleRatPrice, R.id.tvRatFinkPrice, R.id.tvPricePro);
    }

    private static List<String> buttons(Activity plans) {
        return texts(plans, R.id.tvBuyRat, R.id.tvBuyDoubleRat, R.id.tvBuyRatFink, R.id.tvBuyProfessional);
    }

    /**
     * Reads the views in the order the ids are given, so prices() and buttons() line up plan by
     * plan.
     */
    private static List<String> texts(Activity activity, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(((TextView) activity.findViewById(id)).getText().toString());
        return texts;
    }

    /** How the app binds Play's billing service. */
    private static final Intent BILLING = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");

    /**
     * Play's billing service, played by the test: it offers subscriptions and hands out a buy
     * screen; approve() then answers that screen with the purchase, as Play does once it is paid.
     */
    private static class FakePlay extends IInAppBillingService.Stub {
        /**
         * Null until the app asks for a buy screen. buy() polls it to learn that billing was ready
         * and took the order, and approve() puts it in the purchase.
         */
        String product;

        /**
         * A response code of 0 is the billing API's OK. The methods that return a bundle start
         * from this.
         */
        private static Bundle ok() {
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            return b;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // Returns empty lists, so the store reports nothing owned and the app has to go by its
            // own saved plan.
            Bundle b = ok();
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
            return b;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            // The requested product is recorded before the buy screen is handed out. The pending
            // intent only needs to exist, since approve() sends the answer straight to the
            // activity.
            product = sku;
            Bundle b = ok();
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("play.BUY"), PendingIntent.FLAG_IMMUTABLE));
            return b;
        }

        void approve(SubscriptionActivity plans) {
            // The app must have launched the buy screen through an intent sender, and the answer
            // goes back with that request's code so the app treats it as the purchase result.
            assertNotNull("no buy screen", shadowOf(plans).getLastIntentSenderRequest());
            // The purchase names the recorded product and the current time. Its signature is left
            // empty.
            Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "")
                    .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.1\",\"packageName\":\"com.tormetro\",\"productId\":\"" + product
                            + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,\"purchaseToken\":\"t\",\"autoRenewing\":true}");
            shadowOf(plans).callOnActivityResult(shadowOf(plans).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, paid);
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            return ok();
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return 0;
        }

        @Override
        public int stub(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
            return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
        }

        @Override
        public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
            return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
        }

        @Override
        public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
            return getPurchases(apiVersion, packageName, type, continuationToken);
        }

        @Override
        public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
            return 0;
        }
    }

    /** Play's billing service, played by the test, is there to bind. */
    private static FakePlay play() {
        // Registers the new instance as the service bound for BILLING. Calling this again replaces
        // an earlier registration, such as the unbindable one in the refusal test.
        FakePlay play = new FakePlay();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(BILLING,
                new ComponentName("com.android.vending", "play"), play);
        return play;
    }

    /**
     * Taps the plan's button until Play takes the order (billing is ready a moment after the
     * screen opens), has Play approve it, and waits for the plans screen to close.
     */
    private static void buy(SubscriptionActivity plans, FakePlay play, int button) {
        // The lambda clicks again on each poll until the store has a product. Billing connects a
        // moment after the screen opens, and a click before that starts no purchase.
        waitFor(() -> {
            click(plans, button);
            return play.product != null;
        });
        play.approve(plans);
        // The plans screen closing after the approved purchase is what this waits for.
        waitFor(plans::isFinishing);
    }

    @Test
    public void purchaseIsRefusedWithoutBillingAndAPaidOneLiftsTheAssetLimit() {
        // With one asset already present, the prompt appears before any plan is bought.
        HomeActivity home = collector("upgrader", 1);
        // No billing service on the device: Play refuses the binding.
        ComponentName none = new ComponentName("com.android.vending", "none");
        // A null service with an unbindable component makes the bind request fail, so billing
        // never starts on this plans screen.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(BILLING, none, null);
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(none);
        assertFalse(newAsset(home));
        SubscriptionActivity plans = upgrade();
        click(plans, R.id.tvBuyRat);
        assertEquals("Billing not initialized.", ShadowToast.getTextOfLatestToast());
        // The refused tap leaves the screen open. It is closed by hand before the next round,
        // which binds the working service.
        assertFalse(plans.isFinishing());
        plans.finish();

        // Play sells the monthly Rat plan: up to 2 assets.
        FakePlay play = play();
        assertFalse(newAsset(home));
        SubscriptionActivity paying = upgrade();
        buy(paying, play, R.id.tvBuyRat);
        // The Rat button on the monthly view asks for the monthly Rat product.
        assertEquals("com.tormetro.restorat.rat_monthly", play.product);
        assertTrue(ShadowToast.showedToast("Thank you for subscribing."));
        assertTrue(ShadowToast.showedToast("Save subscription"));
        assertEquals("com.tormetro.restorat.rat_monthly", AppSession.getSingletonInstance(paying).getSubscriptionDetails().getProductId());
        assertEquals("com.tormetro.restorat.rat_monthly", Prefs.getString(staticObjects.OWNED_SUBSCRIPTION, ""));
        // The purchase is stored in the session, in the saved owned plan and as the user type RAT.
        // The asset limit now allows the second asset.
        assertEquals("RAT", Prefs.getString(staticObjects.userType, ""));
        assertTrue(newAsset(home));
    }

    @Test
    public void upgradeUpdatesTheHeldSubscription() {
        HomeActivity home = collector("climber", 2);
        // A monthly Rat plan is held (set by the test): the server's record and the app's copy.
        JsonObject held = call("POST", "subscriptions", "{\"monthly\":true,\"deviceType\":\"Android\",\"productName\":\"RAT\","
                + "\"productId\":\"com.tormetro.restorat.rat_monthly\"}", token());
        RestoSubscription copy = new RestoSubscription();
        copy.setId(held.get("id").getAsString());
        copy.setProductId("com.tormetro.restorat.rat_monthly");
        AppSession.getSingletonInstance(home).setSubscriptionDetails(copy);
        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "com.tormetro.restorat.rat_monthly");

        FakePlay play = play();
        assertFalse(newAsset(home));
        SubscriptionActivity plans = upgrade();
        // The Rat button reads PURCHASED because the saved owned plan equals the monthly Rat
        // product.
        assertEquals("PURCHASED", ((TextView) plans.findViewById(R.id.tvBuyRat)).getText().toString());
        buy(plans, play, R.id.tvBuyDoubleRat);
        assertTrue(ShadowToast.showedToast("Update subscription"));
        RestoSubscription now = AppSession.getSingletonInstance(plans).getSubscriptionDetails();
        // The id stays the same while the product changes, so buying a higher plan updates the
        // held record and does not create a new one.
        assertEquals(held.get("id").getAsString(), now.getId());
        assertEquals("com.tormetro.restorat.double_rat_monthly", now.getProductId());
        // With Double Rat bought, the collection of two accepts another asset.
        assertTrue(newAsset(home));
    }
}
