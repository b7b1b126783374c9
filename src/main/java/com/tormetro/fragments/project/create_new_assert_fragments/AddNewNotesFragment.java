/*
 * Shows a form for creating or editing one note attached to an asset, loads the note sources from
 * the server, and sends the note as JSON to create, update or delete it. When arguments are
 * supplied, the form is filled from them and the note is edited in place. Without arguments, a new
 * note is started and the delete button is hidden. A baseline JSON snapshot (json1) is taken once
 * the form is filled and compared with a fresh one (json2) when the user goes back, so unsaved
 * edits bring up a three-button save prompt. Leaving goes through GoBack, which resets static
 * navigation state on HomeActivity and CreateNewAssetForCollectionFragment, removes the fragment
 * and notifies whichever callback was registered through SetReAppear.
 */
package com.tormetro.fragments.project.create_new_assert_fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.custom_ui.customspinnerItemSelectionHandleer;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.custome_dialog.CustomMessageTwoButtonAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.models.NoteSources;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.VollyStringAPICAll;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three-button dialogue listener so the unsaved-changes prompt calls back into
 * onOkClicked, onCancelClicked and onSaveClicked below; the constructor takes arguments, which is
 * why the fragment-constructor lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class AddNewNotesFragment extends Fragment  implements CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener {

    private int projectId;
    /**
     * Every note URL is built from this as archiveNotes/{assetId}, with /{noteId} appended for
     * update and delete.
     */
    private int assetId;
    /**
     * One of two callback kinds set by the SetReAppear overloads; GoBack notifies each one that is
     * non-null, passing whether the note was saved.
     */
    private CreateUserFragment.FragmentCallBack fragmentCallBack;

    private List<String> options = new ArrayList<>();

    /**
     * Picker overlay; the only handling shown here is Picker_Save_Btn hiding the Picker layout.
     */
    PickerUI mPickerUI;
    RelativeLayout Picker;
    Button Picker_Save_Btn;
    ImageView Back_btn;
    Button BtnDelete;
    ImageView BtnSave;
    EditText EtNoteTitle;
    EditText EtNote;
    EditText EtNoteDate;
    /**
     * Second callback kind; GoBack passes it the saved flag together with the label "notes".
     */
    private CreateUserFragment.FragmentCallBackWithName fragmentCall;

    customspinnerItemSelectionHandleer SpNoteSource;
    customspinner SpNoteClass;

    /**
     * Filled by getApi and sorted by name, so its indexes match the source spinner positions,
     * which is why the selection listener reads noteSources.get(position).
     */
    private List<NoteSources> noteSources = new ArrayList<>();
    /**
     * Set from the arguments in edit mode and used to preselect the spinners once their items
     * exist; both stay null for a new note.
     */
    String SelectedNoteClass;
    String SelectedNoteSource;
    /**
     * Source sent with the note; when null, no source key is written to any of the JSON objects.
     */
    NoteSources noteSourceSelected;
    String noteClass;
    /**
     * Zero means a new note; any other value switches saving to update and adds id to the JSON.
     */
    int noteId = 0;
    /**
     * Lets the source spinner's first selection callback be handled apart from later user picks.
     */
    boolean isFirstTime = true;

    /**
     * Baseline snapshot and back-time snapshot of the form; equal strings mean nothing was edited.
     */
    JSONObject json1;
    JSONObject json2;
    /**
     * View that had focus when this fragment's view was created; its key listener is removed in
     * onDestroyView.
     */
    View focused;
    /**
     * Captured once when the fragment is created, so every date string built here has the same
     * time part and the two snapshots differ only when the form does.
     */
    String Time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");



    public AddNewNotesFragment(int project_id,int asset_id) {
        this.projectId = project_id;
        this.assetId = asset_id;
    }

    /**
     * Inflates the form and clears listeners and clickability on the root, so the root has no
     * click handling of its own.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.add_new_notes_fragment, container, false);

        view.setOnClickListener(null);
        view.setOnTouchListener(null);

        view.setClickable(false);

        return view;

    }

    /**
     * Views must be found and listeners attached before arguments are applied, because SetValue
     * and setSelection act on those widgets.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FindIds(view);
        ClickListener();
        Bundle arg = getArguments();
        if (arg != null) {
            // Edit mode requires id and date to be numeric strings, since both are parsed
            // directly.
            noteId = Integer.parseInt(arg.getString("id",""));
            EtNoteTitle.setText(arg.getString("title",""));
            EtNote.setText(arg.getString("note",""));
            EtNoteDate.setText(TimeUtils.getTime(Long.parseLong(arg.getString("date",""))));

            // SelectedNoteClass is non-null only on this path, and getApi checks it before
            // preselecting the source.
            SelectedNoteClass = arg.getString("noteClass","Both");
            SelectedNoteSource = arg.getString("noteSourceName","");
            SpNoteClass.SetValue(arg.getString("noteClass","Both"));
            noteClass = arg.getString("noteClass","Both");

            // The parcelled source is kept until the first source selection callback replaces it
            // with the loaded entry at that position.
            noteSourceSelected = arg.getParcelable("noteSource");
                SpNoteSource.SetValue(arg.getString("noteSourceName",""));

        } else {
            // New note: there is nothing to delete, and the class starts as Both so the display
            // flags can be written.
            BtnDelete.setVisibility(View.GONE);
            noteClass = "Both";
        }
        // getApi is asynchronous, so the class adapter and the baseline snapshot are set up before
        // the source list arrives.
        getApi();
        SetNoteClassAdapter();
        setFirst();
        // Hardware back key on the focused view triggers the back button
        focused = ((Activity) view.getContext()).getWindow().getCurrentFocus();
        if (focused != null) focused.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Acts only on release, and only when no back handling is in progress; the
                    // flag is set before the click so GoBack or the dialog handlers can reset it.
                    if(event.getAction() == KeyEvent.ACTION_UP && !CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")){
                        CreateNewAssetForCollectionFragment.backString="backPressed";
                        Back_btn.performClick();
                    }

                    // Back is consumed on both press and release so the event goes no further.
                    return true;
                }
                // Only back is consumed; other keys reach the focused view.
                return false;
            }

        });
    }

    @Override
    public void onDestroyView() {
        // Removed so the back key no longer reaches this fragment's Back_btn after its view is
        // gone.
        if (focused != null)
            focused.setOnKeyListener(null);
        super.onDestroyView();
    }

    /**
     * Fetches the note sources and fills the source spinner, preselecting the edited note's source
     * by name when it can be found.
     */
    private void getApi() {

        new VollyAPICall(getActivity(), true,
                URL.baseurl + "archiveNoteSources", null,
                Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions requestType) {

                try {
                    JSONObject jsonNote = new JSONObject(response);
                    // A response without a success key leaves the list and spinner unchanged.
                    if (jsonNote.has("success")) {
                        noteSources.clear();
                        JSONArray notesArray = jsonNote.getJSONArray("success");
                        Gson googleJson = new Gson();
                        ArrayList<NoteSources> projectArrayList = new ArrayList<>();

                        NoteSources[] yourModel = googleJson.fromJson(notesArray.toString(),
                                NoteSources[].class);
                        Collections.addAll(projectArrayList, yourModel);

                        noteSources.addAll(projectArrayList);

                        // Sorting before the names are built keeps the spinner labels and
                        // noteSources in the same order.
                        Collections.sort(noteSources, new Comparator<NoteSources>() {
                            public int compare(NoteSources obj1, NoteSources obj2) {
                                // ## Starting A-Z
                                return obj1.name.compareToIgnoreCase(obj2.name);
                            }
                        });
                        List<String> names = new ArrayList<>();
                        int i = -1;
                        for (int objects = 0; objects < noteSources.size(); objects++) {
                            names.add(noteSources.get(objects).name);
                            // There is no break, so with duplicate names the last match wins; i
                            // stays -1 when the edited note's source is not in the list.
                            if (noteSources.get(objects).name.equals(SelectedNoteSource)) {
                                i = objects;
                            }
                        }

                        SpNoteSource.SetAdapter(names);
                        // Preselects only in edit mode and only when a match was found; otherwise
                        // the spinner keeps its default position.
                        if (SelectedNoteClass != null) {
                            if (i != -1) {
                                SpNoteSource.spinner.setSelection(i);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String errorResponse, APIActions.ApiActions requestType) {
                Log.d("onRequestError: ", errorResponse);
                // Server errors are shown to the user as an alert with an empty title.
                AlertUtils.ShowAlert(getFragmentManager(), "", errorResponse);
            }
        });


    }

    /**
     * Picks the first entry equal to SelectedNoteClass and falls back to index 0 when it is null
     * or absent, as for a new note; the snapshot is then retaken so json1 reflects the class the
     * form starts with.
     */
    private void SetNoteClassAdapter() {
        List<String> NoteClass = Arrays.asList(getResources().getStringArray(
                R.array.NoteClass));
        int i = 0;
        SpNoteClass.SetAdapter(NoteClass);

        for (int objects = 0; objects < NoteClass.size(); objects++) {
            if (NoteClass.get(objects).equals(SelectedNoteClass)) {
                i = objects;
                break;
            }
        }
        SpNoteClass.spinner.setSelection(i);
        setFirst();

    }

    private void ClickListener() {

        SpNoteSource.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // First callback: in edit mode the parcelled source is replaced by the loaded
                // entry at this position and the snapshot retaken; for a new note the source stays
                // null until the user picks one.
                if (isFirstTime) {
                    if (noteSourceSelected != null) {
                        SpNoteSource.SetValue();
                        noteSourceSelected = noteSources.get(position);
                        setFirst();
                    }
                    isFirstTime = false;
                }else {
                    SpNoteSource.SetValue();
                    noteSourceSelected = noteSources.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        SpNoteClass.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // noteClass takes the selected class string as is; SaveDataToServer and the
                // snapshots map it to the two display flags.
                SpNoteClass.SetValue();
                String aClass = SpNoteClass.GetSelectedValue();
                if (aClass.equals("Both")) {
                    noteClass = aClass;
                } else if (aClass.equals("Projects")) {
                    noteClass = aClass;

                } else {
                    noteClass = aClass;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only reachable in edit mode, since the button is hidden for a new note.
        BtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }


        });
        Picker_Save_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picker.setVisibility(View.GONE);

            }
        });
        BtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first; if validation fails, an alert is shown and nothing is
                // sent.
                UIModification.HideKeyboard((Activity) v.getContext());

                if (IsValidData())
                    SaveDataToServer();
            }
        });

        Back_btn.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // Takes the current snapshot and marks back as in progress, then prompts only if
                // the form differs from the baseline; otherwise it leaves without saving.
                UIModification.HideKeyboard((Activity) v.getContext());
                setSec();
                CreateNewAssetForCollectionFragment.backString="null";
                if(noteId>0){
                    if (!Objects.equals(json1.toString(), json2.toString())) {
                        callChoices(true);
                    }else{
                        GoBack(false);
                    }
                }else{
                    if (!Objects.equals(json1.toString(), json2.toString())) {
                        callChoices(true);
                    }else{
                        GoBack(false);
                    }
                }
            }
        });

        EtNoteDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked date is written as MM/dd/yyyy, the format that SaveDataToServer and
                // the snapshots parse.
                TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection() {
                    @Override
                    public void OnDateSelection(int year, int monthOfYear, int day) {
                        EtNoteDate.setText(NumberUtils.GetTwoDigits((monthOfYear)) + "/"
                                + NumberUtils.GetTwoDigits((day)) + "/"
                                + year);
                    }
                });
            }
        });


    }

    /**
     * Builds the same JSON shape as setFirst and setSec, then creates the note when noteId is 0
     * and updates it otherwise; either success leaves through GoBack(true). A JSONException is
     * only logged, and nothing is sent.
     */
    private void SaveDataToServer() {
        JSONObject jsonNote = new JSONObject();
        try {
            if (noteId != 0) {
                jsonNote.put("id", noteId);
            }
            // The field's MM/dd/yyyy text is turned into yyyy-MM-dd, then T, the fixed Time
            // captured at creation and a constant .756Z suffix.
            jsonNote.put("date", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtNoteDate.getText().toString()) + "T" + Time + ".756Z");
            jsonNote.put("title", EtNoteTitle.getText().toString());
            // Both sets both flags, Projects sets only displayInProjects, and any other class sets
            // only displayInCollections.
            if (noteClass.equals("Both")) {
                jsonNote.put("displayInProjects", true);
                jsonNote.put("displayInCollections", true);
            } else if (noteClass.equals("Projects")) {
                jsonNote.put("displayInProjects", true);
                jsonNote.put("displayInCollections", false);
            } else {
                jsonNote.put("displayInProjects", false);
                jsonNote.put("displayInCollections", true);
            }
            jsonNote.put("note", EtNote.getText().toString());
            // source is sent as a nested object of id and name, and omitted when no source is
            // chosen.
            Map<String, Object> Source = new HashMap<>();

            if (noteSourceSelected != null) {
                Source.put("id", noteSourceSelected.id);
                Source.put("name", noteSourceSelected.name);
                JSONObject Jsource = new JSONObject(Source);

                jsonNote.put("source", Jsource);
            }
            if (noteId == 0) {

                // Create: posts to the asset's notes URL without an id.
                new VollyAPICall(getActivity(), true,
                        URL.baseurl + "archiveNotes/" + assetId, jsonNote,
                        Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 1, new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String response, APIActions.ApiActions requestType) {

                        Log.d("saved: ", response);
                        GoBack(true);

                    }

                    @Override
                    public void onRequestError(String errorResponse, APIActions.ApiActions requestType) {
                        Log.d("onRequestError: ", errorResponse);
                        AlertUtils.ShowAlert(getFragmentManager(), "", errorResponse);
                    }
                });

            } else {
                // Update: the note id is both in the URL and in the body.
                new VollyAPICall(getActivity(), true,
                        URL.baseurl + "archiveNotes/" + assetId + "/" + noteId, jsonNote,
                        Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 2, new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String response, APIActions.ApiActions requestType) {

                        Log.d("saved: ", response);
                        GoBack(true);

                    }

                    @Override
                    public void onRequestError(String errorResponse, APIActions.ApiActions requestType) {
                        Log.d("onRequestError: ", errorResponse);
                        AlertUtils.ShowAlert(getFragmentManager(), "", errorResponse);

                    }
                });
            }

        } catch (JSONException e) {
            Log.e("Tag", "SaveDataToServer: ", e);
        }

    }

    /**
     * Registers the callback that GoBack calls with the saved flag alone.
     */
    public void SetReAppear(CreateUserFragment.FragmentCallBack fragmentCallBack) {
        this.fragmentCallBack = fragmentCallBack;
    }

    /**
     * Registers the callback that GoBack calls with the saved flag and the label "notes".
     */
    public void SetReAppear(CreateUserFragment.FragmentCallBackWithName fragmentCallBack) {
        this.fragmentCall = fragmentCallBack;
    }

    /**
     * Checks the fields in a fixed order and alerts only on the first one missing; length counts
     * characters, so text of spaces alone passes.
     */
    private boolean IsValidData() {
        boolean isvalid = true;
        if (EtNoteTitle.length() == 0) {
            AlertUtils.ShowAlert(this.getFragmentManager(), "Error", "Note title  missing.");
            isvalid = false;
        } else if (EtNote.length() == 0) {
            AlertUtils.ShowAlert(this.getFragmentManager(), "Error", "Notes missing.");
            isvalid = false;
        } else if (EtNoteDate.length() == 0) {
            AlertUtils.ShowAlert(this.getFragmentManager(), "Error", "Notes Date missing.");
            isvalid = false;
        } else if (SpNoteClass.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(this.getFragmentManager(), "Error", "Notes Class missing.");
            isvalid = false;
        }

        return isvalid;
    }

    /**
     * Also prefills the current date, so a new note's date field starts filled and the baseline
     * snapshot includes it.
     */
    private void FindIds(View view) {

        SpNoteSource=(customspinnerItemSelectionHandleer)view.findViewById(R.id.SpNoteSource);
        SpNoteClass= (customspinner)view.findViewById(R.id.SpNoteClass);
        Back_btn=(ImageView)view.findViewById(R.id.back_btn);
        BtnSave=(ImageView)view.findViewById(R.id.BtnSave);
        BtnDelete=(Button)view.findViewById(R.id.BtnDelete);
        EtNoteTitle=(EditText)view.findViewById(R.id.EtNoteTitle);
        EtNote=(EditText)view.findViewById(R.id.EtNote);
        EtNoteDate=(EditText)view.findViewById(R.id.EtNoteDate);
        Picker_Save_Btn=(Button)view.findViewById(R.id.picker_save_btn);
        EtNoteDate.setText(DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy"));
        mPickerUI = (PickerUI) view.findViewById(R.id.picker_ui_view);
        Picker=(RelativeLayout)view.findViewById(R.id.picker);




        // Gives the two text fields their own back-key handling.
        setNulltokeyListener(EtNote,EtNoteTitle);


    }

    /**
     * Intercepts the back key on each given field: it hides the keyboard and, unless back handling
     * is already in progress, triggers Back_btn. Unlike the focused-view listener, it does not
     * check the key action, so both press and release pass through this check.
     */
    void setNulltokeyListener(EditText ...editTexts){
        for (EditText editText:editTexts){
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        UIModification.HideKeyboard(getActivity());
                        if(!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")){
                            CreateNewAssetForCollectionFragment.backString="backPressed";
                            Back_btn.performClick();
                        }
                        // Back is consumed whether or not the click was triggered; other keys are
                        // left to the field.
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * true shows the save prompt, whose buttons call the three handlers below; false saves
     * straight away.
     */
    public void callChoices(boolean isSaved) {
        if (isSaved) {
            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?", "Don't Save", "Cancel", "Save",
                    "#057DFF", "#057DFF", "#057DFF", this).show(getFragmentManager(), "dialog");
        } else {
            SaveDataToServer();
        }
    }

    private void delete() {
        // In this dialog's listener, onOkClicked only dismisses, while onCancelClicked sends the
        // delete request for archiveNotes/{assetId}/{noteId}, so this path needs an existing
        // noteId.
        CustomMessageTwoButtonAlertDialog.newInstance("", "Are you sure you want to delete this note? This action CANNOT be undone.", "Go Back", "Delete", "#057DFF", "#FF0400", new CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener() {
            @Override
            public void onOkClicked(CustomMessageTwoButtonAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialog) {
                new VollyStringAPICAll(getActivity(), true,
                        URL.baseurl + "archiveNotes/" + assetId + "/" + noteId, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), null, 3, new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String response, APIActions.ApiActions requestType) {
                        // A success message is shown first, and the fragment leaves only after the
                        // user dismisses it, reporting the note as saved.
                        CustomMessageAlertDialog.newInstance("", "Note delete successfully.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                            @Override
                            public void onOkClicked(CustomMessageAlertDialog dialog) {
                                dialog.dismiss();
                                GoBack(true);
                            }
                        }).show(getFragmentManager(), "dialog");

                    }

                    @Override
                    public void onRequestError(String errorResponse, APIActions.ApiActions requestType) {
                        Log.d("MYTAG", "Failure");
                        AlertUtils.ShowAlert(getFragmentManager(), "", errorResponse);
                    }
                });
                // Dismissed right away; the request result arrives later through the listener.
                dialog.dismiss();
            }
        }).show(getFragmentManager(), "dialog");

    }

    /**
     * Baseline snapshot of the form, in the same shape as the saved JSON. It is retaken when the
     * form's starting values settle (view setup, class adapter, first source selection), and Back
     * compares it with what setSec builds.
     */
    void setFirst() {

        try {

            json1 = new JSONObject();
            if (noteId != 0) {
                json1.put("id", noteId);
            }
            json1.put("date", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtNoteDate.getText().toString())  + "T" + Time + ".756Z");
            json1.put("title", EtNoteTitle.getText().toString());
            if (noteClass != null) {
                if (noteClass.equals("Both")) {
                    json1.put("displayInProjects", true);
                    json1.put("displayInCollections", true);
                } else if (noteClass.equals("Projects")) {
                    json1.put("displayInProjects", true);
                    json1.put("displayInCollections", false);
                } else {
                    json1.put("displayInProjects", false);
                    json1.put("displayInCollections", true);
                }
            }
            json1.put("note", EtNote.getText().toString());
            Map<String, Object> Source = new HashMap<>();

            if (noteSourceSelected != null) {
                Source.put("id", noteSourceSelected.id);
                Source.put("name", noteSourceSelected.name);
                JSONObject Jsource = new JSONObject(Source);

                json1.put("source", Jsource);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshot taken when back is pressed; it uses the same keys in the same order as setFirst,
     * since the two are compared as strings.
     */
    void setSec() {
        try {
            json2 = new JSONObject();
            if (noteId != 0) {
                json2.put("id", noteId);
            }
            json2.put("date", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtNoteDate.getText().toString()) + "T" + Time + ".756Z");
            json2.put("title", EtNoteTitle.getText().toString());
            if (noteClass.equals("Both")) {
                json2.put("displayInProjects", true);
                json2.put("displayInCollections", true);
            } else if (noteClass.equals("Projects")) {
                json2.put("displayInProjects", true);
                json2.put("displayInCollections", false);
            } else {
                json2.put("displayInProjects", false);
                json2.put("displayInCollections", true);
            }
            json2.put("note", EtNote.getText().toString());
            Map<String, Object> Source = new HashMap<>();

            if (noteSourceSelected != null) {
                Source.put("id", noteSourceSelected.id);
                Source.put("name", noteSourceSelected.name);
                JSONObject Jsource = new JSONObject(Source);

                json2.put("source", Jsource);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Discard: leaves without saving.
     */
    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        GoBack(false);
    }

    /**
     * Stays on the form and restores the flag so the back key works again.
     */
    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        CreateNewAssetForCollectionFragment.backString="backPressed";
    }

    /**
     * Saving from the prompt goes through BtnSave, so validation runs before anything is sent.
     */
    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        CreateNewAssetForCollectionFragment.backString="backPressed";
        BtnSave.performClick();
    }

    /**
     * Resets shared navigation state and then removes this fragment. When the notes item click
     * state is 1, all the related HomeActivity fields are cleared; otherwise the top-button id is
     * reset if it is set. Callbacks are told whether the note was saved.
     */
    private void GoBack(boolean isSaved) {

        CreateNewAssetForCollectionFragment.backString="backPressed";
        if (HomeActivity.project_notes_item_click == 1) {
            HomeActivity.project_notes_item_click = -1;
            HomeActivity.project_notes_item_click_isShown = false;
            HomeActivity.project_notes_item_click_projectId = -1;
            HomeActivity.project_notes_item_click_assetId = -1;
            HomeActivity.project_notes_item_click_DataListID = -1;
            HomeActivity.project_notes_item_click_DataListTitle = "";
            HomeActivity.project_notes_item_click_DataListNotes = "";
            HomeActivity.project_notes_item_click_noteClass = "";
            HomeActivity.project_notes_item_click_noteSource = null;
            HomeActivity.project_notes_item_click_date = "";
        }else if (HomeActivity.project_assets_project_right_top_button_id != -1) {
            HomeActivity.project_assets_project_right_top_button_id = -1;
        }
        FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
        fragmentTransaction.remove(this);
        // Allows the removal to go ahead even if the activity has already saved its state.
        fragmentTransaction.commitAllowingStateLoss();
        if (fragmentCallBack != null)
            fragmentCallBack.FragmentReAppear(isSaved);

        if (fragmentCall != null)
            fragmentCall.FragmentReAppear(isSaved,"notes");

        // getActivity() returns null once the fragment is detached, so it is checked before hiding
        // the keyboard.
        if(getActivity()!=null)
            UIModification.HideKeyboard(getActivity());
    }
}
