/*
 * Shows a list of parts in which section header entries and part row entries sit together in one
 * list, using two view types so each kind gets its own layout and holder. getItemViewType picks
 * the type, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder
 * back and fills it. Part rows show the part name, short description, a dollar total cost and a
 * received switch. Taps on a row and on its switch go to the listeners given through
 * setClickListener and setCheckListener, so both must be set before the user can tap.
 */
package com.tormetro.appAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.tormetro.R;
import com.tormetro.models.PartSectionModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PartSectionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private List<PartSectionModel> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Formats costs with grouping and exactly two decimals in the default locale, e.g. 1234.5
     * becomes "1,234.50" and 0 becomes "0.00".
     */
    DecimalFormat df= new DecimalFormat("###,##0.00");
    private ItemCheckListener mCheckListener;

    // data is passed into the constructor
    public PartSectionListAdapter(Context context, List<PartSectionModel> data, int offset) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so changes the caller makes appear
        // after a notify call; each entry is either a header (isRow false) or a part row.
        this.mData = data;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // inflates the cell layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The viewType codes come from getItemViewType: 0 is a header, and any other value is a
        // part row.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_recyle_section, parent, false);
            return new PartSectionListAdapter.SectionViewHolder(view);

        } else {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.part_recyle_item, parent, false);
            return new RowViewHolder(view);
        }

    }

    // binds the data to the TextView in each cell
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PartSectionModel btnsec = mData.get(position);

        if (btnsec.isRow()) {
            // This cast holds because getItemViewType gave this position type 1, so a
            // RowViewHolder was created for it.
            RowViewHolder holder = (RowViewHolder) viewHolder;
            holder.subName.setText(btnsec.getRow().component.getName());
            holder.descriptionShort.setText(btnsec.getRow().shortDescription);
            holder.price.setText("$"+df.format(btnsec.getRow().totalCost));
            // received is a nullable Boolean; null and false both leave the switch off. Every
            // branch sets the state, so a recycled holder never keeps the switch state of the item
            // it showed before.
            if (btnsec.getRow().received != null) {
                if (btnsec.getRow().received) {
                    holder.switchComplete.setChecked(true);
                } else {
                    holder.switchComplete.setChecked(false);
                }
            } else {
                holder.switchComplete.setChecked(false);
            }
        } else {
            // A header is shown only when some entry at this position or later, before the next header, has a row. A
            // header with no rows under it is collapsed with GONE but stays in the list.
            if (checkRowState(mData, position)) {
                SectionViewHolder bholder = (SectionViewHolder) viewHolder;
                bholder.textView.setText(btnsec.getSection());
                bholder.textView.setVisibility(View.VISIBLE);
            } else {
                SectionViewHolder bholder = (SectionViewHolder) viewHolder;
                bholder.textView.setText(btnsec.getSection());
                bholder.textView.setVisibility(View.GONE);

            }

        }
    }

    //return true if the row list at index has a row entry in mdata
    private boolean checkRowState(List<PartSectionModel> data, int index) {
        // Scans from index onward: the entry at index is always checked, and the scan stops at the
        // first later entry that is not a row. Example: for [header A, row, header B, header C],
        // index 0 returns true at the row, while index 2 stops at header C and returns true only
        // if header B itself has a row.
        boolean toReturn = false;
        for (int i = index; i < data.size(); i++) {
            if (i > index && !data.get(i).isRow()) {
                break;
            }

            if (data.get(i).getRow() != null) {
                toReturn = true;
                break;
            }
        }
        return toReturn;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Type 0 marks a header and 1 a part row; onCreateViewHolder and the casts in
        // onBindViewHolder depend on these same two codes.
        return !mData.get(position).isRow() ? 0 : 1;
    }

    // stores and recycles views as they are scrolled off screen
    public class SectionViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.time_date);
        }


    }

    public class RowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView price;
        TextView subName;
        TextView descriptionShort;
        Switch switchComplete;
        TextView comName;

        public RowViewHolder(final View itemView) {
            super(itemView);

            comName = (TextView) itemView.findViewById(R.id.com_name);
            descriptionShort = (TextView) itemView.findViewById(R.id.short_name);
            price = (TextView) itemView.findViewById(R.id.price);
            subName = (TextView) itemView.findViewById(R.id.sub_name);
            switchComplete = (Switch) itemView.findViewById(R.id.switch_complete);
            itemView.setOnClickListener(this);
            // The Switch has already toggled by the time this click listener runs, so isChecked()
            // gives the new state. mCheckListener is called without a null check, so
            // setCheckListener must be called before any tap.
            switchComplete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (switchComplete.isChecked()) {
                        mCheckListener.onCheckClick(itemView, getAdapterPosition(), true);

                    } else {
                        mCheckListener.onCheckClick(itemView, getAdapterPosition(), false);

                    }

                }
            });

        }

        public void onClick(View view) {
            // The third argument is always false. getAdapterPosition() is passed on unchecked, so
            // the listener may receive RecyclerView.NO_POSITION during a pending update.
            mClickListener.onItemClick(view, getAdapterPosition(), false);
        }
    }


    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setCheckListener(ItemCheckListener itemCheckListener) {
        this.mCheckListener = itemCheckListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemCheckListener {
        void onCheckClick(View view, int position, boolean isChecked);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, boolean isChecked);
    }
}
