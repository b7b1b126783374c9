/*
 * Shows tasks with the assignee's name, the description, the scheduled completion date and a
 * completion switch. onBindViewHolder takes the display name from the task's assignee or, when
 * there is none, from the signed-in user's fields stored in Prefs. Tapping a row passes the task
 * id and model to the click listener, while tapping the switch passes the position and new switch
 * state to the check listener. The adapter keeps the caller's list itself, so the caller's changes
 * show after a notify call.
 */
package com.tormetro.appAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.R;
import com.tormetro.models.TaskModel;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskListRecyclerAdapter extends RecyclerView.Adapter<TaskListRecyclerAdapter.ViewHolder> {
    private List<TaskModel> dataList = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Context context;
    private ItemCheckListener mCheckListener;

    // data is passed into the constructor
    public TaskListRecyclerAdapter(Context context, List<TaskModel> data, int offset) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        int layout = R.layout.task_recyler_item;
        view = mInflater.inflate(layout, parent, false);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // if a nickname is set, nickname and lastname are displayed; otherwise firstname and lastname;
        // otherwise the lastname only.

        if(dataList.get(position).getAssignedTo()!=null){
            // set name individually depending on the datas
            if(dataList.get(position).getAssignedTo().nickname != null && dataList.get(position).getAssignedTo().nickname.length() >0){
                holder.name.setText(dataList.get(position).getAssignedTo().nickname + " " +dataList.get(position).getAssignedTo().lastName);
            }
            else if(dataList.get(position).getAssignedTo().firstName != null && dataList.get(position).getAssignedTo().firstName.length() >0){
                holder.name.setText(dataList.get(position).getAssignedTo().firstName + " " +dataList.get(position).getAssignedTo().lastName);
            }
            else {
                holder.name.setText(dataList.get(position).getAssignedTo().lastName);
            }

        }
        else{

            // With no assignee, the name comes from Prefs: nickname and lastName when both are
            // non-empty, else firstName and lastName, else lastName alone, else the USER_NAME_KEY
            // value. A missing key reads as "", which counts as empty. Example: nickname "Bo",
            // firstName "Ann" and lastName "" give only the USER_NAME_KEY value, since every
            // earlier branch needs lastName.
            if(!Prefs.getString(staticObjects.nickname,"").equalsIgnoreCase("")
                    && !Prefs.getString(staticObjects.lastName,"").equalsIgnoreCase("")) {
                // if there is nickname and lastname
                holder.name.setText(Prefs.getString(staticObjects.nickname,"")
                        + " " + Prefs.getString(staticObjects.lastName,""));
            }
            else if(!Prefs.getString(staticObjects.firstName,"").equalsIgnoreCase("")
                    && !Prefs.getString(staticObjects.lastName,"").equalsIgnoreCase("")) {
                // if there is firstname and lastname
                holder.name.setText(Prefs.getString(staticObjects.firstName,"")
                        + " " + Prefs.getString(staticObjects.lastName,""));
            }
            else if(!Prefs.getString(staticObjects.lastName,"").equalsIgnoreCase("")) {
                // if there is lastname only
                holder.name.setText(Prefs.getString(staticObjects.lastName,""));
            }
            else{
                holder.name.setText(Prefs.getString(staticObjects.USER_NAME_KEY,""));
            }
        }

        holder.description.setText(dataList.get(position).getDescription());

        if(dataList.get(position).getScheduledCompletion() != null) {

            try {
                // The value is a string holding a long that TimeUtils.getTime formats. If it does
                // not parse, the exception is caught and the field keeps its current text.
                holder.dateComplete.setText(TimeUtils.getTime(Long.parseLong(dataList.get(position).getScheduledCompletion())));
            }catch (NumberFormatException e){

            }
        } else {
            holder.dateComplete.setText("");
        }

        // Any non-empty completed value counts as done. Both branches set the switch, so a
        // recycled holder does not keep an earlier task's state.
        if(dataList.get(position).getCompleted()!= null &&dataList.get(position).getCompleted().length()>0){
            holder.switchComplete.setChecked(true);
        }else{
            holder.switchComplete.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView name;
        TextView description;
        TextView dateComplete;
        Switch switchComplete;

        public ViewHolder(final View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.assign_name);
            description = (TextView)itemView.findViewById(R.id.description);
            dateComplete = (TextView)itemView.findViewById(R.id.schedule_complete);
            switchComplete = (Switch)itemView.findViewById(R.id.switch_complete);
            itemView.setOnClickListener(this);
            switchComplete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The Switch has already toggled when this runs, so isChecked() gives the new
                    // state. setCheckListener must be called before any tap, as mCheckListener is
                    // used without a null check.
                    if (switchComplete.isChecked()) {
                        mCheckListener.onCheckClick(itemView, getAdapterPosition(), true);

                    } else {
                        mCheckListener.onCheckClick(itemView, getAdapterPosition(), false);

                    }

                }
            });
        }
        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Unlike the check listener, this passes the task's id and model rather than its
            // position, and isChecked is always false. mClickListener must be set before any tap.
            mClickListener.onItemClick(view, dataList.get(position).getId(),dataList.get(position),false);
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
        void onItemClick(View view, int id,TaskModel model,boolean isChecked);
    }

}
