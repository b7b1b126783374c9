/*
 * Shows and edits the condition of one asset in a collection. When the view is created it requests
 * the condition classes and then the condition types from the server, one after the other. It
 * fills two spinners with them, selects the asset's stored values and takes a JSON snapshot of the
 * asset (json1). Later calls rebuild the same payload (json2) so that checkStateVar can detect
 * unsaved changes. Saving sends the full asset body to the collection's asset endpoint, patches
 * the local asset and hands it to the host through callBackWithObject. Back presses and the
 * three-button save prompt report to the host through callBacks.
 */
package com.tormetro.fragments.collection_fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.android.volley.Request;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;
import com.tormetro.models.ConditionClass;
import com.tormetro.models.ConditionType;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the listener for the save prompt and as the receiver of the two lookup GET replies,
 * which it tells apart by the APIActions value passed back. The fields set by the three-argument
 * constructor are used without null checks, and the lint suppression permits that non-default
 * constructor.
 */
@SuppressLint("ValidFragment")
public class ConditionFragment extends Fragment implements CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener, APIResponseListner {
    /**
     * Spinner labels kept in the same order as conditionClassList, so a spinner position indexes
     * both lists.
     */
    List<String> listOverall = new ArrayList<>();
    /**
     * Rating labels, one per entry of conditionTypes in the same order, each built from that
     * type's number as text.
     */
    List<String> listRating = new ArrayList<>();
    /**
     * Filled from the "success" array of the condition classes reply; cleared and refilled on each
     * reply.
     */
    List<ConditionClass> conditionClassList = new ArrayList<>();
    /**
     * Filled from the condition types reply and shared with listRating by position.
     */
    List<ConditionType> conditionTypes = new ArrayList<>();
    /**
     * Current class choice; it starts as an empty object so the JSON builders can read its fields
     * before any spinner event.
     */
    ConditionClass selectedOverAllClass = new ConditionClass();
    /**
     * Current type choice; it starts empty for the same reason as selectedOverAllClass.
     */
    ConditionType selectedType = new ConditionType();
    String prev="1";
    String pre2="1";
    /**
     * Collection the asset belongs to; its id goes into the save URL and into the collection
     * object of each payload.
     */
    private Collection selected;
    /**
     * The asset being edited is read to preselect values and fill payloads, and is replaced or
     * patched after a save. context must be an Activity, because onViewCreated casts it to reach
     * the window.
     */
    private Asset updateAsset;Context context;
    /**
     * Baseline snapshot built by setFirst once both lookups load and again after each save;
     * checkStateVar compares its text with json2.
     */
    private JSONObject json1;
    /**
     * Set by the host through setSave; when true, closing the success dialog also sends the "back"
     * callback.
     */
    boolean isSave;
    /**
     * One progress dialog covers both chained lookup requests: it is shown before the first GET
     * and dismissed after the second reply or any failure.
     */
    final ProgressDialog pd = ProgressDialog.newInstance();

    /**
     * True until the first SpCondition selection event, which also rebuilds the snapshot and
     * reapplies the asset's stored values.
     */
    boolean IsFirstCondition=true;
    /**
     * Receives the updated asset after a save; it must be set through SetReAppear before
     * SaveDataToServer runs.
     */
    private CreateUserFragment.FragmentCallBackWithObject callBackWithObject;
    /**
     * True until the first SpRating selection event, which does the same first-time work as
     * IsFirstCondition.
     */
    boolean IsOverAllCondition=true;

    /**
     * Host callback for back navigation; set through SetBackResponse before any back key or dialog
     * button can reach it.
     */
    private FragmentsCallBacks callBacks;

    /**
     * Stores the collection, the asset and the Context used for requests and for the window lookup
     * in onViewCreated.
     */
    public ConditionFragment(Collection selected, Asset updateAsset,Context context) {
        this.selected = selected;
        this.updateAsset=updateAsset;
        this.context=context;
    }

    /**
     * Payload built by setSec from the same fields as json1, so the two texts match when nothing
     * has changed.
     */
    private JSONObject json2;
    /**
     * SpCondition lists the condition classes and SpRating lists the condition types by number.
     */
    customspinner SpRating,SpCondition;
    EditText EtClass;
    ImageView BtnMaintenanceActivity;


    /**
     * When true, the success dialog after a save is not shown; set through setSaveFalse.
     */
    private boolean savedDialogue;

