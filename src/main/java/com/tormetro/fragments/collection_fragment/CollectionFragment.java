/*
 * Shows the user's collections in a spinner and the assets of the chosen collection in a
 * two-column grid, and opens screens for adding collections and assets on top of itself. The
 * lists, the chosen name, the cached collection id and the open-screen markers are static fields
 * on HomeActivity, so they outlive this fragment's view and are read back in onViewCreated.
 * onResume fetches the asset total and the collection list; the collection reply fills the spinner
 * and calls getDataAgainstSelcetedCollection, which fetches that collection's assets unless they
 * are already cached, and then builds the grid. Screens added on top report back through
 * FragmentReAppear or OnCallBack, which clear both cached lists and fetch again.
 */
package com.tormetro.fragments.collection_fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.DialogItemSelectedListener;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.appAdapters.CollectionFragmentRecylerAdapter;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageTwoButtonAlertDialog;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;
import com.tormetro.models.Project;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.RestoConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ValidFragment is suppressed because a constructor with arguments exists; when the framework
 * recreates the fragment it uses the no-argument one, and onAttach then supplies the context.
 */
@SuppressLint("ValidFragment")
public class CollectionFragment extends Fragment implements CollectionFragmentRecylerAdapter.ItemClickListener, CreateUserFragment.FragmentCallBack, FragmentsCallBacks {
    /**
     * Filled from HomeActivity.collectionList in list order, so a spinner position is also an
     * index into that list, which getDataAgainstSelcetedCollection relies on.
     */
    Spinner SpCollections;
    /**
     * Shows the chosen collection name; tapping it opens the spinner and marks the change as made
     * by the user.
     */
    Button BtnShowSpinner;
    RecyclerView recyclerView;

    Button BtnAddNewCollection;
    Button BtnAddToCollection;

    /**
     * The collection now on screen, set only by getDataAgainstSelcetedCollection; the create-asset
     * and add-project flows attach their work to it, and it stays null until a collection has been
     * shown.
     */
    Collection temp;
    LinearLayout BtnMenu;
    /**
     * Panel that pickerBtn hides; nothing in this class makes it visible again.
     */
    RelativeLayout Picker;
    PickerUI pickerUI;
    /**
     * Names of the previous, current and next collection, with both ends wrapping round the list.
     */
    TextView pre, current, post;
    Button pickerBtn;

    List<String> PickerOptions = new ArrayList<>();


    /**
     * One dialog instance for the fragment's life, shown at the start of getAllCollectionApi and
     * dismissed from its success and error callbacks.
     */
    final ProgressDialog pd = ProgressDialog.newInstance();

    /**
     * True only between a user tap on BtnShowSpinner or BtnMenu and the next onItemSelected, so
     * selections set by code do not load the same collection twice.
     */
    boolean isSpinnerChanged = false;
    /**
     * Total number of the user's assets from getAllAssets; stays 0 until that request answers, and
     * the per-plan limits for creating an asset are checked against it.
     */
    int assetsCount = 0;

    /**
     * Used for the adapters, network calls and online checks; may come from the constructor or
     * from onAttach.
     */
    Context context;

    /**
     * Used by the framework when it recreates the fragment, leaving context to be filled in
     * onAttach.
     */
    public CollectionFragment() {
    }

