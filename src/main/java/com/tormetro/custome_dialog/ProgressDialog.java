/*
 * Builds a modal progress dialog with no title, from the progress layout, on a transparent window
 * centred on screen. The dialog cannot be cancelled, closed by a touch outside it, or closed with
 * the back key. Its dismiss logs an IllegalStateException from the superclass instead of letting
 * it reach the caller.
 */
package com.tormetro.custome_dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.tormetro.R;

/**
 * Use this class for Showing Simple progress
 */
public class ProgressDialog extends BaseDialogFragment {
    /**
     * Attaches an empty argument Bundle, so getArguments() on the new instance is never null.
     */
    public static ProgressDialog newInstance() {
        ProgressDialog progressDialog = new ProgressDialog();
        Bundle args = new Bundle();
        progressDialog.setArguments(args);
        return progressDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.progress_dialog_layout, null);
        AlertDialog.Builder progressDialog = new AlertDialog.Builder(getContext());
        final AlertDialog dialog = progressDialog.create();
        // Android requires window features to be requested before content is added, so this comes
        // before setView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setView(view);

        // Swallow the back key so the progress cannot be dismissed by the user
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the ACTION_UP half of a back press is consumed; the ACTION_DOWN event
                // returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        return dialog;
    }

    @Override
    public void dismiss() {
        // An IllegalStateException from the superclass dismiss is logged under the "EXCEP" tag and
        // not rethrown, so callers need no guard of their own.
        try {
            super.dismiss();
        } catch (IllegalStateException e) {
            Log.d("EXCEP", "Exption occur " + e.getMessage());
        }
    }
}
