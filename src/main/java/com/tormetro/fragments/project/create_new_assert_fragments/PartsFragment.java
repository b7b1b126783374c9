/*
 * Shows a project's parts as two lists, one for received parts and one for parts still required,
 * each grouped under headers named after the part's parent component, with the running cost of the
 * list on screen. A single button's label acts as the mode flag: every method that reads a list or
 * a total first compares that label to "Show Parts Required" to choose between the received list
 * and the required list. getApiData refetches all parts, rebuilds both lists and the totals, and
 * binds a new adapter, and it runs after the first layout, after a mode switch, after a received
 * checkbox is saved, and when a child editor asks for a reload. Tapping a part row opens an editor
 * fragment on top of this one and records the selection in static HomeActivity fields so the
 * editor can be reopened when this view is recreated. The header image can be replaced with a
 * picture from the phone gallery, and a report can be requested by email.
 */
package com.tormetro.fragments.project.create_new_assert_fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.tormetro.appAdapters.PartListecyclerAdapter;
import com.tormetro.appAdapters.PartSectionListAdapter;
import com.tormetro.custom_ui.ActionSheet;
import com.tormetro.custom_ui.ImageHelper;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.models.PartModel;
import com.tormetro.models.PartSectionModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.VollyStringAPICAll;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the parts screen. It is built with a project id and a Context rather than the
 * default no-argument constructor, which is why the lint check for valid fragments is suppressed.
 * It receives taps and checkbox changes from the section adapter, picks from the action sheet,
 * callbacks from the message dialog, and FragmentReAppear from child fragments.
 */