    /**
     * context may be supplied here. With the no-argument constructor it is taken from the host
     * when the fragment attaches, since the adapters and requests use it.
     */
    @SuppressLint("ValidFragment")
    public CollectionFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context handed to the constructor wins; the host's context is used only when none was
        // given.
        if (this.context == null) {
            this.context = context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.collection_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Restores the spinner from the cached list, then reopens any screen that was open over
        // this one when the view was destroyed.
        super.onViewCreated(view, savedInstanceState);

        // Views must be looked up before listeners are set on them, so the order of these two
        // calls matters.
        FindIds(view);
        ClickListener();

        // Cleared so that the selections made below while rebuilding the spinner are not handled
        // as user choices.
        isSpinnerChanged = false;

        // Rebuilds the spinner from the cached list without a request; on the first visit the list
        // is empty, and the fetch in onResume fills it instead.
        if (HomeActivity.collectionList.size() != 0) {
            List<String> temp = new ArrayList<>();
            for (Collection item :HomeActivity.collectionList) {
                temp.add(item.shortName);
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item, temp);
            dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            SpCollections.setAdapter(dataAdapter);

            BtnShowSpinner.setText(HomeActivity.Selceted_collection);

            // The saved name is matched case-insensitively and the first hit wins; if no name
            // matches, nothing is selected and no assets are loaded here.
            for (int i = 0; i < temp.size(); i++) {

                if (temp.get(i).equalsIgnoreCase(HomeActivity.Selceted_collection)) {
                    SpCollections.setSelection(i);

                    getDataAgainstSelcetedCollection(i);

                    break;
                }
            }

        }

        //open create asset fragment if its fragment is still remain in the home activity
        if (HomeActivity.collection_item_position != -1 && HomeActivity.collection_item_clicked != null) {
            // A position other than -1 together with a stored collection means an asset from the
            // grid was open; it is reopened with the same collection, cached list and position,
            // e.g. position 3 reopens the asset at index 3 of HomeActivity.assetList.
            FragmentManager fragmentManager = getFragmentManager();

            CreateNewAssetForCollectionFragment.backString = "backPressed";

            FragmentTransaction ft = fragmentManager.beginTransaction();
            CreateNewAssetForCollectionFragment fragment = new CreateNewAssetForCollectionFragment(false, HomeActivity.collection_item_clicked, HomeActivity.assetList, HomeActivity.collection_item_position);
            fragment.SetReappear(this);
            ft.add(R.id.home_fragment, fragment);

            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state, at the price of the change being lost if that state is later
            // restored.
            ft.commitAllowingStateLoss();

        } else if (HomeActivity.collection_add_new_collection != -1) {


            // BtnAddNewCollection sets collection_add_new_collection to 1, so while the flag is
            // not -1 the add-collection screen is put back over this one.
            CreateNewAssetForCollectionFragment.backString = "backPressed";
            AddNewCollectionFragment asset = new AddNewCollectionFragment(true,getContext());
            asset.setReAppear(this);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.home_fragment, asset);

            ft.commitAllowingStateLoss();
        }
        // Checked on its own rather than as part of the chain above, so this flag opens the
        // add-collection screen whatever the other markers hold.
        if(HomeActivity.FLAGFORNEWCOLLECTION==1)
        {

            CreateNewAssetForCollectionFragment.backString = "backPressed";
            AddNewCollectionFragment asset = new AddNewCollectionFragment(true,getContext());
            asset.setReAppear(this);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.home_fragment, asset);

            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Fetches every collection with the stored authorization value (empty if none), replaces
     * HomeActivity.collectionList, rebuilds the spinner and selects the saved collection, which in
     * turn loads its assets. The progress dialog covers the request and is dismissed once the
     * reply has been handled.
     */
    public void getAllCollectionApi() {
        pd.show(getFragmentManager(),"hy");

        JSONObject obj = new JSONObject();

        new VollyAPICall(context, true, URL.baseurl + "collections", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String Response, APIActions.ApiActions apiActions) {
                try {

                    JSONObject obj = new JSONObject(Response);

                    Log.d("onRequestSuccess: ", Response);

                    // Without a success key the cached list is left untouched and only the dialog
                    // is dismissed.
                    if (obj.has("success")) {

                        // Cleared just before the fresh items are added so repeated calls do not
                        // pile up duplicate entries.
                        HomeActivity.collectionList.clear();

                        JSONArray array = obj.getJSONArray("success");

                        Gson gson = new Gson();
                        List<Collection> jsonObjects = new ArrayList<>();
                        // Gson maps the JSON array straight onto Collection objects, keeping
                        // server order, which becomes the spinner order.
                        jsonObjects.addAll(Arrays.asList(gson.fromJson(array.toString(), Collection[].class)));

                        //adding all collection list
                        HomeActivity.collectionList.addAll(jsonObjects);

                        List<String> temp = new ArrayList<>();
                        for (Collection item :HomeActivity.collectionList) {
                            temp.add(item.shortName);
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item, temp);
                        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                        SpCollections.setAdapter(dataAdapter);

                        //get start collection
                        if (temp.size() > 0 && HomeActivity.Selceted_collection.length() == 0) {
                            HomeActivity.Selceted_collection = temp.get(0);

                        }

                        //set spinner
                        BtnShowSpinner.setText(HomeActivity.Selceted_collection);

                        for (int i = 0; i < temp.size(); i++) {

                            if (temp.get(i).equalsIgnoreCase(HomeActivity.Selceted_collection)) {

                                // After AddNewCollectionFragment has set checkNew and the fresh
                                // list size differs from its recorded checkNewSize, the last entry
                                // is shown instead of the saved name. For example, checkNewSize 3
                                // and a list of 4 select index 3. This runs only when the saved
                                // name was found, and the flag is cleared so later refreshes go
                                // back to the saved name.
                                if(AddNewCollectionFragment.checkNew && AddNewCollectionFragment.checkNewSize != HomeActivity.collectionList.size()) {
                                    AddNewCollectionFragment.checkNew = false;
                                    SpCollections.setSelection(temp.size() - 1);
                                    getDataAgainstSelcetedCollection(temp.size() - 1);
                                }
                                else{
                                    SpCollections.setSelection(i);

                                    getDataAgainstSelcetedCollection(i);
                                }


                                break;
                            }
                        }

                        Log.d("onRequestSuccess: ", jsonObjects.toString());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
                // Reached after both a parsed reply and a JSON failure, so the dialog is always
                // closed once the success callback finishes.
                pd.dismiss();
            }

            @Override
            public void onRequestError(String Error, APIActions.ApiActions apiActions) {
                Log.d("onRequestError: ", Error);
                // On a failed request the dialog is closed first and the server's error text is
                // shown as it came.
                pd.dismiss();
                AlertUtils.ShowAlert(getFragmentManager(), "", Error);
            }
        });
    }