    /**
     * The framework uses this constructor to recreate the fragment; on that path selected,
     * updateAsset and context stay null.
     */
    public ConditionFragment() {
        // Required empty public constructor
    }

    /**
     * Starts the two-step lookup by showing the progress dialog and requesting the condition
     * classes. The reply arrives in onRequestSuccess, which then chains the condition types
     * request. The token saved in Prefs is sent as authorization and is an empty string when none
     * is stored.
     */
    private void getApiCall() {
        pd.show(getFragmentManager(), "pd");
        VollyAPICall vollyAPICall = new VollyAPICall(context, false, URL.baseurl + "conditionClasses", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY,""), Request.Method.GET, this, APIActions.ApiActions.getconditionclasses);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_condition, container, false);
    }

    /**
     * The order matters here: views are bound first, then listeners are attached, and only then
     * are the lookups requested, so the spinners' selection events find their listeners in place.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FindIds(view);
        ClickListener();
        getApiCall();

        // The back handler goes on whichever view has window focus at this moment; if nothing has
        // focus, no handler is installed.
        View focused = ((android.app.Activity) context).getWindow().getCurrentFocus();
        if (focused != null) focused.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the key release calls the host, so one press gives one callback, while
                    // returning true still consumes the press event.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        callBacks.OnCallBack(false, "backPressed");
                    }

                    return true;
                } else {
                    return false;
                }

            }
        });

    }

    /**
     * Moves the spinners, the text fields and the selections to the asset's stored class and type,
     * matching by id against the loaded lists. For example, if the asset's class id equals that of
     * the third loaded class, SpCondition shows its name and position 2 is selected. When the
     * lists are empty, no class is selected.
     */
    private void setLocaly() {
        if (updateAsset!=null){
            Log.d("onViewCreated: ", updateAsset.toString());
            if (updateAsset.conditionClass != null && conditionClassList.size() > 0){
                for (ConditionClass ccs : conditionClassList) {
                    if (ccs.id == updateAsset.conditionClass.id) {
                        SpCondition.SetValue(ccs.name);
                        // setSelection can fire the item-selected listener, which then sets
                        // selectedOverAllClass to this same entry.
                        SpCondition.spinner.setSelection(conditionClassList.indexOf(ccs));
                        selectedOverAllClass=ccs;
                        break;
                    }
                }
            }




            if (updateAsset.conditionType != null ){
                // The description is taken from the asset itself, so it is shown even when its
                // type id matches no loaded type.
                EtText.setText(updateAsset.conditionType.description);
                int pos=0;
                if (conditionTypes.size() > 0){
                    for (int i = 0; i < conditionTypes.size(); i++) {
                        if (conditionTypes.get(i).id==updateAsset.conditionType.id) {
                            EtClass.setText(conditionTypes.get(i).name);
                            selectedType=conditionTypes.get(i);
                            pos=i;
                            break;
                        }
                    }
                }

                // pos stays 0 when no id matches, so the rating spinner falls back to the first
                // type.
                SpRating.spinner.setSelection(pos);
            }

        }
    }

    /**
     * EtText is declared further down the class but is bound here with the other views.
     */
    private void FindIds(View view) {
        SpRating = view.findViewById(R.id.SpRating);
        SpCondition = view.findViewById(R.id.SpCondition);
        EtClass=view.findViewById(R.id.EtConditionClass);
        BtnMaintenanceActivity=view.findViewById(R.id.BtnMaintenanceActivity);

        EtText=view.findViewById(R.id.EtText);



    }
    /**
     * Gives each field a back-key handler that hides the keyboard and, unless backString equals
     * the text "null", sets backString to "backPressed" and calls the host.
     */
    void setNulltokeyListener(EditText...editTexts){
        for (EditText editText:editTexts){

            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        UIModification.HideKeyboard(getActivity());
                        if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                            CreateNewAssetForCollectionFragment.backString = "backPressed";
                            callBacks.OnCallBack(false, "backPressed");
                        }

                        return true;
                    } else {
                        return false;
                    }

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
        // Each event stores the chosen class by position. Only the first event also rebuilds the
        // snapshot and reapplies the asset's stored values.
        SpCondition.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (IsFirstCondition){
                    SpCondition.SetValue();
                    // Position i indexes conditionClassList because the adapter was built from
                    // listOverall in the same order.
                    selectedOverAllClass=conditionClassList.get(i);
                    IsFirstCondition=false;
                    setFirst();
                    setLocaly();
                }else {
                    SpCondition.SetValue();
                    selectedOverAllClass=conditionClassList.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Every rating choice refreshes the class and description fields from the chosen type
        // through SetValueTexts.
        SpRating.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (IsOverAllCondition){
                    SpRating.SetValue();
                    selectedType=conditionTypes.get(i);
                    IsOverAllCondition=false;
                    SetValueTexts();
                    // On the first event the snapshot is rebuilt from the type just chosen, and
                    // then the stored values are reapplied.
                    setFirst();
                    setLocaly();
                }else {
                    SpRating.SetValue();
                    selectedType=conditionTypes.get(i);
                    SetValueTexts();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



    }

    /**
     * Copies the chosen type into the two text fields and the rating label; for example, a type
     * with number 3 shows "3" in SpRating.
     */
    private void SetValueTexts() {
        EtText.setText(selectedType.description);
        EtClass.setText(selectedType.name);
        SpRating.SetValue(selectedType.number+"");


    }

    /**
     * The labels come from listRating, whose positions match conditionTypes.
     */
    private void SetRatingSpinner() {
        SpRating.SetAdapter(listRating);
    }
    /**
     * The labels come from listOverall, whose positions match conditionClassList.
     */
    private void SetConditionSpinner() {
        SpCondition.SetAdapter(listOverall);
    }

    /**
     * Validates the inputs and builds the full asset body from the current selections and the
     * asset's own fields. It sends that body to collections/{collectionId}/assets/{assetId}, then
     * patches updateAsset locally and notifies the host without waiting for the reply. Pressing OK
     * on the later success dialog replaces updateAsset with the server's copy.
     */
    public void SaveDataToServer() {

        if (IsValidData()){
            try {

                // Condition class
                JSONObject SendDatatoServer = new JSONObject();
                JSONObject innerObjectClasses = new JSONObject();
                // One map is reused for each nested object and cleared after each JSONObject is
                // built from it, since that constructor copies the entries.
                Map<String, Object> stringStringMap = new HashMap<>();
                stringStringMap.put("id", selectedOverAllClass.id);
                stringStringMap.put("name", selectedOverAllClass.name);
                innerObjectClasses = new JSONObject(stringStringMap);
                SendDatatoServer.put("conditionClass", innerObjectClasses);

                stringStringMap.clear();

                //Condition Type
                innerObjectClasses = new JSONObject();
                stringStringMap.put("id", selectedType.id);
                stringStringMap.put("name", selectedType.name);
                stringStringMap.put("number", selectedType.number);
                stringStringMap.put("description", selectedType.description);
                innerObjectClasses = new JSONObject(stringStringMap);
                SendDatatoServer.put("conditionType", innerObjectClasses);

                stringStringMap.clear();

                //Asset Type
                innerObjectClasses = new JSONObject();

                // Without an asset type, assetType is sent as an empty object rather than being
                // left out.
                if (updateAsset.assetType != null) {
                    stringStringMap.put("id", updateAsset.assetType.id);
                    stringStringMap.put("name", updateAsset.assetType.name);
                }


                innerObjectClasses = new JSONObject(stringStringMap);
                SendDatatoServer.put("assetType", innerObjectClasses);

                SendDatatoServer.put("hours", updateAsset.hours);
                SendDatatoServer.put("shortName", updateAsset.shortName);
                SendDatatoServer.put("longName", updateAsset.longName);
                SendDatatoServer.put("recordedMileage", updateAsset.recordedMileage);
                SendDatatoServer.put("description", updateAsset.description);
                stringStringMap.clear();








                if (updateAsset != null) {
                    if (updateAsset.assetType != null) {
                        stringStringMap.put("id",updateAsset.assetType.id);
                        stringStringMap.put("name", updateAsset.assetType.name);
                    }
                    innerObjectClasses = new JSONObject(stringStringMap);
                    SendDatatoServer.put("assetType", innerObjectClasses);
                    stringStringMap.clear();
                    SendDatatoServer.put("id", updateAsset.id);
                    SendDatatoServer.put("assignedToCollection", updateAsset.assignedToCollection);
                    SendDatatoServer.put("recordedMileage", updateAsset.recordedMileage);
                    SendDatatoServer.put("hours", updateAsset.hours);


                    stringStringMap.clear();
                    // The collection is referenced by its id only, with an empty name.
                    stringStringMap.put("id", selected.id);
                    stringStringMap.put("name", "");
                    innerObjectClasses = new JSONObject(stringStringMap);
                    SendDatatoServer.put("collection", innerObjectClasses);



                    // Only the photo id is carried over from the asset; the other photo text
                    // fields are sent empty and dateTaken is set to the current date and time.
                    if(updateAsset.primaryPhoto!=null){
                        // Set Date
                        String T = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
                        String formatted = "T" + T + ".756Z";

                        JSONObject objectPri = new JSONObject();
                        objectPri.put("description", "");
                        objectPri.put("photoMetadata", "");
                        objectPri.put("note", "");
                        // dateTaken is today's date as yyyy-MM-dd, then "T", the time as HH:mm:ss
                        // and a fixed ".756Z" suffix, e.g. a time of 03:15:09 ends in
                        // "T03:15:09.756Z".
                        objectPri.put("dateTaken", DateTimeUtils.GetCurrentDateTime("yyyy-MM-dd") + formatted);
                        objectPri.put("locationTaken", "");
                        objectPri.put("id", updateAsset.primaryPhoto.id);

                        SendDatatoServer.put("primaryPhoto", objectPri);



                    }


                    if(updateAsset.primaryPhoto!=null){
                        // For Primary Photo
                        String T = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
                        String formatted = "T" + T + ".756Z";

                        JSONObject objectPri = new JSONObject();
                        objectPri.put("description", "");
                        objectPri.put("photoMetadata", "");
                        objectPri.put("note", "");
                        objectPri.put("dateTaken", DateTimeUtils.GetCurrentDateTime("yyyy-MM-dd") + formatted);
                        objectPri.put("locationTaken", "");
                        objectPri.put("id", updateAsset.primaryPhoto.id);

                        SendDatatoServer.put("primaryPhoto", objectPri);



                    }

                }
                // The reply is handled asynchronously, so the statements after this call run
                // before any answer arrives.
                new VollyAPICall(context, true, URL.baseurl+"collections/"+selected.id+"/assets/"+updateAsset.id, SendDatatoServer, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 2, new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String response, APIActions.ApiActions apiActions) {
                        Log.d("saved: ", response);
                        // The asset is replaced from the server's reply only when the user presses
                        // OK, and the local selections are then written over the parsed condition
                        // fields.
                        CustomMessageAlertDialog dialog =  CustomMessageAlertDialog.newInstance("","Information saved successfully.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                            @Override
                            public void onOkClicked(CustomMessageAlertDialog customMessageAlertDialog) {

                                Gson gson = new Gson();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    updateAsset = gson.fromJson(jsonObject.toString(), Asset.class);

                                    // These writes need the reply to contain conditionClass and
                                    // conditionType objects so that Gson creates them.
                                    updateAsset.conditionClass.id=selectedOverAllClass.id;
                                    updateAsset.conditionType.name =EtClass.getText().toString();
                                    updateAsset.conditionType.id=selectedType.id;
                                    updateAsset.conditionClass.name=selectedOverAllClass.name;


                                setLocaly();
                                callBackWithObject.FragmentReAppear(true, updateAsset);
                                    // With isSave set, closing the dialog also tells the host to
                                    // go back.
                                    if (isSave) {
                                        callBacks.OnCallBack(true, "back");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                customMessageAlertDialog.dismiss();
                            }
                        });
                        // With savedDialogue set, the dialog is not shown, so its OK handler,
                        // including the refresh from the reply and the callbacks, never runs.
                        if (!savedDialogue){
                            // getFragmentManager returns null once the fragment is detached, so
                            // the dialog is skipped if the user left before the reply.
                            if (getFragmentManager() != null) {
                                dialog.show(getFragmentManager(), "Dialoge");
                            }

                        }
                    }

                    @Override
                    public void onRequestError(String error, APIActions.ApiActions apiActions) {
                        Log.d("onRequestError: ", error);
                        // The error alert needs an attached fragment for the same reason as the
                        // success dialog.
                        if (getFragmentManager() != null) {
                            AlertUtils.ShowAlert(getFragmentManager(), "", error);
                        }

                            }
                });

                // Rebuilds the snapshot from the current selections, so checkStateVar reports no
                // change right after a save.
                setFirst();
                // Both branches build a new ConditionClass, so the local asset keeps only the id
                // and name of the current choice.
                if (updateAsset.conditionClass != null){
                    updateAsset.conditionClass=new ConditionClass();
                    updateAsset.conditionClass.id=selectedOverAllClass.id;
                    updateAsset.conditionClass.name=selectedOverAllClass.name;
                }else {
                    updateAsset.conditionClass=new ConditionClass();
                    updateAsset.conditionClass.id=selectedOverAllClass.id;
                    updateAsset.conditionClass.name=selectedOverAllClass.name;
                }

                // The name is read from EtClass rather than from selectedType, while the id,
                // number and description come from the chosen type.
                if (updateAsset.conditionType != null ){
                    updateAsset.conditionType =new ConditionType();
                    updateAsset.conditionType.name = EtClass.getText().toString();
                updateAsset.conditionType.id=selectedType.id;
                    updateAsset.conditionType.number=selectedType.number;
                    updateAsset.conditionType.description=selectedType.description;

                }else {
                    updateAsset.conditionType =new ConditionType();
                    updateAsset.conditionType.name =EtClass.getText().toString();
                    updateAsset.conditionType.id=selectedType.id;
                    updateAsset.conditionType.number=selectedType.number;
                    updateAsset.conditionType.description=selectedType.description;

                }

                // Applies the patched asset to the views and hands it to the host before the
                // server replies.
                setLocaly();
                callBackWithObject.FragmentReAppear(true, updateAsset);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }



    /**
     * Checks the class text, then the condition label, then the rating label, and stops at the
     * first empty one with its own alert; for example, a blank class field shows only "Class
     * missing.".
     */
    private boolean IsValidData() {
        if (EtClass.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Class missing.");

            return false;
        } else if(SpCondition.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(),"Error","Condition missing.");
            return false;
        }else if (SpRating.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(),"Error","Rating missing.");
            return false;
        }

    return true;
    }

    public void SetReAppear(CreateUserFragment.FragmentCallBackWithObject fragmentCallBackWithObject) {
        callBackWithObject=fragmentCallBackWithObject;
    }
    /**
     * Builds the baseline json1 from the current selections and the asset's fields. It has the
     * same shape as setSec, so a field added here must also be added there; otherwise the two
     * texts always differ and checkStateVar always reports a change.
     */
    void setFirst(){
        try {

            json1 = new JSONObject();
            JSONObject innerObjectClasses = new JSONObject();
            Map<String, Object> stringStringMap = new HashMap<>();

            stringStringMap.put("id", selectedOverAllClass.id);
            stringStringMap.put("name", selectedOverAllClass.name);
            innerObjectClasses = new JSONObject(stringStringMap);
            json1.put("conditionClass", innerObjectClasses);

            stringStringMap.clear();
            innerObjectClasses = new JSONObject();
            stringStringMap.put("id", selectedType.id);
            stringStringMap.put("name", selectedType.name);
            stringStringMap.put("number", selectedType.number);
            stringStringMap.put("description", selectedType.description);
            innerObjectClasses = new JSONObject(stringStringMap);
            json1.put("conditionType", innerObjectClasses);

            stringStringMap.clear();
            innerObjectClasses = new JSONObject();
            if (updateAsset.assetType != null){
                stringStringMap.put("id", updateAsset.assetType.id);
                stringStringMap.put("name", updateAsset.assetType.name);
            }
            innerObjectClasses = new JSONObject(stringStringMap);
            json1.put("assetType", innerObjectClasses);
            json1.put("hours", updateAsset.hours);
            json1.put("shortName", updateAsset.shortName);
            json1.put("longName", updateAsset.longName);
            json1.put("recordedMileage", updateAsset.recordedMileage);
            json1.put("description", updateAsset.description);

            stringStringMap.clear();



            // assetStatus is left out entirely when absent, unlike assetType, which is sent as an
            // empty object.
            if (updateAsset.assetStatus!= null) {
                innerObjectClasses = new JSONObject();
                stringStringMap.put("id", updateAsset.assetStatus.id);
                stringStringMap.put("name", updateAsset.assetStatus.name);
                innerObjectClasses = new JSONObject(stringStringMap);
                json1.put("assetStatus", innerObjectClasses);
            }





            if (updateAsset != null) {
                json1.put("id", updateAsset.id);
                json1.put("assignedToCollection", updateAsset.assignedToCollection);
                json1.put("recordedMileage", updateAsset.recordedMileage);
                json1.put("hours", updateAsset.hours);
                stringStringMap.clear();
                stringStringMap.put("id", selected.id);
                stringStringMap.put("name", "");
                innerObjectClasses = new JSONObject(stringStringMap);
                json1.put("collection", innerObjectClasses);
            }

            Log.d("SaveDataToServer: ", json1.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }
    /**
     * Rebuilds the setFirst payload into json2 from the state at the moment of the call, so that
     * checkStateVar can compare the two.
     */
    void setSec(){
        try {

            json2 = new JSONObject();
            JSONObject innerObjectClasses = new JSONObject();
            Map<String, Object> stringStringMap = new HashMap<>();

            stringStringMap.put("id", selectedOverAllClass.id);
            stringStringMap.put("name", selectedOverAllClass.name);
            innerObjectClasses = new JSONObject(stringStringMap);
            json2.put("conditionClass", innerObjectClasses);

            stringStringMap.clear();
            innerObjectClasses = new JSONObject();
            stringStringMap.put("id", selectedType.id);
            stringStringMap.put("name", selectedType.name);
            stringStringMap.put("number", selectedType.number);
            stringStringMap.put("description", selectedType.description);
            innerObjectClasses = new JSONObject(stringStringMap);
            json2.put("conditionType", innerObjectClasses);

            stringStringMap.clear();
            innerObjectClasses = new JSONObject();
            if (updateAsset.assetType != null){
                stringStringMap.put("id", updateAsset.assetType.id);
                stringStringMap.put("name", updateAsset.assetType.name);
            }
            innerObjectClasses = new JSONObject(stringStringMap);
            json2.put("assetType", innerObjectClasses);
            json2.put("hours", updateAsset.hours);
            json2.put("shortName", updateAsset.shortName);
            json2.put("longName", updateAsset.longName);
            json2.put("recordedMileage", updateAsset.recordedMileage);
            json2.put("description", updateAsset.description);

            stringStringMap.clear();



            if (updateAsset.assetStatus!= null) {
                innerObjectClasses = new JSONObject();
                stringStringMap.put("id", updateAsset.assetStatus.id);
                stringStringMap.put("name", updateAsset.assetStatus.name);
                innerObjectClasses = new JSONObject(stringStringMap);
                json2.put("assetStatus", innerObjectClasses);
            }





            if (updateAsset != null) {
                json2.put("id", updateAsset.id);
                json2.put("assignedToCollection", updateAsset.assignedToCollection);
                json2.put("recordedMileage", updateAsset.recordedMileage);
                json2.put("hours", updateAsset.hours);
                stringStringMap.clear();
                stringStringMap.put("id", selected.id);
                stringStringMap.put("name", "");
                innerObjectClasses = new JSONObject(stringStringMap);
                json2.put("collection", innerObjectClasses);
            }

            Log.d("SaveDataToServer: ", json2.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }




    }
    /**
     * Description field, filled from the chosen type's description or from the asset's stored
     * type.
     */
    EditText EtText;
    /**
     * Host entry point: true asks the user with the three-button prompt first, false saves at
     * once.
     */
    public void saveDataPre(boolean b) {
        callChoices(b);
    }
    private void callChoices(boolean b) {
        if(b){
            // The prompt's button presses come back to this fragment through onOkClicked,
            // onCancelClicked and onSaveClicked.
            CustomMessageThreeButtonAlertDialogue custAlert=CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?","Don't Save" ,"Cancel","Save", "#057DFF", "#057DFF", "#057DFF", this);
            custAlert.show(getFragmentManager(), "dialog");
        }else {
            SaveDataToServer();
        }


    }

    /**
     * Leaves without saving: closes the prompt and tells the host to go back.
     */
    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue customMessageThreeButtonAlertDialogue) {
        customMessageThreeButtonAlertDialogue.dismiss();
        callBacks.OnCallBack(true, "back");

    }

    /**
     * Reports unsaved changes by rebuilding json2 and comparing its text with the json1 snapshot,
     * and returns false if no snapshot exists yet. For example, choosing another class after the
     * lists load changes only the conditionClass object in json2, so the texts differ and the
     * method returns true. The annotation reflects Objects.equals needing API level 19.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean checkStateVar() {
        setSec();
        if (json1 == null)
            return false;

        return !Objects.equals(json1.toString(), json2.toString());
    }

    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue customMessageThreeButtonAlertDialogue) {
        // Stays on the screen: the prompt closes and backString is set to "backPressed".
        customMessageThreeButtonAlertDialogue.dismiss();
        CreateNewAssetForCollectionFragment.backString="backPressed";
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    /**
     * The save request is sent before the prompt closes; its outcome arrives later through the
     * request's own listener.
     */
    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue customMessageThreeButtonAlertDialogue) {
        SaveDataToServer();
        customMessageThreeButtonAlertDialogue.dismiss();


    }
    public void SetBackResponse(FragmentsCallBacks CallBacks) {
        callBacks = CallBacks;
    }

    /**
     * Handles the two lookup replies, told apart by apiActions. Each one must be a JSON object
     * holding a "success" array; without it, or on a parse error, the chain stops and the progress
     * dialog closes. Only the classes reply starts the types request, so the types always load
     * after the classes.
     */
    @Override
    public void onRequestSuccess(String response, APIActions.ApiActions apiActions) {

        if (apiActions==APIActions.ApiActions.getconditionclasses){
            Log.d("saved: ", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.d("onRequestSuccess: ", response);
                if (jsonObject.has("success")) {
                    JSONArray objects = jsonObject.getJSONArray("success");
                    Gson gson = new Gson();
                    // Both lists are cleared before refilling, so a repeated reply does not
                    // duplicate entries.
                    conditionClassList.clear();
                    listOverall.clear();
                    List<ConditionClass> conditionClasses = new ArrayList<>();
                    // Arrays.asList gives a fixed-size view, so its entries are copied into the
                    // field list.
                    conditionClasses = Arrays.asList(gson.fromJson(objects.toString(), ConditionClass[].class));
                    conditionClassList.addAll(conditionClasses);


                    for (ConditionClass cc : conditionClassList) {
                        listOverall.add(cc.name);
                    }
                    Log.d("onRequestSuccess: ", conditionClasses.toString());
                    SetConditionSpinner();
                    // The progress dialog stays up during this second request.
                    getNextCall();


                } else {
                    pd.dismiss();
                }
            } catch (JSONException e) {
                pd.dismiss();
                e.printStackTrace();
            }
        }else if (apiActions==APIActions.ApiActions.getconditiontypes){
            Log.d("saved: ", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.d("onRequestSuccess: ", response);
                if (jsonObject.has("success")) {
                    JSONArray objects = jsonObject.getJSONArray("success");
                    Gson gson = new Gson();
                    conditionTypes.clear();
                    listRating.clear();
                    // This local shadows the field, which is reached below through
                    // this.conditionTypes.
                    List<ConditionType> conditionTypes = new ArrayList<>();
                    conditionTypes = Arrays.asList(gson.fromJson(objects.toString(), ConditionType[].class));
                    this.conditionTypes.addAll(conditionTypes);
                    for (ConditionType cc : this.conditionTypes) {
                        listRating.add(cc.number+"");
                    }

                    Log.d("onRequestSuccess: ", conditionTypes.toString());
                    SetRatingSpinner();
                    // Both lists are loaded at this point, so the asset's stored values are
                    // applied and the baseline snapshot is taken.
                    setLocaly();
                    setFirst();
                    pd.dismiss();

                } else {
                    pd.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                pd.dismiss();

            }
        }

    }

    /**
     * Requests the condition types with the same token; the reply comes back to onRequestSuccess
     * tagged getconditiontypes.
     */
    private void getNextCall() {

        VollyAPICall vollyAPICall = new VollyAPICall(context, false, URL.baseurl + "conditionTypes", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY,""), Request.Method.GET, this, APIActions.ApiActions.getconditiontypes);

    }

    /**
     * A failed lookup closes the progress dialog and shows the server's message, and the request
     * is not retried.
     */
    @Override
    public void onRequestError(String error, APIActions.ApiActions apiActions) {
        Log.d("onRequestError: ", error);
        pd.dismiss();
        AlertUtils.ShowAlert(getFragmentManager(), "", error);

    }

    /**
     * True suppresses the success dialog for later saves.
     */
    public void setSaveFalse(boolean b) {
        savedDialogue=b;

    }
}