@SuppressLint("ValidFragment")
public class PartsFragment extends Fragment implements ActionSheet.ActionSheetListener,
        PartListecyclerAdapter.ItemClickListener, PartListecyclerAdapter.ItemCheckListener, CreateUserFragment.FragmentCallBack, CustomMessageAlertDialog.OnDialogFragmentClickListener, PartSectionListAdapter.ItemClickListener, PartSectionListAdapter.ItemCheckListener {

    ImageView Assets_Img, Camera_button;
    /**
     * Project whose parts are fetched, updated and reported. Every request URL here is built from
     * it.
     */
    private int projectId;
    /**
     * Parent callback notified in FragmentReAppear. It stays null until setCallBack is called.
     */
    private CreateUserFragment.FragmentCallBackWithName fragmentCall;
    TextView TotalCost, headerText;
    Button btnChangeTask, btnReport;
    RecyclerView recyclerView;
    PartSectionListAdapter recyler_adapter;
    Context context;
    /**
     * Sum of totalCost over received rows (totalRec) and over not-received rows (totalReq). Both
     * are reset to zero at the start of each successful fetch.
     */
    Double totalReq = 0.0, totalRec = 0.0;
    /**
     * Pattern that groups thousands and always prints two decimals, so 1234.5 becomes "1,234.50"
     * and 0.5 becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("###,##0.00");

    /**
     * Rows for received parts, shown while the button reads "Show Parts Required". Section header
     * rows are mixed in, and those rows carry no part (getRow() is null).
     */
    private List<PartSectionModel> dataList = new ArrayList<>();
    /**
     * Rows for parts not yet received, shown while the button reads "Show Parts Received". Headers
     * are mixed in the same way.
     */
    private List<PartSectionModel> dataListInProgress = new ArrayList<>();
    /**
     * Every part in response order, with a header added before the first part of each new parent
     * component.
     */
    private List<PartSectionModel> dataListWhole=new ArrayList<>();
    /**
     * Distinct parent component names, in the order they first appear in the response. Both lists
     * emit their headers in this order.
     */
    private List<String> section=new ArrayList<>();

    public PartsFragment(int project_id, Context context) {
        this.projectId = project_id;
        this.context = context;
    }

    /**
     * Inflates the layout only. View lookups and listeners are set up in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.assert_parts_fragment_layout, container, false);
        // Clears any click and touch listeners on the root and leaves it non-clickable.
        // setClickable(false) comes last so the final state stays non-clickable after the listener
        // calls.
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        view.setClickable(false);
        return view;
    }

    /**
     * Called after every successful fetch. It binds a fresh adapter to whichever list the button
     * label selects, so a mode switch takes effect through the refetch that follows it.
     */
    private void init() {
        recyclerView.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager reclycer_manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(reclycer_manager);

        // Label "Show Parts Required" means the received list is the one on screen.
        if (btnChangeTask.getText().toString().equals("Show Parts Required")) {
            recyler_adapter = new PartSectionListAdapter(context, dataList, 0);
        } else {
            recyler_adapter = new PartSectionListAdapter(context, dataListInProgress, 0);
        }
        recyclerView.setAdapter(recyler_adapter);
        recyler_adapter.setClickListener(this);
        recyler_adapter.setCheckListener(this);
    }

    /**
     * FindIds must run before ClickListener and getApiData, because both use the views it looks
     * up.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FindIds(view);
        ClickListener();
        LoadProjectComponet(view);
        getApiData();
        // A value other than -1 means a part was tapped earlier (onItemClick sets it to 1). The
        // part editor is then reopened from the stored project id, part id and model.
        if (HomeActivity.project_parts_item_click != -1) {
            CreateNewAssetForCollectionFragment.backString = "backPressed";
            // Guard flag so the editor is added at most once while it is set. The handler clears
            // it after 1000 ms so a later recreation can reopen the editor again.
            if (!HomeActivity.project_parts_item_click_isShown) {
                HomeActivity.project_parts_item_click_isShown = true;
                AddNewPartsFragment fragment = new AddNewPartsFragment(HomeActivity.project_time_parts_click_projectId, HomeActivity.project_part_item_click_position, HomeActivity.project_task_item_click_PartModel);
                fragment.SetReAppear(this);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                ft.add(R.id.assert_fullscreen_fragment, fragment);
                // Allows the commit even after the activity has saved its state. In that case the
                // transaction can be lost if the activity is restored.
                ft.commitAllowingStateLoss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HomeActivity.project_parts_item_click_isShown = false;
                    }
                }, 1000);

            }
        }
    }


    /**
     * Makes the snapshot image open the budget component editor for this project. The editor is
     * added over the fullscreen container rather than replacing it, so this fragment stays
     * underneath.
     */
    public void LoadProjectComponet(View view) {
        ImageView snap_shot = view.findViewById(R.id.load_project_component_fragment);
        snap_shot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                ft.add(R.id.assert_fullscreen_fragment,
                        new LoadEditBudgetComponentFragmnt(projectId));
                ft.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Wires the header image, camera button, mode toggle and report button. It needs the views
     * from FindIds to be set first.
     */
    private void ClickListener() {
        Assets_Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                // Opens the image viewer on top of this fragment in the shared fullscreen
                // container.
                ft.add(R.id.assert_fullscreen_fragment, new ImageViewFragment());
                ft.commitAllowingStateLoss();
            }
        });
        Camera_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lists four options, but onOtherButtonClick only acts on index 1. The other
                // options close the sheet without doing anything.
                ActionSheet.createBuilder(context, getFragmentManager())
                        .setCancelButtonTitle("Cancel")
                        .setOtherButtonTitles("Take Photo", "View Phone Gallery", "View Asset Gallery", "Change Thumbnail")
                        .setCancelableOnTouchOutside(true).setListener(PartsFragment.this).show();
            }
        });

        btnChangeTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the label that every list and total lookup reads. The refetch then
                // rebuilds the lists and binds the list that matches the new label.
                if (btnChangeTask.getText().toString().equals("Show Parts Required")) {
                    btnChangeTask.setText("Show Parts Received");
                } else {
                    btnChangeTask.setText("Show Parts Required");
                }

                getApiData();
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
        TotalCost = view.findViewById(R.id.cost);
        Assets_Img = view.findViewById(R.id.assets_image);
        Camera_button = view.findViewById(R.id.camera_button);
        headerText = view.findViewById(R.id.header_text);
        btnChangeTask = view.findViewById(R.id.btn_change_task);
        btnReport = view.findViewById(R.id.btn_report);
        recyclerView = view.findViewById(R.id.task_recycler_view);
    }


    /**
     * Asks the server to email the parts report for this project, using the stored authorization
     * key and request code 0. Success shows a confirmation dialog whose OK button goes to
     * onOkClicked.
     */
    private void sendReport() {
        new VollyStringAPICAll(getActivity(),
                true,
                URL.baseurl + "projects/" + projectId + "/parts/report",
                Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), null, 0, new APIResponseListner() {

            @Override
            public void onRequestSuccess(String result, APIActions.ApiActions action) {
                CustomMessageAlertDialog.newInstance(
                        "",
                        "Report has been emailed to you.",
                        PartsFragment.this)
                        .show(getFragmentManager(), "dialog");
            }

            @Override
            public void onRequestError(String str, APIActions.ApiActions action) {
                Log.d("onRequestError: ", str);
                // The server's error text is shown unchanged in an alert with an empty title.
                AlertUtils.ShowAlert(getFragmentManager(), "", str);
            }
        });
    }

    /**
     * Handles only index 1, which picks an image from the gallery with request code 7676. On API
     * 16 and above it first checks camera and storage permissions.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if (index == 1) {
            if (android.os.Build.VERSION.SDK_INT > 15) {
                String[] strArrPermissions = {Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
                List<String> permissionsReq = new ArrayList<>();
                // Find All Permissions to Request
                for (String permission : strArrPermissions) {
                    // Collects only the permissions not yet granted, so the request dialog lists
                    // just those.
                    if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager
                            .PERMISSION_GRANTED) {
                        permissionsReq.add(permission);
                    }
                }

                // Call Request Permission if Required
                if (!permissionsReq.isEmpty()) {
                    // Asks for the missing permissions with request code 931 and does not open the
                    // picker in this call. The picker opens on a later tap, once all three
                    // permissions are granted.
                    ActivityCompat.requestPermissions(getActivity(), permissionsReq.toArray(new String[permissionsReq.size()]),
                            931);
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    // The result comes back to onActivityResult with code 7676.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 7676);
                }
            } else {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 7676);
            }
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful pick with request code 7676. Cancelled picks and other codes
        // do nothing beyond the super call.
        if (resultCode == Activity.RESULT_OK && requestCode == 7676) {
            Uri selectedImageUri = data.getData();
            // First tries to get a file path from the media DATA column. A negative column index
            // (no such column) leaves the path null.
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, projection, null, null,
                    null);
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(projection[0]);
            String picturePath = column_index >= 0 ? cursor.getString(column_index) : null;
            cursor.close();
            Bitmap b = picturePath != null ? BitmapFactory.decodeFile(picturePath) : null;
            // If there is no path or the file can't be decoded, the image is read straight from
            // the content stream instead. An IOException is logged and leaves the bitmap null.
            if (b == null) {
                try {
                    InputStream in = getActivity().getContentResolver().openInputStream(selectedImageUri);
                    if (in != null) {
                        b = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Nothing is shown when neither method produced a bitmap.
            if (b == null) {
                return;
            }
            // Forced to 300x300 without filtering, so non-square images get stretched.
            Bitmap bitmap = Bitmap.createScaledBitmap(b, 300, 300, false);
            // Corner radius is 4% of the width: 300 * 4 / 100 = 12 pixels.
            int radius = bitmap.getWidth() * 4 / 100; //4% of width
            bitmap = ImageHelper.getRoundedCornerBitmap(bitmap, radius);
            Drawable d = new BitmapDrawable(getResources(), bitmap);

            // The rounded image is set as the background, and the foreground drawable is cleared
            // so it doesn't cover the background.
            Assets_Img.setImageDrawable(null);
            Assets_Img.setBackground(d);
        }
    }

    /**
     * Must be called before FragmentReAppear runs, since that method calls fragmentCall without a
     * null check.
     */
    public void setCallBack(CreateUserFragment.FragmentCallBackWithName fragmentCall) {
        this.fragmentCall = fragmentCall;
    }

    /**
     * position indexes the list currently on screen, which includes header rows. Category taps,
     * and rows that hold no part, open nothing.
     */
    @Override
    public void onItemClick(View view, int position, boolean isItemCategiory) {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        if (!isItemCategiory) {
            PartSectionModel partSectionModel;
            if (btnChangeTask.getText().toString().equals("Show Parts Required")) {
                partSectionModel = dataList.get(position);
            } else {
                partSectionModel = dataListInProgress.get(position);
            }

            if (partSectionModel.getRow()!=null) {
                // Records the selection in static HomeActivity fields. onViewCreated reads them to
                // reopen the same editor if this fragment's view is rebuilt.
                HomeActivity.project_parts_item_click = 1;
                HomeActivity.project_parts_item_click_isShown = false;
                HomeActivity.project_time_parts_click_projectId = projectId;
                HomeActivity.project_part_item_click_position = partSectionModel.getRow().id;
                HomeActivity.project_task_item_click_PartModel = partSectionModel.getRow();
                AddNewPartsFragment fragment = new AddNewPartsFragment(projectId, partSectionModel.getRow().id, partSectionModel.getRow());
                // Lets the editor call FragmentReAppear on this fragment when it closes.
                fragment.SetReAppear(this);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                ft.add(R.id.assert_fullscreen_fragment, fragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Sets the received flag of the tapped part to the checkbox state and saves the whole part. On
     * success the lists are refetched, so a checked part moves from the required list to the
     * received list, and an unchecked one moves back.
     */
    @Override
    public void onCheckClick(View view, int position, boolean isChecked) {
        Log.d("onCheckClick: ", "yey");
        if (btnChangeTask.getText().toString().equals("Show Parts Required")) {
            if (isChecked) {
                Log.d("true: ", "TRUE" + String.valueOf(dataList.get(position)));
                PartSectionModel partSectionModel = dataList.get(position);
                partSectionModel.getRow().vendor = dataList.get(position).getRow().vendor;
                partSectionModel.getRow().received = true;
                changeTaskCompletionApi(partSectionModel.getRow().id, partSectionModel.getRow());

            } else {
                Log.d("false: ", "FALSE" + String.valueOf(dataList.get(position)));
                PartSectionModel  partSectionModel = dataList.get(position);
                partSectionModel.getRow().vendor = dataList.get(position).getRow().vendor;
                partSectionModel.getRow().received = false;
                changeTaskCompletionApi(partSectionModel.getRow().id, partSectionModel.getRow());
            }
        } else {
            if (isChecked) {
                Log.d("true: ", "TRUE" + String.valueOf(dataListInProgress.get(position)));
                PartSectionModel  partSectionModel = dataListInProgress.get(position);
                partSectionModel.getRow().vendor = dataListInProgress.get(position).getRow().vendor;
                partSectionModel.getRow().received = true;
                changeTaskCompletionApi(partSectionModel.getRow().id, partSectionModel.getRow());

            } else {
                Log.d("false: ", "FALSE" + String.valueOf(dataListInProgress.get(position)));
                PartSectionModel  partSectionModel = dataListInProgress.get(position);
                partSectionModel.getRow().vendor = dataListInProgress.get(position).getRow().vendor;
                partSectionModel.getRow().received = false;
                changeTaskCompletionApi(partSectionModel.getRow().id, partSectionModel.getRow());
            }
        }
    }

    /**
     * Builds the full part as JSON and sends it to the part's URL with method code 2, where the
     * list fetch uses 0. A JSONException is only logged, and the request is still sent with
     * whatever fields were added before the failure.
     */
    private void changeTaskCompletionApi(int id, PartModel partModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            // jsonParam is reused for each nested object (status, unit, component, vendor) and
            // emptied between uses, so keys from one object don't carry into the next.
            Map<String, Object> jsonParam = new HashMap<String, Object>();
            Map<String, Object> jsonParamRefComponent = new HashMap<String, Object>();

            jsonObject.put("partNumber", partModel.partNumber);
            // partStatus and component, with its parent, are read without null checks, so the part
            // must carry them. Unit of measure and vendor are written only when present.
            jsonParam.put("id", partModel.partStatus.id);
            jsonParam.put("name", partModel.partStatus.name);
            jsonObject.put("partStatus", new JSONObject(jsonParam));

            // Display order and created date are always sent as empty strings, and optional is
            // always sent as true, whatever the part holds.
            jsonObject.put("partDisplayOrder", "");
            jsonObject.put("createdDate", "");
            jsonObject.put("shortDescription", partModel.shortDescription);
            jsonObject.put("quantity", partModel.quantity);

            jsonParam.clear();

            if (partModel.unitOfMeasure != null) {
                jsonParam.put("id", partModel.unitOfMeasure.id);
                jsonParam.put("name", partModel.unitOfMeasure.name);
                jsonObject.put("unitOfMeasure", new JSONObject(jsonParam));
            }
            jsonObject.put("optional", true);
            jsonObject.put("received", partModel.received);
            jsonObject.put("longDescription", partModel.longDescription);
            jsonObject.put("unitPrice", partModel.unitPrice);
            jsonObject.put("oemPartNumber", partModel.oemPartNumber);
            jsonParam.clear();

            jsonParam.put("id", partModel.component.getId());
            jsonParam.put("cost", partModel.component.getCost());
            jsonParam.put("description", partModel.component.getDescription());
            jsonParam.put("name", partModel.component.getName());
            jsonParamRefComponent.put("id", partModel.component.parent.getId());
            jsonParamRefComponent.put("cost", partModel.component.parent.getCost());
            jsonParamRefComponent.put("description", partModel.component.parent.getDescription());
            jsonParamRefComponent.put("name", partModel.component.parent.getName());

            // The component object nests its parent's id, cost, description and name under the key
            // "parent".
            jsonParam.put("parent", new JSONObject(jsonParamRefComponent));
            jsonObject.put("component", new JSONObject(jsonParam));
            jsonParam.clear();

            if (partModel.vendor != null) {
                jsonParam.put("id", partModel.vendor.id);
                jsonParam.put("accountNumber", partModel.vendor.accountNumber);
                jsonParam.put("accountPassword", partModel.vendor.accountPassword);
                jsonParam.put("address1", partModel.vendor.address1);
                jsonParam.put("address2", partModel.vendor.address2);
                jsonParam.put("city", partModel.vendor.city);
                jsonParam.put("contactNumber", partModel.vendor.contactNumber);
                jsonParam.put("country", partModel.vendor.country);
                jsonParam.put("discountRate", partModel.vendor.discountRate);
                jsonParam.put("email", partModel.vendor.email);
                jsonParam.put("name", partModel.vendor.name);
                jsonParam.put("phoneNumber", partModel.vendor.phoneNumber);
                jsonParam.put("salesTaxRate", partModel.vendor.salesTaxRate);
                jsonParam.put("state", partModel.vendor.state);
                jsonParam.put("tollFreeNumber", partModel.vendor.tollFreeNumber);
                jsonParam.put("website", partModel.vendor.website);
                jsonParam.put("zip", partModel.vendor.zip);
                jsonObject.put("vendor", new JSONObject(jsonParam));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new VollyAPICall(getActivity(),
                true,
                URL.baseurl + "projects/" + projectId + "/parts/" + id,
                jsonObject,
                Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""),
                2,
                new APIResponseListner() {

                    @Override
                    public void onRequestSuccess(String result, APIActions.ApiActions action) {
                        // On success the list is refetched, which moves the part to the list that
                        // matches its new received flag and recomputes both totals.
                        if (btnChangeTask.getText().toString().equals(btnChangeTask.getText().toString())) {
                            btnChangeTask.setText(btnChangeTask.getText().toString());
                        } else {
                            btnChangeTask.setText(btnChangeTask.getText().toString());
                        }

                        getApiData();
                    }

                    @Override
                    public void onRequestError(String str, APIActions.ApiActions action) {
                        Log.d("onRequestError: ", str);
                        // Errors show the server text in an alert titled "Error". The model
                        // already has the new flag, but the lists are not refetched.
                        AlertUtils.ShowAlert(getFragmentManager(), "Error", str);
                    }
                });
    }

    /**
     * Called by child editors when they close. It always notifies the parent with "parts",
     * refetches only when isReload is true, and then hides the keyboard.
     */
    @Override
    public void FragmentReAppear(boolean isReload) {
        fragmentCall.FragmentReAppear(false, "parts");
        if (isReload) {
            getApiData();
        }
        UIModification.HideKeyboard(getActivity());
    }

    /**
     * Fetches all parts for the project and rebuilds the screen, and at the same time sends a
     * separate request for the project's total cost.
     */
    private void getApiData() {
        new VollyAPICall(getActivity(),
                true,
                URL.baseurl + "projects/" + projectId + "/parts",
                null,
                Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""),
                0,
                new APIResponseListner() {

                    @Override
                    public void onRequestSuccess(String result, APIActions.ApiActions action) {
                        Log.d("taskList: ", result);
                        try {
                            totalReq = 0.0;
                            totalRec = 0.0;
                            JSONObject jsonObject = new JSONObject(result);
                            // A response without a "success" key leaves the lists, totals, adapter
                            // and header unchanged. Only the two totals have been reset to zero by
                            // this point.
                            if (jsonObject.has("success")) {
                                dataList.clear();
                                dataListInProgress.clear();
                                section.clear();
                                dataListWhole.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("success");
                                Gson objGson = new Gson();
                                List<PartModel> partModel = new ArrayList<PartModel>();
                                // Gson maps the "success" array straight into PartModel objects.
                                // Each part must have a component with a parent, because the
                                // grouping below reads its name.
                                partModel = Arrays.asList(objGson.fromJson(jsonArray.toString(), PartModel[].class));

                                // Builds the ordered list of section names. A new name adds a
                                // header and then its first row, and a name already seen only adds
                                // the row.
                                for(PartModel model:partModel){
                                    if(!section.contains(model.component.parent.name))
                                    {
                                        section.add(model.component.parent.name);
                                        dataListWhole.add(PartSectionModel.createSection(model.component.parent.name));
                                        dataListWhole.add(PartSectionModel.createRow(model));
                                    }
                                    else if(section.contains(model.component.parent.name))
                                    {
                                        dataListWhole.add(PartSectionModel.createRow(model));
                                    }
                                }

                                // For each section name, a header goes into both lists, and then
                                // each matching part goes into exactly one of them based on its
                                // received flag. For example, A (Engine, received), B (Engine, not
                                // received) and C (Body, not received) give [Engine, A, Body] and
                                // [Engine, B, Body, C]. A header is kept even when its section has
                                // no rows in that list.
                                for (int i = 0; i < section.size(); i++) {
                                    dataList.add(PartSectionModel.createSection(section.get(i)));
                                    dataListInProgress.add(PartSectionModel.createSection(section.get(i)));
                                    for (int j = 0; j < partModel.size(); j++) {
                                        if (section.get(i).equalsIgnoreCase(partModel.get(j).component.parent.name)) {
                                            if (partModel.get(j).received) {
                                                dataList.add(PartSectionModel.createRow(partModel.get(j)));
                                            } else {
                                                dataListInProgress.add(PartSectionModel.createRow(partModel.get(j)));
                                            }
                                        }
                                    }
                                }

                                // Only rows with a part count toward the totals. In the example
                                // above, totalRec is A's totalCost and totalReq is B's plus C's.
                                for(PartSectionModel model:dataList){
                                    if(model.getRow()!=null)
                                    {
                                        totalRec=model.getRow().totalCost+totalRec;
                                    }
                                }

                                for(PartSectionModel model:dataListInProgress){
                                    if(model.getRow()!=null)
                                    {
                                        totalReq=model.getRow().totalCost+totalReq;
                                    }
                                }
                                // init must run before notifyDataSetChanged, because it creates
                                // the adapter bound to the freshly filled list.
                                init();
                                recyler_adapter.notifyDataSetChanged();

                                // The header is based on the total part count, not on the list on
                                // screen. So "Parts Listing" still shows when the visible list has
                                // only headers.
                                if (partModel.size() > 0) {
                                    headerText.setText("Parts Listing");
                                    headerText.setGravity(Gravity.START);
                                    headerText.setTextSize(12);
                                } else {
                                    headerText.setText("No Record Found");
                                    headerText.setGravity(Gravity.CENTER);
                                    headerText.setTextSize(16);
                                }
                                // The cost label follows the visible list. A total of zero or less
                                // shows "$0.00", and 1234.5 shows "$1,234.50".
                                if (btnChangeTask.getText().toString().equals("Show Parts Required")) {
                                    if(totalRec>0) {
                                        TotalCost.setText("$" + df.format(totalRec));
                                    }else {
                                        TotalCost.setText("$0.00");
                                    }
                                } else {
                                    if(totalReq>0) {
                                        TotalCost.setText("$" + df.format(totalReq));
                                    }else {
                                        TotalCost.setText("$0.00");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestError(String str, APIActions.ApiActions action) {
                        Log.d("onRequestError: ", str);
                        AlertUtils.ShowAlert(getFragmentManager(), "", str);
                    }
                });

        // Runs in parallel with the list request. Its success body is not used here, and only its
        // errors reach the user, in an alert titled "Response".
        new VollyStringAPICAll(context , true , URL.baseurl + "projects/" + projectId + "/parts/totalCost" , Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), null , 0 , new APIResponseListner(){

            @Override
            public void onRequestError(String str, APIActions.ApiActions action) {
                AlertUtils.ShowAlert(getFragmentManager() , "Response" , str);
            }

            @Override
            public void onRequestSuccess(String result, APIActions.ApiActions action) {
            }
        });
    }

    /**
     * Dismissing the action sheet, cancelled or not, needs no action here.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

    }

    /**
     * Closes the report confirmation dialog. No other state changes.
     */
    @Override
    public void onOkClicked(CustomMessageAlertDialog dialog) {
        dialog.dismiss();
    }


}
