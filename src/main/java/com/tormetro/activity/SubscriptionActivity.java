/*
 * Shows the plan-selection screen, takes a subscription purchase through the Google Play billing
 * library, and then records the purchase on the app's server. The monthly/yearly toggle stores the
 * chosen period in selectedOption, which drives the shown prices, the button labels and which
 * product ID a purchase button asks for. A purchase button starts the billing flow and stores the
 * plan name and ID in fields. When billing reports the purchase, onProductPurchased POSTs a new
 * record or PUTs an update, depending on whether the session already holds a server subscription
 * ID. Either response handler stores the returned record in the session and writes the owned plan
 * into shared preferences, where updateButtonText reads it. It then closes the screen.
 */
package com.tormetro.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.R;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.models.RestoSubscription;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.subscriptionutils.AppSession;
import com.tormetro.utils.RestoConstants;

import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, billing callback handler, listener for the POST request, and OK
 * handler for its error dialog; only the PUT request uses a separate anonymous listener.
 */
public class SubscriptionActivity extends AppCompatActivity implements View.OnClickListener,BillingProcessor.IBillingHandler, APIResponseListner,CustomMessageAlertDialog.OnDialogFragmentClickListener{
    TextView llMonthly, llYearly;
    TextView tvRatPrice, tvDoubleRatPrice, tvRatFinkPrice;
    TextView tvPricePro;
    TextView tvBuyRat, tvBuyDoubleRat, tvBuyRatFink, tvBuyProfessional;
    /**
     * Billing period shown on screen: 1 means monthly and 2 means yearly. It starts at 1 to match
     * the monthly prices that initViews sets.
     */
    int selectedOption = 1;
    BillingProcessor bp;
    /**
     * Set to true only in onBillingInitialized. Until then, every purchase button shows a toast
     * and returns before calling the billing library.
     */
    private boolean readyToPurchase = false;
    TextView freeSubscription;
    TextView ratText;
    TextView doubeRatText;
    TextView finkRatText;
    TextView professionalText;
    /**
     * Subscription record from the session, read once in initViews. Its ID decides whether a
     * completed purchase is POSTed as new or PUT as an update.
     */
    private RestoSubscription userRestoSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriptiion);
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Status bar colouring is only applied from API 21 upward. The two flag changes above are
        // needed so the colour actually shows.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.black));
        }
        // Must run after setContentView, because initViews looks up every view by ID in that
        // layout.
        initViews();
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            // Shown as a warning only. The BillingProcessor below is still created, so purchases
            // stay blocked only if onBillingInitialized never fires.
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }
        // Passes a null license key and this activity as handler, so billing callbacks such as
        // onBillingInitialized and onProductPurchased arrive here.
        bp = new BillingProcessor(this, null, this);

    }

    void initViews()
    {
        // Captured before any purchase happens, so a subscription saved later during this screen's
        // life does not change the POST-or-PUT choice made in onProductPurchased.
        userRestoSubscription = AppSession.getSingletonInstance(this).getSubscriptionDetails();

        freeSubscription = (TextView) findViewById(R.id.freeSubscription);
        ratText = (TextView) findViewById(R.id.ratText);
        doubeRatText = (TextView) findViewById(R.id.doubeRatText);
        finkRatText = (TextView) findViewById(R.id.finkRatText);
        professionalText = (TextView) findViewById(R.id.professionalText);

        tvRatPrice = (TextView) findViewById(R.id.tvRatPrice);
        llMonthly = (TextView) findViewById(R.id.llMonthly);
        llYearly = (TextView) findViewById(R.id.llYearly);

        tvBuyRat = (TextView) findViewById(R.id.tvBuyRat);

        tvDoubleRatPrice = (TextView) findViewById(R.id.tvDoubleRatPrice);
        tvBuyDoubleRat = (TextView) findViewById(R.id.tvBuyDoubleRat);

        tvRatFinkPrice = (TextView) findViewById(R.id.tvRatFinkPrice);
        tvBuyRatFink = (TextView) findViewById(R.id.tvBuyRatFink);


        tvPricePro = (TextView) findViewById(R.id.tvPricePro);
        tvBuyProfessional = (TextView) findViewById(R.id.tvBuyProfessional);


        // Only the two period tabs and the four buy buttons get click handling. The price and
        // description views are display-only.
        llMonthly.setOnClickListener(this);
        llYearly.setOnClickListener(this);
        tvBuyRat.setOnClickListener(this);
        tvBuyDoubleRat.setOnClickListener(this);
        tvBuyRatFink.setOnClickListener(this);
        tvBuyProfessional.setOnClickListener(this);

        // From API 24 (N) the two-argument fromHtml with compact mode is used. Older devices fall
        // back to the single-argument form. The same check repeats for each of the five
        // description strings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            freeSubscription.setText(Html.fromHtml(getResources().getString(R.string.free_text), Html.FROM_HTML_MODE_COMPACT));
        }
        else
        {
            freeSubscription.setText(Html.fromHtml(getResources().getString(R.string.free_text)));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ratText.setText(Html.fromHtml(getResources().getString(R.string.rat_text), Html.FROM_HTML_MODE_COMPACT));
        }
        else
        {
            ratText.setText(Html.fromHtml(getResources().getString(R.string.rat_text)));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            doubeRatText.setText(Html.fromHtml(getResources().getString(R.string.double_rat_text), Html.FROM_HTML_MODE_COMPACT));
        }
        else
        {
            doubeRatText.setText(Html.fromHtml(getResources().getString(R.string.double_rat_text)));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            finkRatText.setText(Html.fromHtml(getResources().getString(R.string.fink_rat_text), Html.FROM_HTML_MODE_COMPACT));
        }
        else
        {
            finkRatText.setText(Html.fromHtml(getResources().getString(R.string.fink_rat_text)));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            professionalText.setText(Html.fromHtml(getResources().getString(R.string.professional_text), Html.FROM_HTML_MODE_COMPACT));
        }
        else
        {
            professionalText.setText(Html.fromHtml(getResources().getString(R.string.professional_text)));
        }

        // Starts in the monthly state so the prices agree with selectedOption's initial value of
        // 1.
        setPriceDetailsAsPerTimePeriod(1);
        updateButtonText();

    }

    /**
     * Sets each buy button to PURCHASED or SUBSCRIBE by comparing the stored owned product ID with
     * that plan's ID for the current period. For example, if the stored value is the RAT yearly ID
     * and the monthly tab is active, all four buttons read SUBSCRIBE. Switching to yearly turns
     * only the RAT button to PURCHASED. onClick later reads these labels to refuse a repeat
     * purchase.
     */
    void updateButtonText()
    {
        // Defaults to "Free" when nothing is stored. That value matches no product ID, so every
        // button then reads SUBSCRIBE.
        String subscription = Prefs.getString(staticObjects.OWNED_SUBSCRIPTION, "Free");
        Log.i("Subscribed to : -- ", subscription);
        // Any value other than 1 is handled as yearly, and the yearly IDs differ from the monthly
        // ones only by their suffixes.
        if(selectedOption == 1) {
            if (subscription.equals("com.tormetro.restorat.rat_monthly"))
                tvBuyRat.setText("PURCHASED");
            else
                tvBuyRat.setText("SUBSCRIBE");

            if (subscription.equals("com.tormetro.restorat.double_rat_monthly"))
                tvBuyDoubleRat.setText("PURCHASED");
            else
                tvBuyDoubleRat.setText("SUBSCRIBE");

            if (subscription.equals("com.tormetro.restorat.rat_fink_monthly"))
                tvBuyRatFink.setText("PURCHASED");
            else
                tvBuyRatFink.setText("SUBSCRIBE");

            if (subscription.equals("com.tormetro.restorat.professional_monthly"))
                tvBuyProfessional.setText("PURCHASED");
            else
                tvBuyProfessional.setText("SUBSCRIBE");
        }
        else
        {
            if (subscription.equals("com.tormetro.restorat.rat_yearly_new"))
                tvBuyRat.setText("PURCHASED");
            else
                tvBuyRat.setText("SUBSCRIBE");

            if (subscription.equals("com.tormetro.restorat.double_rat_yearly"))
                tvBuyDoubleRat.setText("PURCHASED");
            else
                tvBuyDoubleRat.setText("SUBSCRIBE");

            if (subscription.equals("com.tormetro.restorat.rat_fink_yearly_new"))
                tvBuyRatFink.setText("PURCHASED");
            else
                tvBuyRatFink.setText("SUBSCRIBE");

            if (subscription.equals("com.tormetro.restorat.professional_yearly_new"))
                tvBuyProfessional.setText("PURCHASED");
            else
                tvBuyProfessional.setText("SUBSCRIBE");
        }
    }

    @Override
    public void onClick(View v) {
        // The tab branches update selectedOption first, because updateButtonText reads it. The
        // price and label calls do not depend on each other, so their order differs between the
        // two tabs without effect. Each tab then swaps the rounded backgrounds and the white and
        // price colours so that only the active tab is highlighted.
        if (v == llMonthly) {
            selectedOption = 1;
            setPriceDetailsAsPerTimePeriod(1);
            updateButtonText();
            llMonthly.setBackgroundResource(R.drawable.round_left);
            llYearly.setBackgroundResource(R.drawable.round_right_black);
            llMonthly.setTextColor(getResources().getColor(R.color.white));
            llYearly.setTextColor(getResources().getColor(R.color.price_color));
        } else if (v == llYearly) {
            selectedOption=2;
            updateButtonText();
            setPriceDetailsAsPerTimePeriod(2);
            llYearly.setBackgroundResource(R.drawable.round_right);
            llMonthly.setBackgroundResource(R.drawable.round_left_black);
            llMonthly.setTextColor(getResources().getColor(R.color.price_color));
            llYearly.setTextColor(getResources().getColor(R.color.white));
        } else if (v == tvBuyRat) {
            // The button's label acts as the ownership check here. It reflects the stored owned
            // subscription as of the last updateButtonText call.
            if(tvBuyRat.getText().equals("PURCHASED"))
            {
                showToast("Already subscribed to this plan.");
                return;
            }

            if (!readyToPurchase) {
                showToast("Billing not initialized.");
                return;
            }

            if(selectedOption == 1) {

                // build mode is fixed to "live"; a "test" mode would buy the static test product
                if ("live".equals("test"))
                    onPurchase("android.test.purchased");
                else
                    onPurchase("com.tormetro.restorat.rat_monthly");

                // These fields are assigned right after the billing flow is launched. The result
                // comes back later through onActivityResult, so the values are in place when
                // onProductPurchased reads productName.
                productName = "RAT";
                productId = "com.tormetro.restorat.rat_monthly";
                // The userType preference is written when the button is tapped, whether or not the
                // purchase later completes. The server response handlers overwrite it once a
                // record is saved.
                Prefs.putString(staticObjects.userType,"RAT");
            }
            else
            {
                if ("live".equals("test"))
                    onPurchase("android.test.purchased");
                else
                    onPurchase("com.tormetro.restorat.rat_yearly_new");
                productName = "RAT";
                productId = "com.tormetro.restorat.rat_yearly_new";
                Prefs.putString(staticObjects.userType,"RAT");
            }
        } else if (v == tvBuyDoubleRat) {
            if(tvBuyDoubleRat.getText().equals("PURCHASED"))
            {
                showToast("Already subscribed to this plan.");
                return;
            }

            if (!readyToPurchase) {
                showToast("Billing not initialized.");
                return;
            }

            if(selectedOption == 1) {

                if ("live".equals("test"))
                    onPurchase("android.test.purchased");
                else
                    onPurchase("com.tormetro.restorat.double_rat_monthly");
                productName = "DOUBLE RAT";
                productId = "com.tormetro.restorat.double_rat_monthly";
                Prefs.putString(staticObjects.userType,"DOUBLE RAT");

            }
            else
            {
                if ("live".equals("test"))
                    onPurchase("android.test.purchased");
                else
                    onPurchase("com.tormetro.restorat.double_rat_yearly");

                productName = "DOUBLE RAT";
                productId = "com.tormetro.restorat.double_rat_yearly";
                Prefs.putString(staticObjects.userType,productName);
            }
        } else if (v == tvBuyRatFink) {
            if(tvBuyRatFink.getText().equals("PURCHASED"))
            {
                showToast("Already subscribed to this plan.");
                return;
            }

            if (!readyToPurchase) {
                showToast("Billing not initialized.");
                return;
            }

            if(selectedOption == 1) {

                if ("live".equals("test"))
                    onPurchase("android.test.purchased");
                else
                    onPurchase("com.tormetro.restorat.rat_fink_monthly");
                productName = "RAT FINK";
                productId = "com.tormetro.restorat.rat_fink_monthly";
                Prefs.putString(staticObjects.userType,productName);
            }
            else
            {
                if ("live".equals("test"))
                    onPurchase("android.test.purchased");
                else
                    onPurchase("com.tormetro.restorat.rat_fink_yearly_new");
                productName = "RAT FINK";
                productId = "com.tormetro.restorat.rat_fink_yearly_new";
                Prefs.putString(staticObjects.userType,productName);
            }
        } else if (v == tvBuyProfessional) {
            if(tvBuyProfessional.getText().equals("PURCHASED"))
            {
                showToast("Already subscribed to this plan.");
                return;
            }
            if (!readyToPurchase) {
                showToast("Billing not initialized.");
                return;
            }

            if(selectedOption == 1) {

                if ("live".equals("test"))
                    onPurchase("android.test.purchased");
                else
                    onPurchase("com.tormetro.restorat.professional_monthly");
                productName = "PROFESSIONAL";
                productId = "com.tormetro.restorat.professional_monthly";
                Prefs.putString(staticObjects.userType,productName);

            }
            else
            {
                if ("live".equals("test"))
                    onPurchase("android.test.purchased");
                else
                    onPurchase("com.tormetro.restorat.professional_yearly_new");
                productName = "PROFESSIONAL";
                productId = "com.tormetro.restorat.professional_yearly_new";
                Prefs.putString(staticObjects.userType,productName);
            }
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Launches the Play subscription flow only when the device is online and the billing library
     * reports subscription updates as supported. Otherwise it shows a toast and nothing else
     * happens. The productId parameter hides the field of the same name.
     */
    void onPurchase(String productId) {
        if (RestoConstants.isOnline(this)) {
            if (bp.isSubscriptionUpdateSupported()) {
                bp.subscribe(SubscriptionActivity.this, productId);
            } else {
                showToast("Subscription not supported");
            }
        } else {
            showToast("No internet connection");
        }
    }

    /**
     * Prices are fixed strings, not values fetched from the billing service. 1 shows the monthly
     * set, and any other value shows the yearly set, for example 2 gives "$ 21.99" for RAT.
     */
    void setPriceDetailsAsPerTimePeriod(int timeperiod)
    {
        if(timeperiod == 1)
        {
            tvRatPrice.setText("$ 1.99");
            tvDoubleRatPrice.setText("$ 3.99");
            tvRatFinkPrice.setText("$ 6.99");
            tvPricePro.setText("$ 8.99");
        }else {
            tvRatPrice.setText("$ 21.99");
            tvDoubleRatPrice.setText("$ 39.99");
            tvRatFinkPrice.setText("$ 69.99");
            tvPricePro.setText("$ 89.99");
        }
    }

    @Override
    public void onProductPurchased(@NonNull String s, @Nullable TransactionDetails transactionDetails) {
        Toast.makeText(this, "Thank you for subscribing.", Toast.LENGTH_SHORT).show();
        if(transactionDetails != null) {
            PurchaseInfo purchaseInfo = transactionDetails.purchaseInfo;
            if(purchaseInfo != null) {
                PurchaseData purchaseData = purchaseInfo.purchaseData;
                if(purchaseData != null) {
                    // Overwrites the productId that the click handler stored with the ID that
                    // billing reports for the actual purchase. productName, however, still comes
                    // from the click.
                    productId = purchaseData.productId;

                    // The period is taken from the current tab rather than from the purchase data.
                    // The flag sent to the server therefore follows selectedOption at callback
                    // time.
                    if(selectedOption == 1)
                        monthly = true;
                    else
                        monthly = false;

                    JSONObject json = new JSONObject();
                    try {
                        json.put(staticObjects.monthly, monthly);
                        json.put(staticObjects.deviceType, "Android");
                        json.put(staticObjects.productName, productName);
                        json.put(staticObjects.productId, productId);

                        // Chooses POST (create) unless a stored record has a non-empty ID. For
                        // example, a session subscription with ID "" or null, or no session
                        // subscription at all, leads to saveSubscriptionToServer. Any other ID
                        // leads to updateSubscription.
                        if(userRestoSubscription != null) {
                            if(userRestoSubscription.getId() != null) {
                                if (userRestoSubscription.getId().equals(""))
                                    saveSubscriptionToServer(json);
                                else
                                    updateSubscription(json);
                            } else {
                                saveSubscriptionToServer(json);
                            }
                        } else {
                            saveSubscriptionToServer(json);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sends the purchase JSON as a PUT to the subscriptions endpoint, using the stored
     * authorization key (empty when none is saved). The response is handled by the anonymous
     * listener below, not by the activity's own onRequestSuccess. Apart from the toast text and
     * the error dialog title, it does the same work as the POST path.
     */
    private void updateSubscription(JSONObject json) {
        Toast.makeText(this,"Update subscription",Toast.LENGTH_SHORT).show();
        new VollyAPICall(this,true, URL.baseurl+"subscriptions", json, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), Request.Method.PUT, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions apiName) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object != null) {
                        Log.d("onRequestSuccess", "Success");
                        RestoSubscription subscription = new RestoSubscription();

                        // Each field is copied only if the response contains it, so absent keys
                        // leave the new record's defaults in place.
                        if (object.has("id")) {
                            subscription.setId(object.getString("id"));
                        }

                        if (object.has("productId")) {
                            subscription.setProductId(object.getString("productId"));
                        }

                        if (object.has("productName")) {
                            subscription.setProductName(object.getString("productName"));
                        }

                        // Date fields are expected as strings of epoch milliseconds. An empty
                        // string skips the field. Each value is converted to a Date through a
                        // Timestamp, for example "0" becomes the epoch start.
                        if (object.has("createdDate")) {
                            String sDate = object.getString("createdDate");

                            if (!sDate.equals("")) {
                                Timestamp timestamp = new Timestamp(Long.parseLong(sDate));
                                if (timestamp != null) {
                                    Date date = new Date(timestamp.getTime());
                                    subscription.setCreatedDate(date);
                                }
                            }
                        }

                        if (object.has("modifiedDate")) {
                            String sDate = object.getString("modifiedDate");

                            if (!sDate.equals("")) {
                                Timestamp timestamp = new Timestamp(Long.parseLong(sDate));
                                if (timestamp != null) {
                                    Date date = new Date(timestamp.getTime());
                                    subscription.setModifiedDate(date);
                                }
                            }
                        }

                        if (object.has("expiryDate")) {
                            String sDate = object.getString("expiryDate");

                            if (!sDate.equals("")) {
                                Timestamp timestamp = new Timestamp(Long.parseLong(sDate));
                                if (timestamp != null) {
                                    Date date = new Date(timestamp.getTime());
                                    subscription.setExpiryDate(date);
                                }
                            }
                        }

                        if (object.has("deviceType")) {
                            subscription.setDeviceType(object.getString("deviceType"));
                        }

                        if (object.has("monthly")) {
                            subscription.setMonthly(object.getBoolean("monthly"));
                        }

                        // The old session subscription is removed before the new one is stored, so
                        // the session holds only the record from this response.
                        AppSession.getSingletonInstance(SubscriptionActivity.this).removeSubscription(SubscriptionActivity.this);
                        AppSession.getSingletonInstance(SubscriptionActivity.this).setSubscriptionDetails(subscription);

                        /*for subscription details*/
                        if (object.has("productId")) {
                            String productID = object.getString("productId");
                            if (productID.equals("com.tormetro.restorat.rat_monthly")) {
                                Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "com.tormetro.restorat.rat_monthly");
                                Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "RAT");
                                Prefs.putString(staticObjects.userType,"RAT");
                            } else if (productID.equals("com.tormetro.restorat.rat_yearly_new")) {
                                Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "com.tormetro.restorat.rat_yearly_new");
                                Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "RAT");
                                Prefs.putString(staticObjects.userType,"RAT");
                            } else if (productID.equals("com.tormetro.restorat.double_rat_monthly")) {
                                Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "com.tormetro.restorat.double_rat_monthly");
                                Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "DOUBLE RAT");
                                Prefs.putString(staticObjects.userType,"DOUBLE RAT");
                            } else if (productID.equals("com.tormetro.restorat.double_rat_yearly")) {
                                Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "com.tormetro.restorat.double_rat_yearly");
                                Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "DOUBLE RAT");
                                Prefs.putString(staticObjects.userType,"DOUBLE RAT");
                            } else if (productID.equals("com.tormetro.restorat.rat_fink_monthly")) {
                                Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "com.tormetro.restorat.rat_fink_monthly");
                                Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "RAT FINK");
                                Prefs.putString(staticObjects.userType,"RAT FINK");
                            } else if (productID.equals("com.tormetro.restorat.rat_fink_yearly_new")) {
                                Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "com.tormetro.restorat.rat_fink_yearly_new");
                                Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "RAT FINK");
                                Prefs.putString(staticObjects.userType,"RAT FINK");
                            } else if (productID.equals("com.tormetro.restorat.professional_monthly")) {
                                Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "com.tormetro.restorat.professional_monthly");
                                Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "PROFESSIONAL");
                                Prefs.putString(staticObjects.userType,"PROFESSIONAL");
                            } else if (productID.equals("com.tormetro.restorat.professional_yearly_new")) {
                                Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "com.tormetro.restorat.professional_yearly_new");
                                Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "PROFESSIONAL");
                                Prefs.putString(staticObjects.userType,"PROFESSIONAL");

                            } else {
                                Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "Free");
                                Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "FREE");
                            }
                        } else {
                            Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "Free");
                            Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "FREE");
                            Prefs.putString(staticObjects.userType,"FREE");
                        }
                    }
                    // Runs after a successful parse whatever plan was recorded. If a JSONException
                    // is thrown first, the catch skips this line and the screen stays open.
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String message, APIActions.ApiActions apiName) {
                // Failures keep the screen open and show a dialog. The dialog's OK button comes
                // back to onOkClicked, because the activity is passed as its listener.
                CustomMessageAlertDialog dialog = CustomMessageAlertDialog.newInstance("Update Error", message, SubscriptionActivity.this);
                dialog.show(getSupportFragmentManager(), "dialog");
            }
        });
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // Only logged. The owned-plan preference is not changed from restored history here.
        Log.d("SUBS", "Billing history restored");
    }

    @Override
    public void onBillingError(int i, @Nullable Throwable throwable) {
        Log.d("SUBS", "Error on Subscription");
        Toast.makeText(this, "Error on Subscription", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBillingInitialized() {
        Log.d("SUBS", "Billing initialised");
        readyToPurchase = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library gets the result first. Without this call the purchase result would
        // never reach onProductPurchased. Results it does not claim go to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the billing service connection before the activity is torn down.
        if (bp != null) {
            bp.release();
        }

        super.onDestroy();
    }

    static final String TAG = "RestoRat";
    public Date expiryTime;
    public Date purchaseTime;
    /**
     * productId and productName hold the plan picked in onClick until onProductPurchased sends
     * them. productId is then replaced by the ID from the purchase data.
     */
    public String productId = "";
    public String productName = "";
    public String orderId = "";
    public String purchaseToken = "";
    /**
     * Set in onProductPurchased from selectedOption just before the request JSON is built. It is
     * sent under the monthly key.
     */
    public boolean monthly = true;

    /**
     * Creates a new server record with a POST to the subscriptions endpoint. It passes this
     * activity as listener, so the response arrives in onRequestSuccess or onRequestError below.
     */
    void saveSubscriptionToServer(JSONObject json)
    {
        Toast.makeText(this,"Save subscription",Toast.LENGTH_SHORT).show();
        new VollyAPICall(this,true, URL.baseurl+"subscriptions", json, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), Request.Method.POST, this);
    }
    @Override
    public void onRequestSuccess(String response, APIActions.ApiActions apiName) {
        Log.d("response",response);
        try {
            JSONObject object = new JSONObject(response);
            if(object != null)
            {
                Log.d("onRequestSuccess", "Success");
                RestoSubscription subscription = new RestoSubscription();
                if(object.has("id"))
                {
                    subscription.setId(object.getString("id"));
                }
                if(object.has("productId"))
                {
                    subscription.setProductId(object.getString("productId"));
                }
                if(object.has("productName"))
                {
                    subscription.setProductName(object.getString("productName"));
                }
                if(object.has("createdDate"))
                {
                    String sDate = object.getString("createdDate");
                    // Dates must be numeric millisecond strings. An empty value leaves that date
                    // unset on the record.
                    if(!sDate.equals("")) {
                        Timestamp timestamp = new Timestamp(Long.parseLong(sDate));
                        if(timestamp != null)
                        {
                            Date date = new Date(timestamp.getTime());
                            subscription.setCreatedDate(date);
                        }
                    }
                }
                if(object.has("modifiedDate"))
                {
                    String sDate = object.getString("modifiedDate");
                    if(!sDate.equals(""))
                    {
                        Timestamp timestamp = new Timestamp(Long.parseLong(sDate));
                        if(timestamp != null)
                        {
                            Date date = new Date(timestamp.getTime());
                            subscription.setModifiedDate(date);
                        }
                    }
                }
                if(object.has("expiryDate"))
                {
                    String sDate = object.getString("expiryDate");
                    if(!sDate.equals(""))
                    {
                        Timestamp timestamp = new Timestamp(Long.parseLong(sDate));
                        if(timestamp != null)
                        {
                            Date date = new Date(timestamp.getTime());
                            subscription.setExpiryDate(date);
                        }
                    }
                }
                if(object.has("deviceType"))
                {
                    subscription.setDeviceType(object.getString("deviceType"));
                }
                if(object.has("monthly"))
                {
                    subscription.setMonthly(object.getBoolean("monthly"));
                }
                // Removes the old record before storing the new one, so the session reflects only
                // the server's latest response.
                AppSession.getSingletonInstance(this).removeSubscription(this);
                AppSession.getSingletonInstance(this).setSubscriptionDetails(subscription);

                if(object.has("productId")) {
                    // This local productId hides the field. The mapping uses the ID the server
                    // returned, not the one picked on screen.
                    String productId = object.getString("productId");
                    if (productId.equals("com.tormetro.restorat.rat_monthly")) {
                        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "com.tormetro.restorat.rat_monthly");
                        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "RAT");
                        Prefs.putString(staticObjects.userType,"RAT");
                    } else if (productId.equals("com.tormetro.restorat.rat_yearly_new")) {
                        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "com.tormetro.restorat.rat_yearly_new");
                        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "RAT");
                        Prefs.putString(staticObjects.userType,"RAT");
                    } else if (productId.equals("com.tormetro.restorat.double_rat_monthly")) {
                        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "com.tormetro.restorat.double_rat_monthly");
                        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "DOUBLE RAT");
                        Prefs.putString(staticObjects.userType,"DOUBLE RAT");
                    } else if (productId.equals("com.tormetro.restorat.double_rat_yearly")) {
                        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "com.tormetro.restorat.double_rat_yearly");
                        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "DOUBLE RAT");
                        Prefs.putString(staticObjects.userType,"DOUBLE RAT");
                    } else if (productId.equals("com.tormetro.restorat.rat_fink_monthly")) {
                        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "com.tormetro.restorat.rat_fink_monthly");
                        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "RAT FINK");
                        Prefs.putString(staticObjects.userType,"RAT FINK");
                    } else if (productId.equals("com.tormetro.restorat.rat_fink_yearly_new")) {
                        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "com.tormetro.restorat.rat_fink_yearly_new");
                        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "RAT FINK");
                        Prefs.putString(staticObjects.userType,"RAT FINK");
                    } else if (productId.equals("com.tormetro.restorat.professional_monthly")) {
                        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "com.tormetro.restorat.professional_monthly");
                        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "PROFESSIONAL");
                        Prefs.putString(staticObjects.userType,"PROFESSIONAL");
                    } else if (productId.equals("com.tormetro.restorat.professional_yearly_new")) {
                        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "com.tormetro.restorat.professional_yearly_new");
                        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "PROFESSIONAL");
                        Prefs.putString(staticObjects.userType,"PROFESSIONAL");

                    } else {
                        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "Free");
                        Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "FREE");
                    }
                } else {
                    Prefs.putString(staticObjects.OWNED_SUBSCRIPTION, "Free");
                    Prefs.putString(staticObjects.OWNED_SUBSCRIPTION_NAME, "FREE");
                    Prefs.putString(staticObjects.userType,"FREE");
                }
            }
            // Closes the screen after any successful parse. A JSONException skips this call and
            // keeps the user on the plan list.
            finish();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestError(String message, APIActions.ApiActions apiName) {
        Log.d("response",message);
        CustomMessageAlertDialog dialog = CustomMessageAlertDialog.newInstance("Error", message, this);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onOkClicked(CustomMessageAlertDialog customMessageAlertDialog) {
        customMessageAlertDialog.dismiss();
    }
}
