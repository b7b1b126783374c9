/*
 * Drives one collection asset's tab editor end to end under Robolectric. Each test logs in through
 * home() with its own username, seeds a collection holding one asset with direct server calls,
 * opens that asset from the Collections grid, then types, selects and saves on a tab. It checks
 * both the app's alert texts and the records the server keeps. openAsset fills the collectionId
 * and asset fields that list, first, savedAsset and notes read, so it must run before them, and
 * after home() because the seeding calls send the token stored at login. Some records are posted
 * straight to the server before a tab opens so that the tab's load shows them, and saves that
 * answer with an alert are followed by waiting for the progress dialogs to end and pressing OK.
 */
package com.tormetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.fragments.collection_fragment.AccreditationFragment;
import com.tormetro.fragments.collection_fragment.AddNewAccreditation;
import com.tormetro.fragments.collection_fragment.AddNewActivityFragment;
import com.tormetro.fragments.collection_fragment.AddNewAwardFragment;
import com.tormetro.fragments.collection_fragment.AddNewNotesForCollectionFragment;
import com.tormetro.fragments.collection_fragment.AwardFragment;
import com.tormetro.fragments.collection_fragment.CollectionFragment;
import com.tormetro.fragments.collection_fragment.ConditionFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionMainFragment;
import com.tormetro.fragments.collection_fragment.HistoryFragment;
import com.tormetro.fragments.collection_fragment.InsuranceFragment;
import com.tormetro.fragments.collection_fragment.MaintenanceFragment;
import com.tormetro.fragments.collection_fragment.ModelFragment;
import com.tormetro.fragments.collection_fragment.NotesFragmentCollection;
import com.tormetro.fragments.collection_fragment.TitleFragment;
import com.tormetro.fragments.collection_fragment.ValuationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The tabs of a collection's asset (model, history, awards, accreditations, condition,
 * valuation, title, insurance, notes) and its maintenance screen, reached from Home, Collections
 * and a tap on the asset in the grid.
 */
public class CollectionTabsTest extends AppTestBase {

    /**
     * Id of the collection that openAsset seeds; JUnit makes a new test instance per test method,
     * so each test gets its own value.
     */
    private int collectionId;
    /**
     * The server's JSON for the seeded asset; its "id" builds every per-asset path used below.
     */
    private JsonObject asset;



