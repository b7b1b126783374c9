/*
 * Shows and edits the insurance record of one asset in a collection. When the view is created with
 * arguments, GetInsurance fetches the asset's insurances and fills the form from the first one,
 * then getApiCall fetches valuations and writes the first stated value into the valuation field.
 * setFirst snapshots the form into json1 after loading or saving, and checkStateVar builds json2
 * from the current form and compares the two so the host can pass the result to saveDataPre.
 * SaveDataToServer creates or updates the record depending on whether an insurance was loaded.
 * Back presses and dialog choices are reported through the callback given to SetBackResponse,
 * which must be set before any of them happen.
 */
package com.tormetro.fragments.collection_fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;
import com.tormetro.models.InsuranceModel;
import com.tormetro.models.ValuationModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.VollyStringAPICAll;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.DateTimeUtils;
import com.tormetro.utils.EditTextutils;
import com.tormetro.utils.EmailValidate;
import com.tormetro.utils.NumberUtils;
import com.tormetro.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Context passed in is cast to Activity and to FragmentActivity, so it must be a
 * FragmentActivity for the view and the loading code to work.
 */
@SuppressLint("ValidFragment")
public class InsuranceFragment extends Fragment implements CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener, CustomMessageAlertDialog.OnDialogFragmentClickListener {


    Button BtnReport;
    Button BtnGetInsuranceQuote;
    EditText
            EtPolicyHolder, EtPolicyNumber, EtPolicyType,
            EtPolicyValuation, EtIssueDate, EtPolicyExpiration,
            EtAgencyContact, EtEmail, EtLandLineNumber, EtNumber;
    ImageView BtnMaintenanceActivity;
    /**
     * One progress dialog is shared by the load chain: GetInsurance shows it, and the valuation
     * request or a failed insurance parse dismisses it.
     */
    final ProgressDialog pd = ProgressDialog.newInstance();

    Asset SelectedAsset;
    Collection SelectedCollection;
    InsuranceModel SelectedInsurance = null;
    Context context;
    String Url = "";
    /**
     * Captured once when the fragment is built, so every payload and snapshot uses the same time
     * of day and differs only in the date part.
     */
    String Time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
    /**
     * Request method code handed to VollyAPICall: 1 when creating a new insurance, 2 when updating
     * the loaded one.
     */
    int Method = 1;
    /**
     * When true, the "saved successfully" dialog is suppressed; set through setSaveFalse.
     */
    private boolean savedDialogue;


    public InsuranceFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_insurance, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before GetInsurance, because its callbacks write into these fields.
        FindIds(view);

        Bundle bundle = getArguments();
        // Without arguments nothing is loaded and json1 stays unset until a save calls setFirst,
        // which checkStateVar depends on.
        if (bundle != null) {

            SelectedAsset = bundle.getParcelable("SelectedAsset");
            SelectedCollection = bundle.getParcelable("SelectedCollection");
            GetInsurance();
        }

        ClickListener();

