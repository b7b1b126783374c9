/*
 * Shows a form for creating or editing one project invoice, keeps its money totals in sync, and
 * sends the result to the server. When the fragment opens, getDetailForTaskApi loads the vendor
 * list, and in edit mode (inId > 0) the stored invoice, to fill the spinner and fields. setFirst
 * then records the loaded form as a JSON baseline (json1). On back, setSec records the current
 * form (json2); if the two strings differ, a Save / Don't Save / Cancel dialog appears. Saving
 * sends a POST for a new invoice or a PUT for an existing one. GoBack removes the fragment, resets
 * shared static flags in HomeActivity and CreateNewAssetForCollectionFragment, and notifies the
 * registered callbacks.
 */
package com.tormetro.fragments.project.create_new_assert_fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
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
import com.tormetro.fragments.add_new_vonder.CreateVonderFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.models.InvoiceModel;
import com.tormetro.models.Project;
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
import com.tormetro.utils.NumberUtils;
import com.tormetro.utils.TimeUtils;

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
 * Implements the three-button dialog listener so it can answer the unsaved-changes prompt. It also
 * implements FragmentCallBack so the vendor-creation screen it opens can call back and trigger a
 * vendor reload.
 */
@SuppressLint("ValidFragment")
public class AddNewInvoiceFragment extends Fragment implements CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener, CreateUserFragment.FragmentCallBack {
    Button picker_Save_Btn, btnDelete, btnCal;
    private ScrollView mainScroll;
    customspinnerItemSelectionHandleer SpVendor;
    RelativeLayout Picker;
    /**
     * Kept in the same order as the spinner labels built from it, so a spinner position i can
     * index this list directly in onItemSelected.
     */
    List<VendorModel> VendorList = new ArrayList<>();
    private List<String> options = new ArrayList<>();
    private CreateUserFragment.FragmentCallBack fragmentCallBack;
    private CreateUserFragment.FragmentCallBackWithName fragmentCall;
    private PickerUI mPickerUI;
    /**
     * projectId goes into every request URL. inId > 0 means an existing invoice is being edited:
     * it is fetched, saved with PUT and can be deleted. inId == 0 means a new invoice, saved with
     * POST.
     */
    int projectId, inId;
    /**
     * json1 is the baseline form snapshot taken by setFirst after loading, and json2 is the
     * snapshot setSec takes on back. Their toString() forms are compared to detect unsaved edits.
     */
    JSONObject json1, json2;
    RelativeLayout UserTypeContainer;
    /**
     * Captured once when the fragment is built. It is appended to every date sent and to both
     * snapshots, so the date-only pickers still produce full timestamps, and json1 and json2 carry
     * the same time part.
     */
    String Time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
    /**
     * Money display format with a leading dollar sign and two decimals, e.g. 1234.5 becomes
     * "$1,234.50". parseMoney and the save code strip "$" and "," to read such text back.
     */
    DecimalFormat dfMain = new DecimalFormat("$###,##0.00");
    /**
     * Replaced by the spinner choice or by the vendor of the loaded invoice. Its name is matched
     * against VendorList to choose the spinner position, and its id goes into the snapshots and
     * the save payload.
     */
    VendorModel vendorSelected = new VendorModel();
    Project SelectedProject = null;
    /**
     * Setting the spinner adapter fires onItemSelected once on its own. This flag lets that first
     * call only record the vendor and retake the baseline, instead of treating it as a user
     * choice, for example by opening the vendor-creation screen.
     */
    boolean IsFirstTimeSpVendor = true;

    EditText EtVendor, EtOrderPlaceDate, EtOrderReceivedDate, EtOrderNumber, EtDescription, EtShipping, EtTaxes, EtDeduction, EtPartMarkup, EtPartCost,
            EtInvoiceAmount, EtNetInvoiceCost, EtVendorDiscount;
    ImageView Back_btn, BtnSave;
    String prjName;
    /**
     * The view that had focus when the view was created; it gets a back-key listener here, and
     * onDestroyView removes it.
     */
    View currentFocus;

    /**
     * Edit-mode constructor: inId identifies the existing invoice to fetch, update or delete.
     */
    public AddNewInvoiceFragment(int projectId, int inId, Project selectedProject){
        this.projectId = projectId;
        this.inId = inId;
        this.SelectedProject = selectedProject;
    }

    /**
     * Create-mode constructor: inId is forced to 0, so the invoice is not fetched, it is saved
     * with POST, and the delete button stays as the layout defines it.
     */
    public AddNewInvoiceFragment(int projectId, String prjName, Project selectedProject){
        this.projectId = projectId;
        this.prjName = prjName;
        this.inId = 0;
        this.SelectedProject = selectedProject;
    }


