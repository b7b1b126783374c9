// Stand-in for the picker screen of the nguyenhoanglam ImagePicker library
// (com.github.nguyenhoanglam:ImagePicker), which no registry serves. It draws nothing itself: it
// opens the system picker for local images (ACTION_GET_CONTENT, image/*, multiple when asked),
// copies each picked image into a folder of the app's cache dir so the caller gets a file path,
// and finishes with the images in ImagePicker.EXTRA_IMAGES. Started by ImagePicker.Builder.start().
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.WindowManager;
import android.widget.Toast;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's own screen, which lists the device's images for the user to tick, this
 * activity hands picking to whichever app answers ACTION_GET_CONTENT and only processes the
 * answer. onCreate launches that picker once, skips it after a re-creation, and finishes cancelled
 * when no app takes the intent. onActivityResult gathers the returned URIs, puts the preselected
 * images first and trims new picks to the room left under the maximum, or 1 in single mode. A
 * worker thread copies each pick into the cache folder, then the UI thread sets the result and
 * finishes.
 */
public class ImagePickerActivity extends Activity {

    static final String EXTRA_MULTIPLE = "imagepicker.multiple";
    static final String EXTRA_MAX_SIZE = "imagepicker.max_size";
    static final String EXTRA_TITLE = "imagepicker.title";
    static final String EXTRA_LIMIT_MESSAGE = "imagepicker.limit_message";
    static final String EXTRA_SAVE_PATH = "imagepicker.save_path";
    static final String EXTRA_SELECTED = "imagepicker.selected";
    static final String EXTRA_KEEP_SCREEN_ON = "imagepicker.keep_screen_on";

    private static final int REQUEST_SYSTEM_PICKER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_KEEP_SCREEN_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // After a re-creation the system picker is already open; its answer comes to onActivityResult.
        if (savedInstanceState != null) return;

        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTIPLE, true));
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        try {
            startActivityForResult(title == null ? pick : Intent.createChooser(pick, title), REQUEST_SYSTEM_PICKER);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app to pick images with", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SYSTEM_PICKER) return;
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        final List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }

        final ArrayList<Image> images = new ArrayList<>();
        ArrayList<Image> selected = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED);
        if (selected != null) images.addAll(selected);
        int limit = getIntent().getBooleanExtra(EXTRA_MULTIPLE, true)
                ? getIntent().getIntExtra(EXTRA_MAX_SIZE, Integer.MAX_VALUE) : 1;
        int room = Math.max(0, limit - images.size());
        if (uris.size() > room) {
            String message = getIntent().getStringExtra(EXTRA_LIMIT_MESSAGE);
            if (message != null) Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            uris.subList(room, uris.size()).clear();
        }

        String savePath = getIntent().getStringExtra(EXTRA_SAVE_PATH);
        final File dir = new File(getCacheDir(), savePath == null ? "ImagePicker" : savePath);
        // Copying can take a while for large images, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                dir.mkdirs();
                final int before = images.size();
                for (int i = 0; i < uris.size(); i++) {
                    Image image = copyToFile(uris.get(i), dir, i);
                    if (image != null) images.add(image);
                }
                final boolean failed = !uris.isEmpty() && images.size() == before;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (failed) {
                            Toast.makeText(ImagePickerActivity.this, "The picked images could not be read", Toast.LENGTH_SHORT).show();
                        }
                        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(ImagePicker.EXTRA_IMAGES, images));
                        finish();
                    }
                });
            }
        }).start();
    }

    /** Copies the content behind uri into dir; null when it cannot be read. */
    private Image copyToFile(Uri uri, File dir, int index) {
        String name = displayName(uri);
        String safe = name.replaceAll("[^A-Za-z0-9._-]", "_");
        if (safe.length() > 100) safe = safe.substring(safe.length() - 100);
        File file = new File(dir, System.currentTimeMillis() + "_" + index + "_" + safe);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("No stream for " + uri);
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        }
        return new Image(name, file.getAbsolutePath());
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0);
        } catch (RuntimeException e) {
            // Some providers reject the query; fall back to the last path segment.
        }
        String last = uri.getLastPathSegment();
        return last == null ? "image.jpg" : last;
    }
}
