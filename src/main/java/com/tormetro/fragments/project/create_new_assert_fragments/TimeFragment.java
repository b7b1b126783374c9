/*
 * Shows a project's time entries as a list split into name sections, along with the project's
 * total hours, and opens editors, images and a report request from that screen. onCreateView wires
 * the component button, then onViewCreated looks up the views, attaches listeners and calls
 * getTimeListApi. That method runs two requests: one turns the entries into sectionModelList
 * (header items followed by their rows) and binds a fresh section adapter, and the other formats
 * the hours total into hourValue. Tapping a row records it in static HomeActivity fields and
 * stacks an AddNewTimeFragment, which later calls FragmentReAppear to reload. setCallBack has to
 * run before FragmentReAppear, since fragmentCall is used there without a check.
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
import com.tormetro.appAdapters.TimeListRecyclerAdapter;
import com.tormetro.appAdapters.TimeSectionListAdapter;
import com.tormetro.custom_ui.ActionSheet;
import com.tormetro.custom_ui.ImageHelper;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.models.TimeModel;
import com.tormetro.models.TimeSectionModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.VollyStringAPICAll;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets its project id, asset id and context from the constructor rather than an arguments Bundle;
 * the suppressed ValidFragment lint check is the one that flags fragments with non-default
 * constructors.
 */
@SuppressLint("ValidFragment")
public class TimeFragment extends Fragment implements ActionSheet.ActionSheetListener, CreateUserFragment.FragmentCallBack, CustomMessageAlertDialog.OnDialogFragmentClickListener, TimeSectionListAdapter.ItemClickListener {

    /**
     * Assets_Img opens a full-screen image fragment when tapped and shows a picked gallery image
     * as its background; Camera_button opens the photo action sheet.
     */
    ImageView Assets_Img, Camera_button;
    TextView headerText;
    RecyclerView recyclerView;
    /**
     * The context passed to the constructor; it backs the layout managers, adapters, permission
     * checks and the hours request instead of getActivity().
     */
    Context context;
    TimeListRecyclerAdapter recyler_adapter;
    TimeSectionListAdapter section_adapter;
    TextView hourValue;
    /**
     * After each load this holds only the entries that have an assignee, sorted by last name and
     * then first name; it feeds the grouping loop.
     */
    private List<TimeModel> timeList = new ArrayList<>();
    /**
     * The flat list the section adapter shows, with header items and row items mixed; onItemClick
     * indexes it directly by adapter position.
     */
    private List<TimeSectionModel> sectionModelList = new ArrayList<>();
    /**
     * Grouping keys that already have a header in sectionModelList, so each key gets a single
     * header per load.
     */
    private List<String> section = new ArrayList<>();
    /**
     * The parent's listener, set through setCallBack and told with the tag "time" whenever this
     * screen reappears.
     */
    private CreateUserFragment.FragmentCallBackWithName fragmentCall;
    /**
     * Inserted into every request URL and passed to the editor and component fragments this screen
     * opens.
     */
    private int projectId = 0;
    Button btnReport;
    private int assetId = 0;

    /**
     * Only stores its arguments; the views stay null until onViewCreated runs FindIds.
     */
    public TimeFragment(int projectId, int assetId, Context context) {
        this.projectId = projectId;
        this.assetId = assetId;
        this.context = context;
    }

