/*
 * Shows maintenance activities with a due date and a red or green status circle. Dates are stored
 * as numeric strings, parsed with Long.parseLong and formatted through TimeUtils.getTime. The
 * circle's color comes from comparing the due date with TimeUtils.getCurrentTimeInLong through
 * DateTimeUtils.timeCompare. Row clicks report the adapter position to the listener set by
 * SetClickListener.
 */
package com.tormetro.appAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormetro.R;
import com.tormetro.models.Maintenance;
import com.tormetro.models.MaintenanceActivityListModel;
import com.tormetro.utils.DateTimeUtils;
import com.tormetro.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceActivityAdapter extends RecyclerView.Adapter<MaintenanceActivityAdapter.ViewHolder> {
    List<MaintenanceActivityListModel> list;
    List<Maintenance> dataList = new ArrayList<>();
    String SpaceTile="            ";
    String SpaceDate="           ";

    private LayoutInflater mInflater;
    private Context context;
    onItemClick itemClick;

    public MaintenanceActivityAdapter(Context context, List<Maintenance> data1) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = data1;
    }

    // inflates the row layout from xml when needed
    @Override
    public MaintenanceActivityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.maintenance_activity_row_item, parent, false);
        return new MaintenanceActivityAdapter.ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final MaintenanceActivityAdapter.ViewHolder holder, final int position) {
        holder.TvActivty.setText(dataList.get(position).name);
        // Holders are recycled, so the previous row's circle is cleared first; rows that reach no
        // color branch keep an empty circle.
        holder.circle.setImageDrawable(null);

        // There are four cases. Both dates non-empty gives the date and a circle. lastPerformed
        // empty with dueDate set gives the date only, with no circle. lastPerformed null with
        // dueDate set gives the date and a circle. No due date gives empty date text.
        if (dataList.get(position).lastPerformed != null && dataList.get(position).dueDate != null) {
            if (dataList.get(position).lastPerformed.length() > 0 && dataList.get(position).dueDate.length() > 0) {
                holder.TvDate.setText( TimeUtils.getTime(Long.parseLong(dataList.get(position).dueDate)));
                // A timeCompare result of zero or less paints the circle red; anything greater
                // paints it green.
                if (DateTimeUtils.timeCompare(Long.parseLong(dataList.get(position).dueDate),TimeUtils.getCurrentTimeInLong())<=0) {
                    holder.circle.setImageDrawable(context.getResources().getDrawable(R.drawable.red_circle));

                }else {
                    holder.circle.setImageDrawable(context.getResources().getDrawable(R.drawable.green_circle));
                }

            } else if (dataList.get(position).dueDate != null && dataList.get(position).dueDate.length()>0){
                holder.TvDate.setText( TimeUtils.getTime(Long.parseLong(dataList.get(position).dueDate)));
            } else {
                holder.TvDate.setText("");
            }

        } else  if (dataList.get(position).dueDate != null && dataList.get(position).dueDate.length()>0) {
            holder.TvDate.setText(TimeUtils.getTime(Long.parseLong(dataList.get(position).dueDate)));
            if (DateTimeUtils.timeCompare(Long.parseLong(dataList.get(position).dueDate),TimeUtils.getCurrentTimeInLong())<=0) {
                holder.circle.setImageDrawable(context.getResources().getDrawable(R.drawable.red_circle));
            }else {
                holder.circle.setImageDrawable(context.getResources().getDrawable(R.drawable.green_circle));
            }

        }else{
            // Clears date text left over in a recycled holder when there is no due date.
            holder.TvDate.setText("");
        }

    }


    // total number of rows
    @Override
    public int getItemCount() {
        return dataList.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView TvActivty;
        public TextView TvDate;
        public ImageView circle;

        public ViewHolder(View itemView) {
            super(itemView);
            TvActivty = (TextView) itemView.findViewById(R.id.TvActivity);
            TvDate = (TextView) itemView.findViewById(R.id.TvDate);
            circle=itemView.findViewById(R.id.circle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes NO_POSITION (-1) if the row is being removed when it is clicked.
            itemClick.onItemClick(getAdapterPosition());
        }
    }

    public interface onItemClick {
        void onItemClick(int position);
    }

    public void SetClickListener(onItemClick listener) {
        this.itemClick = listener;
    }


}