    /**
     * The index must be valid for HomeActivity.collectionList, since the first two lookups run
     * outside the try and would throw. It also expects the spinner to already be set to the same
     * index, because the button text is read from the spinner's selected item.
     */
    public void getDataAgainstSelcetedCollection(int index) {

        current.setText(HomeActivity.collectionList.get(index).shortName);
        temp = HomeActivity.collectionList.get(index);

        // previous and next collection names wrap around the list
        try {
            if (index == 0) {
                pre.setText(HomeActivity.collectionList.get(HomeActivity.collectionList.size() - 1).shortName);
            } else {
                pre.setText(HomeActivity.collectionList.get(index - 1).shortName);
            }

            if (index == HomeActivity.collectionList.size() || index == HomeActivity.collectionList.size() - 1) {
                post.setText(HomeActivity.collectionList.get(0).shortName);
            } else {
                post.setText(HomeActivity.collectionList.get(index+1).shortName);
            }

        } catch (IndexOutOfBoundsException e) {
            Log.e("Err", "onItemClickPickerUI: ", e);
        }

        BtnShowSpinner.setText(SpCollections.getSelectedItem().toString());

        // Assets are cached by collection id in HomeActivity.tempId. An empty cache always
        // triggers a fetch. A full cache is reused only when its id matches; e.g. with tempId 7,
        // choosing collection 7 just rebuilds the grid, while choosing 9 stores 9 and fetches.
        if (HomeActivity.assetList.size() == 0) {
            HomeActivity.tempId = HomeActivity.collectionList.get(index).id;

            getAllAssetCollection(HomeActivity.tempId,true);
        } else {

            if (HomeActivity.tempId == HomeActivity.collectionList.get(index).id) {
                SetupAdapter();
            } else {
                HomeActivity.tempId = HomeActivity.collectionList.get(index).id;
                getAllAssetCollection(HomeActivity.tempId,true);
            }


        }
    }

    /**
     * Fetches the assets of the collection with the given id and, on a success key, replaces
     * HomeActivity.assetList and rebuilds the grid. isbar is passed on to VollyAPICall as its
     * second argument. A JSON failure is only logged and leaves the old list and grid in place.
     */
    private void getAllAssetCollection(int id,boolean isbar) {

        new VollyAPICall(context, isbar, URL.baseurl + "collections/" + id + "/assets", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String Response, APIActions.ApiActions apiActions) {
                try {

                    JSONObject obj = new JSONObject(Response);

                    Log.d("onRequestSuccess: ", Response);

                    if (obj.has("success")) {
                        // Cleared only after a success key is seen, so a reply without one keeps
                        // the previous assets on screen.
                        HomeActivity.assetList.clear();

                        JSONArray array = obj.getJSONArray("success");

                        Gson gson = new Gson();
                        List<Asset> jsonObjects = new ArrayList<>();
                        jsonObjects.addAll(Arrays.asList(gson.fromJson(array.toString(), Asset[].class)));

                        HomeActivity.assetList.addAll(jsonObjects);

                        Log.d("onRequestSuccess: ", jsonObjects.toString());

                        SetupAdapter();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String Error, APIActions.ApiActions apiActions) {
                Log.d("onRequestError: ", Error);
                AlertUtils.ShowAlert(getFragmentManager(), "", Error);
            }
        });
    }

