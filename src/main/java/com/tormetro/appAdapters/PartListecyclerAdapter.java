/*
 * Lists parts with their component and sub-component names, a short description, the total cost
 * and a received switch. Each bind sets the switch from the model's received flag. A user tap on
 * the switch goes to ItemCheckListener with the switch's new state, and a tap elsewhere on the row
 * goes to ItemClickListener with checkable false. The two listeners are registered separately.
 */
package com.tormetro.appAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.tormetro.R;
import com.tormetro.models.PartModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PartListecyclerAdapter extends RecyclerView.Adapter<PartListecyclerAdapter.ViewHolder> {
    private List<PartModel> dataList = new ArrayList<>();
    /**
     * Groups thousands and forces two decimals: 1234.5 shows as 1,234.50 in a locale with comma
     * grouping and a dot decimal, and 0 shows as 0.00.
     */
    DecimalFormat df = new DecimalFormat("###,##0.00");
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemCheckListener mCheckListener;

    Context context;

    // data is passed into the constructor
    public PartListecyclerAdapter(Context context, List<PartModel> data, int noOfCol) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public PartListecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.part_recyler_item, parent, false);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return new PartListecyclerAdapter.ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final PartListecyclerAdapter.ViewHolder holder, final int position) {
        // The top name comes from component.parent and the sub name from component, so each part
        // needs a component that has a parent.
        holder.comName.setText(dataList.get(position).component.parent.getName());
        holder.subName.setText(dataList.get(position).component.getName());
        holder.descriptionShort.setText(dataList.get(position).shortDescription);
        holder.price.setText("$" + df.format(dataList.get(position).totalCost));

        // received is a nullable Boolean, and null counts as not received. Every branch sets the
        // switch, because a recycled holder would otherwise keep the previous row's state.
        if (dataList.get(position).received != null) {
            if (dataList.get(position).received) {
                holder.switchComplete.setChecked(true);
            } else {
                holder.switchComplete.setChecked(false);
            }
            Log.d("TaskSingle: ", dataList.get(position).received + "");
        } else {
            holder.switchComplete.setChecked(false);
            Log.d("TaskSingle: ", "null");
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return dataList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView comName;
        TextView subName;
        TextView descriptionShort;
        TextView price;
        Switch switchComplete;

        public ViewHolder(View itemView) {
            super(itemView);
            comName = itemView.findViewById(R.id.com_name);
            descriptionShort = itemView.findViewById(R.id.short_name);
            price = itemView.findViewById(R.id.price);
            subName = itemView.findViewById(R.id.sub_name);
            switchComplete = itemView.findViewById(R.id.switch_complete);
            itemView.setOnClickListener(this);
            // This is a click listener, not a checked-change listener, so the setChecked calls in
            // onBindViewHolder do not fire it; only user taps do. The switch has already toggled
            // by the time it runs, so isChecked gives the new state.
            switchComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (switchComplete.isChecked()) {
                        // The whole row view is passed, not the switch, together with the new
                        // checked state.
                        mCheckListener.onCheckClick(itemView, getAdapterPosition(), true);
                    } else {
                        mCheckListener.onCheckClick(itemView, getAdapterPosition(), false);
                    }
                }
            });
        }


        @Override
        public void onClick(View view) {
            // Row taps pass false for checkable; the switch state is reported only through
            // onCheckClick.
            mClickListener.onItemClick(view, getAdapterPosition(), false);
        }


    }


    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
    public void setCheckListener(ItemCheckListener itemClickListener) {
        this.mCheckListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position, boolean checkable);
    }
    /**
     * Receives the row view, the adapter position and the switch's state after the tap.
     */
    public interface ItemCheckListener {
        void onCheckClick(View view, int position, boolean checkable);
    }

}
