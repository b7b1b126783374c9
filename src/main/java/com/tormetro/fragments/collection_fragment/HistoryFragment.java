/*
 * Loads, edits and saves one history record, holding prior owners and manufacturing history, for
 * an asset in a collection. The collection and asset ids build every request URL. The first record
 * the server returns fills the two text fields. Saving sends request type 1 when no record is
 * loaded and type 2 to the record's own URL when one is. The json1 and json2 snapshots of the
 * fields let callers detect unsaved edits. Back presses and finished saves go to the host through
 * the callback from SetBackResponse, which must be set before either can happen.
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
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.data_structure.APIActions;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;
import com.tormetro.models.Histories;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check for fragments with constructor arguments is silenced because the collection,
 * asset and context come in through the constructor.
 */
@SuppressLint("ValidFragment")
public class HistoryFragment extends Fragment implements CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener {
    /**
     * Cast to Activity in onViewCreated, so it must be an Activity instance.
     */
    Context context;
    EditText EtShortName, EtHistory, EtAllPriorOwners;
    ImageView BtnMaintenanceActivity, BtnBack, BtnSave;
    /**
     * Server history records; only index 0 is read, and whether the list is empty decides between
     * creating and updating on save.
     */
    List<Histories> dataList = new ArrayList<>();
    Collection selected;
    /**
     * When true, tapping OK on the success dialog sends "back" to the host.
     */
    boolean isSave;
    /**
     * json1 is the baseline from the initial form, load or save, json2 the snapshot taken when
     * checking for changes.
     */
    private JSONObject json1, json2;
    private FragmentsCallBacks callBacks;
    /**
     * When true, the success dialog after a save is not shown.
     */
    private boolean savedDialogue;
    /**
     * Supplies the asset id in every request URL and the short name shown in the form.
     */
    Asset updaAsset;

    public HistoryFragment(Collection selected, Asset updaAsset, Context context) {
        this.selected = selected;
        this.updaAsset = updaAsset;
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first because every later step reads them. setFirst runs before the
        // fetch so json1 exists even if the response never arrives.
        FindIds(view);
        ClickListener();
        setFirst();
        getApi();

        if (updaAsset != null)
            EtShortName.setText(updaAsset.shortName);

        // The listener goes only on the view focused at this moment; with nothing focused, none is
        // set. Both key-down and key-up of back are consumed, but the host is told only on key-up.
        View focused = ((Activity) context).getWindow().getCurrentFocus();
        if (focused != null) focused.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        callBacks.OnCallBack(false,"backPressed");
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Fetches the records with request type 0 and no body, using the stored auth token, or an
     * empty string if none is stored. A response without a "success" key changes nothing, and a
     * malformed body is only printed.
     */
    void getApi() {
        new VollyAPICall(context, true, URL.baseurl + "collections/" + selected.id + "/assets/" + updaAsset.id + "/histories", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String result, APIActions.ApiActions type) {
                Log.d("saved: ", result);

                try {
                    JSONObject object = new JSONObject(result);
                    Log.d("onRequestSuccess: ", result);
                    if (object.has("success")) {
                        dataList.clear();
                        JSONArray array = object.getJSONArray("success");
                        Gson gson = new Gson();
                        List<Histories> list = new ArrayList<>();

                        // Gson maps the JSON array to Histories objects; the fixed-size list is
                        // only copied into dataList.
                        list = Arrays.asList(gson.fromJson(array.toString(), Histories[].class));
                        dataList.addAll(list);

                        // Only the first record fills the fields, matching the id that saves
                        // send.
                        for (Histories histories : dataList) {
                            EtAllPriorOwners.setText(histories.priorOwners);
                            EtHistory.setText(histories.mfgHistory);
                            break;
                        }
                        Log.d("onRequestSuccess: ", list.toString());
                        // The loaded text becomes the new baseline, so data from the server does
                        // not count as an unsaved change.
                        setFirst();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String result, APIActions.ApiActions type) {
                Log.d("onRequestError: ", result);
                // The server's error text is shown as is, with an empty title.
                AlertUtils.ShowAlert(getFragmentManager(), "", result);
            }
        });
    }

    /**
     * Does nothing beyond the error alert when validation fails. Otherwise both fields are trimmed
     * into the request body.
     */
    public void SaveDataToServer() {

        if (IsValidData()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("priorOwners", EtAllPriorOwners.getText().toString().trim());
                jsonObject.put("mfgHistory", EtHistory.getText().toString().trim());
                // The record id goes into the body only when a record exists, the same rule
                // setFirst and setSec follow.
                if (dataList.size() > 0)
                    jsonObject.put("id", dataList.get(0).id);

                Log.d("SaveDataToServer: ", jsonObject.toString());

                if (dataList.size() == 0) {

                    new VollyAPICall(context, true, URL.baseurl + "collections/" + selected.id + "/assets/" + updaAsset.id + "/histories", jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 1, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String result, APIActions.ApiActions type) {
                            Log.d("saved: ", result);
                            // The reload puts the newly created record into dataList, so the next
                            // save takes the update branch with its id.
                            getApi();
                            CustomMessageAlertDialog dd = CustomMessageAlertDialog.newInstance("", "Information saved successfully.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                @Override
                                public void onOkClicked(CustomMessageAlertDialog dialg) {
                                    dialg.dismiss();
                                    if (isSave) {
                                        callBacks.OnCallBack(true,"back");
                                    }
                                }
                            });
                            // getFragmentManager returns null once the fragment is detached, so
                            // the dialog is skipped rather than shown on a missing manager.
                            if (!savedDialogue) {
                                if (getFragmentManager() != null)
                                    dd.show(getFragmentManager(), "Dialoge");
                            }
                        }

                        @Override
                        public void onRequestError(String result, APIActions.ApiActions type) {
                            Log.d("onRequestError: ", result);
                            if (getFragmentManager() != null)
                                AlertUtils.ShowAlert(getFragmentManager(), "", result);
                        }
                    });
                } else {
                    new VollyAPICall(context, true, URL.baseurl + "collections/" + selected.id + "/assets/" + updaAsset.id + "/histories/" + dataList.get(0).id, jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 2, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String result, APIActions.ApiActions type) {
                            Log.d("saved: ", result);
                            CustomMessageAlertDialog dialg = CustomMessageAlertDialog.newInstance("", "Information saved successfully.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                @Override
                                public void onOkClicked(CustomMessageAlertDialog dialg) {
                                    dialg.dismiss();
                                    if (isSave) {
                                        callBacks.OnCallBack(true,"back");
                                    }
                                }
                            });
                            if (!savedDialogue) {
                                if (getFragmentManager() != null)
                                    dialg.show(getFragmentManager(), "Dialoge");
                            }

                        }

