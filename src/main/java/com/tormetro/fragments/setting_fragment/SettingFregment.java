/*
 * Runs the profile settings screen: it fills a form from locally stored preferences and a cached
 * UserModel, refreshes both from the server, and sends edits back. Unsaved edits are found by
 * building two JSON snapshots of the form with identical steps and comparing their text. jsonFirst
 * is the baseline taken after a load or save, and jsonSecond is taken just before an action.
 * onViewCreated sets the call order: FindIds binds the views, Init and SetUserTypeOption fill the
 * lists, ClickListener wires the handlers, GetAllDataLocally fills the fields and takes the
 * baseline, and getUpdatedData refreshes from the server. A new profile photo from the camera or
 * gallery goes through a chain of three requests that shares PhotoJsonObject, IsProfilePhotoChange
 * and the progress dialog pd.
 */
package com.tormetro.fragments.setting_fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.dpizarro.uipicker.library.picker.PickerUISettings;
import com.github.pwittchen.prefser.library.rx2.Prefser;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.DialogItemSelectedListener;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.custome_dialog.CustomListView;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageTwoButtonAlertDialog;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.photogallery.AssetImageGalleryFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.ImageViewFragment;
import com.tormetro.models.UserModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.network.upload_image.UploadImageAPIcall;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.ArraysUtils;
import com.tormetro.utils.DateTimeUtils;
import com.tormetro.utils.EditTextutils;
import com.tormetro.utils.GenericFileProvider;
import com.tormetro.utils.ImageUtils;
import com.tormetro.utils.NumberUtils;
import com.tormetro.utils.TimeUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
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
 * The system re-creates fragments through the public no-arg constructor. A fragment re-created
 * that way starts with a null activity field, which onViewCreated fills from the host activity.
 */
@SuppressLint("ValidFragment")
public class SettingFregment extends Fragment implements APIResponseListner, FragmentsCallBacks {
    /**
     * Request code sent with the permission request from the Take Photo choice;
     * REQUEST_CAMERA_PERMISSIONSG goes with View Phone Gallery, so the receiver of the permission
     * result can tell which of the two actions to resume. Both are separate from 7676 and 7677,
     * the activity request codes matched in onActivityResult.
     */
    private static final int REQUEST_CAMERA_PERMISSIONS = 1002;
    private static final int REQUEST_CAMERA_PERMISSIONSG = 1003;

    /**
     * All View objects
     */
    EditText EtPrefix, EtFirstName, EtMiddleName, EtLastName, EtSuffix, EtNickName, EtUserName, EtEmail, EtLandLineNumber,
            EtNumber, EtUserType, EtNotification, EtAddress, EtCity, EtState, EtZipCode, EtCountry, EtBirthday, Cost_Rate, Bill_rate;
    /**
     * The spinners hold the selectable state, notification frequency, country and user type, and
     * the snapshot builders, the save requests and IsValidData read them through GetSelectedValue.
     * The EditTexts EtState, EtNotification, EtUserType and EtCountry stay in Views, where
     * GetAllDataLocally fills them from Prefs and IsValidData uses them only to know when to check
     * the matching spinner.
     */
    customspinner SpState, SpNotification, SpCountry, SpUserType;
    ChangePassword changePassword;
    /**
     * Top bar of this screen; it is hidden whenever a ChangePassword fragment is added over the
     * screen and made visible again in OnCallBack.
     */
    RelativeLayout rlt;


    /**
     * BtnSave's tag, "Save" or "Edit", selects what its click does; EnableAllViews sets "Save"
     * with the save icon and DisableAllViews sets "Edit" with the edit icon. The click handler
     * calls getTag().equals, so the button needs a tag before its first click.
     */
    ImageView IvProfile, BtnSave;
    /**
     * Photo part of the profile, sent under the "photo" key by the profile saves.
     * GetAllDataLocally fills it from the cached user's photo id, and SavePhotoDataToServer
     * replaces it with a new object whose "id" is added only once the server replies.
     */
    JSONObject PhotoJsonObject = new JSONObject();
    /**
     * One progress dialog instance serves the whole photo chain; it is shown in
     * SavePhotoDataToServer and dismissed on whichever success or error path ends the chain.
     */
    final ProgressDialog pd = ProgressDialog.newInstance();
    /**
     * All objects that will help to make dynamic methods
     */
    List<View> Views = new ArrayList<>();
    boolean isChanged = false;
    /**
     * Last index reported by CustomListView through onPositionItem. SetOptionsData reads it when
     * Select is pressed, so the value survives between dialogs and a Select without a new press
     * reuses the earlier index.
     */
    int pos;
    /**
     * Option lists for the spinners, filled by Init. States is cleared and refilled in place,
     * while Country, UserType and Notification are replaced by fixed-size lists from
     * Arrays.asList, which throw UnsupportedOperationException if anything is added to them.
     */
    List<String> Country = new ArrayList<>();
    List<String> States = new ArrayList<>();
    List<String> UserType = new ArrayList<>();
    List<String> Notification = new ArrayList<>();
    ScrollView mainScreen;
    /**
     * Profile last read from the Prefser cache under "user" or parsed from a server reply; it
     * stays null until one of these succeeds, and several of its uses check for null first.
     */
    UserModel user;
    int statePos;
    /**
     * Extra stuff for UI
     */
    private PickerUI mPickerUI;
    Button Picker_Save_Btn, Change_Password;
    /**
     * Container of the picker view; Picker_Save_Btn only hides it.
     */
    RelativeLayout Picker;
    /**
     * Items shown by mPickerUI, copied from UserType by SetUserTypeOption.
     */
    private List<String> options = new ArrayList<>();
    /**
     * jsonFirst is the baseline taken by setDataFirst after the form is loaded or saved, and
     * jsonSecond the current snapshot taken by setDataSecond before an action. Both are built with
     * the same keys in the same order, so equal toString text means no snapshot field changed.
     * jsonFirst must exist before any handler compares them; GetAllDataLocally builds it during
     * onViewCreated.
     */
    JSONObject jsonFirst, jsonSecond;
    RelativeLayout UserTypeContainer;
    /**
     * this is only when pic take
     */
    boolean IsProfilePhotoChange = false;
    /**
     * Host activity, given to the constructor or filled from getActivity in onViewCreated. It is
     * passed to the network calls, the date picker, the permission requests and the keyboard
     * helper.
     */
    Activity activity;


    public SettingFregment() {

    }


    /**
     * Stores the given activity; onViewCreated then keeps it instead of replacing it with
     * getActivity.
     */
    public SettingFregment(Activity activity) {
        this.activity = activity;
    }


    /**
     * Selects the stored state in SpState. The stored value is mapped by
     * ArraysUtils.GetStateNameCheckForApi and matched ignoring case against States; with no match
     * the index stays 0 and the first entry is selected. Example: if the mapped name equals the
     * third entry of States, a becomes 2.
     */
    private void SetupSpinner() {
        int a = 0;
        for (int i = 0; i < States.size(); i++) {
            if (States.get(i).equalsIgnoreCase(ArraysUtils.GetStateNameCheckForApi(Prefs.getString(staticObjects.state, "")))) {
                a = i;
                break;
            }

        }

        // The label is set, then the adapter, then the selection; setSelection comes last because
        // its index refers to States in the adapter just installed.
        SpState.SetValue(ArraysUtils.GetStateNameCheckForApi(Prefs.getString(staticObjects.state, "")));
        SpState.SetAdapter(States);
        SpState.spinner.setSelection(a);
    }

    /**
     * The stored frequency is matched against the list ignoring case, and the index falls back to
     * 0 when nothing matches. The label shown goes through setMonth with the default "WEEKLY",
     * which setMonth turns into "Weekly".
     */
    private void SetupNotifySpinner() {
        int a = 0;
        for (int i = 0; i < Notification.size(); i++) {
            // With no stored frequency the lookup's empty default matches nothing, so index 0 of
            // Notification is selected.
            if (Notification.get(i).equalsIgnoreCase(Prefs.getString(staticObjects.notificationFrequency, ""))) {
                a = i;
                break;
            }

        }
        SpNotification.SetValue(setMonth(Prefs.getString(staticObjects.notificationFrequency, "WEEKLY")));
        SpNotification.SetAdapter(Notification);
        SpNotification.spinner.setSelection(a, true);
    }

    /**
     * Selects the stored country in SpCountry, matching ignoring case. The lookup default is empty
     * while the label default is "USA", so with nothing stored the label reads "USA" and the
     * selection is index 0 of Country.
     */
    private void SetupConSpinner() {
        int a = 0;
        for (int i = 0; i < Country.size(); i++) {
            if (Country.get(i).equalsIgnoreCase(Prefs.getString(staticObjects.country, ""))) {
                a = i;
                break;
            }
        }
        SpCountry.SetValue(Prefs.getString(staticObjects.country, "USA"));
        SpCountry.SetAdapter(Country);
        SpCountry.spinner.setSelection(a, true);
    }

    /**
     * Shows the stored user type, default "FREE", as the label only; no adapter or selection is
     * set on SpUserType here.
     */
    private void SetupUserSpinner() {
        int a = 0;
        for (int i = 0; i < UserType.size(); i++) {
            if (UserType.get(i).equalsIgnoreCase(Prefs.getString(staticObjects.userType, "FREE"))) {
                a = i;
                break;
            }
        }
        SpUserType.SetValue(Prefs.getString(staticObjects.userType, "FREE"));
        // Clearing TvShowSpinner's listener leaves the user type display with no click action on
        // this screen; ClickListener clears it once more after wiring the other views.
        SpUserType.TvShowSpinner.setOnClickListener(null);

    }

