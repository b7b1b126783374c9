/*
 * Shows message dialogs and a single-choice list dialog. ShowAlert checks whether the message is
 * one of the known error texts; for those it titles the dialog with the code held in
 * VollyAPICall.codeError, and for code 404 substitutes a fixed message. Pressing OK on the
 * login-error text logs the user out through HomeActivity. ShowSingleSelectionDialog tracks the
 * chosen row in a static field and reports it to the listener only on OK.
 */
package com.tormetro.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.tormetro.Interfaces.DialogItemSelectedListener;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.network.VollyAPICall;

public class AlertUtils {


    /**
     * Shared across calls; the 404 branch's click handler reads it when OK is pressed, so a later
     * ShowAlert call can change what that handler compares.
     */
    static String msg;

    public static void ShowAlert(FragmentManager fragmentManager, String title, final String Message) {

        msg = Message;

        // ErrorResponse maps any unknown text to "Request Timed Out.", so this test is true only
        // for the six listed texts; e.g. "Saved" maps to the timeout text and fails the check. A
        // null Message throws here.
        if (Message.equals(ErrorResponse(Message))) {
            title = "Error";
            // A codeError of 0 keeps the plain "Error" title; otherwise e.g. 500 gives "Error
            // 500".
            if (VollyAPICall.codeError != 0) {

                title = "Error " + VollyAPICall.codeError;
            }

            if (VollyAPICall.codeError == 404) {
                msg = "Please enter data to create report.";
            }

        }
        CustomMessageAlertDialog dialog;

        // The branch only picks which text the dialog shows: the caller's Message, or msg, which
        // holds the replacement text when the message was a known error and codeError is 404.
        if (VollyAPICall.codeError != 404) {
            dialog = CustomMessageAlertDialog.newInstance(title, Message, new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                @Override
                public void onOkClicked(CustomMessageAlertDialog dialog) {
                    try {

                        dialog.dismiss();
                        // Logout happens only for this exact text, so it must stay identical to
                        // the matching case in ErrorResponse.
                        if (Message.equals("Login Error. Please Login Again.")) {
                            if (dialog != null) {
                                HomeActivity.LogOut(dialog.getActivity());
                            }
                        }


                    } catch (IllegalStateException e) {

                    }

                }
            });

            // With no fragment manager the dialog is built but never shown.
            if (fragmentManager != null) {
                try {

                    // show can throw IllegalStateException once the host has saved its state; the
                    // exception is logged rather than propagated.
                    dialog.show(fragmentManager, "dialog");

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

        } else {

            dialog = CustomMessageAlertDialog.newInstance(title, msg, new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                @Override
                public void onOkClicked(CustomMessageAlertDialog dialog) {
                    try {

                        dialog.dismiss();
                        if (msg.equals("Login Error. Please Login Again.")) {
                            if (dialog != null) {
                                HomeActivity.LogOut(dialog.getActivity());
                            }
                        }

                    } catch (IllegalStateException e) {

                    }

                }
            });

            if (fragmentManager != null) {
                try {

                    dialog.show(fragmentManager, "dialog");

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Index of the highlighted row; static, so only one selection dialog's state is tracked at a
     * time.
     */
    static int Selected;
    public static void ShowSingleSelectionDialog(Context context, CharSequence[] array_time, final DialogItemSelectedListener listener) {
        // Reset so that the preselected first row, index 0, is reported if the user presses OK
        // without tapping a row.
        Selected = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DatePickerTheme);
        builder.setSingleChoiceItems(array_time, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Selected = which;
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only resets the index; the listener is not called.
                Selected = 0;
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.OnItemSelected(Selected);
                // Reset after reporting so the next dialog starts from index 0.
                Selected = 0;
            }
        });
        builder.show();
    }

    /**
     * Returns its input for the known error texts and the timeout text for anything else;
     * ShowAlert uses it only as a membership test.
     */
    private static String ErrorResponse(String response) {

        switch (response) {
            case "Not Found":
                return "Not Found";
            case "Bad Request":
                return "Bad Request";
            case "Login Error. Please Login Again.":
                return "Login Error. Please Login Again.";
            case "Internal Server Error":
                return "Internal Server Error";
            case "Service Unavailable.":
                return "Service Unavailable.";
            case "Request Timed Out.":
                return "Request Timed Out.";

            default:
                return "Request Timed Out.";

        }
    }


}
