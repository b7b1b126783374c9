package com.tormetro.appAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormetro.R;
import com.tormetro.models.Notes;
import com.tormetro.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists notes with title and date.
 */
public class NoteListRecyclerAdapter extends RecyclerView.Adapter<NoteListRecyclerAdapter.ViewHolder> {
    List<Notes> dataList = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    Context context;

    // data is passed into the constructor
    public NoteListRecyclerAdapter(Context context, List<Notes> data, int noOfCol) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        // The caller's list is held as is, not copied.
        this.dataList = data;

    }

    // inflates the row layout from xml when needed
    @Override
    public NoteListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.notes_recycler_item, parent, false);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return new NoteListRecyclerAdapter.ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final NoteListRecyclerAdapter.ViewHolder holder, final int position) {
        // Only notes flagged displayInProjects get their title and date set here. Every note still
        // gets a row in the count.
        if (dataList.get(position).displayInProjects) {
            holder.noteTitle.setText(dataList.get(position).title);
            // date must parse as a long, or binding throws NumberFormatException.
            holder.noteDate.setText(TimeUtils.getTime(Long.parseLong(dataList.get(position).date)));
        } else {
            holder.noteTitle.setText("");
            holder.noteDate.setText("");
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return dataList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView noteTitle;
        TextView noteDate;


        public ViewHolder(View view) {
            super(view);
            noteDate = itemView.findViewById(R.id.note_date);
            noteTitle = itemView.findViewById(R.id.note_title);
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // Reports the adapter position, not a note id.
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
