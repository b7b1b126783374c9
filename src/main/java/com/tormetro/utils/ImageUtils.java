/*
 * Loads server photos into ImageViews through Glide, and each request carries a Bearer
 * Authorization header built from staticObjects.GetToken(). Four of the loaders decode a 256x256
 * bitmap into a custom Target that keeps its Request in the view's tag, so a later load into the
 * same view can find and clear it. Three of those round the corners by 5% of the bitmap width.
 * SetProfileImage builds the stored user's photo URL and hands it to SetImageCircle, and
 * shareBitmap stores a bitmap in the media store and opens a share chooser.
 */
package com.tormetro.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.github.pwittchen.prefser.library.rx2.Prefser;
import com.tormetro.R;
import com.tormetro.custom_ui.ImageHelper;
import com.tormetro.models.UserModel;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.staticObjects;

public class ImageUtils {
    /**
     * Reads the "user" entry that Prefser stored as a UserModel. With no stored user or no photo
     * the view is left untouched; otherwise the full-size photo (thumbnail=false) is requested
     * with rounded corners, e.g. photo id 42 gives baseurl + "photos/42/download?thumbnail=false".
     */
    public static void SetProfileImage(ImageView imageView){
        UserModel userModel=new Prefser(imageView.getContext()).get("user",UserModel.class,null);
        if (userModel!=null){
            if (userModel.photo!=null){
                String url = URL.baseurl+"photos/"+userModel.photo.id+"/download?thumbnail=false";
                ImageUtils.SetImageCircle(imageView.getContext(),url,imageView);
            }
        }
    }
    /**
     * Draws the downloaded bitmap, corners rounded, as the view's background rather than its image
     * content, so anything later set with setImageDrawable shows on top of it.
     */
    public static void SetImage(final Context context, String photo, final ImageView imageView) {
        // The token is read on every call, so a load started after the token changes sends the new
        // value; the header rides inside the GlideUrl and Glide adds it to the HTTP request.
        String token = "Bearer " + staticObjects.GetToken();

        LazyHeaders.Builder builder = new LazyHeaders.Builder()
                .addHeader("Authorization", token);
        GlideUrl url = new GlideUrl(photo, builder.build());
        // SOURCE keeps the downloaded data in the disk cache. override hands Glide a fixed size,
        // so the request starts without asking the target; getSize below never calls its callback,
        // and the load depends on this override to begin.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(256, 256)
                .into(new Target<Bitmap>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    // A failed load leaves whatever background the view already had; no error
                    // drawable is configured or shown.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The corner radius is 5% of the bitmap width in whole pixels: a
                        // 256-pixel-wide bitmap gets 256 * 5 / 100 = 12, and any bitmap narrower
                        // than 20 pixels gets 0.
                        resource = ImageHelper.getRoundedCornerBitmap(resource, resource.getWidth() * 5 / 100);
                        // Passing the context's Resources gives the drawable the screen density,
                        // so it is scaled like other resources.
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                        imageView.setBackground(drawable);
                    }

                    // Clearing does not reset the background, so the last bitmap stays visible
                    // after Glide clears this request.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    // The callback is never invoked; the override(256, 256) above is what lets the
                    // load start.
                    @Override
                    public void getSize(SizeReadyCallback cb) {

                    }

                    @Override
                    public void setRequest(Request request) {
                        // Storing the request in the view's tag lets the next load into this same
                        // view find it through getRequest and clear it first, so an older, slower
                        // load cannot overwrite a newer one. The view's tag must not be used for
                        // anything else.
                        imageView.setTag(request);
                    }

                    @Override
                    public Request getRequest() {
                        Object tag = imageView.getTag();
                        // Returns null when the tag holds anything other than a Request, which
                        // Glide reads as no earlier request to clear.
                        return tag instanceof Request ? (Request) tag : null;
                    }
                });
    }
    /**
     * Same authenticated 256x256 load and 5% corner rounding as SetImage. The difference is that
     * the bitmap becomes the view's image content, so the ImageView's scaleType applies to it.
     */
    public static void SetImageCircle(final Context context, String photo, final ImageView imageView) {
        String token = "Bearer " + staticObjects.GetToken();

        LazyHeaders.Builder builder = new LazyHeaders.Builder()
                .addHeader("Authorization", token);
        GlideUrl url = new GlideUrl(photo, builder.build());

        Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(256, 256)
                .into(new Target<Bitmap>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        resource = ImageHelper.getRoundedCornerBitmap(resource, resource.getWidth() * 5 / 100);
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                        imageView.setImageDrawable(drawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void getSize(SizeReadyCallback cb) {

                    }

                    @Override
                    public void setRequest(Request request) {
                        // All four custom-target loaders share this tag, so whichever of them
                        // loaded last into a view owns it, and a call to any of them cancels a
                        // pending load started by another.
                        imageView.setTag(request);
                    }

                    @Override
                    public Request getRequest() {
                        Object tag = imageView.getTag();
                        return tag instanceof Request ? (Request) tag : null;
                    }
                });
    }

    /**
     * Plain 256x256 bitmap set as src, with no rounding. The request is kept in the view's tag;
     * the other callbacks only log.
     */
    public static void SetImageAsSrc(final Context context, String photo, final ImageView imageView) {
        String token = "Bearer " + staticObjects.GetToken();

        LazyHeaders.Builder builder = new LazyHeaders.Builder()
                .addHeader("Authorization", token);
        GlideUrl url = new GlideUrl(photo, builder.build());
        // As in the loaders above, getSize here never calls back, so the override(256, 256) is
        // what starts the load.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)

                .override(256, 256)
                .into(new Target<Bitmap>() {
                    @Override
                    public void onStart() {
                        Log.d("onLoadStarted: ","");
                    }

                    @Override
                    public void onStop() {
                        Log.d("onLoadStarted: ","");
                    }

                    @Override
                    public void onDestroy() {
                        Log.d("onLoadStarted: ","");
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        Log.d("onLoadStarted: ","");
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        Log.d("onLoadStarted: ","");
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap goes in unrounded as the image content; unlike the other
                        // custom targets, onLoadCleared below also resets the image.
                        imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // No placeholder is configured on this request, so the drawable passed
                        // here should be null, which empties the view when Glide clears the load,
                        // for example when a newer load into the same view replaces it.
                        imageView.setImageDrawable(placeholder);
                        Log.d("onLoadStarted: ","");
                    }

                    @Override
                    public void getSize(SizeReadyCallback cb) {
                        Log.d("onLoadStarted: ","");
                    }

                    @Override
                    public void setRequest(Request request) {
                        Log.d("onLoadStarted: ","");
                        imageView.setTag(request);
                    }

                    @Override
                    public Request getRequest() {
                        Log.d("onLoadStarted: ","");
                        Object tag = imageView.getTag();
                        return tag instanceof Request ? (Request) tag : null;
                    }
                });
    }

    /**
     * Uses Glide's built-in ImageView target instead of a custom one. No override is set, so the
     * size comes from the view's layout, Glide tracks the request itself, and the default
     * add-photo drawable shows while loading and after any error.
     */
    public static void SetImageSingleLarge(Context context,String photo, ImageView imageView){
        String token = "Bearer " + staticObjects.GetToken();

        LazyHeaders.Builder builder = new LazyHeaders.Builder()
                .addHeader("Authorization", token);
        GlideUrl url = new GlideUrl(photo, builder.build());

        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.add_photo_default_img)
                .placeholder(R.drawable.add_photo_default_img)
                .into(imageView);
    }

    /**
     * Inserts the bitmap into the MediaStore images with the title "Title", then shares the
     * content URI string that insertImage returns through an ACTION_SEND chooser typed image/png.
     */
    public static void shareBitmap(Context context, Bitmap bitmap,String o){
        try {
            String     path      = MediaStore.Images.Media.insertImage(context.getContentResolver(),bitmap, "Title", null);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/png");

            // The same bitmap is also written as share.png in the external storage root and its
            // URI is logged, but EXTRA_STREAM below carries the MediaStore path, not this file.
            FileUtils.SaveBitmapToFileWithPath(bitmap,Environment.getExternalStorageDirectory().toString(),"share.png");
            Log.i("imageUri",""+Uri.parse(Environment.getExternalStorageDirectory()+"/share.png"));
            // If insertImage could not store the image it returns null, and Uri.parse then throws
            // before the chooser opens.
            i.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            context.startActivity(Intent.createChooser(i, "Share Image"));
        }
        catch (Exception e){
            // Any exception on the way, such as a storage write being refused, is printed and
            // nothing is shared.
            e.printStackTrace();
        }

    }
    /**
     * Matches SetImageCircle step for step: a 256x256 bitmap with corners rounded by 5% of its
     * width is set as the image drawable, and the request is kept in the view's tag.
     */
    public static void SetImageAsset(final Context context, String photo, final ImageView imageView) {
        String token = "Bearer " + staticObjects.GetToken();

        LazyHeaders.Builder builder = new LazyHeaders.Builder()
                .addHeader("Authorization", token);
        GlideUrl url = new GlideUrl(photo, builder.build());
        Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(256, 256)
                .into(new Target<Bitmap>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        resource = ImageHelper.getRoundedCornerBitmap(resource, resource.getWidth() * 5 / 100);
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                        imageView.setImageDrawable(drawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void getSize(SizeReadyCallback cb) {

                    }

                    @Override
                    public void setRequest(Request request) {
                        imageView.setTag(request);
                    }

                    @Override
                    public Request getRequest() {
                        Object tag = imageView.getTag();
                        return tag instanceof Request ? (Request) tag : null;
                    }
                });
    }
}
