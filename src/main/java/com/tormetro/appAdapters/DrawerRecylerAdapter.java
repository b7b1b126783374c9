package com.tormetro.appAdapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormetro.R;

import java.util.ArrayList;

/**
 * Drawer menu in which each string in the list is one row's label, shown in list order.
 */
public class DrawerRecylerAdapter extends RecyclerView.Adapter<DrawerRecylerAdapter.ViewHolder> {
    private ArrayList<String> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    Context context;

    // data is passed into the constructor
    public DrawerRecylerAdapter(Context context, ArrayList<String> mData) {
        this.mInflater = LayoutInflater.from(context);
        // The caller's list object is kept, so later edits to it appear once the adapter is
        // notified.
        this.mData = mData;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.drawer_list_item, parent, false);
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return new ViewHolder(view);
    }

    // binds the data to the view of each row.
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.Title.setText(mData.get(position));
    }

    // returns the total number of rows.
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // store and recycle views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView Title;

        ViewHolder(View itemView) {
            super(itemView);
            Title = itemView.findViewById(R.id.drawer_itemName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener is optional. The position is NO_POSITION (-1) if a row is tapped while
            // an update is still pending.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    private ItemClickListener mClickListener;
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
