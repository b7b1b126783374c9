package com.tormetro.custom_ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A customspinner whose OnItemSelectedListener also hears the user picking the item that is
 * already selected (a plain Spinner stays silent then), so a one-item list such as
 * "Please add new Vendor." can still act when that item is chosen again.
 */
public class customspinnerItemSelectionHandleer extends customspinner {
    public customspinnerItemSelectionHandleer(Context context) {
        this(context, null);
    }

    public customspinnerItemSelectionHandleer(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((PickSpinner) spinner).reportSameItem = true;
    }
}
