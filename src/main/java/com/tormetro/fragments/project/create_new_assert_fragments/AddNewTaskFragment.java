/*
 * Presents a form for creating a task in a project or editing an existing one, and sends it to the
 * server. On view creation it pre-fills fields from the given task and snapshots the form. It then
 * issues three requests whose responses fill the vendor, component and assigned-user spinners, and
 * the component spinner in turn refills the subcomponent spinner. Spinner listeners copy choices
 * into selection fields, which the save path turns into a POST body for a new task or a PUT body
 * when a task id is set. Leaving compares a fresh snapshot with the stored one to decide whether
 * to prompt; each exit removes the fragment, resets static navigation state in HomeActivity and
 * notifies the registered callbacks. The static backString in CreateNewAssetForCollectionFragment
 * gates how the hardware back key is handled.
 */
package com.tormetro.fragments.project.create_new_assert_fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.dpizarro.uipicker.library.picker.PickerUI;
import com.github.pwittchen.prefser.library.rx2.Prefser;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custom_ui.customspinnerItemSelectionHandleer;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.custome_dialog.CustomMessageTwoButtonAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.models.ComponentModel;
import com.tormetro.models.SubComponentModel;
import com.tormetro.models.TaskModel;
import com.tormetro.models.UserModel;
import com.tormetro.models.VendorModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.VollyStringAPICAll;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its project id, task id, project name and task through constructors instead of an
 * arguments Bundle, which is why the ValidFragment lint check is suppressed. The fragment is also
 * the listener for its own one-, two- and three-button dialogs, so the onOkClicked,
 * onCancelClicked and onSaveClicked overloads below decide what those prompts do.
 */
@SuppressLint("ValidFragment")
public class AddNewTaskFragment extends Fragment implements CustomMessageAlertDialog.OnDialogFragmentClickListener, CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener, CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener {
    ImageView Back_btn, BtnSave;

    /**
     * Server id of the owning project, placed in the components, task create, task update and task
     * delete URLs.
     */
    int projectId;
    /**
     * Zero in create mode and the task's id in edit mode. Any value above zero shows the delete
     * button, adds "id" to the snapshots and the body, and switches the save to a PUT on the
     * task's own URL.
     */
    int taskId;
    customspinnerItemSelectionHandleer SpOutsourceTo, SpComponent, SpSubComponent, SpAssignedTo;
    EditText EtShortName, EtEndDate, EtDescription, EtTimeToComplete, EtStartDate;
    RelativeLayout Picker;
    Button Picker_Save_Btn;
    RelativeLayout UserTypeContainer;
    private RelativeLayout relativeMain;
    private PickerUI mPickerUI;
    private List<String> options = new ArrayList<>();
    Button BtnDelete;
    /**
     * One-shot flag: in edit mode the first user-driven component change after the initial
     * selection takes a new json1 snapshot, and later changes do not.
     */
    boolean ShouldSetFirstData = true;
    List<String> UserType = new ArrayList<>();
    /**
     * Current choices read by SaveDataToServer and the snapshot methods; each is set from the list
     * behind its spinner at the index the spinner reports.
     */
    ComponentModel selectedComponent;
    SubComponentModel subSelectedComponent;
    UserModel userSelected;
    /**
     * Each flag marks that its spinner has not yet reported a selection. The first report, raised
     * when the spinner is first filled or positioned, is handled as the initial selection rather
     * than a user choice.
     */
    boolean IsFirstTime = true, IsFirstAssignedTo = true, IsFirstOutSourced = true, IsFirstTimeSubComponent = true;
    VendorModel vendorSelected;
    TaskModel tempModel = new TaskModel();
    /**
     * Current user read from stored preferences once the user list arrives; SaveDataToServer
     * leaves out assignedTo when the selected user matches it by id and username.
     */
    UserModel userModel = null;
    // Snapshots of the form, compared on back to detect unsaved changes
    JSONObject json1, json2;
    /**
     * Task being edited, or null in create mode; when set, its values pre-fill the form and decide
     * which spinner entries are selected first.
     */
    TaskModel taskModel = null;
    /**
     * Time of day captured once when the fragment object is built and appended to every date sent
     * or snapshotted, so json1 and json2 differ on a date only when the date text changed. For
     * example, with a captured time of 14:05:09 a start date becomes yyyy-MM-dd followed by
     * T14:05:09.756Z.
     */
    String prjName, Time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
    /**
     * Backing lists kept in the same order as their spinners' entries, so a spinner position
     * indexes the matching model directly.
     */
    List<VendorModel> VendorList = new ArrayList<>();
    List<ComponentModel> ComponentList = new ArrayList<>();
    List<UserModel> UserList = new ArrayList<>();
    /**
     * Counterpart of ShouldSetFirstData for the subcomponent spinner: the first user-driven
     * subcomponent change in edit mode re-takes json1.
     */
    private boolean ShouldSetFirstDataSubComponent = true;
    /**
     * View that receives the back-key listener installed in onViewCreated, held so onDestroyView
     * can remove it.
     */
    View focused;

    /**
     * Edit-mode constructor; taskModel supplies the values shown in the form and taskId selects
     * the update path.
     */
    public AddNewTaskFragment(int id, int taskId, String prjName, TaskModel taskModel) {
        projectId = id;
        this.taskId = taskId;
        this.prjName = prjName;
        this.taskModel = taskModel;
    }

    /**
     * Create-mode constructor: taskId is zero and taskModel stays null, so the form starts empty
     * apart from the project name and saving posts a new task.
     */
    public AddNewTaskFragment(int id, String prjName) {
        projectId = id;
        this.prjName = prjName;
        taskId = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Calling setOnClickListener with null marks the view clickable, so setClickable(false)
        // follows to undo that; the root is returned with no click or touch handler.
        View view = inflater.inflate(R.layout.add_new_task_fragment, container, false);
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        view.setClickable(false);
        return view;
    }

