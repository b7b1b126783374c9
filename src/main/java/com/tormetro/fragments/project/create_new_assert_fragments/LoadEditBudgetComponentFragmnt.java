/*
 * Shows a project's budget components and opens screens to view their sub-components, edit one, or
 * add a new one. getComponentList fetches the project's components, componentsListener parses them
 * into ComponentModel objects with their sub-components, and the adapter receives the finished
 * list. A tapped row is copied into objSent, and a dialog then adds either a sub-component list
 * screen or an edit screen over the shared full-screen container while this fragment's content is
 * hidden. The dialog choice and the add button are also written to static HomeActivity fields,
 * which Init reads on every view creation to reopen the same child screen. A child screen hands
 * control back through FragmentReAppear, which shows the content again, re-installs back-key
 * handling and, if asked, reloads the list.
 */
package com.tormetro.fragments.project.create_new_assert_fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.DialogItemSelectedListener;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.appAdapters.MainComponentRecylerAdapter;
import com.tormetro.custom_ui.ActionSheet;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.models.ComponentModel;
import com.tormetro.models.SubComponentModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.test_data.BudgetCommponentTestData;
import com.tormetro.utils.AlertUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is silenced because of the constructor that takes projectId; an instance made
 * with the no-argument constructor keeps projectId at 0.
 */