    /**
     * Wires every button and the spinner; the views must already have been found by FindIds.
     */
    private void ClickListener() {
        BtnShowSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before the spinner opens so the onItemSelected that follows is treated as
                // the user's choice.
                isSpinnerChanged = true;
                SpCollections.performClick();
            }
        });

        SpCollections.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Selections made by code are skipped here because those paths load the collection
                // themselves. If the user picks the item that is already selected, Spinner does
                // not call this method, so the flag stays set until the next selection event.
                if (isSpinnerChanged) {

                    isSpinnerChanged = false;
                    // The name is saved so the next rebuild of the spinner, in onViewCreated or
                    // after a fetch, selects the same collection again.
                    HomeActivity.Selceted_collection = SpCollections.getSelectedItem().toString();

                    getDataAgainstSelcetedCollection(position);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        pickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Picker.setVisibility(View.GONE);

            }
        });

        BtnAddNewCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the add-collection screen as open so onViewCreated reopens it if this view
                // is recreated while the flag is not -1.
                HomeActivity.collection_add_new_collection = 1;
                CreateNewAssetForCollectionFragment.backString = "backPressed";
                AddNewCollectionFragment asset = new AddNewCollectionFragment(true,getContext());
                asset.setReAppear(CollectionFragment.this);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.home_fragment, asset);

                ft.commitAllowingStateLoss();
            }
        });

        BtnAddToCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assets can only be added to an existing collection, so with an empty list the
                // user is asked to create one first.
                if (HomeActivity.collectionList.size() > 0) {
                    // The index of the option picked decides the path: 0 creates a new asset, 1
                    // picks an asset from an existing project.
                    final CharSequence[] items = {"Create New Asset", "Add from Existing Projects"};

                    AlertUtils.ShowSingleSelectionDialog(getContext(), items, new DialogItemSelectedListener() {
                        @Override
                        public void OnItemSelected(int position) {
                            if (position == 0) {

                                // The subscription stored in prefs (default "Free") decides
                                // whether a new asset may be created. The first pair of values has
                                // no limit. The next three pairs allow creation only while
                                // assetsCount is below 4, 3 and 2, and any other value, including
                                // the default, only while it is below 1. assetsCount is the user's
                                // total across all collections, not this collection's.
                                if(Prefs.getString(staticObjects.OWNED_SUBSCRIPTION, "Free").equals("com.tormetro.restorat.professional_monthly") || Prefs.getString(staticObjects.OWNED_SUBSCRIPTION, "Free").equals("com.tormetro.restorat.professional_yearly_new")) {

                                    // Position -1 marks a new asset rather than one opened from
                                    // the grid, so onViewCreated will not try to reopen it as a
                                    // grid item.
                                    HomeActivity.collection_item_clicked = null;
                                    HomeActivity.collection_item_clicked = temp;
                                    HomeActivity.collection_item_position = -1;

                                    CreateNewAssetForCollectionFragment.backString = "backPressed";

                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    CreateNewAssetForCollectionFragment fragment = new CreateNewAssetForCollectionFragment(true, temp);
                                    fragment.SetReappear(CollectionFragment.this);
                                    ft.add(R.id.home_fragment, fragment);

                                    ft.commitAllowingStateLoss();
                                }
                                else
                                if(Prefs.getString(staticObjects.OWNED_SUBSCRIPTION, "Free").equals("com.tormetro.restorat.rat_fink_monthly") || Prefs.getString(staticObjects.OWNED_SUBSCRIPTION, "Free").equals("com.tormetro.restorat.rat_fink_yearly_new")) {
                                    // For example, with 4 assets already, 4 < 4 fails and the
                                    // upgrade path runs instead of the create screen.
                                    if(assetsCount<4) {
                                        HomeActivity.collection_item_clicked = null;
                                        HomeActivity.collection_item_clicked = temp;
                                        HomeActivity.collection_item_position = -1;

                                        CreateNewAssetForCollectionFragment.backString = "backPressed";

                                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                                        CreateNewAssetForCollectionFragment fragment = new CreateNewAssetForCollectionFragment(true, temp);
                                        fragment.SetReappear(CollectionFragment.this);
                                        ft.add(R.id.home_fragment, fragment);

                                        ft.commitAllowingStateLoss();
                                    }
                                    else {
                                        RestoConstants.onUpgrade(context);
                                    }
                                }
                                else
                                if(Prefs.getString(staticObjects.OWNED_SUBSCRIPTION, "Free").equals("com.tormetro.restorat.double_rat_monthly") || Prefs.getString(staticObjects.OWNED_SUBSCRIPTION, "Free").equals("com.tormetro.restorat.double_rat_yearly")) {
                                    // For example, with 2 assets, 2 < 3 holds and the create
                                    // screen opens; a third asset then blocks the next attempt.
                                    if(assetsCount<3) {
                                        HomeActivity.collection_item_clicked = null;
                                        HomeActivity.collection_item_clicked = temp;
                                        HomeActivity.collection_item_position = -1;

                                        CreateNewAssetForCollectionFragment.backString = "backPressed";

                                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                                        CreateNewAssetForCollectionFragment fragment = new CreateNewAssetForCollectionFragment(true, temp);
                                        fragment.SetReappear(CollectionFragment.this);
                                        ft.add(R.id.home_fragment, fragment);

                                        ft.commitAllowingStateLoss();
                                    }else {
                                        RestoConstants.onUpgrade(context);
                                    }
                                }
                                else
                                if(Prefs.getString(staticObjects.OWNED_SUBSCRIPTION, "Free").equals("com.tormetro.restorat.rat_monthly") || Prefs.getString(staticObjects.OWNED_SUBSCRIPTION, "Free").equals("com.tormetro.restorat.rat_yearly_new")) {
                                    // For example, with 2 assets, 2 < 2 fails and
                                    // RestoConstants.onUpgrade is called instead.
                                    if(assetsCount<2) {
                                        HomeActivity.collection_item_clicked = null;
                                        HomeActivity.collection_item_clicked = temp;
                                        HomeActivity.collection_item_position = -1;

                                        CreateNewAssetForCollectionFragment.backString = "backPressed";

                                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                                        CreateNewAssetForCollectionFragment fragment = new CreateNewAssetForCollectionFragment(true, temp);
                                        fragment.SetReappear(CollectionFragment.this);
                                        ft.add(R.id.home_fragment, fragment);

                                        ft.commitAllowingStateLoss();
                                    }else {
                                        RestoConstants.onUpgrade(context);
                                    }
                                }
                                else {
                                    // Covers every other stored value: only a user with no assets
                                    // at all can create one here.
                                    if(assetsCount<1) {
                                        HomeActivity.collection_item_clicked = null;
                                        HomeActivity.collection_item_clicked = temp;
                                        HomeActivity.collection_item_position = -1;

                                        CreateNewAssetForCollectionFragment.backString = "backPressed";

                                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                                        CreateNewAssetForCollectionFragment fragment = new CreateNewAssetForCollectionFragment(true, temp);
                                        fragment.SetReappear(CollectionFragment.this);
                                        ft.add(R.id.home_fragment, fragment);

                                        ft.commitAllowingStateLoss();
                                    }
                                    else {
                                        RestoConstants.onUpgrade(context);
                                    }
                                }


                            }
                            // A separate if rather than else, but position 0 and 1 cannot both
                            // hold, so only one path runs per choice.
                            if(position ==1) {

                                // Fetches all of the user's projects so one whose asset is not yet
                                // in a collection can be attached to the shown collection.
                                new VollyAPICall(context, true, URL.baseurl + "projects", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
                                    @Override
                                    public void onRequestSuccess(String Response, APIActions.ApiActions apiActions) {
                                        try {

                                            JSONObject obj = new JSONObject(Response);

                                            Log.d("onRequestSuccess: ", Response);

                                            if (obj.has("success")) {

                                                JSONArray array = obj.getJSONArray("success");

                                                Gson gson = new Gson();
                                                List<Project> jsonObjects = new ArrayList<>();
                                                final List<Project> SortList = new ArrayList<>();
                                                final List<String> nameList = new ArrayList<>();

                                                jsonObjects.addAll(Arrays.asList(gson.fromJson(array.toString(), Project[].class)));

                                                Log.d("onRequestSuccess: ", jsonObjects.toString());


                                                // only projects whose asset is not yet in a collection
                                                for(Project item: jsonObjects)
                                                {
                                                        // SortList and nameList grow together, so a dialog
                                                        // position indexes both; e.g. 5 projects with 2
                                                        // already assigned give 3 names, and picking the
                                                        // second uses SortList[1].
                                                        if (!item.asset.assignedToCollection) {
                                                            SortList.add(item);

                                                            nameList.add(item.asset.shortName);
                                                        }
                                                }

                                                // The dialog lists only the filtered names, so the
                                                // chosen projectPosition indexes SortList, not the
                                                // full reply.
                                                AlertUtils.ShowSingleSelectionDialog(getContext(), (CharSequence[]) nameList.toArray(new CharSequence[nameList.size()]), new DialogItemSelectedListener() {
                                                    @Override
                                                    public void OnItemSelected(final int projectPosition) {

                                                        // The body runs once, for the i that equals
                                                        // projectPosition; a position outside nameList shows
                                                        // nothing.
                                                        for (int i = 0; i<nameList.size();i++) {

                                                            if(i==projectPosition) {
                                                                CustomMessageTwoButtonAlertDialog.newInstance("", "Are you sure you want to add this asset?", "OK", "Cancel", "#057DFF", "#057DFF", new CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener() {

                                                                    @Override
                                                                    public void onOkClicked(CustomMessageTwoButtonAlertDialog dialogFragment) {

                                                                        // The confirmation is dismissed before the request
                                                                        // body is built, so a JSON failure below leaves no
                                                                        // dialog open.
                                                                        dialogFragment.dismiss();
                                                                        //make objects to fill data
                                                                        try {
                                                                            // The body carries the project's own fields at top
                                                                            // level plus a nested asset with
                                                                            // assignedToCollection true and a collection object
                                                                            // holding the id and short name of temp, the
                                                                            // collection on screen.
                                                                            JSONObject dataObject = new JSONObject();

                                                                            HashMap<String, Object> assetType = new HashMap<>();
                                                                            HashMap<String, Object> assetStatus = new HashMap<>();

                                                                            assetType.put("name", SortList.get(projectPosition).asset.assetType.name);
                                                                            assetType.put("id", SortList.get(projectPosition).asset.assetType.id);
                                                                            // Four variants cover a missing asset status and a
                                                                            // missing primary photo, each left out of the nested
                                                                            // asset when null.
                                                                            if (SortList.get(projectPosition).asset.assetStatus != null) {
                                                                                assetStatus.put("name", SortList.get(projectPosition).asset.assetStatus.name);
                                                                                assetStatus.put("id", SortList.get(projectPosition).asset.assetStatus.id);
                                                                                if (SortList.get(projectPosition).asset.primaryPhoto != null)
                                                                                    dataObject.put("asset", new JSONObject()
                                                                                            .put("assetType", new JSONObject(assetType))
                                                                                            .put("assetStatus", new JSONObject(assetStatus))
                                                                                            .put("shortName", SortList.get(projectPosition).asset.shortName)
                                                                                            .put("longName", SortList.get(projectPosition).asset.longName)
                                                                                            .put("assignedToCollection", true)
                                                                                            .put("id", SortList.get(projectPosition).asset.id)
                                                                                            .put("collection", new JSONObject().put("id", temp.id).put("name", temp.shortName))
                                                                                            .put("primaryPhoto", new JSONObject().put("id", SortList.get(projectPosition).asset.primaryPhoto.id).
                                                                                                    put("description", SortList.get(projectPosition).asset.primaryPhoto.description).put("locationTaken", SortList.get(projectPosition).asset.primaryPhoto.locationTaken).
                                                                                                    put("note", SortList.get(projectPosition).asset.primaryPhoto.note)));
                                                                                else
                                                                                    dataObject.put("asset", new JSONObject()
                                                                                            .put("assetType", new JSONObject(assetType))
                                                                                            .put("assetStatus", new JSONObject(assetStatus))
                                                                                            .put("shortName", SortList.get(projectPosition).asset.shortName)
                                                                                            .put("longName", SortList.get(projectPosition).asset.longName)
                                                                                            .put("assignedToCollection", true)
                                                                                            .put("id", SortList.get(projectPosition).asset.id)
                                                                                            .put("collection", new JSONObject().put("id", temp.id).put("name", temp.shortName)));

                                                                            } else {
                                                                                if (SortList.get(projectPosition).asset.primaryPhoto != null)
                                                                                    dataObject.put("asset", new JSONObject()
                                                                                            .put("assetType", new JSONObject(assetType))
                                                                                            .put("shortName", SortList.get(projectPosition).asset.shortName)
                                                                                            .put("longName", SortList.get(projectPosition).asset.longName)
                                                                                            .put("assignedToCollection", true)
                                                                                            .put("id", SortList.get(projectPosition).asset.id)
                                                                                            .put("collection", new JSONObject().put("id", temp.id).put("name", temp.shortName))
                                                                                            .put("primaryPhoto", new JSONObject().put("id", SortList.get(projectPosition).asset.primaryPhoto.id).
                                                                                                    put("description", SortList.get(projectPosition).asset.primaryPhoto.description).put("locationTaken", SortList.get(projectPosition).asset.primaryPhoto.locationTaken).
                                                                                                    put("note", SortList.get(projectPosition).asset.primaryPhoto.note)));
                                                                                else
                                                                                    dataObject.put("asset", new JSONObject()
                                                                                            .put("assetType", new JSONObject(assetType))
                                                                                            .put("shortName", SortList.get(projectPosition).asset.shortName)
                                                                                            .put("longName", SortList.get(projectPosition).asset.longName)
                                                                                            .put("assignedToCollection", true)
                                                                                            .put("id", SortList.get(projectPosition).asset.id)
                                                                                            .put("collection", new JSONObject().put("id", temp.id).put("name", temp.shortName)));

                                                                            }

                                                                            // Top-level project fields copied from the chosen
                                                                            // project; the asset type is sent both here and
                                                                            // inside the nested asset.
                                                                            dataObject.put("assetType", new JSONObject(assetType));
                                                                            dataObject.put("id", SortList.get(projectPosition).asset.id);
                                                                            dataObject.put("startDate", SortList.get(projectPosition).startDate);
                                                                            dataObject.put("completionDate", SortList.get(projectPosition).completionDate);
                                                                            dataObject.put("partsMarkup", SortList.get(projectPosition).partsMarkup);
                                                                            dataObject.put("shortName", SortList.get(projectPosition).shortName);
                                                                            dataObject.put("longName", SortList.get(projectPosition).longName);
                                                                            dataObject.put("description", SortList.get(projectPosition).description);

                                                                            // The same map is reused for the project status; the
                                                                            // JSONObjects already made from it keep their
                                                                            // entries because JSONObject(Map) copies the map.
                                                                            assetStatus.clear();
                                                                            assetStatus.put("name", SortList.get(projectPosition).projectStatus.name);
                                                                            assetStatus.put("id", SortList.get(projectPosition).projectStatus.id);

                                                                            dataObject.put("projectStatus", new JSONObject(assetStatus));
                                                                            dataObject.put("assignedToCollection", true);

                                                                            // Sent to the chosen project's own path with the
                                                                            // built body and request type 2, where the fetches
                                                                            // in this class use 0 and no body.
                                                                            new VollyAPICall(context, true, URL.baseurl + "projects/" + SortList.get(projectPosition).id, dataObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 2, new APIResponseListner() {
                                                                                @Override
                                                                                public void onRequestSuccess(String Response, APIActions.ApiActions apiActions) {
                                                                                    // Both caches are cleared before the refetch, so the
                                                                                    // empty asset list makes
                                                                                    // getDataAgainstSelcetedCollection fetch that
                                                                                    // collection's assets again.
                                                                                    HomeActivity.collectionList.clear();
                                                                                    HomeActivity.assetList.clear();
                                                                                    getAllCollectionApi();
                                                                                }

                                                                                @Override
                                                                                public void onRequestError(String Error, APIActions.ApiActions apiActions) {
                                                                                    Log.d("onRequestError: ", Error);
                                                                                    AlertUtils.ShowAlert(getFragmentManager(), "", Error);
                                                                                }
                                                                            });

                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialogFragment) {
                                                                        dialogFragment.dismiss();
                                                                    }
                                                                }).show(getFragmentManager(), "");
                                                            }

                                                        }

                                                    }
                                                });



                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onRequestError(String Error, APIActions.ApiActions apiActions) {
                                        Log.d("onRequestError: ", Error);
                                        AlertUtils.ShowAlert(getFragmentManager(), "", Error);
                                    }
                                });
                            }

                        }
                    });
                }else {
                    // Shown when there is no collection yet, because an asset has nothing to
                    // attach to.
                    AlertUtils.ShowAlert(getFragmentManager(),"Error","Please create a collection first by\n clicking on \"Add New Collection\"");
                }
            }
        });

        BtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through BtnShowSpinner's listener so the user-change flag is set before the
                // spinner opens.
                BtnShowSpinner.performClick();
            }
        });
    }

    /**
     * Binds every view field from the inflated layout; every other method assumes this has run
     * first.
     */
    private void FindIds(View view) {
        SpCollections = view.findViewById(R.id.SpCollections);
        BtnShowSpinner = view.findViewById(R.id.BtnShowSpinner);

        recyclerView = view.findViewById(R.id.recyler_view);

        BtnAddNewCollection = view.findViewById(R.id.BtnAddNewCollection);
        BtnAddToCollection = view.findViewById(R.id.btn_add_to_collection);

        BtnMenu = view.findViewById(R.id.menu_btn);

        //picker

        Picker = view.findViewById(R.id.picker);
        // The picker views are bound here; only the names around them are filled elsewhere, and
        // the panel is only hidden.
        pickerUI = view.findViewById(R.id.picker_ui_view);

        pickerUI.setBackgroundColorPanel(R.color.red);
        pre = view.findViewById(R.id.cycle_name_pre);
        current = view.findViewById(R.id.cycle_name);


        post = view.findViewById(R.id.cycle_name_post);
        pickerBtn = view.findViewById(R.id.picker_save_btn);
    }

    /**
     * Builds a new two-column layout manager and adapter on each call, over the shared
     * HomeActivity.assetList, so grid positions match list indices; this fragment is the click
     * listener.
     */
    private void SetupAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        CollectionFragmentRecylerAdapter recylerAdapter = new CollectionFragmentRecylerAdapter(context, HomeActivity.assetList);
        recyclerView.setAdapter(recylerAdapter);

        recylerAdapter.setClickListener(this);
    }

    @Override
    public void onItemClick(View view, final int position) {

        // Stores the collection and the tapped position on HomeActivity so onViewCreated can
        // reopen the same asset if this view is rebuilt.
        HomeActivity.collection_item_clicked = null;
        HomeActivity.collection_item_clicked = temp;
        HomeActivity.collection_item_position = position;

        CreateNewAssetForCollectionFragment.backString = "backPressed";

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // false selects the mode for an existing asset, unlike the true used when creating one,
        // and the whole cached list goes along with the position.
        CreateNewAssetForCollectionFragment asset = new CreateNewAssetForCollectionFragment(false, HomeActivity.collection_item_clicked, HomeActivity.assetList, HomeActivity.collection_item_position);
        asset.SetReappear(this);
        ft.add(R.id.home_fragment, asset);

        ft.commitAllowingStateLoss();
    }


    /**
     * Called by a screen added over this one when it goes away. apear true clears both caches and,
     * if online, fetches the asset total and the collections again; offline only an error dialog
     * is shown and the lists stay empty. Focus handling and hiding the keyboard happen in both
     * cases.
     */
    @Override
    public void FragmentReAppear(boolean apear) {
        getFocus();
        if(apear) {
            HomeActivity.collectionList.clear();
            HomeActivity.assetList.clear();
            if(RestoConstants.isOnline(context)){
                getAllAssets();
                getAllCollectionApi();
            }else{
                CustomMessageAlertDialog.newInstance("Error", "No internet connection", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                    @Override
                    public void onOkClicked(CustomMessageAlertDialog dialogFragment) {
                        dialogFragment.dismiss();
                    }
                }).show(getFragmentManager(),
                        "dialog");
            }

        }
        if(getActivity() != null)
            UIModification.HideKeyboard(getActivity());
    }

    @Override
    public void OnCallBack(boolean isBack, String message) {
        getFocus();
        if(isBack) {
            HomeActivity.collectionList.clear();
            HomeActivity.assetList.clear();
            getAllCollectionApi();
            getAllAssets();
        }
        if(getActivity() != null)
            UIModification.HideKeyboard(getActivity());
    }

    /**
     * After 50 ms on a new Handler, puts a key listener on whatever view holds focus in the
     * activity window. The delay lets the lookup happen after the current work on the thread has
     * finished. The listener returns false for every key, so each event goes on to normal
     * handling.
     */
    private void getFocus() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops quietly if the fragment has left its activity or no view holds focus by
                // then.
                if (getActivity() == null || getActivity().getWindow().getCurrentFocus() == null) {
                    return;
                }
                getActivity().getWindow().getCurrentFocus().setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return false;
                        }
                        return false;
                    }
                });
            }
        }, 50);
    }

    /**
     * Opens the add-collection screen like BtnAddNewCollection, but leaves
     * collection_add_new_collection unchanged, so a rebuilt view does not reopen it.
     */
    public void sendNextScreen(){
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        AddNewCollectionFragment asset = new AddNewCollectionFragment(true,getContext());
        asset.setReAppear(this);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.home_fragment, asset);

        ft.commitAllowingStateLoss();
    }

    /**
     * Fetches all of the user's assets only to count them; the count goes into assetsCount and
     * into Prefs under ASSETS, e.g. a reply with 3 items stores 3. A reply without a success key
     * leaves the old count.
     */
    void getAllAssets() {

        new VollyAPICall(context, true, URL.baseurl + "assets", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String Response, APIActions.ApiActions apiActions) {
                try {

                    JSONObject obj = new JSONObject(Response);

                    Log.d("onRequestSuccess: ", Response);

                    if (obj.has("success")) {

                        JSONArray array = obj.getJSONArray("success");
                        if(array!=null){
                            assetsCount = array.length();
                            Prefs.putInt(staticObjects.ASSETS,assetsCount);
                        }
                        Log.d("onRequestSuccess", "Success");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String Error, APIActions.ApiActions apiActions) {
                Log.d("onRequestError: ", Error);
                AlertUtils.ShowAlert(getFragmentManager(), "", Error);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(RestoConstants.isOnline(context)){
            getAllAssets();
            getAllCollectionApi();
        }else{
            CustomMessageAlertDialog.newInstance("Error", "No internet connection", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                @Override
                public void onOkClicked(CustomMessageAlertDialog dialogFragment) {
                    dialogFragment.dismiss();
                }
            }).show(getFragmentManager(),
                    "dialog");
        }

    }
}