                        @Override
                        public void onRequestError(String result, APIActions.ApiActions type) {
                            Log.d("onRequestError: ", result);
                            if (getFragmentManager() != null)
                                AlertUtils.ShowAlert(getFragmentManager(), "", result);
                        }
                    });
                }
                // The baseline is reset as soon as the request is queued, before any response, so
                // the sent text counts as unchanged whether or not the save succeeds.
                setFirst();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean isSave) {
        this.isSave = isSave;
    }

    /**
     * Only the history field is required; prior owners may be empty. The length is of the
     * untrimmed text, so whitespace alone passes even though the saved value trims to empty.
     */
    private boolean IsValidData() {
        if (EtHistory.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "History missing.");
            return false;
        }

        return true;
    }

    private void FindIds(View view) {
        EtShortName = (EditText) view.findViewById(R.id.EtAssetShortName);
        EtHistory = (EditText) view.findViewById(R.id.EtHistory);
        BtnMaintenanceActivity = (ImageView) view.findViewById(R.id.BtnMaintenanceActivity);
        EtAllPriorOwners = (EditText) view.findViewById(R.id.EtAllPriorOwners);
        setNulltokeyListener(EtHistory, EtAllPriorOwners);
    }

    /**
     * Each given field hides the keyboard on back. Unless the shared backString equals "null" in
     * any letter case, it also marks backString and tells the host. The key action is not checked,
     * so this runs on both key-down and key-up.
     */
    void setNulltokeyListener(EditText... EditTextList) {
        for (int i = 0; i < EditTextList.length; i++) {
            EditTextList[i].setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        UIModification.HideKeyboard(getActivity());
                        if(!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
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
        BtnMaintenanceActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Removes this fragment with the detach animation. commitAllowingStateLoss lets the removal
     * proceed even after the activity has saved its state.
     */
    private void CloseCollection() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
        fragmentTransaction.remove(this);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Takes a fresh snapshot and compares the string forms. For example, a baseline of mfgHistory
     * "Built 1990" against typed "Built 1991" returns true. Objects.equals needs API 19, hence the
     * target annotation.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean checkStateVar() {
        setSec();
        return !Objects.equals(json1.toString(), json2.toString());
    }

    /**
     * Rebuilds json1 from the current fields. Keys go in the same order as setSec so the string
     * comparison matches equal content.
     */
    void setFirst() {
        try {
            json1 = new JSONObject();
            json1.put("priorOwners", EtAllPriorOwners.getText().toString().trim());
            json1.put("mfgHistory", EtHistory.getText().toString().trim());
            if (dataList.size() > 0)
                json1.put("id", dataList.get(0).id);

            Log.d("SaveDataToServer: ", json1.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors setFirst key for key; any change to one must be made to the other, or checkStateVar
     * will report changes that aren't there.
     */
    void setSec() {
        try {
            json2 = new JSONObject();
            json2.put("priorOwners", EtAllPriorOwners.getText().toString().trim());
            json2.put("mfgHistory", EtHistory.getText().toString().trim());
            if (dataList.size() > 0)
                json2.put("id", dataList.get(0).id);

            Log.d("SaveDataToServer: ", json2.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With IsChanged true the user is asked first; with false the save starts at once without a
     * prompt.
     */
    public void saveDataPre(boolean IsChanged) {
        callChoices(IsChanged);

    }

    private void callChoices(boolean IsChanged) {
        if (IsChanged) {
            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?", "Don't Save", "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF", this).
                    show(getFragmentManager(), "dialog");
        } else {
            SaveDataToServer();
        }
    }

    /**
     * Leaves without saving by sending "back" to the host.
     */
    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        callBacks.OnCallBack(true,"back");
    }

    /**
     * Restores backString to "backPressed", so the field back-key listeners notify the host again.
     */
    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        CreateNewAssetForCollectionFragment.backString="backPressed";
    }

    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        // The save starts before the dialog closes. A validation failure shows its own alert and
        // sends nothing.
        SaveDataToServer();
        dialog.dismiss();
    }

    /**
     * Passing true suppresses the success dialog after the next saves.
     */
    public void setSaveFalse(boolean savedDialogue) {
        this.savedDialogue = savedDialogue;
    }

    /**
     * Must be called before any back press or save-success path, since each of them calls into
     * callBacks.
     */
    public void SetBackResponse(FragmentsCallBacks callBacks) {
        this.callBacks = callBacks;
    }
}
