/*
 * Lists the accreditations of one asset within a collection and opens an AddNewAccreditation
 * screen for a selected entry. The asset and collection come from the fragment arguments; the list
 * is fetched, sorted newest first and shown through a new adapter on each load. Selections are
 * also saved in static fields on HomeActivity, so that when this fragment's view is created again
 * it reopens the same detail screen. The detail screen reports back through OnCallBack, which
 * forwards to the parent callback set with setBack and reloads when asked. The back key is caught
 * on the focused view and reported to the parent.
 */
package com.tormetro.fragments.collection_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.tormetro.appAdapters.AccreditationAdapter;
import com.tormetro.data_structure.APIActions;
import com.tormetro.models.AccreditationListModel;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;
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

@SuppressLint("ValidFragment")
public class AccreditationFragment extends Fragment implements ListItemClickListener, FragmentsCallBacks {


    ImageView BtnMaintenanceActivity;
    TextView TvNoRecordFound;
    RecyclerView recyclerView;
    /**
     * Comes only from the two-argument constructor and is used for the request, the adapter and,
     * cast to Activity, for the key listener, so it must be an Activity.
     */
    Context context;
    Asset SelectedAsset;
    /**
     * Filled in place by each fetch and passed to a newly built adapter in LoadData.
     */
    List<AccreditationListModel> AccreditationList = new ArrayList<>();
    Collection SelectedCollection;
    AccreditationAdapter accreditationAdapter;
    /**
     * Set by setBack and called on back key release and in OnCallBack, so it must be set before
     * either can happen.
     */
    private FragmentsCallBacks callBack;
    boolean IsNew;

    public AccreditationFragment() {
    }

    @SuppressLint("ValidFragment")
    public AccreditationFragment(boolean IsNew, Context context) {
        this.IsNew = IsNew;
        this.context = context;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accreditation, container, false);

