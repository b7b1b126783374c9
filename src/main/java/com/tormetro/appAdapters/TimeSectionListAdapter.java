package com.tormetro.appAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormetro.R;
import com.tormetro.models.TimeSectionModel;
import com.tormetro.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Same header/row layout as the parts list: view type 0 is a section header and 1 is a time row.
 */
public class TimeSectionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private List<TimeSectionModel> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public TimeSectionListAdapter(Context context, List<TimeSectionModel> data, int offset) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        // The caller's list is kept by reference, not copied.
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
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_recyle_section, parent, false);
            return new TimeSectionListAdapter.SectionViewHolder(view);

        } else {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_recyle_item, parent, false);
            return new RowViewHolder(view);
        }

    }

    // binds the data to the TextView in each cell
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TimeSectionModel btnsec = mData.get(position);

        if (btnsec.isRow()) {
            RowViewHolder holder = (RowViewHolder) viewHolder;
            // dateWorked must be a numeric string; Long.parseLong throws on anything else.
            holder.date.setText(TimeUtils.getTime(Long.parseLong(btnsec.getRow().dateWorked)));
            // For example, 7.5 formats as "7.50" and 1234 as "1,234.00". ".00" is appended only
            // when the formatted text has no decimal separator.
            DecimalFormat df = new DecimalFormat("###,##0.00");
            String date = df.format(btnsec.getRow().hoursWorked);
            if(date.indexOf(df.getDecimalFormatSymbols().getDecimalSeparator()) >= 0){
                holder.hour.setText(date);
            }else{
                holder.hour.setText(date+".00");
            }

            holder.description.setText(btnsec.getRow().activity);
        } else {
            // A header is visible only when some entry at this position or later, before the next header, has a row.
            // Otherwise it is collapsed with GONE.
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
    private boolean checkRowState(List<TimeSectionModel> data, int index) {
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
        // 0 and 1 must match onCreateViewHolder and the casts in onBindViewHolder. The super
        // result is not used.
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
        TextView hour;
        TextView description;
        TextView date;

        public RowViewHolder(View itemView) {
            super(itemView);


            hour = (TextView) itemView.findViewById(R.id.time_hour);
            description = (TextView) itemView.findViewById(R.id.time_description);
            date = (TextView) itemView.findViewById(R.id.time_date);
            itemView.setOnClickListener(this);

        }

        public void onClick(View view) {
            // The position counts headers as well as rows.
            mClickListener.onItemClick(view, getAdapterPosition());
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
