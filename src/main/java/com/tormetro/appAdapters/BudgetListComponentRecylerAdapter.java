/*
 * Lists budget components by name with their cost formatted as a dollar amount. Rows come from the
 * list passed to setDatalist, which is copied into an adapter-owned list and followed by a full
 * refresh. The list given to the constructor is kept in mData. A tap reports the tapped
 * component's id, not its position, through the ItemClickListener.
 */
package com.tormetro.appAdapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormetro.R;
import com.tormetro.models.BudgetListComponentModel;
import com.tormetro.models.ComponentModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BudgetListComponentRecylerAdapter extends RecyclerView.Adapter<BudgetListComponentRecylerAdapter.ViewHolder> {
    private ArrayList<BudgetListComponentModel> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    Context context;
    /**
     * Owned by the adapter and filled only through setDatalist, so it starts empty and the adapter
     * shows no rows until that is called.
     */
    private List<ComponentModel> adapterData = new ArrayList<>();

    // data is passed into the constructor
    public BudgetListComponentRecylerAdapter(Context context, ArrayList<BudgetListComponentModel> mData) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = mData;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.budget_component_recyler_view_item, parent, false);
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return new ViewHolder(view);
    }

    // binds the data to the view of each row.
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Hides the top section of the row layout, so every row uses the remaining section.
        holder.Top_Item.setVisibility(View.GONE);
        holder.Top_Item.setVisibility(View.GONE);

        holder.Title.setText(adapterData.get(position).getName());
        double a = adapterData.get(position).getCost();
        // The pattern groups thousands and requires two fraction digits in the default locale. For
        // example, 1234.5 gives "1,234.50" and 0 gives "0.00".
        DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
        String cost = decimalFormat.format(a);
        // With two required fraction digits, a finite cost always contains the locale's decimal
        // separator. The branch that appends ".00" applies only to outputs without one, such as
        // the NaN or infinity symbols.
        if (cost.indexOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()) >= 0){
            holder.Cost.setText("$"+cost);
        }else {
            holder.Cost.setText("$"+cost+".00");
        }


    }

    /**
     * Clearing and copying means later changes to the caller's list do not affect the rows.
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void setDatalist(List<ComponentModel>datalist){
        adapterData.clear();
        adapterData.addAll(datalist);
        notifyDataSetChanged();
    }

    // returns the total number of rows.
    @Override
    public int getItemCount() {
        return adapterData.size();
    }

    // store and recycle views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView Title;
        TextView Cost;
        LinearLayout Top_Item, Other_Item;

        ViewHolder(View itemView) {
            super(itemView);
            Title = itemView.findViewById(R.id.name);
            Cost = itemView.findViewById(R.id.cost);
            Other_Item = itemView.findViewById(R.id.other_items);
            Top_Item = itemView.findViewById(R.id.top_items);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Ignores taps while the row has no adapter position, which would otherwise index
            // adapterData with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The value passed in the parameter named position is the component's id from getId(),
            // not the row index.
            if (mClickListener != null) mClickListener.onItemClick(view, adapterData.get(position).getId());
        }
    }

    // allows clicks events to be caught
    private ItemClickListener mClickListener;
    /**
     * Optional, because clicks check for null. Without a listener, taps do nothing.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