    /**
     * Starts three independent GET requests (method 0 is Volley's Request.Method.GET) for vendors,
     * the project's components and secondary users. Each response fills its own spinner, and they
     * can arrive in any order. The request objects are not used after construction, and a failure
     * shows the server's response text in an alert.
     */
    private void getDetailForTaskApi() {

        // Vendor response: the "success" array is parsed into VendorList and the names go to the
        // outsource spinner. In edit mode the last vendor whose name equals the task's
        // outsourcedTo name gives the position; with no match position stays 0, so the first
        // vendor is selected.
        VollyAPICall api2 = new VollyAPICall(getActivity(), true, URL.baseurl + "vendors", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String Response, APIActions.ApiActions action_id) {
                Log.d("user: ", Response);
                try {
                    JSONObject object = new JSONObject(Response);

                    if (object.has("success")) {
                        // Clearing first makes a repeated response replace the list instead of
                        // appending to it.
                        VendorList.clear();
                        JSONArray jsonArray = object.getJSONArray("success");
                        Gson gson = new Gson();
                        List<VendorModel> list = new ArrayList<>();
                        // Arrays.asList returns a fixed-size view over the parsed array, so its
                        // items are copied into VendorList, which must stay clearable.
                        list = Arrays.asList(gson.fromJson(jsonArray.toString(), VendorModel[].class));
                        VendorList.addAll(list);
                        List<String> list2 = new ArrayList<>();
                        int position = 0;
                        for (int i = 0; i < VendorList.size(); i++) {
                            list2.add(VendorList.get(i).name);
                            if (taskModel != null) {

                                if (taskModel.getOutsourcedTo() != null) {
                                    if (taskModel.getOutsourcedTo().name != null) {
                                        if (VendorList.get(i).name.equals(taskModel.getOutsourcedTo().name)) {
                                            position = i;
                                        }
                                    }
                                }
                            }
                        }
                        // Names are added in VendorList order, keeping spinner positions and list
                        // indexes aligned for the item listener.
                        SpOutsourceTo.SetAdapter(list2);
                        if (taskModel != null) {
                            if (taskModel.getOutsourcedTo() != null) {
                                // Selection is only forced when the task has a vendor; otherwise
                                // the spinner keeps whatever entry it shows by default.
                                SpOutsourceTo.spinner.setSelection(position);
                            }
                        }
                        Log.d("vendList: ", VendorList.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String Response, APIActions.ApiActions action_id) {
                // A failed request leaves only its own spinner unfilled; the other two requests
                // still load theirs.
                AlertUtils.ShowAlert(getFragmentManager(), "", Response);

            }
        });


        // Component response: Gson parses the components, then each component's "subComponents"
        // array is parsed separately and attached to the component at the same index. This relies
        // on the parsed list keeping the JSON array's order. A component without a "subComponents"
        // key makes getJSONArray throw, and the caught JSONException leaves the spinner unfilled.
        VollyAPICall api1 = new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + projectId + "/components", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String Response, APIActions.ApiActions action_id) {
                try {
                    JSONObject object = new JSONObject(Response);

                    if (object.has("success")) {
                        ComponentList.clear();
                        JSONArray jsonArray = object.getJSONArray("success");
                        Gson gson = new Gson();
                        List<ComponentModel> list = new ArrayList<>();
                        list = Arrays.asList(gson.fromJson(jsonArray.toString(), ComponentModel[].class));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            JSONArray jsonArray1 = json.getJSONArray("subComponents");
                            List<SubComponentModel> list1 = new ArrayList<>();
                            list1 = Arrays.asList(gson.fromJson(jsonArray1.toString(), SubComponentModel[].class));
                            list.get(i).setSubComponents(list1);
                        }
                        ComponentList.addAll(list);
                        List<String> list2 = new ArrayList<>();
                        int position = 0;
                        for (int i = 0; i < ComponentList.size(); i++) {
                            list2.add(ComponentList.get(i).getName());
                            if (taskModel != null) {
                                // In edit mode the task's component must be non-null. The last
                                // component with the same name gives the position, and position 0
                                // is used when none matches.
                                if (ComponentList.get(i).getName().equals(taskModel.getComponent().getName())) {
                                    position = i;

                                }
                            }
                        }
                        SpComponent.SetAdapter(list2);
                        if (taskModel != null) {
                            SpComponent.spinner.setSelection(position);
                        }

                        Log.d("comList: ", ComponentList.toString());
                        // Re-takes json1 once the component list is in place, so the baseline
                        // includes what the listeners have recorded so far.
                        setFirst();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String Response, APIActions.ApiActions action_id) {
                AlertUtils.ShowAlert(getFragmentManager(), "", Response);

            }
        });