    /** Logs in, seeds a collection with one asset and opens the asset in the editor. */
    private CreateNewAssetForCollectionFragment openAsset(HomeActivity home) {
        // collection() sends token(), which is empty until home() has logged in, so this seeding
        // step depends on the login having happened.
        JsonObject cars = collection("Cars");
        collectionId = cars.get("id").getAsInt();
        asset = asset(cars, "Mustang");
        // The grid loads through its own request, so the wait below holds until its adapter exists
        // and lists exactly the one seeded asset.
        click(home, R.id.collection_btn);
        RecyclerView grid = screen(home, CollectionFragment.class).getView().findViewById(R.id.recyler_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        // A RecyclerView binds no view holders until it is measured and laid out, so without these
        // two calls findViewHolderForAdapterPosition(0) returns null and the tap throws.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        return screen(home, CreateNewAssetForCollectionFragment.class);
    }

    /** Waits until no request of the app shows its progress dialog. */

    /** The screen of that type once it shows and its data has loaded. */
    private static <T extends Fragment> T screen(HomeActivity home, Class<T> type) {
        // The order matters: first wait until a visible fragment of the type exists, then until no
        // progress dialog shows, so the returned screen has its data filled in.
        T shown = shown(home, type);
        settled(home);
        return shown;
    }

    /** Presses OK on the alert once the requests under way have answered. */
    private static void closeAlert(HomeActivity home) {
        // Waiting for the progress dialogs first means the requests under way have answered before
        // OK is pressed; ok() presses OK on each alert showing at that moment and does nothing
        // when none is.
        settled(home);
        ok(home);
    }


    /** The asset's records of a tab (models, titles, awards, ...) as the server keeps them. */
    private JsonArray list(String part) {
        // call() throws an AssertionError for any status of 300 or more, and the records sit under
        // the body's "success" array.
        return call("GET", "collections/" + collectionId + "/assets/" + asset.get("id").getAsInt() + "/" + part, null, token()).getAsJsonArray("success");
    }

    /**
     * Reads one field of the record at index 0; an empty list makes JsonArray.get throw rather
     * than return null.
     */
    private String first(String part, String field) {
        return list(part).get(0).getAsJsonObject().get(field).getAsString();
    }

    /** Saves the tab again, still on it, and checks that the server keeps a single record of it. */
    private void saveAgainKeepsOne(HomeActivity home, CreateNewAssetForCollectionFragment editor, String part) {
        // Pressing save a second time on a tab that already has a record must update that record,
        // so the server's count stays at 1 rather than 2.
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Information saved successfully.", dialogMessage(home));
        closeAlert(home);
        assertEquals(1, list(part).size());
    }

    /**
     * Checks that the Model tab is still shown after a landscape configuration change, and that a
     * full recreate leaves a Home whose Collections button still opens the grid.
     */
    @Test
    public void aTabOutlivesRotationAndARecreatedHomeStartsAfresh() {
        // A second Home is built from the logged-in Home's intent so that its controller can drive
        // configurationChange and recreate.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home("rotator").getIntent()).setup();
        click(openAsset(controller.get()).getView(), R.id.BtnModel);
        screen(controller.get(), ModelFragment.class);
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric recreates the activity for this change, so controller.get() is read afresh
        // after it instead of being kept in a local.
        controller.configurationChange(landscape);
        screen(controller.get(), ModelFragment.class);

        controller.recreate();
        click(controller.get(), R.id.collection_btn);
        screen(controller.get(), CollectionFragment.class);
    }

    @Test
    public void modelTabSavesAndReloadsTheModel() {
        HomeActivity home = home("model");
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        click(editor.getView(), R.id.BtnModel);
        View form = screen(home, ModelFragment.class).getView();
        click(editor.getView(), R.id.right_img_btn);
        // Saving the empty form must be refused with the make check before any field is filled.
        assertEquals("Make missing.", dialogMessage(home));
        closeAlert(home);

        type(form, R.id.EtMake, "Ford");
        type(form, R.id.EtModel, "Mustang");
        type(form, R.id.EtFirstColor, "Red");
        // Position 65 of the year list is the one the test later reads back as "1965" and the
        // server stores as the number 1965.
        select(form, R.id.SpYear, 65);
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Information saved successfully.", dialogMessage(home));
        closeAlert(home);
        assertEquals("Mustang", first("models", "model"));
        saveAgainKeepsOne(home, editor, "models");

        // Switching to History and back makes the Model tab reload from the server, so the asserts
        // below check stored data, not the old views.
        click(editor.getView(), R.id.BtnHistory);
        screen(home, HistoryFragment.class);
        click(editor.getView(), R.id.BtnModel);
        View again = screen(home, ModelFragment.class).getView();
        // The fields fill once the reload answers, so the test waits for the make before reading
        // the other fields at once.
        waitFor(() -> text(again, R.id.EtMake).equals("Ford"));
        assertEquals("Red", text(again, R.id.EtFirstColor));
        assertEquals("1965", ((customspinner) again.findViewById(R.id.SpYear)).GetSelectedValue());
        type(again, R.id.EtStyle, "Fastback");
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Information saved successfully.", dialogMessage(home));
        closeAlert(home);
        // Adding the style and saving again must change the one model record in place: still one
        // record, now carrying both the new style and the year.
        JsonArray models = list("models");
        assertEquals(1, models.size());
        assertEquals("Fastback", models.get(0).getAsJsonObject().get("style").getAsString());
        assertEquals(1965, models.get(0).getAsJsonObject().get("year").getAsInt());
    }

    @Test
    public void historyTabSavesAndReloadsTheHistory() {
        HomeActivity home = home("history");
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        click(editor.getView(), R.id.BtnHistory);
        View form = screen(home, HistoryFragment.class).getView();
        // Only the prior-owners field is filled, so the save that follows must fail on the missing
        // history text.
        type(form, R.id.EtAllPriorOwners, "J. Smith");
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("History missing.", dialogMessage(home));
        closeAlert(home);

        type(form, R.id.EtHistory, "Built in Dearborn");
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Information saved successfully.", dialogMessage(home));
        closeAlert(home);
        saveAgainKeepsOne(home, editor, "histories");
        // Going to Model and back to History reloads the History tab from the server.
        click(editor.getView(), R.id.BtnModel);
        click(editor.getView(), R.id.BtnHistory);
        View again = screen(home, HistoryFragment.class).getView();
        waitFor(() -> text(again, R.id.EtHistory).equals("Built in Dearborn"));
        assertEquals("J. Smith", text(again, R.id.EtAllPriorOwners));
        assertEquals("Built in Dearborn", first("histories", "mfgHistory"));
    }

    /** Lays the list out and taps its row. */
    private static void tapRow(RecyclerView list, int position) {
        // measure(0, 0) uses unspecified specs, and the 1000 by 2000 layout gives enough rows room
        // to bind so that the holder at that position exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The tap posts work, such as the fragment change, to the main looper; idling runs it
        // before the caller looks for the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // The list is laid out again on every call, since its rows may have changed since the last
        // layout.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void switchingTabsWithUnsavedEditsAsksToSaveThem() {
        HomeActivity home = home("switch");
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        click(editor.getView(), R.id.BtnHistory);
        View form = screen(home, HistoryFragment.class).getView();
        type(form, R.id.EtHistory, "Barn find");
        // Leaving a tab that has unsaved text must show the save prompt instead of switching at
        // once.
        click(editor.getView(), R.id.BtnModel);
        assertEquals("Would you like to save changes?", ((TextView) buttonsDialog(home).findViewById(R.id.msg)).getText().toString());
        // Cancel in the prompt keeps the same History view, proven by comparing the very View
        // object.
        click(buttonsDialog(home), R.id.cancel_button);
        assertEquals(form, screen(home, HistoryFragment.class).getView());

        click(editor.getView(), R.id.BtnModel);
        // Save in the prompt both stores the history and moves on to Model; the store happens
        // after the switch, so the record is polled for.
        click(buttonsDialog(home), R.id.save_button);
        screen(home, ModelFragment.class);
        waitFor(() -> list("histories").size() == 1);
        assertEquals("Barn find", first("histories", "mfgHistory"));
    }

    @Test
    public void conditionTabSavesTheAssetsConditionAndReloadsIt() {
        HomeActivity home = home("condition");
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        click(editor.getView(), R.id.BtnCondition);
        View form = screen(home, ConditionFragment.class).getView();
        // The rating spinner gets a selected value only after its load has answered, so this wait
        // stops the selections below from landing on an empty list.
        waitFor(() -> ((customspinner) form.findViewById(R.id.SpRating)).GetSelectedValue().length() > 0);
        // Condition position 2 and rating position 1 are the values the server later reports as
        // class "Good" and number 2, and the condition text updates to "Driver condition" as they
        // are picked.
        select(form, R.id.SpCondition, 2);
        select(form, R.id.SpRating, 1);
        assertEquals("Driver condition", text(form, R.id.EtText));
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Information saved successfully.", dialogMessage(home));
        closeAlert(home);
        // The collection holds only the seeded asset, so index 0 of its assets is that asset; its
        // shortName must survive the condition save.
        JsonObject saved = call("GET", "collections/" + collectionId + "/assets", null, token()).getAsJsonArray("success").get(0).getAsJsonObject();
        assertEquals("Good", saved.getAsJsonObject("conditionClass").get("name").getAsString());
        assertEquals(2, saved.getAsJsonObject("conditionType").get("number").getAsInt());
        assertEquals("Mustang", saved.get("shortName").getAsString());
        // The saved asset is a new object; closing the maintenance screen puts its update in the asset's place.
        click(editor.getView(), R.id.BtnMaintenanceActivity);
        click(screen(home, MaintenanceFragment.class).getView(), R.id.back_btn);
        waitFor(() -> find(home, MaintenanceFragment.class) == null);

        // The Valuation tab shows the condition saved on the Condition tab, read only, as the
        // class name and the rating number.
        click(editor.getView(), R.id.BtnValuation);
        View valuation = screen(home, ValuationFragment.class).getView();
        waitFor(() -> text(valuation, R.id.EtOverallCondition).equals("Good"));
        assertEquals("2", text(valuation, R.id.EtRating));
        click(editor.getView(), R.id.BtnCondition);
        View again = screen(home, ConditionFragment.class).getView();
        // Both spinners restore asynchronously, so the wait holds until both show the saved
        // values.
        waitFor(() -> ((customspinner) again.findViewById(R.id.SpCondition)).GetSelectedValue().equals("Good")
                && ((customspinner) again.findViewById(R.id.SpRating)).GetSelectedValue().equals("2"));
        assertEquals("Driver", text(again, R.id.EtConditionClass));
        // The list's selection is the class shown, so its first class can be picked too.
        pick(again, R.id.SpCondition, 0);
        assertEquals("Concours", ((customspinner) again.findViewById(R.id.SpCondition)).GetSelectedValue());
    }

    @Test
    public void valuationTabSavesAndReloadsTheValuation() {
        HomeActivity home = home("valuation");
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        click(editor.getView(), R.id.BtnValuation);
        View form = screen(home, ValuationFragment.class).getView();
        // The valuation-type spinner must have its adapter before a selection can be made.
        waitFor(() -> ((customspinner) form.findViewById(R.id.SpValuationType)).spinner.getAdapter() != null);
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Current Valuation missing.", dialogMessage(home));
        closeAlert(home);
        // Tapping the rating field on Valuation shows an alert instead of letting it be edited,
        // pointing to the Condition tab.
        click(form, R.id.EtRating);
        assertEquals("Please enter the data on\ncondition screen", dialogMessage(home));
        closeAlert(home);

        type(form, R.id.EtCurrentValuation, "25000");
        type(form, R.id.EtSupportingDocumentText, "Appraised by club");
        // Position 1 of the valuation types is the one the server then stores under the name
        // "Agreed Value".
        select(form, R.id.SpValuationType, 1);
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Information saved successfully.", dialogMessage(home));
        closeAlert(home);
        // The typed "25000" reaches the server as the number 25000.
        JsonObject saved = list("valuations").get(0).getAsJsonObject();
        assertEquals(25000, saved.get("statedValue").getAsInt());
        assertEquals("Agreed Value", saved.getAsJsonObject("valuationType").get("name").getAsString());
        saveAgainKeepsOne(home, editor, "valuations");

        click(editor.getView(), R.id.BtnModel);
        click(editor.getView(), R.id.BtnValuation);
        View again = screen(home, ValuationFragment.class).getView();
        waitFor(() -> text(again, R.id.EtSupportingDocumentText).equals("Appraised by club"));
        // On reload the value is shown formatted as currency, "$25,000", and the valuation date as
        // today's date in MM/dd/yyyy.
        assertEquals("$25,000", text(again, R.id.EtCurrentValuation));
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()), text(again, R.id.EtValuationDate));
        waitFor(() -> ((customspinner) again.findViewById(R.id.SpValuationType)).GetSelectedValue().equals("Agreed Value"));
        // Typing over the formatted amount and saving must update the one stored valuation to
        // 30000.
        type(again, R.id.EtCurrentValuation, "30000");
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Information saved successfully.", dialogMessage(home));
        closeAlert(home);
        assertEquals(1, list("valuations").size());
        assertEquals(30000, list("valuations").get(0).getAsJsonObject().get("statedValue").getAsInt());
    }

    @Test
    public void valuationLinkOpensTheOnlineValuationInTheBrowser() {
        HomeActivity home = home("valuelink");
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        click(editor.getView(), R.id.BtnValuation);
        click(screen(home, ValuationFragment.class).getView(), R.id.BtnLinkToOnlineValuation);
        // The link starts a view intent for the browser, which Robolectric records as the next
        // started activity instead of running it.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.hagerty.com/apps/valuationtools/search/auto", browser.getDataString());
    }

    @Test
    public void titleTabSavesAndReloadsTheTitleWithTheModelShown() {
        HomeActivity home = home("title");
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        // A model is posted straight to the server before the Title tab opens, so that tab's load
        // shows the make and year from it.
        call("POST", "collections/" + collectionId + "/assets/" + asset.get("id").getAsInt() + "/models",
                "{\"make\":\"Ford\",\"model\":\"Mustang\",\"style\":\"Coupe\",\"year\":\"1965\"}", token());
        click(editor.getView(), R.id.BtnTitle);
        View form = screen(home, TitleFragment.class).getView();
        waitFor(() -> text(form, R.id.EtMake).equals("Ford"));
        assertEquals("1965", text(form, R.id.EtYear));
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Identification Number missing.", dialogMessage(home));
        closeAlert(home);
        // The model field on Title is read only; tapping it shows an alert pointing to the Model
        // tab.
        click(form, R.id.EtModel);
        assertEquals("Please enter data on model screen", dialogMessage(home));
        closeAlert(home);

        type(form, R.id.EtIdentificationNumber, "5F08C123456");
        type(form, R.id.EtPlateType, "Historic");
        type(form, R.id.EtGrossWeight, "3200");
        type(form, R.id.EtPreviousOwner, "J. Smith");
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Information saved successfully.", dialogMessage(home));
        closeAlert(home);
        JsonObject saved = list("titles").get(0).getAsJsonObject();
        assertEquals("5F08C123456", saved.get("serialNumber").getAsString());
        // The gross weight typed as "3200" is stored as the number 3200, and the manufacturer
        // comes from the model posted above.
        assertEquals(3200, saved.get("grossWeight").getAsInt());
        assertEquals("Ford", saved.get("manufacturer").getAsString());
        // The title's date is sent with its time of day.
        assertNotEquals(0, saved.get("titleDate").getAsLong() % 86_400_000L);
        saveAgainKeepsOne(home, editor, "titles");

        click(editor.getView(), R.id.BtnModel);
        click(editor.getView(), R.id.BtnTitle);
        View again = screen(home, TitleFragment.class).getView();
        waitFor(() -> text(again, R.id.EtIdentificationNumber).equals("5F08C123456"));
        assertEquals("Historic", text(again, R.id.EtPlateType));
        assertEquals("J. Smith", text(again, R.id.EtPreviousOwner));
        // Adding a classification and saving must update the one title record in place.
        type(again, R.id.EtClassification, "Passenger");
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Information saved successfully.", dialogMessage(home));
        closeAlert(home);
        assertEquals(1, list("titles").size());
        assertEquals("Passenger", list("titles").get(0).getAsJsonObject().get("vehicleClassification").getAsString());
    }

    @Test
    public void insuranceTabSavesAndReloadsThePolicyWithTheValuationShown() {
        HomeActivity home = home("insurance");
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        // A valuation is posted straight to the server so that the Insurance tab shows it,
        // formatted, as the policy valuation.
        call("POST", "collections/" + collectionId + "/assets/" + asset.get("id").getAsInt() + "/valuations",
                "{\"statedValue\":\"25000\",\"supportingDocumentation\":\"\",\"valuationDate\":\"2024-03-15T10:05:07.756Z\"}", token());
        click(editor.getView(), R.id.BtnInsurance);
        View form = screen(home, InsuranceFragment.class).getView();
        waitFor(() -> text(form, R.id.EtPolicyValuation).equals("$25,000"));
        // An address with nothing after "@" must be refused with the email-format alert.
        type(form, R.id.EtEmail, "agent@");
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Incorrect email format. Please provide a valid email address.", dialogMessage(home));
        closeAlert(home);
        // The policy valuation field is read only; tapping it shows an alert pointing to the
        // Valuation tab.
        click(form, R.id.EtPolicyValuation);
        assertEquals("Please enter the data on Valuation screen.", dialogMessage(home));
        closeAlert(home);

        type(form, R.id.EtEmail, "agent@hagerty.com");
        type(form, R.id.EtPolicyHolder, "J. Smith");
        type(form, R.id.EtPolicyNumber, "HX-1");
        type(form, R.id.EtNumber, "5551234567");
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Information saved successfully.", dialogMessage(home));
        closeAlert(home);
        JsonObject saved = list("insurances").get(0).getAsJsonObject();
        assertEquals("HX-1", saved.get("policyNumber").getAsString());
        // The policy valuation is stored as the formatted text "$25,000", not as a number.
        assertEquals("$25,000", saved.get("policyValuation").getAsString());
        saveAgainKeepsOne(home, editor, "insurances");

        click(editor.getView(), R.id.BtnModel);
        click(editor.getView(), R.id.BtnInsurance);
        View again = screen(home, InsuranceFragment.class).getView();
        waitFor(() -> text(again, R.id.EtPolicyHolder).equals("J. Smith"));
        assertEquals("agent@hagerty.com", text(again, R.id.EtEmail));
        assertEquals("5551234567", text(again, R.id.EtNumber));
        // Adding a policy type and saving must update the one insurance record in place.
        type(again, R.id.EtPolicyType, "Agreed value");
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Information saved successfully.", dialogMessage(home));
        closeAlert(home);
        assertEquals(1, list("insurances").size());
        assertEquals("Agreed value", list("insurances").get(0).getAsJsonObject().get("policyType").getAsString());
    }

    @Test
    public void insuranceQuoteLinkOpensTheBrowser() {
        HomeActivity home = home("quote");
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        click(editor.getView(), R.id.BtnInsurance);
        click(screen(home, InsuranceFragment.class).getView(), R.id.BtnGetInsuranceQuote);
        // As with the valuation link, the tap only records a view intent for the browser.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.hagerty.com", browser.getDataString());
    }

    @Test
    public void awardsAreListedNewestFirstAndAddedEditedAndDeleted() {
        HomeActivity home = home("awards");
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        // A 2019 award is posted first, so the list already has one row when the tab opens.
        call("POST", "collections/" + collectionId + "/assets/" + asset.get("id").getAsInt() + "/awards",
                "{\"awardReceived\":\"First in Class\",\"event\":\"Concours 2019\",\"awardDate\":\"2019-08-18T10:05:07.756Z\"}", token());
        click(editor.getView(), R.id.BtnAwards);
        View awards = screen(home, AwardFragment.class).getView();
        RecyclerView rows = awards.findViewById(R.id.RvNotes);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // With rows present, the TvNoRecordFound view reads "Award Listing" instead of a
        // no-records text.
        assertEquals("Award Listing", text(awards, R.id.TvNoRecordFound));
        // The editor's right_btn opens the add form for the list tab that is showing.
        click(editor.getView(), R.id.right_btn);
        View form = screen(home, AddNewAwardFragment.class).getView();
        click(form, R.id.BtnSave);
        assertEquals("Award received missing.", dialogMessage(home));
        closeAlert(home);
        type(form, R.id.EtAwardReceived, "Best in Show");
        type(form, R.id.EtEvent, "Pebble Beach");
        type(form, R.id.EtAwardClass, "Class A");
        click(form, R.id.BtnSave);
        assertEquals("Information saved successfully.", dialogMessage(home));
        closeAlert(home);
        // The list reloads after the save; the new award sits at row 0, above the seeded 2019
        // award.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("Pebble Beach", rowText(rows, 0, R.id.TvEvent));
        assertEquals("Concours 2019", rowText(rows, 1, R.id.TvEvent));

        // Tapping a row opens the same add form filled with that award, and saving it edits the
        // record, so the server still holds two awards.
        tapRow(rows, 0);
        View edit = screen(home, AddNewAwardFragment.class).getView();
        assertEquals("Best in Show", text(edit, R.id.EtAwardReceived));
        type(edit, R.id.EtEvent, "Amelia Island");
        click(edit, R.id.BtnSave);
        assertEquals("Information saved successfully.", dialogMessage(home));
        closeAlert(home);
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && rowText(rows, 0, R.id.TvEvent).equals("Amelia Island"));
        assertEquals(2, list("awards").size());

        tapRow(rows, 0);
        click(screen(home, AddNewAwardFragment.class).getView(), R.id.BtnDelete);
        // In this delete prompt the cancel_button view is the one pressed to go ahead, and the
        // "Award deleted." message that follows confirms it.
        click(buttonsDialog(home), R.id.cancel_button);
        assertEquals("Award deleted.", dialogMessage(home));
        closeAlert(home);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // Only the seeded 2019 award is left on the server after the delete.
        assertEquals("Concours 2019", list("awards").get(0).getAsJsonObject().get("event").getAsString());
    }

    @Test
    public void accreditationsAreAddedEditedAndDeleted() {
        HomeActivity home = home("accredit");
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        click(editor.getView(), R.id.BtnAccreditations);
        View accreditations = screen(home, AccreditationFragment.class).getView();
        // With no accreditations yet, the TvNoRecordFound view reads "No Record Found".
        waitFor(() -> text(accreditations, R.id.TvNoRecordFound).equals("No Record Found"));
        click(editor.getView(), R.id.right_btn);
        View form = screen(home, AddNewAccreditation.class).getView();
        type(form, R.id.EtAccreditationReceived, "Preservation");
        // With only the received field filled, saving must fail on the missing agency.
        click(form, R.id.BtnSave);
        assertEquals("Accreditation agency missing.", dialogMessage(home));
        closeAlert(home);
        type(form, R.id.EtAccreditationAgency, "AACA");
        click(form, R.id.BtnSave);
        assertEquals("Information saved successfully.", dialogMessage(home));
        closeAlert(home);
        // The list is looked up on the Accreditation screen's view, which stays the same object
        // while the add form is shown over it.
        RecyclerView rows = accreditations.findViewById(R.id.RvNotes);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals("AACA", rowText(rows, 0, R.id.TvAgency));

        tapRow(rows, 0);
        View edit = screen(home, AddNewAccreditation.class).getView();
        assertEquals("Preservation", text(edit, R.id.EtAccreditationReceived));
        type(edit, R.id.EtAccreditationAgency, "HCVA");
        click(edit, R.id.BtnSave);
        assertEquals("Information saved successfully.", dialogMessage(home));
        closeAlert(home);
        // Editing the agency must change the one record in place, so the count stays 1 and row 0
        // shows the new agency.
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rowText(rows, 0, R.id.TvAgency).equals("HCVA"));
        assertEquals(1, list("accreditations").size());

        tapRow(rows, 0);
        click(screen(home, AddNewAccreditation.class).getView(), R.id.BtnDelete);
        click(buttonsDialog(home), R.id.cancel_button);
        // The delete message is matched exactly, including its lower-case first letter.
        assertEquals("accreditation delete successfully.", dialogMessage(home));
        closeAlert(home);
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(0, list("accreditations").size());
    }

    private JsonObject savedAsset() {
        // The collection holds only the seeded asset, so the record at index 0 is always that
        // asset.
        return call("GET", "collections/" + collectionId + "/assets", null, token()).getAsJsonArray("success").get(0).getAsJsonObject();
    }

    /** Picks a date in the date picker that the app shows, and presses OK. */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so the 1-based month is lowered by one: (2024, 1,
        // 31) becomes updateDate(2024, 0, 31).
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void maintenanceScreenSavesHoursAndMileageAndListsTheActivities() {
        HomeActivity home = home("hours");
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        // An activity due on 2030-01-15 is posted first, so the screen lists one row whose date
        // shows as "01/15/2030".
        call("POST", "collections/" + collectionId + "/assets/" + asset.get("id").getAsInt() + "/maintenanceActivities",
                "{\"name\":\"Oil change\",\"amount\":\"3\",\"maintenancePeriod\":{\"id\":7,\"name\":\"Months\"},\"lastPerformed\":\"\",\"dueDate\":\"2030-01-15T10:00:00.756Z\"}", token());
        click(editor.getView(), R.id.BtnMaintenanceActivity);
        View screen = screen(home, MaintenanceFragment.class).getView();
        RecyclerView rows = screen.findViewById(R.id.RvActivities);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals("Oil change", rowText(rows, 0, R.id.TvActivity));
        assertEquals("01/15/2030", rowText(rows, 0, R.id.TvDate));
        // The seeded asset was made with empty hours, which the screen shows as "0".
        assertEquals("0", text(screen, R.id.EtHours));

        type(screen, R.id.EtHours, "12.5");
        type(screen, R.id.EtRecordedMileage, "45000");
        ((EditText) screen.findViewById(R.id.EtHours)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // equals is called on the constant, so a mileage field that is still absent or JSON null
        // just yields false instead of throwing.
        waitFor(() -> new JsonPrimitive(45000).equals(savedAsset().get("recordedMileage")));
        assertEquals(12.5, savedAsset().get("hours").getAsDouble(), 0);
        // The shortName must survive this partial save of hours and mileage.
        assertEquals("Mustang", savedAsset().get("shortName").getAsString());

        type(screen, R.id.EtRecordedMileage, "46000");
        // Leaving the screen with the back button saves the mileage edited since the last Done,
        // 46000 here.
        click(screen, R.id.back_btn);
        waitFor(() -> find(home, MaintenanceFragment.class) == null);
        assertEquals(46000, savedAsset().get("recordedMileage").getAsInt());
        // A save of the main form afterwards keeps the mileage saved here.
        View form = shown(home, CreateNewAssetForCollectionMainFragment.class).getView();
        type(form, R.id.EtAssetLongName, "Ford Mustang GT");
        click(editor.getView(), R.id.right_img_btn);
        waitFor(() -> savedAsset().get("longName").getAsString().equals("Ford Mustang GT"));
        assertEquals(46000, savedAsset().get("recordedMileage").getAsInt());
        closeAlert(home);
        click(editor.getView(), R.id.BtnMaintenanceActivity);
        View again = screen(home, MaintenanceFragment.class).getView();
        assertEquals("12.5", text(again, R.id.EtHours));
        // Reopening the screen shows the stored values, the mileage formatted with a grouping
        // comma, "46,000".
        assertEquals("46,000", text(again, R.id.EtRecordedMileage));
    }

    @Test
    public void maintenanceActivitiesAreAddedEditedAndDeleted() {
        HomeActivity home = home("activity");
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        click(editor.getView(), R.id.BtnMaintenanceActivity);
        View screen = screen(home, MaintenanceFragment.class).getView();
        RecyclerView rows = screen.findViewById(R.id.RvActivities);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 0);

        click(screen, R.id.BtnAddNewActivity);
        View form = screen(home, AddNewActivityFragment.class).getView();
        // The maintenance-cycle spinner must have its adapter before a selection can be made.
        waitFor(() -> ((customspinner) form.findViewById(R.id.SpMaintenanceStyle)).spinner.getAdapter() != null);
        type(form, R.id.EtActivityName, "Tire rotation");
        click(form, R.id.BtnSave);
        assertEquals("Maintenance cycle missing.", dialogMessage(home));
        closeAlert(home);
        // Position 6 of the cycle list is the one the server stores as the period "Months" with id
        // 7.
        select(form, R.id.SpMaintenanceStyle, 6);
        type(form, R.id.EtMaintenanceInterval, "6");
        click(form, R.id.EtLastPerformedDate);
        pickDate(2024, 1, 31);
        // The planned date is derived from the last performed date, the interval and the cycle:
        // 01/31/2024 plus 6 months gives 07/31/2024.
        assertEquals("07/31/2024", text(form, R.id.EtPlannedDate));
        click(form, R.id.BtnSave);
        // A successful save closes the form without an alert, so the test waits for the fragment
        // to go instead of pressing OK.
        waitFor(() -> find(home, AddNewActivityFragment.class) == null);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Tire rotation", rowText(rows, 0, R.id.TvActivity));
        assertEquals("07/31/2024", rowText(rows, 0, R.id.TvDate));
        JsonObject saved = list("maintenanceActivities").get(0).getAsJsonObject();
        assertEquals("Months", saved.getAsJsonObject("maintenancePeriod").get("name").getAsString());
        assertEquals(7, saved.getAsJsonObject("maintenancePeriod").get("id").getAsInt());
        assertEquals(6, saved.get("amount").getAsInt());

        tapRow(rows, 0);
        View edit = screen(home, AddNewActivityFragment.class).getView();
        waitFor(() -> ((customspinner) edit.findViewById(R.id.SpMaintenanceStyle)).GetSelectedValue().equals("Months"));
        assertEquals("01/31/2024", text(edit, R.id.EtLastPerformedDate));
        // Raising the interval to 12 months moves the planned date from 01/31/2024 to 01/31/2025,
        // which the list row must show.
        type(edit, R.id.EtMaintenanceInterval, "12");
        click(edit, R.id.BtnSave);
        waitFor(() -> find(home, AddNewActivityFragment.class) == null);
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rowText(rows, 0, R.id.TvDate).equals("01/31/2025"));
        assertEquals(12, list("maintenanceActivities").get(0).getAsJsonObject().get("amount").getAsInt());

        tapRow(rows, 0);
        click(screen(home, AddNewActivityFragment.class).getView(), R.id.BtnDelete);
        // In the delete prompt the cancel_button view goes ahead with the delete, and the form
        // closes without a message.
        click(buttonsDialog(home), R.id.cancel_button);
        waitFor(() -> find(home, AddNewActivityFragment.class) == null);
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(0, list("maintenanceActivities").size());
    }

    @Test
    public void changingOnlyTheLastPerformedDateAsksToSave() {
        HomeActivity home = home("redater");
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        // The seeded activity has a last-performed date of 2024-01-10 and no due date, so the only
        // field the test changes is that date.
        call("POST", "collections/" + collectionId + "/assets/" + asset.get("id").getAsInt() + "/maintenanceActivities",
                "{\"name\":\"Oil change\",\"amount\":\"500\",\"maintenancePeriod\":{\"id\":1,\"name\":\"Miles\"},\"lastPerformed\":\"2024-01-10T10:00:00.756Z\",\"dueDate\":\"\"}", token());
        click(editor.getView(), R.id.BtnMaintenanceActivity);
        RecyclerView rows = screen(home, MaintenanceFragment.class).getView().findViewById(R.id.RvActivities);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        tapRow(rows, 0);
        View edit = screen(home, AddNewActivityFragment.class).getView();
        waitFor(() -> ((customspinner) edit.findViewById(R.id.SpMaintenanceStyle)).GetSelectedValue().equals("Miles"));
        assertEquals("01/10/2024", text(edit, R.id.EtLastPerformedDate));
        click(edit, R.id.EtLastPerformedDate);
        pickDate(2024, 2, 20);
        // Leaving after a change to the date alone must still show the save prompt, so the date
        // counts as an edit.
        click(edit, R.id.back_btn);
        assertEquals("Would you like to save changes?", ((TextView) buttonsDialog(home).findViewById(R.id.msg)).getText().toString());
    }

    private JsonArray notes() {
        // Notes are addressed by the asset's id alone, not under the collection's path.
        return call("GET", "archiveNotes/" + asset.get("id").getAsInt(), null, token()).getAsJsonArray("success");
    }

    @Test
    public void collectionNotesAreAddedEditedAndDeletedAndProjectOnlyNotesAreLeftOut() {
        HomeActivity home = home("notes");
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        // This note is posted as shown in projects only, so the collection's notes list must leave
        // it out and read "No Record Found".
        call("POST", "archiveNotes/" + asset.get("id").getAsInt(),
                "{\"title\":\"Parts list\",\"note\":\"for the project\",\"date\":\"2024-03-15T10:05:07.756Z\",\"displayInProjects\":true,\"displayInCollections\":false}", token());
        click(editor.getView(), R.id.BtnNotes);
        View notes = screen(home, NotesFragmentCollection.class).getView();
        waitFor(() -> text(notes, R.id.TvNoRecordFound).equals("No Record Found"));

        click(editor.getView(), R.id.right_btn);
        View form = screen(home, AddNewNotesForCollectionFragment.class).getView();
        waitFor(() -> ((customspinner) form.findViewById(R.id.SpNoteSource)).spinner.getAdapter() != null);
        type(form, R.id.EtNoteTitle, "Provenance");
        click(form, R.id.BtnSave);
        // The expected text has two spaces before "missing." and must match exactly.
        assertEquals("Notes  missing.", dialogMessage(home));
        closeAlert(home);
        type(form, R.id.EtNote, "Bought at auction");
        // Position 1 of the note sources is the one stored under the name "Magazine".
        select(form, R.id.SpNoteSource, 1);
        click(form, R.id.BtnSave);
        RecyclerView rows = notes.findViewById(R.id.RvNotes);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals("Provenance", rowText(rows, 0, R.id.note_title));
        // The server list still holds the project-only note, and the test expects the app's new
        // note at index 1, after it.
        JsonObject saved = notes().get(1).getAsJsonObject();
        assertEquals("Magazine", saved.getAsJsonObject("source").get("name").getAsString());
        assertEquals(true, saved.get("displayInProjects").getAsBoolean());

        tapRow(rows, 0);
        View edit = screen(home, AddNewNotesForCollectionFragment.class).getView();
        waitFor(() -> ((customspinner) edit.findViewById(R.id.SpNoteSource)).GetSelectedValue().equals("Magazine"));
        assertEquals("Bought at auction", text(edit, R.id.EtNote));
        type(edit, R.id.EtNoteTitle, "Provenance papers");
        // Position 1 of the note class list turns displayInProjects from true to false on the
        // saved note.
        select(edit, R.id.SpNoteClass, 1);
        click(edit, R.id.BtnSave);
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rowText(rows, 0, R.id.note_title).equals("Provenance papers"));
        assertEquals(false, notes().get(1).getAsJsonObject().get("displayInProjects").getAsBoolean());

        tapRow(rows, 0);
        click(screen(home, AddNewNotesForCollectionFragment.class).getView(), R.id.BtnDelete);
        // As in the other delete prompts, the cancel_button view is the one that goes ahead with
        // the delete.
        click(buttonsDialog(home), R.id.cancel_button);
        assertEquals("Note delete successfully.", dialogMessage(home));
        closeAlert(home);
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        // Only the project-only note seeded at the start is left on the server.
        assertEquals(1, notes().size());
    }
}
