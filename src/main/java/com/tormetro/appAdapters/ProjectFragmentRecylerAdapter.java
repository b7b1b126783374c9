/*
 * Lists projects as image tiles and lets the user filter them by status. Two lists are kept:
 * tempList holds the full set given to the constructor or to addDataToList, and dataList holds the
 * subset currently shown, which setViewGivenStatus rebuilds from tempList. Binding loads the
 * primary photo thumbnail through Glide with a bearer token header, or falls back to a bundled
 * logo. In both cases the picture gets rounded corners and is set as the image view's background.
 * Each holder keeps its Glide target, so a recycled holder can cancel an earlier load before it
 * starts a new one.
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
import com.tormetro.models.Project;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.staticObjects;

import java.util.ArrayList;
import java.util.List;

public class ProjectFragmentRecylerAdapter extends RecyclerView.Adapter<ProjectFragmentRecylerAdapter.ViewHolder> {
    private List<Project> dataList = new ArrayList<>();
    private List<Project> tempList = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Context context;
    private String IMAGE_SOURCE;

    public ProjectFragmentRecylerAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public ProjectFragmentRecylerAdapter(Context context,List<Project> projectList){
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        // Each list gets its own copy of the entries, so later changes to projectList do not alter
        // what the adapter shows.
        dataList.clear();
        tempList.clear();
        dataList.addAll(projectList);
        tempList.addAll(projectList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        int layout = R.layout.project_main_recyler_view_item;
        view = mInflater.inflate(layout, parent, false);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return new ViewHolder(view);
    }

    /**
     * View.setBackground(Drawable), used below, exists only from API 16, hence the JELLY_BEAN
     * requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if(dataList.get(position).asset != null && dataList.get(position).asset.primaryPhoto != null ){

            // Example: a primary photo with id 42 gives baseurl followed by
            // "photos/42/download?thumbnail=true".
            IMAGE_SOURCE = URL.baseurl
                    + "photos/"+dataList.get(position).asset.primaryPhoto.id+"/download?thumbnail=true";
            holder.SetImage(IMAGE_SOURCE);
            // Clears any src drawable so that it does not cover the background, which is where the
            // loaded bitmap is drawn.
            holder.assets_image.setImageResource(0);
        }else{
            // Cancels a load still tied to this recycled holder, so a photo for an earlier item
            // cannot replace the logo when it arrives.
            if (holder.imageTarget != null) Glide.clear(holder.imageTarget);
            Drawable dr = ContextCompat.getDrawable(context, R.drawable.restologo);
            // This cast needs restologo to be a bitmap drawable; a vector or shape drawable would
            // throw ClassCastException here.
            Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
            // The corner radius is 5% of the width, using integer division. For example, a
            // 200-pixel-wide logo gets radius 10 and a 30-pixel-wide one gets 1.
            Bitmap roundedBitmap = ImageHelper.getRoundedCornerBitmap(bitmap, bitmap.getWidth() * 5 / 100);
            BitmapDrawable bdrawable = new BitmapDrawable(context.getResources(), roundedBitmap);

            holder.assets_image.setBackground(bdrawable);
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
      RelativeLayout Right;
      RelativeLayout Left;
      ImageView Right_item_image;
      ImageView assets_image;
      Target<Bitmap> imageTarget;

        public ViewHolder(View itemView) {
            super(itemView);
            Right = (RelativeLayout)itemView.findViewById(R.id.right);
            Left = (RelativeLayout)itemView.findViewById(R.id.left);
            Right_item_image = (ImageView)itemView.findViewById(R.id.right_item_img);
            assets_image = (ImageView) itemView.findViewById(R.id.assets_image);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // The holder may be unbound, or its item removed, while an update is pending; in that
            // case there is no valid index into dataList.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The id and shortName come from dataList, so after filtering the position refers to
            // the filtered list, not to tempList.
            if (mClickListener != null) mClickListener.onItemClick(view,
                    position,dataList.get(position).id,dataList.get(position).shortName);
        }

        public void SetImage(String url){
            // Clearing the old target cancels its request through getRequest, so only the latest
            // URL can set this holder's background.
            if (imageTarget != null) Glide.clear(imageTarget);

            // The token is read on each call, so the next load uses whatever token is current at
            // that moment.
            String accessToken = "Bearer " + staticObjects.GetToken();
            GlideUrl m_glideurl = new GlideUrl(url, new LazyHeaders.Builder().addHeader("Authorization", accessToken).build());

            Glide.with(context)
                    .load(m_glideurl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .override(256,256)
                    .into(imageTarget = new Target<Bitmap>(){
                        private Request currentRequest;
                        @Override public void onLoadStarted(Drawable placeholder) { }
                        // A failed load leaves the current background as it is.
                        @Override public void onLoadFailed(Exception e, Drawable errorDrawable) { }
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // For example, a 256-pixel-wide bitmap gets radius 1280 / 100 = 12.
                            Bitmap roundedBitmap = ImageHelper.getRoundedCornerBitmap(resource, resource.getWidth() * 5 / 100);
                            BitmapDrawable bdrawable = new BitmapDrawable(context.getResources(),roundedBitmap);

                           assets_image.setBackground(bdrawable);

                        }
                        @Override public void onLoadCleared(Drawable placeholder) { }

                        @Override
                        public void getSize(SizeReadyCallback cb) { }

                        @Override
                        public void setRequest(Request request) { currentRequest = request; }

                        @Override
                        public Request getRequest() {
                            return currentRequest;
                        }

                        @Override public void onStart() { }

                        @Override public void onStop() { }
                        @Override public void onDestroy() { }
                    });
        }

    }

    public void addDataToList(List<Project> projectList){
        dataList.clear();
        tempList.clear();
        dataList.addAll(projectList);
        tempList.addAll(projectList);
        notifyDataSetChanged();
    }

    public void setViewGivenStatus(String statusName){
        // Every project in tempList must have a non-null projectStatus. TextUtils.equals matches
        // exactly and treats two nulls as equal, so a null statusName keeps only projects whose
        // status name is null. A later addDataToList call shows the full set again.
        dataList.clear();
        for(Project mProject : tempList){
            if (TextUtils.equals(statusName, mProject.projectStatus.name)) {
                dataList.add(mProject);
            }
        }
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position,int id,String desc);
    }

}
