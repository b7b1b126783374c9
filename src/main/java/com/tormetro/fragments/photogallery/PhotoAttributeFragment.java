/*
 * Edits the attributes of one photo in AssetImageGalleryFragment.PhotoList: description, location,
 * note, date taken, insurance tag, photo type, and component with sub-component. The list position
 * comes from the fragment arguments. onViewCreated fills the fields from that photo and starts a
 * chain of requests whose results all arrive in onRequestSuccess: photo types first, then the
 * project's components when a project was passed. When loading ends, setFirstObject snapshots the
 * fields into json1; the back button snapshots them again into json2 and asks to save only if the
 * two differ. Saving sends the fields to photos/<id>, replaces the list entry with the server's
 * reply, closes the fragment and reports through the FragmentsCallBacks. State is shared through
 * static fields: viewMain here, CreateNewAssetForCollectionFragment.backString, and
 * HomeActivity.isFromCollection.
 */
package com.tormetro.fragments.photogallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.custom_ui.customspinnerItemSelectionHandleer;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;
import com.tormetro.models.ComponentModel;
import com.tormetro.models.PhotoTypes;
import com.tormetro.models.Photos;
import com.tormetro.models.Project;
import com.tormetro.models.SubComponentModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.DateTimeUtils;
import com.tormetro.utils.NumberUtils;
import com.tormetro.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every Volley call here reports back through onRequestSuccess or onRequestError, with an
 * ApiActions tag naming which request finished; the dialog listener handles the three buttons of
 * the unsaved-changes prompt.
 */
@SuppressLint("ValidFragment")
public class PhotoAttributeFragment extends Fragment implements APIResponseListner, CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener {


    /**
     * Spinner positions index straight into these model lists, so each list must stay in the same
     * order as the string list given to its spinner's adapter.
     */
    List<PhotoTypes> photoTypesList=new ArrayList<>();
    /**
     * Holds at most one entry, written by SetupProject or SetupCollection and read back by
     * position in the project spinner's listener.
     */
    List<Project> projectList=new ArrayList<>();
    List<ComponentModel> componentList = new ArrayList<>();
    List<SubComponentModel> subComponentList = new ArrayList<>();




    /**
     * Assigned at the end of onViewCreated and cleared in onDestroyView only if it still holds
     * this fragment's own view.
     */
    @SuppressLint("StaticFieldLeak")
    private static View viewMain;
    /**
     * The view that had window focus when this view was created; it gets a back-key listener,
     * which onDestroyView removes.
     */
    private View focusedView;
    private PhotoTypes SelectedPhotoType;
    customspinner SpProject;
    customspinnerItemSelectionHandleer SpSubComponent;
    customspinnerItemSelectionHandleer SpPhotoType;
    customspinnerItemSelectionHandleer SpComponent;
    /**
     * Stays 0 until a photo is loaded from PhotoList; the back button only compares snapshots and
     * offers to save when this is above 0.
     */
    int SelectedPhotoId = 0;
    /**
     * Index into AssetImageGalleryFragment.PhotoList, and also into SelectedAsset.photos in the
     * photo-type listener; it is 0 when the arguments carry no "position".
     */
    int SelectedPosition = 0;
    RelativeLayout Sub_Commponent_Layout, Commponent_layout;

