/*
 * Lists notes, showing the title and formatted date of each note flagged for collections. Notes
 * without that flag still get a row, but with empty text. Taps are forwarded to a shared
 * ListItemClickListener with the row's adapter position.
 */
package com.tormetro.appAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormetro.Interfaces.ListItemClickListener;
import com.tormetro.R;
import com.tormetro.models.Notes;
import com.tormetro.utils.TimeUtils;

import java.util.List;

public class CollectionNotesAdapter extends RecyclerView.Adapter<CollectionNotesAdapter.ViewHolder>{

    private LayoutInflater mInflater;
    private Context context;
    ListItemClickListener listItemClickListener;
    /**
     * The caller's list, held by reference. It is not filtered, so getItemCount counts notes that
     * render blank.
     */
    List<Notes> list;

    // data is passed into the constructor
    public CollectionNotesAdapter(Context context, List<Notes> list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list=list;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.notes_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view of each row.
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both fields are cleared in the else branch because holders are recycled. Without that,
        // an unflagged note would show the title and date of the note the holder displayed before.
        if(list.get(position).displayInCollections){
            holder.TvTile.setText(list.get(position).title);
            // The date string is parsed to a long before formatting. A null or non-numeric value
            // throws NumberFormatException during binding.
            holder.TvDate.setText(TimeUtils.getTime(Long.parseLong(list.get(position).date)));
        } else {
            holder.TvTile.setText("");
            holder.TvDate.setText("");
        }
    }

    // returns the total number of rows.
    @Override
    public int getItemCount() {
        return list.size();
    }

    // store and recycle views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView TvDate;
        public TextView TvTile;
        public ViewHolder(View itemView) {
            super(itemView);
            TvDate = itemView.findViewById(R.id.note_date);
            TvTile = itemView.findViewById(R.id.note_title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // itemView is the view the listener is attached to, so it is the same object
                    // as v. The listener has no null check and must be set through
                    // SetItemClickListener before any tap.
                    listItemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            });
        }
    }
    public void SetItemClickListener(ListItemClickListener listItemClickListener){
        this.listItemClickListener = listItemClickListener;
    }
}
