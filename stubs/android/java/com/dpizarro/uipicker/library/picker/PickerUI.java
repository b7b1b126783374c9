// Stand-in for the wheel picker view of the dpizarro UIPicker library
// (com.dpizarro.libraries.pickerui:pickerui), which no registry serves; used in layouts as
// <com.dpizarro.uipicker.library.picker.PickerUI>. A hidden panel holds a five-row ListView whose
// middle row, framed by two lines, is the current item. slide() shows the panel with the middle
// item of the list centred (or hides it). When a scroll stops, the list snaps to the nearest item
// and reports it to the listener as (which, position, value); with clickable items a tap picks
// the tapped item the same way. No animation and no blur.
package com.dpizarro.uipicker.library.picker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PickerUI extends FrameLayout {

    private static final int VISIBLE_ROWS = 5;
    private static final int EMPTY_ROWS = VISIBLE_ROWS / 2;

    /** Callback for the item picked: which is the id given to setItems, position its index. */
    public interface PickerUIItemClickListener {
        void onItemClickPickerUI(int which, int position, String valueResult);
    }

    private final int rowHeight;
    private final FrameLayout panel;
    private final ListView listView;
    private final View lineTop;
    private final View lineBottom;
    private final RowAdapter adapter = new RowAdapter();

    private List<String> items = new ArrayList<>();
    private int which;
    private int centerIndex;
    private boolean autoDismiss = true;
    private boolean itemsClickables = true;
    private int colorTextCenter = Color.BLACK;
    private int colorTextNoCenter = Color.GRAY;
    private PickerUIItemClickListener listener;

    public PickerUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int lineHeight = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));

        panel = new FrameLayout(context);
        panel.setBackgroundColor(Color.WHITE);
        panel.setVisibility(GONE);
        addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight * VISIBLE_ROWS, Gravity.BOTTOM));

        listView = new ListView(context);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(adapter);
        panel.addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        lineTop = new View(context);
        lineBottom = new View(context);
        setLinesColor(Color.LTGRAY);
        LayoutParams topParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight, Gravity.TOP);
        topParams.topMargin = rowHeight * EMPTY_ROWS;
        panel.addView(lineTop, topParams);
        LayoutParams bottomParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight, Gravity.TOP);
        bottomParams.topMargin = rowHeight * (EMPTY_ROWS + 1) - lineHeight;
        panel.addView(lineBottom, bottomParams);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE || items.isEmpty()) return;
                View first = listView.getChildAt(0);
                int index = listView.getFirstVisiblePosition();
                if (first != null && first.getTop() < -rowHeight / 2) index++;
                pick(Math.min(index, items.size() - 1));
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Highlight whichever row is passing through the centre.
                int row = listView.pointToPosition(listView.getWidth() / 2, listView.getHeight() / 2);
                if (row != AdapterView.INVALID_POSITION && row - EMPTY_ROWS != centerIndex
                        && row - EMPTY_ROWS >= 0 && row - EMPTY_ROWS < items.size()) {
                    centerIndex = row - EMPTY_ROWS;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                pick(row - EMPTY_ROWS);
            }
        });
    }

    public void setItems(Context context, List<String> items, int which, int position) {
        if (items == null) return;
        this.items = new ArrayList<>(items);
        this.which = which;
        centre(position);
    }

    public void setSettings(PickerUISettings settings) {
        colorTextCenter = resolveColor(settings.colorTextCenter);
        colorTextNoCenter = resolveColor(settings.colorTextNoCenter);
        setLinesColor(settings.linesColor);
        itemsClickables = settings.itemsClickables;
        autoDismiss = settings.autoDismiss;
        if (settings.items != null) {
            setItems(getContext(), settings.items, 0, settings.items.size() / 2);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnClickItemPickerUIListener(PickerUIItemClickListener listener) {
        this.listener = listener;
    }

    public void setBackgroundColorPanel(int color) {
        panel.setBackgroundColor(resolveColor(color));
    }

    public boolean isPanelShown() {
        return panel.getVisibility() == VISIBLE;
    }

    /** Shows the panel with the middle item centred, or hides it when it is shown. */
    public void slide() {
        if (isPanelShown()) {
            panel.setVisibility(GONE);
        } else {
            panel.setVisibility(VISIBLE);
            centre(items.size() / 2);
        }
    }

    private void setLinesColor(int color) {
        int resolved = resolveColor(color);
        lineTop.setBackgroundColor(resolved);
        lineBottom.setBackgroundColor(resolved);
    }

    /** Puts the item at index in the centre row without reporting it. */
    private void centre(int index) {
        centerIndex = Math.max(0, Math.min(index, items.size() - 1));
        adapter.notifyDataSetChanged();
        // Row centerIndex at the top puts item centerIndex, after the empty rows, in the middle.
        listView.setSelection(centerIndex);
    }

    private void pick(int index) {
        if (index < 0 || index >= items.size()) return;
        centre(index);
        if (autoDismiss && isPanelShown()) panel.setVisibility(GONE);
        if (listener != null) listener.onItemClickPickerUI(which, index, items.get(index));
    }

    /** A colour resource id is looked up; anything else is taken as a colour value. */
    private int resolveColor(int color) {
        try {
            return getResources().getColor(color);
        } catch (Resources.NotFoundException e) {
            return color;
        }
    }

    /** The items framed by EMPTY_ROWS blank rows above and below, so each can reach the centre. */
    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size() + 2 * EMPTY_ROWS;
        }

        @Override
        public String getItem(int row) {
            int index = row - EMPTY_ROWS;
            return index >= 0 && index < items.size() ? items.get(index) : "";
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int row) {
            int index = row - EMPTY_ROWS;
            return itemsClickables && index >= 0 && index < items.size();
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            text.setGravity(Gravity.CENTER);
            text.setSingleLine(true);
            boolean centred = row - EMPTY_ROWS == centerIndex;
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, centred ? 20 : 16);
            text.setTextColor(centred ? colorTextCenter : colorTextNoCenter);
            text.setText(getItem(row));
            return text;
        }
    }
}
