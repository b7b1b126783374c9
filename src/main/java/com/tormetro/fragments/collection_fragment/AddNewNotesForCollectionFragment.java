/*
 * Shows a form for creating or editing one note attached to an asset and sends it to the server's
 * archiveNotes endpoint: POST for a new note, PUT for an existing one, and DELETE to remove one.
 * The fragment arguments supply the asset and, optionally, the note; whether a note is present
 * sets IsNewNote, which then picks the URL, the method and whether the delete button shows. Note
 * sources load asynchronously into a spinner sorted by name, after which setFirst records the form
 * as a baseline in json1. On back, setSec records the form again in json2, and if the two strings
 * differ the user is asked whether to save. The static
 * CreateNewAssetForCollectionFragment.backString is shared state that gates hardware back
 * handling: it is "null" while a back action is running and "backPressed" when back may act again.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.custom_ui.customspinnerItemSelectionHandleer;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.custome_dialog.CustomMessageTwoButtonAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.models.Asset;
import com.tormetro.models.NoteSources;
import com.tormetro.models.Notes;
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

import java.text.SimpleDateFormat;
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
 * Implements the three-button dialog listener so the unsaved-changes prompt shown by callChoices
 * reports the user's choice back to this fragment.
 */
@SuppressLint("ValidFragment")
public class AddNewNotesForCollectionFragment extends Fragment implements CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener {
    ImageView Back_btn,BtnSave;
    EditText EtNoteTitle,EtNote,EtNoteDate;
    customspinnerItemSelectionHandleer SpNoteSource;
    List<String> NoteClasslist ;
    List<NoteSources> NoteSourceList=new ArrayList<>();
    customspinner SpNoteClass;
    FragmentsCallBacks fragmentCallBack;
    Notes SelectedNote;
    NoteSources SelectedNoteSource=new NoteSources();
    Button BtnDelete;
    /**
     * Captured once when the fragment is built, so every date string made by setFirst, setSec and
     * SaveDataToServer carries the same time of day; an unchanged date field therefore gives equal
     * snapshots.
     */
    String Time= DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
    Context context;
    View focusView;
    /**
     * json1 is the baseline snapshot of the form and json2 the snapshot taken on back; the two are
     * compared only as strings, so both builders must put the same keys in the same order.
     */
    JSONObject json1,json2;
    /**
     * The context is used for network calls and is cast to Activity in onViewCreated, so it must
     * be an Activity.
     */
    @SuppressLint("ValidFragment")
    public AddNewNotesForCollectionFragment(Context context) {
        this.context=context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_new_notes_for_collection, container, false);
        return view;
    }
    Asset SelectedAsset=new Asset();
    /**
     * Reads the arguments before SetNoteClassSpinner and GetNoteSource run, because both depend on
     * IsNewNote and SelectedNote; with no arguments IsNewNote keeps its default true and the date
     * field is left empty.
     */
    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NoteClasslist= Arrays.asList(getResources().getStringArray(R.array.NoteClass));
        FindIds(view);
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        view.setClickable(false);
        ClickListener();
        Bundle bundle=getArguments();
        // An existing note shows the delete button and fills the fields; a new note hides delete
        // and starts the date at today in MM/dd/yyyy, the same pattern the date picker and the
        // save code use.
        if (bundle != null) {
            SelectedAsset = bundle.getParcelable("SelectedAsset");
            SelectedNote = bundle.getParcelable("SelectedNote");
            if(SelectedNote!=null) {
                BtnDelete.setVisibility(View.VISIBLE);
                IsNewNote=false;
                EtNote.setText(SelectedNote.note);
                EtNoteTitle.setText(SelectedNote.title);
                // SelectedNote.date is parsed as a long and formatted as MM/dd/yyyy, so it must
                // hold a numeric string or parseLong throws.
                EtNoteDate.setText(TimeUtils.getTime(Long.parseLong(SelectedNote.date), new SimpleDateFormat("MM/dd/yyyy")));
            }
            else
            {
                BtnDelete.setVisibility(View.GONE);
                IsNewNote=true;
                EtNoteDate.setText(DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy"));
            }
            Log.d("LOGG",SelectedAsset.toString());
        }

        // The class spinner is set synchronously, while GetNoteSource returns later through a
        // network callback; json1 stays null until that callback finishes.
        SetNoteClassSpinner();
        GetNoteSource();
        // The view that has window focus at this moment gets a back-key listener; if nothing has
        // focus, back presses are handled only by the EditText listeners set in FindIds.
        focusView = ((Activity) context).getWindow().getCurrentFocus();
        if (focusView != null) focusView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back is consumed whether or not it acts. The Back_btn handler sets backString to
                // "null", so any further back event, such as the key-up of the same press, is
                // ignored until CloseFragment or a dialog callback sets it back to "backPressed".
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {

                        CreateNewAssetForCollectionFragment.backString = "backPressed";

                        Back_btn.performClick();

                    }

                    return true;
                } else
                    return false;
            }
        });
    }
    @Override
    public void onDestroyView() {
        // Detaches the listener from the focus view captured at creation, so that view stops
        // calling into this fragment after its views are gone.
        if (focusView != null)
            focusView.setOnKeyListener(null);
        super.onDestroyView();
    }
    private void FindIds(View view) {
        BtnDelete=view.findViewById(R.id.BtnDelete);
        SpNoteSource=view.findViewById(R.id.SpNoteSource);
        SpNoteClass=view.findViewById(R.id.SpNoteClass);
        Back_btn=view.findViewById(R.id.back_btn);
        BtnSave=view.findViewById(R.id.BtnSave);
        EtNoteTitle=view.findViewById(R.id.EtNoteTitle);
        EtNote=view.findViewById(R.id.EtNote);
        EtNoteDate=view.findViewById(R.id.EtNoteDate);
        setNulltokeyListener(EtNote,EtNoteTitle);
    }

    /**
     * Like the focus listener, these return false for keys other than back, so typing still
     * reaches the fields. The keyboard is hidden before the back handling.
     */
    void setNulltokeyListener(EditText... data) {

        for (EditText datum : data) {
            datum.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        UIModification.HideKeyboard(getActivity());
                        if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {

                            CreateNewAssetForCollectionFragment.backString = "backPressed";

                            Back_btn.performClick();

                        }

                        return true;
                    } else
                        return false;

                }
            });
        }

    }
    private void ClickListener() {
        BtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteNote();
            }
        });
        // Keeps SelectedNoteSource in step with the source spinner; the first event is handled
        // differently because it comes from the list being loaded, not from the user.
        SpNoteSource.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view,
                                       int position, long id) {
                // On the first event for an edited note with a source, the chosen item is stored
                // and setFirst re-records the baseline so it includes the loaded selection. For a
                // new note the first event is skipped, so SelectedNoteSource keeps its initial
                // empty object until the user picks again.
                if (IsFirstTimeSelected) {
                    if(SelectedNote!=null&&SelectedNote.source!=null) {
                        SpNoteSource.SetValue();
                        SelectedNoteSource = NoteSourceList.get(position);
                        setFirst();
                    }
                    IsFirstTimeSelected=false; }
                else
                {
                    SpNoteSource.SetValue();
                    SelectedNoteSource = NoteSourceList.get(position);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        SpNoteClass.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                SpNoteClass.SetValue();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        EtNoteDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection() {
                    @Override
                    public void OnDateSelection(int year, int monthOfYear, int dayOfMonth) {
                        // Builds the field text as month/day/year joined by slashes, with month
                        // and day passed through GetTwoDigits, matching the MM/dd/yyyy pattern
                        // that setFirst, setSec and SaveDataToServer read back.
                        EtNoteDate.setText(NumberUtils.GetTwoDigits(monthOfYear)+"/"+NumberUtils.GetTwoDigits(dayOfMonth)+"/"+year);
                    }
                });
            }
        });
        Back_btn.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // setSec always builds a new json2, so only json1 can be null at this point.
                setSec();
                // If the note sources never loaded, json1 is null and becomes an empty object,
                // which never matches json2, so back always prompts in that case.
                if (json1 == null)
                    json1 = new JSONObject();

                // Blocks further back-key handling while this back action is running;
                // CloseFragment or the prompt callbacks re-arm it.
                CreateNewAssetForCollectionFragment.backString = "null";
                if(SelectedNote!=null) {
                if(SelectedNote.id>0)
                {
                    // Each branch compares the baseline with the current snapshot: a difference
                    // opens the save prompt, otherwise the fragment closes without a request.
                    if(!Objects.equals(json1.toString(),json2.toString())){
                        callChoices(true);
                    }
                    else
                        CloseFragment(false);
                }
                else
                {
                    if(!Objects.equals(json1.toString(), json2.toString())) {

                        callChoices(true);
                    }
                    else
                        CloseFragment(false);
                }
            }
                else
                {
                    if (!Objects.equals(json1.toString(), json2.toString())) {

                        callChoices(true);
                    }
                    else
                        CloseFragment(false);
                }
            }
        });
        BtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity()!=null)
                    UIModification.HideKeyboard(getActivity());
                // Validation shows its own alert on failure, so a failed check leaves the form
                // open and sends nothing.
                if(IsValidData())
                    SaveDataToServer();
            }
        });
    }

    /**
     * With true it asks Don't Save / Cancel / Save and answers through the three listener methods
     * below; with false it saves at once without asking.
     */
    public void callChoices(boolean cancellable) {

        if(getActivity()!=null)
            UIModification.HideKeyboard(getActivity());
        if (cancellable)

            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?", "Don't Save", "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF", AddNewNotesForCollectionFragment.this).show(getFragmentManager(), "dialog");

        else

            SaveDataToServer();

    }
    private void SetNoteClassSpinner() {
        SpNoteClass.SetAdapter(NoteClasslist);
        // For an existing note, maps its flags to a position in the NoteClass array: both flags
        // set gives 0, collections only gives 1, and anything else gives 2.
        if(!IsNewNote)
        {
            int status;
            if(SelectedNote.displayInCollections&&SelectedNote.displayInProjects)
                status=0;
            else if(SelectedNote.displayInCollections)
                status=1;
            else
                status=2;
            SpNoteClass.spinner.setSelection(status);

        }

    }
    public void SetCallBack(FragmentsCallBacks callBack) {

        fragmentCallBack = callBack;
    }
    boolean IsNewNote=true;
    /**
     * Builds the request body from the current fields and sends it; on success the fragment closes
     * and notifies its callback, and on error the server response is shown in an alert.
     */
    public void SaveDataToServer() {

        try {
            JSONObject jsonObjected=new JSONObject();
            // A new note posts to archiveNotes/{assetId}; an existing one is PUT to
            // archiveNotes/{assetId}/{noteId} with its id in the body, e.g. asset 12 and note 5
            // give baseurl + "archiveNotes/12/5".
            if(IsNewNote) {
                Method = Request.Method.POST;
                Url=URL.baseurl + "archiveNotes/"+SelectedAsset.id;
            }
            else
            {
                Url=URL.baseurl +"archiveNotes/"+ SelectedAsset.id+"/"+SelectedNote.id;
                jsonObjected.put("id",SelectedNote.id);
                Method = Request.Method.PUT;
            }
            // The date is the field text converted between the two patterns given, followed by T,
            // the time fixed in Time, and a fixed fraction with a Z suffix.
            jsonObjected.put("date",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd",(EtNoteDate.getText().toString()))+"T"+Time+".756Z");
            jsonObjected.put("title",EtNoteTitle.getText().toString());
            // "Both" sets both flags, "Projects" sets only displayInProjects, and any other value
            // sets only displayInCollections.
            if(SpNoteClass.GetSelectedValue().equals("Both"))
            {
                jsonObjected.put("displayInProjects",true);
                jsonObjected.put("displayInCollections",true);
            }
            else if(SpNoteClass.GetSelectedValue().equals("Projects"))
            {
                jsonObjected.put("displayInProjects",true);
                jsonObjected.put("displayInCollections",false);
            }
            else
            {
                jsonObjected.put("displayInProjects",false);
                jsonObjected.put("displayInCollections",true);
            }
            jsonObjected.put("note",EtNote.getText().toString());
            HashMap<String, Object> sourcemap = new HashMap<>();
            // The source object is sent only when a source with a non-empty name has been
            // selected; otherwise the body has no source key.
            if(!(SelectedNoteSource.name==null||SelectedNoteSource.name.length()<=0)) {
                sourcemap.put("id", SelectedNoteSource.id);
                sourcemap.put("name", SelectedNoteSource.name);
                jsonObjected.put("source", new JSONObject(sourcemap));
            }
            // Any exception while building the body falls into the empty catch below, so no
            // request is made and the user sees nothing.
            new VollyAPICall(context,true,Url,jsonObjected, Prefs.getString(staticObjects.AUTHORIZATION_KEY,""),Method,new APIResponseListner(){
                @Override
                public void onRequestSuccess(String response, APIActions.ApiActions actions) {
                    Log.d("saved: " ,response);
                    CloseFragment(false);
                }

                @Override
                public void onRequestError(String response, APIActions.ApiActions actions) {
                    Log.d("onRequestError: " ,response);
                    AlertUtils.ShowAlert(getFragmentManager(),"",response);
                }
            });
        } catch (Exception xx) {

        }
    }

    /**
     * Reached only from BtnDelete, which is visible only when SelectedNote was supplied, so
     * SelectedNote.id is set here.
     */
    private void DeleteNote() {
        CustomMessageTwoButtonAlertDialog.newInstance("", "Are you sure you want to delete this note? This action CANNOT be undone.", "Go Back", "Delete", "#057DFF", "#FF0400", new CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener() {
            @Override
            public void onOkClicked(CustomMessageTwoButtonAlertDialog dialogue) {//go back

                dialogue.dismiss();
            }

            @Override
            public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialogue) {// delete

                // Sends a DELETE with no body; on success a confirmation dialog opens, and its OK
                // closes the fragment and notifies the callback.
                new VollyStringAPICAll(context,true,URL.baseurl+"archiveNotes/"+ SelectedAsset.id+"/"+SelectedNote.id, Prefs.getString(staticObjects.AUTHORIZATION_KEY,""),null,Request.Method.DELETE,new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String response, APIActions.ApiActions actions) {

                        CustomMessageAlertDialog.newInstance("","Note delete successfully.",new CustomMessageAlertDialog.OnDialogFragmentClickListener(){

                            @Override
                            public void onOkClicked(CustomMessageAlertDialog dialogue) {
                                dialogue.dismiss();
                                CloseFragment(false);
                            }

                        }).show(getFragmentManager(),"dialog");

                    }

                    @Override
                    public void onRequestError(String response, APIActions.ApiActions actions) {
                        Log.d("MYTAG","Failure");
                        AlertUtils.ShowAlert(getFragmentManager(),"",response);
                    }
                });
                // The confirmation dialog is dismissed as soon as the request is queued, without
                // waiting for the result.
                dialogue.dismiss();
            }
        }).show(getFragmentManager(),"dialog");
    }

    int Method=1;
    String Url="";
    /**
     * Checks the title first, then the body, and alerts only the first missing one. A field counts
     * as filled when it has any characters, so spaces alone pass.
     */
    private boolean IsValidData() {
        boolean flag2=false,flag3=false;
        if(EtNoteTitle.length()==0) {
            AlertUtils.ShowAlert(getFragmentManager(),"Error","Note title  missing.");
            return flag2;
        }
        else if(EtNote.length()==0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Notes  missing.");
            return flag3;
        }
        else
            return true;
    }

    private void CloseFragment(boolean isSwitch) {

        // Re-arms back-key handling for the next screen or fragment that reads backString.
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        // Clears the HomeActivity fields for the path that opened this screen: tapping an existing
        // note also resets its shown flag, while adding a new note resets only the add flag.
        if(HomeActivity.collection_notes_item_clicked==1)
        {
            HomeActivity.collection_notes_Notes=null;
            HomeActivity.collection_notes_Asset=null;
            HomeActivity.collection_notes_item_clicked=-1;
            HomeActivity.collection_notes_item_clicked_isShown=false;
        }
        else if(HomeActivity.collection_notes_add_new==1)
        {
            HomeActivity.collection_notes_Notes=null;
            HomeActivity.collection_notes_Asset=null;
            HomeActivity.collection_notes_add_new=-1;
        }
        // commitAllowingStateLoss lets the removal go through even when a network callback arrives
        // after the activity has saved its state.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
        ft.remove(this);
        ft.commitAllowingStateLoss();

// Every call in this class passes false, so closing always tells the callback to show
// NotesFragment.
if(!isSwitch) {
    if (fragmentCallBack != null)
        fragmentCallBack.OnCallBack(true,"NotesFragment");
}
    }
    /**
     * True until the source spinner's first selection event, which onItemSelected treats as the
     * load, not a user choice.
     */
    boolean IsFirstTimeSelected=true;
    private void GetNoteSource() {
        // Loads all note sources, fills the spinner, preselects the edited note's source, and then
        // records the baseline with setFirst.
        new VollyAPICall(context, true, URL.baseurl + "archiveNoteSources",null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), Request.Method.GET, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions actions) {
                try {
                    JSONObject jsonObjectedPrent = new JSONObject(response);
                    // A response without a success key is ignored, leaving the list, spinner and
                    // json1 as they were.
                    if(jsonObjectedPrent.has("success"))
                    {
                        NoteSourceList.clear();
                        JSONArray jsonArray=jsonObjectedPrent.getJSONArray("success");

                        Gson gson=new Gson();
                        List<NoteSources> NoteSourceArrayList=new ArrayList<>();
                        NoteSourceArrayList=Arrays.asList(gson.fromJson(jsonArray.toString(),NoteSources[].class));
                        NoteSourceList.addAll(NoteSourceArrayList);
                        // Sorts by name ignoring case, so the spinner positions match
                        // NoteSourceList indexes used in onItemSelected.
                        Collections.sort(NoteSourceList, new Comparator<NoteSources>() {
                            @Override
                            public int compare(NoteSources s1, NoteSources s2) {
                                return s1.name.compareToIgnoreCase(s2.name);
                            }
                        });
                        List<String> res = new ArrayList<>();
                        int selectedIndex = -1;

                        for (int i = 0; i < NoteSourceList.size(); i++) {
                            // Matches the edited note's source by exact name; if names repeat, the
                            // last match is selected.
                            if(SelectedNote!=null&&SelectedNote.source!=null&&!IsNewNote) {
                                if (NoteSourceList.get(i).name.equals(SelectedNote.source.name))
                                    selectedIndex = i;
                            }
                            res.add(NoteSourceList.get(i).name);
                        }
                        SpNoteSource.SetAdapter(res);
                        if(SelectedNote!=null&&SelectedNote.source!=null&&selectedIndex!=-1)
                            SpNoteSource.spinner.setSelection(selectedIndex);
                        // Called after the spinner is filled so the baseline includes the loaded
                        // fields; for an edited note with a source, onItemSelected calls it again
                        // on the first selection event.
                        setFirst();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onRequestError(String response, APIActions.ApiActions actions) {
                Log.d("onRequestError: ", response);
                AlertUtils.ShowAlert(getFragmentManager(), "", response);
            }
        });

    }

    /**
     * Builds the current-form snapshot in the same key order as setFirst; it also sets Method and
     * Url as a side effect, to the same values SaveDataToServer computes.
     */
    void setSec() {
        try {
            json2=new JSONObject();
            if (IsNewNote) {
                Method = Request.Method.POST;
                Url = URL.baseurl + "archiveNotes/" + SelectedAsset.id;
            } else {
                Url = URL.baseurl + "archiveNotes/" + SelectedAsset.id + "/" + SelectedNote.id;
                json2.put("id", SelectedNote.id);
                Method = Request.Method.PUT;
            }
            json2.put("date", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", (EtNoteDate.getText().toString())) + "T" + Time + ".756Z");
            json2.put("title", EtNoteTitle.getText().toString());
            if (SpNoteClass.GetSelectedValue().equals("Both")) {
                json2.put("displayInProjects", true);
                json2.put("displayInCollections", true);
            } else if (SpNoteClass.GetSelectedValue().equals("Projects")) {
                json2.put("displayInProjects", true);
                json2.put("displayInCollections", false);
            } else {
                json2.put("displayInProjects", false);
                json2.put("displayInCollections", true);
            }
            json2.put("note", EtNote.getText().toString());
            HashMap<String, Object> sourcemap = new HashMap<>();
            // Stores the spinner's shown source name under "ho" only for comparison; the key is
            // never sent to the server.
            json2.put("ho", SpNoteSource.GetSelectedValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the baseline snapshot with the same steps and key order as setSec, so an unchanged
     * form gives equal strings.
     */
    void setFirst() {
        try {
            json1=new JSONObject();
            if (IsNewNote) {
                Method = Request.Method.POST;
                Url = URL.baseurl + "archiveNotes/" + SelectedAsset.id;
            } else {
                Url = URL.baseurl + "archiveNotes/" + SelectedAsset.id + "/" + SelectedNote.id;
                json1.put("id", SelectedNote.id);
                Method = Request.Method.PUT;
            }
            json1.put("date", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", (EtNoteDate.getText().toString())) + "T" + Time + ".756Z");
            json1.put("title", EtNoteTitle.getText().toString());
            if (SpNoteClass.GetSelectedValue().equals("Both")) {
                json1.put("displayInProjects", true);
                json1.put("displayInCollections", true);
            } else if (SpNoteClass.GetSelectedValue().equals("Projects")) {
                json1.put("displayInProjects", true);
                json1.put("displayInCollections", false);
            } else {
                json1.put("displayInProjects", false);
                json1.put("displayInCollections", true);
            }
            json1.put("note", EtNote.getText().toString());
            HashMap<String, Object> sourcemap = new HashMap<>();
            json1.put("ho", SpNoteSource.GetSelectedValue());
            // For a note with a source, the baseline uses the note's own source name, so it
            // matches json2 once the spinner shows that source, even if this runs before the
            // spinner's selection takes effect.
            if(SelectedNote!=null&&SelectedNote.source!=null)
            json1.put("ho", SelectedNote.source.name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes without saving and notifies the callback; any edits are discarded.
     */
    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialogue) {

        dialogue.dismiss();

        CloseFragment(false);

    }

    /**
     * Keeps the form open and sets backString to "backPressed" again, so the next back press
     * prompts once more.
     */
    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialogue) {

        dialogue.dismiss();

        CreateNewAssetForCollectionFragment.backString = "backPressed";

    }

    /**
     * Re-arms back handling, then runs the save button's path, so validation still applies; if it
     * fails the form stays open.
     */
    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialogue) {

        dialogue.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";

        BtnSave.performClick();

    }
}
