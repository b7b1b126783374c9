/*
 * Drives the app's collection screens under Robolectric and checks each UI action against the
 * backend's REST data. Each test starts a home screen for its own user name, seeds collections,
 * assets, projects or titles directly over the API where that step is not under test, then clicks
 * and types in the shown fragments. It then polls with waitFor until the server's lists or the
 * views reflect the change. names and assetCount read server state, and openAsset walks from the
 * collection grid into the asset editor and returns only once the editor has finished loading.
 */
package com.tormetro;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Html;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.fragments.collection_fragment.AddNewCollectionFragment;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.fragments.collection_fragment.CollectionFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionMainFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collections, their assets and the asset editor.
 */
public class CollectionsTest extends AppTestBase {



    /**
     * Sends a GET on the path with the test user's token and collects the shortName of each
     * element of the "success" array, in the server's order; callers compare it to an exact list,
     * so an extra or leftover entry keeps a wait from succeeding.
     */
    private List<String> names(String path) {
        List<String> names = new ArrayList<>();
        call("GET", path, null, token()).getAsJsonArray("success").forEach(e -> names.add(e.getAsJsonObject().get("shortName").getAsString()));
        return names;
    }

    @Test
    public void createAndRenameCollectionAndEmailItsReport() {
        HomeActivity home = home("maker");
        drawerItem(home, 0);
        View form = shown(home, AddNewCollectionFragment.class).getView();
        // Saving the empty form is refused with a dialog naming the missing short name; ok
        // dismisses it so the same form can be filled and saved.
        click(form, R.id.BtnSaveNewCollection);
        assertEquals("Short Name missing.", dialogMessage(home));
        ok(home);

        type(form, R.id.EtCollectionName, "Cars");
        type(form, R.id.EtCollectionLongName, "Classic cars");
        click(form, R.id.BtnSaveNewCollection);
        // Polls the server until the list is exactly ["Cars"], so a duplicate save would also keep
        // this waiting.
        waitFor(() -> names("collections").equals(Arrays.asList("Cars")));
        View grid = shown(home, CollectionFragment.class).getView();
        waitFor(() -> ((TextView) grid.findViewById(R.id.BtnShowSpinner)).getText().toString().equals("Cars"));

        click(grid, R.id.BtnAddNewCollection);
        View edit = shown(home, AddNewCollectionFragment.class).getView();
        // The collections spinner must have its adapter before BtnShowSpinner is tapped; that tap
        // fills the form from the selected collection, which is why the long name typed earlier
        // shows up.
        waitFor(() -> ((Spinner) edit.findViewById(R.id.SpCollections)).getAdapter() != null);
        click(edit, R.id.BtnShowSpinner);
        assertEquals("Classic cars", ((TextView) edit.findViewById(R.id.EtCollectionLongName)).getText().toString());
        click(edit, R.id.BtnCollectionReport);
        assertEquals("Report has been emailed to you.", dialogMessage(home));
        ok(home);

        // Saving the edited form renames rather than adds: the server list ends as ["Roadsters"]
        // alone.
        type(edit, R.id.EtCollectionName, "Roadsters");
        click(edit, R.id.BtnSaveNewCollection);
        waitFor(() -> names("collections").equals(Arrays.asList("Roadsters")));
    }

    private int assetCount(JsonObject collection) {
        // Counts the elements of collections/{id}/assets, with the id read as an int from the
        // collection's JSON.
        return call("GET", "collections/" + collection.get("id").getAsInt() + "/assets", null, token()).getAsJsonArray("success").size();
    }

