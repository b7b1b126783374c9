/*
 * Shows and edits the title record of one asset in a collection, loading it from the server and
 * saving changes back. onViewCreated reads the asset and collection from the arguments and calls
 * GetTitle. GetTitle fills the form from the first title, then chains a second request for the
 * asset's model fields, and ends by calling setFirst to record a baseline snapshot of the form.
 * checkStateVar builds a second snapshot with setSec and compares the two as strings to tell
 * whether anything changed. saveDataPre either saves directly or asks through a three-button
 * dialog, and SaveDataToServer sends the form and reports results through the FragmentsCallBacks
 * set by SetBackResponse. SetBackResponse must run before any back key or save result, and
 * setFirst must run before checkStateVar.
 */
package com.tormetro.fragments.collection_fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import com.tormetro.models.ModelAsset;
import com.tormetro.models.TitleModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.ArraysUtils;
import com.tormetro.utils.DateTimeUtils;
import com.tormetro.utils.EmailValidate;
import com.tormetro.utils.NumberUtils;
import com.tormetro.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class takes a Context in its constructor rather than having only a no-argument one, so the
 * lint check for fragment constructors is silenced.
 */
@SuppressLint("ValidFragment")
public class TitleFragment extends Fragment implements CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener {
    /**
     * Stored from the constructor; onViewCreated casts it to Activity, so it must be an Activity,
     * and every VollyAPICall receives it.
     */
    Context context;
    /**
     * Holds the first title returned by GetTitle. While it is null, SaveDataToServer creates a
     * title (collection URL, method code 1); once set, it updates that title (URL ending in its
     * id, method code 2).
     */
    TitleModel SelectedTitle = null;
    Asset SelectedAsset;
    Collection SelectedCollection;
    /**
     * Url and Method are written by SaveDataToServer just before each request; they keep the
     * values from the last save.
     */
    String Url = "";
    int Method = 1;
    @SuppressLint("SimpleDateFormat")
    String Time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
    /**
     * Receives "back", "backPressed" and "titleSetValue" notifications; it stays null until
     * SetBackResponse is called.
     */
    private FragmentsCallBacks callBacks;
    /**
     * Makes the first spinner selection event record the baseline through setFirst instead of
     * calling SpState.SetValue.
     */
    boolean isFirstTime = true;

    @SuppressLint("ValidFragment")
    public TitleFragment(Context context) {
        this.context = context;

    }

