/*
 * Shows one project's tasks, lets the user switch between all tasks and unfinished ones, mark
 * tasks done or not done, open a task in an editor, email a task report and set a header image.
 * getTaskList fetches the tasks into dataList and dataListInProgress, and init builds a new
 * adapter over whichever list the toggle button's label selects. Ticking or unticking a row
 * rewrites that task's completed value and sends the whole task through changeTaskCompletionApi,
 * whose success callback fetches the list again. Static fields on HomeActivity record the last
 * opened task, so onViewCreated can reopen its editor when this fragment's view is built again.
 */
package com.tormetro.fragments.project.create_new_assert_fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.appAdapters.TaskListRecyclerAdapter;
import com.tormetro.custom_ui.ActionSheet;
import com.tormetro.custom_ui.ImageHelper;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.models.TaskModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.VollyStringAPICAll;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.DateTimeUtils;
import com.tormetro.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the fragment takes its project id, name and context through
 * a constructor with arguments instead of a Bundle.
 */
@SuppressLint("ValidFragment")
public class TaskFragment extends Fragment implements ActionSheet.ActionSheetListener, TaskListRecyclerAdapter.ItemClickListener, TaskListRecyclerAdapter.ItemCheckListener, CreateUserFragment.FragmentCallBack, CustomMessageAlertDialog.OnDialogFragmentClickListener {


    /**
     * Set only through setCallBack. FragmentReAppear calls it without a null check, so setCallBack
     * must run before any child editor reports back.
     */
    private CreateUserFragment.FragmentCallBackWithName fragmentCall;

    ImageView Assets_Img, Camera_button;
    TextView headerText;
    Button btnChangeTask, btnReport;

    TaskListRecyclerAdapter recyler_adapter;
    RecyclerView recyclerView;
    /**
     * Placed in the path of every request URL this fragment sends: the task list, the report and
     * each task update.
     */
    int projectId;
    /**
     * The context given to the constructor, not getActivity(). It is used for the layout manager,
     * the adapter, the ActionSheet and the permission checks.
     */
    Context context;

    String namePrj;
    /**
     * Every task from the last fetch, sorted by descending id. The in-progress list holds
     * references to the same TaskModel objects, so a change made through one list is seen in the
     * other.
     */
    private List<TaskModel> dataList = new ArrayList<>();
    private List<TaskModel> dataListInProgress = new ArrayList<>();

    /**
     * The system uses this empty constructor when it recreates the fragment. Fields are then left
     * unset: projectId is 0 and namePrj and context are null.
     */
    public TaskFragment() {

    }

    public TaskFragment(int projectId, String namePrj, Context context) {
        this.projectId = projectId;
        this.namePrj = namePrj;
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.assert_task_fragment_layout, container, false);

        // Wires the project-component button at inflate time. The other controls are found later,
        // in onViewCreated.
        LoadProjectComponet(v);

