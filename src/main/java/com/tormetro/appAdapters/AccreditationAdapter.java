/*
 * Binds a list of accreditation records to rows that show the accreditation text, its effective
 * date formatted as MM/dd/yyyy, and the agency. A tap on a row is passed to a shared
 * ListItemClickListener together with the row's adapter position.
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
import com.tormetro.models.AccreditationListModel;
import com.tormetro.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class AccreditationAdapter extends RecyclerView.Adapter<AccreditationAdapter.ViewHolder>{
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Called with no null check, so SetListItemClickListener must be called before any row can be
     * tapped.
     */
    ListItemClickListener listItemClickListener;
    /**
     * The caller's list is held by reference, not copied. Changes the caller makes appear only
     * after the adapter is notified.
     */
    List<AccreditationListModel>list;

    // data is passed into the constructor
    public AccreditationAdapter(Context context, List<AccreditationListModel>list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list=list;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public AccreditationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.accreditation_row_item, parent, false);
        return new AccreditationAdapter.ViewHolder(view);
    }

    // binds the data to the view of each row.
    @Override
    public void onBindViewHolder(@NonNull AccreditationAdapter.ViewHolder holder, int position) {
        holder.TvReceived.setText(list.get(position).accreditation);
        // effectiveDate is a string that is parsed to a long before formatting. A null or
        // non-numeric value throws NumberFormatException during binding.
        holder.TvDate.setText(TimeUtils.getTime(Long.parseLong(list.get(position).effectiveDate), new SimpleDateFormat("MM/dd/yyyy")));
        holder.TvAgency.setText(list.get(position).agency);
    }

    // returns the total number of rows.
    @Override
    public int getItemCount() {
        return list.size();
    }

    // store and recycle views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView TvReceived;
        public TextView TvDate;
        public TextView TvAgency;
        public ViewHolder(View itemView) {
            super(itemView);
            TvReceived = itemView.findViewById(R.id.TvReceived);
            TvDate = itemView.findViewById(R.id.TvDate);
            TvAgency = itemView.findViewById(R.id.TvAgency);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout
                    // change is pending. The value reaches the listener as-is.
                    listItemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Replaces any earlier listener. Holders created before the call read the field at click time,
     * so they pick up the new one.
     */
    public void SetListItemClickListener(ListItemClickListener listItemClickListener){
        this.listItemClickListener = listItemClickListener;
    }
}
