/*
 * Shows a form for creating or editing one part of a project, fills its pickers from the server
 * and sends the part back as JSON. onViewCreated binds views and listeners, copies the edited part
 * into fields and selections, records a baseline snapshot with setFirst, then getDetailForTaskApi
 * starts four lookups whose callbacks fill the spinners and refresh the baseline. Spinner
 * listeners, text watchers and the edit-mode copy all write to shared selection fields
 * (UOMSelected, selectedComponent, subSelectedComponent, vendorSelected, partStatusModel,
 * quantity). SaveDataToServer and the snapshot methods read those fields. On leaving, setSec takes
 * a second snapshot, and any difference from the baseline opens a save prompt before GoBack
 * removes the fragment.
 */
package com.tormetro.fragments.project.create_new_assert_fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custom_ui.customspinnerItemSelectionHandleer;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.custome_dialog.CustomMessageTwoButtonAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.models.ComponentModel;
import com.tormetro.models.PartModel;
import com.tormetro.models.SubComponentModel;
import com.tormetro.models.UOM;
import com.tormetro.models.VendorModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.VollyStringAPICAll;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.DateTimeUtils;
import com.tormetro.utils.EditTextutils;
import com.tormetro.utils.QuantityUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructors take projectId and, when editing, partId and the part model. partId greater
 * than zero puts every method into edit mode. The class is its own listener for the simple alert
 * and the three-button save prompt.
 */
@SuppressLint("ValidFragment")
public class AddNewPartsFragment extends Fragment implements CustomMessageAlertDialog.OnDialogFragmentClickListener, CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener {
    /**
     * The custom spinners expose a spinner, SetAdapter, SetValue and GetSelectedValue. The
     * validation checks read the shown value from GetSelectedValue, not the selection fields.
     */
    customspinnerItemSelectionHandleer SpUOM,SpVendor, SpComponent, SpSubComponent;
    ImageView Back_btn, Save_btn;
    EditText EtOEMPartNumber, EtShortDescription, EtQty, EtLongDescription, EtVendorPartNumber, EtPricePerUnit, EtTotalCost, EtStatus;
    RelativeLayout Picker,UserTypeContainer;
    Button Picker_Save_Btn,btnDelete;
    private PickerUI mPickerUI;
    int projectId;
    /**
     * Zero means a new part: the save is sent to the collection URL with no id. Any positive value
     * selects edit mode throughout.
     */
    private int partId=0;
    List<VendorModel> VendorList = new ArrayList<>();
    List<ComponentModel> ComponentList = new ArrayList<>();
    /**
     * Last quantity parsed from EtQty. It is only overwritten when the field holds digits, so
     * clearing the field keeps the old value for the total, the snapshots and the saved JSON.
     */
    int quantity = 0;
    List<UOM> uomList = new ArrayList<>();
    List<UOM> partStatusesList = new ArrayList<>();
    /**
     * Status sent with the part. It is taken from the edited part, then replaced by the status
     * with id 3 once the status list loads, if that list contains one.
     */
    UOM partStatusModel;
    private List<String> options = new ArrayList<>();

    UOM UOMSelected = null;
    ComponentModel selectedComponent = null;
    /**
     * Starts as an empty model rather than null, so the name comparison in the component listener
     * can run before any sub-component is chosen.
     */
    SubComponentModel subSelectedComponent = new SubComponentModel();
    VendorModel vendorSelected = null;
    private CreateUserFragment.FragmentCallBack fragmentCallBack;
    private CreateUserFragment.FragmentCallBackWithName fragmentCall;
    /**
     * Snapshots compared on back: json1 is the baseline written by setFirst, and json2 holds the
     * form state when setSec is called from the back button.
     */
    JSONObject json1,json2;
    /**
     * Source values for edit mode. onViewCreated and the snapshots dereference it whenever partId
     * is positive, so edit mode needs the three-argument constructor.
     */
    private PartModel updateModel;
    /**
     * View that held window focus when the view was created. A back-key listener is attached to it
     * and removed in onDestroyView.
     */
    View focusedView;
    public AddNewPartsFragment(int projectId) {
        this.projectId = projectId;
    }

    public AddNewPartsFragment(int projectId, int partId) {
        this.projectId = projectId;
        this.partId = partId;
    }

    /**
     * Edit-mode constructor. updateModel.component and its parent must be non-null, because
     * onViewCreated copies their fields without checks.
     */
    public AddNewPartsFragment(int projectId, int partId, PartModel updateModel) {
        this.projectId = projectId;
        this.partId = partId;
        this.updateModel = updateModel;
    }

