package com.tormetro;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.fragments.collection_fragment.CollectionFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.fragments.collection_fragment.HistoryFragment;
import com.tormetro.fragments.collection_fragment.ModelFragment;

import org.junit.Test;

/**
 * J17-J36: the tabs of a collection's asset.
 */
public class CollectionTabsTest extends AppTestBase {

    private int collectionId;
    private JsonObject asset;

    private JsonObject collection(String shortName) {
        return call("POST", "collections", "{\"shortName\":\"" + shortName + "\",\"longName\":\"" + shortName + " long\",\"description\":\"d\"}", token());
    }

    private JsonObject asset(JsonObject collection, String shortName) {
        return call("POST", "collections/" + collection.get("id").getAsInt() + "/assets",
                "{\"shortName\":\"" + shortName + "\",\"longName\":\"" + shortName + " long\",\"description\":\"\",\"hours\":\"\",\"recordedMileage\":\"\","
                        + "\"assetType\":{\"id\":1,\"name\":\"Automobile\"},\"assetStatus\":{\"id\":1,\"name\":\"Original\"}}", token());
    }

    /** Logs in, seeds a collection with one asset and opens the asset in the editor. */
    private CreateNewAssetForCollectionFragment openAsset(HomeActivity home) {
        JsonObject cars = collection("Cars");
        collectionId = cars.get("id").getAsInt();
        asset = asset(cars, "Mustang");
        click(home, R.id.collection_btn);
        RecyclerView grid = shown(home, CollectionFragment.class).getView().findViewById(R.id.recyler_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shown(home, CreateNewAssetForCollectionFragment.class);
    }

    private static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private String first(JsonObject asset, String part, String field) {
        return call("GET", "collections/" + collectionId + "/assets/" + asset.get("id").getAsInt() + "/" + part, null, token())
                .getAsJsonArray("success").get(0).getAsJsonObject().get(field).getAsString();
    }

    @Test
    public void modelTabSavesAndReloadsTheModel() {
        HomeActivity home = home("model");
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        click(editor.getView(), R.id.BtnModel);
        View form = shown(home, ModelFragment.class).getView();
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Make missing.", dialogMessage(home));
        ok(home);

        type(form, R.id.EtMake, "Ford");
        type(form, R.id.EtModel, "Mustang");
        type(form, R.id.EtFirstColor, "Red");
        select(form, R.id.SpYear, 65);
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Information saved successfully.", dialogMessage(home));
        ok(home);
        assertEquals("Mustang", first(asset, "models", "model"));

        click(editor.getView(), R.id.BtnHistory);
        click(editor.getView(), R.id.BtnModel);
        View again = shown(home, ModelFragment.class).getView();
        waitFor(() -> text(again, R.id.EtMake).equals("Ford"));
        assertEquals("Red", text(again, R.id.EtFirstColor));
        assertEquals("1965", ((customspinner) again.findViewById(R.id.SpYear)).GetSelectedValue());
        type(again, R.id.EtStyle, "Fastback");
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Information saved successfully.", dialogMessage(home));
        ok(home);
        JsonArray models = call("GET", "collections/" + collectionId + "/assets/" + asset.get("id").getAsInt() + "/models", null, token()).getAsJsonArray("success");
        assertEquals(1, models.size());
        assertEquals("Fastback", models.get(0).getAsJsonObject().get("style").getAsString());
        assertEquals(1965, models.get(0).getAsJsonObject().get("year").getAsInt());
    }

    @Test
    public void historyTabSavesAndReloadsTheHistory() {
        HomeActivity home = home("history");
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        click(editor.getView(), R.id.BtnHistory);
        View form = shown(home, HistoryFragment.class).getView();
        type(form, R.id.EtAllPriorOwners, "J. Smith");
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("History missing.", dialogMessage(home));
        ok(home);

        type(form, R.id.EtHistory, "Built in Dearborn");
        click(editor.getView(), R.id.right_img_btn);
        assertEquals("Information saved successfully.", dialogMessage(home));
        ok(home);
        click(editor.getView(), R.id.BtnModel);
        click(editor.getView(), R.id.BtnHistory);
        View again = shown(home, HistoryFragment.class).getView();
        waitFor(() -> text(again, R.id.EtHistory).equals("Built in Dearborn"));
        assertEquals("J. Smith", text(again, R.id.EtAllPriorOwners));
        assertEquals("Built in Dearborn", first(asset, "histories", "mfgHistory"));
    }
}
