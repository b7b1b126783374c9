package com.tormetro.custom_ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

/**
 * Drop-down field: a Spinner holding the choices, with a TextView (TvShowSpinner) over it that
 * shows the chosen text. Tapping the text opens the list. The text only changes through
 * SetValue(), which callers run from spinner's OnItemSelectedListener, or SetValue(String).
 */
public class customspinner extends FrameLayout {
    public Spinner spinner;
    public TextView TvShowSpinner;

    public customspinner(Context context) {
        this(context, null);
    }

    public customspinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new PickSpinner(context);
        addView(spinner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        TvShowSpinner = new TextView(context);
        TvShowSpinner.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        // The right padding leaves the spinner's arrow visible.
        TvShowSpinner.setPadding(pad, 0, pad * 4, 0);
        TvShowSpinner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TvShowSpinner.setSingleLine(true);
        TvShowSpinner.setEllipsize(TextUtils.TruncateAt.END);
        TvShowSpinner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0)
                    spinner.performClick();
            }
        });
        addView(TvShowSpinner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Gives the spinner these choices. The shown text is left as it is.
     */
    public void SetAdapter(List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The closed spinner shows nothing; TvShowSpinner shows the text instead.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText("");
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Shows the spinner's selected item, or "" when nothing is selected.
     */
    public void SetValue() {
        Object item = spinner.getSelectedItem();
        TvShowSpinner.setText(item == null ? "" : item.toString());
    }

    /**
     * Shows text, which need not be one of the choices.
     */
    public void SetValue(String text) {
        TvShowSpinner.setText(text == null ? "" : text);
    }

    /**
     * The shown text, never null.
     */
    public String GetSelectedValue() {
        return TvShowSpinner.getText().toString();
    }

    /**
     * Spinner that opens only through TvShowSpinner (touches on it are ignored, so an unclickable
     * TvShowSpinner keeps the list shut). With reportSameItem it also reports a user pick of the
     * already selected item.
     */
    static class PickSpinner extends AppCompatSpinner {
        boolean reportSameItem;
        private boolean picking;

        PickSpinner(Context context) {
            super(context);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean performClick() {
            picking = true;
            return super.performClick();
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
            // Focus comes back when the list closes; a pick, if any, came before that.
            if (hasWindowFocus)
                picking = false;
        }

        @Override
        public void setSelection(int position) {
            boolean same = reportSameItem && picking && position == getSelectedItemPosition();
            picking = false;
            super.setSelection(position);
            OnItemSelectedListener listener = getOnItemSelectedListener();
            if (same && listener != null)
                listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
