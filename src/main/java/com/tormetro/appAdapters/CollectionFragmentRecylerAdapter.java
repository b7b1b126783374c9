/*
 * Shows assets as rounded thumbnail rows and can filter them by status name. The constructor that
 * takes data keeps the caller's list as the displayed list and copies it into tempList as the
 * unfiltered source. setViewGivenStatus rebuilds the displayed list from that copy. Binding first
 * cancels the holder's previous image load. It then fetches the asset's primary photo thumbnail
 * with a bearer-token header, or uses a rounded app logo when the asset has no primary photo. Taps
 * report the adapter position to an optional ItemClickListener.
 */
package com.tormetro.appAdapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.tormetro.R;
import com.tormetro.custom_ui.ImageHelper;
import com.tormetro.models.Asset;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.staticObjects;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragmentRecylerAdapter extends RecyclerView.Adapter<CollectionFragmentRecylerAdapter.ViewHolder> {
    /**
     * The data constructor replaces this with the caller's list by reference. setViewGivenStatus
     * clears and refills that same object, so the caller's list changes along with the filter.
     */
    private List<Asset> dataList = new ArrayList<>();
    private LayoutInflater mInflater;
    Context context;
    private String IMAGE_SOURCE;
    /**
     * The unfiltered source for filtering. It is filled only by the data constructor, so after the
     * one-argument constructor any filter produces an empty list.
     */
    private List<Asset> tempList = new ArrayList<>();

    // constructor
    public CollectionFragmentRecylerAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    // constructor with data
    public CollectionFragmentRecylerAdapter(Context context, List<Asset> dataList) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
        tempList.addAll(dataList);
    }

    // filter the list by the given status and refresh it
    public void setViewGivenStatus(String status) {
        // Clearing is safe only because tempList is a separate list holding every original asset.
        dataList.clear();
        for (Asset asset: tempList) {
            // TextUtils.equals is null-safe on the two strings, so a null status matches assets
            // whose status name is null. An asset with a null assetStatus throws. For example,
            // filtering by "X" keeps only the assets whose status name is exactly "X".
            if (TextUtils.equals(status, asset.assetStatus.name)){
                dataList.add(asset);
            }
        }
        // The whole list may change size, so every row is rebound.
        notifyDataSetChanged();
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.project_main_recyler_view_item, parent, false);
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return new ViewHolder(view);
    }

    // binds the data to the view of each row.
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Cancels any load still pending for this recycled holder. Without it, a late image from
        // the row the holder showed before could land on the current row.
        if (holder.imageTarget != null) Glide.clear(holder.imageTarget);
        if (dataList.get(position).primaryPhoto != null) {
            // For example, a primary photo with id 7 gives baseurl +
            // "photos/7/download?thumbnail=true".
            IMAGE_SOURCE = URL.baseurl + "photos/" + dataList.get(position).primaryPhoto.id + "/download?thumbnail=true";
            holder.SetImage(IMAGE_SOURCE);
            // Clears any foreground image resource. The thumbnail is drawn as the view's
            // background.
            holder.assets_image.setImageResource(0);
        } else {
            // The cast requires the logo resource to be a bitmap drawable. Any other drawable type
            // throws ClassCastException.
            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.restologo);
            Bitmap bitmap = drawable.getBitmap();
            // The placeholder uses the same 5% corner radius. For example, a 200 px wide logo
            // gives a 10 px radius.
            bitmap = ImageHelper.getRoundedCornerBitmap(bitmap, (bitmap.getWidth() * 5) / 100);
            BitmapDrawable thumbnail = new BitmapDrawable(context.getResources(), bitmap);
            holder.assets_image.setBackground(thumbnail);
        }
    }

    // returns the total number of rows.
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    // store and recycle views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        RelativeLayout Right, Left;
        ImageView assets_image;
        /**
         * The target from the most recent load, kept so the next bind can pass it to Glide.clear.
         */
        Target<Bitmap> imageTarget;

        ViewHolder(View itemView) {
            super(itemView);
            Right = itemView.findViewById(R.id.right);
            Left = itemView.findViewById(R.id.left);
            assets_image = itemView.findViewById(R.id.assets_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes getAdapterPosition unchecked, so the listener can receive
            // RecyclerView.NO_POSITION (-1) during a pending layout change.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

        public void SetImage(String imageSource) {
            // The token is read at load time, so each request carries the token that is current
            // then.
            String token = "Bearer " + staticObjects.GetToken();

            GlideUrl glideUrl = new GlideUrl(imageSource, new LazyHeaders.Builder()
                    .addHeader("Authorization", token)
                    .build());
            // into() returns the target it was given, which lets the holder keep it for clearing.
            // SOURCE caching keeps the downloaded original on disk, and the 256x256 override sets
            // the decode size.
            imageTarget = Glide.with(context)
                    .load(glideUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .override(256, 256)
                    .into(new Target<Bitmap>() {
                        // Each load's target keeps its own request, so clearing one holder's
                        // target cancels only that holder's load.
                        private Request request;

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {

                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The corner radius is 5% of the width with integer division. For
                            // example, 256 px gives 12 px.
                            Bitmap bitmap = ImageHelper.getRoundedCornerBitmap(resource, (resource.getWidth() * 5) / 100);
                            BitmapDrawable thumbnail = new BitmapDrawable(context.getResources(), bitmap);
                            assets_image.setBackground(thumbnail);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void getSize(SizeReadyCallback cb) {

                        }

                        @Override
                        public void setRequest(Request request) {
                            this.request = request;
                        }

                        @Override
                        public Request getRequest() {
                            return request;
                        }

                        @Override
                        public void onDestroy() {

                        }
                    });
        }
    }

    // allows clicks events to be caught
    private ItemClickListener mClickListener;
    /**
     * Optional, because clicks check for null. Without a listener, taps do nothing.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
