/*
 * Shows a vendor form that starts empty, or is filled from the fragment arguments to edit an
 * existing vendor. It validates the form, sends it to the server under the vendors path, and after
 * a confirm dialog it can delete the vendor. onViewCreated runs FindIds, ClickListener and
 * GetBundleData in that order. GetBundleData calls Init to fill the country and state spinners,
 * and the starting form is then captured in j1Obj. On back, a second snapshot jObj2 is compared
 * with it as JSON text, and if they differ a three-button dialog handled by this class asks what
 * to do. The static backString on CreateNewAssetForCollectionFragment is shared state that gates
 * the hardware back key.
 */
package com.tormetro.fragments.add_new_vonder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.dpizarro.uipicker.library.picker.PickerUISettings;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.R;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.custome_dialog.CustomListView;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.custome_dialog.CustomMessageTwoButtonAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.VollyStringAPICAll;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.ArraysUtils;
import com.tormetro.utils.EditTextutils;
import com.tormetro.utils.RestoConstants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NewApi suppression aside, the fragment implements the three-button dialog listener itself and
 * passes this to the dialog in saveData, so the save, cancel and discard choices arrive in
 * onSaveClicked, onCancelClicked and onOkClicked below.
 */
@SuppressLint("ValidFragment")
public class CreateVonderFragment extends Fragment implements CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener {
    /**
     * Filled in Init from the countries_array resource through Arrays.asList, which returns a
     * fixed-size list, so nothing may be added to or removed from it afterwards.
     */
    List<String> Country = new ArrayList<>();
    /**
     * Rebuilt on each Init call: cleared, filled from ArraysUtils.StatesOther_, sorted
     * case-insensitively, then given a trailing OTHER entry.
     */
    List<String> States = new ArrayList<>();
    List<String> UserType = new ArrayList<>();
    RelativeLayout Picker;
    /**
     * Row index last reported by CustomListView.onPositionItem. SetOptionsData reads it on Select,
     * so it keeps the previous dialog's value if no row is touched.
     */
    int pos;
    LinearLayout bottomHide;
    Button Picker_Save_Btn;
    /**
     * Set true only when the fragment has arguments. The save and back paths decide on
     * SelectedVendorId instead, so this flag is not read by them.
     */
    boolean IsEditingVendor = false;
    /**
     * Raw state and country from the arguments, used only to preselect the spinners. Both stay
     * empty for a new vendor, and an empty country becomes United States in SetupConSpinner.
     */
    String SelectedState = "", SelectedCont = "";
    ImageView Back_btn, BtnSave;
    TextView BtnCountrySpinner;
    TextView BtnShowStateSpinner;
    EditText EtVendorName;
    EditText EtWebSite;
    EditText EtContactNumber;
    EditText EtLandLineNumber;
    EditText EtTollFreeNumber;
    EditText EtEmail;
    EditText EtAccountNumber;
    EditText EtAddress;
    EditText EtCity;
    EditText EtZipCode;
    EditText EtCountry;
    Button BtnDelete;
    /**
     * Null for a new vendor because it is only assigned in GetBundleData. It is empty if the
     * arguments lack the key. A non-empty value switches SaveDataToServer to the per-vendor URL
     * and request type 2.
     */
    String SelectedVendorId;
    EditText EtTaxRate;
    EditText EtDiscountRate;
    ScrollView mainScroll;
    RelativeLayout mainRtl;
    EditText EtState;
    private List<String> options = new ArrayList<>();
    /**
     * j1Obj is the baseline taken after the form is filled, and jObj2 is taken when back or save
     * is pressed. Back compares their JSON text to decide whether to ask about unsaved changes.
     */
    JSONObject jObj2, j1Obj;
    /**
     * Formats rates with two decimals and at least one integer digit, so 7.5 becomes "7.50" and 0
     * becomes "0.00".
     */
    DecimalFormat df = new DecimalFormat("##0.00");
    /**
     * Each flag stays true until its spinner's first selection event, which is the programmatic
     * selection made in Init. That event retakes the baseline, so the preselected value is not
     * counted as a user edit.
     */
    boolean firstSt = true;
    boolean firstCt = true;

    customspinner SpCountry, SpState;
    private PickerUI mPickerUI;

