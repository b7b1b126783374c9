/*
 * Shows the user's projects in a two-column grid filtered by one project status, and lets the user
 * start a project from a new asset or from an asset already in a collection. The data sits in
 * static lists on HomeActivity: this fragment shows those lists at once and then refills them from
 * the server. A status request runs first, and its success handler sends the project request, so
 * both replies come back through the same onRequestSuccess and are told apart by action. A hidden
 * spinner of statuses decides which projects the adapter shows, and a visible button opens it.
 * Opening a project or a new asset adds a CreateNewAssetFragment over this one, and OnCallBack can
 * then reload the lists and recount assets; that count sets how many new assets each subscription
 * plan allows.
 */
package com.tormetro.fragments.project;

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
import android.text.TextUtils;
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
import com.tormetro.R.id;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.appAdapters.ProjectFragmentRecylerAdapter;
import com.tormetro.custom_ui.ActionSheet;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageTwoButtonAlertDialog;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;
import com.tormetro.models.Project;
import com.tormetro.models.ProjectStatus;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.RestoConstants;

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

import static com.tormetro.singleton_objects.URL.baseurl;

/**
 * The fragment is its own listener for the action sheet, grid item clicks, the status and project
 * network replies, and child fragment callbacks; the lint suppression covers the constructor that
 * takes a context.
 */
@SuppressLint("ValidFragment")
public class ProjectFragment extends Fragment implements ActionSheet.ActionSheetListener,ProjectFragmentRecylerAdapter.ItemClickListener,APIResponseListner,FragmentsCallBacks {

    RecyclerView recyclerView;
    ProjectFragmentRecylerAdapter recyler_adapter;
    Button Start_new_project,Picker_Save_Btn,BtnShowSpinner;
    Spinner SpProjectStatus;
    RecyclerView.LayoutManager layoutManager;
    LinearLayout Menu_btn;
    RelativeLayout Picker;


    private Context context;
    private PickerUI mPickerUI;
    private int pos;


    /**
     * Server id of the status last reported by the spinner, not a list index. It becomes the
     * projectStatus id when a project is created from an existing asset, and stays -1 until the
     * spinner reports a selection.
     */
    private int currentPosition=-1;
    /**
     * Spinner labels: "Active" first, then every other status name in the sorted order of
     * HomeActivity.projectStatusList. A spinner position therefore does not map directly to a
     * status index, and statusIndexOf converts between them.
     */
    private List<String> options=new ArrayList<String>();
    /**
     * Gathers the unassigned assets from every collection during one "add from existing" pass. It
     * is cleared only when addFromExising starts a pass, and it can hold the same asset more than
     * once until the merge step.
     */
    final List<Asset> assetList=new ArrayList<>();
    List<Collection> collectionsList=new ArrayList<>();
    /**
     * One progress dialog shared by the status and project load chain and by the collection asset
     * scan; each path that shows it dismisses it on its last success or on an error.
     */
    final ProgressDialog pd = ProgressDialog.newInstance();
    /**
     * Number of assets the user owns, set by getAllAssets on resume and on refresh. It is 0 until
     * the first reply, so before then the plan limits treat the user as having no assets.
     */
    private int assetsCount=0;
    /**
     * Index of the next collection to request in the asset scan; the scan stops once it reaches
     * collectionSize.
     */
    int collectionIteration;
    int collectionSize;

    /**
     * True only between a tap that opens the spinner and the next selection it reports. Selections
     * fired by setAdapter or setSelection therefore update currentPosition without changing the
     * shown status.
     */
    boolean isSpinerChanged=false;
    TextView statusSelect,preStatus,postStatus;

    /**
     * The framework re-creates fragments through this no-argument constructor; context is then
     * filled in by onAttach.
     */
    public ProjectFragment(){}

    @SuppressLint("ValidFragment")
    public ProjectFragment( Context context){
        this.context=context;
    }

