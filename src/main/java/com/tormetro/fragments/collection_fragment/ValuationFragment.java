/*
 * Shows and edits the valuation record of one asset in a collection: it loads the asset's existing
 * valuations and the list of valuation types from the server, fills the form, and on save either
 * creates a valuation or updates the first one loaded. onViewCreated binds the views, starts both
 * requests, and wires back-key and click handlers, while the host reaches the fragment through
 * SetBackResponse, saveDataPre, checkStateVar and the flag setters. Unsaved changes are found by
 * comparing a JSON snapshot of the form taken in setFirst with a fresh one built in setSec. The
 * host must register callBacks through SetBackResponse before any back key or save result, since
 * callBacks is used without a null check.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.data_structure.APIActions;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;
import com.tormetro.models.ValuationModel;
import com.tormetro.models.ValuationType;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.DateTimeUtils;
import com.tormetro.utils.EditTextutils;
import com.tormetro.utils.NumberUtils;
import com.tormetro.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the non-default constructor; only that constructor sets selected,
 * updaAsset and context, so an instance made through the empty constructor has them null and the
 * network calls and key handler would fail.
 */
@SuppressLint("ValidFragment")
public class ValuationFragment extends Fragment implements CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener {
    /**
     * True until the spinner's first selection event has been handled; that first event settles
     * the initial type and retakes the baseline snapshot, and later events only record the user's
     * choice.
     */
    boolean IsFirstTime=true;
    customspinner SpValuationType;
    Button BtnLinkToOnlineValuation;
    EditText EtRating,EtOverallCondition,EtConditionClass,EtCurrentValuation,EtValuationDate,EtDocumentText;
    ImageView BtnMaintenanceActivity;

    private FragmentsCallBacks callBacks;
    private List<ValuationModel> dataList = new ArrayList<>();
    /**
     * Names shown in the spinner, kept index-aligned with valTypeList, so a spinner position also
     * indexes valTypeList.
     */
    List<String> listValType=new ArrayList<>();
    private List<ValuationType> valTypeList =new ArrayList<>();
    String pre="";
    /**
     * Taken once when the instance is created and reused by every date payload, so json1 and json2
     * always share the same time part and the time of day never makes the form look changed.
     */
    String Time= DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
    private ValuationType selectedValuationType;

    private Collection selected;
    private Asset updaAsset;
    Context context;


    public ValuationFragment() {

    }
    public ValuationFragment(Collection selected, Asset updaAsset, Context context) {
    this.selected=selected;
    this.updaAsset=updaAsset;
    this.context=context;
    }

