/*
 * Edits, creates or deletes a project component or sub-component through the server's
 * projects/{projectId}/components endpoints. onViewCreated binds the views, wires the buttons,
 * fills the fields from whichever model the constructor supplied, and records a JSON snapshot of
 * the starting field values. Back takes a second snapshot and asks whether to save only when the
 * two differ. Save and Delete choose a top-level or sub-component request from type and parentId.
 * Exits from Back, the save prompt and the success notices go through GoBack, which clears the
 * matching static navigation state in HomeActivity, removes this fragment and tells the registered
 * callback whether to refresh.
 */
package com.tormetro.fragments.project.create_new_assert_fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.custome_dialog.CustomMessageTwoButtonAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.models.ComponentModel;
import com.tormetro.models.SubComponentModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.VollyStringAPICAll;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.EditTextutils;

import java.text.DecimalFormat;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every constructor takes arguments and stores them in fields rather than in a Bundle; the
 * ValidFragment lint check that flags this is suppressed.
 */
@SuppressLint("ValidFragment")
public class EditComponentFragment extends Fragment implements CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener {

    /**
     * Default instances keep both models non-null unless a constructor passes null; the
     * ComponentModel constructor leaves subRecvObj as this empty default, and the sub-component
     * constructors leave recvObj empty.
     */
    ComponentModel recvObj = new ComponentModel();
    SubComponentModel subRecvObj = new SubComponentModel();

    Button Save_btn;
    ImageView Back_btn;
    Button Delete;

    /**
     * json1 is the baseline taken by setFirst once the fields are filled, json2 is taken by setSec
     * when Back is pressed, and their string forms are compared to detect edits.
     */
    JSONObject json1, json2;
    /**
     * View that had window focus when the screen was set up; it gets a Back key listener that
     * onDestroyView removes.
     */
    View focus;

    EditText EtName, EtCost, EtDescription;
    LinearLayout desParent, CostParent;

    /**
     * type 1 and type 10 select the existing-component paths in Init, Save and Delete; other
     * values, together with parentId, lead to a create by POST.
     */
    int type;
    String Name;
    int projectId;
    /**
     * 0 marks a top-level component for the save and delete dispatch; a non-zero value is sent as
     * parent.id on sub-component requests.
     */
    int parentId;
    /**
     * Budget mode shows the cost and description fields, requires a cost, and sends the typed cost
     * and description instead of the model's stored values.
     */
    boolean isBudgetFlag;

    /**
     * Set through SetReAppear; GoBack skips it when null, but deleteListener calls it directly.
     */
    private CreateUserFragment.FragmentCallBack fragmentCallBack;

    /**
     * Top-level edit: parentId is fixed at 0 and isBudgetFlag keeps its default false, so with
     * type 1 this leads to the PUT and DELETE on recvObj's id.
     */
    public EditComponentFragment(ComponentModel recvObj, int projectId, int type) {
        this.recvObj = recvObj;
        this.projectId = projectId;
        this.type = type;
        this.parentId = 0;
    }

    /**
     * Sub-component form with budget mode off; it behaves like the five-argument form called with
     * false.
     */
    public EditComponentFragment(SubComponentModel subRecvObj, int projectId, int parentId, int type) {
        this.subRecvObj = subRecvObj;
        this.projectId = projectId;
        this.type = type;
        this.parentId = parentId;
        Log.d("EditComponentFragment: ", type + " " + parentId + " " + projectId);
        this.isBudgetFlag = false;
    }

    /**
     * Only constructor that can turn budget mode on.
     */
    public EditComponentFragment(SubComponentModel subRecvObj, int projectId, int parentId, int type, boolean isBudgetFlag) {
        this.subRecvObj = subRecvObj;
        this.projectId = projectId;
        this.type = type;
        this.parentId = parentId;
        this.isBudgetFlag = isBudgetFlag;
        Log.d("EditComponentFragment: ", type + " " + parentId + " " + projectId);
    }

