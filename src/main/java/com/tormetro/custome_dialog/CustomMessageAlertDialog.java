/*
 * Shows a message with an optional title and one OK button, in a dialog that neither the back key
 * nor an outside tap closes. newInstance stores the title and message in the arguments bundle and
 * onCreateDialog reads them back, so both survive recreation but the listener does not. Closing is
 * left to the listener's onOkClicked, or to the OK button itself when no listener is set.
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
import android.widget.TextView;

import com.tormetro.R;

public class CustomMessageAlertDialog extends BaseDialogFragment<CustomMessageAlertDialog.OnDialogFragmentClickListener> {
    /**
     * Each instance holds the listener passed to its own newInstance call. A dialog the system
     * has recreated has none, and OK then only dismisses it.
     */
    OnDialogFragmentClickListener Listener;


    public interface OnDialogFragmentClickListener {
        void onOkClicked(CustomMessageAlertDialog dialogFragment);


    }

    /**
     * title must be non-null, because onCreateDialog reads its length. An empty title hides the
     * title view.
     */
    public static CustomMessageAlertDialog newInstance(String title, String message, OnDialogFragmentClickListener listener) {
        CustomMessageAlertDialog fragment = new CustomMessageAlertDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", message);
        fragment.setArguments(args);

        fragment.Listener = listener;


        return fragment;
    }


    @Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cutom_message_alert_dialog_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;


        dialog.setView(view);

        // GONE also removes the title's space from the layout, not just its text.
        TextView main_title = view.findViewById(R.id.main_title);
        String title = getArguments().getString("title");
        if (title.length() > 0) {
            main_title.setText(title);
        } else {
            main_title.setVisibility(View.GONE);
        }
        TextView msg = view.findViewById(R.id.msg);
        // The message is read from the arguments each time the dialog is built.
        msg.setText(getArguments().getString("msg"));

        // With a listener, OK only notifies it. The dialog is not dismissed here.
        view.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Listener != null) Listener.onOkClicked(CustomMessageAlertDialog.this);
                else dismiss();

            }
        });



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
