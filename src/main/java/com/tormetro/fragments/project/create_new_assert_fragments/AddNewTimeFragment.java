/*
 * Runs a form that creates a project time entry or, with a positive timeId, edits the entry in
 * updateModel. onViewCreated binds views and listeners, prefills edit values and snapshots the
 * form into json1. It then sends two GET requests whose responses fill the component and assignee
 * spinners, and first-selection flags in the spinner listeners retake that snapshot once loaded
 * models replace prefilled ones. Save, Start and Stop validate and send a POST or PUT body built
 * from the fields, while Back compares json1 with a fresh json2 and prompts only on a difference.
 * GoBack clears shared HomeActivity state, removes the fragment and notifies callbacks.
 */
package com.tormetro.fragments.project.create_new_assert_fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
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

import com.android.volley.Request;
import com.dpizarro.uipicker.library.picker.PickerUI;
import com.github.pwittchen.prefser.library.rx2.Prefser;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.custom_ui.customspinnerItemSelectionHandleer;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.custome_dialog.CustomMessageTwoButtonAlertDialog;
import com.tormetro.data_structure.APIActions.ApiActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.models.ComponentModel;
import com.tormetro.models.SubComponentModel;
import com.tormetro.models.TimeModel;
import com.tormetro.models.UserModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.VollyStringAPICAll;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.DateTimeUtils;
import com.tormetro.utils.NumberUtils;
import com.tormetro.utils.TimeUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment.backString;
import static com.tormetro.static_functions.staticObjects.AUTHORIZATION_KEY;
import static com.tormetro.static_functions.staticObjects.USER_NAME_KEY;
import static com.tormetro.static_functions.staticObjects.firstName;

/**
 * Acts as listener for its own one-, two- and three-button dialogs, so the prompts made in
 * callChoices call back into the on...Clicked methods below. ValidFragment is suppressed because
 * state arrives through non-default constructors instead of arguments, and fields set that way are
 * not restored when the system recreates a fragment through the empty constructor.
 */
@SuppressLint("ValidFragment")
public class AddNewTimeFragment extends Fragment implements CustomMessageAlertDialog.OnDialogFragmentClickListener, CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener, CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener {
    /**
     * Assignee picker whose labels come from UserListStr; a position in it indexes UserList,
     * because both lists are filled in one loop in the same order.
     */
    customspinner SpAssignedTo;
    /**
     * A SpComponent position indexes ComponentList, and a SpSubComponent position indexes the
     * subcomponent list of selectedComponent as rebuilt by the SpComponent listener.
     */
    customspinnerItemSelectionHandleer SpComponent, SpSubComponent;
    /**
     * Components of the project with their subcomponents, parsed from the components response; the
     * selection listeners read from it by position.
     */
    List<ComponentModel> ComponentList = new ArrayList<>();
    /**
     * Names appended in ComponentList order, so a spinner position picks the matching model.
     */
    List<String> ComponentListStr = new ArrayList<>();
    /**
     * Names of the current component's subcomponents, cleared and refilled on each component
     * selection.
     */
    List<String> SubComponentListStr = new ArrayList<>();
    /**
     * Users from the secondaryUsers response sorted by last name, followed by the user stored
     * under "user" in Prefser when there is one.
     */
    List<UserModel> UserList = new ArrayList<>();
    /**
     * Display labels built index by index from UserList.
     */
    List<String> UserListStr = new ArrayList<>();
    ImageView BtnSave;
    ImageView Back_btn;

    /**
     * The start and stop fields belong to the update_fields group, which is made visible only in
     * edit mode; the start, stop and hours texts feed setHoursValue.
     */
    EditText EtDayWork, EtStopTime, EtStartTime, EtHours, EtDescription;

    /**
     * Delete, Start and Stop are made visible only when timeId is positive; Picker_Save_Btn hides
     * the Picker panel.
     */
    Button Picker_Save_Btn, btnDelete, btnStart, btnStop;
    LinearLayout updateField;
    RelativeLayout Picker, relativeMain;
    /**
     * Set through the SetReAppear overloads; GoBack calls whichever are non-null with the
     * completion flag.
     */
    private CreateUserFragment.FragmentCallBack fragmentCallBack;
    private CreateUserFragment.FragmentCallBackWithName fragmentCall;
    private PickerUI mPickerUI;
    String prjName;
    private List<String> options = new ArrayList<>();
    /**
     * Current component and subcomponent, written into the "component" object of snapshots and
     * request bodies; that object is built only when subSelectedComponent is non-null, and
     * selectedComponent must then be set too.
     */
    ComponentModel selectedComponent;
    SubComponentModel subSelectedComponent;
    /**
     * json1 is the baseline snapshot from setFirstObj and json2 the current one from setSecObj;
     * Back_btn compares their text to decide whether to prompt.
     */
    JSONObject json1, json2;
    /**
     * Logged-in user read from Prefser in the users response; SaveDataToServer compares the
     * assignee with it by id and username.
     */
    UserModel userModel;

    /**
     * Stays true until the assignee spinner reports its first selection, which retakes the json1
     * baseline so the automatic pick after loading is not seen as an edit.
     */
    private boolean IsFirstTimeAssigned = true;
    private View focusedView;

    /**
     * Time of day taken once when the fragment object is built; every date string in snapshots and
     * bodies uses it as the time part, so json1 and json2 differ only where the fields differ. A
     * day field shaped MM/dd/yyyy becomes yyyy-MM-dd, then "T", this HH:mm:ss value and ".756Z".
     */
    String Time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");

    /**
     * First-event flags for the component and subcomponent spinners: in edit mode the first event
     * adopts the loaded models and retakes the baseline, and later events are treated as user
     * choices.
     */
    boolean IsFirstTime = true, IsFirstTimeSubComponent = true;
    /**
     * Current assignee: in edit mode first updateModel.assignedTo, which may be null, then the
     * UserList entry at each assignee selection.
     */
    UserModel userSelected;
    /**
     * projectId goes into every request URL; a positive timeId selects edit mode with PUT to the
     * entry's own URL, and zero selects create mode with POST.
     */
    int projectId;
    int timeId;
    /**
     * Entry being edited; onViewCreated dereferences it without a null check whenever timeId is
     * positive, so the edit constructor must receive a non-null model.
     */
    TimeModel updateModel;