    /**
     * No model is passed, so both models stay default instances; Init shows an empty name unless
     * type is 10, or type is 1 with parentId 0.
     */
    public EditComponentFragment(String name, int type, int projectId, int parentId) {
        this.Name = name;
        this.type = type;
        this.projectId = projectId;
        this.parentId = parentId;
        this.isBudgetFlag = false;
        Log.d("EditComponentFragment: ", parentId + " " + this.projectId + "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_component_fragment_layout, container, false);
        // setOnClickListener marks a view clickable even when the listener is null, so
        // setClickable(false) has to come after it to take effect.
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        view.setClickable(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // FindIds must bind the views before ClickListener and Init use them, and setFirst must
        // run after Init so the baseline holds the pre-filled text; otherwise Back would treat
        // every filled field as an edit.
        FindIds(view);
        ClickListener();
        Init();
        setFirst();
        // The window's focused view may be null; when present, its ACTION_UP Back press clicks
        // Back_btn once, while both the down and the up events are consumed.
        focus = ((Activity) view.getContext()).getWindow().getCurrentFocus();
        if (focus != null) focus
                .setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (event.getAction() == KeyEvent.ACTION_UP)
                                Back_btn.performClick();

                            return true;
                        }
                        // Only Back is consumed; other keys reach the focused view.
                        return false;
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Removes the listener so the window's focused view stops calling into this fragment once
        // its views are gone.
        if (focus != null)
            focus.setOnKeyListener(null);
        super.onDestroyView();
    }

    /**
     * Confirms, then sends DELETE projects/{projectId}/components/{recvObj id}. On success a
     * notice appears whose OK runs GoBack(true); on failure the server's error text is shown and
     * the screen stays open.
     */
    void deleteComponent() {
        CustomMessageTwoButtonAlertDialog.newInstance("", "Are you sure you want to delete this Component? This action CANNOT be undone.",
                "Go Back", "Delete", "#057DFF", "#FF0400", new CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener() {
                    @Override
                    public void onOkClicked(CustomMessageTwoButtonAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialog) {

                        // This callback issues the request, while onOkClicked above only closes
                        // the prompt. The prompt is dismissed right after the request object is
                        // created, before any response arrives.
                        new VollyStringAPICAll(getActivity(), true, URL.baseurl + "projects/" + projectId + "/components/" + recvObj.getId(), Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), null, Request.Method.DELETE,
                                new APIResponseListner() {
                                    @Override
                                    public void onRequestSuccess(String data, APIActions.ApiActions tag) {
                                        CustomMessageAlertDialog.newInstance("", "Component deleted successfully.",
                                                new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                                    @Override
                                                    public void onOkClicked(CustomMessageAlertDialog dialog) {
                                                        dialog.dismiss();
                                                        GoBack(true);
                                                    }
                                                }).show(getFragmentManager(), "dialog");
                                    }

                                    @Override
                                    public void onRequestError(String errorResponse, APIActions.ApiActions tag) {
                                        Log.d("MYTAG", "Failure");
                                        AlertUtils.ShowAlert(getFragmentManager(), "", errorResponse);
                                    }
                                });
                        dialog.dismiss();
                    }
                })
                .show(getFragmentManager(), "dialog");
    }

    private void ClickListener() {
        Back_btn.setOnClickListener(new View.OnClickListener() {
            @TargetApi(19)
            @Override
            public void onClick(View view) {
                // setSec captures the fields in the same shape as setFirst, so equal strings mean
                // nothing changed since Init. Example: editing the name from Pump to Pump A makes
                // the strings differ and opens the save prompt; with no edits, GoBack(false)
                // leaves without a refresh. Objects.equals needs API 19, hence the TargetApi
                // annotation.
                setSec();

                CreateNewAssetForCollectionFragment.backString = "null";

                if (!Objects.equals(json1.toString(), json2.toString()))
                    callChoices(true);
                else
                    GoBack(false);
            }
        });

        Save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 10 updates a sub-component by PUT; type 1 or parentId 0 goes to
                // SaveDataToServer; anything else POSTs a new sub-component. Example: type 2 with
                // parentId 7 reaches SaveDataToServerSub and POSTs with parent id 7.
                if (type == 10) {
                    SaveDataToServerSub();
                } else {
                    if (type == 1 || parentId == 0) {
                        SaveDataToServer();
                    } else {
                        SaveDataToServerSub();
                    }
                }
            }
        });

        Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type 1 with parentId 0 deletes by recvObj's id; every other combination,
                // create forms included, deletes by subRecvObj's id.
                if (type == 1 && parentId == 0) {
                    deleteComponent();
                } else {
                    deleteSubComponent();
                }
            }
        });
    }

    /**
     * reappear tells the callback whether the data changed: true after a successful save or
     * delete, false when leaving without saving.
     */
    private void GoBack(boolean reappear) {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        // Checks the three back flags in order and resets only the first one set, together with
        // its stored values; when none is set, the sub-component edit values are reset instead.
        // Exactly one group is cleared per call.
        if (HomeActivity.edit_compoment_back_button) {
            HomeActivity.edit_compoment_back_button = false;
            HomeActivity.edit_budget_commponent_position = -1;
        } else {
            if (HomeActivity.edit_subcompoment_back_button) {
                HomeActivity.edit_subcompoment_back_button = false;
                HomeActivity.edit_budget_commponent_subcomponent_type = -1;
                HomeActivity.getEdit_budget_commponent_subcomponent_name = "";
                HomeActivity.edit_budget_commponent_subcomponent_projectId = -1;
                HomeActivity.edit_budget_commponent_subcomponent_parentId = -1;
            } else {
                if (HomeActivity.budget_commponent_add_new_component_back_button) {
                    HomeActivity.budget_commponent_add_new_component_fragment = -1;
                    HomeActivity.budget_commponent_add_new_component_objSent = null;
                    HomeActivity.budget_commponent_add_new_component_projectId = -1;
                    HomeActivity.budget_commponent_add_new_component_back_button = false;
                } else {
                    HomeActivity.edit_budget_commponent_subcomponent_edit = -1;
                    HomeActivity.edit_budget_commponent_subcomponent_isBudgetFlag = false;
                    HomeActivity.edit_budget_commponent_subcomponent_edit_projectId = -1;
                    HomeActivity.edit_budget_commponent_subcomponent_edit_parentId = -1;
                    HomeActivity.edit_budget_commponent_subcomponent_edit_objSent = null;
                }
            }
        }

        // commitAllowingStateLoss lets the removal go through even when this runs from a network
        // or dialog callback after the activity has saved its state.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
        // The callback runs after the removal has been committed, so the caller reappears with
        // this screen already on its way out.
        if (fragmentCallBack != null) {
            fragmentCallBack.FragmentReAppear(reappear);
        }
    }

    /**
     * Same flow as deleteComponent but addressed by subRecvObj's id on the same components
     * collection, so a sub-component is deleted by its id alone.
     */
    private void deleteSubComponent() {

        CustomMessageTwoButtonAlertDialog.newInstance("", "Are you sure you want to delete this Component? This action CANNOT be undone.",
                "Go Back", "Delete", "#057DFF", "#FF0400", new CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener() {
                    @Override
                    public void onOkClicked(CustomMessageTwoButtonAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialog) {

                        new VollyStringAPICAll(getActivity(), true, URL.baseurl + "projects/" + projectId + "/components/" + subRecvObj.getId(), Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), null, Request.Method.DELETE,
                                new APIResponseListner() {
                                    @Override
                                    public void onRequestSuccess(String data, APIActions.ApiActions tag) {
                                        CustomMessageAlertDialog.newInstance("", "Component deleted successfully.",
                                                new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                                    @Override
                                                    public void onOkClicked(CustomMessageAlertDialog dialog) {
                                                        dialog.dismiss();
                                                        GoBack(true);
                                                    }
                                                }).show(getFragmentManager(), "dialog");
                                    }

                                    @Override
                                    public void onRequestError(String errorResponse, APIActions.ApiActions tag) {
                                        Log.d("MYTAG", "Failure");
                                        AlertUtils.ShowAlert(getFragmentManager(), "", errorResponse);
                                    }
                                });
                        dialog.dismiss();
                    }
                })
                .show(getFragmentManager(), "dialog");

    }

    /**
     * With backButton true, shows the three-choice save prompt, whose result arrives at this
     * fragment's three dialog callbacks at the end of the class; with false, it skips the prompt
     * and saves directly.
     */
    public void callChoices(boolean backButton) {

        if (backButton) {
            CustomMessageThreeButtonAlertDialogue.newInstance("",
                    "Would you like to save changes?", "Don't Save", "Cancel", "Save",
                    "#057DFF", "#057DFF", "#057DFF", this).show(getFragmentManager(), "dialog");
        } else
            Save_btn.performClick();
    }

    /**
     * IsValidData copies the typed name into recvObj before the body is built, so name reflects
     * the field while cost and description are recvObj's stored values.
     */
    private void SaveDataToServer() {
        if (IsValidData()) {
            JSONObject object = new JSONObject();

            try {
                object.put("cost", recvObj.getCost());
                object.put("description", recvObj.getDescription());
                object.put("name", recvObj.getName());

                // Type 1 updates the existing component at its id; any other type creates one by
                // POST to the collection.
                if (type == 1) {
                    new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + projectId + "/components/" + recvObj.getId(), object, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), Request.Method.PUT,
                            updateListener);
                } else {
                    new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + projectId + "/components", object, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), Request.Method.POST,
                            updateListener);
                }


            } catch (JSONException e) {
                // A JSON build failure is only logged: no request is sent and no alert is shown.
                e.printStackTrace();
            }
        }
    }

    /**
     * Sub-component save, with the parent nested as an object holding only its id.
     */
    private void SaveDataToServerSub() {
        if (IsValidData()) {
            JSONObject object = new JSONObject();

            try {
                object.put("name", subRecvObj.getName());
                object.put("parent", new JSONObject().put("id", parentId));
                if (isBudgetFlag) {
                    // The displayed currency text is reduced to a plain number before sending, for
                    // example "$1,234.50" becomes "1234.50"; it is put in the body as a string.
                    String tmpNew = EtCost.getText().toString().replace("$", "").replace(",", "");
                    object.put("cost", tmpNew);
                    object.put("description", EtDescription.getText().toString());
                } else {
                    object.put("cost", subRecvObj.getCost());
                    object.put("description", subRecvObj.getDescription());
                }

                // Type 10 updates the existing sub-component at its id; any other type creates a
                // new child under parentId.
                if (type == 10) {
                    new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + projectId + "/components/" + subRecvObj.getId(), object, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), Request.Method.PUT,
                            updateListener);
                } else {
                    new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + projectId + "/components", object, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), Request.Method.POST,
                            updateListener);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Name is required in every mode and cost only in budget mode; the check stops at the first
     * missing field with a single alert. Description is never required.
     */
    private boolean IsValidData() {
        if (EtName.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Name missing.");
            return false;
        }

        if (isBudgetFlag) {
            // Init fills this field with at least "$0.00" in budget edits, so the check only fails
            // once the user has cleared it.
            if (EtCost.length() == 0) {
                AlertUtils.ShowAlert(getFragmentManager(), "Error", "Cost missing.");
                return false;
            }
        }

        // Mirrors the condition that routes Save to SaveDataToServer, so the name is written to
        // the model that method reads.
        if (type == 1 || parentId == 0) {
            recvObj.setName(EtName.getText().toString());
        } else {
            subRecvObj.setName(EtName.getText().toString());
        }
        return true;
    }

    /**
     * Shared by both save methods. On success the keyboard is hidden and a notice appears whose OK
     * leaves with GoBack(true); on error the server's text is shown and the screen stays open for
     * another try.
     */
    private APIResponseListner updateListener = new APIResponseListner() {
        @Override
        public void onRequestSuccess(String data, APIActions.ApiActions tag) {
            UIModification.HideKeyboard(getActivity());
            CustomMessageAlertDialog.newInstance("", "Information saved successfully.",
                    new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                        @Override
                        public void onOkClicked(CustomMessageAlertDialog dialog) {
                            dialog.dismiss();
                            GoBack(true);
                        }
                    }).show(getFragmentManager(), "dialog");
            Log.d("onRequestSuccess: ", data);
        }

        @Override
        public void onRequestError(String errorResponse, APIActions.ApiActions tag) {
            UIModification.HideKeyboard(getActivity());
            Log.d("onRequestError: ", errorResponse);
            AlertUtils.ShowAlert(getFragmentManager(), "", errorResponse);
        }
    };

    /**
     * Removes the fragment and asks for a refresh on both outcomes, without GoBack's reset of
     * HomeActivity state; fragmentCallBack must be set first because it is called without a null
     * check.
     */
    private APIResponseListner deleteListener = new APIResponseListner() {
        @Override
        public void onRequestSuccess(String data, APIActions.ApiActions tag) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
            transaction.remove(EditComponentFragment.this);
            transaction.commitAllowingStateLoss();
            fragmentCallBack.FragmentReAppear(true);

        }

        @Override
        public void onRequestError(String errorResponse, APIActions.ApiActions tag) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
            transaction.remove(EditComponentFragment.this);
            transaction.commitAllowingStateLoss();
            fragmentCallBack.FragmentReAppear(true);
        }
    };

    /**
     * Binds the views and applies budget-mode visibility; Init runs later and can change Delete's
     * visibility again.
     */
    private void FindIds(View view) {
        Save_btn = view.findViewById(R.id.right_btn);
        Back_btn = view.findViewById(R.id.back_btn);
        Delete = view.findViewById(R.id.btn_delete);

        EtName = view.findViewById(R.id.name);
        EtCost = view.findViewById(R.id.cost);
        // Each time the cost field gains focus, EditTextutils.DollarCurrencyTextValidation is
        // applied to it.
        EtCost.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    EditTextutils.DollarCurrencyTextValidation(EtCost);
            }
        });
        desParent = view.findViewById(R.id.description_parent);
        CostParent = view.findViewById(R.id.cost_parent);

        EtDescription = view.findViewById(R.id.description);


        if (isBudgetFlag) {
            desParent.setVisibility(View.VISIBLE);
            CostParent.setVisibility(View.VISIBLE);
            Delete.setVisibility(View.GONE);
        }

        setNulltokeyListener(EtCost, EtDescription, EtName);
    }

    /**
     * Gives each field a Back key handler that hides the keyboard and, unless the save prompt is
     * pending, routes through Back_btn. Returning true consumes Back so the activity does not
     * handle it as well; other keys pass through.
     */
    void setNulltokeyListener(EditText... editTexts) {
        for (EditText ed : editTexts) {
            ed.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // There is no action check here, so both the down and the up event of a single
                    // press reach this branch.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                        UIModification.HideKeyboard(getActivity());

                        // backString holds the text "null", not a null reference. Back_btn sets it
                        // to "null" before showing the save dialog, so the Back key on a field
                        // cannot click Back again until onCancelClicked, onSaveClicked or GoBack
                        // sets it back to "backPressed".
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

    private void Init() {

        // Example: a cost of 1234.5 shows as "$1,234.50" and 0.4 as "$0.40"; zero or negative
        // costs show "$0.00".
        DecimalFormat format = new DecimalFormat("$###,##0.00");
        if (type == 1 && parentId == 0) {
            Delete.setVisibility(View.VISIBLE);
            EtName.setText(recvObj.getName());
        } else {
            if (type == 10) {
                EtName.setText(subRecvObj.getName());
                // Cost and description are filled only in budget mode, where FindIds made those
                // fields visible.
                if (isBudgetFlag) {
                    if (subRecvObj.cost > 0.0) EtCost.setText(format.format(subRecvObj.cost));
                    else EtCost.setText("$0.00");
                    EtDescription.setText(subRecvObj.getDescription());
                }
            } else {
                // Create form: the name starts empty and there is nothing to delete yet.
                Delete.setVisibility(View.GONE);
                EtName.setText("");
            }
        }
    }

    /**
     * Registers the callback that GoBack and deleteListener notify after the fragment is removed.
     */
    public void SetReAppear(final CreateUserFragment.FragmentCallBack fragmentCallBack) {
        this.fragmentCallBack = fragmentCallBack;
    }

    /**
     * Writes the recvObj keys first, then the subRecvObj block overwrites name, cost and
     * description, so when both models are non-null the sub-component values win. setSec repeats
     * the same steps so the two snapshots can be compared.
     */
    void setFirst() {
        try {
            json1 = new JSONObject();
            if (recvObj != null) {
                json1.put("cost", EtCost.getText().toString());
                json1.put("description", EtDescription.getText().toString());
                json1.put("name", EtName.getText().toString());
            }
            if (subRecvObj != null) {
                json1.put("name", EtName.getText().toString());
                json1.put("parent", new JSONObject().put("id", parentId));
                if (isBudgetFlag) {
                    String tmpNew = EtCost.getText().toString().replace("$", "").replace(",", "");
                    Log.d("tmpNew: ", tmpNew + "");
                    json1.put("cost", tmpNew);
                    json1.put("description", EtDescription.getText().toString());
                } else {
                    json1.put("cost", subRecvObj.getCost());
                    json1.put("description", subRecvObj.getCost());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must stay in step with setFirst key for key, or Back would report changes that were never
     * made.
     */
    void setSec() {
        try {
            json2 = new JSONObject();
            if (recvObj != null) {
                json2.put("cost", EtCost.getText().toString());
                json2.put("description", EtDescription.getText().toString());
                json2.put("name", EtName.getText().toString());
            }
            if (subRecvObj != null) {
                json2.put("name", EtName.getText().toString());
                json2.put("parent", new JSONObject().put("id", parentId));
                if (isBudgetFlag) {
                    String tmpNew = EtCost.getText().toString().replace("$", "").replace(",", "");
                    Log.d("tmpNew: ", tmpNew + "");
                    json2.put("cost", tmpNew);
                    json2.put("description", EtDescription.getText().toString());
                } else {
                    json2.put("cost", subRecvObj.getCost());
                    json2.put("description", subRecvObj.getCost());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Discard: leaves without saving and without asking the caller to refresh.
     */
    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        GoBack(false);
        UIModification.HideKeyboard(getActivity());
    }

    /**
     * Stays on the screen; resetting backString lets the fields' Back key handling click Back
     * again.
     */
    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        UIModification.HideKeyboard(getActivity());
        CreateNewAssetForCollectionFragment.backString = "backPressed";

    }

    /**
     * Saving from the prompt reuses the Save button's dispatch; the screen closes only after the
     * OK on the success notice.
     */
    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        Save_btn.performClick();
        UIModification.HideKeyboard(getActivity());
    }
}