    /**
     * Starts two independent requests whose responses can arrive in either order: the entry list
     * rebuilds the section list and the header text, and the hours call fills hourValue.
     */
    private void getTimeListApi() {
        new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + projectId + "/times", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String responce, APIActions.ApiActions action) {
                Log.d("OnRes: ", responce);
                try {
                    JSONObject object = new JSONObject(responce);
                    // A response without a "success" key leaves every list and view as it was.
                    if (object.has("success")) {
                        // All three lists are cleared before rebuilding, so a reload from
                        // FragmentReAppear replaces the rows instead of appending to them.
                        timeList.clear();
                        sectionModelList.clear();
                        section.clear();
                        JSONArray mArray = object.getJSONArray("success");
                        Gson g = new Gson();


                        List<TimeModel> timeModels = new ArrayList<>();
                        // Arrays.asList returns a fixed-size list, so the entries are copied into
                        // timeList before any are removed; removing from timeModels itself would
                        // throw UnsupportedOperationException.
                        TimeModel[] tempArray = g.fromJson(mArray.toString(), TimeModel[].class);
                        timeModels = Arrays.asList(tempArray);

                        timeList.addAll(timeModels);

                        // Walks the full parsed list and drops each entry that has no assignee
                        // from timeList; timeModels is left untouched so those entries can be
                        // gathered again below.
                        for (int i = 0; i < timeModels.size(); i++) {
                            if (timeModels.get(i).assignedTo == null) {
                                timeList.remove(timeModels.get(i));
                            }
                        }

                        // Orders assigned entries by the assignee's last name, then first name,
                        // ignoring case, so each person's entries sit next to each other for the
                        // grouping loop below.
                        Collections.sort(timeList, new Comparator<TimeModel>() {
                            @Override
                            public int compare(TimeModel ord1, TimeModel ord2) {
                                if (ord1.assignedTo != null && ord2.assignedTo != null) {
                                    int byLast = ord1.assignedTo.lastName.compareToIgnoreCase(ord2.assignedTo.lastName);
                                    if (byLast != 0) {
                                        return byLast;
                                    }
                                    // String.valueOf turns a null first name into the text "null"
                                    // so the comparison does not throw. Example: "Ann Smith" and
                                    // "bob SMITH" tie on last name, then "Ann" sorts before "bob".
                                    return String.valueOf(ord1.assignedTo.firstName).compareToIgnoreCase(String.valueOf(ord2.assignedTo.firstName));
                                } else {
                                    // Fallback for an entry without an assignee: ids are compared
                                    // as text in reverse, so id 9 comes before id 10 because "9"
                                    // is greater than "10" as text.
                                    return (ord2.id + "").compareToIgnoreCase((ord1.id + ""));
                                }

                            }

                        });
                        // Unassigned entries are collected again from the untouched parsed list,
                        // since timeList no longer holds them.
                        List<TimeModel> unAssignedlist = new ArrayList<>();
                        for (int i = 0; i < timeModels.size(); i++) {
                            if (timeModels.get(i).assignedTo == null) {
                                unAssignedlist.add(timeModels.get(i));
                            }
                        }
                        // First orders the unassigned entries by numeric id, highest first.
                        Collections.sort(unAssignedlist, new Comparator<TimeModel>() {
                            @SuppressLint("NewApi")
                            @Override
                            public int compare(TimeModel ord1, TimeModel ord2) {
                                return Integer.compare(ord2.id, ord1.id);

                            }

                        });

                        // Re-sorts by date worked, newest first. Collections.sort is stable, so
                        // entries with equal dates keep the highest-id-first order from the
                        // previous sort.
                        Collections.sort(unAssignedlist, new Comparator<TimeModel>() {
                            public int compare(TimeModel inq1, TimeModel inq2) {

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                // dateWorked must hold a decimal millisecond count, or
                                // Long.parseLong throws. Formatting and re-parsing with this
                                // pattern drops the milliseconds, so 1000500 and 1000900 both
                                // become second 1000 and compare as equal.
                                String f1 = sdf.format(new Date(Long.parseLong(inq1.dateWorked)));
                                String f2 = sdf.format(new Date(Long.parseLong(inq2.dateWorked)));
                                Date d1 = null, d2 = null;
                                try {
                                    d1 = sdf.parse(f1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    d2 = sdf.parse(f2);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (d1 != null && d2 != null) {
                                    return d2.compareTo(d1);
                                }
                                // If either value fails to parse, the pair is treated as equal and
                                // keeps its current order.
                                return 0;
                            }
                        });

                        // Unassigned entries are listed under the current user's own section
                        if (!Prefs.getString(staticObjects.lastName, "").equals("") && !Prefs.getString(staticObjects.nickname, "").equals("")) {
                            // The header is added even when no unassigned entries exist, so the
                            // list always starts with the current user's header. The nickname and
                            // first-name forms need a non-empty stored last name as well; with a
                            // nickname but no last name, the stored user name is used instead.
                            sectionModelList.add(TimeSectionModel.createSection(Prefs.getString(staticObjects.nickname, "") + " " + Prefs.getString(staticObjects.lastName, "")));
                        } else if (!Prefs.getString(staticObjects.firstName, "").equals("") && !Prefs.getString(staticObjects.lastName, "").equals("")) {
                            sectionModelList.add(TimeSectionModel.createSection(Prefs.getString(staticObjects.firstName, "") + " " + Prefs.getString(staticObjects.lastName, "")));
                        } else {
                            sectionModelList.add(TimeSectionModel.createSection(Prefs.getString(staticObjects.USER_NAME_KEY, "")));
                        }


                        // Unassigned rows sit directly under that first header, newest first.
                        for (TimeModel timeModel : unAssignedlist) {
                            sectionModelList.add(TimeSectionModel.createRow(timeModel));
                        }

                        // section holds the grouping keys that already have a header. The key is
                        // the first and last name for assignees with a nickname or first name, and
                        // the current user's name otherwise. A row whose key is already present is
                        // appended after whatever header came last, so the grouping relies on the
                        // last-name then first-name sort keeping each key's entries together.
                        for (TimeModel timeModel : timeList) {
                            if (timeModel.assignedTo != null) {
                                // The key is always built from the first name, even when the
                                // header text uses the nickname. Two assignees with the same first
                                // and last name therefore share one header, which shows the
                                // nickname of whichever came first.
                                String nameKey = timeModel.assignedTo.firstName + " " + timeModel.assignedTo.lastName;
                                if (timeModel.assignedTo.nickname != null && timeModel.assignedTo.nickname.length() > 0) {
                                    if (!section.contains(nameKey)) {
                                        section.add(nameKey);
                                        sectionModelList.add(TimeSectionModel.createSection(timeModel.assignedTo.nickname + " " + timeModel.assignedTo.lastName));
                                        sectionModelList.add(TimeSectionModel.createRow(timeModel));
                                    } else if (section.contains(nameKey)) {
                                        sectionModelList.add(TimeSectionModel.createRow(timeModel));
                                    }

                                } else if (timeModel.assignedTo.firstName != null && timeModel.assignedTo.firstName.length() > 0) {
                                    if (!section.contains(nameKey)) {
                                        section.add(nameKey);
                                        sectionModelList.add(TimeSectionModel.createSection(timeModel.assignedTo.firstName + " " + timeModel.assignedTo.lastName));
                                        sectionModelList.add(TimeSectionModel.createRow(timeModel));
                                    } else if (section.contains(nameKey)) {
                                        sectionModelList.add(TimeSectionModel.createRow(timeModel));
                                    }

                                } else {
                                    // Assignees with neither a nickname nor a first name are
                                    // grouped under the stored user name, which acts as both the
                                    // key and the header text.
                                    if (!section.contains(Prefs.getString(staticObjects.USER_NAME_KEY, ""))) {
                                        section.add(Prefs.getString(staticObjects.USER_NAME_KEY, ""));
                                        sectionModelList.add(TimeSectionModel.createSection(Prefs.getString(staticObjects.USER_NAME_KEY, "")));
                                        sectionModelList.add(TimeSectionModel.createRow(timeModel));
                                    } else if (section.contains(Prefs.getString(staticObjects.USER_NAME_KEY, ""))) {
                                        sectionModelList.add(TimeSectionModel.createRow(timeModel));
                                    }

                                }
                            }
                        }
                        Log.d("TImeL: ", sectionModelList.toString());
                        // Makes a new layout manager and adapter over sectionModelList on every
                        // successful load and registers this fragment for row taps.
                        initSection();
                        section_adapter.notifyDataSetChanged();
                        // The count includes unassigned entries. With no entries at all, the
                        // header keeps its layout text and only its size changes to 16.
                        if (timeModels.size() > 0) {
                            headerText.setText("Time Listing");
                            headerText.setGravity(Gravity.START);
                            headerText.setTextSize(12);
                        } else {
                            headerText.setTextSize(16);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions action) {
                Log.d("OnErrr: ", error);
                // Errors are shown as an alert with an empty title, and the current lists stay as
                // they were.
                AlertUtils.ShowAlert(getFragmentManager(), "", error);
            }
        });
        // This response is plain text holding the project's total hours, not JSON.
        new VollyStringAPICAll(context, true, URL.baseurl + "projects/" + projectId + "/times/hours", Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), null, 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String responce, APIActions.ApiActions action) {
                // Values with a dot go through DecimalFormat: "1234.5" becomes "1,234.50". Values
                // without a dot only get ".00" added, so "12000" becomes "12000.00" with no
                // grouping separator.
                if (responce.contains(".")) {
                    DecimalFormat df = new DecimalFormat("###,##0.00");
                    String value = df.format(Double.parseDouble(responce));
                    // The pattern always prints two decimals, so the separator check normally
                    // passes; the else branch adds ".00" only when the locale's separator is
                    // missing from the output.
                    if (value.indexOf(df.getDecimalFormatSymbols().getDecimalSeparator()) >= 0) {
                        hourValue.setText(value);
                    } else {
                        hourValue.setText(value + ".00");
                    }
                } else {
                    hourValue.setText(responce + ".00");
                }
            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions action) {
                AlertUtils.ShowAlert(getFragmentManager(), "Response", error);
            }
        });
    }


    /**
     * Called from the list response on each load, so it replaces any adapter bound earlier with
     * one over the rebuilt section list.
     */
    private void initSection() {
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        section_adapter = new TimeSectionListAdapter(context, sectionModelList, 0);
        recyclerView.setAdapter(section_adapter);
        section_adapter.setClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.assert_time_fragment_layout, container, false);
        // The component button lives in the root layout, so it is wired here before onViewCreated
        // looks up the other views.
        LoadProjectComponet(rootView);
        // The root view gets no click or touch listener and is marked non-clickable.
        rootView.setOnClickListener(null);
        rootView.setOnTouchListener(null);
        rootView.setClickable(false);
        return rootView;
    }

    private void init() {
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyler_adapter = new TimeListRecyclerAdapter(context, timeList, 0);
        recyclerView.setAdapter(recyler_adapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // FindIds has to come first, because the listeners and both response callbacks dereference
        // the view fields.
        FindIds(view);
        ClickListener();
        getTimeListApi();


        // project_time_item_click is set to 1 by onItemClick and is not reset in this class, so
        // after any row tap each later onViewCreated reopens the editor for the stored row.
        if (HomeActivity.project_time_item_click != -1) {
            CreateNewAssetForCollectionFragment.backString = "backPressed";
            // The isShown flag, cleared again after 1000 ms, stops a second editor from being
            // stacked if the view is recreated within that second.
            if (!HomeActivity.project_time_item_click_isShown) {
                HomeActivity.project_time_item_click_isShown = true;

                // Uses the project id, row id and entry that onItemClick stored in the
                // HomeActivity statics, not this fragment's own projectId.
                AddNewTimeFragment addNewTimeFragment = new AddNewTimeFragment(HomeActivity.project_time_item_click_projectId,
                        HomeActivity.project_task_item_click_rowID, HomeActivity.project_task_item_click_TimeModel);
                addNewTimeFragment.SetReAppear(this);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                transaction.add(R.id.assert_fullscreen_fragment, addNewTimeFragment);
                // commitAllowingStateLoss lets the transaction commit even after the activity's
                // state is saved, at the cost of the transaction being lost if that state is
                // restored.
                transaction.commitAllowingStateLoss();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HomeActivity.project_time_item_click_isShown = false;
                    }
                }, 1000);

            }
        }
    }


    private void ClickListener() {

        Assets_Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                // Stacks the image viewer over the full-screen container without removing this
                // fragment.
                transaction.add(R.id.assert_fullscreen_fragment, new ImageViewFragment());
                transaction.commitAllowingStateLoss();
            }
        });

        Camera_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Four option buttons are offered, but onOtherButtonClick acts only on index 1.
                ActionSheet.createBuilder(context, getFragmentManager()).setCancelButtonTitle("Cancel").setOtherButtonTitles("Take Photo",
                        "View Phone Gallery", "View Asset Gallery", "Change Thumbnail").setCancelableOnTouchOutside(true).setListener(TimeFragment.this).show();
            }
        });


        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
    }

    /**
     * Asks the server for the project's time report. On success a dialog says it was emailed, and
     * its OK button ends up in onOkClicked.
     */
    private void sendReport() {
        new VollyStringAPICAll(getActivity(), true, URL.baseurl + "projects/" + projectId + "/times/report", Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), null, 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String responce, APIActions.ApiActions action) {
                CustomMessageAlertDialog.newInstance("", "Report has been emailed to you.", TimeFragment.this).show(getFragmentManager(), "dialog");
            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions action) {
                Log.d("onRequestError: ", error);
                AlertUtils.ShowAlert(getFragmentManager(), "", error);

            }
        });

    }

    /**
     * Every view used by the listeners and the response callbacks is looked up here. If an id is
     * missing from the layout, its field stays null.
     */
    private void FindIds(View view) {
        Assets_Img = (ImageView) view.findViewById(R.id.assets_image);
        Camera_button = (ImageView) view.findViewById(R.id.camera_button);
        headerText = (TextView) view.findViewById(R.id.header_text);
        recyclerView = (RecyclerView) view.findViewById(R.id.time_recycler_view);
        hourValue = (TextView) view.findViewById(R.id.time_value);
        btnReport = (Button) view.findViewById(R.id.btn_report);
    }

    /**
     * Opens the budget component fragment for this project in the full-screen container. It is
     * called from onCreateView with the freshly inflated root.
     */
    public void LoadProjectComponet(View rootView) {
        ImageView addNewComponent = (ImageView) rootView.findViewById(R.id.load_project_component_fragment);

        addNewComponent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                transaction.add(R.id.assert_fullscreen_fragment, new LoadEditBudgetComponentFragmnt(projectId));
                transaction.commitAllowingStateLoss();
            }
        });

    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        // Dismisses the sheet whether it was cancelled or closed after a choice.
        actionSheet.dismiss();
    }

    /**
     * Only index 1 is handled, and it opens an image picker.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if (index == 1) {
            // On SDK 16 and above, the camera and storage permissions are checked first and any
            // that are missing are collected.
            if (Build.VERSION.SDK_INT > 15) {
                final String[] permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                List<String> listPermissionsNeeded = new ArrayList<>();
                for (String p : permission) {
                    int result = ActivityCompat.checkSelfPermission(context, p);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        listPermissionsNeeded.add(p);
                    }
                }
                if (!listPermissionsNeeded.isEmpty()) {
                    // The request goes through the activity with code 931, so its result reaches
                    // the activity and this tap does not open the picker. A later tap opens it
                    // once all three permissions are granted.
                    ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded
                            .size()]), 931);
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    // Request code 7676 is the one onActivityResult matches to handle the picked
                    // image.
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

    /**
     * setBackground with a drawable needs API 16, which is why the method is marked JELLY_BEAN.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 7676) {
            Uri selectedImageUri = data.getData();
            String[] projection = {MediaStore.MediaColumns.DATA};
            // Resolves the picked content URI to a file path through the media DATA column. The
            // cursor is expected to have at least one row, since moveToFirst's result is not
            // checked.
            Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, projection, null, null, null);
            cursor.moveToFirst();

            String selectedImagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
            cursor.close();

            Bitmap bm = BitmapFactory.decodeFile(selectedImagePath);
            // If the file cannot be decoded, the current image is left unchanged.
            if (bm == null) {
                return;
            }


            // Scales to 300 by 300 without filtering. The corner radius is 4 percent of the width:
            // 4 * 300 / 100 = 12 pixels.
            Bitmap b_map = Bitmap.createScaledBitmap(bm, 300, 300, false);
            Bitmap output = ImageHelper.getRoundedCornerBitmap(b_map, 4 * b_map.getWidth() / 100);
            BitmapDrawable drawableBmp = new BitmapDrawable(getResources(), output);

            // The foreground drawable is cleared so the new background is not hidden behind the
            // old image.
            Assets_Img.setImageDrawable(null);
            Assets_Img.setBackground(drawableBmp);

        }
    }


    /**
     * Called back by the AddNewTimeFragment this screen stacks. It always notifies the parent,
     * refetches both the list and the hours only when isReLoad is true, and hides the keyboard.
     */
    @Override
    public void FragmentReAppear(boolean isReLoad) {
        fragmentCall.FragmentReAppear(false, "time");
        if (isReLoad) {
            getTimeListApi();
        }
        UIModification.HideKeyboard(getActivity());

    }

    /**
     * Must be called before the editor can return here, because FragmentReAppear uses fragmentCall
     * directly.
     */
    public void setCallBack(CreateUserFragment.FragmentCallBackWithName callBack) {
        this.fragmentCall = callBack;
    }

    /**
     * obj is an adapter position in sectionModelList, and getRow is read from that item. The row
     * is stored in the HomeActivity statics so onViewCreated can reopen the same editor when the
     * view is recreated.
     */
    @Override
    public void onItemClick(View view, int obj) {

        CreateNewAssetForCollectionFragment.backString = "backPressed";
        HomeActivity.project_time_item_click = 1;

        // Setting isShown to false lets onViewCreated reopen the editor the next time this view is
        // created.
        HomeActivity.project_time_item_click_isShown = false;
        HomeActivity.project_time_item_click_projectId = projectId;
        HomeActivity.project_task_item_click_rowID = sectionModelList.get(obj).getRow().id;
        HomeActivity.project_task_item_click_TimeModel = sectionModelList.get(obj).getRow();

        AddNewTimeFragment addNewTimeFragment = new AddNewTimeFragment(projectId, sectionModelList.get(obj).getRow().id, sectionModelList.get(obj).getRow());
        addNewTimeFragment.SetReAppear(this);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
        transaction.add(R.id.assert_fullscreen_fragment, addNewTimeFragment);
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onOkClicked(CustomMessageAlertDialog dialog) {
        // Closes the report confirmation dialog.
        dialog.dismiss();
    }
}
