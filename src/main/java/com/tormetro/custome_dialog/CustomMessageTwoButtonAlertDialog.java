/*
 * Shows a title, a message and two buttons, OK and cancel, in a dialog that neither the back key
 * nor an outside tap closes. The short factory stores only the title and message. The long one
 * also stores button labels and text colors. Everything is kept in the arguments bundle and read
 * back in onCreateDialog, so the text survives recreation but the listener does not. Each button
 * calls its own listener method, or dismisses the dialog when there is no listener.
 */
package com.tormetro.custome_dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tormetro.R;

public class CustomMessageTwoButtonAlertDialog extends BaseDialogFragment<CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener> {
    /**
     * Each instance holds the listener passed to its own newInstance call. A dialog the system
     * has recreated has none, and either button then only dismisses it.
     */
    OnDialogFragmentClickListener Listener;


    public interface OnDialogFragmentClickListener {
        void onOkClicked(CustomMessageTwoButtonAlertDialog dialogFragment);

        void onCancelClicked(CustomMessageTwoButtonAlertDialog dialogFragment);


    }

    /**
     * Stores no label or color keys, so the buttons show "Yes" and "Cancel" and keep the colors
     * from the layout.
     */
    public static CustomMessageTwoButtonAlertDialog newInstance(String title, String message, OnDialogFragmentClickListener listener) {
        CustomMessageTwoButtonAlertDialog fragment = new CustomMessageTwoButtonAlertDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", message);
        fragment.setArguments(args);

        fragment.Listener = listener;


        return fragment;
    }

    /**
     * Colors must be strings that Color.parseColor accepts, such as "#00AA00". An unrecognised
     * string throws IllegalArgumentException when the dialog is built. A null label falls back to
     * its default, because Bundle.getString returns the default for null values.
     */
    public static CustomMessageTwoButtonAlertDialog newInstance(String title, String message, String okbutton, String cancelbutton, String okcolor, String cancelcolor, OnDialogFragmentClickListener listener) {
        CustomMessageTwoButtonAlertDialog fragment = new CustomMessageTwoButtonAlertDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", message);
        args.putString("okbutton", okbutton);
        args.putString("cancelbutton", cancelbutton);
        args.putString("okcolor", okcolor);
        args.putString("cancelcolor", cancelcolor);
        fragment.setArguments(args);

        fragment.Listener = listener;


        return fragment;
    }


    @Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cutom_message_two_button_alert_dialog_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;


        dialog.setView(view);

        TextView main_title = view.findViewById(R.id.main_title);
        String title = getArguments().getString("title");
        // When a key is missing the defaults apply: "Yes" for OK, "Cancel" for cancel, and an
        // empty string for each color.
        String okbutton = getArguments().getString("okbutton", "Yes");
        String cancelbutton = getArguments().getString("cancelbutton", "Cancel");
        String okcolor = getArguments().getString("okcolor", "");
        String cancelcolor = getArguments().getString("cancelcolor", "");
        // title must be non-null, since its length is read here. An empty title hides the title
        // view and frees its space.
        if (title.length() > 0) {
            main_title.setText(title);
        } else {
            main_title.setVisibility(View.GONE);
        }
        Button ok = view.findViewById(R.id.ok_button);
        Button cancel = view.findViewById(R.id.cancel_button);
        // Colors are applied only as a pair. If either okcolor or cancelcolor is empty, both
        // buttons keep their layout colors. For example, okcolor "#00AA00" with cancelcolor ""
        // changes neither button.
        if (cancelcolor.length() > 0 && okcolor.length() > 0) {
            ok.setTextColor(Color.parseColor(okcolor));
            cancel.setTextColor(Color.parseColor(cancelcolor));

        }

        // Labels are set after the colors, and setText leaves the text color as it is.
        ok.setText(okbutton);
        cancel.setText(cancelbutton);
        TextView msg = view.findViewById(R.id.msg);
        // The message is read back from the arguments every time the dialog is built.
        msg.setText(getArguments().getString("msg"));

        // With a listener, neither button dismisses the dialog. Each only notifies the listener, which decides what
        // happens next.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Listener != null) Listener.onOkClicked(CustomMessageTwoButtonAlertDialog.this);
                else dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Listener != null) Listener.onCancelClicked(CustomMessageTwoButtonAlertDialog.this);
                else dismiss();

            }
        });


        // setCancelable(false) already blocks cancelling with back, and this listener also
        // consumes the release event before the dialog handles it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Swallow the back key release so the dialog stays open
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {


                    return true;
                }
                return false;
            }
        });

        return dialog;
    }


}