    customspinner SpState;
    /**
     * Bound in FindIds; GetTitle's callbacks write into these fields, so they must exist before
     * any response arrives.
     */
    EditText EtIdentificationNumber, EtClassification, EtPlateType, EtEmptyWeight, EtGrossWeight, EtPreviousOwner;
    EditText EtRegisteredDate, EtExpiration, EtYear, EtMake, EtModel, EtStyle;
    ImageView BtnMaintenanceActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; the fragment manager adds the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_title, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before GetTitle so that the fields the responses fill are already bound.
        FindIds(view);
        Bundle data = getArguments();
        // With no arguments there is no fetch, and the form keeps the defaults FindIds set:
        // today's date in both date fields.
        if (data != null) {
            SelectedAsset = data.getParcelable("SelectedAsset");
            SelectedCollection = data.getParcelable("SelectedCollection");

            GetTitle();
        }
        ClickListener();
        // Fills the state spinner's list; its first selection event then reaches the listener set
        // in ClickListener and triggers the baseline.
        SetStateSpinner();
        // Only the view that has focus at this moment gets the listener; if nothing has focus,
        // nothing is attached.
        View focusedView = ((Activity) context).getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes back on both key-down and key-up, which suppresses the default back
                // handling. It reports only on key-up, so one press gives one "backPressed".
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        callBacks.OnCallBack(false, "backPressed");
                    return true;
                }
                return false;
            }
        });
    }

    private void FindIds(View view) {
        SpState = view.findViewById(R.id.SpState);
        EtIdentificationNumber = view.findViewById(R.id.EtIdentificationNumber);
        EtYear = view.findViewById(R.id.EtYear);
        BtnMaintenanceActivity = view.findViewById(R.id.BtnMaintenanceActivity);
        EtMake = view.findViewById(R.id.EtMake);
        EtModel = view.findViewById(R.id.EtModel);
        EtStyle = view.findViewById(R.id.EtStyle);
        EtClassification = view.findViewById(R.id.EtClassification);
        EtPlateType = view.findViewById(R.id.EtPlateType);
        EtRegisteredDate = view.findViewById(R.id.EtRegistrationDate);
        EtExpiration = view.findViewById(R.id.EtPlateExpiration);
        EtEmptyWeight = view.findViewById(R.id.EtEmptyWeight);
        EtGrossWeight = view.findViewById(R.id.EtGrossWeight);
        EtPreviousOwner = view.findViewById(R.id.EtPreviousOwner);
        // Pre-fills both dates with today in MM/dd/yyyy, the format SaveDataToServer and the
        // snapshots parse them with.
        EtExpiration.setText(DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy"));
        EtRegisteredDate.setText(DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy"));
        EmailValidate.ValuesWithOutDecimalAndWithComma(EtGrossWeight);
        EmailValidate.ValuesWithOutDecimalAndWithComma(EtEmptyWeight);
        // Make, Model, Style, Year and the date fields are left out, since they are filled from
        // elsewhere or through pickers.
        setNulltokeyListener(EtIdentificationNumber,EtClassification,EtPlateType,EtEmptyWeight,EtGrossWeight,EtPreviousOwner);
    }
    /**
     * Gives each field its own back handling. The keyboard is always hidden. The callback fires
     * only while the shared CreateNewAssetForCollectionFragment.backString is anything other than
     * "null" (ignoring case), and it is set to "backPressed" first. This listener does not check
     * the key action.
     */
    void setNulltokeyListener(EditText... ets){

        for (EditText  editText : ets){
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        UIModification.HideKeyboard(getActivity());
                        if(!(CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null"))){
                            CreateNewAssetForCollectionFragment.backString="backPressed";
                            callBacks.OnCallBack(false,"backPressed");
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void ClickListener() {
        // Make, Model and Style come from the models request in GetTitle; tapping them only shows
        // an alert pointing to the model screen.
        EtModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertUtils.ShowAlert(getFragmentManager(), "Error", "Please enter data on model screen");
            }
        });
        EtMake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertUtils.ShowAlert(getFragmentManager(), "Error", "Please enter data on model screen");
            }
        });
        EtStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertUtils.ShowAlert(getFragmentManager(), "Error", "Please enter data on model screen");
            }
        });


        BtnMaintenanceActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The picker result is written back as month/day/year joined by slashes; the text must
        // keep the MM/dd/yyyy shape because saving parses it with that pattern.
        EtRegisteredDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection() {
                    @Override
                    public void OnDateSelection(int year, int month, int day) {
                        EtRegisteredDate.setText(NumberUtils.GetTwoDigits(month) + "/" + NumberUtils.GetTwoDigits(day) + "/" + year);
                    }
                });
            }
        });
        EtExpiration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection() {
                    @Override
                    public void OnDateSelection(int year, int month, int day) {
                        EtExpiration.setText(NumberUtils.GetTwoDigits(month) + "/" + NumberUtils.GetTwoDigits(day) + "/" + year);
                    }
                });
            }
        });

        // The first event records the baseline with setFirst, so later checks compare against the
        // loaded state. Each later event calls SpState.SetValue().
        SpState.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(isFirstTime){
                    setFirst();
                    isFirstTime=false;
                }else {
                    SpState.SetValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });

    }

    /**
     * The states are sorted case-insensitively, and "OTHER" is appended afterwards so it always
     * stays last. GetTitle rebuilds this exact list to turn a saved state into a spinner index, so
     * the two must be built the same way or the index points at the wrong state.
     */
    private void SetStateSpinner() {
        List<String> States = new ArrayList<>();
        Collections.addAll(States, ArraysUtils.StatesOther_);

        Collections.sort(States, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });
        States.add("OTHER");
        SpState.SetAdapter(States);
    }

    /**
     * Sends the form only if IsValidData passes. Any exception raised while building or sending
     * ends the method quietly, with no alert.
     */
    public void SaveDataToServer() {
        try {
            if (IsValidData()) {
                if (SelectedTitle != null) {
                    Url = URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/titles/" + SelectedTitle.id;
                    Method = 2;
                } else {
                    Url = URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/titles";
                    Method = 1;
                }
                JSONObject params = new JSONObject();
                // Each date field goes from MM/dd/yyyy to yyyy-MM-dd, then gets "T", the fixed
                // Time and ".756Z" appended. createdDate and registrationDate both come from the
                // registration field.
                params.put("createdDate",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd", EtRegisteredDate.getText().toString())+"T"+Time+".756Z");
                // Strips the grouping commas from the weight fields, so "12,500" is sent as
                // "12500".
                params.put("emptyWeight", EtEmptyWeight.getText().toString().replace(",",""));
                params.put("expirationDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd", EtExpiration.getText().toString())+"T"+Time+".756Z");
                params.put("grossWeight", EtGrossWeight.getText().toString().replace(",",""));

                // manufacturer, state and style are sent only when non-empty, so a blank value
                // leaves the key out of the request.
                if (EtMake.getText().length() > 0) {
                    params.put("manufacturer", EtMake.getText().toString());
                }
                // modifiedDate and titleDate are always today's date with the same fixed time.
                params.put("modifiedDate",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd", DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy")) +"T"+ Time +".756Z");
                params.put("serialNumber",EtIdentificationNumber.getText().toString());
                params.put("plateType",EtPlateType.getText().toString());
                params.put("previousOwner",EtPreviousOwner.getText().toString());
                params.put("registrationDate",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd", EtRegisteredDate.getText().toString())+"T"+Time+".756Z");
                if (SpState.GetSelectedValue().length() > 0) {
                    params.put("state", ArraysUtils.GetStateNameWithForApi(SpState.GetSelectedValue()));
                }
                if (EtStyle.getText().length() > 0) {
                    params.put("style", EtStyle.getText().toString());
                }

                params.put("titleDate",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd", DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy")) + "T" + Time + ".756Z");
                params.put("vehicleClassification",EtClassification.getText().toString());
                // The token comes from Prefs under AUTHORIZATION_KEY, with an empty string if none
                // is stored. Method holds the code chosen above.
                new VollyAPICall(context, true, Url, params, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""),Method, new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String response, APIActions.ApiActions action) {
                        // Re-baselines the snapshot once the server has accepted the values.
                        setFirst();
                        // After a create, it reloads so that SelectedTitle gets the new id; the
                        // next save then takes the update path with method code 2.
                        if (SelectedTitle == null) {
                            GetTitle();
                        }
                        // On OK, the callback gets "back" if setSave(true) was called, otherwise
                        // "titleSetValue".
                        CustomMessageAlertDialog dialog = CustomMessageAlertDialog.newInstance("","Information saved successfully.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                            @Override
                            public void onOkClicked(CustomMessageAlertDialog dialog) {
                                dialog.dismiss();
                                if (isSave) {
                                    callBacks.OnCallBack(true, "back");
                                } else {
                                    callBacks.OnCallBack(true, "titleSetValue");
                                }
                            }
                        });
                        // When setSaveFalse(true) was called, no dialog is shown, so neither OK
                        // callback is sent for this save.
                        if (!savedDialogue) {
                            if (getFragmentManager() != null) {
                                dialog.show(getFragmentManager(), "Dialoge");
                            }

                        }

                    }

                    @Override
                    public void onRequestError(String error, APIActions.ApiActions action) {
                        Log.d("onRequestError: ", error);
                        // Shows the error only while the fragment is still attached to a fragment
                        // manager.
                        if (getFragmentManager() != null) {
                            AlertUtils.ShowAlert(getFragmentManager(), "Failure", error);
                        }
                    }
                });

            }
        }catch (Exception e){

        }
    }

    /**
     * Fetches all titles for the asset with method code 0 and no body. It uses only the first
     * entry of the "success" array; a response without "success" changes nothing, and the models
     * request below is not made.
     */
    public void GetTitle() {
        String url = URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/titles";
        new VollyAPICall(context, true, url, null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions action) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("success")) {
                        JSONArray data = jsonObject.getJSONArray("success");
                        Gson mGSON = new Gson();
                        List<TitleModel> titles = new ArrayList<>();
                        titles = Arrays.asList(mGSON.fromJson(data.toString(), TitleModel[].class));
                        if (titles.size() > 0) {
                            SelectedTitle = titles.get(0);
                            EtIdentificationNumber.setText(SelectedTitle.serialNumber);
                            if (SelectedTitle.registrationDate != null && SelectedTitle.registrationDate.length() > 0) {
                                // The stored date is parsed as a long number and formatted back to
                                // MM/dd/yyyy for display; null or empty values keep the field's
                                // current text.
                                EtRegisteredDate.setText(TimeUtils.getTime(Long.parseLong(SelectedTitle.registrationDate), new SimpleDateFormat("MM/dd/yyyy")));
                            }
                            if (SelectedTitle.expirationDate != null && SelectedTitle.expirationDate.length() > 0) {
                                EtExpiration.setText(TimeUtils.getTime(Long.parseLong(SelectedTitle.expirationDate), new SimpleDateFormat("MM/dd/yyyy")));
                            }
                            EtClassification.setText(SelectedTitle.vehicleClassification);
                            EtPlateType.setText(SelectedTitle.plateType);
                            EtEmptyWeight.setText("" + SelectedTitle.emptyWeight);
                            EtGrossWeight.setText("" + SelectedTitle.grossWeight);
                            EtPreviousOwner.setText(SelectedTitle.previousOwner);
                            // Rebuilds the same sorted list with "OTHER" last that SetStateSpinner
                            // gives the adapter.
                            List<String> States = new ArrayList<String>();
                            Collections.addAll(States, ArraysUtils.StatesOther_);
                            Collections.sort(States, new Comparator<String>() {
                                @Override
                                public int compare(String o1, String o2) {
                                    return o1.compareToIgnoreCase(o2);
                                }
                            });
                            States.add("OTHER");
                            // The index defaults to 0, so a null or unmatched state selects the
                            // first sorted entry. The loop has no break, so the last match wins.
                            int index = 0;
                            for (int k = 0; k < States.size(); k++) {
                                if (SelectedTitle.state != null && States.get(k).equals(ArraysUtils.GetStateNameCheckForApi(SelectedTitle.state))) {
                                    index = k;
                                }
                            }
                            SpState.spinner.setSelection(index);
                        } else {
                            EtRegisteredDate.setText(DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy"));
                            EtExpiration.setText(DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy"));
                            SelectedTitle = null;
                        }
                        // Chained inside the title success so that the model fields load only
                        // after the title response has been parsed.
                        String url1 = URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/models";
                        new VollyAPICall(context, true, url1, null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
                            @Override
                            public void onRequestSuccess(String response, APIActions.ApiActions action) {
                                Log.d("saved: ", response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    Log.d("onRequestSuccess: ", response);
                                    if (jsonObject.has("success")) {
                                        JSONArray data = jsonObject.getJSONArray("success");
                                        Gson mGSON = new Gson();
                                        List<ModelAsset> models = new ArrayList<>();
                                        models = Arrays.asList(mGSON.fromJson(data.toString(), ModelAsset[].class));
                                        // Only the first model is used; an empty list leaves Year,
                                        // Make, Model and Style unchanged.
                                        if (models.size() > 0) {
                                            EtYear.setText("" + models.get(0).year);
                                            EtMake.setText(models.get(0).make);
                                            EtModel.setText(models.get(0).model);
                                            EtStyle.setText(models.get(0).style);
                                        }
                                        Log.d("onRequestSuccess: ", models.toString());
                                    }

                                    // Records the baseline after both loads, including when the
                                    // models response has no "success" key, so later changes are
                                    // measured from what the server returned.
                                    setFirst();


                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }

                            }

                            @Override
                            public void onRequestError(String error, APIActions.ApiActions action) {
                                Log.d("onRequestError: ", error);
                                // Unlike the save path, this does not check that the fragment
                                // manager is non-null before showing the alert.
                                AlertUtils.ShowAlert(getFragmentManager(), "", error);
                            }
                        });
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions action) {
                AlertUtils.ShowAlert(getFragmentManager(), "Failure", error);
            }
        });
    }


    /**
     * An empty identification number is the only case that fails and shows an alert; every other
     * branch returns true, so empty date fields still pass.
     */
    private boolean IsValidData() {
        if (EtIdentificationNumber.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Identification Number missing.");
            return false;
        } else if (EtRegisteredDate.length() == 0) {

            return true;
        } else if (EtExpiration.length() == 0) {

            return true;
        } else {
            return true;
        }
    }
    /**
     * json1 is the baseline from setFirst and json2 is the current form from setSec; checkStateVar
     * compares their string forms.
     */
    private JSONObject json1,json2;

    // Snapshot of the form as loaded, compared against setSec() to detect unsaved changes
    void setFirst(){
        // Its keys and value formats must match setSec, because any difference between them counts
        // as a change even when the user edited nothing.
        try {
            json1 = new JSONObject();
            json1.put("createdDate",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd", EtRegisteredDate.getText().toString())+"T"+Time+".756Z");
            // The weights keep their commas here, unlike the save payload; both snapshots do the
            // same, so the comparison is unaffected.
            json1.put("emptyWeight", EtEmptyWeight.getText().toString());
            json1.put("expirationDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd", EtExpiration.getText().toString())+"T"+Time+".756Z");
            json1.put("grossWeight", EtGrossWeight.getText().toString());
            json1.put("manufacturer", EtMake.getText().toString());
            json1.put("modifiedDate",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd", DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy") +"T"+ Time +".756Z"));
            // A constant in both snapshots, so it never registers as a change.
            json1.put("plateNumber","Plate Number");
            json1.put("serialNumber",EtIdentificationNumber.getText().toString());
            json1.put("plateType",EtPlateType.getText().toString());
            json1.put("previousOwner",EtPreviousOwner.getText().toString());
            json1.put("registrationDate",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd", EtRegisteredDate.getText().toString())+"T"+Time+".756Z");
            json1.put("state",SpState.GetSelectedValue());

            // When a loaded title has a state, the baseline uses its mapped name and the spinner
            // is moved to it. setSec reads only the spinner, so the two match unless the user
            // picks another state.
            if(SelectedTitle!=null&&SelectedTitle.state!=null){
                json1.put("state",ArraysUtils.GetStateNameCheckForApi(SelectedTitle.state));
                SpState.SetValue(ArraysUtils.GetStateNameCheckForApi(SelectedTitle.state));
            }
            json1.put("style",EtStyle.getText().toString());
            json1.put("titleDate",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd", DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy") + "T" + Time + ".756Z"));
            json1.put("vehicleClassification",EtClassification.getText().toString());
            Log.d("SaveDataToServer: ",json1.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Captures the current form with the same keys and formats as setFirst; it is called by
     * checkStateVar.
     */
    void setSec(){
        try {
            json2 = new JSONObject();
            json2.put("createdDate",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd", EtRegisteredDate.getText().toString())+"T"+Time+".756Z");
            json2.put("emptyWeight", EtEmptyWeight.getText().toString());
            json2.put("expirationDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd", EtExpiration.getText().toString())+"T"+Time+".756Z");
            json2.put("grossWeight", EtGrossWeight.getText().toString());
            json2.put("manufacturer", EtMake.getText().toString());
            json2.put("modifiedDate",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd", DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy") +"T"+ Time +".756Z"));
            json2.put("plateNumber","Plate Number");
            json2.put("serialNumber",EtIdentificationNumber.getText().toString());
            json2.put("plateType",EtPlateType.getText().toString());
            json2.put("previousOwner",EtPreviousOwner.getText().toString());
            json2.put("registrationDate",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd", EtRegisteredDate.getText().toString())+"T"+Time+".756Z");
            json2.put("state",SpState.GetSelectedValue());
            json2.put("style",EtStyle.getText().toString());
            json2.put("titleDate",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd", DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy") + "T" + Time + ".756Z"));
            json2.put("vehicleClassification",EtClassification.getText().toString());
            Log.d("SaveDataToServer: ",json2.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller passes whether the form changed, usually the result of checkStateVar. A true
     * value asks the user first; a false value saves straight away.
     */
    public void saveDataPre(boolean isDataChanges) {

        callChoices(isDataChanges);
    }

    private void callChoices(boolean isDataChanges) {

        if (isDataChanges) {
            // All three buttons share one colour. This fragment receives the choice through
            // onOkClicked, onCancelClicked or onSaveClicked.
            CustomMessageThreeButtonAlertDialogue thrie = CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?", "Don't Save", "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF", this);
            thrie.show(getFragmentManager(), "dialog");
        } else {
            SaveDataToServer();
        }

    }
    /**
     * Set from outside through setSave; the save success dialog reads it to choose between "back"
     * and "titleSetValue".
     */
    boolean isSave;
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean checkStateVar() {
        setSec();
        return !Objects.equals(json1.toString(), json2.toString());
    }

    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
        // Closes the dialog and reports "back" without sending anything, so the unsaved edits are
        // dropped.
        dialogue.dismiss();
        callBacks.OnCallBack(true, "back");
    }

    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
        // Closes the dialog and stays on the screen. Any value of backString other than "null"
        // lets setNulltokeyListener report the next back press, and resetting it to "backPressed"
        // is such a value.
        dialogue.dismiss();
        CreateNewAssetForCollectionFragment.backString="backPressed";
    }

    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
        // The dialog is dismissed right after the request is started. Completion then follows the
        // success path, where isSave and savedDialogue decide what happens next.
        SaveDataToServer();
        dialogue.dismiss();
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    /**
     * When true, the success dialog after a save is not shown.
     */
    private boolean savedDialogue;
    public void setSaveFalse(boolean data) {
        savedDialogue = data;
    }
    /**
     * Must be called before the user can press back or a save can finish, since every notification
     * goes through callBacks.
     */
    public void SetBackResponse(FragmentsCallBacks callBacks){
        this.callBacks = callBacks;
    }
}