    /**
     * Binds every view, seeds both rates with "$0.00", builds the Views list and attaches the
     * touch, change-password and focus listeners. It must run before any other setup method, since
     * they all use the fields it assigns.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void FindIds(View view) {
        IvProfile = (ImageView) view.findViewById(R.id.profile_img);
        Cost_Rate = (EditText) view.findViewById(R.id.cost_rate);
        Bill_rate = (EditText) view.findViewById(R.id.bill_rate);
        // "$0.00" is also the value the BtnSave handler compares the rates against when deciding
        // whether the form holds anything worth saving.
        Bill_rate.setText("$0.00");
        Cost_Rate.setText("$0.00");
        UserTypeContainer = (RelativeLayout) view.findViewById(R.id.UserTypeContainer);

        BtnSave = (ImageView) view.findViewById(R.id.BtnSave);
        Picker_Save_Btn = (Button) view.findViewById(R.id.picker_save_btn);
        mPickerUI = (PickerUI) view.findViewById(R.id.picker_ui_view);
        Picker = (RelativeLayout) view.findViewById(R.id.picker);

        EtPrefix = (EditText) view.findViewById(R.id.EtPrefix);
        EtFirstName = (EditText) view.findViewById(R.id.EtFirstName);
        EtMiddleName = (EditText) view.findViewById(R.id.EtMiddleName);
        EtLastName = (EditText) view.findViewById(R.id.EtLastName);
        EtSuffix = (EditText) view.findViewById(R.id.EtSuffix);
        EtNickName = (EditText) view.findViewById(R.id.EtNickname);
        EtUserName = (EditText) view.findViewById(R.id.EtUserName);
        EtEmail = (EditText) view.findViewById(R.id.EtEmail);
        EtLandLineNumber = (EditText) view.findViewById(R.id.EtLandLineNumber);
        EtNumber = (EditText) view.findViewById(R.id.EtNumber);
        EtUserType = (EditText) view.findViewById(R.id.EtUserType);
        EtNotification = (EditText) view.findViewById(R.id.EtNotification);
        EtAddress = (EditText) view.findViewById(R.id.EtAddress);
        EtCity = (EditText) view.findViewById(R.id.EtCity);
        EtState = (EditText) view.findViewById(R.id.EtStates);
        EtZipCode = (EditText) view.findViewById(R.id.EtZipCode);
        EtCountry = (EditText) view.findViewById(R.id.EtCountry);
        EtBirthday = (EditText) view.findViewById(R.id.EtBirthDay);
        // The username cannot be edited: it is disabled here and not added to Views, so
        // EnableAllViews never enables it; GetAllDataLocally fills its text separately.
        EtUserName.setEnabled(false);
        mainScreen = (ScrollView) view.findViewById(R.id.main_screen);
        rlt = (RelativeLayout) view.findViewById(R.id.rlt_top);
        SpCountry = (customspinner) view.findViewById(R.id.SpCountry);
        SpNotification = (customspinner) view.findViewById(R.id.SpNotification);
        SpState = (customspinner) view.findViewById(R.id.SpState);
        SpUserType = (customspinner) view.findViewById(R.id.SpUerType);
        // addition of all views in list
        Views.add(EtPrefix);
        // The order of Views decides the order in which IsValidData checks fields, so the first
        // missing field in this order is the one reported; with both first name and city empty the
        // alert is "First Name missing.". SaveAllDataLocally uses each view's tag as a Prefs key
        // and casts it to EditText, so every entry needs a tag and must be an EditText.
        Views.add(EtFirstName);
        Views.add(EtMiddleName);
        Views.add(EtLastName);
        Views.add(EtSuffix);
        Views.add(EtNickName);
        Views.add(EtEmail);
        Views.add(EtLandLineNumber);
        Views.add(EtNumber);
        Views.add(EtUserType);
        Views.add(EtNotification);
        Views.add(EtAddress);
        Views.add(EtCity);
        Views.add(EtState);
        Views.add(EtZipCode);
        Views.add(EtCountry);
        Views.add(EtBirthday);
        Views.add(Cost_Rate);
        Views.add(Bill_rate);
        // A touch-down or scroll event on the scroll view hides the keyboard and is consumed by
        // returning true, so the ScrollView does not handle that event itself; every other action
        // returns false and passes through.
        mainScreen.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                Log.d("onClick: ", "h");
                if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                    UIModification.HideKeyboard(activity);

                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    UIModification.HideKeyboard(activity);

                    return true;
                }
                return false;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mainScreen.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                }
            });
        }
        Change_Password = (Button) view.findViewById(R.id.btn_change_password);
        // Opening the change-password screen first deals with pending edits. setDataSecond
        // rebuilds the current snapshot; if it differs from jsonFirst, first and last names are
        // required and the profile is sent with SaveDataNoResponse before the screen opens.
        // Without pending edits the screen opens directly, and a missing name shows an error
        // dialog and the screen does not open.
        Change_Password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIModification.HideKeyboard((Activity) view.getContext());
                setDataSecond();
                if (!Objects.equals(jsonFirst.toString(), jsonSecond.toString())) {
                    if (EtFirstName.length() > 0 && EtLastName.length() > 0) {
                        SaveDataNoResponse();
                        ChangePassword changePassword = new ChangePassword();
                        // SetBack registers this fragment as the callback, so OnCallBack can show
                        // rlt again when ChangePassword reports back.
                        changePassword.SetBack(SettingFregment.this);
                        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                        t.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                        // ChangePassword is added over this screen in R.id.setting_fragment rather
                        // than replacing it, so this fragment and its field values stay alive
                        // underneath while rlt is hidden.
                        t.add(R.id.setting_fragment, changePassword);
                        // commitAllowingStateLoss commits even after the activity has saved its
                        // state, at the price that the transaction can be lost if the activity is
                        // later restored from that state.
                        t.commitAllowingStateLoss();
                        rlt.setVisibility(View.GONE);
                    } else {
                        // The first name is checked first, so with both names empty the message is
                        // "First name missing."; the other name checks in this class follow the
                        // same pattern.
                        String msg = "";
                        if (EtFirstName.length() == 0) {
                            msg = "First name missing.";
                        } else if (EtLastName.length() == 0) {
                            msg = "Last name missing.";
                        }
                        CustomMessageAlertDialog dialog = CustomMessageAlertDialog.newInstance(
                                "Error", msg,
                                new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                    @Override
                                    public void onOkClicked(CustomMessageAlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show(getFragmentManager(), "dialog");
                    }
                } else {
                    ChangePassword changePassword = new ChangePassword();
                    changePassword.SetBack(SettingFregment.this);
                    FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                    t.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                    t.add(R.id.setting_fragment, changePassword);
                    t.commitAllowingStateLoss();
                    rlt.setVisibility(View.GONE);
                }
            }
        });
        /**
         * call method that will set user photo if he upload before
         */
        ImageUtils.SetProfileImage(IvProfile);
        // Currency handling is applied when the field gains focus only; losing focus does nothing
        // here. Bill_rate gets the same below.
        Cost_Rate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    EditTextutils.DollarCurrencyTextValidation(Cost_Rate);
                }

            }
        });
        Bill_rate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    EditTextutils.DollarCurrencyTextValidation(Bill_rate);
                }

            }
        });
    }

    /**
     * call all initial method
     */
    private void Init() {
        // Rebuilds the option lists and selects the stored values in the four spinners. Init runs
        // again after every successful profile reply, so States is cleared before refilling or its
        // entries would repeat. Sorting ignores case, then "OTHER" is appended so it stays last:
        // entries "b" and "A" become "A", "b", "OTHER".
        States.clear();
        Collections.addAll(States, ArraysUtils.StatesOther_);
        Collections.sort(States, new Comparator<String>() {
            public int compare(String v1, String v2) {
                return v1.compareToIgnoreCase(v2);
            }
        });
        States.add("OTHER");
        // Country comes from the R.array.countries_array resource, so Init needs an attached
        // fragment for getResources; the server reply handlers call Init only when isAdded is
        // true.
        Country = Arrays.asList(getResources().getStringArray(R.array.countries_array));
        UserType = Arrays.asList(ArraysUtils.UserType);
        Notification = Arrays.asList(ArraysUtils.Notification);
        // The setup calls come after the lists are assigned because each one walks its list.
        SetupSpinner();
        SetupConSpinner();
        SetupNotifySpinner();
        SetupUserSpinner();
    }

    /**
     * Builds the baseline snapshot from the form. Phones lose dots, the zip loses dashes, and
     * rates lose "$", "%" and ",", so "$1,250.00" is stored as "1250.00". It runs at the end of
     * GetAllDataLocally and after each successful save reply, resetting what counts as unsaved.
     */
    private void setDataFirst() {
        try {
            jsonFirst = new JSONObject();
            jsonFirst.put("prefix", EtPrefix.getText().toString());
            jsonFirst.put("id", Prefs.getString(staticObjects.USERID_KEY, ""));
            jsonFirst.put("firstName", EtFirstName.getText().toString());
            jsonFirst.put("middleName", EtMiddleName.getText().toString());
            jsonFirst.put("lastName", EtLastName.getText().toString());
            jsonFirst.put("suffix", EtSuffix.getText().toString());
            jsonFirst.put("nickname", EtNickName.getText().toString());
            jsonFirst.put("username", EtUserName.getText().toString());
            jsonFirst.put("email", EtEmail.getText().toString());
            jsonFirst.put("phoneMobile", EtNumber.getText().toString().replace(".", ""));
            jsonFirst.put("phoneHome", EtLandLineNumber.getText().toString().replace(".", ""));
            Log.d("SaveDataToServer: ", EtLandLineNumber.getText().toString().replace(".", ""));
            Log.d("SaveDataToServer: ", EtNumber.getText().toString().replace(".", ""));
            Log.d("SaveDataToServer: ", EtZipCode.getText().toString().replace("-", ""));

            // Spinner labels with spaces become underscored values, "DOUBLE RAT" giving
            // "DOUBLE_RAT"; a label outside the five leaves "userType" out of the snapshot.
            String user_type = SpUserType.GetSelectedValue();
            if (user_type.equals("FREE"))
                jsonFirst.put("userType", "FREE");
            else if (user_type.equals("RAT"))
                jsonFirst.put("userType", "RAT");
            else if (user_type.equals("DOUBLE RAT"))
                jsonFirst.put("userType", "DOUBLE_RAT");
            else if (user_type.equals("PROFESSIONAL"))
                jsonFirst.put("userType", "PROFESSIONAL");
            else if (user_type.equals("RAT FINK"))
                jsonFirst.put("userType", "RAT_FINK");

            // Only the exact label "Weekly" gives "WEEKLY"; any other text, the empty string
            // included, gives "MONTHLY".
            if (SpNotification.GetSelectedValue().equals("Weekly"))
                jsonFirst.put("notificationFrequency", "WEEKLY");
            else
                jsonFirst.put("notificationFrequency", "MONTHLY");


            jsonFirst.put("address1", EtAddress.getText().toString());
            jsonFirst.put("city", EtCity.getText().toString());
            // The state is kept as the shown label, while the save requests convert it with
            // GetStateNameWithForApi; both snapshots use the raw label, so the comparison is
            // unaffected.
            jsonFirst.put("state", SpState.GetSelectedValue());
            jsonFirst.put("zip", EtZipCode.getText().toString().replace("-", ""));
            jsonFirst.put("country", SpCountry.GetSelectedValue());
            jsonFirst.put("costRate", Cost_Rate.getText().toString().replace("$", "").replace("%", "").replace(",", ""));
            jsonFirst.put("billRate", Bill_rate.getText().toString().replace("$", "").replace("%", "").replace(",", ""));
            // The birth date is rewritten from the MM/dd/yyyy text the date picker puts in
            // EtBirthday to yyyy-MM-dd, and the key is left out when the field is empty.
            if (EtBirthday.length() > 0)
                jsonFirst.put("birthDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtBirthday.getText().toString()));
            Log.d("setDataFirst: ", jsonFirst.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the current snapshot with the same keys, order and clean-up as setDataFirst. The two
     * must stay identical, or the text comparison in the click handlers, IsValidData and
     * checkState would report a change that did not happen. Every caller runs it right before
     * comparing.
     */
    private void setDataSecond() {
        try {
            jsonSecond = new JSONObject();

            jsonSecond.put("prefix", EtPrefix.getText().toString());
            jsonSecond.put("id", Prefs.getString(staticObjects.USERID_KEY, ""));
            jsonSecond.put("firstName", EtFirstName.getText().toString());
            jsonSecond.put("middleName", EtMiddleName.getText().toString());
            jsonSecond.put("lastName", EtLastName.getText().toString());
            jsonSecond.put("suffix", EtSuffix.getText().toString());
            jsonSecond.put("nickname", EtNickName.getText().toString());
            jsonSecond.put("username", EtUserName.getText().toString());
            jsonSecond.put("email", EtEmail.getText().toString());
            jsonSecond.put("phoneMobile", EtNumber.getText().toString().replace(".", ""));
            jsonSecond.put("phoneHome", EtLandLineNumber.getText().toString().replace(".", ""));
            Log.d("SaveDataToServer: ", EtLandLineNumber.getText().toString().replace(".", ""));
            Log.d("SaveDataToServer: ", EtNumber.getText().toString().replace(".", ""));
            Log.d("SaveDataToServer: ", EtZipCode.getText().toString().replace("-", ""));

            String user_type = SpUserType.GetSelectedValue();
            if (user_type.equals("FREE"))
                jsonSecond.put("userType", "FREE");
            else if (user_type.equals("RAT"))
                jsonSecond.put("userType", "RAT");
            else if (user_type.equals("DOUBLE RAT"))
                jsonSecond.put("userType", "DOUBLE_RAT");
            else if (user_type.equals("PROFESSIONAL"))
                jsonSecond.put("userType", "PROFESSIONAL");
            else if (user_type.equals("RAT FINK"))
                jsonSecond.put("userType", "RAT_FINK");

            if (SpNotification.GetSelectedValue().equals("Weekly"))
                jsonSecond.put("notificationFrequency", "WEEKLY");
            else
                jsonSecond.put("notificationFrequency", "MONTHLY");


            jsonSecond.put("address1", EtAddress.getText().toString());
            jsonSecond.put("city", EtCity.getText().toString());
            jsonSecond.put("state", SpState.GetSelectedValue());
            jsonSecond.put("zip", EtZipCode.getText().toString().replace("-", ""));
            jsonSecond.put("country", SpCountry.GetSelectedValue());
            jsonSecond.put("costRate", Cost_Rate.getText().toString().replace("$", "").replace("%", "").replace(",", ""));
            jsonSecond.put("billRate", Bill_rate.getText().toString().replace("$", "").replace("%", "").replace(",", ""));
            if (EtBirthday.length() > 0)
                jsonSecond.put("birthDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtBirthday.getText().toString()));
            Log.d("setDataSecond: ", jsonSecond.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Object declaration and call back from UI events like click
     */
    private void ClickListener() {


        // The chosen date is written as MM/dd/yyyy, with month and day padded to two digits by
        // NumberUtils.GetTwoDigits, which is the pattern the snapshot builders and the saves
        // parse. The month is written as TimeUtils passes it.
        EtBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeUtils.ShowDatePicker(activity, new TimeUtils.DateSelection() {
                    @Override
                    public void OnDateSelection(int Year, int month, int day) {
                        EtBirthday.setText(NumberUtils.GetTwoDigits(month) + "/" + NumberUtils.GetTwoDigits(day) + "/" + Year);
                    }

                });
            }
        });


        // Each selection calls the spinner's own no-argument SetValue; the position and id passed
        // in are not used, and nothing is sent until BtnSave is used.
        SpState.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpState.SetValue();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        SpCountry.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpCountry.SetValue();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        SpNotification.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpNotification.SetValue();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Tapping the photo follows the change-password pattern. With pending edits and both names
        // present, the profile is sent with SaveDataNoResponse and then the three-choice dialog
        // opens; a missing name shows only the error; with no pending edits the dialog opens
        // directly. Both branches carry the same dialog code, so a change to one choice must be
        // made in both.
        IvProfile.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                UIModification.HideKeyboard((Activity) view.getContext());
                setDataSecond();
                if (!Objects.equals(jsonFirst.toString(), jsonSecond.toString())) {

                    if (EtFirstName.length() > 0 && EtLastName.length() > 0) {
                        // The save is not awaited: the dialog opens at once, and the reply later
                        // resets the baseline in its own listener.
                        SaveDataNoResponse();
                        CharSequence[] ArrayOfOptions = new CharSequence[]
                                {"View Photo", "Take Photo", "View Phone Gallery"};
                        AlertUtils.ShowSingleSelectionDialog(getContext(), ArrayOfOptions, new DialogItemSelectedListener() {
                            @Override
                            public void OnItemSelected(int Pos) {
                                // View Photo opens ImageViewFragment with the cached photo id, or
                                // with 0 when there is no cached user or photo.
                                if (Pos == 0) {
                                    if (user != null && user.photo != null) {
                                        FragmentManager fm = getFragmentManager();
                                        ImageViewFragment imageViewFragment = new ImageViewFragment();
                                        Bundle bundle = new Bundle();
                                        if (user.photo != null) {
                                            bundle.putInt("photoId", user.photo.id);
                                        } else {
                                            bundle.putInt("photoId", 0);
                                        }
                                        imageViewFragment.setArguments(bundle);
                                        FragmentTransaction t = fm.beginTransaction();
                                        t.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                                        // The viewer is added into R.id.home_fragment rather
                                        // than this fragment's container. Because it is added and
                                        // not replaced, this screen stays underneath.
                                        t.add(R.id.home_fragment, imageViewFragment);
                                        t.commitAllowingStateLoss();
                                    } else {
                                        FragmentManager fm = getFragmentManager();
                                        ImageViewFragment imageViewFragment = new ImageViewFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("photoId", 0);
                                        imageViewFragment.setArguments(bundle);
                                        FragmentTransaction t = fm.beginTransaction();
                                        t.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                                        t.add(R.id.home_fragment, imageViewFragment);
                                        t.commitAllowingStateLoss();
                                    }
                                }
                                if (Pos == 1) {
                                    // Runtime permissions are gathered only from API 16 up; on
                                    // older versions the camera opens directly. Only the
                                    // permissions not yet granted are requested. The request goes
                                    // through the activity, so its result is delivered to the
                                    // activity and not to this fragment. HomeActivity resumes the
                                    // capture after a grant through setCamera and setGallery.
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                                        List<String> PermissionList = new ArrayList<String>();
                                        for (String permission : permissions) {
                                            if (ActivityCompat.checkSelfPermission(SettingFregment.this.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                                                PermissionList.add(permission);
                                            }
                                        }
                                        if (!PermissionList.isEmpty()) {
                                            ActivityCompat.requestPermissions(activity, PermissionList.toArray(new String[PermissionList.size()]), REQUEST_CAMERA_PERMISSIONS);
                                        } else {
                                            // With all three permissions already granted the
                                            // camera starts at once.
                                            getCameraCall();
                                        }
                                    } else {
                                        getCameraCall();
                                    }

                                } else if (Pos == 2) {
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                                        List<String> PermissionList = new ArrayList<String>();
                                        for (String permission : permissions) {
                                            if (ActivityCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                                                PermissionList.add(permission);
                                            }
                                        }
                                        if (!PermissionList.isEmpty()) {
                                            ActivityCompat.requestPermissions(activity, PermissionList.toArray(new String[PermissionList.size()]), REQUEST_CAMERA_PERMISSIONSG);
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setType("image/*");
                                            intent.setAction(Intent.ACTION_PICK);
                                            // startActivityForResult is called on the fragment, so
                                            // the result comes back to this fragment's
                                            // onActivityResult.
                                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 7676);
                                        }

                                    } else {
                                        Intent intent = new Intent();
                                        intent.setType("image/*");
                                        intent.setAction(Intent.ACTION_PICK);
                                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 7676);
                                    }

                                }


                            }
                        });

                    } else {
                        String msg = "";
                        if (EtFirstName.length() == 0) {
                            msg = "First name missing.";
                        } else if (EtLastName.length() == 0) {
                            msg = "Last name missing.";
                        }
                        CustomMessageAlertDialog dialog = CustomMessageAlertDialog.newInstance(
                                "Error", msg,
                                new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                    @Override
                                    public void onOkClicked(CustomMessageAlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show(getFragmentManager(), "dialog");
                    }
                } else {
                    // No pending edits: the same dialog opens without a save first.
                    CharSequence[] ArrayOfOptions = new CharSequence[]
                            {"View Photo", "Take Photo", "View Phone Gallery"};
                    AlertUtils.ShowSingleSelectionDialog(getContext(), ArrayOfOptions, new DialogItemSelectedListener() {
                        @Override
                        public void OnItemSelected(int Pos) {
                            if (Pos == 0) {
                                if (user != null && user.photo != null) {
                                    FragmentManager fm = getFragmentManager();
                                    ImageViewFragment imageViewFragment = new ImageViewFragment();
                                    Bundle bundle = new Bundle();
                                    if (user.photo != null) {
                                        bundle.putInt("photoId", user.photo.id);
                                    } else {
                                        bundle.putInt("photoId", 0);
                                    }
                                    imageViewFragment.setArguments(bundle);
                                    FragmentTransaction t = fm.beginTransaction();
                                    t.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                                    t.add(R.id.home_fragment, imageViewFragment);
                                    t.commitAllowingStateLoss();
                                } else {
                                    FragmentManager fm = getFragmentManager();
                                    ImageViewFragment imageViewFragment = new ImageViewFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("photoId", 0);
                                    imageViewFragment.setArguments(bundle);
                                    FragmentTransaction t = fm.beginTransaction();
                                    t.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                                    t.add(R.id.home_fragment, imageViewFragment);
                                    t.commitAllowingStateLoss();
                                }
                            }
                            if (Pos == 1) {
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                                    List<String> PermissionList = new ArrayList<String>();
                                    for (String permission : permissions) {
                                        if (ActivityCompat.checkSelfPermission(SettingFregment.this.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                                            PermissionList.add(permission);
                                        }
                                    }
                                    if (!PermissionList.isEmpty()) {
                                        ActivityCompat.requestPermissions(activity, PermissionList.toArray(new String[PermissionList.size()]), REQUEST_CAMERA_PERMISSIONS);
                                    } else {
                                        getCameraCall();
                                    }
                                } else {
                                    getCameraCall();
                                }

                            } else if (Pos == 2) {
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                                    List<String> PermissionList = new ArrayList<String>();
                                    for (String permission : permissions) {
                                        if (ActivityCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                                            PermissionList.add(permission);
                                        }
                                    }
                                    if (!PermissionList.isEmpty()) {
                                        ActivityCompat.requestPermissions(activity, PermissionList.toArray(new String[PermissionList.size()]), REQUEST_CAMERA_PERMISSIONSG);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setType("image/*");
                                        intent.setAction(Intent.ACTION_PICK);
                                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 7676);
                                    }

                                } else {
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_PICK);
                                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 7676);
                                }

                            }


                        }
                    });

                }


            }
        });
        // Saving rebuilds jsonSecond and hides the keyboard, then runs IsValidData, which returns
        // false both for a missing required field and for a form with no change and no photo
        // change. Validation runs before the tag is checked, whichever tag is set. With tag "Save"
        // a confirmation dialog leads to SaveDataToServer; with any other tag EnableAllViews
        // switches the form to editing.
        BtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDataSecond();
                if (getActivity() != null)
                    UIModification.HideKeyboard(getActivity());
                if (IsValidData()) {
                    if (BtnSave.getTag().equals("Save")) {
                        // The confirmation appears only if some field has text or a rate differs
                        // from "$0.00". A form that is all empty with both rates at "$0.00" does
                        // nothing, while a bill rate of "$5.00" alone is enough.
                        if (EtPrefix.length() > 0 || EtFirstName.length() > 0 || EtMiddleName.length() > 0
                                || EtLastName.length() > 0 || EtSuffix.length() > 0 || EtNickName.length() > 0
                                || EtNumber.length() > 0 || EtLandLineNumber.length() > 0 || EtAddress.length() > 0
                                || EtCity.length() > 0 || EtZipCode.length() > 0 || EtBirthday.length() > 0
                                || !Cost_Rate.getText().toString().equals("$0.00") || !Bill_rate.getText().toString().equals("$0.00")) {


                            CustomMessageTwoButtonAlertDialog dialog = CustomMessageTwoButtonAlertDialog.newInstance("", "Are you sure you wish to save changes to your profile?",
                                    "Save", "Cancel", "#057DFF", "#057DFF", new CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageTwoButtonAlertDialog dialog) {
                                            dialog.dismiss();
                                            // The names are checked again when Save is confirmed;
                                            // on a miss the first missing name is reported and
                                            // nothing is sent.
                                            if (EtFirstName.length() > 0 && EtLastName.length() > 0) {
                                                SaveDataToServer();
                                            } else {
                                                String msg = "";
                                                if (EtFirstName.length() == 0) {
                                                    msg = "First name missing.";
                                                } else if (EtLastName.length() == 0) {
                                                    msg = "Last name missing.";
                                                }
                                                CustomMessageAlertDialog dialog1 = CustomMessageAlertDialog.newInstance(
                                                        "Error", msg,
                                                        new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                                            @Override
                                                            public void onOkClicked(CustomMessageAlertDialog dialog) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                dialog1.show(getFragmentManager(), "dialog");
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                            dialog.show(getFragmentManager(), "dialog");
                        }
                    } else {
                        EnableAllViews();
                    }
                }

            }
        });
        // The picker's button only hides the picker container; nothing is read from mPickerUI
        // here.
        Picker_Save_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Picker.setVisibility(View.GONE);
            }
        });
        SpUserType.TvShowSpinner.setOnClickListener(null);

    }

    /**
     * Sends the whole form as the profile, with this fragment as the listener. Unlike the
     * snapshots, the phones and zip go as typed with their separators, and the state goes through
     * ArraysUtils.GetStateNameWithForApi. Rates are stripped as in the snapshots.
     */
    private void SaveDataToServer() {
        try {


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("prefix", EtPrefix.getText().toString());
            jsonObject.put("id", Prefs.getString(staticObjects.USERID_KEY, ""));
            jsonObject.put("firstName", EtFirstName.getText().toString());
            jsonObject.put("middleName", EtMiddleName.getText().toString());
            jsonObject.put("lastName", EtLastName.getText().toString());
            jsonObject.put("suffix", EtSuffix.getText().toString());
            jsonObject.put("nickname", EtNickName.getText().toString());
            jsonObject.put("username", EtUserName.getText().toString());
            jsonObject.put("email", EtEmail.getText().toString());
            // A phone typed with dots is sent with its dots here, though the snapshots and
            // GetAllDataLocally drop them.
            jsonObject.put("phoneMobile", EtNumber.getText().toString());
            jsonObject.put("phoneHome", EtLandLineNumber.getText().toString());
            String user_type = SpUserType.GetSelectedValue();
            if (user_type.equals("FREE"))
                jsonObject.put("userType", "FREE");
            else if (user_type.equals("RAT"))
                jsonObject.put("userType", "RAT");
            else if (user_type.equals("DOUBLE RAT"))
                jsonObject.put("userType", "DOUBLE_RAT");
            else if (user_type.equals("PROFESSIONAL"))
                jsonObject.put("userType", "PROFESSIONAL");
            else if (user_type.equals("RAT FINK"))
                jsonObject.put("userType", "RAT_FINK");

            if (SpNotification.GetSelectedValue().equals("Weekly"))
                jsonObject.put("notificationFrequency", "WEEKLY");
            else
                jsonObject.put("notificationFrequency", "MONTHLY");


            jsonObject.put("address1", EtAddress.getText().toString());
            jsonObject.put("city", EtCity.getText().toString());
            jsonObject.put("state", ArraysUtils.GetStateNameWithForApi(SpState.GetSelectedValue()));
            jsonObject.put("zip", EtZipCode.getText().toString());
            jsonObject.put("country", SpCountry.GetSelectedValue());
            jsonObject.put("costRate", Cost_Rate.getText().toString().replace("$", "").replace("%", "").replace(",", ""));
            jsonObject.put("billRate", Bill_rate.getText().toString().replace("$", "").replace("%", "").replace(",", ""));
            if (EtBirthday.length() > 0)
                jsonObject.put("birthDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtBirthday.getText().toString()));
            // The "photo" key is sent when a photo change is flagged or the cached user has a
            // photo; both branches put the same PhotoJsonObject, so the second only repeats the
            // first.
            if (IsProfilePhotoChange) {
                jsonObject.put("photo", PhotoJsonObject);
            }
            if (user != null && user.photo != null) {
                jsonObject.put("photo", PhotoJsonObject);
            }

            // The baseline is reset only once the reply arrives in onRequestSuccess, so if the
            // request fails the edits still count as pending.
            // This fragment is the listener, so the reply reaches onRequestSuccess or
            // onRequestError below, which show the alerts.
            new VollyAPICall(activity, true, URL.baseurl, jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 2, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the same profile body as SaveDataToServer, but its own listener shows no success
     * alert; errors still show one. It is called by checkState and before leaving the form for the
     * change-password screen or the photo dialog, so edits are sent before the user moves on.
     */
    public void SaveDataNoResponse() {
        try {


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("prefix", EtPrefix.getText().toString());
            jsonObject.put("id", Prefs.getString(staticObjects.USERID_KEY, ""));
            jsonObject.put("firstName", EtFirstName.getText().toString());
            jsonObject.put("middleName", EtMiddleName.getText().toString());
            jsonObject.put("lastName", EtLastName.getText().toString());
            jsonObject.put("suffix", EtSuffix.getText().toString());
            jsonObject.put("nickname", EtNickName.getText().toString());
            jsonObject.put("username", EtUserName.getText().toString());
            jsonObject.put("email", EtEmail.getText().toString());
            jsonObject.put("phoneMobile", EtNumber.getText().toString());
            jsonObject.put("phoneHome", EtLandLineNumber.getText().toString());
            String user_type = SpUserType.GetSelectedValue();
            if (user_type.equals("FREE"))
                jsonObject.put("userType", "FREE");
            else if (user_type.equals("RAT"))
                jsonObject.put("userType", "RAT");
            else if (user_type.equals("DOUBLE RAT"))
                jsonObject.put("userType", "DOUBLE_RAT");
            else if (user_type.equals("PROFESSIONAL"))
                jsonObject.put("userType", "PROFESSIONAL");
            else if (user_type.equals("RAT FINK"))
                jsonObject.put("userType", "RAT_FINK");

            if (SpNotification.GetSelectedValue().equals("Weekly"))
                jsonObject.put("notificationFrequency", "WEEKLY");
            else
                jsonObject.put("notificationFrequency", "MONTHLY");


            jsonObject.put("address1", EtAddress.getText().toString());
            jsonObject.put("city", EtCity.getText().toString());
            jsonObject.put("state", ArraysUtils.GetStateNameWithForApi(SpState.GetSelectedValue()));
            jsonObject.put("zip", EtZipCode.getText().toString());
            jsonObject.put("country", SpCountry.GetSelectedValue());
            jsonObject.put("costRate", Cost_Rate.getText().toString().replace("$", "").replace("%", "").replace(",", ""));
            jsonObject.put("billRate", Bill_rate.getText().toString().replace("$", "").replace("%", "").replace(",", ""));
            if (EtBirthday.length() > 0)
                jsonObject.put("birthDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtBirthday.getText().toString()));
            if (IsProfilePhotoChange) {
                jsonObject.put("photo", PhotoJsonObject);
            }
            if (user != null && user.photo != null) {
                jsonObject.put("photo", PhotoJsonObject);
            }

            new VollyAPICall(activity, false, URL.baseurl, jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 2, new APIResponseListner() {
                @Override
                public void onRequestSuccess(String result, APIActions.ApiActions action) {

                    Log.d("savedData: ", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Gson gson = new Gson();

                        // The reply is read twice: Gson fills the UserModel, and email, username
                        // and id are read from the JSON. getString throws JSONException when one
                        // of these keys is missing, which skips every Prefs write below.
                        user = gson.fromJson(jsonObject.toString(), UserModel.class);
                        Log.d("userData: ", user.toString());
                        String email = jsonObject.getString("email");
                        String userName = jsonObject.getString("username");

                        String id = jsonObject.getString("id");
                        Prefs.putString(staticObjects.USER_NAME_KEY, userName);
                        Prefs.putString(staticObjects.EMAIL_KEY, email);
                        Prefs.putString(staticObjects.USERID_KEY, id);
                        Prefs.putString(staticObjects.prefix, user.prefix);
                        Prefs.putString(staticObjects.firstName, user.firstName);
                        Prefs.putString(staticObjects.middleName, user.middleName);
                        Prefs.putString(staticObjects.lastName, user.lastName);
                        Prefs.putString(staticObjects.suffix, user.suffix);
                        Prefs.putString(staticObjects.nickname, user.nickname);
                        Prefs.putString(staticObjects.billRate, user.billRate);
                        Prefs.putString(staticObjects.phoneHome, user.phoneHome);
                        Prefs.putString(staticObjects.phoneMobile, user.phoneMobile);
                        Prefs.putString(staticObjects.userType, user.userType);
                        Prefs.putString(staticObjects.address1, user.address1);
                        Prefs.putString(staticObjects.notificationFrequency, user.notificationFrequency);
                        Prefs.putString(staticObjects.city, user.city);
                        Prefs.putString(staticObjects.state, user.state);
                        Prefs.putString(staticObjects.zip, user.zip);

                        Prefs.putString(staticObjects.country, user.country);
                        Prefs.putString(staticObjects.costRate, user.costRate);
                        Prefs.putString(staticObjects.birthDate, user.birthDate);
                        // Init needs resources, so it runs only while attached; the cache write,
                        // the flag reset and the new baseline below run either way.
                        if (SettingFregment.this.isAdded()) {
                            SettingFregment.this.Init();
                        }
                        new Prefser(activity).put("user", user);
                        IsProfilePhotoChange = false;
                        // Taking the new baseline after the reply is what makes the sent values
                        // count as saved.
                        setDataFirst();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onRequestError(String result, APIActions.ApiActions action) {
                    Log.d("onRequestError: ", result);
                    AlertUtils.ShowAlert(getFragmentManager(), "", result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each step depends on an earlier one: SetUserTypeOption copies UserType, which Init fills,
     * and GetAllDataLocally ends with setDataFirst, which reads the spinners Init has set up.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (activity == null) activity = getActivity();
        FindIds(view);
        Init();
        SetUserTypeOption();
        ClickListener();
        GetAllDataLocally();
        getUpdatedData();

    }

    /**
     * Fetches the profile with no body and the token from staticObjects.GetToken. On success the
     * reply goes into Prefs and the cache and becomes the new baseline. SaveAllDataLocally then
     * stores each field's text under its view tag, GetAllDataLocally refills the fields from Prefs
     * and takes the baseline again, and the profile image is refreshed. Errors only show the
     * message.
     */
    private void getUpdatedData() {
        new VollyAPICall(getContext(), true, URL.baseurl, null, staticObjects.GetToken(), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String result, APIActions.ApiActions action) {
                Log.d("savedData: ", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Gson gson = new Gson();

                    user = gson.fromJson(jsonObject.toString(), UserModel.class);
                    Log.d("userData: ", user.toString());
                    String email = jsonObject.getString("email");
                    String userName = jsonObject.getString("username");

                    String id = jsonObject.getString("id");
                    Prefs.putString(staticObjects.USER_NAME_KEY, userName);
                    Prefs.putString(staticObjects.EMAIL_KEY, email);
                    Prefs.putString(staticObjects.USERID_KEY, id);
                    Prefs.putString(staticObjects.prefix, user.prefix);
                    Prefs.putString(staticObjects.firstName, user.firstName);
                    Prefs.putString(staticObjects.middleName, user.middleName);
                    Prefs.putString(staticObjects.lastName, user.lastName);
                    Prefs.putString(staticObjects.suffix, user.suffix);
                    Prefs.putString(staticObjects.nickname, user.nickname);
                    Prefs.putString(staticObjects.billRate, user.billRate);
                    Prefs.putString(staticObjects.phoneHome, user.phoneHome);
                    Prefs.putString(staticObjects.phoneMobile, user.phoneMobile);
                    Prefs.putString(staticObjects.userType, user.userType);
                    Prefs.putString(staticObjects.address1, user.address1);
                    Prefs.putString(staticObjects.notificationFrequency, user.notificationFrequency);
                    Prefs.putString(staticObjects.city, user.city);
                    Prefs.putString(staticObjects.state, user.state);
                    Prefs.putString(staticObjects.zip, user.zip);

                    Prefs.putString(staticObjects.country, user.country);
                    Prefs.putString(staticObjects.costRate, user.costRate);
                    Prefs.putString(staticObjects.birthDate, user.birthDate);
                    // Returning here also skips the calls after the try block, so a detached
                    // fragment touches none of its views; a JSONException, by contrast, falls
                    // through to them.
                    if (!SettingFregment.this.isAdded()) return;
                    SettingFregment.this.Init();
                    new Prefser(getContext()).put("user", user);
                    IsProfilePhotoChange = false;
                    setDataFirst();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SaveAllDataLocally();
                GetAllDataLocally();
                ImageUtils.SetProfileImage(IvProfile);
            }

            @Override
            public void onRequestError(String result, APIActions.ApiActions action) {
                Log.d("onRequestError: ", result);
                AlertUtils.ShowAlert(getFragmentManager(), "", result);
            }
        });
    }

    /**
     * Gives the picker view the user types and opens it. Items are not clickable and the panel
     * does not dismiss itself; the item listener is empty, and the picker is closed only by
     * Picker_Save_Btn hiding its container.
     */
    private void SetUserTypeOption() {
        options.clear();
        for (int i = 0; i < UserType.size(); i++) {
             options.add(UserType.get(i));
        }



        mPickerUI.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
            @Override
            public void onItemClickPickerUI(int which, int position, String valueResult) {

            }
        });
        PickerUISettings pickerUISettings = new PickerUISettings.Builder()
                .withItems(options)
                .withAutoDismiss(false)
                .withItemsClickables(false)
                .withUseBlur(false)
                .withColorTextCenter(R.color.black)
                .withLinesColor(R.color.transparent)
                .withColorTextNoCenter(Color.parseColor("#A7A7A7"))
                .build();

        mPickerUI.setSettings(pickerUISettings);

        // The Handler is bound to the looper of the calling thread, the main thread during
        // onViewCreated; after 1000 ms slide is called only if the panel is not already shown.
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
     * This method will set Option Data in our dialog
     *
     * @param Options places name which is must be array list of String supported value
     */
    private void SetOptionsData(List<String> Options, EditText SelectedTarget) {
        // Picks from Options through a CustomListView dialog. The chosen index comes from the pos
        // field set by onPositionItem. For EtState the target gets ArraysUtils.GetAbbrivation of
        // the item, and any other target gets the item itself; the dialog closes after Select
        // either way.
        CustomListView customListView = CustomListView.newInstance(Options, new CustomListView.OnDialogFragmentClickListener() {
            @Override
            public void onSelectClicked(CustomListView dialog) {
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

                dialog.dismiss();
            }

            @Override
            public void onPositionItem(CustomListView customListView, int pos) {
                // Only the index is kept here; the text is written to the target when Select is
                // pressed.
                SettingFregment.this.pos = pos;
            }
        });
        customListView.show(getFragmentManager(), "okay");
    }

    /**
     * Inflates without attaching to container, since the fragment manager adds the returned view
     * itself. The root's click and touch listeners are cleared and it is made not clickable.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.setting_fragment_activity, container, false);
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        view.setClickable(false);
        return view;
    }

    /**
     * Helping method are declared here for UI
     */


    private void DisableAllViews() {
        BtnSave.setImageResource(R.drawable.edit);
        BtnSave.setTag("Edit");
        for (int i = 0; i < Views.size(); i++) {
            Views.get(i).setBackgroundResource(R.drawable.inner_edit_text_disable_bg);
            Views.get(i).setEnabled(false);
        }
    }

    /**
     * Switches to edit mode, reversing DisableAllViews; EtUserName is not in Views and stays
     * disabled.
     */
    private void EnableAllViews() {
        BtnSave.setImageResource(R.drawable.ic_save_setting);
        BtnSave.setTag("Save");
        for (int i = 0; i < Views.size(); i++) {
            Views.get(i).setBackgroundResource(R.drawable.inner_edit_text_bg);
            Views.get(i).setEnabled(true);
        }
    }

    /**
     * Writes the text of each view in Views to Prefs under that view's tag.
     */
    private void SaveAllDataLocally() {
        for (int i = 0; i < Views.size(); i++) {
            Prefs.putString(Views.get(i).getTag().toString(), ((EditText) Views.get(i)).getText().toString());
        }
    }

    /**
     * Fills the form from the cache and Prefs and ends by taking the baseline. When the cached
     * user has a photo, PhotoJsonObject gets fresh metadata with that photo's id and
     * IsProfilePhotoChange becomes true. Later saves then include the photo, and IsValidData
     * accepts a save even when the snapshots match.
     */
    private void GetAllDataLocally() {
        user = new Prefser(getContext()).get("user", UserModel.class, null);
        if (user != null) {
            if (user.photo != null) {
                try {
                    String time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
                    PhotoJsonObject.put("description", "");
                    PhotoJsonObject.put("photoMetadata", "");
                    PhotoJsonObject.put("note", "");
                    // dateTaken joins today's yyyy-MM-dd date, a "T", the HH:mm:ss time and a
                    // fixed suffix.
                    PhotoJsonObject.put("dateTaken", DateTimeUtils.GetCurrentDateTime("yyyy-MM-dd") + "T" + time + ".756Z");
                    PhotoJsonObject.put("locationTaken", "");
                    PhotoJsonObject.put("id", user.photo.id);
                    IsProfilePhotoChange = true;
                } catch (Exception e) {

                }
            }
        }
        // Each view gets its own Prefs key and default, with "TEXAS" for the state and "USA" for
        // the country. The notification text goes through setMonth, where only "WEEKLY" gives
        // "Weekly", and the user type goes through setUserType.
        for (int i = 0; i < Views.size(); i++) {
            if (Views.get(i) == EtState) {
                ((EditText) Views.get(i)).setText(Prefs.getString(staticObjects.state, "TEXAS"));
            } else if (Views.get(i) == EtNotification) {
                ((EditText) Views.get(i)).setText(setMonth(Prefs.getString(staticObjects.notificationFrequency, "Weekly")));
            } else if (Views.get(i) == EtUserType) {
                ((EditText) Views.get(i)).setText(setUserType(Prefs.getString(staticObjects.userType, "FREE")));
            } else if (Views.get(i) == EtCountry) {
                ((EditText) Views.get(i)).setText(Prefs.getString(staticObjects.country, "USA"));
            } else if (Views.get(i) == Bill_rate) {
                // The three rate branches format alike with "###,##0.00" and a "$" prefix: a
                // stored "1234.5" shows as "$1,234.50", "7" as "$7.00", and the default "0.00" as
                // "$0.00". The stored text must parse as a double, or parseDouble throws
                // NumberFormatException.
                if (Double.parseDouble(Prefs.getString(staticObjects.billRate, "0.00")) > 10) {
                    String Prc = new DecimalFormat("###,##0.00").format(Double.parseDouble(Prefs.getString(staticObjects.billRate, "0.00")));
                    ((EditText) Views.get(i)).setText("$" + Prc);
                } else if (Double.parseDouble(Prefs.getString(staticObjects.billRate, "0.00")) < 10 && Double.parseDouble(Prefs.getString(staticObjects.billRate, "0.00")) > 0) {
                    String Prc = new DecimalFormat("###,##0.00").format(Double.parseDouble(Prefs.getString(staticObjects.billRate, "0.00")));
                    if (Prc.contains(".")) {
                        ((EditText) Views.get(i)).setText("$" + Prc);
                    } else {
                        ((EditText) Views.get(i)).setText("$" + Prc);
                    }
                } else {
                    String Prc = new DecimalFormat("###,##0.00").format(Double.parseDouble(Prefs.getString(staticObjects.billRate, "0.00")));
                    ((EditText) Views.get(i)).setText("$" + Prc);
                }
            } else if (Views.get(i) == Cost_Rate) {
                if (Double.parseDouble(Prefs.getString(staticObjects.costRate, "0.00")) > 10) {
                    String Prc = new DecimalFormat("###,##0.00").format(Double.parseDouble(Prefs.getString(staticObjects.costRate, "0.00")));
                    ((EditText) Views.get(i)).setText("$" + Prc);
                } else if (Double.parseDouble(Prefs.getString(staticObjects.costRate, "0.00")) < 10 && Double.parseDouble(Prefs.getString(staticObjects.costRate, "0.00")) > 0) {
                    String Prc = new DecimalFormat("###,##0.00").format(Double.parseDouble(Prefs.getString(staticObjects.costRate, "0.00")));
                    ((EditText) Views.get(i)).setText("$" + Prc);
                } else {
                    String Prc = new DecimalFormat("###,##0.00").format(Double.parseDouble(Prefs.getString(staticObjects.costRate, "0.00")));
                    ((EditText) Views.get(i)).setText("$" + Prc);
                }
            } else if (Views.get(i) == EtPrefix) {
                ((EditText) Views.get(i)).setText(Prefs.getString(staticObjects.prefix, ""));
            } else if (Views.get(i) == EtFirstName) {
                ((EditText) Views.get(i)).setText(Prefs.getString(staticObjects.firstName, ""));
            } else if (Views.get(i) == EtMiddleName) {
                ((EditText) Views.get(i)).setText(Prefs.getString(staticObjects.middleName, ""));
            } else if (Views.get(i) == EtLastName) {
                ((EditText) Views.get(i)).setText(Prefs.getString(staticObjects.lastName, ""));
            } else if (Views.get(i) == EtSuffix) {
                ((EditText) Views.get(i)).setText(Prefs.getString(staticObjects.suffix, ""));
            } else if (Views.get(i) == EtNickName) {
                ((EditText) Views.get(i)).setText(Prefs.getString(staticObjects.nickname, ""));
            } else if (Views.get(i) == EtEmail) {
                ((EditText) Views.get(i)).setText(Prefs.getString(staticObjects.EMAIL_KEY, ""));
            } else if (Views.get(i) == EtLandLineNumber) {
                ((EditText) Views.get(i)).setText(Prefs.getString(staticObjects.phoneHome, "").replace(".", ""));
            } else if (Views.get(i) == EtNumber) {
                ((EditText) Views.get(i)).setText(Prefs.getString(staticObjects.phoneMobile, "").replace(".", ""));
            } else if (Views.get(i) == EtAddress) {
                ((EditText) Views.get(i)).setText(Prefs.getString(staticObjects.address1, ""));
            } else if (Views.get(i) == EtCity) {
                ((EditText) Views.get(i)).setText(Prefs.getString(staticObjects.city, ""));
            } else if (Views.get(i) == EtZipCode) {
                ((EditText) Views.get(i)).setText(Prefs.getString(staticObjects.zip, "").replace("-", ""));
            } else if (Views.get(i) == EtBirthday) {
                // The stored birth date must be a whole number for Long.parseLong;
                // TimeUtils.getTime turns it into the display text. An empty value leaves the
                // field as it was.
                if (!Prefs.getString(staticObjects.birthDate, "").equals(""))
                    ((EditText) Views.get(i)).setText(TimeUtils.getTime(Long.parseLong(Prefs.getString(staticObjects.birthDate, ""))));
            }
        }
        // The username is read under EtUserName's tag, not under USER_NAME_KEY, which the reply
        // handlers write.
        EtUserName.setText(Prefs.getString(EtUserName.getTag().toString(), ""));

        // Taking the baseline after filling means freshly loaded values do not count as edits.
        setDataFirst();
    }

    /**
     * Starts the camera only if some app handles ACTION_IMAGE_CAPTURE and a target file could be
     * created; if createImageFile throws IOException nothing starts. The file is passed as a
     * content Uri from GenericFileProvider with a read grant, under request 7677. The result is
     * read back from AssetImageGalleryFragment.mCurrentPhotoPathCompre, not from the returned
     * Intent.
     */
    private void getCameraCall() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (pictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            //Create a file to store the image
            File photoFile = null;
            try {
                photoFile = AssetImageGalleryFragment.createImageFile();
            } catch (IOException ex) {
                Log.i("Helo", "IOException");
            }
            if (photoFile != null) {
                pictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, GenericFileProvider.uriFor(getContext(), photoFile));
                startActivityForResult(pictureIntent, 7677);
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled camera or gallery leaves everything as it was.
        // Request 7676 is the gallery pick and 7677 the camera capture; both show the image and
        // then start the photo chain.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7676) {
                Uri uri = data.getData();
                String[] filePathColoum = new String[]{MediaStore.Images.Media.DATA};
                // The file path comes from the MediaStore DATA column of the picked Uri; the first
                // row is read directly, so the query must return at least one row.
                Cursor cursor = activity.getContentResolver().query(uri, filePathColoum, null, null, null);
                cursor.moveToFirst();
                String filePath = cursor.getString(cursor.getColumnIndex(filePathColoum[0]));
                cursor.close();
                Bitmap thumb = BitmapFactory.decodeFile(filePath);
                BitmapDrawable dr = new BitmapDrawable(getResources(), thumb);
                // The image is shown before the chain starts because UploadPhotoToServer sends
                // IvProfile's current drawable as the file.
                IvProfile.setImageDrawable(dr);
                IsProfilePhotoChange = true;
                int photoId = -1;
                if (user != null) {
                    if (user.photo != null) {
                        photoId = user.photo.id;
                    }
                }
                if (photoId == -1) {
                    SavePhotoDataToServer();
                } else {
                    try {
                        SavePhotoDataToServer();
                    } catch (Exception e) {
                    }

                }
            } else if (requestCode == 7677) {
                try {
                    // The capture is compressed by Compressor into a bitmap that is both shown and
                    // later uploaded; an IOException is logged and no upload starts.
                    Bitmap compressedImage = new Compressor(getActivity()).compressToBitmap(new File(AssetImageGalleryFragment.mCurrentPhotoPathCompre));
                    BitmapDrawable dr = new BitmapDrawable(getResources(), compressedImage);
                    IvProfile.setImageDrawable(dr);
                    IsProfilePhotoChange = true;
                    int photoId = -1;
                    if (user != null) {
                        if (user.photo != null) {
                            photoId = user.photo.id;
                        }
                    }
                    SavePhotoDataToServer();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }

        }
    }

    /**
     * The photo is saved in three steps. First the metadata is posted to "photos" to get an id,
     * then UploadPhotoToServer sends the image to "photos/<id>/upload", and then
     * SaveDefaultDataWithPhotoToServer puts the profile with the photo. The progress dialog pd is
     * shown here and must be dismissed wherever the chain ends; each current success and error
     * path does so.
     */
    private void SavePhotoDataToServer() {
        String url = URL.baseurl + "photos";
        try {
            IsProfilePhotoChange = true;
            String time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
            // A fresh object replaces the old one, so a previous photo id is dropped until the
            // reply adds the new "id".
            PhotoJsonObject = new JSONObject();
            PhotoJsonObject.put("description", "");
            PhotoJsonObject.put("photoMetadata", "");
            PhotoJsonObject.put("note", "");
            PhotoJsonObject.put("dateTaken", DateTimeUtils.GetCurrentDateTime("yyyy-MM-dd") + "T" + time + ".756Z");
            PhotoJsonObject.put("locationTaken", "");

            pd.show(getFragmentManager(), "pd");
            new VollyAPICall(getContext(), false, url, PhotoJsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""),
                    1, new APIResponseListner() {
                @Override
                public void onRequestSuccess(String result, APIActions.ApiActions action) {
                    // The new photo id goes into PhotoJsonObject, into the cached user when it
                    // already has a photo, and into Prefs under PHOTO_ID before the image upload
                    // starts. pd stays shown on this path; a later step dismisses it.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int photo_id = jsonObject.getInt("id");
                        PhotoJsonObject.put("id", photo_id);
                        if (user.photo != null) {
                            user.photo.id = photo_id;
                        }
                        new Prefser(getContext()).put("user", user);
                        Prefs.putInt(staticObjects.PHOTO_ID, photo_id);
                        SettingFregment.this.UploadPhotoToServer(photo_id);
                    } catch (JSONException e) {
                        // A reply without a numeric "id" ends the chain here, so pd is dismissed.
                        e.printStackTrace();
                        pd.dismiss();
                    }
                }

                @Override
                public void onRequestError(String result, APIActions.ApiActions action) {
                    pd.dismiss();
                    AlertUtils.ShowAlert(getFragmentManager(), "failure", result);

                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Uploads the shown drawable as the "photo" part to "photos/<id>/upload"; for id 42 the URL is
     * URL.baseurl + "photos/42/upload". On success the chain continues with
     * SaveDefaultDataWithPhotoToServer, which dismisses pd; on failure pd is dismissed here.
     */
    private void UploadPhotoToServer(int photo_id) {
        String url = URL.baseurl + "photos/" + photo_id + "/upload";
        new UploadImageAPIcall(getContext(), url, "photo", IvProfile.getDrawable(),
                staticObjects.GetToken(), new APIResponseListner() {
            @Override
            public void onRequestSuccess(String result, APIActions.ApiActions action) {

                SaveDefaultDataWithPhotoToServer();
            }

            @Override
            public void onRequestError(String result, APIActions.ApiActions action) {
                Log.d("onRequestError: ", result);
                pd.dismiss();
                AlertUtils.ShowAlert(getFragmentManager(), "Failure", result);
            }
        });
    }

    /**
     * Sends the profile with the new photo, built from Prefs rather than from the form, so text
     * typed but not yet saved is not sent. The user type accepts both spaced and underscored
     * forms, the frequency test ignores case, and the defaults are "TEXAS", "USA" and "0.00". The
     * reply replaces the cached user, and GetAllDataLocally refills the form and takes a new
     * baseline.
     */
    private void SaveDefaultDataWithPhotoToServer() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("prefix", Prefs.getString(staticObjects.prefix, ""));
            jsonObject.put("id", Prefs.getString(staticObjects.USERID_KEY, ""));
            jsonObject.put("firstName", Prefs.getString(staticObjects.firstName, ""));
            jsonObject.put("middleName", Prefs.getString(staticObjects.middleName, ""));
            jsonObject.put("lastName", Prefs.getString(staticObjects.lastName, ""));
            jsonObject.put("suffix", Prefs.getString(staticObjects.suffix, ""));
            jsonObject.put("nickname", Prefs.getString(staticObjects.nickname, ""));
            jsonObject.put("username", Prefs.getString(EtUserName.getTag().toString(), ""));
            jsonObject.put("email", Prefs.getString(staticObjects.EMAIL_KEY, ""));
            jsonObject.put("phoneMobile", Prefs.getString(staticObjects.phoneMobile, ""));
            jsonObject.put("phoneHome", Prefs.getString(staticObjects.phoneHome, "").replace(".", ""));
            String user_type = Prefs.getString(staticObjects.userType, "FREE");
            if (user_type.equals("FREE"))
                jsonObject.put("userType", "FREE");
            else if (user_type.equals("RAT"))
                jsonObject.put("userType", "RAT");
            else if (user_type.equals("DOUBLE RAT") || user_type.equals("DOUBLE_RAT"))
                jsonObject.put("userType", "DOUBLE_RAT");
            else if (user_type.equals("PROFESSIONAL"))
                jsonObject.put("userType", "PROFESSIONAL");
            else if (user_type.equals("RAT FINK") || user_type.equals("RAT_FINK"))
                jsonObject.put("userType", "RAT_FINK");

            if (Prefs.getString(staticObjects.notificationFrequency, "Weekly").equalsIgnoreCase("Weekly"))
                jsonObject.put("notificationFrequency", "WEEKLY");
            else
                jsonObject.put("notificationFrequency", "MONTHLY");


            jsonObject.put("address1", Prefs.getString(staticObjects.address1, ""));
            jsonObject.put("city", Prefs.getString(staticObjects.city, ""));
            jsonObject.put("state", Prefs.getString(staticObjects.state, "TEXAS"));
            jsonObject.put("zip", Prefs.getString(staticObjects.zip, "").replace("-", ""));
            jsonObject.put("country", Prefs.getString(staticObjects.country, "USA"));
            jsonObject.put("costRate", Prefs.getString(staticObjects.costRate, "0.00"));
            jsonObject.put("billRate", Prefs.getString(staticObjects.billRate, "0.00"));
            // The stored number is turned into text by TimeUtils.getTime and parsed as MM/dd/yyyy
            // into yyyy-MM-dd. This is the same pattern setDataFirst reads from EtBirthday, which
            // GetAllDataLocally fills with getTime.
            if (Prefs.getString(staticObjects.birthDate, "").length() > 0)
                jsonObject.put("birthDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", TimeUtils.getTime(Long.parseLong(Prefs.getString(staticObjects.birthDate, "")))));
            jsonObject.put("photo", PhotoJsonObject);

            new VollyAPICall(activity, false, URL.baseurl, jsonObject,
                    Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 2, new APIResponseListner() {
                @Override
                public void onRequestSuccess(String result, APIActions.ApiActions action) {
                    Log.d("onRequestSuccess: ", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Gson gson = new Gson();
                        UserModel user = gson.fromJson(jsonObject.toString(), UserModel.class);
                        SettingFregment.this.user = user;
                        new Prefser(getContext()).put("user", user);
                        // This handler updates only the Prefser cache, not the separate Prefs
                        // keys, before GetAllDataLocally rereads Prefs for the fields.
                        pd.dismiss();
                        SettingFregment.this.GetAllDataLocally();
                        ImageUtils.SetProfileImage(IvProfile);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        pd.dismiss();
                    }

                }

                @Override
                public void onRequestError(String result, APIActions.ApiActions action) {
                    pd.dismiss();
                    AlertUtils.ShowAlert(getFragmentManager(), "Failure", result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            pd.dismiss();
        }
    }

    /**
     * this will set user type in edit text that will help a lot to get right user type
     */
    private String setUserType(String userType) {
        // Only the five exact spaced labels pass through unchanged; anything else, including an
        // underscored value such as "DOUBLE_RAT", gives "FREE".
        if (userType.equals("FREE")) {
            return "FREE";
        } else if (userType.equals("RAT")) {
            return "RAT";
        } else if (userType.equals("DOUBLE RAT")) {
            return "DOUBLE RAT";
        } else if (userType.equals("PROFESSIONAL")) {
            return "PROFESSIONAL";
        } else if (userType.equals("RAT FINK")) {
            return "RAT FINK";
        }
        return "FREE";
    }

    /**
     * Only the exact text "WEEKLY" gives "Weekly"; every other string, such as "weekly", gives
     * "Monthly". The argument must not be null.
     */
    private String setMonth(String text) {
        if (text.equals("WEEKLY"))
            return "Weekly";
        else return "Monthly";
    }

    /**
     * Reply to SaveDataToServer, the one request that passes this fragment as its listener. The
     * reply is written to Prefs and the cache and becomes the new baseline; if the fragment is no
     * longer added, it returns before touching views. A JSONException skips those steps but still
     * reaches the success alert and the refresh below.
     */
    @Override
    public void onRequestSuccess(String result, APIActions.ApiActions action) {
        Log.d("savedData: ", result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            Gson gson = new Gson();

            user = gson.fromJson(jsonObject.toString(), UserModel.class);
            Log.d("userData: ", user.toString());
            String email = jsonObject.getString("email");
            String userName = jsonObject.getString("username");

            String id = jsonObject.getString("id");
            Prefs.putString(staticObjects.USER_NAME_KEY, userName);
            Prefs.putString(staticObjects.EMAIL_KEY, email);
            Prefs.putString(staticObjects.USERID_KEY, id);
            Prefs.putString(staticObjects.prefix, user.prefix);
            Prefs.putString(staticObjects.firstName, user.firstName);
            Prefs.putString(staticObjects.middleName, user.middleName);
            Prefs.putString(staticObjects.lastName, user.lastName);
            Prefs.putString(staticObjects.suffix, user.suffix);
            Prefs.putString(staticObjects.nickname, user.nickname);
            Prefs.putString(staticObjects.billRate, user.billRate);
            Prefs.putString(staticObjects.phoneHome, user.phoneHome);
            Prefs.putString(staticObjects.phoneMobile, user.phoneMobile);
            Prefs.putString(staticObjects.userType, user.userType);
            Prefs.putString(staticObjects.address1, user.address1);
            Prefs.putString(staticObjects.notificationFrequency, user.notificationFrequency);
            Prefs.putString(staticObjects.city, user.city);
            Prefs.putString(staticObjects.state, user.state);
            Prefs.putString(staticObjects.zip, user.zip);

            Prefs.putString(staticObjects.country, user.country);
            Prefs.putString(staticObjects.costRate, user.costRate);
            Prefs.putString(staticObjects.birthDate, user.birthDate);
            if (!isAdded()) return;
            Init();
            new Prefser(getContext()).put("user", user);
            IsProfilePhotoChange = false;
            setDataFirst();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After the alert, the fields are stored under their tags, refilled from Prefs with a new
        // baseline, and the profile image is refreshed.
        AlertUtils.ShowAlert(getFragmentManager(), "", "Profile updated successfully.");
        SaveAllDataLocally();
        GetAllDataLocally();
        ImageUtils.SetProfileImage(IvProfile);
    }

    @Override
    public void onRequestError(String result, APIActions.ApiActions action) {
        Log.d("onRequestError: ", result);
        AlertUtils.ShowAlert(getFragmentManager(), "", result);
    }

    /**
     * Walks Views in order and requires text in first name, last name, address, city, zip and both
     * rates, and a selected value in the state, notification, user type and country spinners. The
     * first miss shows an alert and returns false. With everything present, it returns true only
     * if jsonSecond differs from jsonFirst or a photo change is flagged. Callers must rebuild
     * jsonSecond first, as BtnSave does.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean IsValidData() {
        String GetValue = "";
        for (int i = 0; i < Views.size(); i++) {
            if (Views.get(i) == EtState) {
                GetValue = SpState.GetSelectedValue();
                if (GetValue.length() == 0) {
                    AlertUtils.ShowAlert(getFragmentManager(), "Error", "State missing.");
                    return false;
                }
            } else if (Views.get(i) == EtNotification) {
                GetValue = SpNotification.GetSelectedValue();
                if (GetValue.length() == 0) {
                    AlertUtils.ShowAlert(getFragmentManager(), "Error", "Notification missing.");
                    return false;
                }
            } else if (Views.get(i) == EtUserType) {
                GetValue = SpUserType.GetSelectedValue();
                if (GetValue.length() == 0) {
                    AlertUtils.ShowAlert(getFragmentManager(), "Error", "User Type missing.");
                    return false;
                }
            } else if (Views.get(i) == EtCountry) {
                GetValue = SpCountry.GetSelectedValue();
                if (GetValue.length() == 0) {
                    AlertUtils.ShowAlert(getFragmentManager(), "Error", "Country missing.");
                    return false;
                }
            } else if (Views.get(i) == Bill_rate) {
                GetValue = ((EditText) Views.get(i)).getText().toString();
                if (GetValue.length() == 0) {
                    AlertUtils.ShowAlert(getFragmentManager(), "Error", "Bill Rate missing.");
                    return false;
                }
            } else if (Views.get(i) == Cost_Rate) {
                GetValue = ((EditText) Views.get(i)).getText().toString();
                if (GetValue.length() == 0) {
                    AlertUtils.ShowAlert(getFragmentManager(), "Error", "Cost Rate missing.");
                    return false;
                }
            } else if (Views.get(i) == EtFirstName) {
                GetValue = ((EditText) Views.get(i)).getText().toString();
                if (GetValue.length() == 0) {
                    AlertUtils.ShowAlert(getFragmentManager(), "Error", "First Name missing.");
                    return false;
                }
            } else if (Views.get(i) == EtLastName) {
                GetValue = ((EditText) Views.get(i)).getText().toString();
                if (GetValue.length() == 0) {
                    AlertUtils.ShowAlert(getFragmentManager(), "Error", "Last Name missing.");
                    return false;
                }
            } else if (Views.get(i) == EtAddress) {
                GetValue = ((EditText) Views.get(i)).getText().toString();
                if (GetValue.length() == 0) {
                    AlertUtils.ShowAlert(getFragmentManager(), "Error", "Address missing.");
                    return false;
                }
            } else if (Views.get(i) == EtCity) {
                GetValue = ((EditText) Views.get(i)).getText().toString();
                if (GetValue.length() == 0) {
                    AlertUtils.ShowAlert(getFragmentManager(), "Error", "City missing.");
                    return false;
                }
            } else if (Views.get(i) == EtState) {
                GetValue = SpState.GetSelectedValue();
                if (GetValue.length() == 0) {
                    AlertUtils.ShowAlert(getFragmentManager(), "Error", "State missing.");
                    return false;
                }
            } else if (Views.get(i) == EtZipCode) {
                GetValue = ((EditText) Views.get(i)).getText().toString();
                if (GetValue.length() == 0) {
                    AlertUtils.ShowAlert(getFragmentManager(), "Error", "Zip Code missing.");
                    return false;
                }
            }
        }
        // With all fields present, nothing changed and no photo flag, false is returned without an
        // alert, so the save button does nothing.
        if (Objects.equals(jsonFirst.toString(), jsonSecond.toString())) {
            if (IsProfilePhotoChange) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Called back by ChangePassword through SetBack; rlt is shown again whatever isSuccess and msg
     * say.
     */
    @Override
    public void OnCallBack(boolean isSuccess, String msg) {
        rlt.setVisibility(View.VISIBLE);

    }

    /**
     * Starts the same camera flow as Take Photo, with no permission check of its own and no save
     * of pending edits first.
     */
    public void setCamera() {
        getCameraCall();
    }

    /**
     * Opens the same gallery chooser as View Phone Gallery under request 7676, again with no
     * permission check of its own.
     */
    public void setGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 7676);
    }

    /**
     * Saves pending profile changes; returns false when first or last name is missing.
     */
    @SuppressLint("NewApi")
    public boolean checkState() {
        // setDataSecond must run before the comparison. A true result means only that nothing
        // needed saving or that SaveDataNoResponse was sent; the reply is not awaited, so the
        // server may still reject it.
        UIModification.HideKeyboard(getActivity());
        setDataSecond();
        if (!Objects.equals(jsonFirst.toString(), jsonSecond.toString())) {
            if (EtFirstName.length() > 0 && EtLastName.length() > 0) {
                SaveDataNoResponse();
                return true;
            } else {
                String msg = "";
                if (EtFirstName.length() == 0) {
                    msg = "First name missing.";
                } else if (EtLastName.length() == 0) {
                    msg = "Last name missing.";
                }
                CustomMessageAlertDialog dialog = CustomMessageAlertDialog.newInstance(
                        "Error", msg,
                        new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                            @Override
                            public void onOkClicked(CustomMessageAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                dialog.show(getFragmentManager(), "dialog");

                return false;
            }
        }
        return true;
    }


    private void SetProfileImage() {

    }


}