    /**
     * Finds the index of the state named by ArraysUtils.GetStateNameCheckForApi(SelectedState)
     * with a case-insensitive match. The index stays 0 when nothing matches, including a new
     * vendor with an empty SelectedState, so the first sorted state is shown.
     */
    private void SetupSpinner() {
        int pos = 0;
        for (int i = 0; i < States.size(); i++) {
            if (States.get(i).equalsIgnoreCase(ArraysUtils.GetStateNameCheckForApi(SelectedState))) {
                pos = i;
                break;
            }
        }
        SpState.SetValue(ArraysUtils.GetStateNameCheckForApi(SelectedState));
        // The adapter must be set before setSelection, or the chosen index would not exist in the
        // spinner yet.
        SpState.SetAdapter(States);
        SpState.spinner.setSelection(pos, true);
    }

    private void SetupConSpinner() {
        // The null check only guards equals. A null SelectedCont skips the default and matches
        // nothing, because equalsIgnoreCase(null) is false, so index 0 is used.
        if (SelectedCont != null && SelectedCont.equals("")) {
            SelectedCont = "United States";
        }
        int pos = 0;
        for (int i = 0; i < Country.size(); i++) {
            if (Country.get(i).equalsIgnoreCase(SelectedCont)) {
                pos = i;
                break;
            }
        }
        SpCountry.SetValue(SelectedCont);
        SpCountry.SetAdapter(Country);
        SpCountry.spinner.setSelection(pos, true);
    }

