/*
 * Lists the sub-components of one parent component of a project and opens an editor or add screen
 * over the list when a row or the add button is tapped. The list comes from a request to
 * projects/{projectId}/components/{parentId}, is sorted by id and is shown through
 * MainComponentRecylerAdapter; in budget mode the parent's name and description are also shown,
 * and the description is saved back to the same URL. Navigation state is copied into static fields
 * on HomeActivity, so onViewCreated can re-add whichever child screen was open when the view is
 * rebuilt. Child screens call FragmentReAppear when they close, which reloads the list and
 * re-installs back-key handling. Hardware back is coordinated with other screens through the
 * shared static CreateNewAssetForCollectionFragment.backString.
 */
package com.tormetro.fragments.project.create_new_assert_fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.appAdapters.MainComponentRecylerAdapter;
import com.tormetro.custome_dialog.ProgressDialog;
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
import com.tormetro.utils.AlertUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint flags fragments with non-default constructors; the ids, mode and parent are passed as
 * constructor arguments and are not saved in a Bundle, so they exist only on instances built by
 * this code.
 */
@SuppressLint("ValidFragment")
public class LoadEditBudgetSubComponentFragmnt extends Fragment implements MainComponentRecylerAdapter.ItemClickListener, CreateUserFragment.FragmentCallBack {
    private View viewMain;
    /**
     * The window view that had focus when the listener was installed; it carries a back-key
     * listener that must be removed in onDestroyView.
     */
    private View focusedView;
    /**
     * type 12 routes the add button and row taps to AddNewComponentFragment, any other value to
     * EditComponentFragment; projectId and parentId build the request URL.
     */
    int type, projectId, parentId;
    RecyclerView recyclerView;
    MainComponentRecylerAdapter recyler_adapter;
    ArrayList<String> data = new ArrayList<>();
    /**
     * The adapter gets this same list instance in init, and the response listener refills it in
     * place.
     */
    private List<SubComponentModel> dataSubList = new ArrayList<>();
    ImageView Back_btn, RightImg;
    TextView No_Record, labelName;
    Button Right_button;
    EditText EtDescription;
    LinearLayout desParent;
    RelativeLayout scrollView;
    /**
     * Component_name is null until onItemClick sets it, and the add button passes it to the editor
     * as is.
     */
    String Component_name, parentDescription;
    boolean isBudgetFlag;
    private ComponentModel parentModel = new ComponentModel();
    /**
     * One instance reused for every row tap: its fields are overwritten and the same object is
     * stored in a HomeActivity static.
     */
    private SubComponentModel objSent = new SubComponentModel();
    /**
     * Set by SetReAppear; told to reappear when this fragment removes itself.
     */
    private CreateUserFragment.FragmentCallBack fragmentCallBack;


    /**
     * Budget-mode constructor: stores the ids, the mode flag and the parent whose name and
     * description this screen shows and saves.
     */
    public LoadEditBudgetSubComponentFragmnt(int type, int projectId, int parentId, List<SubComponentModel> dataSubList, boolean isBudgetFlag, ComponentModel parentModel) {
        this.type = type;
        this.projectId = projectId;
        this.parentId = parentId;
        this.isBudgetFlag = isBudgetFlag;
        this.parentModel = parentModel;
    }

