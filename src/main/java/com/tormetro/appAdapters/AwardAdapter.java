/*
 * Binds award records to rows that show the event, the award class and the award date formatted as
 * MM/dd/yyyy. Rows with no award date show an empty date. Taps go to a shared
 * ListItemClickListener with the row's adapter position.
 */
package com.tormetro.appAdapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormetro.Interfaces.ListItemClickListener;
import com.tormetro.R;
import com.tormetro.models.AwardListModel;
import com.tormetro.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class AwardAdapter extends RecyclerView.Adapter<AwardAdapter.ViewHolder>{
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Used without a null check, so SetListItemClickListener must be called before any row is
     * tapped.
     */
    ListItemClickListener listItemClickListener;
    /**
     * Held by reference. The adapter reflects caller changes only after a notify call.
     */
    List<AwardListModel>list;

    // data is passed into the constructor
    public AwardAdapter(Context context, List<AwardListModel>list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list=list;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public AwardAdapter.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.award_row_item, parent, false);
        return new AwardAdapter.ViewHolder(view);
    }

    // binds the data to the view of each row.
    @Override
    public void onBindViewHolder(AwardAdapter.ViewHolder holder, int position) {
        holder.TvEvent.setText(list.get(position).getEvent());
        holder.TvClass.setText(list.get(position).getAwardClass());
        // The explicit empty text matters because holders are recycled. Without it, a row with no
        // date would keep the date of the record it showed before.
        if (list.get(position).getAwardDate() != null)
            holder.TvDate.setText(TimeUtils.getTime(list.get(position).getAwardDate(), new SimpleDateFormat("MM/dd/yyyy")));
        else
            holder.TvDate.setText("");

    }

    // returns the total number of rows.
    @Override
    public int getItemCount() {
        return list.size();
    }

    // store and recycle views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView TvEvent;
        public TextView TvDate;
        public TextView TvClass;
        public ViewHolder(View itemView) {
            super(itemView);
            TvEvent = itemView.findViewById(R.id.TvEvent);
            TvDate = itemView.findViewById(R.id.TvDate);
            TvClass = itemView.findViewById(R.id.TvClass);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position can be RecyclerView.NO_POSITION (-1) during a pending layout
                    // change, and the listener receives it unchanged.
                    listItemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Replaces any earlier listener. Existing holders read the field when clicked, so they use the
     * new one.
     */
    public void SetListItemClickListener(ListItemClickListener listItemClickListener){
        this.listItemClickListener = listItemClickListener;
    }
}
