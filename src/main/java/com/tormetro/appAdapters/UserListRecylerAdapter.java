/*
 * Shows user records as RecyclerView rows with a display name, an email and a picture, and passes
 * row taps to a listener that the caller can register. The constructor keeps the caller's list and
 * builds an inflater from the context. onCreateViewHolder inflates a row and wraps it in a
 * ViewHolder, which looks up the three views once and listens for taps on the whole row.
 * onBindViewHolder then fills those views for a given position. The row count always follows the
 * list size, so the list must not be null.
 */
package com.tormetro.appAdapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tormetro.R;
import com.tormetro.models.UserModel;
import com.tormetro.singleton_objects.URL;
import com.tormetro.utils.ImageUtils;

import java.util.List;

public class UserListRecylerAdapter extends RecyclerView.Adapter<UserListRecylerAdapter.ViewHolder> {

    Context context;
    /**
     * Only the reference is stored, not a copy, so rows show later changes the caller makes to
     * this list.
     */
    List<UserModel> list;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public UserListRecylerAdapter(Context context, List<UserModel> list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.user_list_recyler_item_layout, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A user with a photo gets an image loaded from the server; a user without one gets the
        // default background and add-photo image.
        if(list.get(position).photo != null) {

            // The display name uses the nickname if it is non-empty, else the first name, else the
            // last name alone. For example, nickname "Sam" with last name "Lee" gives "Sam Lee",
            // and a null last name turns into the text "null" through string concatenation.
            if(list.get(position).nickname != null && list.get(position).nickname.length() > 0)
                holder.TvUserName.setText(list.get(position).nickname + " " +
                        list.get(position).lastName);
            else if(list.get(position).firstName != null && list.get(position).firstName.length() > 0)
                holder.TvUserName.setText(list.get(position).firstName + " " +
                        list.get(position).lastName);
            else
                holder.TvUserName.setText(list.get(position).lastName);
            holder.TvEmail.setText(list.get(position).email);

            // For a photo id of 42, this builds baseurl + "photos/42/download?thumbnail=false",
            // which requests the full image rather than a thumbnail.
            ImageUtils.SetImage(context, URL.baseurl + "photos/" + list.get(position).photo.id + "/download?thumbnail=false", holder.IvPic);

            holder.IvPic.setImageDrawable(null);

        }

        else {
            if(list.get(position).nickname != null && list.get(position).nickname.length() > 0)
                holder.TvUserName.setText(list.get(position).nickname + " " +
                        list.get(position).lastName);
            else if(list.get(position).firstName != null && list.get(position).firstName.length() > 0)
                holder.TvUserName.setText(list.get(position).firstName + " " +
                        list.get(position).lastName);
            else
                holder.TvUserName.setText(list.get(position).lastName);
            holder.TvEmail.setText(list.get(position).email);
            // Glide.clear stops any load still pending for this recycled view, so it cannot later
            // replace the default picture set below.
            Glide.clear(holder.IvPic);
            holder.IvPic.setBackground(context.getDrawable(R.drawable.user_list_img_bg));
            holder.IvPic.setImageDrawable(context.getDrawable(R.drawable.add_photo_default_img));
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView TvUserName,TvEmail;
        ImageView IvPic;

        public ViewHolder(View itemView) {
            super(itemView);
            TvUserName = itemView.findViewById(R.id.TvUserName);
            TvEmail = itemView.findViewById(R.id.TvEmail);
            IvPic = itemView.findViewById(R.id.IvPic);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is being
            // removed or before layout, and the listener gets that value as it is.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Replaces any earlier listener; passing null stops taps from being forwarded.
        this.mClickListener = itemClickListener;
    }

    // callers implement this to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
