/*
 * Shows the awards of one asset in one collection, fetched from the server and listed newest first
 * in a RecyclerView. The asset and collection come from the fragment arguments, and GetAllAwards
 * builds its URL from their ids. Tapping an award stacks an AddNewAwardFragment over the
 * fullscreen container. It also saves the selection in static HomeActivity fields, so
 * onViewCreated can reopen that screen after the view is recreated. The child reports back through
 * OnCallBack, which passes the event on to the parent set by setBack, so setBack must be called
 * before back is pressed or a child calls back.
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
import com.tormetro.appAdapters.AwardAdapter;
import com.tormetro.data_structure.APIActions;
import com.tormetro.models.Asset;
import com.tormetro.models.AwardListModel;
import com.tormetro.models.Collection;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor takes a Context, which is why lint's fragment-constructor check is suppressed
 * here.
 */
@SuppressLint("ValidFragment")
public class AwardFragment extends Fragment implements ListItemClickListener,FragmentsCallBacks {

    /**
     * Read from the arguments in onViewCreated. GetAllAwards reads their id fields, so it must not
     * run before they are set.
     */
    Collection SelectedCollection;
    Asset SelectedAsset;
    AwardAdapter awardAdapter;
    ImageView BtnMaintenanceActivity;
    /**
     * The adapter is given this same list instance. Each successful fetch clears and refills it,
     * then rebinds.
     */
    List<AwardListModel> AwardList = new ArrayList<>();
    RecyclerView recyclerView;
    TextView TvNoRecordFound;
    /**
     * Cast to Activity to reach the window for key handling, so it must be an Activity.
     */
    Context context;
    /**
     * Stays null until setBack is called. The key listeners and OnCallBack dereference it without
     * a check.
     */
    private FragmentsCallBacks callBack;