    /**
     * With this constructor projectId and timeId stay 0, so the form runs in create mode against
     * project 0.
     */
    public AddNewTimeFragment() {
    }

    /**
     * Edit mode when timeId is positive: the views are prefilled from updateModel and saving sends
     * PUT to projects/{projectId}/times/{timeId}.
     */
    public AddNewTimeFragment(int projectId, int timeId, TimeModel updateModel) {
        this.projectId = projectId;
        this.timeId = timeId;
        this.updateModel = updateModel;
    }

    /**
     * Create mode: with timeId 0, FindIds leaves Delete, Start, Stop and the time fields as the
     * layout sets them, and SaveDataToServer posts to projects/{projectId}/times.
     */
    public AddNewTimeFragment(int projectId, String name) {
        this.projectId = projectId;
        timeId = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching; the container adds the view itself.
        View view = inflater.inflate(R.layout.add_new_time_fragment,
                container, false);

        // The root gets no click or touch listener and is not clickable, so it does not claim taps
        // on empty areas; hiding the keyboard on background taps is done by relative_main in
        // FindIds.
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        view.setClickable(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be found before listeners are attached and before the edit prefill writes
        // into them, so this order is required.
        FindIds(view);
        ClickListener();
        // Edit mode prefills every field from updateModel before the first snapshot, so opening an
        // unchanged entry and pressing Back does not prompt.
        if(timeId > 0){
            // The assignee label falls back to the stored user name when the entry has no assignee
            // or the assignee has no first name.
            if(updateModel.assignedTo != null && updateModel.assignedTo.firstName != null){
                SpAssignedTo.SetValue(updateModel.assignedTo.firstName);
            }
            else{
                SpAssignedTo.SetValue(Prefs.getString(USER_NAME_KEY, ""));
            }
            userSelected = updateModel.assignedTo;
            // dateWorked, startTime and stopTime are strings of epoch milliseconds; Long.parseLong
            // throws NumberFormatException on a non-numeric value, which would end this method.
            EtDayWork.setText(TimeUtils.getTime(Long.parseLong(updateModel.dateWorked)));
            EtHours.setText(updateModel.hoursWorked+"");
            EtDescription.setText(updateModel.activity);
            // Copies of the parent component and the component are built here so setFirstObj can
            // include a "component" object before the components request returns; the spinner
            // listeners later swap in the loaded models.
            SpComponent.SetValue(updateModel.component.parent.getName());
            selectedComponent = new ComponentModel();
            selectedComponent.setId(updateModel.component.parent.getId());
            selectedComponent.setDescription(updateModel.component.parent.getDescription());
            selectedComponent.setName(updateModel.component.parent.getName());
            selectedComponent.setCost(updateModel.component.parent.getCost());
            SpSubComponent.SetValue(updateModel.component.getName());
            subSelectedComponent = new SubComponentModel();
            subSelectedComponent.setId(updateModel.component.getId());
            subSelectedComponent.setDescription(updateModel.component.getDescription());
            subSelectedComponent.setName(updateModel.component.getName());
            subSelectedComponent.setCost(updateModel.component.getCost());

            // Start and stop are shown only when present; each millisecond value passes through
            // localToGMT and gmttoLocalDate before getCurrentTime formats it.
            if (updateModel.startTime != null && updateModel.startTime.length() > 0) {
                Date date = new Date();
                date.setTime(Long.parseLong(updateModel.startTime));
                EtStartTime.setText(TimeUtils.getCurrentTime(TimeUtils.gmttoLocalDate(TimeUtils.localToGMT(Long.parseLong(updateModel.startTime))).getTime()));
            }
            if (updateModel.stopTime != null && updateModel.stopTime.length() > 0) {
                Date date = new Date();
                date.setTime(Long.parseLong(updateModel.stopTime));
                EtStopTime.setText(TimeUtils.getCurrentTime(TimeUtils.gmttoLocalDate(TimeUtils.localToGMT(Long.parseLong(updateModel.stopTime))).getTime()));
            }

        }
        // Baseline taken after prefill and before any request, so it reflects the entry as loaded;
        // the spinner listeners may retake it once the lists arrive.
        setFirstObj();
        // Both requests start without waiting for each other; their responses may arrive in either
        // order, and each one fills only its own spinner.
        getApi();

        // The cast throws ClassCastException if the view's context is not an Activity, for example
        // a wrapped context.
        Activity activity = (Activity) view.getContext();
        // Consumes only back on the focused view. Back triggers the back button unless backString
        // is "null". Back_btn sets that value, and it stays until GoBack or the dialog's Cancel
        // resets it, so repeat presses do nothing while a prompt is pending.
        focusedView = activity.getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!backString.equalsIgnoreCase("null")) {
                        backString = "backPressed";
                        Back_btn.performClick();
                    }
                    // always return true, so that back button won't work
                    return true;
                }
                // Non-back keys are not consumed, as in the per-field listener in
                // setNulltokeyListener, which also returns false.
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The focused view belongs to the activity window and can outlive this fragment's views;
        // clearing its listener stops later back presses from clicking Back_btn of a destroyed
        // view and drops the listener's reference to the fragment.
        if (focusedView != null) {
            focusedView.setOnKeyListener(null);
            focusedView = null;
        }
        super.onDestroyView();
    }

    private void getApi() {

        // Components of the project, fetched with the stored authorization value.
        new VollyAPICall(getActivity(), true,
                URL.baseurl + "projects/" + projectId + "/components", null,
                Prefs.getString(AUTHORIZATION_KEY, ""), Request.Method.GET, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, ApiActions purpose) {
                Log.d("OnRes: ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A response without "success" leaves the lists untouched and shows nothing.
                    if (jsonObject.has("success")) {
                        ComponentList.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("success");
                        Gson gson = new Gson();
                        List<ComponentModel> temp = new ArrayList<>();
                        // Gson maps each array element to a ComponentModel; element i of the JSON
                        // array and of temp describe the same component, so the loop attaches each
                        // element's "subComponents" array by index. getJSONArray throws if an
                        // element lacks that key, and the catch then leaves ComponentList empty
                        // and the spinner unfilled.
                        temp = Arrays.asList(gson.fromJson(jsonArray.toString(), ComponentModel[].class));
                        List<SubComponentModel> sub;
                        JSONArray componentArray;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            componentArray = jsonArray.getJSONObject(i).getJSONArray("subComponents");
                            sub = Arrays.asList(gson.fromJson(componentArray.toString(), SubComponentModel[].class));
                            temp.get(i).setSubComponents(sub);
                        }
                        ComponentList.addAll(temp);
                        // Preselection keeps the last component whose name equals the edited
                        // entry's parent name, or 0 without a match; names [A, B, A] with parent A
                        // give 2.
                        int positionserlected = 0;
                        for (int i = 0; i < ComponentList.size(); i++) {
                            ComponentListStr.add(ComponentList.get(i).getName());
                            if (updateModel != null) {
                                if (ComponentList.get(i).getName().equals(updateModel.component.parent.getName())) {
                                    positionserlected = i;
                                }
                            }
                        }
                        // Once the spinner shows the list it reports a selection through
                        // onItemSelected, which the SpComponent listener treats as its first event
                        // and uses to build the subcomponent list.
                        SpComponent.SetAdapter(ComponentListStr);
                        if(updateModel != null){
                            SpComponent.spinner.setSelection(positionserlected);
                        }
                        Log.d("comList: ", ComponentList.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String error, ApiActions purpose) {
                // A failure only shows the error text; the spinner stays empty, and IsValidData
                // then blocks saving for want of a component.
                Log.d("OnErrr: ", error);
                AlertUtils.ShowAlert(getFragmentManager(), "", error);
            }
        });

        // Users the entry can be assigned to; a successful response replaces UserList and
        // UserListStr.
        new VollyAPICall(getActivity(), true,
                URL.baseurl + "secondaryUsers", null,
                Prefs.getString(AUTHORIZATION_KEY, ""), Request.Method.GET, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, ApiActions purpose) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("success")) {
                        // Both lists are cleared so a repeated response does not duplicate labels
                        // or shift positions between them.
                        UserList.clear();
                        UserListStr.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("success");
                        Gson gson = new Gson();
                        List<UserModel> temp = new ArrayList<>();
                        temp = Arrays.asList(gson.fromJson(jsonArray.toString(), UserModel[].class));
                        UserList.addAll(temp);

                        // Sorts by last name ignoring case, with a missing last name treated as
                        // empty; last names [null, "smith", "Adams"] order as null, "Adams",
                        // "smith".
                        Collections.sort(UserList, new Comparator<UserModel>() {
                            @Override
                            public int compare(UserModel s1, UserModel s2) {
                                String l1 = s1.lastName == null ? "" : s1.lastName;
                                String l2 = s2.lastName == null ? "" : s2.lastName;
                                return l1.compareToIgnoreCase(l2);
                            }
                        });

                        // Both branches do the same thing: the stored "user" is appended whether
                        // or not the server returned users. If nothing is stored under "user",
                        // Prefser returns the given default, null, and nothing is appended.
                        if (UserList.size() == 0) {
                            Prefser prefser = new Prefser(getContext());
                            userModel = (UserModel) prefser.get("user", UserModel.class, null);
                            if (userModel != null) UserList.add(userModel);
                        } else {
                            Prefser prefser = new Prefser(getContext());
                            userModel = (UserModel) prefser.get("user", UserModel.class, null);
                            if (userModel != null) UserList.add(userModel);
                        }


                        // Label choice per user: nickname and last name, else first and last name,
                        // else last name alone, else the username.
                        int positionserlected = 0;
                        for (int i = 0; i < UserList.size(); i++) {
                            if (UserList.get(i).nickname != null && UserList.get(i).nickname.length() > 0) {
                                UserListStr.add("" + UserList.get(i).nickname + " " + UserList.get(i).lastName);
                            } else if (UserList.get(i).firstName != null && UserList.get(i).firstName.length() > 0) {
                                UserListStr.add(UserList.get(i).firstName + " " + UserList.get(i).lastName);
                            } else if (UserList.get(i).lastName != null && UserList.get(i).lastName.length() > 0) {
                                UserListStr.add("" + UserList.get(i).lastName);
                            } else {
                                UserListStr.add("" + UserList.get(i).username);
                            }
                            // In edit mode with an assignee, preselect the last user whose first
                            // name equals the assignee's; otherwise the last user whose first name
                            // equals the stored firstName preference. Without a match the position
                            // stays 0.
                            if (updateModel != null) {
                                if (userSelected != null) {
                                    if (UserList.get(i).firstName != null && UserList.get(i).firstName.equals(userSelected.firstName)) {
                                        positionserlected = i;
                                    }
                                } else if (UserList != null) {
                                    if (UserList.size() > 0) {
                                        for (int j = 0; j < UserList.size(); j++) {
                                            if (Prefs.getString(firstName, "").equals(UserList.get(j).firstName)) {
                                                positionserlected = j;
                                            }
                                        }
                                    }
                                }

                            } else {
                                if (UserList != null) {
                                    if (UserList.size() > 0) {
                                        for (int j = 0; j < UserList.size(); j++) {
                                            if (UserList.get(j).firstName != null)
                                                if (UserList.get(j).firstName.equals(Prefs.getString(firstName, ""))) {
                                                    positionserlected = j;
                                                }
                                        }
                                    }
                                }

                            }
                        }
                        // A single label forces position 0; otherwise the computed match is used.
                        // The resulting selection event reaches the SpAssignedTo listener, whose
                        // first event retakes the baseline.
                        if(UserListStr.size() == 1){
                            SpAssignedTo.SetAdapter(UserListStr);
                            SpAssignedTo.spinner.setSelection(0);
                        }else{
                            SpAssignedTo.SetAdapter(UserListStr);
                            SpAssignedTo.spinner.setSelection(positionserlected);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String error, ApiActions purpose) {
                Log.d("onRequestError: ", error);
                AlertUtils.ShowAlert(getFragmentManager(), "", error);
            }
        });
    }

    /**
     * Wires the three spinners, the buttons, the day picker and Back_btn; it runs before getApi,
     * so the listeners are in place when the loaded lists set the first selections.
     */
    private void ClickListener() {

        SpComponent.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first component event comes from loading the list. In edit mode it swaps the
                // prefilled copy for the loaded component, rebuilds the subcomponent labels,
                // retakes the baseline and preselects the entry's subcomponent; in create mode it
                // only clears the flag.
                if (IsFirstTime) {
                    if (timeId > 0) {
                        selectedComponent = ComponentList.get(position);
                        SubComponentListStr.clear();
                        // Preselect the last subcomponent whose name equals the edited entry's
                        // component name, or 0 without a match.
                        int positionserlected = 0;
                        for (int i = 0; i < selectedComponent.getSubComponents().size(); i++) {
                            SubComponentListStr.add(selectedComponent.getSubComponents().get(i).getName());
                            if (updateModel != null) {
                                if (selectedComponent.getSubComponents().get(i).getName().equals(updateModel.component.getName())) {
                                    positionserlected = i;
                                }
                            }
                        }
                        SpComponent.SetValue();
                        SpSubComponent.SetAdapter(SubComponentListStr);
                        // The baseline is retaken with the loaded selectedComponent;
                        // subSelectedComponent stays the copy built in onViewCreated until the
                        // subcomponent spinner reports.
                        setFirstObj();
                        if(updateModel != null){
                            SpSubComponent.spinner.setSelection(positionserlected);
                        }

                        // With a label showing, the next subcomponent event counts as a user
                        // choice; with an empty list the flag stays true, so the first event after
                        // a later fill is treated as the loading one.
                        if (SpSubComponent.GetSelectedValue().length() > 0) {
                            IsFirstTimeSubComponent = false;
                        } else {
                            IsFirstTimeSubComponent = true;
                        }

                    }
                    IsFirstTime = false;
                } else {
                    // Later component selections rebuild the subcomponent list;
                    // subSelectedComponent is not touched here and changes only when the
                    // subcomponent spinner reports its own selection.
                    selectedComponent = ComponentList.get(position);
                    SubComponentListStr.clear();
                    int positionserlected = 0;
                    for (int i = 0; i < selectedComponent.getSubComponents().size(); i++) {
                        SubComponentListStr.add(selectedComponent.getSubComponents().get(i).getName());
                        if (updateModel != null) {
                            if (selectedComponent.getSubComponents().get(i).getName().equals(updateModel.component.getName())) {
                                positionserlected = i;
                            }
                        }
                    }
                    SpComponent.SetValue();
                    SpSubComponent.SetAdapter(SubComponentListStr);
                    if(updateModel != null){
                        SpSubComponent.spinner.setSelection(positionserlected);
                    }
                    if (SpSubComponent.GetSelectedValue().length() > 0) {
                        IsFirstTimeSubComponent = false;
                    } else {
                        IsFirstTimeSubComponent = true;
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        SpSubComponent.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first subcomponent event in edit mode adopts the loaded subcomponent and
                // retakes the baseline, so leaving the prefilled copy is not seen as an edit; in
                // create mode it only clears the flag.
                if (IsFirstTimeSubComponent) {
                    if (timeId > 0) {
                        SpSubComponent.SetValue();
                        // position indexes the selected component's own list, the one
                        // SubComponentListStr was built from.
                        subSelectedComponent = selectedComponent.getSubComponents().get(position);

                        setFirstObj();
                    }
                    IsFirstTimeSubComponent = false;
                } else {
                    SpSubComponent.SetValue();
                    subSelectedComponent = selectedComponent.getSubComponents().get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        SpAssignedTo.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first assignee event, from loading the users, is adopted and retakes the
                // baseline in both modes; later events only change userSelected.
                if (IsFirstTimeAssigned) {
                    SpAssignedTo.SetValue();

                    userSelected = UserList.get(position);

                    IsFirstTimeAssigned = false;
                    setFirstObj();
                } else {
                    SpAssignedTo.SetValue();
                    userSelected = UserList.get(position);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        BtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // json2 is refreshed before validating; SaveDataToServer checks the form again,
                // but after a failure here it is never reached, so only one alert shows.
                UIModification.HideKeyboard((Activity) v.getContext());
                setSecObj();
                if (IsValidData()) {
                    SaveDataToServer();
                }

            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start needs a valid form, then overwrites any start time with the current time
                // and saves at once; the stop time is left as it was.
                if (IsValidData()) {
                    EtStartTime.setText(TimeUtils.getCurrentTime(TimeUtils.getCurrentTimeInLong()));
                    SaveDataToServer();
                }


            }
        });
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop requires a start time; it stamps the current time, recomputes hours and
                // saves. setHoursValue writes only when the hours field already has text, and an
                // empty hours field makes IsValidData reject the save.
                if (EtStartTime.getText().toString().length() > 0) {
                    EtStopTime.setText(TimeUtils.getCurrentTime(TimeUtils.getCurrentTimeInLong()));
                    setHoursValue();
                    SaveDataToServer();
                } else {
                    AlertUtils.ShowAlert(getFragmentManager(), "Error", "please Start Time first.");
                }

            }
        });

        EtDayWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked date is written as two-digit month and day with slashes, the
                // MM/dd/yyyy shape that SaveDataToServer and the snapshots parse.
                TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection() {
                    @Override
                    public void OnDateSelection(int year, int month, int dayOfMonth) {
                        EtDayWork.setText(NumberUtils.GetTwoDigits(month) + "/" +
                                NumberUtils.GetTwoDigits(dayOfMonth) + "/" + year);
                    }
                });

            }
        });

        // Both branches behave the same: unsaved changes open the three-button prompt, otherwise
        // the form closes with complete = false. backString is set to "null" so that hardware back
        // presses are ignored until GoBack, Cancel or Save resets it.
        Back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onClick(View v) {
                UIModification.HideKeyboard((Activity) v.getContext());
                setSecObj();
                backString = "null";
                if (timeId > 0) {

                    // The texts match only when both snapshots were built by the same code from
                    // the same field values, since setFirstObj and setSecObj put the same keys in
                    // the same order; a key added to one builder alone makes every Back press
                    // prompt.
                    if (!Objects.equals(json1.toString(), json2.toString())) {
                        callChoices(true);
                    } else {
                        GoBack(false);
                    }
                } else {
                    if (!Objects.equals(json1.toString(), json2.toString())) {
                        callChoices(true);
                    } else {
                        GoBack(false);
                    }
                }
            }
        });

        Picker_Save_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the picker panel; no picker value is read here.
                Picker.setVisibility(View.GONE);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion always goes through the confirmation dialog.
                delete();
            }
        });
    }

    /**
     * Recomputes hours from the start and stop texts, only when the hours field is non-empty. The
     * minute difference over 60 is rounded by the ###.## pattern: 95 minutes give 1.58333 and then
     * "1.58", 120 give "2", shown as 2.0 after parseDouble. US symbols keep a dot as separator,
     * which Double.parseDouble needs; a comma-decimal locale would yield "1,58" and a
     * NumberFormatException.
     */
    private void setHoursValue() {
        if (EtHours.getText().toString().length() > 0) {

            DecimalFormat decimalFormat = new DecimalFormat("###.##", new DecimalFormatSymbols(Locale.US));

            Calendar startTime = DateTimeUtils.GetStartStopTimeCalObj(EtStartTime.getText().toString());
            Calendar stopTime = DateTimeUtils.GetStartStopTimeCalObj(EtStopTime.getText().toString());

            double hoursSpent = Double.parseDouble(decimalFormat.format((DateTimeUtils.minutesDiff(startTime.getTime(), stopTime.getTime())) / 60.0));
            EtHours.setText(hoursSpent + "");
        }
    }

    private void delete() {
        // onCancelClicked, not onOkClicked, is the callback that sends the DELETE, while
        // onOkClicked only dismisses.
        CustomMessageTwoButtonAlertDialog dialog = CustomMessageTwoButtonAlertDialog.newInstance("",
                "Are you sure you want to delete this time? This action CANNOT be undone.",
                "Go Back",
                "Delete",
                "#057DFF",
                "#FF0400",
                new CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener() {
                    @Override
                    public void onOkClicked(CustomMessageTwoButtonAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialog) {
                        // DELETE on the entry's URL; success closes the form with complete = true,
                        // failure shows the error and keeps the form. The dialog is dismissed
                        // right after the call is made, before any response.
                        new VollyStringAPICAll(getActivity(), true,
                                URL.baseurl + "projects/" + projectId + "/times/" + timeId,
                                Prefs.getString(AUTHORIZATION_KEY, ""),
                                null, Request.Method.DELETE, new APIResponseListner() {
                            @Override
                            public void onRequestSuccess(String response, ApiActions purpose) {
                                GoBack(true);
                            }

                            @Override
                            public void onRequestError(String error, ApiActions purpose) {
                                Log.d("MYTAG", "Failure");
                                AlertUtils.ShowAlert(getFragmentManager(), "", error);
                            }
                        });
                        dialog.dismiss();
                    }
                });
        dialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Builds the body from the fields and sends it: PUT to projects/{projectId}/times/{timeId} in
     * edit mode, POST to projects/{projectId}/times in create mode. Validation runs here as well,
     * so callers such as Stop and callChoices(false) that skip it are still checked.
     */
    private void SaveDataToServer() {
        if (IsValidData()) {
            try {
                JSONObject jsonObject = new JSONObject();
                int Method = Request.Method.POST;
                if (timeId > 0) {
                    jsonObject.put("id", timeId);
                    // Start and stop are sent only when their fields have text, converted by
                    // GetStartStopTime.
                    if (EtStartTime.getText().toString().length() > 0) {
                        jsonObject.put("startTime", DateTimeUtils.GetStartStopTime(EtStartTime.getText().toString()));
                    }
                    if (EtStopTime.getText().toString().length() > 0) {
                        jsonObject.put("stopTime", DateTimeUtils.GetStartStopTime(EtStopTime.getText().toString()));

                    }
                    // When a stop time exists and TimeCompare reports true for the pair, start is
                    // put again and stopTime is put with null; org.json's put removes the key for
                    // a null value, so the body then carries no stopTime.
                    if (EtStopTime.getText().toString().length() > 0 &&
                            DateTimeUtils.TimeCompare(EtStartTime.getText().toString(), EtStopTime.getText().toString())) {
                        jsonObject.put("startTime", DateTimeUtils.GetStartStopTime(EtStartTime.getText().toString()));
                        jsonObject.put("stopTime", null);
                    }

                    Method = Request.Method.PUT;
                }
                // billable is always true, and hoursWorked goes as the field's text, not as a
                // number.
                jsonObject.put("activity", EtDescription.getText().toString());
                jsonObject.put("billable", true);
                jsonObject.put("hoursWorked", EtHours.getText().toString());
                // dateWorked and modifiedDate both come from the day field: MM/dd/yyyy is
                // reformatted to yyyy-MM-dd and joined with "T", the fixed Time and ".756Z".
                jsonObject.put("dateWorked", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtDayWork.getText().toString()) + "T" + Time + ".756Z");
                jsonObject.put("modifiedDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtDayWork.getText().toString()) + "T" + Time + ".756Z");
                // One map is reused: it first holds the component, and the JSONObject made from it
                // copies its entries, so clearing it for the assignee does not empty the component
                // object.
                HashMap map = new HashMap();
                HashMap parentMap = new HashMap();
                HashMap userMap = new HashMap();

                // The component, with its parent nested under "parent", is sent only when a
                // subcomponent is chosen.
                if (subSelectedComponent != null) {
                    map.put("id", subSelectedComponent.getId());
                    map.put("cost", subSelectedComponent.getCost());
                    map.put("description", subSelectedComponent.getDescription());
                    map.put("name", subSelectedComponent.getName());
                    parentMap.put("id", selectedComponent.getId());
                    parentMap.put("cost", selectedComponent.getCost());
                    parentMap.put("description", selectedComponent.getDescription());
                    parentMap.put("name", selectedComponent.getName());
                    map.put("parent", new JSONObject(parentMap));
                    jsonObject.put("component", new JSONObject(map));
                }

                map.clear();
                // The assignee goes as a full user object. birthDate, when present, is epoch
                // milliseconds formatted by TimeUtils.getTime with DEFAULT_DATE_FORMAT and read
                // back with the MM/dd/yyyy pattern; a missing one is sent as an empty string.
                // userType is always "FREE" in the body, while the snapshots copy the user's own
                // value.
                if (userSelected != null) {
                    map.put("id", userSelected.id);
                    map.put("address1", userSelected.address1);
                    map.put("billRate", userSelected.billRate);
                    if (userSelected.birthDate != null) {
                        map.put("birthDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", TimeUtils.getTime(Long.parseLong(userSelected.birthDate), TimeUtils.DEFAULT_DATE_FORMAT)) + "T" + Time + ".756Z");
                    } else {
                        map.put("birthDate", "");
                    }
                    map.put("city", userSelected.city);
                    map.put("costRate", userSelected.costRate);
                    map.put("country", userSelected.country);
                    map.put("email", userSelected.email);
                    map.put("firstName", userSelected.firstName);
                    map.put("lastName", userSelected.lastName);
                    map.put("nickname", userSelected.nickname);
                    map.put("middleName", userSelected.middleName);
                    map.put("notificationFrequency", userSelected.notificationFrequency);
                    map.put("phoneHome", userSelected.phoneHome);
                    map.put("phoneMobile", userSelected.phoneMobile);
                    map.put("prefix", userSelected.prefix);
                    map.put("state", userSelected.state);
                    map.put("suffix", userSelected.suffix);
                    map.put("userType", "FREE");
                    map.put("zip", userSelected.zip);

                    // The photo is nested with tag "MODEL" only when the user has one; the
                    // snapshots leave it out.
                    if (userSelected.photo != null) {
                        userMap.put("id", userSelected.photo.id);
                        userMap.put("description", userSelected.photo.description);
                        userMap.put("note", userSelected.photo.note);
                        userMap.put("dateTaken", userSelected.photo.dateTaken);
                        userMap.put("locationTaken", userSelected.photo.locationTaken);
                        userMap.put("photoMetadata", userSelected.photo.photoMetadata);
                        userMap.put("tag", "MODEL");
                        map.put("photo", new JSONObject(userMap));
                    }

                    // only send the assignee when it differs from the logged-in user
                    if (userModel != null) {
                        if (!userModel.id.equals(userSelected.id) || !userModel.username.equals(userSelected.username)) {
                            jsonObject.put("assignedTo", new JSONObject(map));
                        }
                    } else {
                        // With no stored user to compare against, the assignee is always included.
                        jsonObject.put("assignedTo", new JSONObject(map));
                    }


                }

                Log.d("SaveDataToServer: ", jsonObject.toString());
                // Both branches close the form with complete = true on success and keep it open
                // with an alert on failure; only the URL differs, and Method already holds PUT or
                // POST.
                if (timeId > 0) {
                    new VollyAPICall(getActivity(), true,
                            URL.baseurl + "projects/" + projectId + "/times/" + timeId, jsonObject,
                            Prefs.getString(AUTHORIZATION_KEY, ""), Method, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String response, ApiActions purpose) {
                            Log.d("saved: ", response);
                            GoBack(true);
                        }

                        @Override
                        public void onRequestError(String error, ApiActions purpose) {
                            Log.d("onRequestError: ", error);
                            AlertUtils.ShowAlert(getFragmentManager(), "", error);
                        }
                    });
                } else {
                    new VollyAPICall(getActivity(), true,
                            URL.baseurl + "projects/" + projectId + "/times", jsonObject,
                            Prefs.getString(AUTHORIZATION_KEY, ""), Method, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String response, ApiActions purpose) {
                            Log.d("saved: ", response);
                            GoBack(true);
                        }

                        @Override
                        public void onRequestError(String error, ApiActions purpose) {
                            Log.d("onRequestError: ", error);
                            AlertUtils.ShowAlert(getFragmentManager(), "", error);
                        }
                    });
                }


            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Checks run in this order and stop at the first failure, which gets its own alert; a form
     * missing both hours and description shows only the hours alert. Start and stop times are not
     * checked.
     */
    private boolean IsValidData() {
        if (SpAssignedTo.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Assign to  missing.");
            return false;
        }
        if (EtDayWork.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Day worked  missing.");
            return false;
        }

        if (EtHours.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Hours  missing.");
            return false;
        }

        if (EtDescription.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Activity description  missing.");
            return false;
        }

        if (SpComponent.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Component  missing.");
            return false;
        }

        if (SpSubComponent.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Sub-component  missing.");
            return false;
        }

        return true;
    }

    /**
     * Binds the views and applies the mode-dependent setup; must run before ClickListener, which
     * attaches listeners to these views.
     */
    private void FindIds(View view) {
        SpAssignedTo = view.findViewById(R.id.SpAssignedTo);
        SpComponent = view.findViewById(R.id.SpComponent);
        SpSubComponent = view.findViewById(R.id.SpSubComponent);

        BtnSave = view.findViewById(R.id.BtnSave);
        Back_btn = view.findViewById(R.id.back_btn);

        EtDayWork = view.findViewById(R.id.EtDayWork);
        EtHours = view.findViewById(R.id.EtHours);
        EtDescription = view.findViewById(R.id.EtDescription);

        Picker_Save_Btn = view.findViewById(R.id.picker_save_btn);
        mPickerUI = view.findViewById(R.id.picker_ui_view);
        Picker = view.findViewById(R.id.picker);

        // The day defaults to today in MM/dd/yyyy; the edit prefill in onViewCreated replaces it
        // afterwards.
        EtDayWork.setText(DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy"));
        btnDelete = view.findViewById(R.id.BtnDelete);
        btnStart = view.findViewById(R.id.BtnStart);
        btnStop = view.findViewById(R.id.BtnStop);
        updateField = view.findViewById(R.id.update_fields);
        EtStartTime = view.findViewById(R.id.et_start_time);
        EtStopTime = view.findViewById(R.id.et_end_time);
        // Edit mode shows Delete, Start, Stop and the start and stop fields; create mode leaves
        // them as the layout sets them.
        if (timeId > 0) {
            btnDelete.setVisibility(View.VISIBLE);
            btnStart.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.VISIBLE);
            updateField.setVisibility(View.VISIBLE);
        }

        relativeMain = view.findViewById(R.id.relative_main);


        // Taps on the background hide the soft keyboard.
        relativeMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIModification.HideKeyboard((Activity) view.getContext());
            }
        });
        // Hardware back in the hours and description fields is routed through Back_btn by these
        // listeners.
        setNulltokeyListener(EtHours, EtDescription);

    }

    /**
     * Attaches the same key listener to each given field: back hides the keyboard, then goes
     * through Back_btn under the backString gate like the window listener set in onViewCreated;
     * other keys return false so typing still works.
     */
    void setNulltokeyListener(EditText... editTexts) {
        for (EditText editText :
                editTexts) {
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        UIModification.HideKeyboard(getActivity());
                        if (!backString.equalsIgnoreCase("null")) {
                            backString = "backPressed";
                            Back_btn.performClick();
                        }
                        // always return true, so that back button won't work
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The one-button alert only needs dismissing; nothing else follows.
     */
    @Override
    public void onOkClicked(CustomMessageAlertDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Registers a callback that GoBack tells whether the form closed after a server change.
     */
    public void SetReAppear(CreateUserFragment.FragmentCallBack fragmentCallBack) {
        this.fragmentCallBack = fragmentCallBack;
    }

    /**
     * Registers a callback that GoBack calls with the completion flag and the name "time".
     */
    public void SetReAppear(CreateUserFragment.FragmentCallBackWithName fragmentCall) {
        this.fragmentCall = fragmentCall;
    }

    /**
     * With true, asks about unsaved changes through the three-button prompt, whose answers arrive
     * in onOkClicked, onCancelClicked and onSaveClicked; with false it saves directly.
     */
    public void callChoices(boolean isFinishing) {

        if (isFinishing) {
            CustomMessageThreeButtonAlertDialogue dialog =
                    CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                            "Don't Save", "Cancel", "Save",
                            "#057DFF", "#057DFF", "#057DFF", this);
            dialog.show(getFragmentManager(), "dialog");
        } else {
            SaveDataToServer();
        }
    }


    /**
     * Closes the form: backString is reset so hardware back works again, shared HomeActivity
     * selection state is cleared, the fragment is removed and the callbacks learn whether a server
     * change happened, true after save or delete and false after discarding.
     */
    private void GoBack(boolean complete) {
        backString = "backPressed";
        // A time item opened from HomeActivity has its stored project, row and model cleared;
        // otherwise only a set top-button id is reset to -1.
        if(HomeActivity.project_time_item_click == 1){
        HomeActivity.project_time_item_click = -1;
        HomeActivity.project_time_item_click_isShown = false;
        HomeActivity.project_time_item_click_projectId = -1;
        HomeActivity.project_task_item_click_rowID = -1;
        HomeActivity.project_task_item_click_TimeModel = null;
        }
        else
        if (HomeActivity.project_assets_project_right_top_button_id != -1) {
            HomeActivity.project_assets_project_right_top_button_id = -1;
        }


        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
        ft.remove(this);
        // commitAllowingStateLoss lets the removal go through even when it runs from a network
        // callback after the activity has saved its state, where commit would throw
        // IllegalStateException.
        ft.commitAllowingStateLoss();

        if (fragmentCallBack != null) {
            fragmentCallBack.FragmentReAppear(complete);
        }
        if (fragmentCall != null) {
            fragmentCall.FragmentReAppear(complete, "time");
        }
        // The keyboard is hidden only while the fragment is still attached.
        if(getActivity() != null){
            UIModification.HideKeyboard(getActivity());
        }
    }

    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        // This answer discards the edits and closes without saving.
        dialog.dismiss();
        GoBack(false);
    }

    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        // Stays on the form and reopens the backString gate so the next hardware back press is
        // handled again.
        dialog.dismiss();
        backString = "backPressed";
    }

    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        // Reopens the gate and runs the normal Save path, which validates; a failing check leaves
        // the form open with its alert.
        dialog.dismiss();
        backString = "backPressed";
        BtnSave.performClick();
    }

    // Snapshot of the initial form state, compared with setSecObj() to detect unsaved changes
    void setFirstObj() {
        // Builds json1 with the same keys, order and formats as setSecObj, so the two texts differ
        // only where the form differs.
        try {
            json1 = new JSONObject();
            // Start and stop enter the snapshot only in edit mode and only when their fields have
            // text.
            if (timeId > 0) {
                json1.put("id", timeId);
                if (EtStartTime.getText().toString().length() > 0) {
                    json1.put("startTime", DateTimeUtils.GetDateTimeWithFormat("hh:mm a", "yyyy-MM-dd", EtStartTime.getText().toString()) + "T" + Time + ".756Z");
                }
                if (EtStopTime.getText().toString().length() > 0) {
                    json1.put("stopTime", DateTimeUtils.GetDateTimeWithFormat("hh:mm a", "yyyy-MM-dd", EtStopTime.getText().toString()) + "T" + Time + ".756Z");
                }
            }
            json1.put("activity", EtDescription.getText().toString());
            json1.put("billable", true);
            json1.put("hoursWorked", EtHours.getText().toString());
            json1.put("dateWorked", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtDayWork.getText().toString()) + "T" + Time + ".756Z");
            json1.put("modifiedDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtDayWork.getText().toString()) + "T" + Time + ".756Z");
            // Same component and assignee layout as the request body, except that userType comes
            // from the user model and no photo is added; these differences do not matter because
            // only the two snapshots are compared with each other.
            HashMap map = new HashMap();
            HashMap parentMap = new HashMap();


            if (subSelectedComponent != null) {
                map.put("id", subSelectedComponent.getId());
                map.put("cost", subSelectedComponent.getCost());
                map.put("description", subSelectedComponent.getDescription());
                map.put("name", subSelectedComponent.getName());
                parentMap.put("id", selectedComponent.getId());
                parentMap.put("cost", selectedComponent.getCost());
                parentMap.put("description", selectedComponent.getDescription());
                parentMap.put("name", selectedComponent.getName());
                map.put("parent", new JSONObject(parentMap));
                json1.put("component", new JSONObject(map));
            }

            map.clear();
            if (userSelected != null) {
                map.put("id", userSelected.id);
                map.put("address1", userSelected.address1);
                map.put("billRate", userSelected.billRate);
                if (userSelected.birthDate != null) {
                    map.put("birthDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", TimeUtils.getTime(Long.parseLong(userSelected.birthDate), TimeUtils.DEFAULT_DATE_FORMAT)) + "T" + Time + ".756Z");
                } else {
                    map.put("birthDate", "");
                }
                map.put("city", userSelected.city);
                map.put("costRate", userSelected.costRate);
                map.put("country", userSelected.country);
                map.put("email", userSelected.email);
                map.put("firstName", userSelected.firstName);
                map.put("lastName", userSelected.lastName);
                map.put("nickname", userSelected.nickname);
                map.put("middleName", userSelected.middleName);
                map.put("notificationFrequency", userSelected.notificationFrequency);
                map.put("phoneHome", userSelected.phoneHome);
                map.put("phoneMobile", userSelected.phoneMobile);
                map.put("prefix", userSelected.prefix);
                map.put("state", userSelected.state);
                map.put("suffix", userSelected.suffix);
                map.put("userType", userSelected.userType);
                map.put("zip", userSelected.zip);

                // The assignee is always part of the snapshot when one is set, unlike the request
                // body, which may omit it.
                json1.put("assignedTo", new JSONObject(map));


            }


        } catch (JSONException e) {
            Log.e("setFirstObj: ", e.getLocalizedMessage());

        }

    }

    void setSecObj() {
        // Mirrors setFirstObj key by key; a change to either builder must be made in both, or
        // every Back press will see a difference and prompt.
        try {
            json2 = new JSONObject();
            if (timeId > 0) {
                json2.put("id", timeId);
                if (EtStartTime.getText().toString().length() > 0) {
                    json2.put("startTime", DateTimeUtils.GetDateTimeWithFormat("hh:mm a", "yyyy-MM-dd", EtStartTime.getText().toString()) + "T" + Time + ".756Z");
                }
                if (EtStopTime.getText().toString().length() > 0) {
                    json2.put("stopTime", DateTimeUtils.GetDateTimeWithFormat("hh:mm a", "yyyy-MM-dd", EtStopTime.getText().toString()) + "T" + Time + ".756Z");
                }
            }
            json2.put("activity", EtDescription.getText().toString());
            json2.put("billable", true);
            json2.put("hoursWorked", EtHours.getText().toString());
            json2.put("dateWorked", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtDayWork.getText().toString()) + "T" + Time + ".756Z");
            json2.put("modifiedDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtDayWork.getText().toString()) + "T" + Time + ".756Z");
            HashMap map = new HashMap();
            HashMap parentMap = new HashMap();


            if (subSelectedComponent != null) {
                map.put("id", subSelectedComponent.getId());
                map.put("cost", subSelectedComponent.getCost());
                map.put("description", subSelectedComponent.getDescription());
                map.put("name", subSelectedComponent.getName());
                parentMap.put("id", selectedComponent.getId());
                parentMap.put("cost", selectedComponent.getCost());
                parentMap.put("description", selectedComponent.getDescription());
                parentMap.put("name", selectedComponent.getName());
                map.put("parent", new JSONObject(parentMap));
                json2.put("component", new JSONObject(map));
            }

            map.clear();
            if (userSelected != null) {
                map.put("id", userSelected.id);
                map.put("address1", userSelected.address1);
                map.put("billRate", userSelected.billRate);
                if (userSelected.birthDate != null) {
                    map.put("birthDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", TimeUtils.getTime(Long.parseLong(userSelected.birthDate), TimeUtils.DEFAULT_DATE_FORMAT)) + "T" + Time + ".756Z");
                } else {
                    map.put("birthDate", "");
                }
                map.put("city", userSelected.city);
                map.put("costRate", userSelected.costRate);
                map.put("country", userSelected.country);
                map.put("email", userSelected.email);
                map.put("firstName", userSelected.firstName);
                map.put("lastName", userSelected.lastName);
                map.put("nickname", userSelected.nickname);
                map.put("middleName", userSelected.middleName);
                map.put("notificationFrequency", userSelected.notificationFrequency);
                map.put("phoneHome", userSelected.phoneHome);
                map.put("phoneMobile", userSelected.phoneMobile);
                map.put("prefix", userSelected.prefix);
                map.put("state", userSelected.state);
                map.put("suffix", userSelected.suffix);
                map.put("userType", userSelected.userType);
                map.put("zip", userSelected.zip);

                json2.put("assignedTo", new JSONObject(map));


            }


        } catch (JSONException e) {
            Log.e("setFirstObj: ", e.getLocalizedMessage());

        }
    }

    /**
     * Two-button variant of the save prompt: onOkClicked saves through BtnSave and onCancelClicked
     * closes without saving.
     */
    public void callChoices() {
        CustomMessageTwoButtonAlertDialog dialog =
                CustomMessageTwoButtonAlertDialog.newInstance("", "Would you like to save changes?",
                        "Save", "Go Back",
                        "#057DFF", "#057DFF", this);
        dialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onOkClicked(CustomMessageTwoButtonAlertDialog dialog) {
        // Saving goes through BtnSave, so the snapshot refresh and validation happen as on a
        // normal tap.
        dialog.dismiss();
        BtnSave.performClick();
    }

    @Override
    public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialog) {
        // Closes with complete = false; nothing is sent.
        dialog.dismiss();
        GoBack(false);
    }
}