@SuppressLint("ValidFragment")
public class LoadEditBudgetComponentFragmnt extends Fragment implements MainComponentRecylerAdapter.ItemClickListener,
        ActionSheet.ActionSheetListener, CreateUserFragment.FragmentCallBack {
    RecyclerView recyclerView;
    private MainComponentRecylerAdapter recyler_adapter;
    ImageView Back_btn;
    Button Right_button;
    TextView No_Record;
    /**
     * Holds the component chosen last: onItemClick copies a list entry's fields into it, and the
     * add button replaces it with an empty model before passing it on.
     */
    ComponentModel objSent = new ComponentModel();
    private CreateUserFragment.FragmentCallBack fragmentCallBack;
    /**
     * The one listener this fragment notifies itself, called with (false, "PressedBack") when the
     * back button closes it.
     */
    private CreateUserFragment.FragmentCallBackWithName fragmentCallBacks;
    /**
     * Static so that getFocus, which runs on a delayed Handler, can reach the activity window;
     * every instance shares this one reference, and each onViewCreated overwrites it.
     */
    private static View viewMain;
    /**
     * The view that received the back-key listener, kept so onDestroyView can detach it.
     */
    private View focusedView;

    /**
     * The content root, hidden while a child screen covers the container and shown again in
     * FragmentReAppear.
     */
    RelativeLayout scrollView;
    int projectId;

    /**
     * Filled only by componentsListener; onItemClick searches it by component id.
     */
    private List<ComponentModel> componentList = new ArrayList<>();
    String Component_name;

    public LoadEditBudgetComponentFragmnt(int projectId) {
        this.projectId = projectId;
    }

    public LoadEditBudgetComponentFragmnt() {
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root has its click and touch listeners cleared and is marked not clickable.
        View view = inflater.inflate(R.layout.load_project_component_fragment_layout, container, false);
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        view.setClickable(false);
        return view;
    }

    /**
     * Requests projects/{projectId}/components from the base URL with an empty JSON body and the
     * stored authorization value (empty string when none is saved); the reply goes to
     * componentsListener.
     */
    private void getComponentList() {
        JSONObject jsonObject = new JSONObject();

        APIResponseListner responseListner = componentsListener;
        new VollyAPICall(getActivity(), true,
                URL.baseurl + "projects/" + projectId + "/components", jsonObject,
                Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""),
                0, responseListner);
    }


    /**
     * Expects a reply of the form
     * {"success":[{"id","name","cost","subComponents":[{"id","name","cost"}]}]}; a missing key or
     * wrong type throws JSONException, which is logged, and the adapter is then not given the
     * list.
     */
    private APIResponseListner componentsListener = new APIResponseListner() {
        @Override
        public void onRequestSuccess(String Response, APIActions.ApiActions actions) {

            Log.d("onRequestComponent: ", Response);
            try {
                // Clearing first keeps a reload from FragmentReAppear(true) from appending a
                // second copy of every component.
                if (componentList != null)
                    componentList.clear();

                JSONObject resp = new JSONObject(Response);
                JSONArray array = resp.getJSONArray("success");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    ComponentModel component = new ComponentModel(
                            object.getInt("id"),
                            object.getString("name"),
                            object.getDouble("cost")
                    );

                    // getJSONArray throws when the key is absent, so each component must carry
                    // subComponents, even as an empty array.
                    JSONArray subCompArray = object.getJSONArray("subComponents");

                    for (int j = 0; j < subCompArray.length(); j++) {
                        // The constructor takes cost, id, an empty string and then name, an order
                        // unlike ComponentModel's id, name, cost.
                        component.getSubComponents()
                                .add(new SubComponentModel(
                                        subCompArray.getJSONObject(j).getDouble("cost"),
                                        subCompArray.getJSONObject(j).getInt("id"),
                                        "",
                                        subCompArray.getJSONObject(j).getString("name")
                                ));
                    }
                    componentList.add(component);
                }
                // Runs only after the whole array parses; an exception partway through leaves
                // componentList partly filled but never reaches this call.
                recyler_adapter.addDataToList(componentList);
                Log.d("onList: ", componentList.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onRequestError(String Error, APIActions.ApiActions actions) {

            Log.d("onComponentError: ", Error);
            // Shows the server's error text with an empty title.
            AlertUtils.ShowAlert(getFragmentManager(), "", Error);
        }
    };

    /**
     * FindIds must come first, because ClickListener and Init use the views it looks up; Init then
     * starts the fetch and may reopen a child screen.
     */
    @Override
    public void onViewCreated(final View viewMain, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(viewMain, savedInstanceState);
        FindIds(viewMain);
        ClickListener();
        Init();
        // Takes whatever view holds focus right now; when none does, no back-key handling is
        // installed here.
        focusedView = ((Activity) viewMain.getContext()).getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Both the down and up events of the back key are consumed, but only ACTION_UP
                    // clicks, so one press closes the screen once.
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        Back_btn.performClick();
                    return true;
                }
                return false;
            }
        });
        // The parameter shadows the static field, hence the class-qualified assignment.
        LoadEditBudgetComponentFragmnt.viewMain=viewMain;
    }

    @Override
    public void onDestroyView() {
        // Detaches the listener so the focused view, which belongs to the activity window, no
        // longer calls into this fragment after its views are gone.
        if (focusedView != null)
            focusedView.setOnKeyListener(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void ClickListener() {
        Back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to -1 keeps the project screen from reopening this list. The flags
                // that Init reads are cleared by the child screens when they close.
                HomeActivity.project_assets_project_component_click_id=-1;
                HomeActivity.project_assets_project_component_selected_project_id=-1;
                // commitAllowingStateLoss lets the removal run even after the activity has saved
                // its state, at the cost of the change being dropped if that state is later
                // restored.
                FragmentTransaction manager = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                manager.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
                manager.remove(LoadEditBudgetComponentFragmnt.this);
                manager.commitAllowingStateLoss();

                if (fragmentCallBacks != null) {
                    fragmentCallBacks.FragmentReAppear(false, "PressedBack");
                }
            }
        });

        Right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new component starts empty, not as the one last tapped.
                objSent = new ComponentModel();
                // These statics let Init reopen the add screen if this view is created again; the
                // add screen gets mode 2, while editing an existing component uses 1.
                HomeActivity.budget_commponent_add_new_component_fragment = 1;
                HomeActivity.budget_commponent_add_new_component_objSent = objSent;
                HomeActivity.budget_commponent_add_new_component_projectId = projectId;
                HomeActivity.budget_commponent_add_new_component_back_button = true;
                // SetReAppear registers this fragment so the child can call FragmentReAppear when
                // it closes.
                EditComponentFragment editComponentFragment = new EditComponentFragment(objSent, projectId, 2);
                editComponentFragment.SetReAppear(LoadEditBudgetComponentFragmnt.this);
                FragmentManager manager = getFragmentManager();

                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                transaction.add(R.id.assert_fullscreen_fragment, editComponentFragment);
                transaction.commitAllowingStateLoss();

                // The child is added on top rather than replacing this fragment, so this content
                // is hidden to keep it from showing beside the child.
                scrollView.setVisibility(View.GONE);
            }
        });
    }

    private void FindIds(View view) {
        Back_btn = view.findViewById(R.id.back_btn);
        Right_button = view.findViewById(R.id.right_btn);
        No_Record = view.findViewById(R.id.no_record);
        recyclerView = view.findViewById(R.id.load_edit_recyler_view);
        scrollView = view.findViewById(R.id.scroll_back);
    }

    private void Init() {

        No_Record.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The list is set up and the fetch started before any child screen is reopened, so the
        // list is already loading when the user comes back to it.
        LinearLayoutManager mLayoutmanager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(mLayoutmanager);

        // The BudgetCommponentTestData names are never shown: this adapter draws only the list
        // getComponentList delivers, so a failed load leaves the list empty.
        recyler_adapter = new MainComponentRecylerAdapter(getContext(), BudgetCommponentTestData.component_text_Data(), 0);
        recyclerView.setAdapter(recyler_adapter);
        recyler_adapter.setClickListener(this);

        getComponentList();

        // -1 means no child screen to restore; 0 reopens the sub-component list, and any other
        // value reopens the edit screen in mode 1. Both use the statics saved by onItemClick, not
        // this instance's objSent.
        if (HomeActivity.edit_budget_commponent_position != -1) {
            if (HomeActivity.edit_budget_commponent_position == 0) {
                LoadEditBudgetSubComponentFragmnt sub_fragmnt = new LoadEditBudgetSubComponentFragmnt(1,
                        HomeActivity.edit_budget_commponent_project_id,
                        HomeActivity.edit_budget_commponent_static_objSent.getId(),
                        HomeActivity.edit_budget_commponent_static_objSent.getSubComponents(),
                        false,
                        HomeActivity.edit_budget_commponent_static_objSent);

                sub_fragmnt.SetReAppear(LoadEditBudgetComponentFragmnt.this);
                FragmentManager manager = getFragmentManager();

                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                transaction.add(R.id.assert_fullscreen_fragment, sub_fragmnt);
                transaction.commitAllowingStateLoss();

                scrollView.setVisibility(View.GONE);

            } else {

                // Set as in the edit branch of onItemClick, so the restored edit screen gets the
                // same static flag as one opened from the dialog.
                HomeActivity.edit_compoment_back_button = true;
                EditComponentFragment editComponentFragment = new EditComponentFragment(HomeActivity.edit_budget_commponent_static_objSent,
                        HomeActivity.edit_budget_commponent_project_id, 1);
                editComponentFragment.SetReAppear(LoadEditBudgetComponentFragmnt.this);
                FragmentManager manager = getFragmentManager();

                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                transaction.add(R.id.assert_fullscreen_fragment, editComponentFragment);
                transaction.commitAllowingStateLoss();

                scrollView.setVisibility(View.GONE);
            }
        }

        // This check does not depend on the edit flags above, so when both are set both child
        // screens are added.
        if (HomeActivity.budget_commponent_add_new_component_fragment != -1) {
            EditComponentFragment editComponentFragment = new EditComponentFragment(HomeActivity.budget_commponent_add_new_component_objSent,
                    HomeActivity.budget_commponent_add_new_component_projectId, 2);
            editComponentFragment.SetReAppear(LoadEditBudgetComponentFragmnt.this);
            FragmentManager manager = getFragmentManager();

            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
            transaction.add(R.id.assert_fullscreen_fragment, editComponentFragment);
            transaction.commitAllowingStateLoss();

            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter's position argument is matched against each component's id, not used as an
     * index: with ids 7 and 9 loaded and position 9, the second entry is copied. When no id
     * matches, the name stays "No" and objSent keeps its earlier values.
     */
    @Override
    public void onItemClick(View view, int position) {

        String complain_name = "No";
        // Resets the shared back-key toggle that getFocus reads.
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        for (ComponentModel model : componentList) {
            if (position == model.getId()) {
                complain_name = model.getName();
                objSent.setId(model.getId());
                objSent.setName(model.getName());
                objSent.setCost(model.getCost());
                objSent.setSubComponents(model.getSubComponents());
                break;
            }
        }
        Component_name = complain_name;

        // Index 0 opens the sub-component list; any other index opens the edit screen.
        CharSequence[] textlist = {"Show Sub-Component List", "Edit Component"};
        AlertUtils.ShowSingleSelectionDialog(getContext(), textlist,
                new DialogItemSelectedListener() {
                    @Override
                    public void OnItemSelected(int pos) {
                        if (pos == 0) {
                            // Writing these statics lets Init reopen this same screen with this
                            // component if the view is created again.
                            HomeActivity.edit_budget_commponent_position = 0;
                            HomeActivity.edit_budget_commponent_project_id = projectId;
                            HomeActivity.edit_budget_commponent_static_objSent = objSent;
                            LoadEditBudgetSubComponentFragmnt sub_fragmnt = new LoadEditBudgetSubComponentFragmnt(1,
                                    projectId,
                                    objSent.getId(),
                                    objSent.getSubComponents(),
                                    false,
                                    objSent);

                            sub_fragmnt.SetReAppear(LoadEditBudgetComponentFragmnt.this);
                            FragmentManager manager = getFragmentManager();

                            FragmentTransaction transaction = manager.beginTransaction();
                            transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                            transaction.add(R.id.assert_fullscreen_fragment, sub_fragmnt);
                            transaction.commitAllowingStateLoss();

                            scrollView.setVisibility(View.GONE);
                        } else {
                            // Value 1 sends Init to its edit branch on a later view creation.
                            HomeActivity.edit_budget_commponent_position = 1;
                            HomeActivity.edit_compoment_back_button = true;
                            HomeActivity.edit_budget_commponent_project_id = projectId;
                            HomeActivity.edit_budget_commponent_static_objSent = objSent;
                            EditComponentFragment editComponentFragment = new EditComponentFragment(objSent, projectId, 1);

                            editComponentFragment.SetReAppear(LoadEditBudgetComponentFragmnt.this);
                            FragmentManager manager = getFragmentManager();

                            FragmentTransaction transaction = manager.beginTransaction();
                            transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                            transaction.add(R.id.assert_fullscreen_fragment, editComponentFragment);
                            transaction.commitAllowingStateLoss();

                            scrollView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
        // Dismissing the sheet is the only handling here.
        actionSheet.dismiss();
    }

    /**
     * Opens the same two screens as the dialog in onItemClick, but writes no HomeActivity statics,
     * so Init does not restore these.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if (index == 0) {
            LoadEditBudgetSubComponentFragmnt sub_fragmnt = new LoadEditBudgetSubComponentFragmnt(1, projectId, objSent.getId(), objSent.getSubComponents(), false, objSent);
            sub_fragmnt.SetReAppear(LoadEditBudgetComponentFragmnt.this);
            FragmentManager manager = getFragmentManager();

            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
            transaction.add(R.id.assert_fullscreen_fragment, sub_fragmnt);
            transaction.commitAllowingStateLoss();

            scrollView.setVisibility(View.GONE);
        } else {
            EditComponentFragment editComponentFragment = new EditComponentFragment(objSent, projectId, 1);
            editComponentFragment.SetReAppear(LoadEditBudgetComponentFragmnt.this);
            FragmentManager manager = getFragmentManager();

            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
            transaction.add(R.id.assert_fullscreen_fragment, editComponentFragment);
            transaction.commitAllowingStateLoss();

            scrollView.setVisibility(View.GONE);
        }
    }


    /**
     * Only stores the listener; the back button notifies the FragmentCallBackWithName overload
     * instead.
     */
    public void SetReAppear(CreateUserFragment.FragmentCallBack fragmentCallBack) {
        this.fragmentCallBack = fragmentCallBack;
    }

    /**
     * The listener set here receives FragmentReAppear(false, "PressedBack") when the back button
     * closes this screen.
     */
    public void SetReAppear(CreateUserFragment.FragmentCallBackWithName fragmentCallBack) {
        this.fragmentCallBacks = fragmentCallBack;
    }

    /**
     * Re-installs back-key handling after a child screen closes, since the focused view may have
     * changed. Two delayed tasks run: the key listener at 50 ms and a toggle reset at 500 ms.
     */
    void getFocus() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reached through the static viewMain and cast to AppCompatActivity, so the view's
                // context must be one.
                focusedView = ((AppCompatActivity) viewMain.getContext()).getWindow().getCurrentFocus();
                if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // No ACTION_UP filter here; the toggle does that job. Starting from
                        // "backPressed", the down event sets "null" and is swallowed, then the up
                        // event sees "null", restores "backPressed" and clicks Back, so one press
                        // acts once.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                                CreateNewAssetForCollectionFragment.backString = "null";
                            } else {
                                CreateNewAssetForCollectionFragment.backString = "backPressed";
                                Back_btn.performClick();
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
        }, 50);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Puts the toggle back to "backPressed" once any back press left over from the
                // closing child screen has passed, so the next down event is the one swallowed.
                CreateNewAssetForCollectionFragment.backString = "backPressed";
            }
        }, 500);

    }

    /**
     * Called by child screens through SetReAppear; the list is fetched again only when isReload is
     * true, and the content and focus handling are restored either way.
     */
    @Override
    public void FragmentReAppear(boolean isReload) {
        getFocus();
        if (isReload)
            getComponentList();
        scrollView.setVisibility(View.VISIBLE);
        UIModification.HideKeyboard(getActivity());
    }
}
