/*
 * Lists the notes of a selected asset on a collection screen and opens a note's detail screen when
 * one is tapped. When the view is created, it reads the asset from the arguments and requests that
 * asset's archived notes from the server. It then sorts them newest first, drops the ones meant
 * only for projects, and binds them to a RecyclerView. A tap records the note in static fields of
 * HomeActivity and adds a detail fragment on top, and those fields let the detail be added again
 * when this view is recreated. The detail reports back through OnCallBack, which notifies the
 * parent callback given to setBack and reloads the list.
 */
package com.tormetro.fragments.collection_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.Interfaces.ListItemClickListener;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.appAdapters.CollectionNotesAdapter;
import com.tormetro.data_structure.APIActions;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;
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
 * Serves both as the list's click listener and as the callback target of the detail fragment it
 * opens, and passes events on to the parent callback set by setBack.
 */
@SuppressLint("ValidFragment")
public class NotesFragmentCollection extends Fragment implements ListItemClickListener, FragmentsCallBacks {
    /**
     * Parent callback, which must be set through setBack before a Back press or a detail callback
     * arrives, since both paths call it directly.
     */
    private FragmentsCallBacks callBack;
    /**
     * Backing list shared with the adapter built in LoadData, and cleared and refilled on each
     * successful load.
     */
    List<Notes> NotesList = new ArrayList<>();
    RecyclerView recyclerView;
    CollectionNotesAdapter notesAdapter;
    TextView TvNoRecordFound;
    ImageView BtnMaintenanceActivity;
    /**
     * Cast to Activity when the key listeners are installed, so it must be an Activity.
     */
    Context context;
    Asset SelectedAsset;
    Collection selectedCol;
    boolean IsNew = false;


