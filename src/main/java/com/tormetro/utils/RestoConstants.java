/*
 * Holds app-wide dialog helpers and constants: a progress dialog shared through one static field,
 * an upgrade prompt that opens SubscriptionActivity, a network check, and store product ids with
 * the plan names they map to. showProgressDialog and dismissProgressDialog work as a pair over
 * that field. A second show replaces the reference, so only the latest dialog can be dismissed
 * through it.
 */
package com.tormetro.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;

import com.tormetro.R;
import com.tormetro.activity.SubscriptionActivity;

public class RestoConstants {
    public static Dialog dialog;

    /**
     * Shows an indeterminate ProgressDialog with an empty title and message, then replaces its
     * content with the given layout, centers the window and sets the window background from the
     * given drawable resource. The context must be able to host a dialog window, such as an
     * Activity.
     */
    public static void showProgressDialog(Context context,int layout,int backgound){
        dialog= ProgressDialog.show(context,"","",true);
        dialog.setContentView(layout);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(backgound);
    }

    /**
     * Does nothing if no dialog was ever shown; the field still points at the dismissed dialog
     * afterwards.
     */
    public static void dismissProgressDialog(){
        if (dialog!=null)
        {
            dialog.dismiss();
        }
    }


    /**
     * The message is the promotion_text string rendered from HTML; "Upgrade" closes the dialog and
     * starts SubscriptionActivity, while "Cancel" only closes it.
     */
    public static void onUpgrade(Context context){

        AlertDialog.Builder alertDialogBuilder;

        // The Material light alert theme is only available from API 21.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            alertDialogBuilder = new AlertDialog.Builder(context);
        // From API 24 the one-argument fromHtml is deprecated, so the overload that takes a flag
        // is used there, with compact mode.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            alertDialogBuilder.setMessage(Html.fromHtml(context.getResources().getString(R.string.promotion_text), Html.FROM_HTML_MODE_COMPACT));
        } else {
            alertDialogBuilder.setMessage(Html.fromHtml(context.getResources().getString(R.string.promotion_text)));
        }

        alertDialogBuilder
                .setPositiveButton("Upgrade",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                context.startActivity(new Intent(context, SubscriptionActivity.class));
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Requires the ACCESS_NETWORK_STATE permission. Returns false when there is no active network;
     * otherwise it returns true only if that network is both available and connected, so a network
     * still connecting counts as offline.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected());
    }

    public static final String NETWORK_ERROR = "No internet connection";
    public static final String Subscription_type = "live";//  test/live

    /**
     * Store product ids, one monthly and one yearly per plan; each constant name pairs with a plan
     * name further down.
     */
    public static final String SKU_RAT_MONTHLY = "com.tormetro.restorat.rat_monthly";
    public static final String SKU_RAT_YEARLY = "com.tormetro.restorat.rat_yearly_new";
    public static final String SKU_PROFESSIONAL_MONTHLY ="com.tormetro.restorat.professional_monthly";
    public static final String SKU_PROFESSIONAL_YEARLY ="com.tormetro.restorat.professional_yearly_new";
    public static final String SKU_DOUBLE_RAT_MONTHLY = "com.tormetro.restorat.double_rat_monthly";
    public static final String SKU_DOUBLE_RAT_YEARLY ="com.tormetro.restorat.double_rat_yearly";
    public static final String SKU_RAT_FINK_MONTHLY = "com.tormetro.restorat.rat_fink_monthly";
    public static final String SKU_RAT_FINK_YEARLY ="com.tormetro.restorat.rat_fink_yearly_new";
    /**
     * The reserved test product id for which Google Play Billing always reports a successful
     * purchase.
     */
    public static final String SKU_TEST_PURCHASE = "android.test.purchased";


    /**
     * Monthly and yearly constants share one plan name, so a plan name on its own does not tell
     * which billing period was bought.
     */
    public static final String RatMonthly="RAT";
    public static final String RatYearly="RAT";
    public static final String ProfessionalMonthly="PROFESSIONAL";
    public static final String ProfessionalYearly="PROFESSIONAL";
    public static final String DoubleRatMonthly="DOUBLE RAT";
    public static final String DoubleRatYearly="DOUBLE RAT";
    public static final String RatFinkMonthly="RAT FINK";
    public static final String RatFinkYearly="RAT FINK";
    public static final String Free="FREE";
    public static final String TESTSUBSCRIPTION="test";

    public static final String base64EncodedPublicKey =
            "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
