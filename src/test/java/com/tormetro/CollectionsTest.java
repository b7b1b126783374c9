package com.tormetro;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.text.Html;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.fragments.collection_fragment.AddNewCollectionFragment;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.fragments.collection_fragment.CollectionFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionMainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J8-J16: collections, their assets and the asset editor.
 */
public class CollectionsTest extends AppTestBase {

    private JsonObject collection(String shortName) {
        return call("POST", "collections", "{\"shortName\":\"" + shortName + "\",\"longName\":\"" + shortName + " long\",\"description\":\"d\"}", token());
    }

    private JsonObject asset(JsonObject collection, String shortName) {
        return call("POST", "collections/" + collection.get("id").getAsInt() + "/assets",
                "{\"shortName\":\"" + shortName + "\",\"longName\":\"" + shortName + " long\",\"description\":\"\",\"hours\":\"\",\"recordedMileage\":\"\","
                        + "\"assetType\":{\"id\":1,\"name\":\"Automobile\"},\"assetStatus\":{\"id\":1,\"name\":\"Original\"}}", token());
    }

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
        click(form, R.id.BtnSaveNewCollection);
        assertEquals("Short Name missing.", dialogMessage(home));
        ok(home);

        type(form, R.id.EtCollectionName, "Cars");
        type(form, R.id.EtCollectionLongName, "Classic cars");
        click(form, R.id.BtnSaveNewCollection);
        waitFor(() -> names("collections").equals(Arrays.asList("Cars")));
        View grid = shown(home, CollectionFragment.class).getView();
        waitFor(() -> ((TextView) grid.findViewById(R.id.BtnShowSpinner)).getText().toString().equals("Cars"));

        click(grid, R.id.BtnAddNewCollection);
        View edit = shown(home, AddNewCollectionFragment.class).getView();
        waitFor(() -> ((Spinner) edit.findViewById(R.id.SpCollections)).getAdapter() != null);
        click(edit, R.id.BtnShowSpinner);
        assertEquals("Classic cars", ((TextView) edit.findViewById(R.id.EtCollectionLongName)).getText().toString());
        click(edit, R.id.BtnCollectionReport);
        assertEquals("Report has been emailed to you.", dialogMessage(home));
        ok(home);

        type(edit, R.id.EtCollectionName, "Roadsters");
        click(edit, R.id.BtnSaveNewCollection);
        waitFor(() -> names("collections").equals(Arrays.asList("Roadsters")));
    }

    private int assetCount(JsonObject collection) {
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
        choose(0);
        CreateNewAssetForCollectionFragment editor = shown(home, CreateNewAssetForCollectionFragment.class);
        View form = shown(home, CreateNewAssetForCollectionMainFragment.class).getView();
        waitFor(() -> ((customspinner) form.findViewById(R.id.SpAssetType)).spinner.getAdapter() != null);
        type(form, R.id.EtAssetShortName, "Mustang");
        type(form, R.id.EtAssetLongName, "Ford Mustang 1965");
        select(form, R.id.SpAssetType, 1);
        select(form, R.id.SpStatus, 1);
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Please confirm that the Asset Type is correct. It cannot be changed after this save!",
                ((TextView) buttonsDialog(home).findViewById(R.id.msg)).getText().toString());
        click(buttonsDialog(home), R.id.save_button);
        waitFor(() -> assetCount(cars) == 1);
        JsonObject saved = call("GET", "collections/" + cars.get("id").getAsInt() + "/assets", null, token()).getAsJsonArray("success").get(0).getAsJsonObject();
        assertEquals("Motorcycle", saved.getAsJsonObject("assetType").get("name").getAsString());
        assertEquals("Restored", saved.getAsJsonObject("assetStatus").get("name").getAsString());

        View again = shown(home, CollectionFragment.class).getView();
        RecyclerView list = again.findViewById(R.id.recyler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        click(again, R.id.btn_add_to_collection);
        choose(0);
        android.app.AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Html.fromHtml(home.getString(R.string.promotion_text)).toString(), shadowOf(upgrade).getMessage().toString());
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
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
    }
}