    public NotesFragmentCollection(Context context) {
        this.context = context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notes, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before ClickListener attaches a listener to the button.
        FindIds(view);
        ClickListener();
        Bundle bundle = getArguments();
        if (bundle != null) {
            SelectedAsset = bundle.getParcelable("SelectedAsset");
            selectedCol = bundle.getParcelable("SelectedCollection");
        }
        // Runs after the arguments are read, because the request URL includes SelectedAsset.id.
        GetAllNotes();

        // Reopen the note that was being viewed before the fragment was recreated
        if (HomeActivity.collection_notes_item_clicked!=-1)
            if (!HomeActivity.collection_notes_item_clicked_isShown) {
                // The flag is set before the detail is added and cleared 1000 ms later, so another
                // onViewCreated within that second does not add a second copy of the detail.
                HomeActivity.collection_notes_item_clicked_isShown=true;
                AddNewNotesForCollectionFragment Details = new AddNewNotesForCollectionFragment(getContext());
                Details.SetCallBack(this);
                Bundle bundle1 = new Bundle();
                // Uses the asset and note saved in HomeActivity by onItemClick, not this
                // fragment's own arguments.
                bundle1.putParcelable("SelectedAsset", HomeActivity.collection_notes_Asset);
                bundle1.putParcelable("SelectedNote", HomeActivity.collection_notes_Notes);
                Details.setArguments(bundle1);
                FragmentTransaction fr = getFragmentManager().beginTransaction();
                fr.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);

                fr.add(R.id.assert_fullscreen_fragment, Details);
                // commitAllowingStateLoss lets the transaction go ahead even after the activity
                // state has been saved, at the risk of losing it on restore.
                fr.commitAllowingStateLoss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        HomeActivity.collection_notes_item_clicked_isShown = false;
                    }
                }, 1000);

            }

        // Both the down and up events of Back are consumed, but the parent is called only on the
        // up event, so one press gives one callback with false and "backPressed".
        View focused = ((Activity) context).getWindow().getCurrentFocus();
        if (focused != null) focused.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        callBack.OnCallBack(false, "backPressed");
                    return true;
                }

                // Only Back is consumed here; other keys reach the focused view.
                return false;
            }


        });
    }


    private void ClickListener() {

        BtnMaintenanceActivity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });
    }

    private void FindIds(View view) {
        recyclerView = view.findViewById(R.id.RvNotes);
        TvNoRecordFound = view.findViewById(R.id.TvNoRecordFound);
        BtnMaintenanceActivity = view.findViewById(R.id.BtnMaintenanceActivity);
    }

    private void LoadData() {
        // Builds a new adapter and layout manager on each load, so after a reload the list shows
        // the current contents of NotesList.
        notesAdapter = new CollectionNotesAdapter(context, NotesList);
        notesAdapter.SetItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(notesAdapter);
    }

    public void GetAllNotes() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(URL.baseurl);
        stringBuilder.append("archiveNotes/");
        stringBuilder.append(SelectedAsset.id);
        JSONObject object = new JSONObject();
        // The request body is an empty JSON object, and the authorization value comes from
        // preferences, falling back to an empty string when none is stored.
        VollyAPICall apiCall = new VollyAPICall(context, true, stringBuilder.toString(), object, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions apiActions) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A response without a success key changes nothing, so the previous list and
                    // header stay on screen.
                    if (jsonObject.has("success")) {

                        NotesList.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("success");
                        Gson gson = new Gson();
                        List<Notes> tempList = new ArrayList<>();
                        // Gson maps the success array straight into Notes objects. tempList is a
                        // fixed-size view over that array and is only read afterwards, while
                        // removals go to NotesList.
                        Notes[] notes = gson.fromJson(jsonArray.toString(), Notes[].class);
                        tempList = Arrays.asList(notes);
                        NotesList.addAll(tempList);

                        // Newest first: dated notes by date, then undated notes by id
                        Collections.sort(NotesList, new Comparator<Notes>() {
                            @Override
                            public int compare(Notes lhs, Notes rhs) {
                                // A note's date must hold a numeric string, since Long.parseLong
                                // throws otherwise. Both dates are reduced through the MM/dd/yyyy
                                // pattern before comparing. Dated notes come before undated ones,
                                // and undated notes are ordered by id, higher id first.
                                if (lhs.date != null && rhs.date != null) {
                                    Date lhsDate = TimeUtils.getTimeSort(Long.parseLong(lhs.date), new SimpleDateFormat("MM/dd/yyyy"));
                                    Date rhsDate = TimeUtils.getTimeSort(Long.parseLong(rhs.date), new SimpleDateFormat("MM/dd/yyyy"));
                                    return rhsDate.compareTo(lhsDate);
                                } else if (lhs.date != null || rhs.date != null) {
                                    // For example, if lhs has a date and rhs has none, this
                                    // returns -1 and lhs sorts first; the reverse case returns 1.
                                    return lhs.date != null ? -1 : 1;
                                } else {
                                    // For example, for undated notes with ids 5 and 9,
                                    // compare(note 5, note 9) compares 9 to 5, which is positive,
                                    // so the note with id 9 comes first.
                                    return Integer.valueOf(rhs.id).compareTo(Integer.valueOf(lhs.id));
                                }

                            }
                        });
                        // Drop notes that are shown only in projects
                        for (int item = 0; item < tempList.size(); item++) {
                            // Only a note with displayInProjects true and displayInCollections
                            // false is removed, while notes with both flags true or both false
                            // stay. The loop walks tempList so that the list being looped over is
                            // never changed.
                            if (tempList.get(item).displayInCollections && !tempList.get(item).displayInProjects) {

                            } else if (!tempList.get(item).displayInCollections && tempList.get(item).displayInProjects) {
                                NotesList.remove(tempList.get(item));
                            }
                        }

                        LoadData();
                        // The no-record TextView doubles as a header: it is left-aligned at 12 sp
                        // when notes remain after filtering, and centered at 16 sp when none do.
                        if (NotesList.size() > 0) {
                            TvNoRecordFound.setText("Notes Listing");
                            TvNoRecordFound.setGravity(Gravity.START);
                            TvNoRecordFound.setTextSize(12);
                        } else {
                            TvNoRecordFound.setText("No Record Found");
                            TvNoRecordFound.setGravity(Gravity.CENTER);
                            TvNoRecordFound.setTextSize(16);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parsing failure shows a generic alert, and the list is not rebound in that
                    // case.
                    AlertUtils.ShowAlert(getFragmentManager(), "", "Unable to load notes");
                }

            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions apiActions) {
                Log.d("onRequestError: ", error);
                // Server or network errors show the returned message text in an alert.
                AlertUtils.ShowAlert(getFragmentManager(), "", error);
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {

        // Saves the tapped note and asset in HomeActivity's static fields and marks a click, which
        // onViewCreated checks so it can add the detail again after this view is recreated.
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        HomeActivity.collection_notes_Notes = NotesList.get(position);
        HomeActivity.collection_notes_Asset = SelectedAsset;
        HomeActivity.collection_notes_item_clicked = 1;

        AddNewNotesForCollectionFragment Details = new AddNewNotesForCollectionFragment(getContext());
        Details.SetCallBack(this);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedAsset", SelectedAsset);
        bundle.putParcelable("SelectedNote", NotesList.get(position));
        Details.setArguments(bundle);
        FragmentTransaction fr = getFragmentManager().beginTransaction();
        fr.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
        // The detail is added rather than replacing the list, so this fragment stays underneath it
        // in assert_fullscreen_fragment.
        fr.add(R.id.assert_fullscreen_fragment, Details);
        fr.commitAllowingStateLoss();

    }

    @Override
    public void OnCallBack(boolean onBackPressed, String innerobj) {

        // The parent is notified with true and an empty string on every callback, before any
        // reload.
        callBack.OnCallBack(true, "");

        if (onBackPressed) {
            // Only a callback with onBackPressed true fetches the notes from the server again.
            GetAllNotes();
        }
        // Hiding the keyboard needs an attached activity, hence the null check.
        if (getActivity() != null)
            UIModification.HideKeyboard(getActivity());
    }

    public void setBack(FragmentsCallBacks mCallback) {
        this.callBack = mCallback;

    }


    public void getFocus() {
        // Installs the same Back key listener as onViewCreated on whichever view now has focus; if
        // nothing has focus, nothing is installed.
        View focusedView = ((Activity) context).getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        callBack.OnCallBack(false, "backPressed");
                    return true;
                }


                return false;
            }


        });

    }

}
