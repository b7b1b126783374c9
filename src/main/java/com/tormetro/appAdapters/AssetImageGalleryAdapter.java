/*
 * Shows a gallery of photo thumbnails. Each row builds a download URL from the base URL and the
 * photo id. Glide fetches it with a bearer-token Authorization header, rounds its corners, and
 * sets it as the row ImageView's background. A tap hands the position and the tapped Photos item
 * to the adapter's own ListItemClickListenerr.
 */
package com.tormetro.appAdapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.tormetro.models.Photos;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.staticObjects;

import java.util.List;

public class AssetImageGalleryAdapter extends RecyclerView.Adapter<AssetImageGalleryAdapter.GalleryViewHolder> {
    List<Photos> list;
    Context context;
    /**
     * A scratch field overwritten on every bind, so it holds only the most recently bound row's
     * URL.
     */
    String IMAGE_SOURCE = "";
    ListItemClickListenerr listItemClickListener;

    public AssetImageGalleryAdapter(List<Photos> list, Context context){
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GalleryViewHolder(LayoutInflater.from(context).inflate(R.layout.asset_image_gallery_row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryViewHolder holder, int position) {
        // For example, a photo with id 42 gives baseurl + "photos/42/download?thumbnail=true".
        IMAGE_SOURCE = URL.baseurl + "photos/" + list.get(position).id + "/download?thumbnail=true";
        holder.SetImage(IMAGE_SOURCE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder{
        public ImageView IvPic;
        /**
         * Holds the request Glide passes in through setRequest, so Glide can get it back through
         * getRequest for this target.
         */
        private Request thumbnailRequest;
        public GalleryViewHolder(View itemView) {
            super(itemView);

            IvPic = itemView.findViewById(R.id.assets_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Skips taps that arrive while the row has no adapter position, which would
                    // otherwise call list.get(-1).
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The listener is not null-checked, so SetItemClickListener must be called
                    // before rows are tapped.
                    listItemClickListener.onItemClick(v, position, list.get(position));
                }
            });
        }

        public void SetImage(String imageSource) {
            // The token is read each time an image loads, so each request uses whatever token is
            // current at that moment.
            String token = "Bearer " + staticObjects.GetToken();

            // LazyHeaders attaches the Authorization header to this request, which lets an
            // endpoint that requires authentication serve the thumbnail.
            GlideUrl glideUrl = new GlideUrl(imageSource, new LazyHeaders.Builder()
                    .addHeader("Authorization", token)
                    .build());
            // SOURCE disk caching keeps the downloaded original on disk. override(256, 256) sets
            // the decode size, so Glide uses it instead of asking the target through getSize.
            Glide.with(context)
                    .load(glideUrl)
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
                        public void onLoadStarted(Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {

                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The corner radius is 5% of the bitmap width with integer division.
                            // For example, a 256 px wide bitmap gives 1280 / 100 = 12 px.
                            Bitmap bitmap = ImageHelper.getRoundedCornerBitmap(resource, (resource.getWidth() * 5) / 100);
                            BitmapDrawable thumbnail = new BitmapDrawable(context.getResources(), bitmap);
                            // The image is set as the background, not the image drawable, so it
                            // fills the view's bounds.
                            IvPic.setBackground(thumbnail);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void getSize(SizeReadyCallback cb) {

                        }

                        @Override
                        public void setRequest(Request request) {
                            // Glide calls this to associate its request with the target. The value
                            // is kept per holder.
                            thumbnailRequest = request;
                        }

                        @Override
                        public Request getRequest() {
                            return thumbnailRequest;
                        }

                        @Override
                        public void onDestroy() {

                        }
                    });
        }
    }

    /**
     * Unlike the shared listener interface, the callback also gets the Photos object at the tapped
     * position.
     */
    public interface ListItemClickListenerr{
        void onItemClick(View view, int position, Photos photo);
    }

    public void SetItemClickListener(ListItemClickListenerr listItemClickListener){
        this.listItemClickListener = listItemClickListener;
    }
}
