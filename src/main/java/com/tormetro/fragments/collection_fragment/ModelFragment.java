/*
 * Shows and edits the model details of one asset in a collection: year, make, model, style,
 * description and four colors. When the view is created it binds the fields, fetches the stored
 * models for the asset, fills the form from the first one and records a baseline snapshot of the
 * form. Saving validates the form, then sends it to the models URL when none is loaded yet, or to
 * the URL of the loaded model. The host asks checkStateVar whether the form differs from the
 * baseline and calls saveDataPre to either prompt with a three-button dialog or save at once.
 * Results go back through the FragmentsCallBacks given to SetBackResponse.
 */
package com.tormetro.fragments.collection_fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ModelFragment extends Fragment implements CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener {
    /**
     * Models from the last fetch. Only the first entry is read, and whether the list is empty
     * decides between create and update and whether payloads and snapshots carry an id.
     */
    private List<ModelAsset> dataList = new ArrayList<>();
    private List<String> PickerOptions = new ArrayList<>();
    customspinner SpYear;
    EditText EtYear, EtMake, EtModel, EtStyle, EtDescription, EtFirstColor,
            EtSecondColor, EtTopColor, EtInteriorColor;

    ImageView BtnMaintenanceActivity;
    boolean IsFirstYear = true;
    /**
     * selected and updaAsset supply the collection and asset ids used in every request URL.
     */
    private Collection selected;
    private FragmentsCallBacks callBacks;
    private Asset updaAsset;
    /**
     * When true, pressing OK on the save-success dialog also reports (true, "back") to the host.
     */
    boolean isSave;
    /**
     * When true, the save-success dialog is not shown after either kind of save.
     */
    private boolean savedDialogue;
    /**
     * Cast to Activity in onViewCreated, so it must be an Activity; it is also passed to every
     * request.
     */
    Context context;

    /**
     * json1 is the baseline taken by setFirst; json2 is the current snapshot taken by setSec, and
     * only their comparison uses it.
     */
    private JSONObject json1, json2;

    /**
     * The no-argument constructor leaves these fields null, but onViewCreated reaches context and
     * selected.id through getApiCall, so the view needs this constructor.
     */
    public ModelFragment(Collection selected, Asset updaAsset, Context context) {
        this.selected = selected;
        this.updaAsset = updaAsset;
        this.context = context;
    }

    public ModelFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_model, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the fetch, the listeners and the adapter touch them. The
        // fetch's response and the first spinner selection each retake the baseline, so whichever
        // runs later sets it.
        FindIds(view);
        getApiCall();
        ClickListener();
        SetYear();
        // Only the view focused at this moment gets this listener. Back is consumed on both
        // key-down and key-up, but the host is told only on key-up, so once per press.
        View focusedView = ((Activity) context).getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        callBacks.OnCallBack(false, "backPressed");
                    return true;
                } else
                    return false;
            }
        });
    }


    public void ClickListener() {
        BtnMaintenanceActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // After the first event, every later selection calls the no-argument SetValue. If dataList
        // is still empty at the first event, the year is left as it is and the baseline is still
        // taken.
        SpYear.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The first selection restores the loaded year and records the initial state
                if (IsFirstYear) {
                    if (dataList != null && dataList.size() > 0)
                        SpYear.SetValue("" + dataList.get(0).year);
                    IsFirstYear = false;
                    setFirst();
                } else SpYear.SetValue();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void SetYear() {

        final Calendar cal = Calendar.getInstance();

        List<String> PickerOptions = new ArrayList<>();
        // Options run from 1900 through the current calendar year inclusive, so a current year Y
        // gives Y − 1899 entries.
        for (int i = 1900; i <= cal.get(Calendar.YEAR); i++)
            PickerOptions.add(String.valueOf(i));

        SpYear.SetAdapter(PickerOptions);
    }

    /**
     * On success this replaces dataList, fills the form from the first model and retakes the
     * baseline. A response without a "success" key leaves dataList and the form as they were but
     * still retakes the baseline; a parse failure is only printed and skips the baseline.
     */
    void getApiCall() {
        new VollyAPICall(context, true, URL.baseurl + "collections/" + selected.id + "/assets/" + updaAsset.id + "/models",
                null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String data, APIActions.ApiActions actions) {
                Log.d("saved: ", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.d("onRequestSuccess: ", data);

                    if (jsonObject.has("success")) {
                        // Cleared first so that the refetch after a create does not stack a second
                        // copy of the same models.
                        dataList.clear();

                        JSONArray jsonArray = jsonObject.getJSONArray("success");
                        Gson gson = new Gson();

                        ModelAsset[] modelAssets = gson.fromJson(jsonArray.toString(), ModelAsset[].class);
                        List<ModelAsset> models = Arrays.asList(modelAssets);
                        dataList.addAll(models);

                        // Each pass writes the first model's values, so the form always shows
                        // dataList.get(0); an empty array writes nothing and leaves the fields as
                        // they were.
                        for (int i = 0; i < dataList.size(); i++) {
                            SpYear.SetValue("" + dataList.get(0).year);
                            EtInteriorColor.setText(dataList.get(0).colorInterior);
                            EtFirstColor.setText(dataList.get(0).colorFirst);
                            EtSecondColor.setText(dataList.get(0).colorSecond);
                            EtTopColor.setText(dataList.get(0).colorTop);
                            EtMake.setText(dataList.get(0).make);
                            EtModel.setText(dataList.get(0).model);
                            EtStyle.setText(dataList.get(0).style);
                            EtDescription.setText(dataList.get(0).description);

                        }

                        Log.d("onRequestSuccess: ", models.toString());
                    }
                    setFirst();
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String data, APIActions.ApiActions actions) {
                Log.d("onRequestError: ", data);
                // Errors are shown to the user; dataList and the baseline stay unchanged.
                AlertUtils.ShowAlert(getFragmentManager(), "", data);
            }
        });
    }

    /**
     * Does nothing when validation fails. The payload has the same keys, trims and order as the
     * snapshots, plus the loaded model's id when there is one.
     */
    public void SaveDataToServer() {

        if (IsValidData()) {
            try {
                final JSONObject previousBaseline = json1;
                JSONObject json = new JSONObject();
                json.put("colorFirst", EtFirstColor.getText().toString().trim());
                json.put("colorInterior", EtInteriorColor.getText().toString().trim());
                json.put("colorSecond", EtSecondColor.getText().toString().trim());
                json.put("colorTop", EtTopColor.getText().toString().trim());
                json.put("description", EtDescription.getText().toString().trim());
                json.put("make", EtMake.getText().toString().trim());
                json.put("model", EtModel.getText().toString().trim());
                json.put("style", EtStyle.getText().toString().trim());
                json.put("year", SpYear.GetSelectedValue());
                if (dataList.size() > 0)
                    json.put("id", dataList.get(0).id);

                Log.d("SaveDataToServer: ", json.toString());
                // No existing model yet: create one, otherwise update the existing one
                if (dataList.size() == 0)
                    new VollyAPICall(context, true, URL.baseurl + "collections/" + selected.id + "/assets/" + updaAsset.id + "/models",
                            json, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 1, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String data, APIActions.ApiActions actions) {
                            Log.d("saved: ", data);
                            CustomMessageAlertDialog customMessageAlertDialog = CustomMessageAlertDialog.newInstance("",
                                    "Information saved successfully.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageAlertDialog dialogFragment) {
                                            dialogFragment.dismiss();
                                            if (isSave) {
                                                callBacks.OnCallBack(true, "back");
                                            }
                                        }
                                    });
                            // Shown only when setSaveFalse has not suppressed it and a fragment
                            // manager is available.
                            if (!savedDialogue)
                                if (getFragmentManager() != null)
                                    customMessageAlertDialog.show(getFragmentManager(), "Dialoge");
                            // Refetching after a create fills dataList with the new model, so the
                            // next save takes the update branch with its id. The refetch also
                            // retakes the baseline from the reloaded form.
                            getApiCall();
                        }

                        @Override
                        public void onRequestError(String data, APIActions.ApiActions actions) {
                            Log.d("onRequestError: ", data);
                            json1 = previousBaseline;
                            if (getFragmentManager() != null)
                                AlertUtils.ShowAlert(getFragmentManager(), "", data);
                        }
                    });
                else {
                    Log.d("SaveDataToServer: ", URL.baseurl + "collections/" + selected.id + "/assets/" + updaAsset.id + "/models/" + dataList.get(0).id);

                    // Targets the loaded model by the first entry's id. Unlike the create branch,
                    // success does not refetch, so dataList keeps its older values while the
                    // baseline already holds the sent form.
                    new VollyAPICall(context, true, URL.baseurl + "collections/" + selected.id + "/assets/" + updaAsset.id + "/models/" + dataList.get(0).id,
                            json, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 2, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String data, APIActions.ApiActions actions) {
                            Log.d("saved: ", data);
                            CustomMessageAlertDialog customMessageAlertDialog = CustomMessageAlertDialog.newInstance("",
                                    "Information saved successfully.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageAlertDialog dialogFragment) {
                                            dialogFragment.dismiss();
                                            if (isSave) {
                                                callBacks.OnCallBack(true, "back");
                                            }
                                        }
                                    });
                            if (!savedDialogue)
                                if (getFragmentManager() != null)
                                    customMessageAlertDialog.show(getFragmentManager(), "Dialoge");
                        }

                        @Override
                        public void onRequestError(String data, APIActions.ApiActions actions) {
                            Log.d("onRequestError: ", data);
                            if (getFragmentManager() != null)
                                AlertUtils.ShowAlert(getFragmentManager(), "", data);
                            json1 = previousBaseline;
                        }
                    });
                }
                // The baseline is reset as soon as the request is dispatched, not when it
                // succeeds. A failed save restores the previous baseline, so the edits still
                // count as unsaved.
                setFirst();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Checks make, then model, then year, and alerts only the first one that is empty.
     */
    private boolean IsValidData() {
        if (EtMake.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Make missing.");
            return false;
        } else if (EtModel.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Model missing.");
            return false;
        } else if (SpYear.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Year missing.");
            return false;
        }

        return true;
    }


    private void FindIds(View v) {
        SpYear = v.findViewById(R.id.SpYear);
        EtYear = v.findViewById(R.id.EtYear);
        EtMake = v.findViewById(R.id.EtMake);
        EtModel = v.findViewById(R.id.EtModel);
        EtStyle = v.findViewById(R.id.EtStyle);
        EtDescription = v.findViewById(R.id.EtDescription);
        EtFirstColor = v.findViewById(R.id.EtFirstColor);
        EtSecondColor = v.findViewById(R.id.EtSecondColor);
        EtTopColor = v.findViewById(R.id.EtTopColor);
        BtnMaintenanceActivity = v.findViewById(R.id.BtnMaintenanceActivity);
        EtInteriorColor = v.findViewById(R.id.EtInteriorColor);
        // All nine text fields get the same Back handling, so Back still reaches the host while
        // one of them has focus.
        setNulltokeyListener(EtDescription, EtInteriorColor, EtSecondColor, EtTopColor, EtMake, EtModel, EtFirstColor, EtYear, EtStyle);
    }

    void setNulltokeyListener(EditText... editTexts) {

        for (EditText editText : editTexts) {
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back hides the keyboard and is always consumed. The host is told only while
                    // the shared backString is not "null" in any case, and the string is first set
                    // to "backPressed". This runs on both key-down and key-up.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        UIModification.HideKeyboard(getActivity());
                        if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                            CreateNewAssetForCollectionFragment.backString = "backPressed";
                            callBacks.OnCallBack(false, CreateNewAssetForCollectionFragment.backString);
                        }
                        return true;
                    } else return false;
                }
            });
        }

    }

    /**
     * Records the baseline that checkStateVar compares against. The id is added only when a model
     * is loaded, so a baseline taken before a create and a snapshot taken after it differ by that
     * key alone.
     */
    void setFirst() {
        try {

            json1 = new JSONObject();
            json1.put("colorFirst", EtFirstColor.getText().toString().trim());
            json1.put("colorInterior", EtInteriorColor.getText().toString().trim());
            json1.put("colorSecond", EtSecondColor.getText().toString().trim());
            json1.put("colorTop", EtTopColor.getText().toString().trim());
            json1.put("description", EtDescription.getText().toString().trim());
            json1.put("make", EtMake.getText().toString().trim());
            json1.put("model", EtModel.getText().toString().trim());
            json1.put("style", EtStyle.getText().toString().trim());
            json1.put("year", SpYear.GetSelectedValue());
            if (dataList.size() > 0)
                json1.put("id", dataList.get(0).id);

            Log.d("SaveDataToServer: ", json1.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built by the same steps as setFirst, so equal field values give equal strings.
     */
    void setSec() {
        try {

            json2 = new JSONObject();
            json2.put("colorFirst", EtFirstColor.getText().toString().trim());
            json2.put("colorInterior", EtInteriorColor.getText().toString().trim());
            json2.put("colorSecond", EtSecondColor.getText().toString().trim());
            json2.put("colorTop", EtTopColor.getText().toString().trim());
            json2.put("description", EtDescription.getText().toString().trim());
            json2.put("make", EtMake.getText().toString().trim());
            json2.put("model", EtModel.getText().toString().trim());
            json2.put("style", EtStyle.getText().toString().trim());
            json2.put("year", SpYear.GetSelectedValue());
            if (dataList.size() > 0)
                json2.put("id", dataList.get(0).id);

            Log.d("SaveDataToServer: ", json2.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * true prompts through the three-button dialog; false saves at once with no prompt.
     */
    public void saveDataPre(boolean savedata) {
        callChoices(savedata);
    }

    private void callChoices(boolean savedata) {

        if (savedata) {
            CustomMessageThreeButtonAlertDialogue customMessageThreeButtonAlertDialogue = CustomMessageThreeButtonAlertDialogue.newInstance("",
                    "Would you like to save changes?", "Don't Save", "Cancel",
                    "Save", "#057DFF", "#057DFF", "#057DFF", this);
            customMessageThreeButtonAlertDialogue.show(getFragmentManager(), "dialog");
        } else {
            SaveDataToServer();

        }
    }

    /**
     * Reports (true, "back") without saving, so the unsaved edits are dropped.
     */
    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialogFragment) {
        dialogFragment.dismiss();
        callBacks.OnCallBack(true, "back");

    }

    /**
     * Stays on the form and sets the shared backString to "backPressed", so the Back key listeners
     * on the fields go on reporting to the host.
     */
    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialogFragment) {
        dialogFragment.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";
    }

    // Returns true when the form differs from the last recorded state
    @TargetApi(19)
    public boolean checkStateVar() {
        // json1 must already be set, which the fetch response or the first spinner selection does.
        // Example: a baseline make of "abc" and a typed "abc  " both trim to "abc", so no change
        // is reported, while picking another year is reported.
        setSec();
        return !Objects.equals(json1.toString(), json2.toString());
    }

    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialogFragment) {
        // When validation fails the alert is shown and the dialog still closes with nothing sent.
        SaveDataToServer();
        dialogFragment.dismiss();
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    /**
     * Must be set before any Back key, dialog button or OK on the success dialog that reports to
     * the host, since those call it directly.
     */
    public void SetBackResponse(FragmentsCallBacks backResponse) {
        this.callBacks = backResponse;
    }

    public void setSaveFalse(boolean savedata) {
        // Stored exactly as passed; true suppresses the save-success dialog in both save branches.
        this.savedDialogue = savedata;
    }
}