        v.setOnClickListener(null);
        v.setOnTouchListener(null);
        v.setClickable(false);
        return v;
    }

    /**
     * Requests the project's task report. The response body is not read: success only shows a
     * confirmation dialog, which onOkClicked closes. The authorization value comes from Prefs, or
     * an empty string if none is stored.
     */
    private void sendReport() {
        new VollyStringAPICAll(getActivity(), true, URL.baseurl + "projects/" + projectId + "/tasks/report", Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), null, 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions apiActions) {
                CustomMessageAlertDialog dialog = CustomMessageAlertDialog.newInstance("", "Report has been emailed to you.", TaskFragment.this);
                dialog.show(getFragmentManager(), "dialog");
            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions apiActions) {
                Log.d("onRequestError: ", error);
                AlertUtils.ShowAlert(getFragmentManager(), "", error);
            }
        });
    }

    /**
     * Fetches every task of the project. It expects a JSON object with a "success" array. If that
     * key is missing, the lists and the screen stay as they were. A malformed response is only
     * printed.
     */
    private void getTaskList() {
        new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + projectId + "/tasks", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions apiActions) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("success")) {
                        // Both lists are emptied before refilling. This method runs again after a
                        // toggle, after each task update and when an editor closes, and entries
                        // would pile up otherwise.
                        dataList.clear();
                        dataListInProgress.clear();
                        JSONArray dataArray = object.getJSONArray("success");
                        Gson gson = new Gson();
                        List<TaskModel> data = new ArrayList<>();
                        // Arrays.asList gives a fixed-size view. Its items are copied into
                        // dataList with addAll, so dataList itself can still be sorted and
                        // cleared.
                        data = Arrays.asList(gson.fromJson(dataArray.toString(), TaskModel[].class));
                        dataList.addAll(data);
                        // Newest id first. For example, fetched ids 3, 9, 5 become 9, 5, 3.
                        Collections.sort(dataList, new Comparator<TaskModel>() {
                            @Override
                            public int compare(TaskModel o1, TaskModel o2) {
                                return Integer.valueOf(o2.id).compareTo(o1.id);
                            }
                        });
                        // data and dataList have the same size here, because dataList was just
                        // cleared and filled from data. A task counts as in progress when
                        // completed is null or empty. Walking the sorted dataList keeps the
                        // in-progress list in the same descending order.
                        for (int i = 0; i < data.size(); i++) {
                            if (dataList.get(i).getCompleted() == null ||  (dataList.get(i).getCompleted() != null && dataList.get(i).getCompleted().length() == 0)) {
                                dataListInProgress.add(dataList.get(i));
                            }
                        }
                        // The header text changes only when at least one task came back. With
                        // none, only its size changes.
                        if(dataList.size()>0) {
                            headerText.setText("Task Listing");
                            headerText.setGravity(Gravity.START);
                            headerText.setTextSize(12);
                        }

                        else {
                            headerText.setTextSize(16);

                        }
                        // init makes a new adapter every time, so the list shown always matches
                        // the current button label.
                        init();
                        recyler_adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions apiActions) {
                Log.d("onRequestError: ", error);
                AlertUtils.ShowAlert(getFragmentManager(), "", error);
            }
        });
    }

    /**
     * The button label records which list is shown. While it reads "Show All Tasks", the
     * unfinished tasks are shown and the button offers the other view. Each call sets a new layout
     * manager and a new adapter, and registers this fragment for row taps and ticks.
     */
    private void init() {
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        if(btnChangeTask.getText().toString().equals("Show All Tasks")) {
            // Both lists are already in this order after getTaskList. Sorting again keeps the
            // order if a list was changed since then.
            Collections.sort(dataListInProgress, new Comparator<TaskModel>() {
                @Override
                @SuppressLint("NewApi")
                public int compare(TaskModel t1, TaskModel t2) {
                    return Integer.compare(t2.id, t1.id);

                }
            });
            recyler_adapter = new TaskListRecyclerAdapter(context, dataListInProgress,0);
        }
        else {
            Collections.sort(dataList, new Comparator<TaskModel>() {
                @Override
                @SuppressLint("NewApi")
                public int compare(TaskModel t1, TaskModel t2) {
                    return Integer.compare(t2.id, t1.id);

                }
            });
            recyler_adapter = new TaskListRecyclerAdapter(context, dataList,0);
        }
        recyclerView.setAdapter(recyler_adapter);
        recyler_adapter.setClickListener(this);
        recyler_adapter.setCheckListener(this);

        recyler_adapter.getItemCount();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // FindIds must run first: ClickListener and the getTaskList callback both use the views it
        // looks up.
        FindIds(view);
        ClickListener();
        getTaskList();
        // project_task_item_click stops being -1 once onItemClick has opened an editor. From then
        // on, building this view reopens the saved task's editor.
        if (HomeActivity.project_task_item_click != -1) {
            CreateNewAssetForCollectionFragment.backString = "backPressed";
            // The isShown flag stops a second editor opening while one is being added. It is
            // cleared after 1000 ms on the main thread, so a later rebuild of this view can reopen
            // the editor.
            if (!HomeActivity.project_task_item_click_isShown) {
                HomeActivity.project_task_item_click_isShown = true;
                // The editor is rebuilt from the values onItemClick saved on HomeActivity, not
                // from a new tap.
                AddNewTaskFragment ne = new AddNewTaskFragment(HomeActivity.project_task_item_click_projectId, HomeActivity.project_task_item_click_position, HomeActivity.project_task_item_click_namePrj,
                        HomeActivity.project_task_item_click_TaskModel);
                // Hands this fragment to the editor, the same way onItemClick does.
                ne.SetReAppear(this);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                ft.add(R.id.assert_fullscreen_fragment, ne);
                // commitAllowingStateLoss commits even after the host has saved its state. The
                // transaction can then be lost if that state is restored.
                ft.commitAllowingStateLoss();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HomeActivity.project_task_item_click_isShown = false;
                    }
                }, 1000);
            }
        }
    }

    private void ClickListener() {
        Assets_Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The image fragment is added on top of this one in the full-screen container, not
                // swapped in, so this fragment stays underneath.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                ft.add(R.id.assert_fullscreen_fragment, new ImageViewFragment());
                ft.commitAllowingStateLoss();


            }
        });
        Camera_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The option the user picks arrives in onOtherButtonClick, because this fragment
                // is the sheet's listener.
                ActionSheet.createBuilder(context, getFragmentManager())
                        .setCancelButtonTitle("Cancel")
                        .setOtherButtonTitles("Take Photo", "View Phone Gallery", "View Asset Gallery",
                                "Change Thumbnail")
                        .setCancelableOnTouchOutside(true).setListener(TaskFragment.this).show();

            }
        });
        btnChangeTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is flipped first, then the list is fetched again. init reads the new
                // label: "Show All Tasks" becomes "Show Tasks in Progress", and the full list is
                // shown.
                if(btnChangeTask.getText().toString().equals("Show All Tasks")) {
                    btnChangeTask.setText("Show Tasks in Progress");
                }
                else {
                    btnChangeTask.setText("Show All Tasks");
                }
                    getTaskList();
            }
        });
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               sendReport();

            }
        });

    }


    private void FindIds(View view) {
        Assets_Img = view.findViewById(R.id.assets_image);
        Camera_button = view.findViewById(R.id.camera_button);
        headerText = view.findViewById(R.id.header_text);
        btnChangeTask = view.findViewById(R.id.btn_change_task);
        btnReport = view.findViewById(R.id.btn_report);
        // The report button is made visible whatever the layout's default.
        btnReport.setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.task_recycler_view);
    }

    /**
     * The component fragment gets this fragment's projectId. It is added over this fragment in the
     * same full-screen container.
     */
    public void LoadProjectComponet(View mainView) {
        ImageView PrjComponent = mainView.findViewById(R.id.load_project_component_fragment);
        PrjComponent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                ft.add(R.id.assert_fullscreen_fragment, new LoadEditBudgetComponentFragmnt(projectId));
                ft.commitAllowingStateLoss();


            }
        });

    }

    public void setCallBack(CreateUserFragment.FragmentCallBackWithName fragmentCall) {
        this.fragmentCall = fragmentCall;
    }

    /**
     * Only index 1 does anything; other choices are ignored. Above API 15 it checks camera, write
     * and read storage permissions. If any are missing, only those are requested, with request
     * code 931, and this call opens no picker.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if (index == 1) {
            if (Build.VERSION.SDK_INT > 15) {
                String[] PERMISSIONS = {android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,};
                final List<String> permissionsList = new ArrayList<String>();
                for (String permission : PERMISSIONS) {
                    int result = ActivityCompat.checkSelfPermission(context, permission);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        permissionsList.add(permission);
                    }
                }
                if (!permissionsList.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(),
                            permissionsList.toArray(new String[permissionsList.size()]),
                            931);

                } else {

                    // The picker asks for any image type through a chooser. Request code 7676 is
                    // the one onActivityResult checks.
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 7676);

                }
            } else {
                // At API 15 and below the picker opens with no permission check.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 7676);

            }

        }
    }

    /**
     * Dismissing or cancelling the sheet has no effect here.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

    }


    /**
     * Acts only on a successful result for request code 7676; every other result is ignored apart
     * from the super call.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 7676) {

            // The picked URI is turned into a file path through the MediaStore DATA column. The
            // file is then decoded from that path.
            Uri photoUri = data.getData();
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(photoUri, projection, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            Bitmap src = BitmapFactory.decodeFile(picturePath);
            // If decoding fails, the method returns and the current image stays.
            if (src == null) {
                return;
            }
            // Scaled to exactly 300 by 300 whatever the source's aspect ratio, with no filtering.
            Bitmap image = Bitmap.createScaledBitmap(src, 300, 300, false);
            // The corner radius is 4% of the width: 300 × 4 / 100 = 12 pixels.
            Bitmap RoundedCornerBitMap = ImageHelper.getRoundedCornerBitmap(image, (image.getWidth() * 4) / 100);

            BitmapDrawable ob = new BitmapDrawable(getResources(), RoundedCornerBitMap);
            // The foreground drawable is cleared so the new picture, set as background, is not
            // covered.
            Assets_Img.setImageDrawable(null);
            Assets_Img.setBackground(ob);


        }
    }


    @Override
    public void onItemClick(View view, int position, TaskModel model,boolean isChecked) {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        if(!isChecked) {
            // onViewCreated only checks for -1, so any other value marks an editor to reopen.
            HomeActivity.project_task_item_click = 1;
            HomeActivity.project_task_item_click_isShown = false;
            HomeActivity.project_task_item_click_TaskModel = model;
            HomeActivity.project_task_item_click_projectId = projectId;
            HomeActivity.project_task_item_click_position = position;
            HomeActivity.project_task_item_click_namePrj = namePrj;
            AddNewTaskFragment ne = new AddNewTaskFragment(projectId, position, namePrj,
                    model);
            ne.SetReAppear(this);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
            ft.add(R.id.assert_fullscreen_fragment, ne);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void FragmentReAppear(boolean isOpen) {
        // Tells the parent callback that the "tasks" screen is back, passing false.
        fragmentCall.FragmentReAppear(false, "tasks");
        // The list is fetched again only when isOpen is true.
        if (isOpen) {
            getTaskList();
        }
        // The keyboard is hidden only while the fragment is attached to an activity.
        if (getActivity() != null) {
            UIModification.HideKeyboard(getActivity());
        }

    }

    @Override
    public void onCheckClick(View view, int position, boolean isChecked) {

        // The clock time is read once and reused in the completed value.
        String time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
        if(!btnChangeTask.getText().toString().equals("Show All Tasks")) {
            if(isChecked) {
                Log.d("true: ","TRUE" + String.valueOf(dataList.get(position)));

                // The model is changed in place before the request is sent. If the request fails,
                // it keeps the new completed value until the next fetch replaces it.
                TaskModel model = dataList.get(position);
                // The date part is turned from MM/dd/yyyy into yyyy-MM-dd and joined to the
                // current time, giving "yyyy-MM-ddTHH:mm:ss.756Z" with the milliseconds always
                // fixed at 756.
                model.setCompleted(DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy",
                        "yyyy-MM-dd",
                        TimeUtils.getTime(TimeUtils.getCurrentTimeInLong(), TimeUtils.DEFAULT_DATE_FORMAT)) + "T" + time + ".756Z");

                changeTaskCompletionApi(model.getId(),model);
            }
            else{
                Log.d("false: ","FALSE" + String.valueOf(dataList.get(position)));

                TaskModel model = dataList.get(position);
                model.setCompleted("");
                changeTaskCompletionApi(model.getId(),model);

            }
        }
        else {
            if(isChecked) {
                Log.d("true: ","TRUE" + String.valueOf(dataListInProgress.get(position)));

                // Same as the all-tasks branch, but the position points into the in-progress list.
                TaskModel model = dataListInProgress.get(position);
                model.setCompleted(DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy",
                        "yyyy-MM-dd",
                        TimeUtils.getTime(TimeUtils.getCurrentTimeInLong(), TimeUtils.DEFAULT_DATE_FORMAT)) + "T" + time + ".756Z");
                changeTaskCompletionApi(model.getId(),model);
            }
            else{
                Log.d("false: ","FALSE" + String.valueOf(dataListInProgress.get(position)));

                TaskModel model = dataListInProgress.get(position);
                model.setCompleted("");
                changeTaskCompletionApi(model.getId(),model);

            }
        }

    }



    /**
     * Builds the whole task as JSON, including its component and, when set, the outsourced and
     * assigned parties, then sends it to the task's own URL. The parent callback and the list
     * fetch run only after the server reports success.
     */
    private void changeTaskCompletionApi(int id, TaskModel taskModel2) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("description", taskModel2.getDescription());
            jsonObject.put("completed", taskModel2.getCompleted());
            String time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
            // scheduledCompletion is sent only when it is non-empty. It must be digits: it is read
            // as epoch milliseconds and turned into an MM/dd/yyyy date. That date is rewritten as
            // yyyy-MM-dd, followed by T, the current clock time and .756Z.
            if (taskModel2.getScheduledCompletion() != null && taskModel2.getScheduledCompletion().length() > 0) {
                jsonObject.put("scheduledCompletion", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy",
                        "yyyy-MM-dd",
                        TimeUtils.getTime(Long.parseLong(taskModel2.getScheduledCompletion()))) + "T" + time + ".756Z");
            }
            // scheduledStart is always sent and must hold epoch milliseconds as digits. Otherwise
            // Long.parseLong throws NumberFormatException, which the JSONException catch does not
            // handle.
            jsonObject.put("scheduledStart", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy",
                    "yyyy-MM-dd",
                    TimeUtils.getTime(Long.parseLong(taskModel2.getScheduledStart()))) + "T" + time + ".756Z");
            jsonObject.put("estimatedTime", taskModel2.getEstimatedTime());


            // jsonData is reused for the component, the outsourced party and the assignee, and is
            // cleared between them.
            Map<String, Object> jsonData = new HashMap<>();
            Map<String, Object> jsonData2 = new HashMap<>();

            // getComponent() must be non-null here, since its fields are read without a check.
            jsonData.put("id", taskModel2.getComponent().getId());
            jsonData.put("cost", taskModel2.getComponent().getCost());
            jsonData.put("description",taskModel2.getComponent().getDescription());
            jsonData.put("name", taskModel2.getComponent().getName());


            JSONArray subComponents = new JSONArray();
            // The single subComponents entry has a parent that copies the component's own four
            // fields. That copy is made before subComponents is added, so the nested object does
            // not contain itself.
            jsonData2.put("parent", new JSONObject(jsonData));
            subComponents.put(new JSONObject(jsonData2));
            jsonData.put("subComponents", subComponents);

            jsonObject.put("component", new JSONObject(jsonData));

            // JSONObject(Map) copies the entries, so clearing the map leaves the objects already
            // placed in jsonObject unchanged.
            jsonData.clear();




            // Without an outsourced party, the "outsourcedTo" key is left out entirely.
            if (taskModel2.getOutsourcedTo() != null) {
                jsonData.put("id", taskModel2.getOutsourcedTo().id);
                jsonData.put("accountNumber", taskModel2.getOutsourcedTo().accountNumber);
                jsonData.put("accountPassword", taskModel2.getOutsourcedTo().accountPassword);
                jsonData.put("address1",taskModel2.getOutsourcedTo().address1);
                jsonData.put("address2",taskModel2.getOutsourcedTo().address2);
                jsonData.put("city",taskModel2.getOutsourcedTo().city);
                jsonData.put("contactNumber",taskModel2.getOutsourcedTo().contactNumber);
                jsonData.put("country",taskModel2.getOutsourcedTo().country);
                jsonData.put("discountRate",taskModel2.getOutsourcedTo().discountRate);
                jsonData.put("email",taskModel2.getOutsourcedTo().email);
                jsonData.put("name",taskModel2.getOutsourcedTo().name);
                jsonData.put("phoneNumber",taskModel2.getOutsourcedTo().phoneNumber);
                jsonData.put("salesTaxRate",taskModel2.getOutsourcedTo().salesTaxRate);
                jsonData.put("state",taskModel2.getOutsourcedTo().state);
                jsonData.put("tollFreeNumber",taskModel2.getOutsourcedTo().tollFreeNumber);
                jsonData.put("website",taskModel2.getOutsourcedTo().website);
                jsonData.put("zip",taskModel2.getOutsourcedTo().zip);


                jsonObject.put("outsourcedTo", new JSONObject(jsonData));
            }
            jsonData.clear();

            // Without an assignee, the "assignedTo" key is left out.
            if (taskModel2.getAssignedTo() != null && taskModel2.getAssignedTo() != null) {
                jsonData.put("id", taskModel2.getAssignedTo().id);
                jsonData.put("address1", taskModel2.getAssignedTo().address1);
                jsonData.put("billRate",taskModel2.getAssignedTo().billRate);
                jsonData.put("costRate",taskModel2.getAssignedTo().costRate);
                jsonData.put("firstName",taskModel2.getAssignedTo().firstName);
                jsonData.put("lastName",taskModel2.getAssignedTo().lastName);
                jsonData.put("nickname",taskModel2.getAssignedTo().nickname);
                jsonData.put("notificationFrequency",taskModel2.getAssignedTo().notificationFrequency);
                jsonData.put("phoneHome",taskModel2.getAssignedTo().phoneHome);
                jsonData.put("phoneMobile",taskModel2.getAssignedTo().phoneMobile);
                jsonObject.put("assignedTo", new JSONObject(jsonData));
            }

        } catch (JSONException e) {
            // A JSONException stops adding fields, but the request below is still sent with
            // whatever was built so far.
            e.printStackTrace();
        }

        new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + projectId + "/tasks/" + id, jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 2, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions apiActions) {

                if(btnChangeTask.getText().toString().equals("Show All Tasks")) {
                    btnChangeTask.setText(btnChangeTask.getText().toString());
                }
                else {
                    btnChangeTask.setText(btnChangeTask.getText().toString());
                }
                // Fetching again replaces both lists with the server's copy and rebuilds the
                // adapter.
                getTaskList();

            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions apiActions) {
                Log.d("onRequestError: ", error);
                // On failure the list is not fetched again, so the local model keeps its edited
                // completed value.
                AlertUtils.ShowAlert(getFragmentManager(), "Error", error);

            }
        });
    }

    @Override
    public void onOkClicked(CustomMessageAlertDialog dialogFragment) {
        dialogFragment.dismiss();
    }
}
