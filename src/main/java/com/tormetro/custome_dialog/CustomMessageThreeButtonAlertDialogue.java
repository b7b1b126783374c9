/*
 * Shows a title, a message and three buttons (OK, cancel and save) in a dialog that neither the
 * back key nor an outside tap closes. There are two factories. The short one stores only the title
 * and message, so the buttons get default labels and keep the colors from the layout. The long one
 * also stores labels and text colors. onCreateDialog reads every value back from the arguments
 * bundle, and each button either calls its own listener method or, when there is no listener,
 * dismisses the dialog.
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

public class CustomMessageThreeButtonAlertDialogue extends BaseDialogFragment<CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener> {
    /**
     * Each instance holds the listener passed to its own newInstance call. A dialog the system
     * has recreated has none, and any button then only dismisses it.
     */
    OnDialogFragmentClickListener Listener;


    public interface OnDialogFragmentClickListener {
        void onOkClicked(CustomMessageThreeButtonAlertDialogue dialogFragment);

        void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialogFragment);

        void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialogFragment);


    }

    /**
     * Leaves the label and color keys absent, so onCreateDialog falls back to its defaults for
     * them.
     */
    public static CustomMessageThreeButtonAlertDialogue newInstance(String title, String message, OnDialogFragmentClickListener listener) {
        CustomMessageThreeButtonAlertDialogue fragment = new CustomMessageThreeButtonAlertDialogue();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", message);
        fragment.setArguments(args);

        fragment.Listener = listener;


        return fragment;
    }

    /**
     * Colors are strings that Color.parseColor reads later, such as "#FF0000". An unrecognised
     * string makes it throw IllegalArgumentException when the dialog is built. Null labels get the
     * defaults, because Bundle.getString returns the default when the stored value is null.
     */
    public static CustomMessageThreeButtonAlertDialogue newInstance(String title, String message, String okbutton, String cancelbutton, String saveButton, String okcolor, String cancelcolor, String savecolor, OnDialogFragmentClickListener listener) {
        CustomMessageThreeButtonAlertDialogue fragment = new CustomMessageThreeButtonAlertDialogue();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", message);
        args.putString("okbutton", okbutton);
        args.putString("cancelbutton", cancelbutton);
        args.putString("saveButton", saveButton);
        args.putString("okcolor", okcolor);
        args.putString("cancelcolor", cancelcolor);
        args.putString("savecolor", savecolor);
        fragment.setArguments(args);

        fragment.Listener = listener;


        return fragment;
    }


    @Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cutom_message_three_button_alert_dialog_layout, null);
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
        // Defaults apply when a key is missing: OK reads "Yes", and both cancel and save read
        // "Cancel". An empty color string means that color is not applied.
        String okbutton = getArguments().getString("okbutton", "Yes");
        String cancelbutton = getArguments().getString("cancelbutton", "Cancel");
        String saveButton = getArguments().getString("saveButton", "Cancel");
        String okcolor = getArguments().getString("okcolor", "");
        String cancelcolor = getArguments().getString("cancelcolor", "");
        String savecolor = getArguments().getString("savecolor", "");
        // title must be non-null, since its length is read. An empty title removes the title view.
        if (title.length() > 0) {
            main_title.setText(title);
        } else {
            main_title.setVisibility(View.GONE);
        }
        Button ok = view.findViewById(R.id.ok_button);
        Button cancel = view.findViewById(R.id.cancel_button);
        Button save = view.findViewById(R.id.save_button);
        // Colors are applied only when both okcolor and cancelcolor are set, so a savecolor on its
        // own is ignored. When they are set, save uses savecolor or falls back to cancelcolor. For
        // example, ok "#00AA00", cancel "#AA0000" and save "" give the save button the cancel
        // color.
        if (cancelcolor.length() > 0 && okcolor.length() > 0) {
            ok.setTextColor(Color.parseColor(okcolor));
            cancel.setTextColor(Color.parseColor(cancelcolor));
            save.setTextColor(Color.parseColor(savecolor.length() > 0 ? savecolor : cancelcolor));

        }

        // Labels are set after the colors. setText does not touch the text color.
        ok.setText(okbutton);
        cancel.setText(cancelbutton);
        save.setText(saveButton);
        TextView msg = view.findViewById(R.id.msg);
        // The message is read from the arguments each time the dialog is built.
        msg.setText(getArguments().getString("msg"));

        // With a listener, no button here dismisses the dialog. Each one only notifies the listener.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Listener != null) Listener.onSaveClicked(CustomMessageThreeButtonAlertDialogue.this);
                else dismiss();

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Listener != null) Listener.onOkClicked(CustomMessageThreeButtonAlertDialogue.this);
                else dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Listener != null) Listener.onCancelClicked(CustomMessageThreeButtonAlertDialogue.this);
                else dismiss();

            }
        });


        // setCancelable(false) already stops back from cancelling the dialog, and this listener
        // also consumes the release event before the dialog handles it.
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