    /**
     * Recomputes EtTotalCost from quantity times unit price after stripping "$" and "," from both
     * fields. For example, quantity "3" and price "$1,250.50" give 3 × 1250.50 = 3751.5, shown as
     * "$3,751.50".
     */
    private void calculateTotal() {
        // The extra emptiness checks overlap. The one that matters is the stripped length, so a
        // field holding only "$" leaves quantity unchanged.
        if (EtQty.getText().toString().length() > 0 && !EtQty.getText().toString().isEmpty() && EtQty.getText().toString().replace("$", "").replace(",", "").length() > 0) {
            quantity = Integer.parseInt(EtQty.getText().toString().replace("$", "").replace(",", "").trim());
        }

        // An empty price field counts as 0 rather than keeping an earlier value, unlike quantity.
        double price = 0;
        if (EtPricePerUnit.getText().toString().length() > 0 && !EtPricePerUnit.getText().toString().isEmpty() && !EtPricePerUnit.getText().toString().equals("") && EtPricePerUnit.getText().toString().replace("$", "").replace(",", "").length() > 0) {
            price = Double.parseDouble(EtPricePerUnit.getText().toString().replace("$", "").replace(",", ""));
        }

        DecimalFormat formatter3 = new DecimalFormat("###,##0.00");

        double totalCost = quantity * price;
        // A zero total uses a pattern with two minimum integer digits, so 0 is shown as "$00.00".
        // Other totals use the pattern from the else branch, for example 0.5 as "$0.50".
        if (totalCost == 0) {
            DecimalFormat formatter1 = new DecimalFormat("###,#00.00");
            EtTotalCost.setText("$" + formatter1.format(totalCost));
        } else {
            DecimalFormat formatter = new DecimalFormat("###,##0.00");
            EtTotalCost.setText("$" + formatter.format(totalCost));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.add_new_parts_fragment, container, false);
        // Clearing the listeners and the clickable flag on the root view leaves touch handling to
        // the child views.
        fragment.setOnClickListener(null);
        fragment.setOnTouchListener(null);
        fragment.setClickable(false);
        return fragment;
    }

