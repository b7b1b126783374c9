package com.tormetro.custome_dialog;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialogs; T is the dialog's click listener type.
 */
public class BaseDialogFragment<T> extends DialogFragment {
}
