/*
 * Lists components or sub-components by name, with an optional cost column for sub-components. The
 * int code given to the constructor picks the active list: 1 selects subDataList, and any other
 * value selects dataList. getItemCount, onBindViewHolder and the click handler all use the same
 * test. addDataToList and addSubDataToList replace either list wholesale and refresh the whole
 * view. Clicks report the clicked model's id rather than its position.
 */
package com.tormetro.appAdapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormetro.R;
import com.tormetro.models.ComponentModel;
import com.tormetro.models.SubComponentModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MainComponentRecylerAdapter extends RecyclerView.Adapter<MainComponentRecylerAdapter.ViewHolder> {
    private ArrayList<String> mData = new ArrayList<>();
    private List<ComponentModel> dataList = new ArrayList<>();
    /**
     * The constructors copy the caller's elements into this list, so later edits to the caller's
     * list are not shown until addSubDataToList is called.
     */
    private List<SubComponentModel> subDataList = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Context context;
    /**
     * When true, sub-component rows also show their cost; only the four-argument constructor sets
     * it.
     */
    boolean isBudget;
    int type;

    // data is passed into the constructor
    public MainComponentRecylerAdapter(Context context, ArrayList<String> data, int code) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
        this.isBudget = false;
        type = code;

    }

    public MainComponentRecylerAdapter(Context context, List<SubComponentModel> data, int code) {
        this.mInflater = LayoutInflater.from(context);
        this.subDataList.addAll(data);
        this.context = context;
        type = code;
        this.isBudget = false;
    }

    public MainComponentRecylerAdapter(Context context, List<SubComponentModel> data, int code, boolean isBudget) {
        this.mInflater = LayoutInflater.from(context);
        this.subDataList.addAll(data);
        this.context = context;
        type = code;
        this.isBudget = isBudget;
    }

    // inflates the row layout from xml when needed
    @Override
    public MainComponentRecylerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.load_edit_component_recyler_item, parent, false);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return new MainComponentRecylerAdapter.ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(MainComponentRecylerAdapter.ViewHolder holder, final int position) {

        // Only type 1 reads subDataList; every other code reads dataList, matching getItemCount.
        if (type == 1) {
            holder.Title.setText(subDataList.get(holder.getAdapterPosition()).getName());
            holder.Title.setTextSize(13f);

            // With isBudget false, the Cost view's visibility and text are left as the layout
            // inflates them. isBudget is set once per adapter, so a recycled holder never carries
            // a budget row's cost into a non-budget row.
            if (isBudget) {
                holder.Cost.setVisibility(View.VISIBLE);
                holder.Cost.setTextSize(13f);
                // Groups thousands and forces two decimals: 1234.5 gives 1,234.50 in a locale with
                // comma grouping and a dot decimal.
                DecimalFormat df = new DecimalFormat("###,##0.00");
                String ss = df.format(subDataList.get(holder.getAdapterPosition()).getCost());

                // The separator comes from the formatter's own symbols, so the check still holds
                // in locales whose decimal separator is a comma.
                if (ss.indexOf(df.getDecimalFormatSymbols().getDecimalSeparator()) >= 0) {
                    holder.Cost.setText("$" + ss);
                } else {
                    holder.Cost.setText("$" + ss + ".00");
                }
            }
        } else {
            holder.Title.setTextSize(13f);
            holder.Title.setText(dataList.get(holder.getAdapterPosition()).getName());
        }

    }

    /**
     * Clearing first replaces the list rather than appending to it; notifyDataSetChanged then
     * rebinds every visible row.
     */
    public void addDataToList(List<ComponentModel> datalist) {
        dataList.clear();
        dataList.addAll(datalist);
        notifyDataSetChanged();
    }

    /**
     * The same replace-and-refresh as addDataToList, applied to sub-components; it changes what is
     * shown only when type is 1.
     */
    public void addSubDataToList(List<SubComponentModel> datalist) {
        subDataList.clear();
        subDataList.addAll(datalist);
        notifyDataSetChanged();
    }


    // total number of rows
    @Override
    public int getItemCount() {

        if (type == 1) {
            return subDataList.size();
        } else {
            return dataList.size();
        }

    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView Title;
        TextView Cost;

        public ViewHolder(View itemView) {
            super(itemView);
            Title = itemView.findViewById(R.id.text_title);
            Cost = itemView.findViewById(R.id.text_cost);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A NO_POSITION (-1) result means the row is leaving the list, so the click is dropped
            // instead of indexing with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // If no listener has been registered, clicks are ignored.
            if (mClickListener != null) {
                if (type == 1) {
                    mClickListener.onItemClick(view, subDataList.get(position).getId());
                    Log.d("onClick: ", String.valueOf(subDataList.get(position).getId()));
                } else {
                    mClickListener.onItemClick(view, dataList.get(position).getId());
                    Log.d("onClick: ", String.valueOf(dataList.get(position).getId()));
                }
            }
        }

    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int subcomId);
    }


}