    /**
     * Starts four independent GET requests (method code 0) with the stored authorization key. Each
     * callback fills one list and, where a selection was preset in edit mode, moves its spinner to
     * the item with the same name. Callbacks can arrive in any order. Errors are shown in an alert
     * and leave the list as it was.
     */
    private void getDetailForTaskApi() {
        new VollyAPICall(getActivity(), true, URL.baseurl + "vendors", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions actions) {
                Log.d("user: ", response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("success")) {

                        // The list is cleared before the response is added, so a repeated call
                        // never duplicates entries. Spinner positions index straight into this
                        // list.
                        VendorList.clear();
                        JSONArray array = object.getJSONArray("success");
                        Gson gson = new Gson();


                        List<VendorModel> tempList = new ArrayList<>();
                        tempList = Arrays.asList(gson.fromJson(array.toString(), VendorModel[].class));
                        VendorList.addAll(tempList);

                        // Index of the last vendor whose name equals the preset one. It stays 0
                        // when nothing matches or nothing is preset.
                        int position = 0;
                        List<String> subList = new ArrayList<>();
                        for (int x = 0; x < VendorList.size(); x++) {
                            subList.add(VendorList.get(x).name);
                            if ((vendorSelected != null) && VendorList.get(x).name.equals(vendorSelected.name)) {
                                position = x;
                            }
                        }
                        SpVendor.SetAdapter(subList);
                        if (vendorSelected != null) {
                            // Setting the selection fires the vendor listener, which takes
                            // VendorList.get(position) as the selected vendor.
                            SpVendor.spinner.setSelection(position);
                        }
                        Log.d("vendList: ", VendorList.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String response, APIActions.ApiActions actions) {
                AlertUtils.ShowAlert(getFragmentManager(), "", response);
            }
        });
        // Components come with nested "subComponents" arrays. The component listener needs them to
        // build the sub-component spinner.
        new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + projectId + "/components", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions actions) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("success")) {
                        ComponentList.clear();
                        JSONArray array = object.getJSONArray("success");
                        Gson gson = new Gson();
                        List<ComponentModel> tempList = new ArrayList<>();
                        // Arrays.asList returns a fixed-size list. Only the elements are changed
                        // below, by attaching sub-components, which that list allows.
                        tempList = Arrays.asList(gson.fromJson(array.toString(), ComponentModel[].class));

                        // Each raw JSON element x holds the sub-components of model x. Both
                        // sequences come from the same array, so the indexes line up.
                        for (int x = 0; x < array.length(); x++) {
                            JSONArray subSectionArray = array.getJSONObject(x).getJSONArray("subComponents");
                            tempList.get(x).setSubComponents(Arrays.asList(gson.fromJson(subSectionArray.toString(), SubComponentModel[].class)));
                        }
                        ComponentList.addAll(tempList);

                        List<String> subList = new ArrayList<>();
                        int position = 0;
                        for (int x = 0; x < ComponentList.size(); x++) {
                            subList.add(ComponentList.get(x).getName());
                            if (selectedComponent != null) {
                                if (ComponentList.get(x).getName().equals(selectedComponent.getName())) {
                                    position = x;
                                }
                            }
                        }
                        SpComponent.SetAdapter(subList);
                        if (selectedComponent != null) {
                            SpComponent.spinner.setSelection(position);
                        }

                        // Refreshes the baseline after the component list loads, so the selections
                        // restored from it count as unchanged.
                        setFirst();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String response, APIActions.ApiActions actions) {
                AlertUtils.ShowAlert(getFragmentManager(), "", response);
            }
        });
        new VollyAPICall(getActivity(), true, URL.baseurl + "unitsOfMeasure", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions actions) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("success")) {
                        uomList.clear();
                        JSONArray array = object.getJSONArray("success");
                        Gson gson = new Gson();

                        List<UOM> tempList = new ArrayList<>();
                        tempList = Arrays.asList(gson.fromJson(array.toString(), UOM[].class));
                        uomList.addAll(tempList);

                        List<String> subList = new ArrayList<>();
                        int position = 0;
                        for (int x = 0; x < uomList.size(); x++) {
                            subList.add(uomList.get(x).name);
                            if ((UOMSelected != null) && uomList.get(x).name.equals(UOMSelected.name)) {
                                position = x;
                            }
                        }
                        // Unlike the other lists, the unit spinner is always put on an explicit
                        // item: the preset match, or the first entry.
                        SpUOM.SetAdapter(subList);
                        if (UOMSelected != null) {
                            SpUOM.spinner.setSelection(position);
                        } else {
                            SpUOM.spinner.setSelection(0);
                        }

                        Log.d("MyTAG", "" + uomList.size());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String response, APIActions.ApiActions actions) {
                AlertUtils.ShowAlert(getFragmentManager(), "", response);
            }
        });

        // Part statuses have no spinner. The list only supplies the status with id 3, which
        // becomes partStatusModel, and setFirst then records it in the baseline.
        new VollyAPICall(getActivity(), true, URL.baseurl + "partStatuses", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions actions) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("success")) {
                        partStatusesList.clear();
                        JSONArray array = object.getJSONArray("success");
                        Gson gson = new Gson();

                        List<UOM> tempList = new ArrayList<>();
                        tempList = Arrays.asList(gson.fromJson(array.toString(), UOM[].class));
                        partStatusesList.addAll(tempList);
                        for (UOM model : partStatusesList) {
                            if (model.id==3) {
                                partStatusModel = model;
                                break;
                            }
                        }
                        Log.d("MyTAG", "" + partStatusesList.size());
                        setFirst();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String response, APIActions.ApiActions actions) {
                AlertUtils.ShowAlert(getFragmentManager(), "", response);
            }
        });
    }
    /**
     * Asks for confirmation, then deletes the part at projects/{projectId}/parts/{partId} with
     * method code 3. onOkClicked here only dismisses. onCancelClicked performs the delete, and its
     * success alert returns to the previous screen with a refresh request.
     */
    private void delete() {
        CustomMessageTwoButtonAlertDialog.newInstance("", "Are you sure you want to delete this part? This action CANNOT be undone.", "Go Back","Delete", "#057DFF", "#FF0400", new CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener() {
            @Override
            public void onOkClicked(CustomMessageTwoButtonAlertDialog dialog) {
                dialog.dismiss();

            }

            // The delete is sent from onCancelClicked of the two-button dialog, and the dialog
            // closes as soon as the request is issued, without waiting for the reply.
            @Override
            public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialog) {
                new VollyStringAPICAll(getActivity(), true, URL.baseurl+"projects/" + projectId +"/parts/"+ partId, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), null, 3, new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String response, APIActions.ApiActions actions) {
                        CustomMessageAlertDialog.newInstance("", "Part delete successfully.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                            @Override
                            public void onOkClicked(CustomMessageAlertDialog dialog) {
                                dialog.dismiss();
                                GoBack(true);
                            }
                        }).show(getFragmentManager(), "dialog");

                    }

                    @Override
                    public void onRequestError(String response, APIActions.ApiActions actions) {
                        Log.d("MYTAG", "Failure");
                        AlertUtils.ShowAlert(getFragmentManager(), "", response);
                    }
                });
                dialog.dismiss();

            }
        }).show(getFragmentManager(), "dialog");

    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FindIds(view);
        ClickListener();
        // Edit mode copies the stored part into the fields and presets the selection fields that
        // the lookup callbacks use to pick spinner items. EtQty and EtPricePerUnit are set after
        // ClickListener, so their watchers run and compute the total.
        if(partId>0)
        {
            HashMap<String, Object> map = new HashMap<>();
            HashMap<String, Object> map1 = new HashMap<>();
            EtVendorPartNumber.setText("" + updateModel.partNumber);
            partStatusModel = updateModel.partStatus;
            EtShortDescription.setText(updateModel.shortDescription);

            EtQty.setText("" + updateModel.quantity);
            UOMSelected = updateModel.unitOfMeasure;
            if (UOMSelected != null) {
                SpUOM.SetValue(UOMSelected.name);
            }
            EtLongDescription.setText(updateModel.longDescription);
            EtPricePerUnit.setText("" + updateModel.unitPrice);
            EtOEMPartNumber.setText("" + updateModel.oemPartNumber);

            // The part stores the sub-component, and the component is its parent. Both are rebuilt
            // as fresh models so the component spinner can match by parent name and the
            // sub-component spinner by child name.
            selectedComponent = new ComponentModel();
            selectedComponent.setId(updateModel.component.parent.getId());
            selectedComponent.setCost(updateModel.component.parent.getCost());
            selectedComponent.setName(updateModel.component.parent.getName());
            selectedComponent.setDescription(updateModel.component.parent.getDescription());

            subSelectedComponent.setId(updateModel.component.getId());
            subSelectedComponent.setCost(updateModel.component.getCost());
            subSelectedComponent.setName(updateModel.component.getName());
            subSelectedComponent.setDescription(updateModel.component.getDescription());
            vendorSelected = updateModel.vendor;
            if (vendorSelected != null) {
                SpVendor.SetValue(vendorSelected.name);
            }
            SpComponent.SetValue(selectedComponent.getName());
            SpSubComponent.SetValue(subSelectedComponent.getName());
            btnDelete.setVisibility(View.VISIBLE);
            // Baseline for edit mode, taken once the fields are filled. The call after this block
            // takes it again, and the lookup callbacks refresh it as lists arrive.
            setFirst();
        }
        setFirst();
        // Lookups start after the baseline and the presets exist, because their callbacks read
        // both.
        getDetailForTaskApi();

        // Catches the hardware back key on whichever view has focus. It returns true for both key
        // actions but clicks Back_btn only on ACTION_UP and only while backString is not "null",
        // so an open save prompt is not stacked again.
        focusedView = ((Activity) view.getContext()).getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP && !CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                        CreateNewAssetForCollectionFragment.backString = "backPressed";
                        Back_btn.performClick();
                    }

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The focused view belongs to the activity window and can outlive this fragment, so its key
     * listener is removed here.
     */
    @Override
    public void onDestroyView() {
        if (focusedView != null)
            focusedView.setOnKeyListener(null);
        super.onDestroyView();
    }

    /**
     * Wires the four spinners, the buttons, the picker and the two text watchers. It must run
     * after FindIds, because every view field used here is set there.
     */
    private void ClickListener() {
        SpUOM.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first selection event usually comes from SetAdapter or setSelection in a
                // callback. In edit mode with a preset unit it records that item and refreshes the
                // baseline; otherwise it only clears the flag. Later events are user choices.
                if (IsFirstTimeSpUOM) {
                    if ((partId > 0) && UOMSelected != null) {
                        SpUOM.SetValue();
                        UOMSelected = uomList.get(i);
                        setFirst();
                    }
                    IsFirstTimeSpUOM = false;
                } else {
                    SpUOM.SetValue();
                    UOMSelected = uomList.get(i);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        SpSubComponent.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first event here is only taken when partId is positive and vendorSelected is
                // non-null. The flag is also reset by the component listener whenever the
                // sub-component list is rebuilt.
                if (IsFirstTimeSpSubComponent) {
                    if ((partId > 0) && vendorSelected != null) {
                        SpSubComponent.SetValue();
                        // The position indexes the sub-components of the current
                        // selectedComponent, which matches the list last passed to SetAdapter by
                        // the component listener.
                        subSelectedComponent = (SubComponentModel) selectedComponent.getSubComponents().get(i);
                        setFirst();
                    }
                    IsFirstTimeSpSubComponent = false;
                } else {
                    SpSubComponent.SetValue();
                    subSelectedComponent = (SubComponentModel) selectedComponent.getSubComponents().get(i);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A component selection rebuilds the sub-component spinner from that component's nested
        // list and reselects the current sub-component by name. In edit mode the first selection
        // also refreshes the baseline.
        SpComponent.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (IsFirstTimeSpComponent) {
                    if (partId > 0) {
                        SpComponent.SetValue();
                        selectedComponent = ComponentList.get(i);
                        setFirst();
                        //First time value select from API on bases of select componet.
                        List<String> subSectionList = new ArrayList<>();
                        // Stays -1 when no sub-component of the new component has the current
                        // name. For example, switching to a component without "Valve" leaves the
                        // spinner on its default item.
                        int position = -1;
                        for (int y = 0; y < selectedComponent.getSubComponents().size(); y++) {
                            subSectionList.add(((SubComponentModel) selectedComponent.getSubComponents().get(y)).getName());
                            if (((SubComponentModel) selectedComponent.getSubComponents().get(y)).getName().equals(subSelectedComponent.getName())) {
                                position = y;
                            }
                        }
                        SpSubComponent.SetAdapter(subSectionList);
                        if (subSelectedComponent != null && position != -1) {
                            SpSubComponent.spinner.setSelection(position);
                        }

                        // If the sub-component spinner already shows a value, its next event is
                        // treated as a user choice and recorded. If it is empty, the next event
                        // goes through the first-time branch.
                        if (SpSubComponent.GetSelectedValue().length() > 0) {
                            IsFirstTimeSpSubComponent = false;
                        } else {
                            IsFirstTimeSpSubComponent = true;
                        }
                    }
                    IsFirstTimeSpComponent = false;
                } else {
                    SpComponent.SetValue();
                    selectedComponent = ComponentList.get(i);
                    List<String> subSectionList = new ArrayList<>();
                    int position = -1;
                    for (int y = 0; y < selectedComponent.getSubComponents().size(); y++) {
                        subSectionList.add(((SubComponentModel) selectedComponent.getSubComponents().get(y)).getName());
                        if (((SubComponentModel) selectedComponent.getSubComponents().get(y)).getName().equals(subSelectedComponent.getName())) {
                            position = y;
                        }
                    }
                    SpSubComponent.SetAdapter(subSectionList);
                    if (subSelectedComponent != null && position != -1) {
                        SpSubComponent.spinner.setSelection(position);
                    }

                    if (SpSubComponent.GetSelectedValue().length() > 0) {
                        IsFirstTimeSpSubComponent = false;
                    } else {
                        IsFirstTimeSpSubComponent = true;
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same first-event rule as the unit spinner: in edit mode with a preset vendor, the
        // programmatic selection is recorded and the baseline refreshed.
        SpVendor.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (IsFirstTimeSpVendor) {
                    if ((partId > 0) && vendorSelected != null) {
                        SpVendor.SetValue();
                        vendorSelected = VendorList.get(i);
                        setFirst();
                    }
                    IsFirstTimeSpVendor = false;
                } else {
                    SpVendor.SetValue();
                    vendorSelected = VendorList.get(i);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Validation runs here and again inside SaveDataToServer, so an invalid form shows one
        // alert and sends nothing.
        Save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIModification.HideKeyboard((Activity) view.getContext());
                if (IsValidData()) {
                    SaveDataToServer();
                }

            }
        });
        Back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onClick(View view) {
                UIModification.HideKeyboard((Activity) view.getContext());
                setSec();
                // Setting backString to "null" stops the hardware back handlers from clicking
                // Back_btn again while the save prompt is open. onCancelClicked, onSaveClicked and
                // GoBack set it back to "backPressed".
                CreateNewAssetForCollectionFragment.backString = "null";
                // Both branches do the same thing: compare the baseline with the snapshot just
                // taken, then either open the save prompt or leave with no refresh. Comparing
                // toString output means any key difference or value difference counts as a change.
                if(partId>0)
                {
                    if (!Objects.equals(json1.toString(), json2.toString())) {
                        callChoices(true);

                    } else {
                        GoBack(false);
                    }
                }else
                {
                    if (!Objects.equals(json1.toString(), json2.toString())) {
                        callChoices(true);

                    } else {
                        GoBack(false);
                    }
                }


            }
        });
        // Only hides the picker overlay. Nothing is read from mPickerUI here.
        Picker_Save_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Picker.setVisibility(View.GONE);

            }
        });

        EtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field does not recompute, so the total keeps its last value until
                // new text is typed.
                if (editable.length() > 0) {
                    calculateTotal();
                }
            }
        });

        EtPricePerUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    calculateTotal();
                }
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();

            }
        });
    }


    /*Defined function for save data into server using webservices
     */
    private void SaveDataToServer() {

        // Builds the part JSON from the fields and selections, then sends it with method code 2 to
        // projects/{projectId}/parts/{partId} when editing, or with code 1 to
        // projects/{projectId}/parts when creating. On success GoBack(true) asks the caller to
        // refresh. On failure the server text is shown and the form stays open.
        if (IsValidData()) {
            try {
                JSONObject object = new JSONObject();
                String dateTime = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
                int val = 1;
                // Only edit mode sends the id and the stored received value. A new part gets an
                // empty received value further down.
                if (partId > 0) {
                    object.put("id", partId);
                    object.put("received", updateModel.received);
                    val = 2;
                }


                HashMap<String, Object> map = new HashMap<>();
                HashMap<String, Object> map1 = new HashMap<>();
                // The vendor part number field is sent as partNumber, and the OEM field goes under
                // its own key.
                object.put("partNumber", EtVendorPartNumber.getText().toString());

                // Without a status, the key is left out; IsValidData does not check it.
                if (partStatusModel != null) {
                    map.put("id", partStatusModel.id);
                    map.put("name", partStatusModel.name);
                    object.put("partStatus", new JSONObject(map));
                }


                object.put("partDisplayOrder", "");
                object.put("createdDate", "");
                object.put("shortDescription", EtShortDescription.getText().toString());
                // Sends the parsed quantity field, not the raw text. With EtQty "1,200", quantity
                // is 1200.
                object.put("quantity", quantity);
                map.clear();
                if (UOMSelected != null) {
                    map.put("id", UOMSelected.id);
                    map.put("name", UOMSelected.name);
                    object.put("unitOfMeasure", new JSONObject(map));
                }
                object.put("optional", true);
                if (!object.has("received")) {
                    object.put("received", "");
                }
                object.put("longDescription", EtLongDescription.getText().toString());
                // The unit price is sent as a string with "$" and "," removed. For example,
                // "$1,250.50" is sent as "1250.50".
                object.put("unitPrice", EtPricePerUnit.getText().toString().replace("$","").replace(",","").trim());
                object.put("oemPartNumber", EtOEMPartNumber.getText().toString());

                // The component object is the sub-component with its parent component nested under
                // "parent". Both selection fields are read without null checks.
                map.clear();
                map.put("id", subSelectedComponent.getId());
                map.put("cost", subSelectedComponent.getCost());
                map.put("description", subSelectedComponent.getDescription());
                map.put("name", subSelectedComponent.getName());

                map1.put("id", selectedComponent.getId());
                map1.put("cost", selectedComponent.getCost());
                map1.put("description", selectedComponent.getDescription());
                map1.put("name", selectedComponent.getName());
                map.put("parent", new JSONObject(map1));

                object.put("component", new JSONObject(map));

                map.clear();
                // A vendor is only sent when one is selected with a positive id, and then with all
                // its stored fields.
                if (vendorSelected != null && vendorSelected.id > 0) {
                    map.put("id", vendorSelected.id);
                    map.put("accountNumber", vendorSelected.accountNumber);
                    map.put("accountPassword", vendorSelected.accountPassword);
                    map.put("address1", vendorSelected.address1);
                    map.put("address2", vendorSelected.address2);
                    map.put("city", vendorSelected.city);
                    map.put("contactNumber", vendorSelected.contactNumber);
                    map.put("country", vendorSelected.country);
                    map.put("discountRate", vendorSelected.discountRate);
                    map.put("email", vendorSelected.email);
                    map.put("name", vendorSelected.name);
                    map.put("phoneNumber", vendorSelected.phoneNumber);
                    map.put("salesTaxRate", vendorSelected.salesTaxRate);
                    map.put("state", vendorSelected.state);
                    map.put("tollFreeNumber", vendorSelected.tollFreeNumber);
                    map.put("website", vendorSelected.website);
                    map.put("zip", vendorSelected.zip);
                    object.put("vendor", new JSONObject(map));

                }

                Log.d("SaveDataToServer: ", object.toString());
                if (partId > 0) {


                    new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + projectId + "/parts/" + partId, object, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), val, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String response, APIActions.ApiActions actions) {
                            Log.d("saved: ", response);
                            GoBack(true);
                        }

                        @Override
                        public void onRequestError(String response, APIActions.ApiActions actions) {
                            Log.d("onRequestError: ", response);
                            AlertUtils.ShowAlert(getFragmentManager(), "", response);
                        }
                    });
                } else {
                    new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + projectId + "/parts", object, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), val, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String response, APIActions.ApiActions actions) {
                            Log.d("saved: ", response);
                            GoBack(true);
                        }

                        @Override
                        public void onRequestError(String response, APIActions.ApiActions actions) {
                            Log.d("onRequestError: ", response);
                            AlertUtils.ShowAlert(getFragmentManager(), "", response);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*Defined function check all data is valid or not before save data
     */
    private boolean IsValidData() {
        // Checks run in a fixed order and stop at the first empty one, showing a single alert.
        // Vendor, status and the part numbers are not checked.
        if (EtShortDescription.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Short description missing." );
            return false;
        }
        if (EtQty.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Quantity missing." );
            return false;
        }
        if (SpUOM.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "UOM missing.");
            return false;
        }
        if (EtPricePerUnit.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Price per unit missing." );
            return false;
        }
        if (EtTotalCost.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Total cost missing.");
            return false;
        }
        if (SpComponent.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Component missing." );
            return false;
        }
        if (SpSubComponent.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Sub-component missing." );
            return false;
        }
        return true;
    }

    /*Defined function is used for find ids of inflate layout
     */
    private void FindIds(View view) {
        SpUOM = (customspinnerItemSelectionHandleer) view.findViewById(R.id.SpUOM);
        SpVendor = (customspinnerItemSelectionHandleer) view.findViewById(R.id.SpVendor);
        SpComponent = (customspinnerItemSelectionHandleer) view.findViewById(R.id.SpComponent);
        SpSubComponent = (customspinnerItemSelectionHandleer) view.findViewById(R.id.SpSubComponent);
        Back_btn = (ImageView) view.findViewById(R.id.back_btn);
        Save_btn = (ImageView) view.findViewById(R.id.save_btn);
        EtOEMPartNumber = (EditText) view.findViewById(R.id.EtOEMPartNumber);
        EtVendorPartNumber = (EditText) view.findViewById(R.id.EtVendorPartNumber);
        EtShortDescription = (EditText) view.findViewById(R.id.EtShortDescription);
        EtLongDescription = (EditText) view.findViewById(R.id.EtLongDescription);
        EtQty = (EditText) view.findViewById(R.id.EtQty);
        EtPricePerUnit = (EditText) view.findViewById(R.id.EtPricePerUnit);
        EtTotalCost = (EditText) view.findViewById(R.id.EtTotalCost);
        EtStatus = (EditText) view.findViewById(R.id.EtStatus);
        Picker_Save_Btn = (Button) view.findViewById(R.id.picker_save_btn);
        mPickerUI = (PickerUI) view.findViewById(R.id.picker_ui_view);
        Picker = (RelativeLayout) view.findViewById(R.id.picker);
        btnDelete = (Button) view.findViewById(R.id.BtnDelete);
        // Both helpers attach currency-style input handling, one to the price field and one to the
        // quantity field. calculateTotal strips "$" and "," from both.
        EditTextutils.DollarCurrencyTextValidation(EtPricePerUnit);
        QuantityUtils.DollarCurrencyTextValidation(EtQty);

        setNulltokeyListener(EtLongDescription,EtOEMPartNumber,EtVendorPartNumber,EtShortDescription,EtQty,EtPricePerUnit);


    }

    /*Defined function is used for hide keyBoard when press the back .
     */
    void setNulltokeyListener(EditText... EditTexts) {
        // Each listed field handles the back key itself. The keyboard always closes, and Back_btn
        // is clicked unless backString is "null". The key is consumed on both down and up, and the
        // first click sets backString to "null", so the up event only hides the keyboard.
        for (EditText editText : EditTexts) {
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int KeyCode, KeyEvent keyEvent) {
                    if (KeyCode == KeyEvent.KEYCODE_BACK) {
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
     * One flag per spinner marks whether its next selection event is the first one. The listeners
     * in ClickListener read and clear these flags.
     */
    boolean IsFirstTimeSpUOM = true;
    boolean IsFirstTimeSpVendor = true;
    boolean IsFirstTimeSpComponent = true;
    boolean IsFirstTimeSpSubComponent = true;

    /**
     * With need true, opens the save prompt, whose callbacks are the three dialogue handlers
     * below. With need false, saves directly.
     */
    public void callChoices(boolean need) {
        if (need) {
            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?", "Don't Save", "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF", AddNewPartsFragment.this).show(getFragmentManager(), "dialog");
        } else {
            SaveDataToServer();
        }
    }

    /**
     * Only the simple alert lands here. It is closed and nothing else happens.
     */
    @Override
    public void onOkClicked(CustomMessageAlertDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Only the latest callback of each type is kept. If both types are set, GoBack calls both.
     */
    public void SetReAppear(CreateUserFragment.FragmentCallBackWithName fragmentCall) {
        this.fragmentCall = fragmentCall;
    }

    public void SetReAppear(CreateUserFragment.FragmentCallBack fragmentCallBack) {
        this.fragmentCallBack = fragmentCallBack;
    }

    /**
     * Leaves without saving and without asking the caller to refresh.
     */
    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
        dialogue.dismiss();
        GoBack(false);
    }

    /**
     * Stays on the form. Restoring backString lets the back key trigger Back_btn again.
     */
    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
        dialogue.dismiss();
        CreateNewAssetForCollectionFragment.backString ="backPressed";



    }

    /**
     * Goes through Save_btn so that the keyboard is hidden and validation runs. If validation
     * fails, the form stays open and the back key works again.
     */
    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
        dialogue.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        Save_btn.performClick();

    }
    /**
     * Writes the baseline snapshot json1 from the current fields and selections. It mirrors
     * SaveDataToServer's keys, but the vendor carries only its id, and the component is included
     * only when a parent component is selected.
     */
    void setFirst()
    {
        try {
            json1 = new JSONObject();
            String dateTime = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
            // The received value put here is replaced by the empty string further down, so both
            // snapshots always hold "" for that key and it never causes a difference.
            if (partId > 0) {
                json1.put("id", partId);
                json1.put("received", updateModel.received);
            }

            HashMap<String, Object> map = new HashMap<>();
            HashMap<String, Object> map1 = new HashMap<>();

            json1.put("partNumber", EtVendorPartNumber.getText().toString());
            if(partStatusModel != null) {
                map.put("id", partStatusModel.id);
                map.put("name", partStatusModel.name);
                json1.put("partStatus", new JSONObject(map));
            }


            json1.put("partDisplayOrder", "");
            json1.put("createdDate", "");
            json1.put("shortDescription", EtShortDescription.getText().toString());
            // Uses the quantity field, so a quantity typed and then cleared still matches a
            // baseline that had that quantity.
            json1.put("quantity", quantity);
            map.clear();
            if (UOMSelected != null) {
                map.put("id", UOMSelected.id);
                map.put("name", UOMSelected.name);
                json1.put("unitOfMeasure", new JSONObject(map));
            }
            json1.put("optional", true);
            json1.put("received", "");
            json1.put("longDescription", EtLongDescription.getText().toString());
            json1.put("unitPrice", EtPricePerUnit.getText().toString().replace("$", "").replace(",", "").trim());
            json1.put("oemPartNumber", EtOEMPartNumber.getText().toString());

            map.clear();
            if (subSelectedComponent != null) {
                map.put("id", subSelectedComponent.getId());
                map.put("cost", subSelectedComponent.getCost());
                map.put("description", subSelectedComponent.getDescription());
                map.put("name", subSelectedComponent.getName());
            }
            if (selectedComponent != null) {
                map1.put("id", selectedComponent.getId());
                map1.put("cost", selectedComponent.getCost());
                map1.put("description", selectedComponent.getDescription());
                map1.put("name", selectedComponent.getName());
                map.put("parent", new JSONObject(map1));
                json1.put("component", new JSONObject(map));
            }

            map.clear();
            if (vendorSelected != null && vendorSelected.id > 0) {
                map.put("id", vendorSelected.id);
                json1.put("vendor", new JSONObject(map));

            }


            Log.d("SaveDataToServer: ", json1.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes json2 with exactly the same keys and rules as setFirst, so the back button's string
     * comparison only differs when a field or selection changed.
     */
    void setSec()
    {
        try {
            json2 = new JSONObject();
            String dateTime = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
            if (partId > 0) {
                json2.put("id", partId);
                json2.put("received", updateModel.received);
            }

            HashMap<String, Object> map = new HashMap<>();
            HashMap<String, Object> map1 = new HashMap<>();
            json2.put("partNumber", EtVendorPartNumber.getText().toString());

            if (partStatusModel != null) {
                map.put("id", partStatusModel.id);
                map.put("name", partStatusModel.name);
                json2.put("partStatus", new JSONObject(map));
            }


            json2.put("partDisplayOrder", "");
            json2.put("createdDate", "");
            json2.put("shortDescription", EtShortDescription.getText().toString());
            json2.put("quantity", quantity);
            map.clear();
            if (UOMSelected != null) {
                map.put("id", UOMSelected.id);
                map.put("name", UOMSelected.name);
                json2.put("unitOfMeasure", new JSONObject(map));
            }
            json2.put("optional", true);
            json2.put("received", "");
            json2.put("longDescription", EtLongDescription.getText().toString());
            json2.put("unitPrice", EtPricePerUnit.getText().toString().replace("$","").replace(",","").trim());
            json2.put("oemPartNumber", EtOEMPartNumber.getText().toString());

            map.clear();
            if(subSelectedComponent != null) {
                map.put("id", subSelectedComponent.getId());
                map.put("cost", subSelectedComponent.getCost());
                map.put("description", subSelectedComponent.getDescription());
                map.put("name", subSelectedComponent.getName());
            }
            if(selectedComponent != null) {
                map1.put("id", selectedComponent.getId());
                map1.put("cost", selectedComponent.getCost());
                map1.put("description", selectedComponent.getDescription());
                map1.put("name", selectedComponent.getName());
                map.put("parent", new JSONObject(map1));
                json2.put("component", new JSONObject(map));
            }

            map.clear();
            if (vendorSelected != null && vendorSelected.id > 0) {
                map.put("id", vendorSelected.id);
                json2.put("vendor", new JSONObject(map));

            }


            Log.d("SaveDataToServer: ", json2.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /*Create Function For  back Press button
     */

    private void GoBack(boolean need) {
        // Restores the back-key handling that the back button switched off before opening the
        // prompt.
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        // Clears the HomeActivity navigation state that matches the way this screen was opened:
        // the parts-list fields when project_parts_item_click is 1, and otherwise the top-button
        // id.
        if (HomeActivity.project_parts_item_click == 1) {
            HomeActivity.project_parts_item_click = -1;
            HomeActivity.project_parts_item_click_isShown = false;
            HomeActivity.project_time_parts_click_projectId = -1;
            HomeActivity.project_part_item_click_position = -1;
            HomeActivity.project_task_item_click_PartModel = null;
        } else {
            if (HomeActivity.project_assets_project_right_top_button_id != -1) {
                HomeActivity.project_assets_project_right_top_button_id = -1;
            }
        }
        // Removal uses commitAllowingStateLoss, so it also goes through when the state has already
        // been saved.
        FragmentTransaction manager = getActivity().getSupportFragmentManager().beginTransaction();
        manager.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
        manager.remove(this);
        manager.commitAllowingStateLoss();
        // Callers get need true after a successful save or delete, and false after leaving without
        // changes or discarding them.
        if (fragmentCallBack != null) {
            fragmentCallBack.FragmentReAppear(need);
        }
        if (fragmentCall != null) {
            fragmentCall.FragmentReAppear(need, "part");
        }

        if (getActivity() != null) {
            UIModification.HideKeyboard(getActivity());
        }
    }
}
