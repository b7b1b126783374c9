package com.tormetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.fragments.collection_fragment.CollectionFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.fragments.photogallery.AssetImageGalleryFragment;
import com.tormetro.fragments.photogallery.GalleryPagerFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * J37-J43: photos of a collection asset.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest extends AppTestBase {

    private JsonObject cars;
    private JsonObject asset;

    /** A collection with one asset, made straight on the server. */
    private void seedAsset() {
        cars = call("POST", "collections", "{\"shortName\":\"Cars\",\"longName\":\"Cars long\",\"description\":\"d\"}", token());
        asset = call("POST", "collections/" + cars.get("id").getAsInt() + "/assets",
                "{\"shortName\":\"Mustang\",\"longName\":\"Ford Mustang\",\"description\":\"\",\"hours\":\"\",\"recordedMileage\":\"\","
                        + "\"assetType\":{\"id\":1,\"name\":\"Automobile\"},\"assetStatus\":{\"id\":1,\"name\":\"Original\"}}", token());
    }

    /** Opens the asset from the collection grid. */
    private CreateNewAssetForCollectionFragment openAsset(HomeActivity home) {
        click(home, R.id.collection_btn);
        View grid = shown(home, CollectionFragment.class).getView();
        RecyclerView list = grid.findViewById(R.id.recyler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shown(home, CreateNewAssetForCollectionFragment.class);
    }

    /** A small PNG of one colour, written where a picker would have copied it. */
    private static File imageFile(String name, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }


    /** A photo of the asset made straight on the server, with its image uploaded. */
    private int seedPhoto(String type, int color) throws IOException {
        int typeId = java.util.Arrays.asList("Before", "In Progress", "After", "Reference").indexOf(type) + 1;
        String photoType = type == null ? "" : ",\"photoType\":{\"id\":" + typeId + ",\"name\":\"" + type + "\"}";
        int id = call("POST", "photos", "{\"description\":\"\",\"photoMetadata\":\"\",\"note\":\"\",\"dateTaken\":\"2020-05-01T10:00:00.756Z\","
                + "\"locationTaken\":\"\",\"asset\":{\"id\":" + asset.get("id").getAsInt() + ",\"name\":\"\"}" + photoType + "}", token()).get("id").getAsInt();
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(server.url() + "photos/" + id + "/upload").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", token());
        c.setRequestProperty("Content-Type", "image/png");
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(java.nio.file.Files.readAllBytes(imageFile("seed" + id + ".png", color).toPath()));
        }
        assertEquals(200, c.getResponseCode());
        return id;
    }

    /** The colour at the middle of a bitmap. */
    private static int middle(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private JsonArray photos() {
        JsonArray assets = call("GET", "collections/" + cars.get("id").getAsInt() + "/assets", null, token()).getAsJsonArray("success");
        return assets.get(0).getAsJsonObject().getAsJsonArray("photos");
    }

    private byte[] download(int photoId) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(server.url() + "photos/" + photoId + "/download?thumbnail=false").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token());
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void twoImagesPickedFromThePhoneAreCreatedAndUploaded() throws IOException {
        HomeActivity home = home("picker");
        seedAsset();
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        click(editor.getView(), R.id.camera_button);
        choose(2);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), started.getComponent().getClassName());

        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image("red.png", imageFile("red.png", Color.RED).getPath()));
        images.add(new Image("blue.png", imageFile("blue.png", Color.BLUE).getPath()));
        editor.onActivityResult(100, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));

        waitFor(() -> photos().size() == 2);
        for (int i = 0; i < 2; i++) {
            JsonObject photo = photos().get(i).getAsJsonObject();
            assertEquals("Reference", photo.getAsJsonObject("photoType").get("name").getAsString());
            int id = photo.get("id").getAsInt();
            waitFor(() -> {
                try {
                    return download(id).length > 0;
                } catch (IOException | AssertionError e) {
                    return false;
                }
            });
        }
    }

    /** Opens the asset's gallery by a tap on its image, and waits for its photos. */
    private AssetImageGalleryFragment gallery(HomeActivity home, int count) {
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        click(editor.getView(), R.id.assets_image);
        AssetImageGalleryFragment gallery = shown(home, AssetImageGalleryFragment.class);
        RecyclerView grid = gallery.getView().findViewById(R.id.RvGallery);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        return gallery;
    }

    private static RecyclerView grid(AssetImageGalleryFragment gallery) {
        return gallery.getView().findViewById(R.id.RvGallery);
    }

    private static void tapPhoto(AssetImageGalleryFragment gallery, int position) {
        RecyclerView grid = grid(gallery);
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void galleryShowsThePhotosAndFiltersByType() throws IOException {
        HomeActivity home = home("viewer");
        seedAsset();
        seedPhoto("Before", Color.RED);
        seedPhoto("After", Color.BLUE);
        AssetImageGalleryFragment gallery = gallery(home, 2);
        RecyclerView grid = grid(gallery);
        // The newest photo comes first; its thumbnail is the blue image from the server.
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null
                && grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.assets_image).getBackground() instanceof BitmapDrawable);
        assertEquals(Color.BLUE, middle(((BitmapDrawable) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.assets_image).getBackground()).getBitmap()));

        ((Spinner) gallery.getView().findViewById(R.id.SpPhotoTypes)).setSelection(0);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals("Before", ((TextView) gallery.getView().findViewById(R.id.BtnPhotoType)).getText().toString());
    }

    @Test
    public void changeThumbnailSetsTheAssetsPrimaryPhoto() throws IOException {
        HomeActivity home = home("thumb");
        seedAsset();
        seedPhoto("Before", Color.RED);
        int blue = seedPhoto("After", Color.BLUE);
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        click(editor.getView(), R.id.camera_button);
        choose(3);
        AssetImageGalleryFragment gallery = shown(home, AssetImageGalleryFragment.class);
        waitFor(() -> grid(gallery).getAdapter() != null && grid(gallery).getAdapter().getItemCount() == 2);
        tapPhoto(gallery, 0);
        android.app.Dialog ask = buttonsDialog(home);
        assertEquals("Would you like to use this photo as the asset thumbnail?", ((TextView) ask.findViewById(R.id.msg)).getText().toString());
        click(ask, R.id.cancel_button);
        waitFor(() -> {
            JsonObject saved = call("GET", "collections/" + cars.get("id").getAsInt() + "/assets", null, token()).getAsJsonArray("success").get(0).getAsJsonObject();
            return saved.get("primaryPhoto").isJsonObject() && saved.getAsJsonObject("primaryPhoto").get("id").getAsInt() == blue;
        });
        waitFor(() -> find(home, AssetImageGalleryFragment.class) == null);
    }

    @Test
    public void fullViewMovesNextAndPrevious() throws IOException {
        HomeActivity home = home("pager");
        seedAsset();
        seedPhoto("Before", Color.RED);
        seedPhoto("After", Color.BLUE);
        AssetImageGalleryFragment gallery = gallery(home, 2);
        tapPhoto(gallery, 0);
        View pager = shown(home, GalleryPagerFragment.class).getView();
        ImageView image = pager.findViewById(R.id.SelectedImage);
        waitFor(() -> shows(image, Color.BLUE));
        click(pager, R.id.BtnNext);
        waitFor(() -> shows(image, Color.RED));
        click(pager, R.id.BtnPrevious);
        waitFor(() -> shows(image, Color.BLUE));
        click(pager, R.id.SelectedImage);
        assertEquals(View.GONE, pager.findViewById(R.id.menu_top_content).getVisibility());
    }

    private static boolean shows(ImageView image, int color) {
        android.graphics.drawable.Drawable d = image.getDrawable();
        // Glide cross-fades from the placeholder: the loaded image is the last layer.
        if (d instanceof android.graphics.drawable.TransitionDrawable)
            d = ((android.graphics.drawable.TransitionDrawable) d).getDrawable(1);
        if (d == null || d.getIntrinsicWidth() <= 0) return false;
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new android.graphics.Canvas(b));
        return middle(b) == color;
    }
}