    EditText EtDescription, EtNote, EtLocationTaken, EtDateTaken;
    Button BtnMetaDataDisplayed;
    ImageView BtnSave, BtnBack;
    LinearLayout llBack;
    Switch switchInsurance;
    private Asset SelectedAsset;
    /**
     * Shown by getApiCall and dismissed when the load chain ends, either after the last response
     * or on any request error.
     */
    final ProgressDialog pd = ProgressDialog.newInstance();
    private FragmentsCallBacks CallBack;
    private Collection Selected_Collection;
    private Project SelectedProject;
    /**
     * Component names in componentList order. The sub-component list is cleared and rebuilt each
     * time a component is chosen.
     */
    List<String> ComponentListStr = new ArrayList<String>();
    List<String> SubComponentListStr = new ArrayList<String>();
    /**
     * Taken once when the fragment is built, so json1, json2 and the saved dateTaken all share one
     * time of day; that lets the two snapshots match when only the time would differ.
     */
    String Time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
    /**
     * The first onItemSelected each spinner fires comes from loading the stored values, not from
     * the user, so these flags let that first event be handled apart from later picks.
     */
    boolean IsFirst = true, IsFirstTimeComponent = true, IsFirstTimeSubComponent = true;
    /**
     * json1 is the state once loading finishes and json2 the state when back is pressed; they are
     * compared as strings to detect edits.
     */
    private JSONObject json1;
    private JSONObject json2;

    public PhotoAttributeFragment() {
    }

    private ComponentModel selectedComponent;
    private SubComponentModel subSelectedComponent;
    private Photos updateModel;
    /**
     * The spinner shows only the project's shortName, and position 0 maps back to the same project
     * in projectList.
     */
    private void SetupProject() {
        List<String> projectListStr=new ArrayList<>();
        projectList.clear();
        projectListStr.clear();
        projectList.add(SelectedProject);
        projectListStr.add(SelectedProject.shortName);;
        SpProject.SetAdapter(projectListStr);
    }

    /**
     * Used when arguments carry an asset but no project: the single spinner entry shows the
     * asset's shortName, while projectList receives SelectedProject.
     */
    private void SetupCollection() {
        List<String> projectListStr=new ArrayList<>();
        projectList.clear();
        projectListStr.clear();
        projectList.add(SelectedProject);
        projectListStr.add(SelectedAsset.shortName);;
        SpProject.SetAdapter(projectListStr);
    }

    private void SetupSubComponent() {
    }

    /**
     * Picks the index whose id equals the current photo's photoType id. For example, types [id 3,
     * id 7] with a photo type id of 7 give id=1, so the second entry is selected. With no match,
     * or no photoType on the photo, id stays -1 and the spinner keeps its default entry.
     */
    private void SetupPhotoType() {
        List<String> photoTypeListStr=new ArrayList<>();
        photoTypeListStr.clear();
        int id=-1;
        for (int i=0;i<photoTypesList.size();i++) {
            photoTypeListStr.add(photoTypesList.get(i).name);
            if (AssetImageGalleryFragment.PhotoList.get(SelectedPosition).photoType!=null && AssetImageGalleryFragment.PhotoList.get(SelectedPosition).photoType.id==photoTypesList.get(i).id) {
                id=i;
            }
        }
        SpPhotoType.SetAdapter(photoTypeListStr);

        if (id!=-1)
            SpPhotoType.spinner.setSelection(id);
    }


    /**
     * Matches the photo's parent component by name, ignoring case. The setSelection below fires
     * the component listener, which builds the sub-component spinner for that component.
     */
    private void SetupComponent() {
        int position=-1;
        for (int i=0;i<componentList.size();i++) {
            ComponentListStr.add(componentList.get(i).getName());
            if (updateModel!=null && updateModel.component!=null && componentList.get(i).getName().equalsIgnoreCase(updateModel.component.parent.getName()))
                position=i;
        }
        SpComponent.SetAdapter(ComponentListStr);
        if (position!=-1)
            SpComponent.spinner.setSelection(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_attribute, container, false);
    }

