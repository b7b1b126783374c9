// Stand-in for the PickerUI view of the dpizarro UIPicker library, which no registry serves;
// written from the app's own calls, with only the members they use. It lists the items in a
// panel that slide() shows or hides; a tap on an item picks it and the listener gets
// (which, position, value). There is no wheel: the settings' colours and blur draw nothing.
package com.dpizarro.uipicker.library.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class PickerUI extends FrameLayout {

    public interface PickerUIItemClickListener {
        void onItemClickPickerUI(int which, int position, String valueResult);
    }

    private final ListView panel;
    private final List<String> items = new ArrayList<>();
    private int which;
    private boolean autoDismiss;
    private PickerUIItemClickListener listener;

    public PickerUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        panel = new ListView(context);
        panel.setVisibility(GONE);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        panel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (autoDismiss) panel.setVisibility(GONE);
                if (listener != null) listener.onItemClickPickerUI(which, position, items.get(position));
            }
        });
    }

    /** Lists the items (a copy), with the one at position first in view. */
    public void setItems(Context context, List<String> items, int which, int position) {
        this.items.clear();
        this.items.addAll(items);
        this.which = which;
        panel.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, this.items));
        panel.setSelection(position);
    }

    /** The settings' items, when they carry some, replace the listed ones. */
    public void setSettings(PickerUISettings settings) {
        autoDismiss = settings.autoDismiss;
        if (settings.items != null) setItems(getContext(), settings.items, which, 0);
    }

    public void setOnClickItemPickerUIListener(PickerUIItemClickListener listener) {
        this.listener = listener;
    }

    /** color: a colour resource id, as the caller passes it. */
    public void setBackgroundColorPanel(int color) {
        panel.setBackgroundColor(getResources().getColor(color));
    }

    public boolean isPanelShown() {
        return panel.getVisibility() == VISIBLE;
    }

    /** Shows the panel, or hides it when it is shown. */
    public void slide() {
        panel.setVisibility(isPanelShown() ? GONE : VISIBLE);
    }
}