    /**
     * Keeps a context passed to the constructor and uses the attach context only when none was
     * given.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.context == null) {
            this.context = context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View itemView = inflater.inflate(R.layout.project_fragment_layout,container,false);
        ProgressDialog pd = ProgressDialog.newInstance();

        // Disable background view
        itemView.setOnClickListener(null);
        itemView.setOnTouchListener(null);
        // setOnClickListener marks a view clickable even when the listener is null, so clickable
        // is set back to false as the last step.
        itemView.setClickable(false);
        return itemView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The flag is reset so that selections fired while the spinner is rebuilt are not taken as
        // user choices. The order matters: views must be found before listeners attach to them,
        // and the spinner listener must exist before SetupAdapter sets the spinner's adapter and
        // selection, so that currentPosition gets recorded.
        super.onViewCreated(view, savedInstanceState);
        isSpinerChanged=false;
        FindIds(view);
        ClickListener();
        SetupAdapter();
    }

    /**
     * Binds the grid to the shared project list. When any cached statuses or projects exist, it
     * shows them at once, before the reload from getListProject replaces them. If HomeActivity
     * still holds a project id from an earlier tap, it also reopens that project's detail fragment
     * on top, which brings the detail view back when this screen is rebuilt.
     */
    public void SetupAdapter() {
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the shared HomeActivity list; setViewGivenStatus then narrows what it
        // shows to projects of one status name.
        recyler_adapter = new ProjectFragmentRecylerAdapter(context, HomeActivity.projectList);
        recyclerView.setAdapter(recyler_adapter);

        recyler_adapter.setClickListener(this);

        // Either cached list being non-empty is enough to draw from the cache. Both branches end
        // in getListProject, so server data always follows.
        if(HomeActivity.projectStatusList.size() != 0 || HomeActivity.projectList.size() != 0){
            options.clear();

            // Sorts case-insensitively by name, so the spinner order and the neighbours from
            // getUprLowerValue follow the same sequence; for example "active", "Done", "paused"
            // stay in that order.
            Collections.sort(HomeActivity.projectStatusList, new Comparator<ProjectStatus>() {
                @Override
                public int compare(ProjectStatus status1, ProjectStatus status2) {

                    return status1.getName().compareToIgnoreCase(status2.getName());
                }
            });

            options.add("Active");
            for (ProjectStatus status: HomeActivity.projectStatusList
                    ) {
                // matches is a full regular-expression match, so only a status named exactly
                // "Active" is skipped here; "active" or "Active 2" would be listed after the
                // leading "Active".
                if(!status.getName().matches("Active"))
                options.add(status.getName());

            }
            ArrayAdapter<String> adapter=new ArrayAdapter<String >(context, R.layout.simple_spinner_item,options);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

            // "Active" is always added first, so the label list is never empty when this branch
            // runs.
            if(adapter.getCount()>0){
                SpProjectStatus.setAdapter(adapter);
            }
            recyler_adapter.addDataToList(HomeActivity.projectList);
            recyler_adapter.setViewGivenStatus(HomeActivity.project_status);

            statusSelect.setText(HomeActivity.project_status);
            BtnShowSpinner.setText(HomeActivity.project_status);
            // Finds the current status by name, ignoring case, selects its label in the spinner
            // and fills the previous and next labels. If no status matches, the spinner keeps its
            // existing selection and the neighbour labels stay as they were.
            for (int a=0;a<HomeActivity.projectStatusList.size();a++)
            {
                if (HomeActivity.projectStatusList.get(a).getName().equalsIgnoreCase(HomeActivity.project_status))
                {
                    SpProjectStatus.setSelection(options.indexOf(HomeActivity.projectStatusList.get(a).getName()));
                    getUprLowerValue(a);
                    break;
                }
            }

            recyclerView.setVisibility(View.VISIBLE);
            recyler_adapter.setViewGivenStatus(HomeActivity.project_status);

            getListProject();

        }else{
            getListProject();
        }


        // project_item_id and the related fields are set by onItemClick. The list passed to the
        // detail fragment holds only projects whose status name equals the current status, while
        // the stored position indexes the full projectList.
        if(HomeActivity.project_item_id != -1){
            List<Project> projects=new ArrayList<>();
            for (Project project :HomeActivity.projectList
                    ) {
                if (TextUtils.equals(HomeActivity.project_status, project.projectStatus.name)) {

                    projects.add(project);
                }
            }
            CreateNewAssetForCollectionFragment.backString="backPressed";
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            CreateNewAssetFragment fragment = new CreateNewAssetFragment(true , HomeActivity.project_item_id, HomeActivity.project_item_name,HomeActivity.projectList.get(HomeActivity.project_item_position).asset.id, projects, HomeActivity.project_item_position);
            transaction.add(id.home_fragment, fragment);
            transaction.commitAllowingStateLoss();
        }

    }


    /**
     * Fills the labels on either side of the selected status, wrapping around the sorted list.
     * With statuses [Active, Done, Paused], a=0 gives previous "Paused" and next "Done", and a=2
     * gives previous "Done" and next "Active". With an empty status list the first get throws
     * IndexOutOfBoundsException, which is caught and logged, and both labels stay unchanged.
     */
    void getUprLowerValue(int a)
    {
        try {

            if (a == 0)
                preStatus.setText(HomeActivity.projectStatusList.get(HomeActivity.projectStatusList.size() - 1).getName());
            else

                preStatus.setText(HomeActivity.projectStatusList.get(a - 1).getName());


            // The size - 1 case wraps the last status around to the first one, and an index equal
            // to the size wraps the same way.
            if (a == HomeActivity.projectStatusList.size() || a == HomeActivity.projectStatusList.size() - 1)
                postStatus.setText(HomeActivity.projectStatusList.get(0).getName());

            else

                postStatus.setText(HomeActivity.projectStatusList.get(a + 1).getName());


        } catch (IndexOutOfBoundsException ex) {
            Log.e("Err", "onItemClickPickerUI: ", ex);

        }
    }