    @Override
    public void onDestroyView() {
        if (viewMain == getView())
            viewMain = null;
        if (focusedView != null)
            focusedView.setOnKeyListener(null);
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FindViewId(view);
        ClickListener();
        Bundle bundle = getArguments();
        if (bundle != null) {
            SelectedAsset = bundle.getParcelable("SelectedAsset");
            SelectedProject = (Project) bundle.getParcelable("SelectedProject");
            Selected_Collection = (Collection) bundle.getParcelable("Selected_Collection");
            int reqPosition = bundle.getInt("position");
            SelectedPosition = reqPosition;

        }

        if (SelectedProject != null) {
            SetupProject();
        } else {
            if (SelectedAsset != null) {
                SetupCollection();
            }
        }
        //@NOTE Use for set Photo Description and Photo Location
        if (AssetImageGalleryFragment.PhotoList != null) {
            // PhotoList.get throws if the passed position is outside the list.
            Photos currentPhotoModel = AssetImageGalleryFragment.PhotoList.get(SelectedPosition);
            updateModel = currentPhotoModel;
            EtDescription.setText(currentPhotoModel.description);
            EtLocationTaken.setText(currentPhotoModel.locationTaken);
            EtNote.setText(currentPhotoModel.note);
            // A null or zero dateTaken leaves the date field empty.
            if (currentPhotoModel.dateTaken != null && currentPhotoModel.dateTaken > 0) {
                EtDateTaken.setText(TimeUtils.getTime(currentPhotoModel.dateTaken));
            }
            // A null or empty tag leaves the switch as the layout set it; any non-empty tag other
            // than "INSURANCE" turns it off.
            if (currentPhotoModel.tag != null && currentPhotoModel.tag.length() > 0) {
                if (currentPhotoModel.tag.equals("INSURANCE")) {
                    switchInsurance.setChecked(true);
                } else {
                    switchInsurance.setChecked(false);
                }
            }

            // Seeds the component pair from the photo's stored component and its parent, so a save
            // sent without touching the spinners still carries the existing pair. This requires
            // component.parent to be non-null.
            if (currentPhotoModel.component != null) {
                subSelectedComponent = new SubComponentModel();
                subSelectedComponent.id = currentPhotoModel.component.id;
                subSelectedComponent.name = currentPhotoModel.component.name;

                selectedComponent = new ComponentModel();
                selectedComponent.id = currentPhotoModel.component.parent.id;
                selectedComponent.name = currentPhotoModel.component.parent.name;
            }
            SelectedPhotoId = currentPhotoModel.id;
        }
        getApiCall();
        // Coming from a collection, the component areas get the disabled background and show the
        // stored names through SetValue instead of through a preselected list entry.
        if (HomeActivity.isFromCollection) {
            Commponent_layout.setBackgroundResource(R.drawable.inner_edit_text_disable_bg);
            Sub_Commponent_Layout.setBackgroundResource(R.drawable.inner_edit_text_disable_bg);
            if (updateModel != null && updateModel.component != null) {
                SpComponent.SetValue(updateModel.component.parent.name);
                SpSubComponent.SetValue(updateModel.component.name);
            }
        } else {
            Commponent_layout.setBackgroundResource(R.drawable.inner_edit_text_bg);
            Sub_Commponent_Layout.setBackgroundResource(R.drawable.inner_edit_text_bg);
        }

        // Back key events are consumed here. Only the key release triggers BtnBack, and only while
        // backString is not "null"; BtnBack sets it to "null", so back presses are swallowed while
        // the save prompt is open.
        focusedView = ((Activity) view.getContext()).getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP && !CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {

                        CreateNewAssetForCollectionFragment.backString = "backPressed";
                        BtnBack.performClick();
                    }
                    return true;
                }
                return false;
            }
        });

        viewMain = view;
    }

    private void ClickListener() {
        BtnBack.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                UIModification.HideKeyboard((Activity) view.getContext());
                // Takes the current-state snapshot just before it is compared with json1.
                setSecondObject();
                // Marks the back flow as in progress; CloseFragment or the Cancel and Save dialog
                // buttons set it back to "backPressed".
                CreateNewAssetForCollectionFragment.backString = "null";
                // Ask to save only when the fields differ from the loaded state
                if (SelectedPhotoId > 0) {
                    // If loading never reached setFirstObject, json1 is null and the fragment
                    // closes without a prompt.
                    if (json1 != null && !Objects.equals(json1.toString(), json2.toString())) {

                        saveData(true);
                    } else
                        CloseFragment(false);
                } else
                    CloseFragment(false);
            }
        });

        SpProject.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpProject.SetValue();
                // The position indexes projectList, which holds the single entry put there by
                // SetupProject or SetupCollection.
                SelectedProject=projectList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        SpPhotoType.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The first event comes from SetupPhotoType's preselection. It records the type
                // and retakes the json1 snapshot, which now includes the photoType, only when the
                // asset's photo at SelectedPosition already has a type. This needs SelectedAsset
                // to be non-null.
                if (IsFirst) {
                    if (SelectedAsset.photos != null) {
                        if (SelectedAsset.photos.get(SelectedPosition).photoType != null) {
                            SpPhotoType.SetValue();
                            SelectedPhotoType = photoTypesList.get(position);
                            setFirstObject();
                        }
                    }
                    IsFirst = false;
                } else {
                    SpPhotoType.SetValue();
                    SelectedPhotoType = photoTypesList.get(position);


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        SpComponent.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The first event comes from SetupComponent's preselection and matches the stored
                // sub-component by name, ignoring case. Later user picks match it by id, so a
                // sub-component stays preselected only if it belongs to the newly chosen
                // component.
                if (IsFirstTimeComponent) {
                    if (updateModel != null && updateModel.component != null) {
                        selectedComponent = componentList.get(position);
                        SubComponentListStr.clear();
                        int id=-1;
                        for (int j = 0; j < selectedComponent.getSubComponents().size(); j++) {
                            SubComponentListStr.add(selectedComponent.getSubComponents().get(j).getName());

                            if (updateModel != null && updateModel.component != null && selectedComponent.getSubComponents().get(j).getName().equalsIgnoreCase(updateModel.component.getName()))
                                id = j;
                        }
                        // Replacing the adapter and setting the selection fires the sub-component
                        // listener, which then reads from the selectedComponent set above.
                        SpSubComponent.SetAdapter(SubComponentListStr);

                        if (id != -1) {
                            SpSubComponent.spinner.setSelection(id);
                        }
                        SpComponent.SetValue();

                    }
                    IsFirstTimeComponent = false;
                } else {
                    selectedComponent = componentList.get(position);
                    SubComponentListStr.clear();
                    int id=-1;
                    for (int j = 0; j < selectedComponent.getSubComponents().size(); j++) {
                        SubComponentListStr.add(selectedComponent.getSubComponents().get(j).getName());
                        if (updateModel != null && updateModel.component != null && selectedComponent.getSubComponents().get(j).getId() == updateModel.component.getId())
                            id = j;
                    }
                    SpSubComponent.SetAdapter(SubComponentListStr);

                    if (id != -1) {
                        SpSubComponent.spinner.setSelection(id);
                    }
                    SpComponent.SetValue();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        SpSubComponent.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // The position lines up with selectedComponent.getSubComponents(), because
                // SubComponentListStr was built from that list in the same order.
                if (IsFirstTimeSubComponent) {
                    if (updateModel != null && updateModel.component != null) {

                        SpSubComponent.SetValue();
                       subSelectedComponent=selectedComponent.getSubComponents().get(position);
                    }
                    IsFirstTimeSubComponent = false;
                } else {

                        SpSubComponent.SetValue();
                        subSelectedComponent=selectedComponent.getSubComponents().get(position);
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        EtDateTaken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text must stay in MM/dd/yyyy order, the pattern that SaveDataToServer,
                // setFirstObject and setSecondObject parse.
                TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection() {
                    @Override
                    public void OnDateSelection(int year, int month, int date) {
                        EtDateTaken.setText(NumberUtils.GetTwoDigits(month) + "/" + NumberUtils.GetTwoDigits(date) + "/" + year);
                    }
                });
            }
        });
        BtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIModification.HideKeyboard((Activity) view.getContext());
                // Validation runs inside SaveDataToServer; the fragment closes only when the save
                // response arrives.
                SaveDataToServer();
            }
        });
    }

    /**
     * Besides binding the views, this makes a tap on ll_back hide the keyboard and gives the three
     * text fields the same back-key handling as the focused view.
     */
    private void FindViewId(View view) {
        SpProject = view.findViewById(R.id.SpProject);
        SpComponent = view.findViewById(R.id.SpComponent);
        SpSubComponent = view.findViewById(R.id.SpSubComponent);
        SpPhotoType = view.findViewById(R.id.SpPhotoType);
        EtDescription = view.findViewById(R.id.EtDescription);
        EtNote = view.findViewById(R.id.EtNote);
        EtDateTaken = view.findViewById(R.id.EtDateTaken);
        EtLocationTaken = view.findViewById(R.id.EtLocationTaken);
        BtnMetaDataDisplayed = view.findViewById(R.id.BtnMetaDataDisplay);
        BtnBack = view.findViewById(R.id.back_btn);
        BtnSave = view.findViewById(R.id.BtnSave);
        Sub_Commponent_Layout = view.findViewById(R.id.sub_commponent_relative_layout);
        Commponent_layout = view.findViewById(R.id.commponent_relative_layout);
        switchInsurance = view.findViewById(R.id.switch_insurance);
        llBack = view.findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIModification.HideKeyboard((Activity) view.getContext());
            }
        });
        setNulltokeyListener(EtDescription, EtNote, EtLocationTaken);
    }

    /**
     * The transaction uses commitAllowingStateLoss, so removal does not throw after the activity
     * has saved its state. b=true reports "PhotoAttribute" to the callback, meaning the photo was
     * saved; b=false reports an empty tag. The callback runs even when the activity is gone.
     */
    private void CloseFragment(boolean b) {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        if (getActivity() != null) {
            UIModification.HideKeyboard(getActivity());
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
            ft.remove(this);
            ft.commitAllowingStateLoss();
        }
        if (b) {
            if (CallBack != null)
                CallBack.OnCallBack(true, "PhotoAttribute");
        } else {

            if (CallBack != null)
                CallBack.OnCallBack(false, "");
        }

    }

    /**
     * First request of the load chain; its result is handled under getPhotoType. The stored
     * authorization key is sent, or "" when none is stored.
     */
    public void getApiCall() {
        pd.show(getFragmentManager(), "pd");
        String apiStr = URL.baseurl + "photoTypes";
        new VollyAPICall(getActivity(), false, apiStr, null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, PhotoAttributeFragment.this, APIActions.ApiActions.getPhotoType);

    }

    /**
     * Only the photo type is required; all other fields may be blank.
     */
    public boolean IsValid() {
        if (SpPhotoType.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "", "Photo Type Missing");
            return false;
        }
        return true;
    }

    /**
     * The photo id goes both in the body and in the URL. The tag key is included only when the
     * switch is on, and the component only when both the component and the sub-component are set.
     * SelectedPhotoType is set only by the photo-type listener. The reply is handled under
     * getPhotoAttribute.
     */
    public void SaveDataToServer() {
        if (IsValid()) {
            try {

                JSONObject photoObject = new JSONObject();
                photoObject.put("id", SelectedPhotoId);
                // The field holds MM/dd/yyyy and the server gets ISO form. For example
                // "03/07/2021" with Time "10:15:30" becomes "2021-03-07T10:15:30.756Z". Time is in
                // 24-hour form, "HH".
                String DateTime = DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtDateTaken.getText().toString()) + "T" + Time + ".756Z";

                photoObject.put("dateTaken", DateTime);
                photoObject.put("description", EtDescription.getText().toString().trim());
                photoObject.put("locationTaken", EtLocationTaken.getText().toString().trim());
                photoObject.put("note", EtNote.getText().toString().trim());
                photoObject.put("photoMetaData", "");
                if (switchInsurance.isChecked())
                    photoObject.put("tag", "INSURANCE");
                // Throws a NullPointerException, not a JSONException, if no photo type was ever
                // selected.
                photoObject.put("photoType", new JSONObject().put("id", SelectedPhotoType.id).put("name", SelectedPhotoType.name));
                if (subSelectedComponent != null && selectedComponent != null) {
                    photoObject.put("component", new JSONObject().put("id", subSelectedComponent.id)
                            .put("name", subSelectedComponent.name)
                            .put("parent", new JSONObject().put("id", selectedComponent.id)
                                    .put("name", selectedComponent.name)));

                }


                String apiStr = URL.baseurl + "photos/" + SelectedPhotoId;
                Log.d("onClick: ", photoObject.toString());
                new VollyAPICall(getActivity(), true, apiStr, photoObject, staticObjects.GetToken(), 2, PhotoAttributeFragment.this, APIActions.ApiActions.getPhotoAttribute);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every back key event on these fields is consumed. The keyboard is hidden, and the back
     * button is clicked unless backString is "null", which marks the save prompt as open.
     */
    void setNulltokeyListener(EditText... editTexts) {
        for (EditText ed : editTexts) {
            ed.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        UIModification.HideKeyboard(getActivity());
                        if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {

                            CreateNewAssetForCollectionFragment.backString = "backPressed";
                            BtnBack.performClick();
                        }
                        return true;
                    } else
                        return false;
                }
            });
        }
    }

    /**
     * Dispatches on the request tag. Photo types lead on to components when a project is known,
     * and each branch ends the load by snapshotting json1; a save reply replaces the photo and
     * closes the fragment.
     */
    @Override
    public void onRequestSuccess(String responce, APIActions.ApiActions actions) {
        if(actions== APIActions.ApiActions.getComponent){
            try {
                JSONObject jsonObject = new JSONObject(responce);
                List<ComponentModel> importedList = new ArrayList<>();
                // The list is cleared before refilling, so a repeated response does not duplicate
                // entries.
                componentList.clear();
                JSONArray jsonArray = jsonObject.getJSONArray("success");
                Gson gson = new Gson();
                // Gson maps each element of the "success" array onto a model by field name.
                ComponentModel[] itemList = gson.fromJson(jsonArray.toString(), ComponentModel[].class);
                importedList = Arrays.asList(itemList);
                componentList.addAll(importedList);
                // The snapshot is taken after the component spinner is filled and preselected, so
                // json1 includes the loaded component pair.
                SetupComponent();
                setFirstObject();
            } catch (JSONException e) {
                e.printStackTrace();
                pd.dismiss();
            }
            pd.dismiss();
        }

        else if (actions == APIActions.ApiActions.getPhotoType) {
            try {
                JSONObject jsonObject = new JSONObject(responce);
                List<PhotoTypes> importedList = new ArrayList<>();
                importedList.clear();
                JSONArray jsonArray = jsonObject.getJSONArray("success");
                Gson gson = new Gson();
                PhotoTypes[] itemList = gson.fromJson(jsonArray.toString(), PhotoTypes[].class);
                importedList = Arrays.asList(itemList);
                // Appended without clearing, unlike componentList.
                photoTypesList.addAll(importedList);
                SetupPhotoType();
                Log.d("onRequestSuccess: ",importedList.toString());

            } catch (JSONException e) {
                e.printStackTrace();
                pd.dismiss();
            }
            // Without a project there is no component request, so loading ends here and json1 is
            // taken at once.
            if (SelectedProject != null) {
                String apiStr = URL.baseurl + "projects/" + SelectedProject.id + "/components";

                new VollyAPICall(getActivity(), false,
                        apiStr, null,
                        Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""),
                        0, PhotoAttributeFragment.this, APIActions.ApiActions.getComponent);


            } else {
                pd.dismiss();
               setFirstObject();
            }

        } else if (actions == APIActions.ApiActions.getPhotoAttribute) {
            Log.d("onRequestError: ", responce);
            // The server's reply is parsed as the new Photos entry. Its photoType name is
            // overwritten with the spinner text, so the gallery shows the chosen name, and the
            // entry at SelectedPosition is replaced before closing with b=true.
            Photos currentPhotoModel = AssetImageGalleryFragment.PhotoList.get(SelectedPosition);
            Photos updated = new Gson().fromJson(responce, Photos.class);
            updated.photoType.name = SpPhotoType.GetSelectedValue();

            Log.d("onRequestSuccess: ", updated.toString());

            AssetImageGalleryFragment.PhotoList.set(SelectedPosition, updated);
            CloseFragment(true);


        }
    }

    @Override
    public void onRequestError(String error, APIActions.ApiActions actions) {
        Log.d("onRequestError: ", error);
        AlertUtils.ShowAlert(getFragmentManager(), "Error", error);
        pd.dismiss();
    }

    /**
     * Holds the same fields as the save body, but the component pair is stored as spinner display
     * text. It is used only for comparison, so it must put the same keys in the same order as
     * setSecondObject.
     */
    void setFirstObject() {
        try {
            json1 = new JSONObject();
            json1.put("id", SelectedPhotoId);
            String DateTime = DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtDateTaken.getText().toString()) + "T" + Time + ".756Z";

            json1.put("dateTaken", DateTime);
            json1.put("description", EtDescription.getText().toString().trim());
            json1.put("locationTaken", EtLocationTaken.getText().toString().trim());
            json1.put("note", EtNote.getText().toString().trim());
            json1.put("photoMetaData", "");
            if (switchInsurance.isChecked())
                json1.put("tag", "INSURANCE");
            if (SelectedPhotoType != null)
                json1.put("photoType", new JSONObject().put("id", SelectedPhotoType.id).put("name", SelectedPhotoType.name));
            if (subSelectedComponent != null && selectedComponent != null) {
                json1.put("component", SpComponent.GetSelectedValue());
                json1.put("subComponent", SpSubComponent.GetSelectedValue());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built exactly like setFirstObject from the current fields; any field added to one snapshot
     * must be added to the other, or edits to it will not be detected.
     */
    void setSecondObject() {
        try {
            json2 = new JSONObject();
            json2.put("id", SelectedPhotoId);
            String DateTime = DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtDateTaken.getText().toString()) + "T" + Time + ".756Z";

            json2.put("dateTaken", DateTime);
            json2.put("description", EtDescription.getText().toString().trim());
            json2.put("locationTaken", EtLocationTaken.getText().toString().trim());
            json2.put("note", EtNote.getText().toString().trim());
            json2.put("photoMetaData", "");
            if (switchInsurance.isChecked())
                json2.put("tag", "INSURANCE");
            if (SelectedPhotoType != null)
                json2.put("photoType", new JSONObject().put("id", SelectedPhotoType.id).put("name", SelectedPhotoType.name));
            if (subSelectedComponent != null && selectedComponent != null) {
                json2.put("component", SpComponent.GetSelectedValue());
                json2.put("subComponent", SpSubComponent.GetSelectedValue());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * true shows the unsaved-changes prompt; false saves directly without asking.
     */
    public void saveData(boolean value) {
        if (value) {
            final CustomMessageThreeButtonAlertDialogue dialogFragment = CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?"
                    , "Don't Save", "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF", PhotoAttributeFragment.this);
            dialogFragment.show(getFragmentManager(), "dialog");
        } else {
            SaveDataToServer();
        }
    }

    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        CloseFragment(false);
    }

    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";
    }

    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        BtnSave.performClick();
    }

    /**
     * Must be set before the fragment closes for results to be reported; with no callback set,
     * closing notifies no one.
     */
    public void SetCallBack(FragmentsCallBacks fragmentsCallBacks) {
        this.CallBack = fragmentsCallBacks;
    }
}
