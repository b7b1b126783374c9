// Stand-in for the builder of the nguyenhoanglam ImagePicker library
// (com.github.nguyenhoanglam:ImagePicker), which no registry serves. Instead of the library's own
// gallery screen it opens ImagePickerActivity, which lets the user pick images from the device
// through the system picker. As with the library, the fragment receives the result in
// onActivityResult under request code 100, as an ArrayList<Image> in the "ImagePickerImages"
// extra. The colour, title, folder and camera options only style the library's own screen, which
// the system picker replaces, so they are accepted and have no effect.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;

public class ImagePicker {

    /** Request code the result comes back under (the library's Config.RC_PICK_IMAGES). */
    public static final int REQUEST_CODE = 100;

    /** Extra holding the picked images (the library's Config.EXTRA_IMAGES). */
    public static final String EXTRA_IMAGES = "ImagePickerImages";

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public static class Builder {

        private final Fragment fragment;
        private boolean multipleMode = true;
        private int maxSize = Integer.MAX_VALUE;
        private String imageTitle;
        private String limitMessage;
        private String savePath = "ImagePicker";
        private ArrayList<Image> selectedImages = new ArrayList<>();
        private boolean keepScreenOn;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setToolbarColor(String color) {
            return this;
        }

        public Builder setStatusBarColor(String color) {
            return this;
        }

        public Builder setToolbarTextColor(String color) {
            return this;
        }

        public Builder setToolbarIconColor(String color) {
            return this;
        }

        public Builder setProgressBarColor(String color) {
            return this;
        }

        public Builder setBackgroundColor(String color) {
            return this;
        }

        public Builder setCameraOnly(boolean cameraOnly) {
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        public Builder setFolderMode(boolean folderMode) {
            return this;
        }

        public Builder setFolderTitle(String title) {
            return this;
        }

        public Builder setDoneTitle(String title) {
            return this;
        }

        public Builder setMultipleMode(boolean multipleMode) {
            this.multipleMode = multipleMode;
            return this;
        }

        /** Title of the system picker's chooser. */
        public Builder setImageTitle(String title) {
            this.imageTitle = title;
            return this;
        }

        /** Shown when more images are picked than setMaxSize allows; the extra ones are dropped. */
        public Builder setLimitMessage(String message) {
            this.limitMessage = message;
            return this;
        }

        /** Most images returned in multiple mode, counting the preselected ones. */
        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /** Folder under the app's cache dir where the picked images are copied. */
        public Builder setSavePath(String path) {
            this.savePath = path;
            return this;
        }

        /** Images already selected; they are returned first, ahead of the newly picked ones. */
        public Builder setSelectedImages(ArrayList<Image> images) {
            this.selectedImages = images == null ? new ArrayList<Image>() : images;
            return this;
        }

        public Builder setKeepScreenOn(boolean keepScreenOn) {
            this.keepScreenOn = keepScreenOn;
            return this;
        }

        public void start() {
            Intent intent = new Intent(fragment.getContext(), ImagePickerActivity.class)
                    .putExtra(ImagePickerActivity.EXTRA_MULTIPLE, multipleMode)
                    .putExtra(ImagePickerActivity.EXTRA_MAX_SIZE, maxSize)
                    .putExtra(ImagePickerActivity.EXTRA_TITLE, imageTitle)
                    .putExtra(ImagePickerActivity.EXTRA_LIMIT_MESSAGE, limitMessage)
                    .putExtra(ImagePickerActivity.EXTRA_SAVE_PATH, savePath)
                    .putParcelableArrayListExtra(ImagePickerActivity.EXTRA_SELECTED, selectedImages)
                    .putExtra(ImagePickerActivity.EXTRA_KEEP_SCREEN_ON, keepScreenOn);
            fragment.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