    /**
     * Only type is set here, so projectId and parentId stay 0 and parentModel stays an empty
     * ComponentModel.
     */
    public LoadEditBudgetSubComponentFragmnt(int type) {
        this.type = type;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.load_edit_project_component_fragment_layout, container, false);
        // setOnClickListener makes a view clickable even with a null listener, so
        // setClickable(false) has to follow it to undo that.
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        view.setClickable(false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // FindIds must run first, because ClickListener and init both use the views it looks up.
        FindIds(view);
        ClickListener();
        init();
        // A value other than -1 means a sub-component editor was open; the saved object, ids and
        // flag are used to re-add it over the list, which is then hidden.
        if (HomeActivity.edit_budget_commponent_subcomponent_edit != -1) {
            CreateNewAssetForCollectionFragment.backString = "backPressed";
            EditComponentFragment fragment = new EditComponentFragment(HomeActivity.edit_budget_commponent_subcomponent_edit_objSent, HomeActivity.edit_budget_commponent_subcomponent_edit_projectId, HomeActivity.edit_budget_commponent_subcomponent_edit_parentId, 10, true);
            fragment.SetReAppear(this);

            EditComponentFragment fragment2 = new EditComponentFragment(HomeActivity.edit_budget_commponent_subcomponent_edit_objSent, HomeActivity.edit_budget_commponent_subcomponent_edit_projectId, HomeActivity.edit_budget_commponent_subcomponent_edit_parentId, 10);
            fragment2.SetReAppear(this);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
            // Both editors are built, but only the one matching the stored budget flag is added.
            if (HomeActivity.edit_budget_commponent_subcomponent_isBudgetFlag)
                transaction.add(R.id.assert_fullscreen_fragment, fragment);
            else
                transaction.add(R.id.assert_fullscreen_fragment, fragment2);

            transaction.commitAllowingStateLoss();
            scrollView.setVisibility(View.GONE);
        }
        // A stored add-screen type means the add flow was open; 12 re-adds
        // AddNewComponentFragment, any other value re-adds the editor in mode 2. This block runs
        // independently of the one above, so both screens can be re-added.
        if (HomeActivity.edit_budget_commponent_subcomponent_type != -1) {
            CreateNewAssetForCollectionFragment.backString = "backPressed";
            if (HomeActivity.edit_budget_commponent_subcomponent_type == 12) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                transaction.add(R.id.assert_fullscreen_fragment, new AddNewComponentFragment());
                transaction.commitAllowingStateLoss();
                scrollView.setVisibility(View.GONE);
            } else {
                EditComponentFragment fragment = new EditComponentFragment(HomeActivity.getEdit_budget_commponent_subcomponent_name, 2, HomeActivity.edit_budget_commponent_subcomponent_projectId, HomeActivity.edit_budget_commponent_subcomponent_parentId);
                fragment.SetReAppear(this);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                transaction.add(R.id.assert_fullscreen_fragment, fragment);
                transaction.commitAllowingStateLoss();
                scrollView.setVisibility(View.GONE);
            }
        }
        // Intercepts hardware back on whatever view has window focus; both key-down and key-up
        // return true, so the whole press is consumed and Back_btn is clicked only once, on
        // key-up.
        focusedView = ((Activity) view.getContext()).getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        Back_btn.performClick();
                    return true;
                }
                return false;
            }
        });
        // Kept in a field so the delayed runnables in getFocus can reach the window after this
        // call returns.
        viewMain = view;


    }

    @Override
    public void onDestroyView() {
        // The focused view can outlive this fragment's view, so its listener is removed to stop it
        // clicking a detached Back_btn.
        if (focusedView != null)
            focusedView.setOnKeyListener(null);
        super.onDestroyView();
    }


    /**
     * Sends an empty JSON body with mode argument 0 and the stored authorization key, or an empty
     * string if none is stored.
     */
    private void getSubComponent() {
        JSONObject jsonObject = new JSONObject();
        new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + projectId + "/components/" + parentId, jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, subComponentsListener);
    }

    private APIResponseListner subComponentsListener = new APIResponseListner() {
        @Override
        public void onRequestSuccess(String response, APIActions.ApiActions action) {
            UIModification.HideKeyboard(getActivity());

            Log.d("onRequestSub ", response);
            // Cleared before refilling, so a reload from FragmentReAppear replaces the rows
            // instead of appending to them.
            dataSubList.clear();
            try {
                // A missing "subComponents" key throws JSONException, which is caught below, so
                // the list stays empty and the budget fields are not filled.
                final JSONArray jsonArray = new JSONObject(response).getJSONArray("subComponents");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Log.d("onRequestSub ", jsonArray.getJSONObject(i).toString());
                    // Only description is optional and falls back to "". A missing cost, id or
                    // name throws and stops the loop, keeping the rows added so far, and the sort
                    // and adapter update are skipped.
                    if (jsonArray.getJSONObject(i).has("description"))
                        dataSubList.add(new SubComponentModel(jsonArray.getJSONObject(i).getDouble("cost"), jsonArray.getJSONObject(i).getInt("id"), jsonArray.getJSONObject(i).getString("description"), jsonArray.getJSONObject(i).getString("name")));
                    else
                        dataSubList.add(new SubComponentModel(jsonArray.getJSONObject(i).getDouble("cost"), jsonArray.getJSONObject(i).getInt("id"), "", jsonArray.getJSONObject(i).getString("name")));
                    if (jsonArray.getJSONObject(i).has("description")) {
                        Log.d("onRequestSuccess: ", jsonArray.getJSONObject(i).getString("description"));
                    }
                }
                // Ascending by id, so rows with ids 7, 3, 5 are listed as 3, 5, 7.
                Collections.sort(dataSubList, new Comparator<SubComponentModel>() {
                    @Override
                    public int compare(SubComponentModel subA, SubComponentModel subB) {
                        return ((Integer) (subA.getId())).compareTo((subB.getId()));
                    }
                });
                recyler_adapter.addSubDataToList(dataSubList);
                // In budget mode the description editor is shown, prefilled with the parent's
                // description, and the parent's name becomes a label.
                if (isBudgetFlag) {
                    desParent.setVisibility(View.VISIBLE);
                    EtDescription.setText(parentModel.getDescription());
                    labelName.setText(parentModel.getName());
                    labelName.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onRequestError(String error, APIActions.ApiActions action) {
            // The error text from the request is shown to the user as an alert.
            Log.d("onErrorSub ", error);
            UIModification.HideKeyboard(getActivity());
            AlertUtils.ShowAlert(getFragmentManager(), "", error);
        }
    };

    private void init() {
        Right_button.setText("Add New Sub-Component");
        ProgressDialog progressDialog = ProgressDialog.newInstance();
        progressDialog.show(getFragmentManager(), "pd");
        recyclerView.setVisibility(View.VISIBLE);
        // In budget mode the no-record text is hidden; otherwise it is reused as a left-aligned
        // heading that shows the parent's name.
        if (isBudgetFlag)
            No_Record.setVisibility(View.GONE);
        else {
            No_Record.setText(parentModel.getName());
            No_Record.setGravity(Gravity.START);
            No_Record.setTextSize(16);
            recyclerView.setPadding(20, 10, 0, 0);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The budget adapter is built with an extra true argument; both adapters use mode 1 and
        // share dataSubList.
        if (isBudgetFlag)
            recyler_adapter = new MainComponentRecylerAdapter(getContext(), dataSubList, 1, true);
        else
            recyler_adapter = new MainComponentRecylerAdapter(getContext(), dataSubList, 1);

        recyclerView.setAdapter(recyler_adapter);
        recyler_adapter.setClickListener(this);
        getSubComponent();
        progressDialog.dismiss();
    }

    /**
     * Wires back, add, save and keyboard Done; called after FindIds, so every view field is set.
     */
    private void ClickListener() {
        Back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing these budget statics keeps the budget item from being reopened later;
                // the description is saved first only if its text differs from the parent's
                // current description.
                if (isBudgetFlag) {
                    HomeActivity.budget_fragment_item_clicked_isShown = false;
                    HomeActivity.budget_fragment_item_clicked = -1;
                    HomeActivity.budget_fragment_item_projectId = -1;
                    HomeActivity.budget_fragment_item_objSent_id = -1;
                    HomeActivity.budget_fragment_item_objSent = null;


                    if (!EtDescription.getText().toString().equals(parentModel.getDescription()))
                        SaveDescriptionOfParent();
                } else
                    HomeActivity.edit_budget_commponent_position = -1;
                // The fragment removes itself through the activity's fragment manager, then tells
                // whoever opened it to show its own content again.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
                transaction.remove(LoadEditBudgetSubComponentFragmnt.this);
                transaction.commitAllowingStateLoss();
                if (fragmentCallBack != null)
                    fragmentCallBack.FragmentReAppear(true);

                UIModification.HideKeyboard(getActivity());
            }
        });
        // The add button first records type, name and ids in HomeActivity statics, so
        // onViewCreated can rebuild the same child screen if this view is recreated.
        Right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.budget_fragment_item_clicked_isShown = false;
                if (type == 12) {
                    HomeActivity.edit_budget_commponent_subcomponent_type = type;
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                    transaction.add(R.id.assert_fullscreen_fragment, new AddNewComponentFragment());
                    transaction.commitAllowingStateLoss();
                    scrollView.setVisibility(View.GONE);
                } else {
                    HomeActivity.edit_budget_commponent_subcomponent_type = type;
                    HomeActivity.getEdit_budget_commponent_subcomponent_name = Component_name;
                    HomeActivity.edit_budget_commponent_subcomponent_projectId = projectId;
                    HomeActivity.edit_budget_commponent_subcomponent_parentId = parentId;
                    HomeActivity.edit_subcompoment_back_button = true;
                    EditComponentFragment fragment = new EditComponentFragment(Component_name, 2, projectId, parentId);
                    fragment.SetReAppear(LoadEditBudgetSubComponentFragmnt.this);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                    transaction.add(R.id.assert_fullscreen_fragment, fragment);
                    transaction.commitAllowingStateLoss();
                    scrollView.setVisibility(View.GONE);
                }
            }
        });
        RightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // length() counts raw characters, so whitespace-only text passes this check and is
                // saved as "" after trim.
                if (EtDescription.length() == 0) {
                    AlertUtils.ShowAlert(getFragmentManager(), "Error", "Description missing.");
                } else {
                    SaveDescriptionOfParent();


                }
            }
        });

        // The editor-action listener is installed on focus gain; Done then goes through RightImg,
        // so it gets the same empty-text check as a tap.
        EtDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    EtDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId,
                                                      KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                RightImg.performClick();
                                return true;
                            }
                            return false;
                        }
                    });

                }

            }
        });
    }

    /**
     * Sends the trimmed description with the parent's unchanged cost, name and id, using mode
     * argument 2 and the same URL as the list request.
     */
    private void SaveDescriptionOfParent() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("description", EtDescription.getText().toString().trim());
            jsonObject.put("cost", parentModel.getCost());
            jsonObject.put("name", parentModel.getName());
            jsonObject.put("id", parentModel.getId());
            new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + projectId + "/components/" + parentId, jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 2, new APIResponseListner() {
                @Override
                public void onRequestSuccess(String response, APIActions.ApiActions type) {

                    Log.d("onRequestSuccess: ", response);
                    // Updating parentModel on success lets the later comparisons in back and row
                    // tap see the text as unchanged, so it is not sent again.
                    parentModel.setDescription(EtDescription.getText().toString().trim());
                    UIModification.HideKeyboard(getActivity());
                }

                @Override
                public void onRequestError(String response, APIActions.ApiActions type) {

                    Log.d("onRequestError: ", response);
                    UIModification.HideKeyboard(getActivity());
                    AlertUtils.ShowAlert(getFragmentManager(), "", response);

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void FindIds(View view) {
        Back_btn = view.findViewById(R.id.back_btn);
        Right_button = view.findViewById(R.id.right_btn);
        No_Record = view.findViewById(R.id.no_record);
        recyclerView = view.findViewById(R.id.load_edit_recyler_view);
        RightImg = view.findViewById(R.id.right_img_btn);
        desParent = view.findViewById(R.id.description_parent);
        EtDescription = view.findViewById(R.id.description);
        labelName = view.findViewById(R.id.label_name);
        scrollView = view.findViewById(R.id.scroll_back);
        // The add button is hidden in budget mode; FindIds runs before init, so isBudgetFlag is
        // already set from the constructor.
        if (isBudgetFlag)
            Right_button.setVisibility(View.GONE);
        setNulltokeyListener(EtDescription);
    }

    /**
     * Makes hardware back in each given field hide the keyboard and close this screen, unless
     * backString is "null". The listener does not check the action, so key-down and key-up each
     * take this path.
     */
    void setNulltokeyListener(EditText... editTexts) {
        for (EditText editText : editTexts) {
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        UIModification.HideKeyboard(getActivity());
                        if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                            CreateNewAssetForCollectionFragment.backString = "backPressed";
                            Back_btn.performClick();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

    }


    /**
     * position is compared with each sub-component's id, not its list index. With no match the
     * name stays "No" and objSent keeps whatever it held from the previous tap.
     */
    @Override
    public void onItemClick(View view, int position) {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        if (type != 12) {
            String componentname = "No";
            for (SubComponentModel objSub : dataSubList) {
                if (position == objSub.getId()) {
                    componentname = objSub.getName();
                    objSent.setId(objSub.getId());
                    objSent.setName(objSub.getName());
                    objSent.setCost(objSub.getCost());
                    objSent.setDescription(objSub.getDescription());
                    break;
                }
            }
            // Kept for the add button, which passes this name to its editor.
            Component_name = componentname;
            HomeActivity.budget_fragment_item_clicked_isShown = false;
            // These statics let onViewCreated re-add the same editor with the same object and ids
            // if the view is rebuilt.
            HomeActivity.edit_budget_commponent_subcomponent_edit = 1;
            HomeActivity.edit_budget_commponent_subcomponent_isBudgetFlag = isBudgetFlag;
            HomeActivity.edit_budget_commponent_subcomponent_edit_projectId = projectId;
            HomeActivity.edit_budget_commponent_subcomponent_edit_parentId = parentId;
            HomeActivity.edit_budget_commponent_subcomponent_edit_objSent = objSent;
            EditComponentFragment fragment = new EditComponentFragment(objSent, projectId, parentId, 10, true);
            fragment.SetReAppear(this);

            EditComponentFragment fragment2 = new EditComponentFragment(objSent, projectId, parentId, 10);
            fragment2.SetReAppear(this);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
            // Budget mode opens the budget editor and saves an edited parent description before
            // leaving the list.
            if (isBudgetFlag) {
                transaction.add(R.id.assert_fullscreen_fragment, fragment);
                if (!EtDescription.getText().toString().equals(parentModel.getDescription()))
                    SaveDescriptionOfParent();
            } else {
                transaction.add(R.id.assert_fullscreen_fragment, fragment2);
            }

            transaction.commitAllowingStateLoss();
            scrollView.setVisibility(View.GONE);
        } else {
            HomeActivity.budget_fragment_item_clicked_isShown = false;
            HomeActivity.edit_budget_commponent_subcomponent_type = type;
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
            transaction.add(R.id.assert_fullscreen_fragment, new AddNewComponentFragment());
            transaction.commitAllowingStateLoss();
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * The callback set here receives FragmentReAppear(true) when this fragment removes itself
     * through Back_btn.
     */
    public void SetReAppear(CreateUserFragment.FragmentCallBack fragmentCallBack) {
        this.fragmentCallBack = fragmentCallBack;
    }

    /**
     * Reads the focused view 100 ms after the call, not during it. Its back listener swallows the
     * first back event and acts on the next: key-down turns backString into "null", then key-up
     * turns it back to "backPressed" and clicks Back_btn, so one press closes the screen.
     */
    void getFocus() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusedView = ((AppCompatActivity) viewMain.getContext()).getWindow().getCurrentFocus();
                if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null"))
                                CreateNewAssetForCollectionFragment.backString = "null";
                            else {
                                CreateNewAssetForCollectionFragment.backString = "backPressed";
                                Back_btn.performClick();
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
        }, 100);
        // After one second backString is reset to "backPressed", so a "null" left by an unpaired
        // back event does not block the next press.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CreateNewAssetForCollectionFragment.backString = "backPressed";

            }
        }, 1000);
    }


    /**
     * Called by child screens when they close: back handling is re-installed, the list is reloaded
     * only when isReAppear is true, and the hidden list is shown again.
     */
    @Override
    public void FragmentReAppear(boolean isReAppear) {
        getFocus();

        if (isReAppear)
            getSubComponent();
        scrollView.setVisibility(View.VISIBLE);
        UIModification.HideKeyboard(getActivity());
    }
}