    @Test
    public void createAssetInCollectionThenFreePlanAsksToUpgrade() {
        HomeActivity home = home("adder");
        JsonObject cars = collection("Cars");
        click(home, R.id.collection_btn);
        View grid = shown(home, CollectionFragment.class).getView();
        waitFor(() -> ((TextView) grid.findViewById(R.id.BtnShowSpinner)).getText().toString().equals("Cars"));
        click(grid, R.id.btn_add_to_collection);
        // The first choice of the add-to-collection dialog leads to a blank asset editor;
        // addProjectAssetToCollection takes the second choice instead.
        choose(0);
        CreateNewAssetForCollectionFragment editor = shown(home, CreateNewAssetForCollectionFragment.class);
        View form = shown(home, CreateNewAssetForCollectionMainFragment.class).getView();
        // The type spinner's adapter is filled asynchronously, so typing and selecting before it
        // exists would act on an empty form.
        waitFor(() -> ((customspinner) form.findViewById(R.id.SpAssetType)).spinner.getAdapter() != null);
        // The asset's gallery waits for the asset.
        click(form, R.id.assets_image);
        assertEquals("Please CREATE asset before\nproceeding.", dialogMessage(home));
        ok(home);
        type(form, R.id.EtAssetShortName, "Mustang");
        type(form, R.id.EtAssetLongName, "Ford Mustang 1965");
        // Index 1 of each spinner is what the saved asset later reports as type "Motorcycle" and
        // status "Restored".
        select(form, R.id.SpAssetType, 1);
        select(form, R.id.SpStatus, 1);
        // A new asset's first save asks to confirm the type, since it is fixed afterwards; the
        // dialog's save_button commits it.
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Please confirm that the Asset Type is correct. It cannot be changed after this save!",
                ((TextView) buttonsDialog(home).findViewById(R.id.msg)).getText().toString());
        click(buttonsDialog(home), R.id.save_button);
        waitFor(() -> assetCount(cars) == 1);
        // Reads the only asset back to check the type and status that the spinner choices mapped
        // to.
        JsonObject saved = call("GET", "collections/" + cars.get("id").getAsInt() + "/assets", null, token()).getAsJsonArray("success").get(0).getAsJsonObject();
        assertEquals("Motorcycle", saved.getAsJsonObject("assetType").get("name").getAsString());
        assertEquals("Restored", saved.getAsJsonObject("assetStatus").get("name").getAsString());

        View again = shown(home, CollectionFragment.class).getView();
        RecyclerView list = again.findViewById(R.id.recyler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // With one asset already in the collection, asking to add another shows the upgrade prompt
        // instead of the choices.
        click(again, R.id.btn_add_to_collection);
        choose(0);
        android.app.AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt's message is compared with the promotion_text resource after HTML parsing,
        // since the dialog shows the rendered plain text.
        assertEquals(Html.fromHtml(home.getString(R.string.promotion_text)).toString(), shadowOf(upgrade).getMessage().toString());
    }

