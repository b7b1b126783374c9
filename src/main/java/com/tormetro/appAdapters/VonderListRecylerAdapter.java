/*
 * Shows vendor records as RecyclerView rows with a name, state, website and contact number, and
 * passes row taps to a listener that the caller can register. The constructor keeps the caller's
 * list by reference. Each ViewHolder looks up its four text views once and handles taps on the
 * whole row. onBindViewHolder copies one vendor's fields into those views. The row count follows
 * the list size.
 */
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
import com.tormetro.models.VendorModel;
import com.tormetro.utils.ArraysUtils;

import java.util.List;

public class VonderListRecylerAdapter extends RecyclerView.Adapter<VonderListRecylerAdapter.ViewHolder> {

    Context context;
    List<VendorModel> list;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public VonderListRecylerAdapter(Context context, List<VendorModel> list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.vonder_list_recyler_item_layout, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return new ViewHolder(view);
    }

    // binds the data to the TextViews in each row
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.TvVendorName.setText(list.get(position).name);
        // The state value is passed through ArraysUtils.GetStateNameCheckForApi before it is
        // shown, rather than displayed raw.
        holder.TvVendorState.setText(ArraysUtils.GetStateNameCheckForApi(list.get(position).state));
        holder.TvWebsite.setText(list.get(position).website);
        holder.TvContactNumber.setText(list.get(position).contactNumber);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView TvVendorName, TvVendorState, TvWebsite, TvContactNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            TvVendorName = itemView.findViewById(R.id.TvVendorName);
            TvVendorState = itemView.findViewById(R.id.TvVendorState);
            TvWebsite = itemView.findViewById(R.id.TvVendorWebsite);
            // The layout ids here differ in spelling from the field names, so they must match the
            // row layout exactly, or findViewById returns null.
            TvContactNumber = itemView.findViewById(R.id.TvVendorConatctNumber);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position may be RecyclerView.NO_POSITION (-1) while the row is being removed,
            // and it is passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // A new listener replaces the old one; null turns off tap forwarding.
        this.mClickListener = itemClickListener;
    }

    // callers implement this to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