    /**
     * Inflates the invoice form; the widgets are looked up later, in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Set the fragment layout accordingly
        View view = inflater.inflate(R.layout.add_new_invoice_fragment, container, false);

        // Setting a click listener also marks the view clickable, so setClickable(false)
        // afterwards leaves the root with no listeners and not clickable.
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        view.setClickable(false);
        return view;
    }

    /**
     * Sends a GET for the vendor list (method code 0, Volley's Request.Method.GET) and, in edit
     * mode, a second GET for the invoice. The two run at the same time and may finish in either
     * order. Each success handler rebuilds the spinner from vendorSelected.name, so the right
     * vendor is selected whichever response comes last, and each retakes the baseline. In create
     * mode the baseline is retaken at once.
     */
    private void getDetailForTaskApi() {
        //Getting the vendor list from the server
        new VollyAPICall(getActivity(), true, URL.baseurl + "vendors", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY,""),0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String result, APIActions.ApiActions action) {
                Log.d("user: ", result);
                try {
                    JSONObject responseObj = new JSONObject(result);
                    // A response without a "success" array changes nothing; the spinner keeps its
                    // previous contents.
                    if (responseObj.has("success")) {
                        VendorList.clear();
                        JSONArray profileArray = responseObj.getJSONArray("success");
                        Gson gson = new Gson();
                        List<VendorModel> resultList = new ArrayList<>();
                        // Gson maps the JSON array to a VendorModel array. Arrays.asList gives a
                        // fixed-size view of it, which is then copied into VendorList after the
                        // list is cleared.
                        resultList = Arrays.asList(gson.fromJson(profileArray.toString(), VendorModel[].class));
                        VendorList.addAll(resultList);

                        List<String> stringList = new ArrayList<String>();
                        int selectedIndex = 0;
                        // Builds the labels in VendorList order while finding the vendor whose
                        // name matches vendorSelected. With no match the index stays 0, the first
                        // vendor. Example: vendors [A, B, C] and selected B give index 1.
                        for (int i = 0; i < VendorList.size(); i++) {
                            if (VendorList.get(i).name.equals(vendorSelected.name))
                                selectedIndex = i;
                            stringList.add(VendorList.get(i).name);
                        }
                        // With no vendors, a single placeholder label is shown. onItemSelected
                        // recognises this exact text and opens vendor creation.
                        if (stringList.size() == 0) {
                            stringList.add("Please add new Vendor.");
                            SpVendor.SetAdapter(stringList);
                        } else {
                            SpVendor.SetAdapter(stringList);
                            SpVendor.spinner.setSelection(selectedIndex);
                        }
                        // Retakes the baseline after the spinner is filled, so the loaded state
                        // does not count as an unsaved change.
                        setFirst();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions action) {
                AlertUtils.ShowAlert(getFragmentManager(), "", error);
            }
        });