    /** Opens the asset at that place of the collection's grid in the asset editor. */
    private static View openAsset(HomeActivity home, int position, int assets) {
        click(home, R.id.collection_btn);
        RecyclerView grid = shown(home, CollectionFragment.class).getView().findViewById(R.id.recyler_view);
        // findViewHolderForAdapterPosition is null until that row is laid out, so the wait also
        // requires the holder; clicking earlier would throw.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == assets
                && grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shown(home, CreateNewAssetForCollectionFragment.class);
        View form = shown(home, CreateNewAssetForCollectionMainFragment.class).getView();
        // The status spinner's adapter and the absence of any ProgressDialog fragment mark the end
        // of the asset's load, so edits made after return are not overwritten when it finishes.
        waitFor(() -> ((customspinner) form.findViewById(R.id.SpStatus)).spinner.getAdapter() != null
                && home.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ProgressDialog));
        return form;
    }


    @Test
    public void addProjectAssetToCollection() {
        HomeActivity home = home("joiner");
        JsonObject cars = collection("Cars");
        // Seeds a project with an embedded Camaro asset, giving the project route exactly one
        // asset to offer.
        call("POST", "projects", "{\"shortName\":\"Rebuild\",\"longName\":\"Engine rebuild\",\"description\":\"\",\"partsMarkup\":\"0\","
                + "\"projectStatus\":{\"id\":1,\"name\":\"Active\"},\"assetType\":{\"id\":1,\"name\":\"Automobile\"},"
                + "\"asset\":{\"shortName\":\"Camaro\",\"longName\":\"Chevrolet Camaro\",\"description\":\"\",\"assetType\":{\"id\":1,\"name\":\"Automobile\"}}}", token());
        click(home, R.id.collection_btn);
        View grid = shown(home, CollectionFragment.class).getView();
        waitFor(() -> text(grid, R.id.BtnShowSpinner).equals("Cars"));
        click(grid, R.id.btn_add_to_collection);
        choose(1);
        // The project asset list is a support AlertDialog filled after it opens; waiting for one
        // row ensures choose(0) picks the Camaro.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null
                && ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount() == 1);
        choose(0);
        assertEquals("Are you sure you want to add this asset?", ((TextView) buttonsDialog(home).findViewById(R.id.msg)).getText().toString());
        click(buttonsDialog(home), R.id.ok_button);
        waitFor(() -> names("collections/" + cars.get("id").getAsInt() + "/assets").equals(Arrays.asList("Camaro")));
        RecyclerView list = grid.findViewById(R.id.recyler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    /** Whether the editor's Title button shows red (the shown asset's title has expired), once its image has loaded. */
    private static boolean titleRed(View editor) {
        // Reads the Title button's background bitmap; only a 256-wide bitmap, the size the test
        // prefetches, counts, so a placeholder of another size reads as not red.
        Bitmap b = ((BitmapDrawable) editor.findViewById(R.id.BtnTitle).getBackground()).getBitmap();
        // Tests the center pixel: red 200 and blue 50 pass since 200 > 100, while red 255 and blue
        // 255 fail.
        return b.getWidth() == 256 && Color.red(b.getPixel(128, 128)) > 2 * Color.blue(b.getPixel(128, 128));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openAssetAndSwitchToAnother() {
        HomeActivity home = home("opener");
        JsonObject cars = collection("Cars");
        JsonObject mustang = asset(cars, "Mustang");
        asset(cars, "Beetle");
        // Gives Mustang a title with an expiration date; Beetle gets none, which is what the later
        // wait for a non-red button relies on.
        call("POST", "collections/" + cars.get("id").getAsInt() + "/assets/" + mustang.get("id").getAsInt() + "/titles",
                "{\"expirationDate\":\"2020-01-15T10:00:00.756Z\"}", token());
        // The title images are in the image cache already, as after the editor's first use, and the cache holds all
        // the tab images as a device's does (Robolectric's default memory class leaves it too small), so each paint
        // shows at once and no earlier load lands after a later one.
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(64);
        // A one-element array lets the anonymous callbacks count finished fetches from inside the
        // closure.
        int[] cached = {0};
        for (int image : new int[]{R.drawable.title_w, R.drawable.title_r})
            Picasso.with(home).load(image).resize(256, 256).fetch(new Callback.EmptyCallback() {
                @Override
                public void onSuccess() {
                    cached[0]++;
                }
            });
        waitFor(() -> cached[0] == 2);
        // Position 0 of a two-asset grid is expected to be Mustang, which the next wait checks.
        View form = openAsset(home, 0, 2);
        waitFor(() -> text(form, R.id.EtAssetShortName).equals("Mustang"));
        View editor = shown(home, CreateNewAssetForCollectionFragment.class).getView();
        waitFor(() -> titleRed(editor));
        Spinner assets = editor.findViewById(R.id.SpCollections);
        // Switching the editor's asset spinner to Beetle reloads the form.
        assets.setSelection(1);
        waitFor(() -> {
            // The form fragment is looked up on every poll rather than reusing form, and a missing
            // fragment or view just means not ready yet.
            CreateNewAssetForCollectionMainFragment main = find(home, CreateNewAssetForCollectionMainFragment.class);
            return main != null && main.getView() != null && text(main.getView(), R.id.EtAssetShortName).equals("Beetle");
        });
        // Beetle has no title: the Title button is no longer red.
        waitFor(() -> !titleRed(editor));
    }

    @Test
    public void editAssetNamesAndMoveItToAnotherCollection() {
        HomeActivity home = home("editor");
        JsonObject cars = collection("Cars");
        JsonObject bikes = collection("Bikes");
        asset(cars, "Mustang");
        View form = openAsset(home, 0, 1);
        type(form, R.id.EtAssetShortName, "Shelby");
        select(form, R.id.SpStatus, 1);
        View editor = shown(home, CreateNewAssetForCollectionFragment.class).getView();
        // An existing asset saves without the type confirmation a new asset needs, and reports
        // success in a plain dialog.
        click(editor, R.id.right_img_btn);
        assertEquals("Asset saved successfully", dialogMessage(home));
        assertEquals(Arrays.asList("Shelby"), names("collections/" + cars.get("id").getAsInt() + "/assets"));
        ok(home);
        // The editor's asset holds what was saved: the form shows it again after a tab, as do the tabs' saves.
        click(editor, R.id.BtnModel);
        click(editor, R.id.back_btn);
        View again = shown(home, CreateNewAssetForCollectionMainFragment.class).getView();
        waitFor(() -> text(again, R.id.EtAssetShortName).equals("Shelby")
                && ((customspinner) again.findViewById(R.id.SpStatus)).GetSelectedValue().equals("Restored"));
        settled(home);
        // A save from the prompt on leaving for a tab too.
        type(again, R.id.EtAssetShortName, "Boss 302");
        // With an unsaved name change, leaving for a tab opens a prompt whose save_button saves
        // before switching.
        click(editor, R.id.BtnModel);
        click(buttonsDialog(home), R.id.save_button);
        waitFor(() -> names("collections/" + cars.get("id").getAsInt() + "/assets").equals(Arrays.asList("Boss 302")));
        click(editor, R.id.back_btn);
        View last = shown(home, CreateNewAssetForCollectionMainFragment.class).getView();
        assertEquals("Boss 302", text(last, R.id.EtAssetShortName));
        waitFor(() -> ((customspinner) last.findViewById(R.id.SpStatus)).spinner.getAdapter() != null);
        settled(home);

        // Choosing index 1 in SpCollections moves the asset to Bikes on the next save.
        select(last, R.id.SpCollections, 1);
        click(editor, R.id.right_img_btn);
        waitFor(() -> names("collections/" + bikes.get("id").getAsInt() + "/assets").equals(Arrays.asList("Boss 302")));
        // After the move Cars holds no assets, and the editor closes itself.
        assertEquals(0, assetCount(cars));
        waitFor(() -> find(home, CreateNewAssetForCollectionFragment.class) == null);
    }

    @Test
    public void deleteAsset() {
        HomeActivity home = home("remover");
        JsonObject cars = collection("Cars");
        asset(cars, "Mustang");
        View form = openAsset(home, 0, 1);
        // Delete asks for confirmation; once answered, the asset disappears from the server and
        // the editor closes.
        click(form, R.id.btn_delete);
        assertEquals("Are you sure you want to delete this ASSET? This action CANNOT be undone.",
                ((TextView) buttonsDialog(home).findViewById(R.id.msg)).getText().toString());
        click(buttonsDialog(home), R.id.cancel_button);
        waitFor(() -> assetCount(cars) == 0);
        waitFor(() -> find(home, CreateNewAssetForCollectionFragment.class) == null);
    }

    @Test
    public void emailAssetReport() {
        HomeActivity home = home("reporter");
        asset(collection("Cars"), "Mustang");
        View form = openAsset(home, 0, 1);
        // The report button answers with the same emailed-report message as the collection report.
        click(form, R.id.BtnReport);
        assertEquals("Report has been emailed to you.", dialogMessage(home));
    }

    @Test
    public void collectionGridShowsItsAssets() {
        HomeActivity home = home("grid");
        JsonObject cars = collection("Cars");
        asset(cars, "Mustang");
        asset(cars, "Beetle");
        click(home, R.id.collection_btn);
        CollectionFragment collections = shown(home, CollectionFragment.class);
        RecyclerView grid = collections.getView().findViewById(R.id.recyler_view);
        // Two assets seeded over the API must appear as two grid items once the adapter is set.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
    }
}