    /**
     * Receives FragmentReAppear from GoBack. It stays null unless SetReAppear was called, in which
     * case GoBack skips the call.
     */
    private CreateUserFragment.FragmentCallBack fragmentCallBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_vonder_fragment, container, false);
        // Setting any click listener, even null, marks the root clickable, so taps on empty parts
        // of the form are consumed here instead of reaching views underneath.
        view.setOnClickListener(null);
        return view;
    }

    /**
     * Reverses setNulltokeyListener. GoBack calls it so the removed fragment's fields stop
     * reacting to the back key.
     */
    private void setNulltokeyListenerNull(EditText... EditTextObj) {
        for (EditText text : EditTextObj) {
            text.setOnKeyListener(null);
        }
    }

    /**
     * Gives each field a back-key handler that hides the keyboard and, unless backString is
     * "null", marks it "backPressed" and clicks Back_btn. Back is always consumed by returning
     * true. The key reaches onKey on both press and release, but the Back_btn handler sets
     * backString to "null", so only the first of those events clicks again. It re-arms when
     * onCancelClicked or onSaveClicked restores "backPressed".
     */
    void setNulltokeyListener(EditText... EditTextObj) {
        for (EditText text : EditTextObj) {
            text.setOnKeyListener(new View.OnKeyListener() {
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

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // FindIds must run first because ClickListener and GetBundleData both use the views it
        // looks up.
        FindIds(view);
        ClickListener();
        GetBundleData();
        // Back-key handling for whichever view holds focus when the view is created. It acts only
        // while this fragment is visible and returns false otherwise, so another handler can take
        // the key. Non-back keys return false.
        View focusedView = getActivity().getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    if (isVisible()) {
                        if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                            CreateNewAssetForCollectionFragment.backString = "backPressed";
                            Back_btn.performClick();
                        }
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });

    }

    /**
     * Any non-null arguments bundle puts the form in edit mode and shows the delete button.
     * Without arguments the button stays in the layout but is invisible and not clickable. Either
     * way Init and the baseline snapshot run at the end.
     */
    private void GetBundleData() {
        Bundle BundleData = getArguments();
        if (BundleData != null) {
            BtnDelete.setVisibility(View.VISIBLE);
            IsEditingVendor = true;

            SelectedVendorId = BundleData.getString("SelectedVendorId", "");


            EtEmail.setText(BundleData.getString("email", ""));
            EtVendorName.setText(BundleData.getString("name", ""));
            EtAddress.setText(BundleData.getString("address1", ""));

            // Each rate has "%" removed, is parsed, reformatted with df and given "%" back, so
            // "15%" shows as "15.00%" and a missing key shows "0.00%". The value must parse as a
            // double once "%" is stripped, or parseDouble throws NumberFormatException.
            if (Double.parseDouble(BundleData.getString("discountRate", "0.00").replace("%", "")) > 10) {
                EtDiscountRate.setText(df.format(Double.parseDouble(BundleData.getString("discountRate", "0.00").replace("%", ""))) + "%");

            } else {
                EtDiscountRate.setText(df.format(Double.parseDouble(BundleData.getString("discountRate", "0.00").replace("%", ""))) + "%");
            }

            if (Double.parseDouble(BundleData.getString("salesTaxRate", "0.00").replace("%", "")) > 10) {
                EtTaxRate.setText(df.format(Double.parseDouble(BundleData.getString("salesTaxRate", "0.00").replace("%", ""))) + "%");

            } else {
                EtTaxRate.setText(df.format(Double.parseDouble(BundleData.getString("salesTaxRate", "0.00").replace("%", ""))) + "%");
            }
            EtState.setText(BundleData.getString("state", ""));

            EtCity.setText(BundleData.getString("city", ""));
            EtCountry.setText(BundleData.getString("country", ""));
            // Kept separately from the text fields because Init reads these to preselect the
            // spinners.
            SelectedState = BundleData.getString("state", "");
            SelectedCont = BundleData.getString("country", "");
            EtZipCode.setText(BundleData.getString("zip", ""));
            EtLandLineNumber.setText(BundleData.getString("phoneNumber", ""));
            EtTollFreeNumber.setText(BundleData.getString("tollFreeNumber", ""));
            EtContactNumber.setText(BundleData.getString("contactNumber", ""));
            EtWebSite.setText(BundleData.getString("website", ""));
            EtAccountNumber.setText(BundleData.getString("accountNumber", ""));
        } else {
            BtnDelete.setVisibility(View.INVISIBLE);
            BtnDelete.setClickable(false);
            IsEditingVendor = false;
        }
        // Init already snapshots j1Obj, and setFirstObj runs again here. Later, the first
        // selection event of each spinner retakes it once more.
        Init();
        setFirstObj();
    }

    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    private void FindIds(View view) {
        bottomHide = view.findViewById(R.id.bottom_hide);
        mainRtl = view.findViewById(R.id.rel_main);
        mainScroll = view.findViewById(R.id.scroll_main);
        BtnSave = view.findViewById(R.id.BtnSave);
        BtnDelete = view.findViewById(R.id.BtnDelete);
        Back_btn = view.findViewById(R.id.back_btn);
        Picker_Save_Btn = view.findViewById(R.id.picker_save_btn);
        mPickerUI = view.findViewById(R.id.picker_ui_view);
        Picker = view.findViewById(R.id.picker);
        EtVendorName = view.findViewById(R.id.EtVendorName);
        EtWebSite = view.findViewById(R.id.EtWebSite);
        EtContactNumber = view.findViewById(R.id.EtNumber);
        EtTollFreeNumber = view.findViewById(R.id.EtTollFreePhoneNumber);
        EtLandLineNumber = view.findViewById(R.id.EtLandLineNumber);
        EtEmail = view.findViewById(R.id.EtEmail);
        EtAccountNumber = view.findViewById(R.id.EtVendorAccountNumber);
        EtAddress = view.findViewById(R.id.EtAddress);
        EtCity = view.findViewById(R.id.EtCity);
        EtState = view.findViewById(R.id.EtStates);
        EtZipCode = view.findViewById(R.id.EtZipCode);
        EtCountry = view.findViewById(R.id.EtCountry);
        EtTaxRate = view.findViewById(R.id.EtTexRate);
        EtDiscountRate = view.findViewById(R.id.EtDiscountRate);
        SpCountry = view.findViewById(R.id.SpCountry);
        SpState = view.findViewById(R.id.SpState);
        mainScroll.setSmoothScrollingEnabled(true);

        // Focus on a field near the bottom makes bottomHide visible and scrolls by the maximum
        // scroll amount to bring the field up. The rate fields also pass through
        // EditTextutils.SetValidDataWithPercentNew.
        EtDiscountRate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    bottomHide.setVisibility(View.VISIBLE);
                    mainScroll.scrollBy(0, mainScroll.getMaxScrollAmount());
                    EditTextutils.SetValidDataWithPercentNew(EtDiscountRate);
                }
            }
        });
        // setShowSoftInputOnFocus needs API 21, which is why the method carries the NewApi
        // suppression.
        EtDiscountRate.setShowSoftInputOnFocus(true);

        EtTaxRate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    bottomHide.setVisibility(View.VISIBLE);
                    mainScroll.scrollBy(0, mainScroll.getMaxScrollAmount());
                    EditTextutils.SetValidDataWithPercentNew(EtTaxRate);

                }
            }
        });
        EtZipCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    bottomHide.setVisibility(View.VISIBLE);
                    mainScroll.scrollBy(0, mainScroll.getMaxScrollAmount());
                }
            }
        });
        EtCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    bottomHide.setVisibility(View.VISIBLE);
                    mainScroll.scrollBy(0, mainScroll.getMaxScrollAmount());
                }
            }
        });

        EtAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    bottomHide.setVisibility(View.VISIBLE);
                    mainScroll.scrollBy(0, mainScroll.getMaxScrollAmount());
                }
            }
        });
        EtAccountNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    bottomHide.setVisibility(View.VISIBLE);
                    mainScroll.scrollBy(0, mainScroll.getMaxScrollAmount());
                }
            }
        });
        EtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    bottomHide.setVisibility(View.VISIBLE);
                    mainScroll.scrollBy(0, mainScroll.getMaxScrollAmount());
                }
            }
        });

        // The first two arguments are the new scrollX and scrollY, so this applies again the
        // position the view has just reached.
        mainScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                mainScroll.scrollTo(i, i1);
            }
        });
        // Any press or drag on the scroll view hides the keyboard and removes bottomHide.
        // Returning false lets the ScrollView still handle the touch and scroll.
        mainScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    UIModification.HideKeyboard((Activity) view.getContext());
                    bottomHide.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // EtState and EtCountry are not in this list, so they get no back-key handler from here.
        setNulltokeyListener(EtVendorName, EtWebSite, EtContactNumber, EtLandLineNumber, EtTollFreeNumber, EtEmail, EtAccountNumber, EtAddress, EtCity, EtZipCode, EtTaxRate, EtDiscountRate);
    }

    /**
     * States is cleared before it is refilled, so repeated calls do not duplicate entries. Sorting
     * happens before OTHER is appended, which keeps OTHER last. The spinner setup needs both lists
     * filled first.
     */
    private void Init() {
        States.clear();
        Collections.addAll(States, ArraysUtils.StatesOther_);
        Collections.sort(States, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });
        States.add("OTHER");
        Country = Arrays.asList(getResources().getStringArray(R.array.countries_array));
        UserType = Arrays.asList(ArraysUtils.UserType);
        SetupConSpinner();
        SetupSpinner();
        setFirstObj();
    }

    private void ClickListener() {
        // Every selection refreshes the custom spinner's value with SetValue(). Only the first
        // one, caused by the setSelection in SetupSpinner, also retakes the baseline and clears
        // firstSt, so a later pick by the user shows up as a change on back.
        SpState.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (firstSt) {
                    SpState.SetValue();
                    setFirstObj();
                    firstSt = false;
                } else {
                    SpState.SetValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        SpCountry.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (firstCt) {
                    SpCountry.SetValue();
                    setFirstObj();
                    firstCt = false;
                } else {
                    SpCountry.SetValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Connectivity is checked before the confirm dialog, so an offline user gets the error
        // straight away and no delete dialog.
        BtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RestoConstants.isOnline(getContext())) {
                    DeleteVendorFromServer();
                } else {
                    CustomMessageAlertDialog.newInstance("Error", "No internet connection", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                        @Override
                        public void onOkClicked(CustomMessageAlertDialog dialogue) {
                            dialogue.dismiss();
                        }
                    }).show(getFragmentManager(), "dialog");
                }
            }
        });
        // KITKAT is required because of Objects.equals. backString is set to "null" so back-key
        // handlers stay inert while a save prompt is open. Both snapshots are built with the same
        // keys in the same order, and Android's JSONObject keeps insertion order, so the texts
        // match exactly when every value matches.
        Back_btn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                setSecondObj();
                CreateNewAssetForCollectionFragment.backString = "null";
                if (SelectedVendorId != null && SelectedVendorId.length() > 0) {
                    if (!Objects.equals(j1Obj.toString(), jObj2.toString())) {
                        saveData(true);
                    } else {
                        GoBack(false);
                    }
                } else {
                    if (!Objects.equals(j1Obj.toString(), jObj2.toString())) {
                        saveData(true);
                    } else {
                        GoBack(false);
                    }
                }
            }
        });
        // Validation runs here and again inside SaveDataToServer. Invalid data stops here, so only
        // one error alert appears.
        BtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSecondObj();
                if (getActivity() != null) {
                    UIModification.HideKeyboard(getActivity());
                }
                if (IsValidData()) {
                    SaveDataToServer();
                }

            }
        });
        Picker_Save_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picker.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The payload is built from the live fields. The rates have "%" stripped, the state is
     * converted by GetStateNameWithForApi, and the country comes from the spinner. A new vendor
     * uses request type 1 on "vendors". With an id such as 42, it uses type 2 on "vendors/42". The
     * authorization value comes from Prefs and is "" if none is stored. Success closes the form
     * with GoBack(true), and an error shows the server text in an alert.
     */
    private void SaveDataToServer() {
        if (RestoConstants.isOnline(getContext())){
            if (IsValidData()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("email", EtEmail.getText().toString());
                    jsonObject.put("name", EtVendorName.getText().toString());
                    jsonObject.put("address1", EtAddress.getText().toString());
                    jsonObject.put("discountRate", EtDiscountRate.getText().toString().replace("%", ""));
                    jsonObject.put("salesTaxRate", EtTaxRate.getText().toString().replace("%", ""));
                    jsonObject.put("state", ArraysUtils.GetStateNameWithForApi(SpState.GetSelectedValue()));
                    jsonObject.put("city", EtCity.getText().toString());
                    jsonObject.put("country", SpCountry.GetSelectedValue());
                    jsonObject.put("zip", EtZipCode.getText().toString());
                    jsonObject.put("phoneNumber", EtLandLineNumber.getText().toString());
                    jsonObject.put("tollFreeNumber", EtTollFreeNumber.getText().toString());
                    jsonObject.put("contactNumber", EtContactNumber.getText().toString());
                    jsonObject.put("website", EtWebSite.getText().toString());
                    jsonObject.put("accountNumber", EtAccountNumber.getText().toString());
                    jsonObject.put("accountPassword", "");
                    int RequestType = 1;
                    String SubUrl = "vendors";
                    if (SelectedVendorId != null && SelectedVendorId.length() > 0) {
                        RequestType = 2;
                        SubUrl = "vendors" + "/" + SelectedVendorId;
                    }
                    new VollyAPICall(getActivity(), true, URL.baseurl + SubUrl, jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), RequestType, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String result, APIActions.ApiActions actions) {
                            GoBack(true);
                        }

                        @Override
                        public void onRequestError(String result, APIActions.ApiActions actions) {
                            AlertUtils.ShowAlert(getFragmentManager(), "", result);
                        }
                    });

                } catch (JSONException e) {
                    // If building the JSON fails, the trace is printed and no request is sent, so
                    // the form stays open without any message.
                    e.printStackTrace();
                }

            }
        }else {
            CustomMessageAlertDialog.newInstance("Error", "No internet connection", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                @Override
                public void onOkClicked(CustomMessageAlertDialog dialogue) {
                    dialogue.dismiss();
                }
            }).show(getFragmentManager(), "dialog");
        }

    }

    /**
     * The key listeners are cleared before removal so the detached fragment's handlers no longer
     * react to back. commitAllowingStateLoss lets the removal go ahead even after the activity has
     * saved its state. The commit is asynchronous, so the callback can run while the fragment is
     * still attached. reAppear is true only after a successful save or delete.
     */
    private void GoBack(boolean reAppear) {
        setNulltokeyListenerNull(EtVendorName, EtWebSite, EtContactNumber, EtLandLineNumber, EtTollFreeNumber, EtEmail, EtAccountNumber, EtAddress, EtCity, EtZipCode, EtTaxRate, EtDiscountRate);
        View focusedView = getActivity().getWindow().getCurrentFocus();
        if (focusedView != null) {
            focusedView.setOnKeyListener(null);
        }
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
        transaction.remove(CreateVonderFragment.this);
        transaction.commitAllowingStateLoss();
        if (fragmentCallBack != null) {
            fragmentCallBack.FragmentReAppear(reAppear);
        }
    }

    /**
     * The actual delete is issued from onCancelClicked with request type 3, no body and the same
     * authorization value as saving. onOkClicked only closes the prompt. The confirm dialog is
     * dismissed as soon as the request starts, without waiting for the result.
     */
    private void DeleteVendorFromServer() {

        CustomMessageTwoButtonAlertDialog.newInstance("", "Are you sure you want to delete this vendor? This action CANNOT be undone.", "Go Back", "Delete", "#057DFF", "#FF0400", new CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener() {
            @Override
            public void onOkClicked(CustomMessageTwoButtonAlertDialog dialogue) {
                dialogue.dismiss();
            }

            @Override
            public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialogue) {
                new VollyStringAPICAll(getActivity(), true, URL.baseurl + "vendors" + "/" + SelectedVendorId, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), null, 3, new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String result, APIActions.ApiActions actions) {
                        // On success a confirmation is shown first, and the form closes with
                        // GoBack(true) only when its OK is pressed.
                        CustomMessageAlertDialog.newInstance("", "Vendor delete successfully.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                            @Override
                            public void onOkClicked(CustomMessageAlertDialog dialogue) {
                                dialogue.dismiss();
                                GoBack(true);
                            }
                        }).show(getFragmentManager(), "dialog");
                    }

                    @Override
                    public void onRequestError(String result, APIActions.ApiActions actions) {
                        Log.d("MYTAG", "Failure");
                        AlertUtils.ShowAlert(getFragmentManager(), "", result);
                    }
                });
                dialogue.dismiss();
            }
        }).show(getFragmentManager(), "dialog");
    }

    /**
     * The checks run in order and stop at the first failure, so the user sees one alert at a time.
     * Name, state, country and both rates must be non-empty. Email is optional and is checked
     * against staticObjects.emailPattern only when something was typed, with surrounding spaces
     * trimmed first.
     */
    private boolean IsValidData() {

        if (EtVendorName.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Vendor name missing.");

            return false;
        } else if (SpState.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Vendor state missing.");

            return false;
        } else if (SpCountry.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Vendor country missing.");

            return false;
        } else if (EtDiscountRate.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Vendor discount missing.");
            return false;
        } else if (EtTaxRate.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Vendor tax rate missing.");
            return false;
        } else if (EtEmail.length() > 0 && !EtEmail.getText().toString().trim().matches(staticObjects.emailPattern)) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Incorrect email format. Please provide a valid email address.");
            return false;
        }
        return true;
    }

    /**
     * Copies UserType into options, then configures the picker with non-clickable items and
     * auto-dismiss off. The item listener does nothing. The Handler posts to the thread that
     * creates it, and after 1000 ms it slides the panel open only if it is not already shown.
     */
    private void SetUserTypeOption() {
        options.clear();
        for (int i = 0; i < UserType.size(); i++) {
            options.add(UserType.get(i));
        }
        mPickerUI.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
            @Override
            public void onItemClickPickerUI(int which, int position, final String valueResult) {

            }
        });

        PickerUISettings pickerUISettings = new PickerUISettings.Builder().withItems(options).withAutoDismiss(false).withItemsClickables(false).withUseBlur(false).withColorTextCenter(R.color.black).withLinesColor(R.color.transparent).withColorTextNoCenter(Color.parseColor("#A7A7A7")).build();
        mPickerUI.setSettings(pickerUISettings);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mPickerUI.isPanelShown()) {
                    mPickerUI.slide();
                }

            }
        }, 1000);

    }

    /**
     * Shows Options in a list dialog. The row the user touches is stored in pos through
     * onPositionItem, and Select writes Options.get(pos) into the target field. For EtState, the
     * abbreviation from ArraysUtils.GetAbbrivation is written instead of the full name.
     */
    private void SetOptionsData(final List<String> Options, final EditText SelectedTarget) {
        CustomListView.newInstance(Options, new CustomListView.OnDialogFragmentClickListener() {
            @Override
            public void onSelectClicked(CustomListView dialogue) {
                if (SelectedTarget == EtState) {
                    try {
                        SelectedTarget.setText(ArraysUtils.GetAbbrivation(Options.get(pos)));
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        SelectedTarget.setText(Options.get(pos));
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                dialogue.dismiss();
            }

            @Override
            public void onPositionItem(CustomListView dialogue, int position) {
                pos = position;
            }
        }).show(getFragmentManager(), "okay");

    }

    /**
     * Must be called before the form closes for the caller to get FragmentReAppear. Otherwise
     * GoBack finds no callback and only removes the fragment.
     */
    public void SetReAppear(CreateUserFragment.FragmentCallBack callBack) {
        fragmentCallBack = callBack;
    }

    /**
     * true asks through the three-button dialog, with this fragment as the listener. false goes
     * straight to SaveDataToServer, which still validates and checks connectivity.
     */
    public void saveData(boolean IsVendorData) {
        if (getActivity() != null) {
            UIModification.HideKeyboard(getActivity());
        }
        if (IsVendorData) {
            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?", "Don't Save", "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF",this).show(getFragmentManager(), "dialog");
        } else {
            SaveDataToServer();
        }

    }

    /**
     * Leaves without saving. The focused view's key listener is cleared here as well, although
     * GoBack clears it again.
     */
    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
        dialogue.dismiss();
        View focusedView = getActivity().getWindow().getCurrentFocus();
        if (focusedView != null) {
            focusedView.setOnKeyListener(null);
        }
        GoBack(false);
    }

    /**
     * Keeps the form open and restores backString, so the hardware back key can trigger Back_btn
     * again.
     */
    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
        dialogue.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";
    }

    /**
     * Restores backString and runs the normal save path through BtnSave. If validation fails, the
     * form stays open with an alert, and on success GoBack(true) closes it.
     */
    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
        dialogue.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        BtnSave.performClick();
    }

    /**
     * Builds the baseline with the same keys as the save payload but normalised. "-" is removed
     * from the zip, "." from the three phone numbers and "%" from the rates, so "12345-6789" is
     * stored as "123456789". The state and country come from the spinners, not from EtState and
     * EtCountry.
     */
    private void setFirstObj() {

        try {
            j1Obj = new JSONObject();
            j1Obj.put("email", EtEmail.getText().toString());
            j1Obj.put("name", EtVendorName.getText().toString());
            j1Obj.put("address1", EtAddress.getText().toString());
            j1Obj.put("discountRate", EtDiscountRate.getText().toString().replace("%", ""));
            j1Obj.put("salesTaxRate", EtTaxRate.getText().toString().replace("%", ""));
            j1Obj.put("state", SpState.GetSelectedValue());
            j1Obj.put("city", EtCity.getText().toString());
            j1Obj.put("country", SpCountry.GetSelectedValue());
            j1Obj.put("zip", EtZipCode.getText().toString().replace("-", ""));
            j1Obj.put("phoneNumber", EtLandLineNumber.getText().toString().replace(".", ""));
            j1Obj.put("tollFreeNumber", EtTollFreeNumber.getText().toString().replace(".", ""));
            j1Obj.put("contactNumber", EtContactNumber.getText().toString().replace(".", ""));
            j1Obj.put("website", EtWebSite.getText().toString());
            j1Obj.put("accountNumber", EtAccountNumber.getText().toString());
            j1Obj.put("accountPassword", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Must build the same keys in the same order with the same normalisation as setFirstObj.
     * Otherwise the text comparison in the Back_btn handler would see a change on every back press
     * and always show the save prompt.
     */
    private void setSecondObj() {

        try {
            jObj2 = new JSONObject();
            jObj2.put("email", EtEmail.getText().toString());
            jObj2.put("name", EtVendorName.getText().toString());
            jObj2.put("address1", EtAddress.getText().toString());
            jObj2.put("discountRate", EtDiscountRate.getText().toString().replace("%", ""));
            jObj2.put("salesTaxRate", EtTaxRate.getText().toString().replace("%", ""));
            jObj2.put("state", SpState.GetSelectedValue());
            jObj2.put("city", EtCity.getText().toString());
            jObj2.put("country", SpCountry.GetSelectedValue());
            jObj2.put("zip", EtZipCode.getText().toString().replace("-", ""));
            jObj2.put("phoneNumber", EtLandLineNumber.getText().toString().replace(".", ""));
            jObj2.put("tollFreeNumber", EtTollFreeNumber.getText().toString().replace(".", ""));
            jObj2.put("contactNumber", EtContactNumber.getText().toString().replace(".", ""));
            jObj2.put("website", EtWebSite.getText().toString());
            jObj2.put("accountNumber", EtAccountNumber.getText().toString());
            jObj2.put("accountPassword", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