    /**
     * When true, pressing OK on the "saved successfully" dialog also sends OnCallBack(true,
     * "back") so the host can leave the screen.
     */
    boolean isSave;

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_valuation, container, false);

    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before getApiCall, because the response handlers write straight into
        // these fields.
        FindIds(view);
        // Both requests run independently; whichever answers second decides whether the stored
        // valuation type can be matched to an entry in the type list.
        getApiCall();

        // The cast requires context to be an Activity; the back listener is attached only to the
        // view that has focus when the fragment's view is created.
        View currentFocus = ((Activity) context).getWindow().getCurrentFocus();
        if (currentFocus != null) currentFocus.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode==KeyEvent.KEYCODE_BACK) {

                    // The back key is consumed on both down and up, but the host is notified only
                    // on ACTION_UP, so one press sends one "backPressed" callback.
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        callBacks.OnCallBack(false, "backPressed");

                    return true;
                }
                return false;
            }
        });

        ClickListener();
    }

    private void FindIds(View view) {
        SpValuationType=view.findViewById(R.id.SpValuationType);
        BtnLinkToOnlineValuation=view.findViewById(R.id.BtnLinkToOnlineValuation);
        EtRating=view.findViewById(R.id.EtRating);
        EtOverallCondition=view.findViewById(R.id.EtOverallCondition);
        BtnMaintenanceActivity=view.findViewById(R.id.BtnMaintenanceActivity);
        EtConditionClass=view.findViewById(R.id.EtConditionClass);
        EtCurrentValuation=view.findViewById(R.id.EtCurrentValuation);
        EtValuationDate=view.findViewById(R.id.EtValuationDate);
        EtDocumentText=view.findViewById(R.id.EtSupportingDocumentText);

        // The current-valuation field gets dollar formatting here; the save and snapshot code
        // later strip "$" and "," from its text.
        EditTextutils.DollarCurrencyTextValidation(EtCurrentValuation);
        // Defaults the date to today in MM/dd/yyyy, the same pattern that SaveDataToServer and the
        // snapshots parse before converting to yyyy-MM-dd.
        EtValuationDate.setText(DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy"));

        setNulltokeyListener(EtDocumentText,EtCurrentValuation);
    }

    /**
     * Gives each listed text field a back-key handler that hides the keyboard and, unless the
     * shared backString is "null" in any letter case, marks it "backPressed" and notifies the
     * host; the key is consumed either way.
     */
    void setNulltokeyListener(EditText... ids){
        for (EditText id:ids){
            id.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if(keyCode==KeyEvent.KEYCODE_BACK){
                        UIModification.HideKeyboard(getActivity());
                        if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")){
                            CreateNewAssetForCollectionFragment.backString="backPressed";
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

        // Rating, overall condition and condition class are filled from the asset's condition data
        // in getValuationTypes; tapping them only shows an alert pointing to the condition screen.
        EtRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertUtils.ShowAlert(getFragmentManager(), "Error", "Please enter the data on\ncondition screen");
            }
        });

        EtOverallCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertUtils.ShowAlert(getFragmentManager(), "Error", "Please enter the data on\ncondition screen");
            }
        });
        EtConditionClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertUtils.ShowAlert(getFragmentManager(), "Error", "Please enter the data on\ncondition screen");
            }
        });

        BtnLinkToOnlineValuation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent urlIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.hagerty.com/apps/valuationtools/search/auto"));
                startActivity(urlIntent);
            }
        });

        BtnMaintenanceActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        SpValuationType.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The first event restores a type already chosen from loaded data or matches the
                // spinner's displayed text against valTypeList by name, then calls setFirst so the
                // unsaved-changes baseline includes the initial selection.
                if (IsFirstTime) {

                    if(selectedValuationType != null) {
                        SpValuationType.SetValue(selectedValuationType.name);
                        // The chosen type becomes the item at the event's position, which is valid
                        // because listValType and valTypeList share their order.
                        selectedValuationType = valTypeList.get(position);
                        SpValuationType.SetValue();
                        IsFirstTime = false;
                        setFirst();
                    } else {

                        // No type was chosen from server data, so the spinner's displayed text is
                        // looked up by exact name; with no match selectedValuationType stays null.
                        if (SpValuationType.GetSelectedValue().length() > 0) {
                            for (int i = 0; i < valTypeList.size(); i++) {
                                if(SpValuationType.GetSelectedValue().equals(valTypeList.get(i).name)) {
                                    selectedValuationType = valTypeList.get(i);
                                    SpValuationType.SetValue(selectedValuationType.name);
                                }
                            }
                        } else{
                            SpValuationType.SetValue();
                        }
                        IsFirstTime = false;
                        setFirst();

                    }

                } else {
                                       // After the first event every selection simply records the
                                       // type at that position, which makes checkStateVar report a
                                       // change when it differs from the baseline.
                                       SpValuationType.SetValue();
                                        selectedValuationType = valTypeList.get(position);

                }

                }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        EtValuationDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection() {
                    @Override
                    public void OnDateSelection(int year, int month, int day) {

                                        // Month and day pass through GetTwoDigits so the field
                                        // keeps the MM/dd/yyyy shape; for example month 3 and day
                                        // 7 become "03/07/" followed by the year.
                                        EtValuationDate.setText(NumberUtils.GetTwoDigits(month)
                                        +"/"+NumberUtils.GetTwoDigits(day)+"/"+year);

                    }
                });
            }
        });
    }

    /**
     * Called only after listValType has been rebuilt from the server response.
     */
    private void SetValuationSpinner() {
        SpValuationType.SetAdapter(listValType);
    }



    /**
     * Validates the form, builds the JSON body and sends it; the create path uses the valuations
     * collection URL, the update path appends the id of dataList[0], which is also written into
     * the body.
     */
    public void SaveDataToServer() {
        if (IsValidData()) {
            try {
                JSONObject object = new JSONObject();
                // Strips currency symbols and grouping, so "$1,250.00" is sent as "1250.00".
                object.put("statedValue", EtCurrentValuation.getText().toString().trim().replace("$", "").replace(",", ""));
                object.put("supportingDocumentation", EtDocumentText.getText().toString().trim());
                // The date is reformatted from MM/dd/yyyy to yyyy-MM-dd and joined with "T", the
                // fixed Time field and a fixed suffix into one timestamp string.
                object.put("valuationDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtValuationDate.getText().toString().trim()) + "T" + Time + ".756Z");
                HashMap<String, Object> hashMap = new HashMap<>();
                // The type is sent only when one is selected; with none the body has no
                // valuationType key.
                if(selectedValuationType != null) {
                    hashMap.put("id", selectedValuationType.id);
                    hashMap.put("name", selectedValuationType.name);
                    object.put("valuationType", new JSONObject(hashMap));
                }
                if (dataList.size()>0)
                object.put("id", dataList.get(0).id);
                Log.d("SaveDataToServer: ", object.toString());
                // No existing valuation: create one (method 1); otherwise update the first one (method 2)
                if(dataList.size() == 0) {
                    new VollyAPICall(context, true, URL.baseurl + "collections/" + selected.id + "/assets/" + updaAsset.id + "/valuations", object, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 1, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String result, APIActions.ApiActions actions) {
                            Log.d("saved: ", result);
                            // Retakes the baseline from the form as just saved, so checkStateVar
                            // reports no changes until the user edits again.
                            setFirst();
                            // Only the create path reloads valuations, so dataList gains the new
                            // record and its id, and the next save takes the update path.
                            getValuations();

                            CustomMessageAlertDialog customMessageAlertDialog=CustomMessageAlertDialog.newInstance("", "Information saved successfully.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                @Override
                                public void onOkClicked(CustomMessageAlertDialog customMessageAlertDialog) {
                                    customMessageAlertDialog.dismiss();
                                    if (isSave)
                                        callBacks.OnCallBack(true, "back");
                                }
                            });

                            // savedDialogue, set through setSaveFalse, suppresses the success
                            // dialog; the getFragmentManager check skips it when the fragment is
                            // no longer attached.
                            if (!savedDialogue)
                                if (getFragmentManager() != null)
                                    customMessageAlertDialog.show(getFragmentManager(),"Dialoge");

                        }

                        @Override
                        public void onRequestError(String error, APIActions.ApiActions actions) {
                            Log.d("onRequestError: ", error);
                            if (getFragmentManager() != null)
                                AlertUtils.ShowAlert(getFragmentManager(), "", error);

                        }
                    });
                }else {
                    new VollyAPICall(context, true, URL.baseurl + "collections/" + selected.id + "/assets/" + updaAsset.id +"/valuations/"+dataList.get(0).id, object, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 2, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String result, APIActions.ApiActions actions) {
                            Log.d("saved: ", result);
                            // The update path keeps dataList as it is, because the record id it
                            // targets does not change.
                            setFirst();

                            CustomMessageAlertDialog customMessageAlertDialog=CustomMessageAlertDialog.newInstance("", "Information saved successfully.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                @Override
                                public void onOkClicked(CustomMessageAlertDialog customMessageAlertDialog) {
                                    customMessageAlertDialog.dismiss();
                                    if (isSave)
                                        callBacks.OnCallBack(true, "back");
                                }
                            });

                            if (!savedDialogue)
                                if (getFragmentManager() != null)
                                    customMessageAlertDialog.show(getFragmentManager(),"Dialoge");

                        }

                        @Override
                        public void onRequestError(String error, APIActions.ApiActions actions) {
                            Log.d("onRequestError: ", error);
                            if (getFragmentManager() != null)
                                AlertUtils.ShowAlert(getFragmentManager(), "", error);

                        }
                    });
                }

                // The baseline is retaken in the success callbacks, once the server confirms the
                // save.
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Only presence is checked: the valuation and the date must be non-empty, and the first
     * missing one gets its own alert.
     */
    private boolean IsValidData() {

        if (EtCurrentValuation.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Current Valuation missing.");
            return false;
        }else if (EtValuationDate.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Current Date missing.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Loads existing valuations and the available valuation types; both feed the form and the
     * spinner's initial selection.
     */
    void getApiCall() {
        getValuations();
        getValuationTypes();
    }

    void getValuations() {

        new VollyAPICall(context, true, URL.baseurl + "collections/" + selected.id + "/assets/" + updaAsset.id + "/valuations", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String result, APIActions.ApiActions actions) {
                Log.d("saved: ", result);

                try {
                    JSONObject resp = new JSONObject(result);
                    Log.d("onRequestSuccess: ", result);
                    // A response without a "success" key leaves dataList and the form untouched.
                    if (resp.has("success")) {
                        dataList.clear();
                        JSONArray data = resp.getJSONArray("success");
                        Gson gson = new Gson();
                        List<ValuationModel> list = new ArrayList<>();

                        // Gson maps the JSON array into a fixed-size list, which is then copied
                        // into the mutable dataList.
                        list = Arrays.asList(gson.fromJson(data.toString(), ValuationModel[].class));
                        dataList.addAll(list);

                        if (dataList.size() > 0)
                            for (int i = 0; i < dataList.size(); i++) {

                                // The form always shows dataList[0], the same record that saves
                                // update.
                                EtCurrentValuation.setText("$"+dataList.get(0).statedValue);
                                EtDocumentText.setText(dataList.get(0).supportingDocumentation);

                                if (dataList.get(0).valuationDate.length() > 0) {
                                    // The stored valuationDate is parsed as a number of epoch
                                    // units by Long.parseLong; a non-numeric value throws
                                    // NumberFormatException, which the JSONException catch does
                                    // not handle.
                                    EtValuationDate.setText(TimeUtils.getTime(Long.parseLong(dataList.get(0).valuationDate)));
                                }

                                if (dataList.get(0).valuationType != null)
                                    SpValuationType.SetValue(dataList.get(0).valuationType.name);

                            }

                        Log.d("onRequestSuccess: ", list.toString());
                        // The baseline is taken after the loaded values are in the fields, so
                        // freshly loaded data does not count as a change.
                        setFirst();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions actions) {
                Log.d("onRequestError: ", error);
                AlertUtils.ShowAlert(getFragmentManager(), "", error);
            }
        });
    }

    /**
     * Loads valuation types into the spinner, copies the asset's condition data into the read-only
     * fields, and selects the stored type when valuations are already loaded.
     */
    void getValuationTypes() {
        new VollyAPICall(context, true, URL.baseurl + "valuationTypes", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String result, APIActions.ApiActions actions) {
                Log.d("saved: ", result);

                try {
                    JSONObject resp = new JSONObject(result);
                    Log.d("onRequestSuccess: ", result);
                    if (resp.has("success")) {
                        // Both lists are cleared together to keep their indexes aligned.
                        valTypeList.clear();
                        listValType.clear();
                        JSONArray data = resp.getJSONArray("success");
                        Gson gson = new Gson();
                        List<ValuationType> list = new ArrayList<>();

                        list = Arrays.asList(gson.fromJson(data.toString(), ValuationType[].class));
                        valTypeList.addAll(list);

                        for (ValuationType valModel: valTypeList) {
                            listValType.add(valModel.name);
                        }
                        SetValuationSpinner();

                        // conditionType fills the rating number and the condition-class field,
                        // while conditionClass fills the overall-condition field.
                        if(updaAsset != null) {

                            if(updaAsset.conditionType != null) {

                                EtRating.setText(""+updaAsset.conditionType.number);
                                EtConditionClass.setText(updaAsset.conditionType.name);
                            }
                            if(updaAsset.conditionClass != null) {
                                EtOverallCondition.setText(updaAsset.conditionClass.name);
                            }

                        }
                        // Matching runs only when valuations have already arrived; if this
                        // response comes first, dataList is empty and no type is selected here.
                        if (dataList.size() > 0)
                            for (int i = 0; i < valTypeList.size(); i++) {

                                if (dataList.get(0).valuationType != null) {

                                    // Types are matched by id; on a match the spinner moves to
                                    // that index and the loop stops, while each non-matching step
                                    // sets selectedValuationType to the current type and the
                                    // spinner to index 0.
                                    if (valTypeList.get(i).id == dataList.get(0).valuationType.id) {
                                        selectedValuationType = valTypeList.get(i);
                                        SpValuationType.SetValue(selectedValuationType.name);
                                        SpValuationType.spinner.setSelection(i);
                                        break;
                                    }
                                    else {
                                        selectedValuationType = valTypeList.get(i);
                                        SpValuationType.spinner.setSelection(0);
                                    }
                                }else {
                                    selectedValuationType = valTypeList.get(i);
                                    SpValuationType.spinner.setSelection(0);
                                }

                            }


                        Log.d("onRequestSuccess: ", list.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions actions) {
                Log.d("onRequestError: ", error);
                AlertUtils.ShowAlert(getFragmentManager(), "", error);
            }
        });
    }

    /**
     * json1 is the baseline written by setFirst and json2 the current state written by setSec;
     * both use the same keys so their strings can be compared directly.
     */
    private JSONObject json1;
    private JSONObject json2;
    /**
     * When true, the success dialog after a save is not shown.
     */
    private boolean savedDialogue;

    // Returns true when the form differs from the snapshot taken in setFirst()
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean checkStateVar() {
        // setSec always rebuilds json2 from the current fields before comparing.
        setSec();
        // With no baseline yet, because no load or save has finished, the form counts as
        // unchanged.
        if (json1 == null)
            return false;
        // Any difference counts; for example a baseline statedValue "1200" against a field now
        // showing "$1,500" yields "1500", so this returns true.
        return !Objects.equals(json1.toString(), json2.toString());
    }

    void setFirst() {
        try {
            json1 = new JSONObject();
            json1.put("statedValue", EtCurrentValuation.getText().toString().trim().replace("$", "").replace(",", ""));
            json1.put("supportingDocumentation", EtDocumentText.getText().toString().trim());
            json1.put("valuationDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtValuationDate.getText().toString().trim()) + "T" + Time + ".756Z");
            HashMap<String, Object> hashMap = new HashMap<>();
            if(selectedValuationType != null) {
                hashMap.put("id", selectedValuationType.id);
                hashMap.put("name", selectedValuationType.name);
            }
            // Unlike the save body, the snapshot always holds valuationType, as an empty object
            // when none is chosen, so both snapshots keep the same shape.
            json1.put("valuationType", new JSONObject(hashMap));
            if (dataList.size()>0)
                json1.put("id", dataList.get(0).id);
            Log.d("SaveDataToServer: ", json1.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    void setSec() {
        try {
            json2 = new JSONObject();
            json2.put("statedValue", EtCurrentValuation.getText().toString().trim().replace("$", "").replace(",", ""));
            json2.put("supportingDocumentation", EtDocumentText.getText().toString().trim());
            json2.put("valuationDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtValuationDate.getText().toString().trim()) + "T" + Time + ".756Z");
            HashMap<String, Object> hashMap = new HashMap<>();
            if(selectedValuationType != null) {
                hashMap.put("id", selectedValuationType.id);
                hashMap.put("name", selectedValuationType.name);
            }
            json2.put("valuationType", new JSONObject(hashMap));
            if (dataList.size()>0)
                json2.put("id", dataList.get(0).id);
            Log.d("SaveDataToServer: ", json2.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A true argument asks the user through the three-button dialog; false saves at once without
     * asking.
     */
    public void saveDataPre(boolean isNull) {
        callChoices(isNull);
    }
    private void callChoices(boolean isFalse) {
        if(isFalse) {

            // This fragment is the dialog's listener, so the button presses arrive in onOkClicked,
            // onCancelClicked and onSaveClicked below.
            CustomMessageThreeButtonAlertDialogue customMessageThreeButtonAlertDialogue = CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?", "Don't Save",
                    "Cancel", "Save","#057DFF","#057DFF","#057DFF",this);
            customMessageThreeButtonAlertDialogue.show(getFragmentManager(), "dialog");
        }else{

            SaveDataToServer();

        }


    }

    /**
     * Leaves without saving by telling the host to go back.
     */
    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        callBacks.OnCallBack(true,"back");
    }

    /**
     * Stays on the screen and sets the shared backString back to "backPressed".
     */
    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        CreateNewAssetForCollectionFragment.backString="backPressed";

    }

    /**
     * Saving is asynchronous; the dialog is dismissed at once, and leaving the screen afterwards
     * depends on isSave in the success dialog.
     */
    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        SaveDataToServer();
        dialog.dismiss();
    }

    /**
     * Controls only whether the success dialog after a save is shown.
     */
    public void setSaveFalse(boolean saved) {


        this.savedDialogue= saved;
    }
    /**
     * Must be called before any back key or save result, because those paths call callBacks
     * without a null check.
     */
    public void SetBackResponse(FragmentsCallBacks valueFragment) {

        this.callBacks=valueFragment;
    }
}
