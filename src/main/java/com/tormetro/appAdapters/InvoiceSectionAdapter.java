/*
 * Shows invoices grouped under section headers, all held in one flat list of InoiceSectionModel
 * entries; each entry is either a header (isRow false) or an invoice row. getItemViewType maps
 * headers to type 0 and rows to type 1, and onCreateViewHolder inflates a matching layout and
 * holder for each type. onBindViewHolder casts the holder using the same isRow test, so the cast
 * matches the holder created for that entry. Row clicks report the adapter position, not an
 * invoice id.
 */
package com.tormetro.appAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormetro.R;
import com.tormetro.models.InoiceSectionModel;
import com.tormetro.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InvoiceSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<InoiceSectionModel> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Groups thousands and forces two decimals: in a locale with comma grouping and a dot decimal,
     * 1234.5 shows as 1,234.50 and 0 as 0.00.
     */
    DecimalFormat df = new DecimalFormat("###,##0.00");

    Context context;

    // data is passed into the constructor
    public InvoiceSectionAdapter(Context context, List<InoiceSectionModel> data, int noOfCol) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mData = data;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is what getItemViewType returns for headers; any other value gets an invoice row
        // layout and a RowViewHolder.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoic_recyle_section, parent, false);
            return new SectionViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_recycler_item, parent, false);
            return new RowViewHolder(v);
        }
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        InoiceSectionModel item = mData.get(position);
        // isRow picks both the holder class and the part of the entry that is read: getRow for
        // invoice rows, getSection for headers.
        if (item.isRow()) {
            RowViewHolder itemController = (RowViewHolder) holder;
            // The pattern keeps at least one integer digit, so zero shows as $0.00 and -3.5 as
            // $-3.50.
            if (item.getRow().getNetInvoiceCost() > 0) {
                itemController.cost.setText("$" + df.format(item.getRow().getNetInvoiceCost()));
            } else {
                // the format already supplies the leading zero
                itemController.cost.setText("$" + df.format(item.getRow().getNetInvoiceCost()));
            }

            // getOrderPlaced must contain a whole number as text, or Long.parseLong throws
            // NumberFormatException.
            itemController.date.setText(TimeUtils.getTime(Long.parseLong(item.getRow().getOrderPlaced())));
            itemController.name.setText(item.getRow().getOrderNumber());
        } else {
            SectionViewHolder headerController = (SectionViewHolder) holder;
            headerController.textView.setText(item.getSection());
        }
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Must stay in step with the isRow test in onBindViewHolder; if the two disagreed, the
        // cast there would throw ClassCastException.
        return !mData.get(position).isRow() ? 0 : 1;
    }

    // stores and recycles views as they are scrolled off screen
    public class RowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        TextView date;
        TextView cost;


        public RowViewHolder(View view) {
            super(view);
            cost = itemView.findViewById(R.id.invoice_net_cost);
            name = itemView.findViewById(R.id.invoice_name);
            date = itemView.findViewById(R.id.incoive_order_placed);
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // The position counts header entries as well as rows, and it is NO_POSITION (-1) if
            // the row is being removed when clicked.
            mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public SectionViewHolder(View view) {
            super(view);
            // A header binds only this view, which receives getSection.
            textView = view.findViewById(R.id.time_date);
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


}
