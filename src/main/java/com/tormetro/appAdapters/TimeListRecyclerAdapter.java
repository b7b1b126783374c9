/*
 * Shows time entries with the date worked, the hours and the activity, one row each, and reports
 * row taps to the listener given through setClickListener. The adapter keeps the caller's list
 * itself, so changes to that list show after a notify call.
 */
package com.tormetro.appAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormetro.R;
import com.tormetro.models.TimeModel;
import com.tormetro.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeListRecyclerAdapter extends RecyclerView.Adapter<TimeListRecyclerAdapter.ViewHolder> {
    private List<TimeModel> dataList = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Context context;

    // data is passed into the constructor
    public TimeListRecyclerAdapter(Context context, List<TimeModel> data, int offset) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        int layout = R.layout.time_recyle_item;
        view = mInflater.inflate(layout, parent, false);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // dateWorked must be a string holding a long; a non-numeric or null value makes
        // Long.parseLong throw during binding.
        holder.date.setText(TimeUtils.getTime(Long.parseLong(dataList.get(position).dateWorked)));
        // The hours are turned into text by string concatenation, with no number formatting.
        holder.hour.setText(""+dataList.get(position).hoursWorked);
        holder.description.setText(dataList.get(position).activity);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView hour;
        TextView description;
        TextView date;

        public ViewHolder(View itemView) {
            super(itemView);
            hour = (TextView)itemView.findViewById(R.id.time_hour);
            description = (TextView)itemView.findViewById(R.id.time_description);
            date = (TextView)itemView.findViewById(R.id.time_date);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // mClickListener must be set before any tap. getAdapterPosition() is passed on
            // unchecked, so it may be RecyclerView.NO_POSITION during a pending update.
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
