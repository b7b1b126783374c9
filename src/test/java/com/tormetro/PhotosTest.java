/*
 * Drives the asset photo screens end to end against the test server. Helpers seed a collection, an
 * asset and typed photos over HTTP, then open the editor, the gallery grid and the full-screen
 * pager by taps. Each test then checks both the views and what the server stores. Every image is a
 * small PNG of one colour, so a photo is identified by the colour of its centre pixel, whether
 * read from a downloaded file, a grid background or an image view. Tests that use the cars and
 * asset fields must call seedAsset first, either directly or through pager.
 */
package com.tormetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.fragments.collection_fragment.CollectionFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionMainFragment;
import com.tormetro.fragments.photogallery.AssetImageGalleryFragment;
import com.tormetro.fragments.photogallery.GalleryPagerFragment;
import com.tormetro.fragments.photogallery.PhotoAttributeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Photos of a collection asset. The tests play the picker and the camera by handing their
 * results to the screen, with small images of one colour each; the native graphics let the images
 * be told apart by colour on the server, on screen and in the share.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest extends AppTestBase {

    /**
     * Set by seedAsset and read by seedPhoto, photos() and the tests for their ids; both stay null
     * until seedAsset runs.
     */
    private JsonObject cars;
    private JsonObject asset;

    /** A collection with one asset, made straight on the server. */
    private void seedAsset() {
        // The whole reply is kept so later calls can build the collection's asset path from its
        // id.
        cars = call("POST", "collections", "{\"shortName\":\"Cars\",\"longName\":\"Cars long\",\"description\":\"d\"}", token());
        // The asset is posted under the new collection's id, and photos() later reads element 0 of
        // that collection's assets, so it must be the only asset there.
        asset = call("POST", "collections/" + cars.get("id").getAsInt() + "/assets",
                "{\"shortName\":\"Mustang\",\"longName\":\"Ford Mustang\",\"description\":\"\",\"hours\":\"\",\"recordedMileage\":\"\","
                        + "\"assetType\":{\"id\":1,\"name\":\"Automobile\"},\"assetStatus\":{\"id\":1,\"name\":\"Original\"}}", token());
    }

    /** A photo of the asset made straight on the server, with its image uploaded. */
    private int seedPhoto(String type, int color) throws IOException {
        // Maps the type to the server's id by its place in the list plus one: Before is 1, In
        // Progress 2, After 3, Reference 4. A null type gives indexOf -1 and so 0, but in that
        // case no photoType is sent at all.
        int typeId = java.util.Arrays.asList("Before", "In Progress", "After", "Reference").indexOf(type) + 1;
        // With a null type the JSON gets no photoType key, which leaves the photo untyped; the
        // attribute test relies on that for its missing-type check.
        String photoType = type == null ? "" : ",\"photoType\":{\"id\":" + typeId + ",\"name\":\"" + type + "\"}";
        // The photo record is created first to get its id, because the image bytes are posted to
        // that id's upload endpoint next.
        int id = call("POST", "photos", "{\"description\":\"\",\"photoMetadata\":\"\",\"note\":\"\",\"dateTaken\":\"2020-05-01T10:00:00.756Z\","
                + "\"locationTaken\":\"\",\"asset\":{\"id\":" + asset.get("id").getAsInt() + ",\"name\":\"\"}" + photoType + "}", token()).get("id").getAsInt();
        // The upload is a raw POST of PNG bytes rather than JSON, so the connection is built by
        // hand instead of going through call.
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(server.url() + "photos/" + id + "/upload").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", token());
        c.setRequestProperty("Content-Type", "image/png");
        c.setDoOutput(true);
        // Closing the stream at the end of the try block finishes the request body before
        // getResponseCode sends the request and reads the status.
        try (java.io.OutputStream out = c.getOutputStream()) {
            // The file name carries the photo id, so two seeds in one test never overwrite each
            // other's file in the cache directory.
            out.write(java.nio.file.Files.readAllBytes(imageFile("seed" + id + ".png", color).toPath()));
        }
        // A status other than 200 fails the seed here, so no later colour check runs against a
        // photo that has no image.
        assertEquals(200, c.getResponseCode());
        return id;
    }

    /** A small PNG of one colour, written where a picker would have copied it. */
    private static File imageFile(String name, int color) throws IOException {
        // Written to the app's cache directory, where the picked images and the camera shot copies
        // of these tests also live.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // At 8×8, middle() reads pixel (4, 4); ARGB_8888 keeps the colour exact before it is
        // encoded.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the file decodes back to
            // exactly the colour given.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the asset from the collection grid. */
    private CreateNewAssetForCollectionFragment openAsset(HomeActivity home) {
        // Goes from Home to the collection list, whose grid is expected to hold the one seeded
        // collection.
        click(home, R.id.collection_btn);
        View grid = shown(home, CollectionFragment.class).getView();
        RecyclerView list = grid.findViewById(R.id.recyler_view);
        // Waits for the adapter, the single row and its bound view holder, because
        // findViewHolderForAdapterPosition returns null for a position that is not yet laid out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shown(home, CreateNewAssetForCollectionFragment.class);
    }

    /** Opens the asset's gallery by a tap on its image, and waits for its photos. */
    private AssetImageGalleryFragment gallery(HomeActivity home, int count) {
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        // A tap on the asset's image opens the gallery; its grid fills asynchronously, so the
        // count the caller expects is awaited before returning.
        click(editor.getView(), R.id.assets_image);
        AssetImageGalleryFragment gallery = shown(home, AssetImageGalleryFragment.class);
        RecyclerView grid = gallery.getView().findViewById(R.id.RvGallery);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        return gallery;
    }

    /** The gallery's grid of thumbnails. */
    private static RecyclerView grid(AssetImageGalleryFragment gallery) {
        return gallery.getView().findViewById(R.id.RvGallery);
    }

    /** Taps a thumbnail of the gallery. */
    private static void tapPhoto(AssetImageGalleryFragment gallery, int position) {
        RecyclerView grid = grid(gallery);
        // The view holder exists only once the grid has laid out that position.
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the main looper's pending tasks, so the screen change started by the tap has
        // happened before the caller looks for the next fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the first photo of the gallery full screen, showing the blue image. */
    private View pager(HomeActivity home) throws IOException {
        seedAsset();
        // Red is seeded before blue, and the grid lists the newest first, so position 0 is the
        // blue After photo; that is the photo the pager opens on.
        seedPhoto("Before", Color.RED);
        seedPhoto("After", Color.BLUE);
        tapPhoto(gallery(home, 2), 0);
        View pager = shown(home, GalleryPagerFragment.class).getView();
        ImageView image = pager.findViewById(R.id.SelectedImage);
        // Until Glide delivers the bitmap the view holds a placeholder, so the colour check is
        // polled instead of asserted once.
        waitFor(() -> shows(image, Color.BLUE));
        // A frame on the screen starts Glide's cross-fade from the placeholder, which ends soon after.
        image.draw(new android.graphics.Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));
        // Idling for 1000 ms lets the cross-fade run out, so tests act on the loaded image rather
        // than on a mid-fade frame.
        idleFor(1000);
        return pager;
    }

    /** The asset's photos as the server lists them. */
    private JsonArray photos() {
        // Asks the server afresh on each call, so callers that poll it see uploads and deletes as
        // they land.
        JsonArray assets = call("GET", "collections/" + cars.get("id").getAsInt() + "/assets", null, token()).getAsJsonArray("success");
        // Element 0 is the seeded asset, the only one in the collection.
        return assets.get(0).getAsJsonObject().getAsJsonArray("photos");
    }

    /** The image bytes that the server serves for a photo. */
    private byte[] download(int photoId) throws IOException {
        // The query asks for the stored image rather than its thumbnail, so the colour read is
        // that of the uploaded file.
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(server.url() + "photos/" + photoId + "/download?thumbnail=false").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token());
        // A status other than 200 throws AssertionError; uploaded() catches it and treats the
        // photo as not uploaded yet.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Whether the server holds a photo of that type whose image is of that colour. */
    private boolean uploaded(String type, int color) {
        // Several photos can share a type, so each one is checked and the first that matches
        // returns true.
        for (com.google.gson.JsonElement e : photos()) {
            JsonObject photo = e.getAsJsonObject();
            // Untyped photos have no photoType object and are skipped, as are photos of any other
            // type.
            if (!(photo.get("photoType") instanceof JsonObject) || !type.equals(photo.getAsJsonObject("photoType").get("name").getAsString())) continue;
            try {
                byte[] bytes = download(photo.get("id").getAsInt());
                // Only the centre pixel is compared, so a match does not depend on the size or
                // format the server stores.
                if (near(color, middle(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)))) return true;
            } catch (IOException | AssertionError notYet) {
                // not uploaded yet
            }
        }
        // Returning false instead of failing lets waitFor keep polling until the upload completes.
        return false;
    }

    /** Whether two colours are the same but for what JPEG compression changes. */
    private static boolean near(int expected, int actual) {
        // Each channel must differ by less than 8. For blue, 0xFF0000FF, a decoded (3, 2, 250)
        // passes, while (0, 0, 240) fails because its blue channel is 15 away.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8 && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
    }

    /** The colour at the middle of a bitmap. */
    private static int middle(Bitmap b) {
        // Integer division picks (4, 4) on an 8×8 image and (2, 2) on a 5×5; on a single-colour
        // picture any pixel would do.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Whether the image view shows a picture of that colour (once Glide has loaded it). */
    private static boolean shows(ImageView image, int color) {
        // Read from the view as it is now, so the result can change between polls while Glide is
        // loading.
        android.graphics.drawable.Drawable d = image.getDrawable();
        // Glide cross-fades from the placeholder: the loaded image is the last layer.
        if (d instanceof android.graphics.drawable.TransitionDrawable)
            d = ((android.graphics.drawable.TransitionDrawable) d).getDrawable(1);
        // A missing drawable, or one with no intrinsic width, has nothing to draw at a known size
        // yet, so the check reports false and the caller keeps waiting.
        if (d == null || d.getIntrinsicWidth() <= 0) return false;
        // The drawable is drawn at its own size into a new bitmap, so its pixels can be read
        // whatever kind of drawable the view holds.
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new android.graphics.Canvas(b));
        // Compared exactly, without the tolerance that near() allows.
        return middle(b) == color;
    }

    /** A camera app on the device, with the permissions granted. */
    private static void camera() {
        // A resolve entry for ACTION_IMAGE_CAPTURE is registered with the shadow package manager,
        // so a lookup of the capture intent finds an activity.
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.camera";
        info.activityInfo.name = "com.example.camera.Shoot";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), info);
        // Granted in advance so that no permission request stands between the camera button and
        // the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The shot's file can only be made where its directory exists; mkdirs leaves an existing
        // directory as it is.
        android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).mkdirs();
    }

    /** Plays the camera app: writes a shot into the file that the app asked for. */
    private static void shoot(HomeActivity home, int color) throws IOException {
        // Takes the intent the app started last; anything other than a capture intent fails the
        // next assertion.
        Intent shot = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // A content: address, as Android 7 and later require of one handed to another app; it
        // stands for the file that the app made for the shot.
        assertEquals("content", ((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // The content address is not written to; the shot goes to the file path the app keeps in
        // that static field of the gallery fragment.
        File out = new File(AssetImageGalleryFragment.mCurrentPhotoPathCompre);
        // REPLACE_EXISTING lets the copy overwrite a file already at that path; without it
        // Files.copy throws FileAlreadyExistsException.
        java.nio.file.Files.copy(imageFile("shot.png", color).toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** Taps the view showing that text (the action sheet's buttons). */
    private static void clickText(HomeActivity home, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Searches the whole window, so buttons of a sheet shown over the fragment are found;
        // FIND_VIEWS_WITH_TEXT matches text that contains the words, ignoring case.
        home.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so a label that appears twice cannot lead to a tap on the
        // wrong view.
        assertEquals(1, found.size());
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Two images picked from the phone through the editor's camera button must each become a
     * Reference photo on the server, carrying its own image.
     */
    @Test
    public void twoImagesPickedFromThePhoneAreCreatedAndUploaded() throws IOException {
        HomeActivity home = home("picker");
        seedAsset();
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        click(editor.getView(), R.id.camera_button);
        // The option chosen with 2 is the one that starts ImagePickerActivity, as the assertion
        // below checks.
        choose(2);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), started.getComponent().getClassName());

        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image("red.png", imageFile("red.png", Color.RED).getPath()));
        images.add(new Image("blue.png", imageFile("blue.png", Color.BLUE).getPath()));
        // The picker's answer is handed straight to the editor: request code 100, with the images
        // under the ImagePickerImages extra.
        editor.onActivityResult(100, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));

        // Finding both colours under Reference shows that each file became its own photo with its
        // own upload.
        waitFor(() -> uploaded("Reference", Color.RED) && uploaded("Reference", Color.BLUE));
        assertEquals(2, photos().size());
        // The progress dialog is gone only at the end, so this waits for the upload run to finish
        // before the test ends.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("ProgressDialog") == null);
    }

    /**
     * Two seeded photos are shown with the newest thumbnail first, and the type filter then
     * narrows the grid.
     */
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
        // The thumbnail is the image view's background rather than its drawable, which is why the
        // wait above checks getBackground.
        assertEquals(Color.BLUE, middle(((BitmapDrawable) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.assets_image).getBackground()).getBitmap()));

        ((Spinner) gallery.getView().findViewById(R.id.SpPhotoTypes)).setSelection(0);
        // Spinner position 0 is the Before filter, which leaves only the red photo in the grid.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals("Before", ((TextView) gallery.getView().findViewById(R.id.BtnPhotoType)).getText().toString());
    }

    /**
     * Choosing a photo in the gallery as the asset thumbnail must make it the asset's primary
     * photo on the server and in the editor.
     */
    @Test
    public void changeThumbnailSetsTheAssetsPrimaryPhoto() throws IOException {
        HomeActivity home = home("thumb");
        seedAsset();
        seedPhoto("Before", Color.RED);
        int blue = seedPhoto("After", Color.BLUE);
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        click(editor.getView(), R.id.camera_button);
        // The option chosen with 3 opens the gallery; a tap on a photo there asks whether to use
        // it as the thumbnail.
        choose(3);
        AssetImageGalleryFragment gallery = shown(home, AssetImageGalleryFragment.class);
        waitFor(() -> grid(gallery).getAdapter() != null && grid(gallery).getAdapter().getItemCount() == 2);
        tapPhoto(gallery, 0);
        android.app.Dialog ask = buttonsDialog(home);
        assertEquals("Would you like to use this photo as the asset thumbnail?", ((TextView) ask.findViewById(R.id.msg)).getText().toString());
        // cancel_button is the control that goes ahead here: after it, the server's primaryPhoto
        // becomes the blue photo at position 0.
        click(ask, R.id.cancel_button);
        waitFor(() -> {
            JsonObject saved = call("GET", "collections/" + cars.get("id").getAsInt() + "/assets", null, token()).getAsJsonArray("success").get(0).getAsJsonObject();
            return saved.get("primaryPhoto") instanceof JsonObject && saved.getAsJsonObject("primaryPhoto").get("id").getAsInt() == blue;
        });
        // The gallery closes after the choice, and the editor's image then shows the new primary
        // photo.
        waitFor(() -> find(home, AssetImageGalleryFragment.class) == null);
        ImageView image = editor.getView().findViewById(R.id.assets_image);
        // Compared with near(), because this image comes back through the server.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && near(Color.BLUE, middle(((BitmapDrawable) image.getDrawable()).getBitmap())));
    }

    /**
     * Next moves from the blue After photo to the red Before photo and Previous moves back; a tap
     * on the image hides the top menu.
     */
    @Test
    public void fullViewMovesNextAndPrevious() throws IOException {
        HomeActivity home = home("pager");
        View pager = pager(home);
        ImageView image = pager.findViewById(R.id.SelectedImage);
        click(pager, R.id.BtnNext);
        waitFor(() -> shows(image, Color.RED));
        click(pager, R.id.BtnPrevious);
        waitFor(() -> shows(image, Color.BLUE));
        click(pager, R.id.SelectedImage);
        assertEquals(View.GONE, pager.findViewById(R.id.menu_top_content).getVisibility());
    }

    @Test
    public void shareStartsTheChooserWithThePhoto() throws IOException {
        HomeActivity home = home("sharer");
        View pager = pager(home);
        // The media store keeps the image that the share inserts as its first one.
        Uri inserted = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        // The shadow resolver hands this stream to whoever opens an output stream on the inserted
        // address, so the bytes that the share writes can be decoded afterward.
        ByteArrayOutputStream media = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(inserted, media);
        // Granted before the tap so that no permission request stands between BtnShare and the
        // chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(pager, R.id.BtnShare);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream extra must be the inserted media-store address whose bytes were captured
        // above.
        assertEquals(inserted, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Decoding the captured bytes shows that the photo shared is the blue one open in the
        // pager.
        assertTrue(near(Color.BLUE, middle(BitmapFactory.decodeByteArray(media.toByteArray(), 0, media.size()))));
    }

    /**
     * Deleting from the pager, which is open on the blue After photo, leaves only the Before photo
     * on the server, closes the pager and shrinks the grid.
     */
    @Test
    public void deleteRemovesThePhotoOnTheServer() throws IOException {
        HomeActivity home = home("deleter");
        View pager = pager(home);
        click(pager, R.id.BtnDelete);
        waitFor(() -> photos().size() == 1);
        assertEquals("Before", photos().get(0).getAsJsonObject().getAsJsonObject("photoType").get("name").getAsString());
        AssetImageGalleryFragment gallery = shown(home, AssetImageGalleryFragment.class);
        waitFor(() -> find(home, GalleryPagerFragment.class) == null && grid(gallery).getAdapter().getItemCount() == 1);
    }

    /**
     * Three photos, with the blue After one as primary; deleting under the Before filter must
     * remove only the tapped photo.
     */
    @Test
    public void deleteUnderATypeFilterRemovesOnlyThatPhoto() throws IOException {
        HomeActivity home = home("filterdeleter");
        seedAsset();
        seedPhoto("Before", Color.RED);
        int blue = seedPhoto("After", Color.BLUE);
        seedPhoto("Before", Color.GREEN);
        // The PUT makes the blue After photo primary, so the test can check that a delete under
        // another type leaves it in place.
        call("PUT", "collections/" + cars.get("id").getAsInt() + "/assets/" + asset.get("id").getAsInt(), "{\"primaryPhoto\":{\"id\":" + blue + "}}", token());
        AssetImageGalleryFragment gallery = gallery(home, 3);
        ((Spinner) gallery.getView().findViewById(R.id.SpPhotoTypes)).setSelection(0);
        // Two of the three photos are Before, so the filtered grid shows 2.
        waitFor(() -> grid(gallery).getAdapter().getItemCount() == 2);
        tapPhoto(gallery, 0);
        click(shown(home, GalleryPagerFragment.class).getView(), R.id.BtnDelete);
        // Going from 3 photos to 2 on the server shows that only the tapped photo was removed.
        waitFor(() -> photos().size() == 2);
        waitFor(() -> find(home, GalleryPagerFragment.class) == null && grid(gallery).getAdapter().getItemCount() == 1);
        // The asset keeps its primary photo, which is of another type.
        assertEquals(blue, AssetImageGalleryFragment.SelectedAsset.primaryPhoto.id);
    }

    /**
     * An untyped photo cannot be saved until a type is chosen; after that, the chosen type,
     * description and date all reach the server.
     */
    @Test
    public void attributesSaveTheTypeDescriptionAndDateAndNeedAType() throws IOException {
        HomeActivity home = home("describer");
        seedAsset();
        int id = seedPhoto(null, Color.RED);
        tapPhoto(gallery(home, 1), 0);
        click(shown(home, GalleryPagerFragment.class).getView(), R.id.btn_photo_attributes);
        View form = shown(home, PhotoAttributeFragment.class).getView();
        waitFor(() -> ((customspinner) form.findViewById(R.id.SpPhotoType)).spinner.getAdapter() != null);
        click(form, R.id.BtnSave);
        // The photo was seeded with a null type, so the first save is refused with this message.
        assertEquals("Photo Type Missing", dialogMessage(home));
        ok(home);

        // Position 2 of the type list is After, as the saved name checked below confirms.
        select(form, R.id.SpPhotoType, 2);
        type(form, R.id.EtDescription, "Left fender");
        click(form, R.id.EtDateTaken);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 shows as 03 in the field.
        picker.updateDate(2021, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("03/07/2021", ((TextView) form.findViewById(R.id.EtDateTaken)).getText().toString());
        // Leaving with unsaved edits asks first.
        click(form, R.id.back_btn);
        android.app.Dialog ask = buttonsDialog(home);
        assertEquals("Would you like to save changes?", ((TextView) ask.findViewById(R.id.msg)).getText().toString());
        // save_button in this dialog saves the edits, and the form then closes.
        click(ask, R.id.save_button);
        waitFor(() -> find(home, PhotoAttributeFragment.class) == null);
        JsonObject saved = photos().get(0).getAsJsonObject();
        assertEquals(id, saved.get("id").getAsInt());
        assertEquals("After", saved.getAsJsonObject("photoType").get("name").getAsString());
        assertEquals("Left fender", saved.get("description").getAsString());
        // dateTaken comes back as epoch milliseconds; Instant prints UTC, and the first ten
        // characters are the ISO day.
        assertEquals("2021-03-07", java.time.Instant.ofEpochMilli(saved.get("dateTaken").getAsLong()).toString().substring(0, 10));
    }

    /**
     * Moving to the next photo in the pager and then editing must save the edit on that photo, not
     * on the one first opened, while the Before filter stays on.
     */
    @Test
    public void anEditAfterMovingInThePagerStaysUnderATypeFilter() throws IOException {
        HomeActivity home = home("mover");
        seedAsset();
        seedPhoto("Before", Color.RED);
        seedPhoto("Before", Color.GREEN);
        AssetImageGalleryFragment gallery = gallery(home, 2);
        ((Spinner) gallery.getView().findViewById(R.id.SpPhotoTypes)).setSelection(0);
        // Runs the filter's reload before a row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tapPhoto(gallery, 0);
        View pager = shown(home, GalleryPagerFragment.class).getView();
        // Next moves from filtered position 0 to position 1, and the edit belongs to that photo.
        click(pager, R.id.BtnNext);
        click(pager, R.id.btn_photo_attributes);
        View form = shown(home, PhotoAttributeFragment.class).getView();
        waitFor(() -> ((customspinner) form.findViewById(R.id.SpPhotoType)).spinner.getAdapter() != null);
        type(form, R.id.EtDescription, "Right door");
        click(form, R.id.BtnSave);
        waitFor(() -> find(home, PhotoAttributeFragment.class) == null);
        click(pager, R.id.BtnBackPagerAdapter);
        waitFor(() -> find(home, GalleryPagerFragment.class) == null);

        // Reopening position 1 of the still-filtered grid must show the description typed after
        // the move.
        tapPhoto(gallery, 1);
        click(shown(home, GalleryPagerFragment.class).getView(), R.id.btn_photo_attributes);
        assertEquals("Right door", text(shown(home, PhotoAttributeFragment.class).getView(), R.id.EtDescription));
    }

    // BitmapFactory.decodeFile, which Compressor reads the camera's file with, closes its stream in
    // a way that the native graphics can only follow with "--add-opens java.base/java.io" on the
    // test JVM; the legacy graphics decode files as well.
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void cameraShotsFromTheEditorTheMainFormAndTheGalleryAreUploaded() throws IOException {
        // Three camera paths are covered: the editor (Reference, red), the main form (Reference,
        // green) and the gallery under the Before filter (Before, blue); each must reach the
        // server with its image.
        HomeActivity home = home("shooter");
        seedAsset();
        camera();
        CreateNewAssetForCollectionFragment editor = openAsset(home);
        click(editor.getView(), R.id.camera_button);
        // The option chosen with 1 starts the capture intent that shoot checks.
        choose(1);
        shoot(home, Color.RED);
        // The result is delivered with request code 7677 and null data, so the app must read the
        // shot from its file rather than from the intent.
        editor.onActivityResult(7677, Activity.RESULT_OK, null);
        waitFor(() -> uploaded("Reference", Color.RED));

        // The main form's camera returns a small bitmap in the result.
        CreateNewAssetForCollectionMainFragment form = shown(home, CreateNewAssetForCollectionMainFragment.class);
        // The main form's camera button opens an action sheet, whose Take Photo entry starts the
        // capture intent.
        click(form.getView(), R.id.camera_button);
        clickText(home, "Take Photo");
        Intent shot = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Bitmap small = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        small.eraseColor(Color.GREEN);
        // Unlike the other two paths, this result carries the picture as a bitmap under the data
        // extra instead of in a file.
        form.onActivityResult(7677, Activity.RESULT_OK, new Intent().putExtra("data", small));
        waitFor(() -> uploaded("Reference", Color.GREEN));

        // The gallery's camera gives the shot the type it is filtered on.
        click(editor.getView(), R.id.assets_image);
        AssetImageGalleryFragment gallery = shown(home, AssetImageGalleryFragment.class);
        waitFor(() -> grid(gallery).getAdapter() != null);
        ((Spinner) gallery.getView().findViewById(R.id.SpPhotoTypes)).setSelection(0);
        // Runs the filter's reload before the gallery's camera is used.
        shadowOf(Looper.getMainLooper()).idle();
        click(gallery.getView(), R.id.BtnCamera);
        shoot(home, Color.BLUE);
        // Same request code as the editor's shot, again with no data.
        gallery.onActivityResult(7677, Activity.RESULT_OK, null);
        waitFor(() -> uploaded("Before", Color.BLUE));
        // The new shot is the only Before photo, since the other two are Reference, so the
        // filtered grid holds exactly 1.
        waitFor(() -> grid(gallery).getAdapter().getItemCount() == 1);
    }
}