        // Secondary-user response: users are sorted, the stored current user is appended, a
        // display label is built for each, and the entry to select is found before the assigned-to
        // spinner is filled.
        VollyAPICall api3 = new VollyAPICall(getActivity(), true, URL.baseurl + "secondaryUsers", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String Response, APIActions.ApiActions action_id) {
                try {
                    JSONObject object = new JSONObject(Response);

                    if (object.has("success")) {
                        UserList.clear();
                        JSONArray jsonArray = object.getJSONArray("success");
                        Gson gson = new Gson();
                        List<UserModel> list = new ArrayList<>();
                        list = Arrays.asList(gson.fromJson(jsonArray.toString(), UserModel[].class));
                        UserList.addAll(list);
                        Log.d("MyTAG", "" + UserList.size());

                        // Sorts by last name, ignoring case, when both users have one; users
                        // without one follow, sorted by id.
                        Collections.sort(UserList, new Comparator<UserModel>() {
                            @Override
                            public int compare(UserModel u1, UserModel u2) {

                                if (u1.lastName != null && u2.lastName != null) {

                                    return u1.lastName.compareToIgnoreCase(u2.lastName);
                                } else if (u1.lastName != null || u2.lastName != null) {
                                    return u1.lastName != null ? -1 : 1;
                                } else {
                                    // Ids are compared as strings, so "10" sorts before "9".
                                    return (u1.id).compareToIgnoreCase(u2.id);
                                }
                            }
                        });
                        // When one is stored, the current user is appended after sorting in both
                        // branches. It is therefore always the last entry, and spinner positions
                        // still match UserList.
                        if (UserList.size() == 0) {
                            Prefser prefser = new Prefser(getContext());
                            // Prefser returns null when nothing is stored under "user"; then
                            // nothing is appended and userModel stays null.
                            userModel = (UserModel) prefser.get("user", UserModel.class, null);
                            if (userModel != null) UserList.add(userModel);
                        } else {
                            Prefser prefser = new Prefser(getContext());
                            userModel = (UserModel) prefser.get("user", UserModel.class, null);
                            if (userModel != null) UserList.add(userModel);
                        }
                        List<String> list2 = new ArrayList<>();
                        int position = -1;
                        // Labels fall back in order: nickname plus last name, first name plus last
                        // name, last name alone, then username. For example a user with nickname
                        // "Sam" and last name "Lee" shows as "Sam Lee", and one with only a
                        // username shows that username.
                        for (int i = 0; i < UserList.size(); i++) {
                            if (UserList.get(i).nickname != null && UserList.get(i).nickname.length() > 0) {
                                list2.add(UserList.get(i).nickname + " " + UserList.get(i).lastName);
                            } else if (UserList.get(i).firstName != null && UserList.get(i).firstName.length() > 0) {
                                list2.add(UserList.get(i).firstName + " " + UserList.get(i).lastName);
                            } else if (UserList.get(i).lastName != null && UserList.get(i).lastName.length() > 0) {
                                list2.add(UserList.get(i).lastName);
                            } else {
                                list2.add(UserList.get(i).username);
                            }
                            // In edit mode, when the assigned user has a first name, the last user
                            // whose first name equals it gives the position. In every other case
                            // the inner loop picks the last user whose first name equals the first
                            // name saved in Prefs; position stays -1 when nothing matches.
                            if ((taskModel != null)) {
                                if ((taskModel.getAssignedTo() != null && (taskModel.getAssignedTo().firstName != null))) {
                                    if (taskModel.getAssignedTo().firstName.equals(UserList.get(i).firstName)) {
                                        position = i;
                                    }
                                } else {
                                    if ((UserList != null && UserList.size() > 0)) {
                                        for (int j = 0; j < UserList.size(); j++) {
                                            if (Prefs.getString(staticObjects.firstName, "").equals(UserList.get(j).firstName)) {
                                                position = j;
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (UserList != null && UserList.size() > 0) {
                                    for (int j = 0; j < UserList.size(); j++) {
                                        if (Prefs.getString(staticObjects.firstName, "").equals(UserList.get(j).firstName)) {
                                            position = j;
                                        }
                                    }
                                }

                            }
                        }
                        // A single entry is always selected. With several entries, only a found
                        // position is applied, so an unmatched user leaves the spinner's
                        // default.
                        if (list2.size() == 1) {
                            SpAssignedTo.SetAdapter(list2);
                            SpAssignedTo.spinner.setSelection(0);
                            SpAssignedTo.SetValue(list2.get(0));
                        } else {
                            SpAssignedTo.SetAdapter(list2);
                            if (taskModel != null) {
                                if (position != -1) {
                                    SpAssignedTo.spinner.setSelection(position);
                                    SpAssignedTo.SetValue(list2.get(position));
                                }
                            } else if (position != -1) {
                                SpAssignedTo.spinner.setSelection(position);
                                SpAssignedTo.SetValue(list2.get(position));
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onRequestError(String Response, APIActions.ApiActions action_id) {
                AlertUtils.ShowAlert(getFragmentManager(), "", Response);
            }
        });
    }

    /**
     * Asks for confirmation before deleting the task. In the listener below only onCancelClicked
     * sends the delete request; onOkClicked just closes the prompt.
     */
    private void delete() {
        CustomMessageTwoButtonAlertDialog.newInstance(
                "",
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
                        // Method 3 is Volley's Request.Method.DELETE; the request targets this
                        // task under its project.
                        VollyStringAPICAll apicall = new VollyStringAPICAll(getActivity(), true, URL.baseurl + "projects/" + projectId + "/tasks/" + taskId, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), null, 3, new APIResponseListner() {
                            @Override
                            public void onRequestSuccess(String Response, APIActions.ApiActions action_id) {
                                // After a successful delete the user confirms, and GoBack(true)
                                // passes true to the callbacks, unlike a plain exit.
                                CustomMessageAlertDialog.newInstance("", "Task delete successfully.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                    @Override
                                    public void onOkClicked(CustomMessageAlertDialog dialog) {
                                        dialog.dismiss();
                                        GoBack(true);

                                    }
                                }).show(getFragmentManager(), "dialog");

                            }

                            @Override
                            public void onRequestError(String Response, APIActions.ApiActions action_id) {
                                Log.d("MYTAG", "Failure");
                                AlertUtils.ShowAlert(getFragmentManager(), "", Response);
                            }
                        });
                        // The confirmation is closed as soon as the request is issued; the result
                        // arrives through the listener above.
                        dialog.dismiss();
                    }
                }
        ).show(getFragmentManager(), "dialog");
    }

    /**
     * FindIds must run before ClickListener because the listeners are attached to the views it
     * looks up. In edit mode the fields are pre-filled from the task before setFirst takes the
     * first snapshot. Only then are the spinner lists requested, so their responses and selection
     * callbacks update selections against this baseline.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FindIds(view);
        ClickListener();
        if (taskModel != null) {
            EtDescription.setText(taskModel.getDescription());
            // Edit mode requires the task to have a component with at least one subcomponent; the
            // first subcomponent's name is the one shown and later matched in the subcomponent
            // spinner.
            SpComponent.SetValue(taskModel.getComponent().getName());
            SpSubComponent.SetValue(taskModel.getComponent().getSubComponents().get(0).getName());

            // Schedule values are held as epoch-millisecond strings; Long.parseLong throws
            // NumberFormatException on anything else.
            if (taskModel.scheduledStart != null)
                EtStartDate.setText(TimeUtils.getTime(Long.parseLong(taskModel.getScheduledStart())));
            if (taskModel.scheduledCompletion != null)
                EtEndDate.setText(TimeUtils.getTime(Long.parseLong(taskModel.getScheduledCompletion())));
            // Assigned user and vendor are seeded from the task, so the first snapshot already
            // carries their ids before the lists load.
            if (taskModel.getAssignedTo() != null) {
                SpAssignedTo.SetValue(taskModel.getAssignedTo().firstName);
                userSelected = taskModel.getAssignedTo();
            }
            if (taskModel.getOutsourcedTo() != null) {
                SpOutsourceTo.SetValue(taskModel.getOutsourcedTo().name);
                vendorSelected = taskModel.getOutsourcedTo();

            }
            if (taskModel.getEstimatedTime() != null) {
                EtTimeToComplete.setText(taskModel.getEstimatedTime());
            }

        }
        setFirst();
        getDetailForTaskApi();

        // Back-key handling attaches to the window's focused view, or to the fragment root when
        // nothing has focus. The listener consumes both the press and the release of back. Only on
        // release, while backString is not "null", does it mark the press and run the back
        // button's handler.
        focused = ((Activity) view.getContext()).getWindow().getCurrentFocus();
        if (focused == null) focused = view;
        focused.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (event.getAction() == KeyEvent.ACTION_UP && !CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                        CreateNewAssetForCollectionFragment.backString = "backPressed";
                        Back_btn.performClick();
                    }
                    return true;

                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removing the listener keeps the focused view, which may outlive this fragment, from
        // calling into it after its view is gone.
        if (focused != null)
            focused.setOnKeyListener(null);
        super.onDestroyView();
    }


    /**
     * Wires the spinners, buttons and date fields. Each spinner listener treats its first callback
     * as the initial, programmatic selection, acting on it only in edit mode, and treats later
     * callbacks as user choices.
     */
    private void ClickListener() {

        SpOutsourceTo.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // First callback: the vendor is recorded and json1 re-taken to include it only in
                // edit mode with a task vendor. In create mode vendorSelected stays null until the
                // user picks a vendor.
                if (IsFirstOutSourced) {
                    if (taskModel != null) {
                        if (taskModel.outsourcedTo != null) {
                            vendorSelected = VendorList.get(i);
                            SpOutsourceTo.SetValue();
                            setFirst();
                        }
                    }
                    IsFirstOutSourced = false;
                } else {
                    // Later callbacks always record the vendor at the spinner position; VendorList
                    // and the spinner share that order.
                    vendorSelected = VendorList.get(i);
                    SpOutsourceTo.SetValue();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        SpAssignedTo.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // First callback: in edit mode the user at that position is recorded and json1
                // re-taken, whether or not the task had an assigned user. In create mode
                // userSelected stays null until a later selection.
                if (IsFirstAssignedTo) {
                    if (taskModel != null) {
                        if (taskModel.assignedTo != null) {
                            SpAssignedTo.SetValue();
                            userSelected = UserList.get(i);
                            setFirst();
                        } else {
                            SpAssignedTo.SetValue();
                            userSelected = UserList.get(i);
                            setFirst();
                        }
                    }
                    IsFirstAssignedTo = false;
                } else {
                    SpAssignedTo.SetValue();
                    userSelected = UserList.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        SpComponent.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // First callback in edit mode: records the component, re-takes json1, fills the
                // subcomponent spinner from it and selects the task's subcomponent by name. In
                // create mode the first callback records nothing and leaves the subcomponent
                // spinner unfilled.
                if (IsFirstTime) {
                    if (taskModel != null) {
                        SpComponent.SetValue();
                        selectedComponent = ComponentList.get(i);
                        setFirst();
                        List<String> ServiceName = new ArrayList<>();
                        for (int j = 0; j < selectedComponent.getSubComponents().size(); j++) {
                            ServiceName.add(selectedComponent.getSubComponents().get(j).getName());
                        }

                        SpSubComponent.SetAdapter(ServiceName);
                        // indexOf gives -1 for a missing name, and Math.max turns that into 0. For
                        // example, with subcomponents A, B and C, a task subcomponent named B
                        // selects index 1, and a name not in the list selects A.
                        SpSubComponent.spinner.setSelection(Math.max(0, ServiceName.indexOf(taskModel.getComponent().getSubComponents().get(0).getName())));
                        // When the subcomponent spinner already shows a value, its next callback
                        // counts as a user choice; with an empty value the next callback is again
                        // handled as the first.
                        if (SpSubComponent.GetSelectedValue().length() > 0) {
                            IsFirstTimeSubComponent = false;
                        } else {
                            IsFirstTimeSubComponent = true;
                        }
                    }

                    IsFirstTime = false;
                } else {
                    // A user-chosen component replaces the subcomponent list, so the subcomponent
                    // spinner is refilled and its own callback then records the matching
                    // subcomponent.
                    SpComponent.SetValue();
                    selectedComponent = ComponentList.get(i);
                    List<String> ServiceName = new ArrayList<>();
                    for (int j = 0; j < selectedComponent.getSubComponents().size(); j++) {
                        ServiceName.add(selectedComponent.getSubComponents().get(j).getName());
                    }
                    SpSubComponent.SetAdapter(ServiceName);
                    if (SpSubComponent.GetSelectedValue().length() > 0) {
                        IsFirstTimeSubComponent = false;
                    } else {
                        IsFirstTimeSubComponent = true;
                    }
                    // In edit mode only the first such change re-takes json1, guarded by
                    // ShouldSetFirstData.
                    if (taskModel != null) {
                        if (ShouldSetFirstData) {
                            setFirst();
                            ShouldSetFirstData = false;
                        }
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        SpSubComponent.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // First callback: records the subcomponent and re-takes json1 only in edit mode.
                // The index is taken from selectedComponent's list, so a component must already be
                // recorded.
                if (IsFirstTimeSubComponent) {
                    if (taskModel != null) {
                        subSelectedComponent = selectedComponent.getSubComponents().get(i);
                        SpSubComponent.SetValue();
                        setFirst();
                    }

                    IsFirstTimeSubComponent = false;
                } else {
                    // Later choices always record the subcomponent; in edit mode the first one
                    // also re-takes json1 once, guarded by ShouldSetFirstDataSubComponent.
                    subSelectedComponent = selectedComponent.getSubComponents().get(i);
                    SpSubComponent.SetValue();
                    if (taskModel != null) {
                        if (ShouldSetFirstDataSubComponent) {
                            setFirst();
                            ShouldSetFirstDataSubComponent = false;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        BtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });

        // Hides the keyboard and saves only when IsValidData passes; SaveDataToServer validates
        // again on its own.
        BtnSave.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard((Activity) v.getContext());

                if (IsValidData()) {
                    SaveDataToServer();
                }
            }
        });
        Back_btn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {

                UIModification.HideKeyboard((Activity) v.getContext());
                // json2 must be taken here, just before the comparison, so it reflects the form as
                // the user leaves it.
                setSecond();
                // Set to "null" so hardware back presses are ignored while the save prompt is
                // showing. GoBack and the prompt's Cancel and Save restore "backPressed".
                CreateNewAssetForCollectionFragment.backString = "null";
                if (getActivity() != null) {
                    UIModification.HideKeyboard(getActivity());
                }
                if (taskId > 0) {
                    // Both snapshots are built by identical steps, so equal form state gives equal
                    // text. The two task-id branches behave the same: any difference opens the
                    // three-button save prompt, and equal snapshots leave at once.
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
        // Only hides the picker overlay; nothing is read from the picker here.
        Picker_Save_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picker.setVisibility(View.GONE);
            }
        });
        // Writes the chosen date as MM/dd/yyyy with two-digit month and day, the pattern
        // SaveDataToServer and the snapshot methods parse.
        EtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection() {
                    @Override
                    public void OnDateSelection(int year, int monthOfYear, int dayOfMonth) {
                        EtStartDate.setText(NumberUtils.GetTwoDigits(monthOfYear) + "/" + (NumberUtils.GetTwoDigits(dayOfMonth) + "/" + year));
                    }
                });

            }
        });
        // Same MM/dd/yyyy text as the start date; the end date may stay empty, and then
        // scheduledCompletion is left out.
        EtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection() {
                    @Override
                    public void OnDateSelection(int year, int monthOfYear, int dayOfMonth) {
                        EtEndDate.setText(NumberUtils.GetTwoDigits(monthOfYear) + "/" + (NumberUtils.GetTwoDigits(dayOfMonth) + "/" + year));
                    }
                });

            }
        });
        // Runs the time-text validation helper each time the field gains focus; losing focus does
        // nothing.
        EtTimeToComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    EditTextutils.TimeTextValidation(EtTimeToComplete);
                }
            }
        });

    }

    /**
     * Builds the task body from the form and the recorded selections and sends it. IsValidData is
     * checked again first, so callers such as callChoices(false) go through validation too. POST
     * is the default; a task id above zero adds "id", switches to PUT and carries over the task's
     * completed value.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void SaveDataToServer() {

        if (IsValidData()) {

            try {

                JSONObject data = new JSONObject();
                int method = Request.Method.POST;
                if (taskId > 0) {
                    data.put("id", taskId);
                    method = Request.Method.PUT;
                    if (taskModel != null) {
                        if (taskModel.completed != null) {
                            // completed is parsed as epoch milliseconds and converted by
                            // DateTimeUtils.GetCompleted before being sent back.
                            data.put("completed", DateTimeUtils.GetCompleted(Long.parseLong(taskModel.completed)));
                        }
                    }
                }

                if (EtEndDate.length() > 0) {
                    // Converts the MM/dd/yyyy text written by the date pickers to yyyy-MM-dd, then
                    // appends "T", the captured time and ".756Z", giving yyyy-MM-ddTHH:mm:ss.756Z.
                    // The end date is optional; the start date below is required by IsValidData.
                    data.put("scheduledCompletion", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtEndDate.getText().toString()) + "T" + Time + ".756Z");
                }
                data.put("description", EtDescription.getText().toString());
                // The start date is required by IsValidData, so it is always present, with the
                // same fixed time suffix as the end date.
                data.put("scheduledStart", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtStartDate.getText().toString()) + "T" + Time + ".756Z");
                data.put("estimatedTime", EtTimeToComplete.getText().toString());
                // The component is sent as id, cost, description and name plus a one-element
                // subComponents array. That subcomponent's parent is built before subComponents is
                // added, so the parent holds only the four plain fields. Both selectedComponent
                // and subSelectedComponent must already be set by the spinner listeners.
                HashMap<String, Object> objectHashMapComponent = new HashMap<>();
                HashMap<String, Object> objectHashMapSubComponents = new HashMap<>();
                objectHashMapComponent.put("id", selectedComponent.getId());
                objectHashMapComponent.put("cost", selectedComponent.getCost());
                objectHashMapComponent.put("description", selectedComponent.getDescription());
                objectHashMapComponent.put("name", selectedComponent.getName());

                objectHashMapSubComponents.put("id", subSelectedComponent.getId());
                objectHashMapSubComponents.put("cost", subSelectedComponent.getCost());
                objectHashMapSubComponents.put("description", subSelectedComponent.getDescription());
                objectHashMapSubComponents.put("name", subSelectedComponent.getName());
                objectHashMapSubComponents.put("parent", new JSONObject(objectHashMapComponent));
                objectHashMapComponent.put("subComponents", new JSONArray().put(new JSONObject(objectHashMapSubComponents)));

                data.put("component", new JSONObject(objectHashMapComponent));
                // The same map is cleared and reused for the vendor and then for the user.
                objectHashMapComponent.clear();
                // outsourcedTo is only sent when a vendor was recorded; otherwise the key is
                // absent.
                if (vendorSelected != null) {
                    objectHashMapComponent.put("id", vendorSelected.id);
                    objectHashMapComponent.put("accountNumber", vendorSelected.accountNumber);
                    objectHashMapComponent.put("accountPassword", vendorSelected.accountPassword);
                    objectHashMapComponent.put("address1", vendorSelected.address1);
                    objectHashMapComponent.put("address2", vendorSelected.address2);
                    objectHashMapComponent.put("city", vendorSelected.city);
                    objectHashMapComponent.put("contactNumber", vendorSelected.contactNumber);
                    objectHashMapComponent.put("country", vendorSelected.country);
                    objectHashMapComponent.put("discountRate", vendorSelected.discountRate);
                    objectHashMapComponent.put("email", vendorSelected.email);
                    objectHashMapComponent.put("name", vendorSelected.name);
                    objectHashMapComponent.put("phoneNumber", vendorSelected.phoneNumber);
                    objectHashMapComponent.put("salesTaxRate", vendorSelected.salesTaxRate);
                    objectHashMapComponent.put("state", vendorSelected.state);
                    objectHashMapComponent.put("tollFreeNumber", vendorSelected.tollFreeNumber);
                    objectHashMapComponent.put("website", vendorSelected.website);
                    objectHashMapComponent.put("zip", vendorSelected.zip);
                    data.put("outsourcedTo", new JSONObject(objectHashMapComponent));
                }
                objectHashMapComponent.clear();
                if (userSelected != null) {
                    objectHashMapComponent.put("id", userSelected.id);
                    objectHashMapComponent.put("address1", userSelected.address1);
                    objectHashMapComponent.put("billRate", userSelected.billRate);
                    // birthDate is an epoch-millisecond string. It is formatted with the default
                    // date format, then converted from MM/dd/yyyy to yyyy-MM-dd with the fixed
                    // time suffix; a missing or empty birth date is left out.
                    if (userSelected.birthDate != null && userSelected.birthDate.length() > 0) {
                        objectHashMapComponent.put("birthDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", TimeUtils.getTime(Long.parseLong(userSelected.birthDate), TimeUtils.DEFAULT_DATE_FORMAT)) + "T" + Time + ".756Z");
                    }
                    objectHashMapComponent.put("city", userSelected.city);
                    objectHashMapComponent.put("costRate", userSelected.costRate);
                    objectHashMapComponent.put("country", userSelected.country);
                    objectHashMapComponent.put("email", userSelected.email);
                    objectHashMapComponent.put("firstName", userSelected.firstName);
                    objectHashMapComponent.put("lastName", userSelected.lastName);
                    objectHashMapComponent.put("nickname", userSelected.nickname);
                    objectHashMapComponent.put("middleName", userSelected.middleName);
                    objectHashMapComponent.put("notificationFrequency", userSelected.notificationFrequency);
                    objectHashMapComponent.put("phoneHome", userSelected.phoneHome);
                    objectHashMapComponent.put("phoneMobile", userSelected.phoneMobile);
                    objectHashMapComponent.put("prefix", userSelected.prefix);
                    objectHashMapComponent.put("state", userSelected.state);
                    objectHashMapComponent.put("suffix", userSelected.suffix);
                    // userType is always sent as "FREE", whatever the selected user holds.
                    objectHashMapComponent.put("userType", "FREE");
                    objectHashMapComponent.put("zip", userSelected.zip);
                    // Together with the block below, assignedTo is omitted only when the selected
                    // user equals the stored current user in both id and username. For example,
                    // with current user id "7" and username "a", selecting id "7" with username
                    // "a" sends no assignedTo, while selecting id "8" sends it; the second block
                    // only rewrites the same entry.
                    if (userModel == null || !(userModel.id.equals(userSelected.id) && userModel.username.equals(userSelected.username))) {
                        data.put("assignedTo", new JSONObject(objectHashMapComponent));
                    }
                    if (userModel != null) {
                        if (!userModel.id.equals(userSelected.id) && !userModel.username.equals(userSelected.username)) {
                            data.put("assignedTo", new JSONObject(objectHashMapComponent));
                        }
                    }
                }
                Log.d("SaveDataToServer: ", data.toString());
                // An update goes to the task's own URL with PUT, a new task to the project's task
                // collection with POST; both success handlers do the same cleanup.
                if (taskId > 0) {
                    VollyAPICall api = new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + projectId + "/tasks/" + taskId, data, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), method, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String Response, APIActions.ApiActions action_id) {
                            Log.d("saved: ", Response);
                            // When the screen was opened from a task item, this clears the static
                            // task-click state in HomeActivity; otherwise it clears the stored
                            // top-right button id, the same reset GoBack does.
                            if (HomeActivity.project_task_item_click == 1) {
                                HomeActivity.project_task_item_click = -1;
                                HomeActivity.project_task_item_click_isShown = false;
                                HomeActivity.project_task_item_click_TaskModel = null;
                                HomeActivity.project_task_item_click_projectId = -1;
                                HomeActivity.project_task_item_click_position = -1;
                                HomeActivity.project_task_item_click_namePrj = "";

                            } else {
                                if (HomeActivity.project_assets_project_right_top_button_id != -1) {
                                    HomeActivity.project_assets_project_right_top_button_id = -1;
                                }
                            }


                            // The fragment removes itself with the detach animation.
                            // commitAllowingStateLoss avoids the exception a plain commit throws
                            // after the activity has saved its state. getActivity() must still be
                            // non-null when the response arrives.
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
                            ft.remove(AddNewTaskFragment.this);
                            ft.commitAllowingStateLoss();
                            // After a save both callbacks get true, and fragmentCall then also
                            // gets false with "PressedBack", in that order.
                            if (fragmentCallBack != null) {
                                fragmentCallBack.FragmentReAppear(true);
                            }
                            if (fragmentCall != null) {
                                fragmentCall.FragmentReAppear(true, "task");
                            }
                            if (fragmentCall != null) {
                                fragmentCall.FragmentReAppear(false, "PressedBack");
                            }
                        }

                        @Override
                        public void onRequestError(String Response, APIActions.ApiActions action_id) {
                            Log.d("onRequestError: ", Response);
                            AlertUtils.ShowAlert(getFragmentManager(), "", Response);
                        }
                    });

                } else {
                    // Create path: posts the same body without an id; its success handling matches
                    // the update branch above.
                    VollyAPICall api = new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + projectId + "/tasks", data, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), method, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String Response, APIActions.ApiActions action_id) {
                            Log.d("saved: ", Response);
                            if (HomeActivity.project_task_item_click == 1) {
                                HomeActivity.project_task_item_click = -1;
                                HomeActivity.project_task_item_click_isShown = false;
                                HomeActivity.project_task_item_click_TaskModel = null;
                                HomeActivity.project_task_item_click_projectId = -1;
                                HomeActivity.project_task_item_click_position = -1;
                                HomeActivity.project_task_item_click_namePrj = "";

                            } else {
                                if (HomeActivity.project_assets_project_right_top_button_id != -1) {
                                    HomeActivity.project_assets_project_right_top_button_id = -1;
                                }
                            }


                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
                            ft.remove(AddNewTaskFragment.this);
                            ft.commitAllowingStateLoss();
                            if (fragmentCallBack != null) {
                                fragmentCallBack.FragmentReAppear(true);
                            }
                            if (fragmentCall != null) {
                                fragmentCall.FragmentReAppear(true, "task");
                            }
                            if (fragmentCall != null) {
                                fragmentCall.FragmentReAppear(false, "PressedBack");
                            }
                        }

                        @Override
                        public void onRequestError(String Response, APIActions.ApiActions action_id) {
                            Log.d("onRequestError: ", Response);
                            AlertUtils.ShowAlert(getFragmentManager(), "", Response);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Callback told when the fragment closes, with a flag and a tag naming the source, either
     * "task" or "PressedBack".
     */
    private CreateUserFragment.FragmentCallBackWithName fragmentCall;

    /**
     * Each overload stores one callback type; both may be set, and both are then notified.
     */
    public void SetReAppear(CreateUserFragment.FragmentCallBackWithName frag) {
        fragmentCall = frag;
    }

    private CreateUserFragment.FragmentCallBack fragmentCallBack;

    public void SetReAppear(CreateUserFragment.FragmentCallBack frag) {
        fragmentCallBack = frag;
    }

    /**
     * Checks the required fields in a fixed order and shows an alert for the first failure only:
     * short name, component, subcomponent, start date, assigned user. End date, description, time
     * to complete and vendor are optional. The short name field is pre-filled with the project
     * name, so it is empty only if that name was empty or the user cleared it.
     */
    private boolean IsValidData() {

        if (EtShortName.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Project short name missing.");
            return false;
        } else if (SpComponent.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Component missing.");
            return false;
        } else if (SpSubComponent.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Sub-Component missing.");
            return false;
        } else if (EtStartDate.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Start date missing.");
            return false;
        } else if (SpAssignedTo.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Assign to missing.");
            return false;
        }
        return true;
    }

    /**
     * Looks up every view this fragment uses, so it must run before any other method touches them.
     * The delete button appears only in edit mode, and tapping the main layout hides the keyboard.
     */
    private void FindIds(View view) {

        SpOutsourceTo = (customspinnerItemSelectionHandleer) view.findViewById(R.id.SpOutsourceTo);
        SpAssignedTo = (customspinnerItemSelectionHandleer) view.findViewById(R.id.SpAssignedTo);
        SpComponent = (customspinnerItemSelectionHandleer) view.findViewById(R.id.SpComponent);
        SpSubComponent = (customspinnerItemSelectionHandleer) view.findViewById(R.id.SpSubComponent);
        Back_btn = (ImageView) view.findViewById(R.id.back_btn);
        BtnSave = (ImageView) view.findViewById(R.id.BtnSave);
        BtnDelete = (Button) view.findViewById(R.id.BtnDelete);
        EtShortName = (EditText) view.findViewById(R.id.EtProjectShortName);
        EtDescription = (EditText) view.findViewById(R.id.EtDescription);
        EtStartDate = (EditText) view.findViewById(R.id.EtStartDate);
        EtEndDate = (EditText) view.findViewById(R.id.EtEndDate);
        EtTimeToComplete = (EditText) view.findViewById(R.id.EtTimetoComplete);
        Picker_Save_Btn = (Button) view.findViewById(R.id.picker_save_btn);
        mPickerUI = (PickerUI) view.findViewById(R.id.picker_ui_view);
        Picker = (RelativeLayout) view.findViewById(R.id.picker);
        EtShortName.setText(prjName);
        if (taskId > 0) {
            BtnDelete.setVisibility(View.VISIBLE);
        } else {
            BtnDelete.setVisibility(View.GONE);
        }
        relativeMain = (RelativeLayout) view.findViewById(R.id.relative_main);
        relativeMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard((Activity) v.getContext());
            }
        });
        // The description and time fields get their own back-key handling, since key events go to
        // the focused field while the user types.
        setNulltokeyListener(EtDescription, EtTimeToComplete);
    }

    /**
     * Applies the same back-key rule as onViewCreated to each given field, but hides the keyboard
     * first. Both press and release are consumed, and only a release while backString is not
     * "null" triggers the back button.
     */
    void setNulltokeyListener(EditText... args) {
        for (EditText editText : args) {
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        UIModification.HideKeyboard(getActivity());
                        if (event.getAction() == KeyEvent.ACTION_UP && !CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                            CreateNewAssetForCollectionFragment.backString = "backPressed";
                            Back_btn.performClick();
                        }
                        return true;

                    }
                    return false;
                }

            });
        }
    }

    /**
     * Single-button alerts only need closing.
     */
    @Override
    public void onOkClicked(CustomMessageAlertDialog dialog) {
        dialog.dismiss();
    }

    /**
     * With should true, opens the three-button save prompt with this fragment as listener; its
     * handlers below leave without saving, stay, or save. With should false, saves at once.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void callChoices(boolean should) {
        if (getActivity() != null) {
            UIModification.HideKeyboard(getActivity());
        }
        if (should) {
            CustomMessageThreeButtonAlertDialogue.newInstance(
                    "",
                    "Would you like to save changes?",
                    "Don't Save", "Cancel",
                    "Save",
                    "#057DFF",
                    "#057DFF",
                    "#057DFF",
                    AddNewTaskFragment.this
            ).show(getFragmentManager(), "dialog");
        } else {
            SaveDataToServer();
        }

    }

    /**
     * Two-button variant of the prompt with this fragment as listener; its onOkClicked saves and
     * its onCancelClicked leaves without saving.
     */
    public void callChoices() {

        CustomMessageTwoButtonAlertDialog.newInstance(
                "",
                "Would you like to save changes?",
                "Save",
                "Go Back",
                "#057DFF",
                "#057DFF", this
        ).show(getFragmentManager(), "dialog");
    }

    /**
     * Leaving without saving: GoBack(false) removes the fragment and passes false to the
     * callbacks.
     */
    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
        dialogue.dismiss();
        GoBack(false);
    }

    /**
     * Staying on the form: restoring backString re-enables the back-key handlers that were paused
     * when the prompt opened.
     */
    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
        dialogue.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";

    }

    /**
     * Saving from the prompt goes through the save button, so validation still applies; if it
     * fails, the user stays on the form with back handling restored.
     */
    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
        dialogue.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";

        BtnSave.performClick();
    }

    /**
     * Takes the baseline snapshot json1 from the current form. It mirrors the save body's dates,
     * description, estimated time and component, but reduces vendor and user to their ids. A
     * component without a recorded subcomponent adds a fixed "test" entry, so that state's text
     * differs from one with a subcomponent. It is re-taken at several points while the lists load,
     * so the baseline reflects the last such call.
     */
    void setFirst() {
        try {
            json1 = new JSONObject();
            if (taskId > 0) {
                json1.put("id", taskId);
            }

            if (EtEndDate.length() > 0) {
                json1.put("scheduledCompletion", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtEndDate.getText().toString()) + "T" + Time + ".756Z");
            }
            json1.put("description", EtDescription.getText().toString());
            json1.put("scheduledStart", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtStartDate.getText().toString()) + "T" + Time + ".756Z");
            json1.put("estimatedTime", EtTimeToComplete.getText().toString());
            HashMap<String, Object> objectHashMapComponent = new HashMap<>();
            HashMap<String, Object> objectHashMapSubComponents = new HashMap<>();
            if (selectedComponent != null) {
                objectHashMapComponent.put("id", selectedComponent.getId());
                objectHashMapComponent.put("cost", selectedComponent.getCost());
                objectHashMapComponent.put("description", selectedComponent.getDescription());
                objectHashMapComponent.put("name", selectedComponent.getName());
                // The component is put once without subcomponents, then replaced by the fuller
                // object when a subcomponent is recorded.
                json1.put("component", new JSONObject(objectHashMapComponent));
                if (subSelectedComponent != null) {
                    objectHashMapSubComponents.put("id", subSelectedComponent.getId());
                    objectHashMapSubComponents.put("cost", subSelectedComponent.getCost());
                    objectHashMapSubComponents.put("description", subSelectedComponent.getDescription());
                    objectHashMapSubComponents.put("name", subSelectedComponent.getName());
                    objectHashMapSubComponents.put("parent", new JSONObject(objectHashMapComponent));
                    objectHashMapComponent.put("subComponents", new JSONArray().put(new JSONObject(objectHashMapSubComponents)));
                    json1.put("component", new JSONObject(objectHashMapComponent));
                } else {
                    json1.put("test", "test");
                }
            }
            objectHashMapComponent.clear();
            if (vendorSelected != null) {
                objectHashMapComponent.put("id", vendorSelected.id);
                json1.put("outsourcedTo", new JSONObject(objectHashMapComponent));
            }
            objectHashMapComponent.clear();
            if (userSelected != null) {
                objectHashMapComponent.put("id", userSelected.id);
                json1.put("assignedTo", new JSONObject(objectHashMapComponent));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Common exit path: restores backString, resets the same HomeActivity static state as a
     * successful save, removes the fragment with the detach animation and passes Should to both
     * callbacks. Should is true after a delete and false when leaving unchanged or without saving.
     */
    private void GoBack(boolean Should) {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        if (HomeActivity.project_task_item_click == 1) {
            HomeActivity.project_task_item_click = -1;
            HomeActivity.project_task_item_click_isShown = false;
            HomeActivity.project_task_item_click_TaskModel = null;
            HomeActivity.project_task_item_click_projectId = -1;
            HomeActivity.project_task_item_click_position = -1;
            HomeActivity.project_task_item_click_namePrj = "";
        } else if (HomeActivity.project_assets_project_right_top_button_id != -1) {
            HomeActivity.project_assets_project_right_top_button_id = -1;
        }

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
        ft.remove(AddNewTaskFragment.this);
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        ft.commitAllowingStateLoss();
        if (fragmentCallBack != null) {
            fragmentCallBack.FragmentReAppear(Should);
        }
        if (fragmentCall != null) {
            fragmentCall.FragmentReAppear(Should, "task");
        }
        if (getActivity() != null) {
            UIModification.HideKeyboard(getActivity());
        }
    }

    /**
     * Takes json2 by the same steps as setFirst; the back button calls it just before comparing,
     * so keys and their order line up for equal form state.
     */
    void setSecond() {
        try {
            json2 = new JSONObject();
            if (taskId > 0) {
                json2.put("id", taskId);
            }

            if (EtEndDate.length() > 0) {
                json2.put("scheduledCompletion", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtEndDate.getText().toString()) + "T" + Time + ".756Z");
            }
            json2.put("description", EtDescription.getText().toString());
            json2.put("scheduledStart", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtStartDate.getText().toString()) + "T" + Time + ".756Z");
            json2.put("estimatedTime", EtTimeToComplete.getText().toString());
            HashMap<String, Object> objectHashMapComponent = new HashMap<>();
            HashMap<String, Object> objectHashMapSubComponents = new HashMap<>();
            if (selectedComponent != null) {
                objectHashMapComponent.put("id", selectedComponent.getId());
                objectHashMapComponent.put("cost", selectedComponent.getCost());
                objectHashMapComponent.put("description", selectedComponent.getDescription());
                objectHashMapComponent.put("name", selectedComponent.getName());
                json2.put("component", new JSONObject(objectHashMapComponent));
                if (subSelectedComponent != null) {
                    objectHashMapSubComponents.put("id", subSelectedComponent.getId());
                    objectHashMapSubComponents.put("cost", subSelectedComponent.getCost());
                    objectHashMapSubComponents.put("description", subSelectedComponent.getDescription());
                    objectHashMapSubComponents.put("name", subSelectedComponent.getName());
                    objectHashMapSubComponents.put("parent", new JSONObject(objectHashMapComponent));
                    objectHashMapComponent.put("subComponents", new JSONArray().put(new JSONObject(objectHashMapSubComponents)));
                    json2.put("component", new JSONObject(objectHashMapComponent));
                } else {
                    json2.put("test", "test");
                }
            }
            objectHashMapComponent.clear();
            if (vendorSelected != null) {
                objectHashMapComponent.put("id", vendorSelected.id);
                json2.put("outsourcedTo", new JSONObject(objectHashMapComponent));
            }
            objectHashMapComponent.clear();
            if (userSelected != null) {
                objectHashMapComponent.put("id", userSelected.id);
                json2.put("assignedTo", new JSONObject(objectHashMapComponent));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The two-button prompt's save path goes through the save button and its validation.
     */
    @Override
    public void onOkClicked(CustomMessageTwoButtonAlertDialog dialog) {
        dialog.dismiss();
        BtnSave.performClick();
    }

    /**
     * The two-button prompt's other choice leaves without saving and passes false to the
     * callbacks.
     */
    @Override
    public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialog) {
        dialog.dismiss();
        GoBack(false);
    }
}