        // Attaches to whatever view has focus at this moment; the back key is consumed on both
        // down and up, but the callback fires only on key-up, so one press is reported once.
        View currentFocus = ((Activity) context).getWindow().getCurrentFocus();
        if (currentFocus != null) currentFocus.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        callBacks.OnCallBack(false, "backPressed");
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Second step of the load chain, started from GetInsurance's success handler. It dismisses the
     * progress dialog and, when the reply has a "success" array, takes the first valuation: a
     * statedValue of 1500 shows as "$1500".
     */
    void getApiCall() {
        VollyAPICall vollyAPICall = new VollyAPICall(context, false, URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/valuations", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String success, APIActions.ApiActions type) {

                Log.d("saved: ", success);
                pd.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(success);
                    Log.d("onRequestSuccess: ", success);
                    if (jsonObject.has("success")) {
                        JSONArray success1 = jsonObject.getJSONArray("success");
                        Gson gson = new Gson();
                        List<ValuationModel> list = new ArrayList<>();
                        list = Arrays.asList(gson.fromJson(success1.toString(), ValuationModel[].class));
                        if (list.size() > 0) {
                            ValuationModel selectedValuation = list.get(0);
                            EtPolicyValuation.setText("$" + selectedValuation.statedValue);
                        }
                        // Re-taking the snapshot here makes the valuation text part of the
                        // baseline, so filling it in does not count as a user edit.
                        setFirst();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions type) {
                Log.d("onRequestError: ", error);

                AlertUtils.ShowAlert(getFragmentManager(), "", error);
                pd.dismiss();
            }
        });
    }

    /**
     * Both date fields default to today in MM/dd/yyyy, the format the payload builders parse, so a
     * new record starts with valid dates.
     */
    private void FindIds(View view) {

        BtnReport = view.findViewById(R.id.BtnReport);
        BtnGetInsuranceQuote = view.findViewById(R.id.BtnGetInsuranceQuote);

        EtPolicyHolder = view.findViewById(R.id.EtPolicyHolder);
        EtPolicyNumber = view.findViewById(R.id.EtPolicyNumber);
        EtPolicyType = view.findViewById(R.id.EtPolicyType);
        BtnMaintenanceActivity = view.findViewById(R.id.BtnMaintenanceActivity);
        EtPolicyValuation = view.findViewById(R.id.EtPolicyValuation);
        EditTextutils.DollarCurrencyTextValidation(EtPolicyValuation);
        EtIssueDate = view.findViewById(R.id.EtIssueDate);
        EtPolicyExpiration = view.findViewById(R.id.EtPolicyExpiration);
        EtAgencyContact = view.findViewById(R.id.EtAgencyContact);
        EtEmail = view.findViewById(R.id.EtEmail);
        EtLandLineNumber = view.findViewById(R.id.EtLandLineNumber);
        EtNumber = view.findViewById(R.id.EtNumber);
        EtPolicyExpiration.setText(DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy"));
        EtIssueDate.setText(DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy"));
        // Only the free-text fields get this back-key handler; the valuation and date fields open
        // dialogs on click instead.
        setNulltokeyListener(EtPolicyHolder, EtPolicyNumber, EtPolicyType, EtAgencyContact, EtEmail, EtLandLineNumber, EtNumber);
    }

    /**
     * Each field consumes the back key without checking the key action, hides the keyboard, and
     * reports "backPressed" unless CreateNewAssetForCollectionFragment.backString equals "null"
     * ignoring case.
     */
    void setNulltokeyListener(EditText... texts) {

        for (EditText text : texts) {
            text.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        UIModification.HideKeyboard(getActivity());
                        if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                            CreateNewAssetForCollectionFragment.backString = "backPressed";
                            callBacks.OnCallBack(false, "backPressed");
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }


    private void ClickListener() {
        // The valuation text only comes from getApiCall; tapping the field shows a message
        // pointing the user to the Valuation screen.
        EtPolicyValuation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertUtils.ShowAlert(getFragmentManager(), "Error", "Please enter the data on Valuation screen.");
            }
        });

        BtnMaintenanceActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        EtIssueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked date is written as MM/dd/yyyy with two-digit parts, e.g. Month 3 and
                // Day 7 give "03/07/" followed by the year, matching what the save payload parses.
                TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection() {
                    @Override
                    public void OnDateSelection(int Year, int Month, int Day) {
                        EtIssueDate.setText(NumberUtils.GetTwoDigits(Month) + "/" + NumberUtils.GetTwoDigits(Day) + "/" + Year);
                    }
                });
            }
        });
        EtPolicyExpiration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same formatting as the issue date, so both fields convert the same way in the
                // payload.
                TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection() {
                    @Override
                    public void OnDateSelection(int Year, int Month, int Day) {
                        EtPolicyExpiration.setText(NumberUtils.GetTwoDigits(Month) + "/" + NumberUtils.GetTwoDigits(Day) + "/" + Year);
                    }
                });
            }
        });

        BtnGetInsuranceQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the quote site in whatever app handles ACTION_VIEW for that address.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.hagerty.com"));
                startActivity(intent);
            }
        });
        BtnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
    }

    /**
     * Asks the server to generate the asset's report; the success dialog uses this fragment as its
     * listener, so its OK is handled by onOkClicked(CustomMessageAlertDialog) at the end.
     */
    private void sendReport() {
        VollyStringAPICAll SaveAsset = new VollyStringAPICAll(getActivity(), true, URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/report",
                Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), null, 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String success, APIActions.ApiActions type) {

                CustomMessageAlertDialog.newInstance("", "Report has been emailed to you.", InsuranceFragment.this).show(getFragmentManager(), "dialog");
            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions type) {
                Log.d("onRequestError: ", error);

                AlertUtils.ShowAlert(getFragmentManager(), "", error);
            }
        });
    }

    /**
     * Validates the email, picks create or update, builds the body and sends it. Any exception
     * from building the body, such as a date that does not parse, is caught below and nothing is
     * sent.
     */
    public void SaveDataToServer() {

        try {
            if (IsValidData()) {
                // A loaded insurance is updated at its own id path; otherwise a new one is created
                // on the collection path.
                if (SelectedInsurance != null) {


                    Url = URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/insurances/" + SelectedInsurance.id;
                    Method = 2;
                } else {

                    Url = URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/insurances";
                    Method = 1;
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("accountNumber", "");
                jsonObject.put("company", "Company");
                jsonObject.put("contact", EtAgencyContact.getText().toString());
                jsonObject.put("coverages", "Coverages");
                jsonObject.put("email", EtEmail.getText().toString());
                // Form dates are converted from MM/dd/yyyy to yyyy-MM-dd and joined with the
                // shared Time and a fixed fraction, e.g. "03/07/Y" with Time "14:05:09" becomes
                // "Y-03-07T14:05:09.756Z".
                jsonObject.put("expireDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtPolicyExpiration.getText().toString()) + "T" + Time + ".756Z");
                jsonObject.put("issueDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtIssueDate.getText().toString()) + "T" + Time + ".756Z");
                jsonObject.put("mobilePhone", EtNumber.getText().toString());
                jsonObject.put("name", EtPolicyHolder.getText().toString());
                jsonObject.put("phone", EtLandLineNumber.getText().toString());
                jsonObject.put("policyNumber", EtPolicyNumber.getText().toString());
                jsonObject.put("policyType", EtPolicyType.getText().toString());
                // Sent as the displayed text, including the "$" that getApiCall adds;
                // premiumAmount and statedValue are sent as 0.
                jsonObject.put("policyValuation", EtPolicyValuation.getText().toString());
                jsonObject.put("premiumAmount", 0);
                jsonObject.put("statedValue", 0);

                jsonObject.put("website", "");
                VollyAPICall vollyAPICall = new VollyAPICall(context, true, Url, jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), Method, new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String success, APIActions.ApiActions type) {
                        // After a create, reloading sets SelectedInsurance with its server id, so
                        // the next save updates instead of creating a duplicate.
                        if (SelectedInsurance == null) {
                            GetInsurance();
                        }
                        // OK closes the dialog and navigates back only when setSave(true) was
                        // called beforehand.
                        CustomMessageAlertDialog customAlertDialog = CustomMessageAlertDialog.newInstance("", "Information saved successfully.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                            @Override
                            public void onOkClicked(CustomMessageAlertDialog dialog) {

                                dialog.dismiss();
                                if (isSave) {

                                    callBacks.OnCallBack(true, "back");
                                }
                            }

                        });
                        // Shown only if not suppressed by setSaveFalse and the fragment is still
                        // attached to a fragment manager.
                        if (!savedDialogue) {
                            if (getFragmentManager() != null) {

                                customAlertDialog.show(getFragmentManager(), "Dialoge");
                            }


                        }
                    }

                    @Override
                    public void onRequestError(String error, APIActions.ApiActions type) {
                        if (getFragmentManager() != null) {
                            AlertUtils.ShowAlert(getFragmentManager(), "Failure", error);
                        }
                    }
                });
                // The baseline is reset as soon as the request is issued, not when it succeeds, so
                // checkStateVar reports no change until further edits even if the save fails.
                setFirst();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * First step of the load chain. The progress dialog is shown through the context's support
     * fragment manager and stays until the valuation reply or a parse failure dismisses it.
     */
    public void GetInsurance() {
        pd.show(((FragmentActivity) context).getSupportFragmentManager(), "pd");

        String Url = URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/insurances";

        VollyAPICall vollyAPICall = new VollyAPICall(context, false, Url, null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String success, APIActions.ApiActions type) {
                // The valuation request starts before this reply is parsed, so it runs even when
                // parsing below fails.
                getApiCall();
                try {
                    JSONObject jsonObject = new JSONObject(success);
                    if (jsonObject.has("success")) {
                        JSONArray success1 = jsonObject.getJSONArray("success");
                        Gson gson = new Gson();
                        List<InsuranceModel> list = new ArrayList<>();
                        list = Arrays.asList(gson.fromJson(success1.toString(), InsuranceModel[].class));

                        if (list.size() > 0) {
                            // Only the first insurance returned is used and becomes the target of
                            // later updates.
                            SelectedInsurance = list.get(0);
                            EtPolicyHolder.setText(SelectedInsurance.name);
                            EtPolicyNumber.setText(SelectedInsurance.policyNumber);
                            EtPolicyType.setText(SelectedInsurance.policyType);
                            // Dates arrive as numeric strings parsed to long; a non-numeric value
                            // throws NumberFormatException, caught below, which leaves the form
                            // partly filled and skips setFirst.
                            EtIssueDate.setText(TimeUtils.getTime(Long.parseLong(SelectedInsurance.issueDate), new SimpleDateFormat("MM/dd/yyyy")));
                            EtPolicyExpiration.setText(TimeUtils.getTime(Long.parseLong(SelectedInsurance.expireDate), new SimpleDateFormat("MM/dd/yyyy")));
                            EtAgencyContact.setText(SelectedInsurance.contact);
                            EtEmail.setText(SelectedInsurance.email);
                            // Dots are stripped from both phone numbers, e.g. "12.34" becomes
                            // "1234".
                            EtLandLineNumber.setText(SelectedInsurance.phone.replace(".", ""));
                            EtNumber.setText(SelectedInsurance.mobilePhone.replace(".", ""));
                        } else {
                            // No insurance on the server, so the next save creates one.
                            SelectedInsurance = null;
                        }
                        setFirst();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions type) {
                // On failure the baseline is still taken, from whatever the form holds, usually
                // the default dates.
                AlertUtils.ShowAlert(getFragmentManager(), "Failure", error);
                pd.dismiss();
                setFirst();
            }
        });
    }

    /**
     * An empty email is accepted; a non-empty one must match EmailValidate.emailPattern as a whole
     * string.
     */
    private boolean IsValidData() {
        if (EtEmail.getText().toString().length() > 0) {
            if (!EtEmail.getText().toString().matches(EmailValidate.emailPattern)) {
                AlertUtils.ShowAlert(getFragmentManager(), "Error", "Incorrect email format. Please provide a valid email address.");
                return false;
            }
        }

        return true;
    }


    /**
     * Whether OK on the success dialog sends the host a "back" callback; set through setSave.
     */
    boolean isSave;
    /**
     * Null until SetBackResponse; back-key handlers and dialog choices call it without checking.
     */
    private FragmentsCallBacks callBacks;

    /**
     * json1 is the baseline snapshot; json2 is the current form, rebuilt by checkStateVar.
     */
    private JSONObject json1, json2;

    /**
     * Builds the same fields with the same code as the save body, so a later comparison with json2
     * differs only when some field text changed.
     */
    void setFirst() {
        try {

            json1 = new JSONObject();
            json1.put("accountNumber", "");
            json1.put("company", "Company");
            json1.put("contact", EtAgencyContact.getText().toString());
            json1.put("coverages", "Coverages");
            json1.put("email", EtEmail.getText().toString());
            json1.put("expireDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtPolicyExpiration.getText().toString()) + "T" + Time + ".756Z");
            json1.put("issueDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtIssueDate.getText().toString()) + "T" + Time + ".756Z");
            json1.put("mobilePhone", EtNumber.getText().toString());
            json1.put("name", EtPolicyHolder.getText().toString());
            json1.put("phone", EtLandLineNumber.getText().toString());
            json1.put("policyNumber", EtPolicyNumber.getText().toString());
            json1.put("policyType", EtPolicyType.getText().toString());
            json1.put("policyValuation", EtPolicyValuation.getText().toString());
            json1.put("premiumAmount", 0);
            json1.put("statedValue", 0);

            json1.put("website", "");

            Log.d("SaveDataToServer: ", json1.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the current-form snapshot the same way as setFirst, so equal field texts give equal
     * JSON.
     */
    void setSec() {
        try {

            json2 = new JSONObject();
            json2.put("accountNumber", "");
            json2.put("company", "Company");
            json2.put("contact", EtAgencyContact.getText().toString());
            json2.put("coverages", "Coverages");
            json2.put("email", EtEmail.getText().toString());
            json2.put("expireDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtPolicyExpiration.getText().toString()) + "T" + Time + ".756Z");
            json2.put("issueDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtIssueDate.getText().toString()) + "T" + Time + ".756Z");
            json2.put("mobilePhone", EtNumber.getText().toString());
            json2.put("name", EtPolicyHolder.getText().toString());
            json2.put("phone", EtLandLineNumber.getText().toString());
            json2.put("policyNumber", EtPolicyNumber.getText().toString());
            json2.put("policyType", EtPolicyType.getText().toString());
            json2.put("policyValuation", EtPolicyValuation.getText().toString());
            json2.put("premiumAmount", 0);
            json2.put("statedValue", 0);

            json2.put("website", "");

            Log.d("SaveDataToServer: ", json2.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The host passes whether the form changed, typically the result of checkStateVar.
     */
    public void saveDataPre(boolean isData) {
        callChoices(isData);
    }

    private void callChoices(boolean isDataChanged) {


        if (isDataChanged) {
            // All three buttons use the same color, and this fragment receives the choice in
            // onOkClicked, onCancelClicked or onSaveClicked.
            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?", "Don't Save", "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF", this)
                    .show(getFragmentManager(), "dialog");

        } else {
            // With no changes the form is still saved, without asking.
            SaveDataToServer();

        }
    }

    // 3 choices pop up no
    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        // Leaves without saving by reporting "back" to the host.
        callBacks.OnCallBack(true, "back");
    }

    // 3 choices pop up cancel
    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {

        dialog.dismiss();
        // Restores the value the field back-key handler checks, so a later back press is reported
        // again.
        CreateNewAssetForCollectionFragment.backString = "backPressed";

    }

    /**
     * Returns true when the form differs from the last setFirst snapshot. json1 must already
     * exist; Objects.equals needs API 19, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean checkStateVar() {
        setSec();
        if (!Objects.equals(json1.toString(), json2.toString())) {
            return true;
        } else {
            return false;
        }

    }

    // 3 choices pop up save
    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        // The save runs before the dialog closes; navigation then depends on isSave in the success
        // dialog.
        SaveDataToServer();
        dialog.dismiss();
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    /**
     * Passing true hides the "saved successfully" dialog on later saves.
     */
    public void setSaveFalse(boolean save) {
        savedDialogue = save;
    }


    /**
     * Must be called before the user can press back or pick a dialog choice, since those paths
     * call the callback directly.
     */
    public void SetBackResponse(FragmentsCallBacks callBacks) {

        this.callBacks = callBacks;

    }

    /**
     * Handles OK on the report confirmation and simply closes it.
     */
    @Override
    public void onOkClicked(CustomMessageAlertDialog dialog) {

        dialog.dismiss();
    }
}