        return view;

    }

    public void setBack(FragmentsCallBacks callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FindIds(view);


        Bundle args = this.getArguments();
        // Without arguments no request is made and the list stays empty, while the reopen check
        // and key listener below still run.
        if (args != null) {
            SelectedAsset = args.getParcelable("SelectedAsset");
            SelectedCollection = args.getParcelable("SelectedCollection");

            GetAllAccreditation();
        }


        // The click flag stays set once an item has been chosen, so each new view of this fragment
        // reopens the saved selection, while the isShown flag blocks a second reopen while one is
        // pending.
        if (HomeActivity.collection_accreditationlistmodel_item_click != -1 && !HomeActivity.collection_accreditationlistmodel_item_click_isShown) {
            HomeActivity.collection_accreditationlistmodel_item_click_isShown = true;

            FragmentManager fragmentManager = getFragmentManager();

            AddNewAccreditation addNewAccreditation = new AddNewAccreditation(context);
            Bundle args1 = new Bundle();
            args1.putParcelable("SelectedAsset", HomeActivity.collection_award_fragment_SelectedAsset);
            args1.putParcelable("SelectedCollection", HomeActivity.collection_award_fragment_SelectedCollection);
            args1.putParcelable("SelectedAccreditation", HomeActivity.collection_award_fragment_AccreditationList);
            addNewAccreditation.SetFragmentCallback(AccreditationFragment.this);
            addNewAccreditation.setArguments(args1);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);

            fragmentTransaction.add(R.id.assert_fullscreen_fragment, addNewAccreditation);
            fragmentTransaction.commitAllowingStateLoss();


            Handler myHandler = new Handler();
            // The Handler is created on the thread that runs onViewCreated, and after one second
            // it clears isShown so a later view creation can reopen the detail screen again.
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HomeActivity.collection_accreditationlistmodel_item_click_isShown = false;
                }
            }, 1000);

        }
        // intercept the back key and report it through the callback


        Activity topActivity = (Activity) context;
        // This listener returns true for the back key only, so other keys are not consumed. Only
        // back is forwarded, with Refresh false.
        View focusedView = topActivity.getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // Both the press and the release of back are consumed, but the parent is told
                    // only on ACTION_UP, so one press produces a single callback.
                    if (event.getAction() == KeyEvent.ACTION_UP) callBack.OnCallBack(false, "backPressed");

                    return true;
                }

                return false;
            }
        });


    }


    private void FindIds(View v) {


        recyclerView = v.findViewById(R.id.RvNotes);
        TvNoRecordFound = v.findViewById(R.id.TvNoRecordFound);

    }


    /**
     * Installs the same back-key listener on whichever view has focus now; the listener belongs to
     * one view, so it only sees keys while that view is focused.
     */
    public void getFocus() {
        Activity topActivity = (Activity) context;
        View focusedView = topActivity.getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (event.getAction() == KeyEvent.ACTION_UP) callBack.OnCallBack(false, "backPressed");

                    return true;
                }

                return false;
            }
        });


    }

    public void GetAllAccreditation() {
        // Built from the two selected objects, for example collection 5 and asset 12 give
        // "collections/5/assets/12/accreditations"; both must be non-null before this runs.
        String url = URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/accreditations";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("", "");
            jsonObject.put("", "");




            VollyAPICall vollyAPICall = new VollyAPICall(context, true, url, jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
                @Override
                public void onRequestSuccess(String response, APIActions.ApiActions method) {

                    try {
                        JSONObject jsonObject1 = new JSONObject(response);

                        // With no "success" key the list, adapter and title are left as they were.
                        if (jsonObject1.has("success")) {
                            // The list is cleared before parsing, so a parse failure after this
                            // leaves it empty without reloading the adapter or changing the title.
                            AccreditationList.clear();
                            JSONArray jsonArray = jsonObject1.getJSONArray("success");
                            Gson gson = new Gson();

                            List<AccreditationListModel> tempList = new ArrayList<>();
                            // Arrays.asList wraps the fixed-size Gson array, so its items are
                            // copied into AccreditationList before sorting.
                            tempList = Arrays.asList(gson.fromJson(jsonArray.toString(), AccreditationListModel[].class));


                            AccreditationList.addAll(tempList);

                            Collections.sort(AccreditationList,new Comparator<AccreditationListModel>() {
                                @Override
                                public int compare(AccreditationListModel event1, AccreditationListModel event2) {
                                    // When both entries have an effective date, each is parsed as
                                    // a long and turned into a Date, and the later date sorts
                                    // first because date2 is compared to date1.
                                    if (event1.effectiveDate != null && event2.effectiveDate != null) {
                                        Date date1 = TimeUtils.getTimeSort(Long.parseLong(event1.effectiveDate), new SimpleDateFormat("MM/dd/yyyy"));
                                        Date date2 = TimeUtils.getTimeSort(Long.parseLong(event2.effectiveDate), new SimpleDateFormat("MM/dd/yyyy"));

                                        return date2.compareTo(date1);

                                    }
                                    else
                                    {
                                        // If either entry lacks a date, ids decide in descending
                                        // order, so ids 3 and 7 place 7 first.
                                        return Integer.valueOf(event2.id).compareTo(Integer.valueOf(event1.id));
                                    }

                                }
                            });


                            // A new adapter is built over the sorted list on every successful load
                            // instead of notifying an existing one.
                            LoadData();

                            // The header view does double duty: a small left-aligned title when
                            // there are rows, and a larger centered message when there are none.
                            if (AccreditationList.size() > 0) {
                                TvNoRecordFound.setText("Accreditation Listing");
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
                    }
                    // Runs after the try block, so the raw response is logged whether parsing
                    // succeeded or failed.
                    Log.d("RESPONSE", response);
                }

                @Override
                public void onRequestError(String response, APIActions.ApiActions ApiAction) {

                    Log.d("RESPONSE", response);

                    // Errors are shown as an alert with the server's text and leave the current
                    // list and title as they are.
                    AlertUtils.ShowAlert(getFragmentManager(), "Error", response);


                }


            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void LoadData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        accreditationAdapter = new AccreditationAdapter(context, AccreditationList);
        accreditationAdapter.SetListItemClickListener(AccreditationFragment.this);
        recyclerView.setAdapter(accreditationAdapter);

    }


    @Override
    public void onItemClick(View view, int position) {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        // remember the selection so the detail screen can be reopened
        HomeActivity.collection_accreditationlistmodel_item_click = 1;
        // These static fields are what onViewCreated reads when the view is created again to
        // reopen this same entry.
        HomeActivity.collection_award_fragment_AccreditationList = AccreditationList.get(position);
        HomeActivity.collection_award_fragment_SelectedCollection = SelectedCollection;
        HomeActivity.collection_award_fragment_SelectedAsset = SelectedAsset;

        FragmentManager fragmentManager = getFragmentManager();
        AddNewAccreditation addNewAccreditation = new AddNewAccreditation(context);
        Bundle args = new Bundle();
        args.putParcelable("SelectedAsset", SelectedAsset);
        args.putParcelable("SelectedCollection", SelectedCollection);
        // The chosen accreditation is passed both in the bundle and through the static fields, so
        // a direct open and a later reopen see the same object.
        args.putParcelable("SelectedAccreditation", AccreditationList.get(position));
        addNewAccreditation.SetFragmentCallback(AccreditationFragment.this);
        addNewAccreditation.setArguments(args);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);

        // Added over the assert_fullscreen_fragment container, leaving this list underneath, with
        // the same state-loss commit as other opens.
        fragmentTransaction.add(R.id.assert_fullscreen_fragment, addNewAccreditation);
        fragmentTransaction.commitAllowingStateLoss();


    }

    @Override
    public void OnCallBack(boolean Refresh, String from) {


        // The parent is always told (true, "") whatever Refresh says, and before any reload
        // starts.
        callBack.OnCallBack(true, "");


        // Only a true Refresh from the detail screen triggers a new request; false keeps the
        // loaded list.
        if (Refresh) {
            GetAllAccreditation();
        }


        // The activity can be null once the fragment is detached, and hiding the keyboard needs
        // it.
        if (getActivity() != null) {

            UIModification.HideKeyboard(getActivity());
        }
    }


}
