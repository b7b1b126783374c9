/*
 * Shows a list of invoices, one row per InvoiceModel, with the time the order was placed, the
 * order number and the net cost. The caller's list is kept by reference, so later changes to it
 * appear only after the caller notifies the adapter. A click on a row goes to the registered
 * ItemClickListener with that invoice's id, not its position.
 */
package com.tormetro.appAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormetro.R;
import com.tormetro.models.InvoiceModel;
import com.tormetro.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InvoiceListRecyclerAdapter extends RecyclerView.Adapter<InvoiceListRecyclerAdapter.ViewHolder> {
    private List<InvoiceModel> dataList = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * With this pattern the integer part can be empty and two decimals are forced, with no
     * grouping: 1234.5 shows as 1234.50 and 0.5 as .50.
     */
    DecimalFormat df = new DecimalFormat("#.00");
    Context context;

    // data is passed into the constructor
    public InvoiceListRecyclerAdapter(Context context, List<InvoiceModel> data, int noOfCol) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.invoice_recycler_item, parent, false);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return new InvoiceListRecyclerAdapter.ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final InvoiceListRecyclerAdapter.ViewHolder holder, final int position) {
        // getOrderPlaced must hold a whole number as text, because Long.parseLong throws
        // NumberFormatException on anything else; TimeUtils.getTime then formats the parsed value.
        holder.date.setText(TimeUtils.getTime(Long.parseLong(dataList.get(position).getOrderPlaced())));
        holder.name.setText(dataList.get(position).getOrderNumber());
        holder.cost.setText("$" + df.format(dataList.get(position).getNetInvoiceCost()));
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return dataList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        TextView date;
        TextView cost;


        public ViewHolder(View view) {
            super(view);
            cost = itemView.findViewById(R.id.invoice_net_cost);
            name = itemView.findViewById(R.id.invoice_name);
            date = itemView.findViewById(R.id.incoive_order_placed);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // While a row is being removed or the data is waiting for layout, its position is
            // NO_POSITION (-1). Returning early keeps dataList.get from being called with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The listener registered through setClickListener gets the invoice id from getId, not
            // the row index.
            mClickListener.onItemClick(view, dataList.get(position).getId());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int id);
    }


}
