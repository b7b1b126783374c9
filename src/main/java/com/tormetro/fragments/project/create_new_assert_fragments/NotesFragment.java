/*
 * Shows the notes of one asset inside a project and opens a note editor when a note is tapped.
 * After the view is created, it looks up its views, wires the image, camera and component buttons,
 * and requests the notes for the asset. The response is sorted newest first, stripped of notes
 * meant only for collections, and bound to a new list adapter. A tapped note is copied into a
 * Bundle and into static fields on HomeActivity, and onViewCreated reads those fields to open the
 * same editor again when this view is rebuilt. When the editor reports back through
 * FragmentReAppear, the list is fetched again if it asks for an update.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.appAdapters.NoteListRecyclerAdapter;
import com.tormetro.custom_ui.ActionSheet;
import com.tormetro.custom_ui.ImageHelper;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.models.Notes;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.TimeUtils;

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
 * The lint suppression covers the check on fragments with a constructor that takes parameters,
 * which this class uses to receive its ids and context.
 */
@SuppressLint("ValidFragment")
public class NotesFragment extends Fragment implements ActionSheet.ActionSheetListener, NoteListRecyclerAdapter.ItemClickListener,
        CreateUserFragment.FragmentCallBack {

    ImageView Camera_button;
    ImageView Assets_Img;
    TextView headerText;
    RecyclerView recyclerView;
    NoteListRecyclerAdapter  recyler_adapter;
    /**
     * Asset whose notes are listed; it is appended to the notes URL and handed to the note editor.
     */
    private int assetId;
    /**
     * Project id, passed on to the budget component fragment and to the note editor.
     */
    private int projectId;
    /**
     * Context given to the constructor; it is used instead of getActivity() for the layout
     * manager, the adapter, the action sheet and the permission checks.
     */
    Context context;
    /**
     * Receives the forwarded FragmentReAppear call, so setCallBack with a listener must run before
     * any editor reports back.
     */
    private CreateUserFragment.FragmentCallBackWithName fragmentCall;
    public NotesFragment(int projectId, int assetId,Context context) {
        this.assetId = assetId;
        this.projectId = projectId;
        this.context=context;
    }

    public void setCallBack(){
    }

    /**
     * Backing list shared with the adapter by reference, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<Notes> dataList = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.assert_notes_fragment_layout, container, false);
        // The root has no click or touch listener and is not clickable, so it does not consume
        // touches itself.
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        view.setClickable(false);
        return view;
    }
    /**
     * Runs on every successful fetch, so each response builds a fresh layout manager and adapter
     * over the same dataList.
     */
    private void init() {
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyler_adapter = new NoteListRecyclerAdapter(context,dataList,0);
        recyclerView.setAdapter(recyler_adapter);

        recyler_adapter.setClickListener(this);
    }
    public void setCallBack(CreateUserFragment.FragmentCallBackWithName fragmentCall) {
        this.fragmentCall = fragmentCall;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be looked up first, because the listeners and the response handler below
        // dereference these fields.
        FindIds(view);
        ClickListener();
        LoadProjectComponet(view);
        getNoteAPi();;
        // Reopens the editor for the note saved by onItemClick once the view is rebuilt. The
        // isShown flag blocks a second open, and it is cleared after 1000 ms. After that, a later
        // rebuild opens the editor again, because onItemClick set project_notes_item_click to 1
        // and nothing here sets it back to -1.
        if(HomeActivity.project_notes_item_click!=-1 &&! HomeActivity.project_notes_item_click_isShown) {
            CreateNewAssetForCollectionFragment.backString = "backPressed";
            HomeActivity.project_notes_item_click_isShown=true;
            AddNewNotesFragment addNewNotesFragment = new AddNewNotesFragment(HomeActivity.project_notes_item_click_projectId, HomeActivity.project_notes_item_click_assetId);
            Bundle bundle1 = new Bundle();
            bundle1.putString("id", String.valueOf(HomeActivity.project_notes_item_click_DataListID));
            bundle1.putString("title", String.valueOf(HomeActivity.project_notes_item_click_DataListTitle));
            bundle1.putString("note", String.valueOf(HomeActivity.project_notes_item_click_DataListNotes));
            bundle1.putString("noteClass",HomeActivity.project_notes_item_click_noteClass);
            // The source entries are added only when one was saved, matching the bundle that
            // onItemClick builds.
            if(HomeActivity.project_notes_item_click_noteSource!=null) {
                bundle1.putParcelable("noteSource", HomeActivity.project_notes_item_click_noteSource);
                bundle1.putString("noteSourceName", HomeActivity.project_notes_item_click_noteSource.name);
            }
            bundle1.putString("date",String.valueOf(HomeActivity.project_notes_item_click_date));
            addNewNotesFragment.setArguments(bundle1);
            addNewNotesFragment.SetReAppear(this);
            android.support.v4.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
            fragmentTransaction.add(R.id.assert_fullscreen_fragment, addNewNotesFragment);
            fragmentTransaction.commitAllowingStateLoss();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HomeActivity.project_notes_item_click_isShown=false;
                }
            }, 1000);
        }
    }

    /**
     * Each handler adds a new fragment over the shared full-screen container instead of replacing
     * it, so this list stays underneath.
     */
    private void ClickListener() {
        Assets_Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v4.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                fragmentTransaction.add(R.id.assert_fullscreen_fragment, new ImageViewFragment());
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        Camera_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder is given this fragment as its listener, so choices arrive in
                // onOtherButtonClick and dismissal arrives in onDismiss.
                ActionSheet.createBuilder(context, getFragmentManager())
                        .setCancelButtonTitle("Cancel")
                        .setOtherButtonTitles("Take Photo","View Phone Gallery","View Asset Gallery","Change Thumbnail")
                        .setCancelableOnTouchOutside(true).setListener(NotesFragment.this).show();
            }
        });
    }

    private void FindIds(View view) {
        Camera_button = (ImageView) view.findViewById(R.id.camera_button);
        Assets_Img = (ImageView) view.findViewById(R.id.assets_image);
        recyclerView = (RecyclerView) view.findViewById(R.id.notes_recycler_view);
        headerText = (TextView) view.findViewById(R.id.header_text);
    }

    /**
     * The component button is looked up here from the view passed in, not kept in a field.
     */
    public void LoadProjectComponet(View view){
        ImageView LoadAssert = (ImageView) view.findViewById(R.id.load_project_component_fragment);
        LoadAssert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v4.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                fragmentTransaction.add(R.id.assert_fullscreen_fragment, new LoadEditBudgetComponentFragmnt(projectId));
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }


    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        // Closes the sheet both when it is cancelled and when it is dismissed after a choice.
        actionSheet.dismiss();
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

        // Only index 1 is acted on; every other index leaves the sheet without effect.
        if (index == 1) {
            // Runtime permission checks apply only above API 15; on older versions the picker
            // opens directly.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                String[] PERMISSIONS = { android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, };
                final List<String> permissionsList = new ArrayList<String>();
                for (String p : PERMISSIONS) {
                    int result = ActivityCompat.checkSelfPermission(context, p);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        permissionsList.add(p);
                    }
                }
                // Only the missing permissions are requested, under request code 931. The picker
                // is not started on this path, so the user has to choose the option again
                // afterwards.
                if (!permissionsList.isEmpty()) {

                    ActivityCompat.requestPermissions(getActivity(), permissionsList.toArray(new String[permissionsList.size()]), 931);

                } else {

                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    // Request code 7676 is the one that onActivityResult matches to handle the
                    // chosen image.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 7676);

                }
            }else{

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 7676);
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7676) {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                // Resolves the picked URI to a file path through the MediaStore DATA column and
                // reads the first row.
                Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();

                int targetWidth = 300;
                int targetHeight = 300;
                // An unreadable file decodes to null, which leaves the image unchanged.
                Bitmap thePic = BitmapFactory.decodeFile(picturePath);
                if (thePic == null) {
                    return;
                }
                // Scales to exactly 300 by 300 without keeping the aspect ratio, so a 600 by 300
                // photo is squeezed horizontally.
                Bitmap bm = Bitmap.createScaledBitmap(thePic, targetWidth, targetHeight, false);
                // The corner radius is 4 percent of the width: 300 * 4 / 100 = 12 pixels.
                Bitmap rounded = ImageHelper.getRoundedCornerBitmap(bm,bm.getWidth() *4/100);

                BitmapDrawable myDrawable = new BitmapDrawable(getResources(), rounded);
                // Clears the foreground drawable so that the rounded bitmap, set as the
                // background, is the visible image.
                Assets_Img.setImageDrawable(null);
                Assets_Img.setBackground(myDrawable);
            }
        }
    }

    /**
     * Sends a GET to the archive notes endpoint for this asset, with an empty body and the stored
     * authorization key, which defaults to an empty string.
     */
    private void getNoteAPi() {
        JSONObject jsonObject = new JSONObject();

        new VollyAPICall(getActivity(), true, URL.baseurl + "archiveNotes/"+assetId, jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""),Request.Method.GET, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String responce, APIActions.ApiActions tag) {

                try {
                    JSONObject object = new JSONObject(responce);

                    // Only a response with a "success" array changes the list; any other response
                    // leaves the list and header as they were.
                    if (object.has("success")){
                        dataList.clear();
                        JSONArray jsonArray=object.getJSONArray("success");
                        Gson gson = new Gson();
                        // Gson parses the array into Notes objects; the list stays fixed-size, and
                        // its items are copied into dataList.
                        List<Notes> list = Arrays.asList(gson.fromJson(jsonArray.toString(), Notes[].class));

                        dataList.addAll(list);
                        Collections.sort(dataList, new Comparator<Notes>() {
                            @Override
                            public int compare(Notes obj1, Notes obj2) {
                                // Sorts newest first by the day each date falls on, through a
                                // MM/dd/yyyy pattern. For example, a note from the 5th sorts
                                // before one from the 3rd. If either date is null, notes are
                                // ordered by descending id, so id 9 comes before id 5.
                                if(obj1.date!=null && obj2.date!=null){
                                    Date mDate=TimeUtils.getTimeSort(Long.parseLong(obj1.date), new SimpleDateFormat("MM/dd/yyyy"));
                                    Date nDate=TimeUtils.getTimeSort(Long.parseLong(obj2.date), new SimpleDateFormat("MM/dd/yyyy"));
                                    return nDate.compareTo(mDate);
                                }else{
                                    return  (Integer.valueOf(obj2.id)).compareTo(Integer.valueOf( obj1.id));
                                }
                            }
                        });
                        // Drop notes that are shown only in collections
                        for(int i=0;i<list.size();i++){
                            // A note is removed only when it is shown in collections and not in
                            // projects. Notes with both flags, or with neither, stay in the list.
                            if(list.get(i).displayInCollections && !list.get(i).displayInProjects){
                                dataList.remove(list.get(i));
                            }

                        }
                        // The adapter is built only after filtering, so it never shows the removed
                        // notes.
                        init();
                        recyler_adapter.notifyDataSetChanged();

                        // A non-empty list gets a small left-aligned "Notes Listing" header; an
                        // empty one keeps the layout's text at size 16.
                        if (dataList.size() >0) {
                            headerText.setText("Notes Listing");
                            headerText.setGravity(Gravity.START);
                            headerText.setTextSize(12);
                        }else{
                            headerText.setTextSize(16);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged, so the list keeps its earlier contents.
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestError(String responce, APIActions.ApiActions tag) {
                Log.d("onRequestError: ", responce);
                // The raw error response is shown as the alert message, with an empty title.
                AlertUtils.ShowAlert(getFragmentManager(), "", responce);
            }

        });
    }

    @Override
    public void onItemClick(View view, int position) {

        // Stores the tapped note in HomeActivity's static fields as well as in the Bundle, so
        // onViewCreated can rebuild the same editor after this view is recreated.
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        HomeActivity.project_notes_item_click=1;
        HomeActivity.project_notes_item_click_isShown=false;
        HomeActivity.project_notes_item_click_projectId=projectId;
        HomeActivity.project_notes_item_click_assetId=assetId;
        HomeActivity.project_notes_item_click_DataListID=dataList.get(position).id;
        HomeActivity.project_notes_item_click_DataListTitle=dataList.get(position).title;
        HomeActivity.project_notes_item_click_DataListNotes=dataList.get(position).note;

        AddNewNotesFragment addNewNotesFragment = new AddNewNotesFragment(projectId, assetId);
        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(dataList.get(position).id));
        bundle.putString("title", String.valueOf(dataList.get(position).title));
        bundle.putString("note", String.valueOf(dataList.get(position).note));
        // Derives the note class from the two flags: both true gives "Both", projects only gives
        // "Projects", and anything else gives "Collections". That includes a note with neither
        // flag set, which the filter in getNoteAPi keeps in the list.
        if (dataList.get(position).displayInCollections && dataList.get(position).displayInProjects){
            bundle.putString("noteClass","Both");
            HomeActivity.project_notes_item_click_noteClass="Both";
        } else if (dataList.get(position).displayInProjects) {
            bundle.putString("noteClass","Projects");
            HomeActivity.project_notes_item_click_noteClass="Projects";
        }else{
            bundle.putString("noteClass","Collections");
            HomeActivity.project_notes_item_click_noteClass="Collections";

        }
        if(dataList.get(position).source!=null) {
            bundle.putParcelable("noteSource",dataList.get(position).source);
            bundle.putString("noteSourceName",dataList.get(position).source.name);
            HomeActivity.project_notes_item_click_noteSource=dataList.get(position).source;


        } else {
            HomeActivity.project_notes_item_click_noteSource=null;
        }
        // String.valueOf turns a null date into the text "null" rather than omitting the entry.
        bundle.putString("date",String.valueOf(dataList.get(position).date));
        HomeActivity.project_notes_item_click_date=dataList.get(position).date;

        addNewNotesFragment.setArguments(bundle);
        // Registers this fragment, so the editor calls FragmentReAppear when it closes.
        addNewNotesFragment.SetReAppear(this);
        android.support.v4.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
        fragmentTransaction.add(R.id.assert_fullscreen_fragment, addNewNotesFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void FragmentReAppear(boolean update) {
        // Always notifies the parent with the tag "notes" and false, whatever value of update was
        // received.
        fragmentCall.FragmentReAppear(false,"notes");
        if (update) {
            // A new fetch replaces dataList and rebuilds the adapter, so edits made in the editor
            // show up in the list.
            getNoteAPi();
        }
        UIModification.HideKeyboard(getActivity());
    }
}