    /**
     * Maps a spinner position to the index in the sorted status list by exact name. With statuses
     * sorted as [Abandoned, Active, Done], the labels are [Active, Abandoned, Done], so position 0
     * maps to 1, position 1 maps to 0 and position 2 maps to 2. When no status has the label's
     * name, as with the leading "Active" when the server sends no such status, the spinner
     * position itself is returned.
     */
    private int statusIndexOf(int spinnerPosition) {
        String name = options.get(spinnerPosition);
        for (int s = 0; s < HomeActivity.projectStatusList.size(); s++) {
            if (HomeActivity.projectStatusList.get(s).getName().equals(name)) return s;
        }
        return spinnerPosition;
    }

    /**
     * Wires the buttons and the spinner. The visible status button and the menu area both open the
     * hidden spinner, and only those taps set isSpinerChanged.
     */
    private void ClickListener()
    {
        Start_new_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Option 0 creates a brand-new asset within the plan limit below; option 1 starts
                // the scan of existing collections.
                CharSequence[] dialogList={"Create New Asset","Add from Existing Collection"};
                AlertUtils.ShowSingleSelectionDialog(context, dialogList, new DialogItemSelectedListener() {
                    @Override
                    public void OnItemSelected(int item) {
                        if (item==0){

                            CreateNewAssetForCollectionFragment.backString="backPressed";

                            // the number of assets allowed depends on the owned subscription
                            if (Prefs.getString(staticObjects.OWNED_SUBSCRIPTION, "Free").equals("com.tormetro.restorat.professional_monthly")|| Prefs.getString(staticObjects.OWNED_SUBSCRIPTION, "Free").equals("com.tormetro.restorat.professional_yearly_new") ){
                                // Professional monthly or yearly allows any number of assets. The
                                // new-asset fragment is added on top of this one and is given this
                                // fragment through SetReappear.
                                CreateNewAssetFragment fragment = new CreateNewAssetFragment(false ,-1);
                                fragment.SetReappear(ProjectFragment.this);
                                FragmentTransaction transaction =getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.add(id.home_fragment, fragment);
                                transaction.commitAllowingStateLoss();
                            }
                            else if (Prefs.getString(staticObjects.OWNED_SUBSCRIPTION, "Free").equals("com.tormetro.restorat.rat_fink_monthly")|| Prefs.getString(staticObjects.OWNED_SUBSCRIPTION, "Free").equals("com.tormetro.restorat.rat_fink_yearly_new") ){

                                // Each plan allows a fixed number of assets. Here a new asset is
                                // allowed while fewer than 4 exist, so with 4 assets the upgrade
                                // prompt opens instead. The next plans allow 3 and 2.
                                if (assetsCount<4) {
                                    CreateNewAssetFragment fragment = new CreateNewAssetFragment(false ,-1);
                                    fragment.SetReappear(ProjectFragment.this);
                                    FragmentTransaction transaction =getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.add(id.home_fragment, fragment);
                                    transaction.commitAllowingStateLoss();
                                }
                                else{
                                    RestoConstants.onUpgrade(context);
                                }
                            }
                            else if (Prefs.getString(staticObjects.OWNED_SUBSCRIPTION, "Free").equals("com.tormetro.restorat.double_rat_monthly")|| Prefs.getString(staticObjects.OWNED_SUBSCRIPTION, "Free").equals("com.tormetro.restorat.double_rat_yearly")){

                                if (assetsCount<3) {
                                    CreateNewAssetFragment fragment = new CreateNewAssetFragment(false ,-1);
                                    fragment.SetReappear(ProjectFragment.this);
                                    FragmentTransaction transaction =getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.add(id.home_fragment, fragment);
                                    transaction.commitAllowingStateLoss();
                                }
                                else{
                                    RestoConstants.onUpgrade(context);
                                }
                            }
                            else if (Prefs.getString(staticObjects.OWNED_SUBSCRIPTION, "Free").equals("com.tormetro.restorat.rat_monthly")||Prefs.getString(staticObjects.OWNED_SUBSCRIPTION, "Free").equals("com.tormetro.restorat.rat_yearly_new")){

                                if (assetsCount<2) {
                                    CreateNewAssetFragment fragment = new CreateNewAssetFragment(false ,-1);
                                    fragment.SetReappear(ProjectFragment.this);
                                    FragmentTransaction transaction =getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.add(id.home_fragment, fragment);
                                    transaction.commitAllowingStateLoss();
                                }
                                else{
                                    RestoConstants.onUpgrade(context);
                                }
                            }
                            else
                            {
                                // Any plan value not matched above, including the "Free" default
                                // when nothing is stored, allows creation only while the user has
                                // no assets.
                                if (assetsCount<1) {
                                    CreateNewAssetFragment fragment = new CreateNewAssetFragment(false ,-1);
                                    fragment.SetReappear(ProjectFragment.this);
                                    FragmentTransaction transaction =getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.add(id.home_fragment, fragment);
                                    transaction.commitAllowingStateLoss();
                                }
                                else{
                                    RestoConstants.onUpgrade(context);
                                }
                            }
                        }
                        if (item==1){
                            addFromExising();
                        }
                    }
                });

            }
        });
        Menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the status button, so the flag it sets is raised here too.
                BtnShowSpinner.performClick();
            }
        });

        Picker_Save_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the picker panel; the spinner listener applies the selection itself.
                Picker.setVisibility(View.GONE);

            }
        });
        BtnShowSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raised just before the spinner opens, so the next selection is applied as the
                // user's choice.
                isSpinerChanged=true;
                SpProjectStatus.performClick();
            }
        });
        SpProjectStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position arrives as a label index in options and is converted to a status index
                // before any list lookup.
                position = statusIndexOf(position);
                currentPosition = HomeActivity.projectStatusList.get(position).getId();
                // A programmatic selection only records the status id. A user choice also switches
                // the shown status, refilters the grid and updates the neighbour labels, clearing
                // the flag first so that later programmatic selections are ignored.
                if (isSpinerChanged)
                {
                    isSpinerChanged=false;
                    HomeActivity.project_status =HomeActivity.projectStatusList.get(position).getName();
                    Log.d("onItemClickPickerUI: ", HomeActivity.projectStatusList.get(position).getName());
                    recyler_adapter.setViewGivenStatus(HomeActivity.project_status);

                    BtnShowSpinner.setText(SpProjectStatus.getSelectedItem().toString());
                    getUprLowerValue(position);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Clears the flag when the spinner reports that nothing is selected.
                isSpinerChanged=false;
            }
        });

    }

    /**
     * Starts the "add from existing" flow. It fetches the user's collections and then has
     * setAssetListCall walk them one after another; an empty collection list ends the flow with no
     * dialog. Assets from earlier passes are cleared first.
     */
    private void addFromExising()
    {
        assetList.clear();
        VollyAPICall vollyAPICall = new VollyAPICall(context, false, baseurl+"collections", null,  Prefs.getString(staticObjects.AUTHORIZATION_KEY,""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String responce, APIActions.ApiActions action) {
                try {
                    JSONObject jsonObject=new JSONObject(responce);
                    Log.d("onRequestSuccess: ", responce);
                    if (jsonObject.has("success")){
                        JSONArray collectionArray=jsonObject.getJSONArray("success");

                        collectionsList.clear();
                        Gson gson=new Gson();
                        List<Collection> items=new ArrayList<Collection>();
                        items= Arrays.asList(gson.fromJson(collectionArray.toString(), Collection[].class));
                        // The collection count is fixed here, and it bounds the asset scan that
                        // follows.
                        collectionSize=items.size();
                        collectionsList.addAll(items);

                        collectionIteration=0;

                        // Returns before the progress dialog is shown, so nothing is left open
                        // when there are no collections.
                        if (collectionsList.isEmpty()) return;
                        pd.show(getFragmentManager(),"pd");
                        setAssetListCall(collectionIteration,collectionsList.get(collectionIteration).id);
                        Log.d("onRequestSuccess: ", items.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions errorCode) {
                Log.d("onRequestError: ", error);
                AlertUtils.ShowAlert(getFragmentManager(), "", error);
            }
        });

    }



    /**
     * Looks up every view this fragment uses; all later methods expect these to exist in
     * project_fragment_layout. The spinner is looked up under the id SpCollections.
     */
    private void FindIds(View view){
        SpProjectStatus=(Spinner)view.findViewById(id.SpCollections);
        BtnShowSpinner=(Button)view.findViewById(id.BtnShowSpinner);
        recyclerView=(RecyclerView)view.findViewById(id.recyler_view);
        Picker_Save_Btn=(Button) view.findViewById(id.picker_save_btn);
        Menu_btn=(LinearLayout) view.findViewById(id.menu_btn);
        Start_new_project=(Button)view.findViewById(id.btn_start_new_project);
        Picker=(RelativeLayout)view.findViewById(id.picker);
        mPickerUI=view.findViewById(id.picker_ui_view);
        statusSelect=view.findViewById(id.selected_status);
        preStatus=view.findViewById(id.pre_status);
        postStatus=view.findViewById(id.post_status);

    }

    /**
     * First step of the reload chain. It shows the progress dialog and asks for project statuses
     * with action getProjctStatus; the dialog stays up until the project list reply or an error.
     * When offline, only an error dialog appears and the cached display stays.
     */
    private void getListProject() {
        if (RestoConstants.isOnline(getContext())) {
            JSONObject jsonobject=new JSONObject();
            pd.show(getFragmentManager(), "hy");
            VollyAPICall vollyAPICall = new VollyAPICall(context, false, baseurl + "projectStatuses", jsonobject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, ProjectFragment.this, APIActions.ApiActions.getProjctStatus);
        }
        else {
            CustomMessageAlertDialog.newInstance("Error","No internet connection",new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                @Override
                public void onOkClicked(CustomMessageAlertDialog dialog) {
                    dialog.dismiss();
                }
            }).show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Closing the action sheet only dismisses it; no selection is applied.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
        actionSheet.dismiss();
        Log.e("onDismiss: ","Slect Pressed");

    }

    /**
     * Action-sheet version of the start button: index 0 creates a new asset and index 1 loads
     * existing collections. Here the new-asset fragment replaces the current content instead of
     * being added over it, and no SetReappear is made.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

        // This path looks only at the count and not at the plan. 0 assets, or more than 4, opens
        // the new-asset screen, while 1 to 4 opens the upgrade prompt; for example, 3 assets shows
        // the upgrade and 5 opens creation.
        if (index==0) {
            if (assetsCount==0) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                CreateNewAssetForCollectionFragment.backString="backPressed";
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(id.home_fragment, new CreateNewAssetFragment(false ,-1));
                transaction.commitAllowingStateLoss();
            }
            else if (assetsCount==1){
                RestoConstants.onUpgrade(getContext());

            }
            else if (assetsCount==2){
                RestoConstants.onUpgrade(getContext());

            }
            else if (assetsCount==3){
                RestoConstants.onUpgrade(getContext());


            }
            else if (assetsCount==4){
                RestoConstants.onUpgrade(getContext());

            }
            else {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                CreateNewAssetForCollectionFragment.backString="backPressed";
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(id.home_fragment, new CreateNewAssetFragment(false ,-1));
                transaction.commitAllowingStateLoss();
            }

        }
        // Same collection fetch as addFromExising, but when offline it shows an error dialog
        // instead, and when online it dismisses the action sheet before the request.
        if (index==1){
            if (RestoConstants.isOnline(getContext())) {
                actionSheet.dismiss();
                JSONObject jsonobject=new JSONObject();
                VollyAPICall vollyAPICall = new VollyAPICall(context, false, baseurl+"collections", null,  Prefs.getString(staticObjects.AUTHORIZATION_KEY,""), 0, new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String responce, APIActions.ApiActions action) {
                        try {
                            JSONObject jsonObject=new JSONObject(responce);
                            Log.d("onRequestSuccess: ", responce);
                            if (jsonObject.has("success")){
                                JSONArray collectionArray=jsonObject.getJSONArray("success");

                                collectionsList.clear();
                                Gson gson=new Gson();
                                List<Collection> items=new ArrayList<Collection>();
                                items= Arrays.asList(gson.fromJson(collectionArray.toString(), Collection[].class));
                                collectionSize=items.size();
                                collectionsList.addAll(items);
                                collectionIteration=0;

                                if (collectionsList.isEmpty()) return;
                                pd.show(getFragmentManager(),"pd");
                                setAssetListCall(collectionIteration,collectionsList.get(collectionIteration).id);
                                Log.d("onRequestSuccess: ", items.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestError(String error, APIActions.ApiActions errorCode) {
                        Log.d("onRequestError: ", error);
                        AlertUtils.ShowAlert(getFragmentManager(), "", error);
                    }
                });



            } else {
                CustomMessageAlertDialog.newInstance("Error","No internet connection",new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                    @Override
                    public void onOkClicked(CustomMessageAlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).show(getFragmentManager(), "dialog");

            }
        }
    }

    /**
     * Requests one collection's assets that are not assigned to any project and adds them to
     * assetList. It then chains to the next collection through the shared counter until
     * collectionIteration reaches collectionSize, and at that point merges the results and shows a
     * picker.
     */
    private void setAssetListCall(final int itteration, int collectionId) {
        if (RestoConstants.isOnline(getContext())) {
            VollyAPICall vollyAPICall = new VollyAPICall(context, false, baseurl+"collections/"+collectionId+"/assets/unassignedToProjects", null,  Prefs.getString(staticObjects.AUTHORIZATION_KEY,""), 0, new APIResponseListner() {
                @Override
                public void onRequestSuccess(String responce, APIActions.ApiActions action) {
                    try {
                        JSONObject jsonObject=new JSONObject(responce);
                        Log.d("onRequestSuccess: ", responce);
                        if (jsonObject.has("success")){
                            JSONArray assetArraray=jsonObject.getJSONArray("success");
                            Gson gson=new Gson();
                            List<Asset> items=new ArrayList<Asset>();
                            items= Arrays.asList(gson.fromJson(assetArraray.toString(), Asset[].class));
                            assetList.addAll(items);
                            // The shared counter is advanced after each follow-up request is sent;
                            // once it reaches collectionSize, the next reply ends the chain and
                            // opens the picker.
                            if (collectionIteration<collectionSize) {
                                setAssetListCall(collectionIteration,collectionsList.get(collectionIteration).id);
                                collectionIteration++;
                            }
                            else {
                                final List<String> assetsNamelist=new ArrayList<String>();
                                // assets collected from all collections, without duplicate ids
                                final List<Asset> uniqueValues = new ArrayList<Asset>();
                                // Duplicate check by id that keeps the first copy of each asset in
                                // its original order, so picker positions index uniqueValues
                                // directly; for example ids [4, 7, 4] become [4, 7].
                                for (Asset asset : assetList) {
                                    boolean exists = false;
                                    for (int i=0;i<uniqueValues.size();i++) {
                                        if (uniqueValues.get(i).id == asset.id) {
                                            exists = true;
                                            break;
                                        }
                                    }
                                    if (!exists) {
                                        uniqueValues.add(asset);
                                    }
                                }
                                for (Asset assetitems:uniqueValues){
                                    assetsNamelist.add(assetitems.shortName);
                                }
                                // Dismissed only here on the final reply or in onRequestError, so
                                // the progress dialog covers the whole scan.
                                pd.dismiss();
                                AlertUtils.ShowSingleSelectionDialog(context, assetsNamelist.toArray(new CharSequence[assetsNamelist.size()]), new DialogItemSelectedListener() {
                                    @Override
                                    public void OnItemSelected(final int item) {
                                        // The loop matches only the tapped index, so the
                                        // confirmation opens once, for the chosen asset.
                                        for (int a=0;a<assetsNamelist.size();a++){
                                            if (a==item) {
                                                CustomMessageTwoButtonAlertDialog.newInstance("","Are you sure you want to add this asset?","OK","Cancel","#057DFF","#057DFF",new CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener() {
                                                    @Override
                                                    public void onOkClicked(final CustomMessageTwoButtonAlertDialog dialog) {
                                                        dialog.dismiss();
                                                        try {
                                                            // Builds the project body from the chosen asset. It
                                                            // holds the asset itself with nested type and
                                                            // status, the same type and status again at top
                                                            // level, empty start and completion dates, a parts
                                                            // markup of 0.0, and the asset's names and
                                                            // description.
                                                            JSONObject ProjectJsonObject = new JSONObject();
                                                            Map<String, Object> AssetType = new HashMap<String ,Object>();
                                                            Map<String, Object> AssetStatus = new HashMap<String ,Object>();

                                                            AssetType.put("name", uniqueValues.get(item).assetType.name);
                                                            AssetType.put("id", uniqueValues.get(item).assetType.id);

                                                            AssetStatus.put("name", uniqueValues.get(item).assetStatus.name);
                                                            AssetStatus.put("id", uniqueValues.get(item).assetStatus.id);

                                                            ProjectJsonObject.put("asset",new JSONObject()
                                                                    .put("assetType", new JSONObject(AssetType))
                                                                    .put("assetStatus", new JSONObject(AssetStatus))
                                                                    .put("shortName", uniqueValues.get(item).shortName)
                                                                    .put("longName", uniqueValues.get(item).longName)
                                                                    .put("description", uniqueValues.get(item).description)
                                                                    .put("id",uniqueValues.get(item).id)
                                                            );

                                                            ProjectJsonObject.put("assetType",new JSONObject(AssetType));
                                                            ProjectJsonObject.put("assetStatus",new JSONObject(AssetStatus));
                                                            ProjectJsonObject.put("startDate","");
                                                            ProjectJsonObject.put("completionDate","");

                                                            ProjectJsonObject.put("partsMarkup", 0.0);
                                                            ProjectJsonObject.put("shortName", uniqueValues.get(item).shortName);
                                                            ProjectJsonObject.put("longName", uniqueValues.get(item).longName);
                                                            ProjectJsonObject.put("description", uniqueValues.get(item).description);
                                                            // Reuses the map for the project status. new
                                                            // JSONObject(map) already copied the type entries,
                                                            // so clearing the map does not change the objects
                                                            // placed earlier. The status id is currentPosition,
                                                            // the server id from the spinner, and the name is
                                                            // the status currently shown.
                                                            AssetType.clear();
                                                            AssetType.put("name",HomeActivity.project_status);
                                                            AssetType.put("id",currentPosition);
                                                            ProjectJsonObject.put("projectStatus", new JSONObject(AssetType));


                                                            Log.d("SaveDataToServer: ", String.valueOf(ProjectJsonObject));
                                                            // On success SetupAdapter redraws the grid and runs
                                                            // the reload chain again, so the new project
                                                            // appears.
                                                            VollyAPICall vollyAPICall = new VollyAPICall(context, true, baseurl + "projects", ProjectJsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 1, new APIResponseListner() {
                                                                @Override
                                                                public void onRequestSuccess(String responce, APIActions.ApiActions action) {
                                                                    SetupAdapter();

                                                                }

                                                                @Override
                                                                public void onRequestError(String error, APIActions.ApiActions errorCode) {
                                                                    Log.d("onRequestError: ", error);
                                                                    AlertUtils.ShowAlert(getFragmentManager(), "", error);

                                                                }
                                                            });

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialog) {
                                                        dialog.dismiss();
                                                    }
                                                }).show(getFragmentManager(),"");

                                            }
                                        }
                                    }
                                });
                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestError(String error, APIActions.ApiActions errorCode) {
                    Log.d("onRequestError: ", error);
                    AlertUtils.ShowAlert(getFragmentManager(), "", error);
                    pd.dismiss();
                }
            });
        } else {
            CustomMessageAlertDialog.newInstance("Error","No internet connection",new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                @Override
                public void onOkClicked(CustomMessageAlertDialog dialog) {
                    dialog.dismiss();
                }
            }).show(getFragmentManager(), "dialog");
        }
    }



    @Override
    public void onItemClick(View view, int position, int project_id, String name) {
        // The id, name and position are kept on HomeActivity; SetupAdapter uses them to reopen
        // this detail view when the project screen is built again.
        CreateNewAssetForCollectionFragment.backString="backPressed";
        HomeActivity.project_item_id=project_id;
        HomeActivity.project_item_name=name;
        HomeActivity.project_item_position=position;
        String asset = String.valueOf(HomeActivity.projectList.get(position).asset.id);
        Log.d("onItemClick: ",asset);
        List<Project> projects=new ArrayList<>();
        for (Project project :HomeActivity.projectList
                ) {
            if (TextUtils.equals(HomeActivity.project_status, project.projectStatus.name)) {

                projects.add(project);
            }
        }
        CreateNewAssetFragment fragment = new CreateNewAssetFragment(true, project_id, name, HomeActivity.projectList.get(position).asset.id, projects, position);
        fragment.SetReappear(ProjectFragment.this);
        FragmentTransaction transaction =getActivity().getSupportFragmentManager().beginTransaction();
        // Added under a back-stack entry named project_main, so back removes the detail and
        // returns here; the reopen from SetupAdapter is not put on the back stack.
        transaction.addToBackStack("project_main");
        transaction.add(id.home_fragment, fragment);
        transaction.commitAllowingStateLoss();

    }

    /**
     * Handles both steps of the reload chain, told apart by action. The status reply rebuilds the
     * sorted status list and spinner labels, then requests projects. The project reply refills
     * projectList, refilters the grid, restores the spinner to the current status and ends the
     * chain by dismissing the progress dialog.
     */
    @Override
    public void onRequestSuccess(String responce, APIActions.ApiActions actions) {
        if (actions== APIActions.ApiActions.getProjct){
            try {
                JSONObject returnData=new JSONObject(responce);
                JSONArray array=returnData.getJSONArray("success");
                // The shared list is cleared before parsing, so a JSON error midway leaves it
                // holding only the projects parsed so far, and the adapter is not updated.
                HomeActivity.projectList.clear();
                Gson gson = new Gson();
                for (int a=0;a<array.length();a++){
                    Project items=gson.fromJson(array.get(a).toString(), Project.class);

                    HomeActivity.projectList.add(items);

                }
                recyler_adapter.addDataToList(HomeActivity.projectList);
                recyler_adapter.setViewGivenStatus(HomeActivity.project_status);

                statusSelect.setText(HomeActivity.project_status);
                BtnShowSpinner.setText(HomeActivity.project_status);
                for (int a=0;a<HomeActivity.projectStatusList.size();a++)
                {
                    if (HomeActivity.projectStatusList.get(a).getName().equalsIgnoreCase(HomeActivity.project_status))
                    {
                        SpProjectStatus.setSelection(options.indexOf(HomeActivity.projectStatusList.get(a).getName()));
                        getUprLowerValue(a);
                        break;
                    }
                }

                recyclerView.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
                pd.dismiss();

            }
            pd.dismiss();

        }
       else  if (actions== APIActions.ApiActions.getProjctStatus){
            try {
                // Cleared before parsing, so a malformed reply leaves the list empty or partial;
                // the catch dismisses the progress dialog and no project request is sent.
                HomeActivity.projectStatusList.clear();
                JSONObject jsonObject=new JSONObject(responce);
                JSONArray arrayList=jsonObject.getJSONArray("success");
                for (int a=0; a<arrayList.length();a++){
                    HomeActivity.projectStatusList.add(new ProjectStatus(arrayList.getJSONObject(a).getInt("id"),arrayList.getJSONObject(a).getString("name")));

                }
                Collections.sort(HomeActivity.projectStatusList, new Comparator<ProjectStatus>() {
                    @Override
                    public int compare(ProjectStatus status1, ProjectStatus status2) {

                        return status1.getName().compareToIgnoreCase(status2.getName());
                    }
                });

                options.clear();
                options.add("Active");
                for (ProjectStatus status: HomeActivity.projectStatusList
                     ) {
                    if(!status.getName().matches("Active"))
                    options.add(status.getName());

                }
                Log.d("onRequestSuccess: ", options.toString());
                ArrayAdapter<String> adapter=new ArrayAdapter<String >(context, R.layout.simple_spinner_item,options);
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                // A new adapter can fire a selection for the first label; because isSpinerChanged
                // is normally false here, that only records its status id.
                SpProjectStatus.setAdapter(adapter);

                JSONObject jsonobject=new JSONObject();
                // Second step: the project list reply comes back to onRequestSuccess with action
                // getProjct.
                VollyAPICall vollyAPICall = new VollyAPICall(context, false, baseurl+"projects", jsonobject,  Prefs.getString(staticObjects.AUTHORIZATION_KEY,""), 0, ProjectFragment.this, APIActions.ApiActions.getProjct);

            }catch (IndexOutOfBoundsException | JSONException e){
                Log.e("TAG", "onRequestSuccess: ",e);
                pd.dismiss();
            }

        }


    }

    @Override
    public void onRequestError(String err, APIActions.ApiActions actions) {
        // An error from either step of the chain closes the progress dialog and shows the server's
        // message.
        Log.d("ProjectStatusError",err);
        pd.dismiss();
        AlertUtils.ShowAlert(getFragmentManager(), "", err);

    }

    /**
     * After 50 ms, attaches a key listener to whatever view has focus in the activity window. The
     * listener returns false for every key, the back key included, so key handling carries on as
     * before. It returns early when the fragment has no activity or nothing has focus.
     */
    private void getFocus() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().getWindow().getCurrentFocus() == null) return;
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
     * getFocus runs on every callback, and only a refresh request reloads statuses, projects and
     * the asset count; when offline it shows an error dialog instead.
     */
    @Override
    public void OnCallBack(boolean isRefresh, String message) {

        getFocus();

        if (isRefresh){
            if (RestoConstants.isOnline(getContext())) {
                getListProject();
                getAllAssets();


            } else {
                CustomMessageAlertDialog.newInstance("Error","No internet connection",new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                    @Override
                    public void onOkClicked(CustomMessageAlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).show(getFragmentManager(), "dialog");
            }
        }

    }
     /**
      * Counts the user's assets as the length of the "success" array and stores the count in
      * assetsCount and in Prefs under ASSETS; a reply without that key keeps the previous count.
      */
     void getAllAssets(){

        VollyAPICall vollyAPICall = new VollyAPICall(context, true, baseurl+"assets", null,  Prefs.getString(staticObjects.AUTHORIZATION_KEY,""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String responce, APIActions.ApiActions action) {
                try {
                    JSONObject jsonObject=new JSONObject(responce);
                    Log.d("onRequestSuccess: ", responce);
                    if (jsonObject.has("success")){
                        JSONArray assetList=jsonObject.getJSONArray("success");
                        if (assetList!=null) {
                            assetsCount = assetList.length();
                            Prefs.putInt(staticObjects.ASSETS,assetsCount);

                        }
                        Log.d("onRequestSuccess", "Success");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions errorCode) {
                Log.d("onRequestError: ", error);
                AlertUtils.ShowAlert(getFragmentManager(), "", error);
            }
        });


    }

    /**
     * Refreshes the asset count each time the fragment resumes, so the plan limits use a fresh
     * number.
     */
    @Override
    public void onResume() {
        super.onResume();
         getAllAssets();

    }
}