    public AwardFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_award, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FindIds(view);
        ClickListener();
        // Reopen the award detail screen that was shown before the view was recreated
        if (HomeActivity.collection_award_fragment_item_click != -1 && !HomeActivity.collection_award_fragment_item_click_isShown) {
            HomeActivity.collection_award_fragment_item_click_isShown = true;
            FragmentManager fragmentManager = getFragmentManager();
            AddNewAwardFragment f_tennat = new AddNewAwardFragment(context);
            // getArguments returns this fragment's own Bundle, so the puts below change it. The
            // read further down then picks up the saved asset and collection.
            Bundle args = getArguments();

            args.putParcelable("SelectedAsset", HomeActivity.collection_award_fragment_SelectedAsset);
            args.putParcelable("SelectedCollection", HomeActivity.collection_award_fragment_SelectedCollection);
            args.putParcelable("SelectedAward", HomeActivity.collection_award_fragment_AwardList);

            // Routes the child's OnCallBack into this fragment's OnCallBack.
            f_tennat.SetFragmentCallback(this);
            f_tennat.setArguments(args);
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
            // Uses add, not replace, so this list stays underneath and shows again when the child
            // is removed.
            transaction.add(R.id.assert_fullscreen_fragment, f_tennat);
            transaction.commitAllowingStateLoss();

            // The isShown flag blocks a second reopen from another onViewCreated within this 1000
            // ms window. After that it is cleared.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HomeActivity.collection_award_fragment_item_click_isShown = false;
                }
            }, 1000);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            SelectedAsset = bundle.getParcelable("SelectedAsset");
            SelectedCollection = bundle.getParcelable("SelectedCollection");

            // The list is fetched only when arguments exist. Without them the list and header stay
            // as inflated.
            GetAllAwards();
        }

        // Back handling is installed only on the view that has focus right now. If nothing has
        // focus, no listener is set until getFocus is called.
        View focusedView = ((Activity) context).getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only back is consumed. Back forwards "backPressed" with refresh false, so
                // setBack must have been called before the user presses back.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    callBack.OnCallBack(false, "backPressed");
                    return true;
                }
                return false;
            }
        });
    }


    private void ClickListener() {
        BtnMaintenanceActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Must run before ClickListener and before any fetch result arrives, because both use these
     * views. TvNoRecordFound serves as both the header and the empty-state text.
     */
    private void FindIds(View view) {
        recyclerView = view.findViewById(R.id.RvNotes);
        TvNoRecordFound = view.findViewById(R.id.TvNoRecordFound);
        BtnMaintenanceActivity = view.findViewById(R.id.BtnMaintenanceActivity);
    }

    /**
     * A new layout manager and adapter are made on every call. Each successful fetch therefore
     * replaces the RecyclerView's adapter around the refilled AwardList.
     */
    private void LoadData() {

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        awardAdapter = new AwardAdapter(context, AwardList);

        awardAdapter.SetListItemClickListener(AwardFragment.this);
        recyclerView.setAdapter(awardAdapter);

    }


    public void GetAllAwards() {
        // For example, collection id 3 and asset id 7 give baseurl +
        // "collections/3/assets/7/awards".
        String url = URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/awards";
        try {
            JSONObject paryams = new JSONObject();
            paryams.put("", "");
            paryams.put("", "");

            // The authorization value is read from Prefs on each call, with an empty string when
            // none is stored.
            new VollyAPICall(context, true, url, paryams, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {

                @Override
                public void onRequestSuccess(String response, APIActions.ApiActions action) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a response with a "success" key updates the screen. Any other body
                        // leaves the list and header as they were.
                        if (jsonObject.has("success")) {
                            AwardList.clear();
                            JSONArray AwardArrayList = jsonObject.getJSONArray("success");
                            Gson gson = new Gson();
                            List<AwardListModel> awards = new ArrayList<>();
                            // Gson parses the array into AwardListModel[]. Arrays.asList wraps it,
                            // and addAll copies the elements into the shared list.
                            awards = Arrays.asList(gson.fromJson(AwardArrayList.toString(), AwardListModel[].class));
                            AwardList.addAll(awards);
                            // Newest award date first; falls back to descending id when a date is missing
                            Collections.sort(AwardList, new Comparator<AwardListModel>() {
                                @Override
                                public int compare(AwardListModel o1, AwardListModel o2) {
                                    // Dates are parsed as MM/dd/yyyy and compared in reverse, so
                                    // later dates sort first. If either award has no date, the
                                    // pair is ordered by id instead.
                                    if (o1.getAwardDate() != null && o2.getAwardDate() != null) {
                                        java.util.Date date1 = TimeUtils.getTimeSort(o1.getAwardDate(), new SimpleDateFormat("MM/dd/yyyy"));
                                        java.util.Date date2 = TimeUtils.getTimeSort(o2.getAwardDate(), new SimpleDateFormat("MM/dd/yyyy"));
                                        return date2.compareTo(date1);
                                    } else {
                                        // Descending id. For ids 5 and 9, comparing 9 to 5 is
                                        // positive, so 9 is placed before 5.
                                        return Integer.valueOf(o2.getId()).compareTo(Integer.valueOf(o1.getId()));
                                    }
                                }
                            });
                            LoadData();
                            // A non-empty list shows a small, start-aligned "Award Listing"
                            // header. An empty one shows a larger, centered "No Record Found".
                            if (AwardList.size() > 0) {
                                TvNoRecordFound.setText("Award Listing");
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
                    // The raw response is logged even when parsing throws.
                    Log.d("RESPONSE", response);
                }

                @Override
                public void onRequestError(String err, APIActions.ApiActions action) {
                    // A failed request is only logged. The list and header keep their previous
                    // state.
                    Log.d("RESPONSE", err);
                }
            });

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }


    @Override
    public void onItemClick(View v, final int position) {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        // Any value other than -1 makes onViewCreated reopen the detail screen. The fields below
        // hold the award, collection and asset it uses. Nothing here resets the marker.
        HomeActivity.collection_award_fragment_item_click = 1;
        HomeActivity.collection_award_fragment_AwardList = AwardList.get(position);
        HomeActivity.collection_award_fragment_SelectedCollection = SelectedCollection;
        HomeActivity.collection_award_fragment_SelectedAsset = SelectedAsset;
        FragmentManager fragmentManager = getFragmentManager();
        AddNewAwardFragment f_tennat = new AddNewAwardFragment(context);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedAsset", SelectedAsset);
        bundle.putParcelable("SelectedCollection", SelectedCollection);
        // The tapped award is passed by its position in the sorted AwardList, which is the order
        // the adapter shows.
        bundle.putParcelable("SelectedAward", AwardList.get(position));
        f_tennat.SetFragmentCallback(AwardFragment.this);
        f_tennat.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
        transaction.add(R.id.assert_fullscreen_fragment, f_tennat);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void OnCallBack(boolean refresh, String Msg) {
        callBack.OnCallBack(true,"");
        if (refresh){
            GetAllAwards();
        }
        if (getActivity() != null) {
            UIModification.HideKeyboard(getActivity());
        }
    }

    /**
     * Sets the parent that receives back presses and child callbacks.
     */
    public void setBack(FragmentsCallBacks _callBack) {
        callBack = _callBack;
    }

    /**
     * This reinstalls the same back-key handling on whichever view currently has focus. It does
     * nothing when the window has no focused view.
     */
    public void getFocus() {
        View focusedView = ((Activity) context).getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    callBack.OnCallBack(false, "backPressed");
                    return true;
                }
                return false;
            }
        });
    }
}