        if(inId > 0)
        {
        // Fetches the invoice being edited, using the same authorization header as the vendor
        // request.
        new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + projectId + "/invoices/" + inId, null, Prefs.getString(staticObjects.AUTHORIZATION_KEY,""),0, new APIResponseListner() {

            @Override
            public void onRequestSuccess(String result, APIActions.ApiActions action) {
                Log.d("inv: ", result);

                try {
                    JSONObject responseObj = new JSONObject(result);
                    // The whole response body is mapped onto InvoiceModel.
                    InvoiceModel model = new Gson().fromJson(responseObj.toString(), InvoiceModel.class);

                    SpVendor.SetValue(model.getVendor().name);
                    vendorSelected = model.getVendor();

                    // The order-placed value is parsed as a number and formatted by
                    // TimeUtils.getTime. The received date is optional and left blank when it is
                    // null or empty.
                    EtOrderPlaceDate.setText(TimeUtils.getTime(Long.parseLong(model.getOrderPlaced())));
                    if(model.getReceivedDate() != null && model.getReceivedDate().length()>0){
                        EtOrderReceivedDate.setText(TimeUtils.getTime(Long.parseLong(model.getReceivedDate())));
                    }
                    EtOrderNumber.setText(model.getOrderNumber());
                    EtDescription.setText(model.getNotes());
                    // Money values are shown with dfMain, so they carry "$" and thousands
                    // separators until parseMoney or the save code strips them.
                    EtPartCost.setText(dfMain.format(model.getPartsCost()));
                    EtVendorDiscount.setText(dfMain.format(model.getVendorDiscount()));
                    EtTaxes.setText(dfMain.format(model.getTaxCost()));
                    EtShipping.setText(dfMain.format(model.getShippingCost()));
                    EtInvoiceAmount.setText(dfMain.format(model.getInvoiceAmount()));
                    EtDeduction.setText(dfMain.format(model.getDeductions()));
                    EtPartMarkup.setText(dfMain.format(model.getPartsMarkup()));
                    EtNetInvoiceCost.setText(dfMain.format(model.getNetInvoiceCost()));

                    // Rebuilds the spinner so the invoice's vendor is selected. If the vendor list
                    // has not arrived yet, VendorList may still be empty; the later vendor
                    // response then selects by vendorSelected.name, which was set just above.
                    List<String> stringList = new ArrayList<String>();
                    int selectedIndex = 0;
                    for (int i = 0; i < VendorList.size(); i++) {
                        if (VendorList.get(i).name.equals(vendorSelected.name))
                            selectedIndex = i;
                        stringList.add(VendorList.get(i).name);
                    }
                    SpVendor.SetAdapter(stringList);
                    SpVendor.spinner.setSelection(selectedIndex);

                    // Recomputes invoice amount, markup and net cost from the loaded inputs and
                    // the current project's markup rate, overwriting the three values just loaded.
                    calculateNetCost();

                    // The baseline is taken after the recalculation, so the recomputed totals do
                    // not count as a user edit.
                    setFirst();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions action) {
                Log.d("Error: ", error);
                AlertUtils.ShowAlert(getFragmentManager(), "", error);
            }
        });
        }
        else
            setFirst();
    }

    /**
     * Order matters here. FindIds must run before ClickListener, because the listeners attach to
     * the views it finds. setFirst runs before the requests so json1 already exists if back is
     * pressed before any response arrives.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Finding ids
        FindIds(view);

        //Method to handle click listeners to the views
        ClickListener();

        //Method to handle the Api
        setFirst();
        // Starts the asynchronous loads; their handlers fill the form later.
        getDetailForTaskApi();

        Activity activity = (Activity) view.getContext();
        // Only the view focused at this moment gets the back-key listener. It may belong to the
        // activity window, not this fragment, which is why onDestroyView removes it.
        currentFocus = activity.getWindow().getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // Every back key event, down and up, is consumed so the activity does not also
                    // act on it. The back flow itself runs only on ACTION_UP, so it fires once per
                    // press.
                    if (i == KeyEvent.KEYCODE_BACK) {
                        // backString "null" means a back action is already in progress. The back
                        // button sets it, and it is reset when the dialog is cancelled or saved,
                        // or the screen closes, so repeated back presses are ignored meanwhile.
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP && !CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                            CreateNewAssetForCollectionFragment.backString = "backPressed";
                            Back_btn.performClick();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the listener so the focused view, which can outlive this fragment, stops calling
        // Back_btn after the view is gone.
        if (currentFocus != null)
            currentFocus.setOnKeyListener(null);
        super.onDestroyView();
    }

    /**
     * Registers a callback that GoBack notifies with its refresh flag.
     */
    public void SetReAppear(CreateUserFragment.FragmentCallBack fragmentCallBack) {
        this.fragmentCallBack = fragmentCallBack;
    }

    /**
     * Registers the callback variant that GoBack notifies with "invoice" as the name. Both
     * callbacks can be set at once, and each is called.
     */
    public void SetReAppear(CreateUserFragment.FragmentCallBackWithName fragmentCallBack) {
        this.fragmentCall = fragmentCallBack;
    }

    /**
     * Shows a confirmation dialog. Its onCancelClicked handler is the one that sends the delete
     * request, while onOkClicked only closes the dialog.
     */
    private void delete() {
        CustomMessageTwoButtonAlertDialog.newInstance("", "Are you sure you want to delete this invoice? This action CANNOT be undone.",
                "Go Back","Delete" ,"#057DFF", "#FF0400",
                new CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener() {
                    @Override
                    public void onOkClicked(CustomMessageTwoButtonAlertDialog dialogFragment) {
                        dialogFragment.dismiss();
                    }

                    // Sends the delete request with method code 3, which matches Volley's
                    // Request.Method.DELETE. On success, closing the confirmation leaves with a
                    // refresh; on failure, the error is shown and the form stays open.
                    @Override
                    public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialogFragment) {
                        //Calling the api
                        new VollyStringAPICAll(getActivity(), true, URL.baseurl + "projects/" + projectId + "/invoices/" + inId, Prefs.getString(staticObjects.AUTHORIZATION_KEY,""), null, 3, new APIResponseListner() {
                            @Override
                            public void onRequestSuccess(String result, APIActions.ApiActions action) {
                                CustomMessageAlertDialog.newInstance("", "Invoice delete successfully.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                    @Override
                                    public void onOkClicked(CustomMessageAlertDialog dialogFragment) {
                                        dialogFragment.dismiss();
                                        // Passes true so the caller reloads and no longer lists
                                        // the deleted invoice.
                                        GoBack(true);
                                    }
                                }).show(getFragmentManager(), "dialog");
                            }

                            @Override
                            public void onRequestError(String error, APIActions.ApiActions action) {
                                Log.d("MYTAG", "Failure");
                                AlertUtils.ShowAlert(getFragmentManager(), "", error);
                            }
                        });


                        // The confirmation closes straight away, without waiting for the delete
                        // request to finish.
                        dialogFragment.dismiss();
                    }
                }
        ).show(getFragmentManager(), "dialog");
    }

    /**
     * Wires every interactive view on the form. It must run after FindIds, because it dereferences
     * the views that method assigns.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void ClickListener() {
        // Hides the keyboard when the user touches or drags the form. Returning false leaves the
        // event to the ScrollView, so scrolling still works.
        mainScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    //Calling hide keyboard method to hide the keyboard
                    UIModification.HideKeyboard((Activity) v.getContext());
                }
                return false;
            }
        });

        //        Adding the listener to the spinner vendor
        SpVendor.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //Checking the vendor value
                if (SpVendor.spinner.getAdapter().getCount() == 1 && SpVendor.spinner.getAdapter().getItem(0).equals("Please add new Vendor.")) {
                    // With only the placeholder entry, the automatic first selection is skipped. A
                    // later selection opens vendor creation, with this fragment as the callback,
                    // so FragmentReAppear can reload the vendor list when that screen closes.
                    if (IsFirstTimeSpVendor)
                        IsFirstTimeSpVendor = false;
                    else {
                        //Navigating to the vendor create new page
                        CreateVonderFragment fragment = new CreateVonderFragment();
                        fragment.SetReAppear(AddNewInvoiceFragment.this);

                        //Setting the transaction and starting to add the fragment to activity
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                        fragmentTransaction.add(R.id.home_fragment, fragment);
                        // commitAllowingStateLoss lets the transaction run even after the activity
                        // has saved its state; the cost is that it is not restored with that
                        // state.
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                } else {
                    // The first real selection, normally the one SetAdapter triggers, records the
                    // vendor and retakes the baseline, so the automatic choice is not counted as
                    // an unsaved change. Position i indexes VendorList because the labels were
                    // built in the same order.
                    if (IsFirstTimeSpVendor) {
                        SpVendor.SetValue();
                        vendorSelected = VendorList.get(i);

                        IsFirstTimeSpVendor = false;

                        setFirst();
                    } else {
                        SpVendor.SetValue();
                        vendorSelected = VendorList.get(i);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                AlertUtils.ShowAlert(getFragmentManager(), "Title", "Nothing Selected");
            }
        });

        // The delete button is visible only in edit mode (see FindIds), so this path always has a
        // real inId.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });

        btnCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs only the five fields IsValid checks. An empty discount or deduction is
                // read as 0 by parseMoney.
                if (IsValid()) {
                    double partCost = parseMoney(EtPartCost);
                    double taxCost = parseMoney(EtTaxes);
                    double shippingCost = parseMoney(EtShipping);
                    double vendorDiscount = parseMoney(EtVendorDiscount);
                    double ducCost = parseMoney(EtDeduction);

                    // Same formulas as calculateNetCost, but the results are written with
                    // String.valueOf, not a DecimalFormat. Example: parts 100, tax 8, shipping 5,
                    // discount 3 give "$110.0". A 20% markup gives "$22.0", and a deduction of 10
                    // then gives a net of "$122.0".
                    double invoiceAmount = partCost + taxCost + shippingCost - vendorDiscount;
                    EtInvoiceAmount.setText("$"+ String.valueOf(invoiceAmount));

                    // partsMarkup is a percentage of the invoice amount; here SelectedProject is
                    // read without the null check calculateNetCost uses.
                    double partMarkUp = SelectedProject.partsMarkup / 100.0 * invoiceAmount;
                    EtPartMarkup.setText("$"+ String.valueOf(partMarkUp));

                    double netInvoiceCost = invoiceAmount - ducCost + partMarkUp;
                    EtNetInvoiceCost.setText("$"+ String.valueOf(netInvoiceCost));
                }
            }
        });

        BtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Hiding keyboard
                UIModification.HideKeyboard((Activity) v.getContext());

                // Validation runs here and again inside SaveDataToServer. An alert names the first
                // missing field, and nothing is sent.
                if (IsValidData()) {
                    SaveDataToServer();
                }
            }
        });

        Back_btn.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                //Hiding the keyboard
                UIModification.HideKeyboard((Activity) v.getContext());

                // Captures the current form into json2 before the comparison below.
                setSec();

                // Marks back as in progress so further back keys are ignored until the dialog is
                // cancelled or saved, or the screen closes.
                CreateNewAssetForCollectionFragment.backString="null";
                // Both branches behave the same way: if the snapshots differ, the save prompt
                // appears; otherwise the screen closes without a refresh. The string comparison
                // works because setFirst and setSec insert the keys in the same order.
                if( inId > 0) {
                    if (!(Objects.equals(json1.toString(), json2.toString())))
                        callChoices(true);
                    else {
                        GoBack(false);
                    }
                }
                else{
                    if (!(Objects.equals(json1.toString(), json2.toString())))
                        callChoices(true);
                    else {
                        GoBack(false);
                    }
                }
            }
        });
        EtVendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Hides the picker overlay; no picker value is read here.
        picker_Save_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picker.setVisibility(View.GONE);
            }
        });

        // Opens a date picker; the chosen date replaces the field text.
        EtOrderPlaceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection() {
                    @Override
                    public void OnDateSelection(int year, int month, int date) {
                        // Writes the date as MM/dd/yyyy, the pattern that the snapshots and
                        // SaveDataToServer parse with DateTimeUtils.GetDateTimeWithFormat.
                        EtOrderPlaceDate.setText(NumberUtils.GetTwoDigits(month) + "/" + NumberUtils.GetTwoDigits(date) + "/" + year);
                    }
                });


            }
        });

        EtOrderReceivedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection() {
                    @Override
                    public void OnDateSelection(int year, int month, int date) {
                        EtOrderReceivedDate.setText(NumberUtils.GetTwoDigits(month) + "/" + NumberUtils.GetTwoDigits(date) + "/" + year);
                    }
                });

            }
        });

        // Pressing Done in the deduction field recalculates the totals and consumes the action, so
        // the keyboard's default Done handling is skipped.
        EtDeduction.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    calculateNetCost();
                    return true;
                }
                return false;
            }
        });
        // The totals are recalculated whenever a money field gains focus, so values typed in the
        // previous field appear once the user moves on.
        EtDeduction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EditTextutils.DollarCurrencyTextValidation(EtDeduction);
                    calculateNetCost();
                }
            }
        });
        EtTaxes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EditTextutils.DollarCurrencyTextValidation(EtTaxes);
                    calculateNetCost();
                }
            }
        });
        EtPartCost.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EditTextutils.DollarCurrencyTextValidation(EtPartCost);
                    calculateNetCost();
                }
            }
        });

        EtVendorDiscount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EditTextutils.DollarCurrencyTextValidation(EtVendorDiscount);
                    calculateNetCost();
                }
            }
        });
        EtShipping.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EditTextutils.DollarCurrencyTextValidation(EtShipping);
                    calculateNetCost();
                }
            }
        });
        // Focusing the invoice amount only recalculates, which overwrites any typed amount with
        // parts + tax + shipping - discount.
        EtInvoiceAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    calculateNetCost();
                }
            }
        });
    }

    /**
     * invoice = parts + tax + shipping - discount; markup = project partsMarkup percent of
     * invoice, or 0 with no project; net = invoice - deduction + markup. Example: parts 1,000.00,
     * tax 80, shipping 20 and discount 50 give $1,050.00. A 10% markup adds $105.00, and a
     * deduction of 25 gives a net of $1,130.00.
     */
    private void calculateNetCost() {
        // This pattern has no "$", so the symbol is added in front of each formatted value.
        DecimalFormat df = new DecimalFormat("###,##0.00");

        double partCost = parseMoney(EtPartCost);
        double taxCost = parseMoney(EtTaxes);
        double shippingCost = parseMoney(EtShipping);
        double vendorDiscount = parseMoney(EtVendorDiscount);
        double invoiceCost = partCost + taxCost + shippingCost - vendorDiscount;
        EtInvoiceAmount.setText("$" + df.format(invoiceCost));

        double markUp;
        if (SelectedProject != null) {
            markUp = SelectedProject.partsMarkup / 100.0 * invoiceCost;
        } else {
            markUp = invoiceCost * 0.0;
        }
        // Both branches write the same text, so the markup format does not depend on its size.
        if (markUp > 1) {
            EtPartMarkup.setText("$" + df.format(markUp));
        } else {
            EtPartMarkup.setText("$" + df.format(markUp));
        }
        // An empty deduction reads as 0, so the net cost equals invoice plus markup.
        double DeductionCost = parseMoney(EtDeduction);

        double cost = SelectedProject != null ? invoiceCost - DeductionCost + markUp : invoiceCost - DeductionCost + 0.0;

        EtNetInvoiceCost.setText("$" + df.format(cost));

    }

    /**
     * Turns displayed money text back into a number: "$1,234.50" becomes 1234.5, and empty text
     * gives 0.0. Any other non-numeric character makes Double.parseDouble throw
     * NumberFormatException.
     */
    private double parseMoney(EditText et) {
        String s = et.getText().toString().replace("$", "").replace(",", "");
        return s.length() != 0 ? Double.parseDouble(s) : 0.0;
    }

    /**
     * Builds the invoice JSON from the form and sends it. A new invoice is sent with POST to the
     * collection URL; an existing one is sent with PUT to its own URL, with its id in the body.
     * Money fields are sent as strings with "$" and "," removed, partsMarkup as the project's
     * rate.
     */
    private void SaveDataToServer() {
        if (IsValidData()) {
            try {
                //Crating the json object
                JSONObject jsonObject = new JSONObject();

                int method = Request.Method.POST;
                if (inId > 0) {
                    jsonObject.put("id", inId);
                    method = Request.Method.PUT;
                }
                // Converts the MM/dd/yyyy field to yyyy-MM-dd, then appends "T", the Time captured
                // when the fragment was built, and a fixed ".756Z" fraction, giving an ISO-8601
                // style timestamp.
                jsonObject.put("orderPlaced", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtOrderPlaceDate.getText().toString()) + "T" + Time + ".756Z");
                // The received date is optional and is left out of the payload when the field is
                // empty.
                if(EtOrderReceivedDate.length()>0)
                jsonObject.put("receivedDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtOrderReceivedDate.getText().toString()) + "T" + Time + ".756Z");
                jsonObject.put("taxCost", EtTaxes.getText().toString().replace("$", "").replace(",", ""));

                // partsMarkup carries the project's rate, and partsMarkupCalculated below carries
                // the dollar amount shown on the form.
                jsonObject.put("partsMarkup", SelectedProject.partsMarkup);

                jsonObject.put("shippingCost", EtShipping.getText().toString().replace("$", "").replace(",", ""));
                jsonObject.put("orderNumber", EtOrderNumber.getText().toString().replace(",", ""));
                jsonObject.put("deductions", EtDeduction.getText().toString().replace("$", "").replace(",", ""));
                jsonObject.put("partsCost", EtPartCost.getText().toString().replace("$", "").replace(",", ""));
                jsonObject.put("invoiceAmount", EtInvoiceAmount.getText().toString().replace("$", "").replace(",", ""));


                jsonObject.put("vendorDiscount", EtVendorDiscount.getText().toString().replace("$", "").replace(",", ""));
                jsonObject.put("partsMarkupCalculated", EtPartMarkup.getText().toString().replace("$", "").replace(",", ""));


                jsonObject.put("netInvoiceCost", EtNetInvoiceCost.getText().toString().replace("$", "").replace(",", ""));
                jsonObject.put("notes", EtDescription.getText().toString());


                Log.d("SaveDataToServer: ", jsonObject.toString());
                // The selected vendor is sent as a nested "vendor" object, built field by field
                // from vendorSelected.
                HashMap<String, Object> vendorModel = new HashMap<>();

                HashMap<String, Object> vendorModelVendor = new HashMap<>();

                vendorModel.put("id", vendorSelected.id);
                vendorModel.put("accountNumber", vendorSelected.accountNumber);
                vendorModel.put("accountPassword", vendorSelected.accountPassword);
                vendorModel.put("address1", vendorSelected.address1);
                vendorModel.put("address2", vendorSelected.address2);
                vendorModel.put("city", vendorSelected.city);
                vendorModel.put("contactNumber", vendorSelected.contactNumber);
                vendorModel.put("country", vendorSelected.country);
                vendorModel.put("discountRate", vendorSelected.discountRate);
                vendorModel.put("email", vendorSelected.email);
                vendorModel.put("name", vendorSelected.name);
                vendorModel.put("phoneNumber", vendorSelected.phoneNumber);
                vendorModel.put("salesTaxRate", vendorSelected.salesTaxRate);
                vendorModel.put("state", vendorSelected.state);
                vendorModel.put("tollFreeNumber", vendorSelected.tollFreeNumber);
                vendorModel.put("website", vendorSelected.website);
                vendorModel.put("zip", vendorSelected.zip);
                jsonObject.put("vendor", new JSONObject(vendorModel));
                // In edit mode the invoice id is part of the URL, matching the PUT method chosen
                // above.
                if (inId > 0) {
                    new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + projectId + "/invoices/" + inId, jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY,""),method, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String result, APIActions.ApiActions action) {
                            Log.d("onRequestSuccess: ", result);
                            // Success closes the screen with refresh = true so the caller reloads
                            // its data; errors keep the form open and show the message.
                            GoBack(true);
                        }

                        @Override
                        public void onRequestError(String error, APIActions.ApiActions action) {
                            Log.d("onRequestError: ", error);
                            AlertUtils.ShowAlert(getFragmentManager(), "", error);
                        }
                    });
                } else {
                    new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + projectId + "/invoices", jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY,""),method, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String result, APIActions.ApiActions action) {
                            Log.d("onRequestSuccess: ", result);
                            GoBack(true);
                        }

                        @Override
                        public void onRequestError(String error, APIActions.ApiActions action) {
                            Log.d("onRequestError: ", error);
                            AlertUtils.ShowAlert(getFragmentManager(), "", error);
                        }
                    });
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the required fields in order and shows an alert only for the first missing one. Only
     * text length is tested, so a field holding just "$" passes.
     */
    private boolean IsValidData() {
        if (SpVendor.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Vendor missing.");
        } else if (EtOrderNumber.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Order number missing.");
        } else if (EtPartCost.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Part cost missing.");
        } else if (EtTaxes.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Tax missing.");
        } else if (EtShipping.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Shipping missing.");
        } else if (EtInvoiceAmount.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Invoice Amount missing.");
        } else if (EtPartMarkup.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Parts markup missing.");
        } else if (EtNetInvoiceCost.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Invoice cost missing.");
        } else {
            return true;
        }
        return false;
    }

    /**
     * A smaller check used before Calculate, because the computed fields (invoice amount, markup,
     * net cost) may still be empty at that point.
     */
    private boolean IsValid() {
        if (SpVendor.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Vendor missing.");
        } else if (EtOrderNumber.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Order number missing.");
        } else if (EtPartCost.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Part cost missing.");
        } else if (EtTaxes.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Tax missing.");
        } else if (EtShipping.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Shipping missing.");
        } else {
            return true;
        }
        return false;
    }


    /**
     * Finds every widget. It also pre-fills defaults before setFirst runs, so the baseline
     * includes them.
     */
    private void FindIds(View view) {

        mainScroll = view.findViewById(R.id.scroll_main);
        SpVendor = view.findViewById(R.id.SpVendor);
        Back_btn = view.findViewById(R.id.back_btn);
        BtnSave = view.findViewById(R.id.BtnSave);

        EtVendor = view.findViewById(R.id.EtVendor);
        EtOrderPlaceDate = view.findViewById(R.id.EtOrderPlacedDate);
        EtOrderReceivedDate = view.findViewById(R.id.EtOrderReceivedDate);
        EtOrderNumber = view.findViewById(R.id.EtOrderNumber);
        EtDescription = view.findViewById(R.id.EtDescription);
        EtPartCost = view.findViewById(R.id.EtPartCost);
        EtVendorDiscount = view.findViewById(R.id.EtVendorDiscount);
        EtTaxes = view.findViewById(R.id.EtTaxes);
        EtShipping = view.findViewById(R.id.EtShipping);
        EtInvoiceAmount = view.findViewById(R.id.EtInvoiceAmount);
        EtDeduction = view.findViewById(R.id.EtDeduction);
        EtPartMarkup = view.findViewById(R.id.EtPartMarkup);
        EtNetInvoiceCost = view.findViewById(R.id.EtNetInvoiceCost);

        picker_Save_Btn = view.findViewById(R.id.picker_save_btn);
        mPickerUI = view.findViewById(R.id.picker_ui_view);
        Picker = view.findViewById(R.id.picker);
        // Defaults the order-placed date to today in MM/dd/yyyy, the pattern every later parse
        // expects.
        EtOrderPlaceDate.setText(DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy"));
        btnCal = view.findViewById(R.id.btn_cal);
        btnDelete = view.findViewById(R.id.btn_delete);
        // Only the edit mode shows the delete button; otherwise it keeps the visibility set in the
        // layout.
        if (inId > 0)
            btnDelete.setVisibility(View.VISIBLE);
        // Gives each editable field the same back-key behaviour, since a focused EditText receives
        // the key before the window-level listener.
        setNulltokeyListener(EtOrderNumber, EtDeduction, EtVendorDiscount, EtPartCost, EtTaxes, EtShipping, EtDescription);
    }

    /**
     * Each listed field hides the keyboard on back and consumes the key. While the "null" flag is
     * set, repeated back keys are ignored; otherwise the back button flow runs.
     */
    void setNulltokeyListener(EditText... EtList) {
        for (EditText Et : EtList) {
            Et.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_BACK) {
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
     * true shows the Save / Don't Save / Cancel prompt with this fragment as listener, and false
     * saves directly through SaveDataToServer.
     */
    public void callChoices(boolean CustomDialog) {
        if (CustomDialog) {
            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?", "Don't Save", "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF", this).show(getFragmentManager(), "dialog");
        } else {
            SaveDataToServer();
        }
    }

    /**
     * Discards the edits and leaves without asking the caller to refresh.
     */
    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialogFragment) {
        dialogFragment.dismiss();
        GoBack(false);
    }

    /**
     * Keeps the form open. Resetting backString lets a later back press start the flow again.
     */
    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialogFragment) {
        dialogFragment.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";
    }

    /**
     * Resets backString first, so back works again if validation stops the save, then runs the
     * normal save path.
     */
    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialogFragment) {
        dialogFragment.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        BtnSave.performClick();
    }

    /**
     * Takes the baseline snapshot. It uses the same key order and value processing as setSec, so
     * unchanged forms produce identical strings.
     */
    void setFirst() {
        try {
            json1 = new JSONObject();
            if (inId > 0)
                json1.put("id", inId);
            json1.put("orderPlaced", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtOrderPlaceDate.getText().toString()) + "T" + Time + ".756Z");
            // The received date is always included, even when blank, unlike the save payload. Both
            // snapshots treat a blank date the same way.
            json1.put("receivedDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtOrderReceivedDate.getText().toString()) + "T" + Time + ".756Z");
            json1.put("taxCost", EtTaxes.getText().toString().replace("$", "").replace(",", ""));

            // partsMarkup is left out when there is no project, so json1 and json2 differ in that
            // case.
            if (SelectedProject != null) {
                json1.put("partsMarkup", SelectedProject.partsMarkup);
            }

            json1.put("shippingCost", EtShipping.getText().toString().replace("$", "").replace(",", ""));
            json1.put("orderNumber", EtOrderNumber.getText().toString());
            json1.put("deductions", EtDeduction.getText().toString().replace("$", "").replace(",", ""));
            json1.put("partsCost", EtPartCost.getText().toString().replace("$", "").replace(",", ""));
            json1.put("invoiceAmount", EtInvoiceAmount.getText().toString().replace("$", "").replace(",", ""));

            json1.put("vendorDiscount", EtVendorDiscount.getText().toString().replace("$", "").replace(",", ""));
            json1.put("partsMarkupCalculated", EtPartMarkup.getText().toString().replace("$", "").replace(",", ""));

            json1.put("netInvoiceCost", EtNetInvoiceCost.getText().toString().replace("$", "").replace(",", ""));
            json1.put("notes", EtDescription.getText().toString());


            HashMap<String, Object> vendorModel = new HashMap<>();

            HashMap<String, Object> vendorModelVendor = new HashMap<>();

            // Only the vendor id goes into the snapshot, so changing the vendor counts as an edit,
            // while other vendor fields are ignored.
            vendorModel.put("id", vendorSelected.id);
            json1.put("vendor", new JSONObject(vendorModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the snapshot of the form as it is on back, compared against json1 to decide whether to
     * prompt.
     */
    void setSec() {
        try {
            json2 = new JSONObject();
            if (inId > 0)
                json2.put("id", inId);
            json2.put("orderPlaced", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtOrderPlaceDate.getText().toString()) + "T" + Time + ".756Z");
            json2.put("receivedDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtOrderReceivedDate.getText().toString()) + "T" + Time + ".756Z");
            json2.put("taxCost", EtTaxes.getText().toString().replace("$", "").replace(",", ""));

            json2.put("partsMarkup", SelectedProject.partsMarkup);

            json2.put("shippingCost", EtShipping.getText().toString().replace("$", "").replace(",", ""));
            json2.put("orderNumber", EtOrderNumber.getText().toString());
            json2.put("deductions", EtDeduction.getText().toString().replace("$", "").replace(",", ""));
            json2.put("partsCost", EtPartCost.getText().toString().replace("$", "").replace(",", ""));
            json2.put("invoiceAmount", EtInvoiceAmount.getText().toString().replace("$", "").replace(",", ""));


            json2.put("vendorDiscount", EtVendorDiscount.getText().toString().replace("$", "").replace(",", ""));
            json2.put("partsMarkupCalculated", EtPartMarkup.getText().toString().replace("$", "").replace(",", ""));

            json2.put("netInvoiceCost", EtNetInvoiceCost.getText().toString().replace("$", "").replace(",", ""));
            json2.put("notes", EtDescription.getText().toString());


            HashMap<String, Object> vendorModel = new HashMap<>();

            HashMap<String, Object> vendorModelVendor = new HashMap<>();

            vendorModel.put("id", vendorSelected.id);
            json2.put("vendor", new JSONObject(vendorModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen. It resets the back flag, clears HomeActivity's shared selection state,
     * removes this fragment, tells the registered callbacks whether to reload, and hides the
     * keyboard.
     */
    private void GoBack(boolean isRefreshed) {

        // Clears the "null" in-progress marker so back keys work again on the screen underneath.
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        // A value of 1 means the screen was opened from an invoice item; only those flags are
        // reset. Otherwise the project, section and button markers are reset to -1.
        if (HomeActivity.invoice_fragment_item_clicked == 1) {
            HomeActivity.invoice_fragment_item_clicked = -1;
            HomeActivity.invoice_fragment_item_clicked_isShown = false;
        } else {
            HomeActivity.project_assets_project_right_top_button_id = -1;
            HomeActivity.invoice_fragment_item_clicked_sectionModelList = -1;
            HomeActivity.invoice_fragment_item_clicked_projectId = -1;
        }
        //Removing the fragment
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The removal is only scheduled by the commit, so the callbacks below run while this
        // fragment is still attached.
        fragmentTransaction.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
        fragmentTransaction.remove(this);
        fragmentTransaction.commitAllowingStateLoss();

        // The callbacks receive isRefreshed, so callers reload only after a save or delete.
        if (fragmentCallBack != null) {
            fragmentCallBack.FragmentReAppear(isRefreshed);
        }
        if (fragmentCall != null) {
            fragmentCall.FragmentReAppear(isRefreshed, "invoice");
        }


        // Checked because the activity can already be gone when GoBack runs after a network
        // response.
        if (getActivity() != null)
            UIModification.HideKeyboard(getActivity());
    }

    /**
     * Called when the vendor-creation screen closes. When it reports a change, the vendor list is
     * reloaded, and in edit mode the invoice is fetched again too.
     */
    @Override
    public void FragmentReAppear(boolean isRefreshed) {
        if (isRefreshed) {
            getDetailForTaskApi();
        }
        UIModification.HideKeyboard(getActivity());
    }
}
