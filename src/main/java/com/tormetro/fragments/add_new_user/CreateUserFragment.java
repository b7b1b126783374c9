/*
 * Shows a form for creating or editing a secondary user. When arguments are present, they prefill
 * the fields, the delete button is shown and saves update the record; without them the form starts
 * empty and saves create one. onViewCreated binds views and listeners, copies the bundle into
 * fields and the Selected* strings, then Init fills the country, notification and state spinners
 * before setFirstObj records a JSON baseline. Leaving through the back button takes a second
 * snapshot with setSecondObj and prompts to save only when the two strings differ. A new profile
 * photo runs a three-request chain (create photo record, upload image, resave user) under one
 * progress dialog. The static backString in CreateNewAssetForCollectionFragment is shared state
 * that gates back-key handling between this form, its dialogs and the image viewer.
 */
package com.tormetro.fragments.add_new_user;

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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.dpizarro.uipicker.library.picker.PickerUISettings;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.DialogItemSelectedListener;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.custome_dialog.CustomListView;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.custome_dialog.CustomMessageTwoButtonAlertDialog;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.fragments.photogallery.AssetImageGalleryFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.ImageViewFragment;
import com.tormetro.models.Asset;
import com.tormetro.models.UserModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.VollyStringAPICAll;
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
import com.tormetro.utils.RestoConstants;
import com.tormetro.utils.TimeUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the form, this class is the listener for the plain save request, for the
 * three-button save prompt and for the FragmentsCallBacks reply from the image viewer it opens;
 * each of these routes back into FragmentRemove or BtnSave.
 */
@SuppressLint("ValidFragment")
public class CreateUserFragment extends Fragment implements APIResponseListner, CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener, FragmentsCallBacks {

    /**
     * Receives the outcome when the form removes itself. It is set through SetReAppear and is
     * dereferenced in FragmentRemove without a null check, so a caller must set it before any path
     * that closes the form.
     */
    private FragmentCallBack fragmentCallBack;
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult: the
     * first resumes the camera capture, the second resumes the gallery pick.
     */
    private static final int REQUEST_CAMERA_PERMISSIONS = 931;
    private static final int REQUEST_CAMERA_PERMISSIONG = 932;
    /**
     * Change-detection snapshots: j1Obj is the baseline built by setFirstObj, j2Obj the current
     * form built by setSecondObj; the back button compares their toString output to decide between
     * closing and prompting.
     */
    JSONObject j1Obj, j2Obj;

    public interface FragmentCallBackWithName {
        void FragmentReAppear(boolean isSuccess, String name);
    }

    public interface FragmentCallBackWithObject {
        void FragmentReAppear(boolean isSuccess, Asset asset);
    }

    /**
     * Callback that FragmentRemove invokes; the flag is true after a successful save or delete and
     * false when the form is left without sending anything.
     */
    public interface FragmentCallBack {
        void FragmentReAppear(boolean isSuccess);
    }


    //Main Base
    RelativeLayout mainRtl;
    ScrollView mainScroll;

    ImageView IvProfile, BtnSave, Back_btn;
    Button BtnDelete;
    RelativeLayout UserTypeContainer;

    /**
     * User handed in for editing; only its photo id is read here, for the image URL, the viewer
     * argument and the photo reference kept for saves.
     */
    UserModel secondryUser;
    String selectedBD;
    boolean picChange;

    /**
     * The State, Country and Notification text fields are filled from the bundle for display, but
     * the values sent to the server and compared for changes come from the spinners below.
     */
    EditText EtPrefix, EtFirstName, EtMiddleName, EtLastName, EtSuffix
            , EtNickName, EtEmail, EtNumber, EtLandLineNumber
            , EtNotification, EtAddress, EtCity, EtState, EtZipCode
            , EtCountry, EtBirthday;
    /**
     * Rate fields show "$" plus a dfMain-formatted amount; every reader strips "$" and "," first,
     * so "$1,250.00" is sent and compared as "1250.00".
     */
    EditText Cost_Rate, Bill_rate;
    customspinner SpCountry, SpNotification, SpState;

    ImageViewFragment imageFragment;
    /**
     * Null or empty for a new user. A non-empty id switches saves to update mode (id added, method
     * index 2), enables the photo menu and forms the delete URL.
     */
    String SelectedUserId;


    boolean IsProfilePhotoChange = false;
    /**
     * Groups thousands and keeps two decimals: 1250.5 formats as "1,250.50" and 0 as "0.00".
     */
    DecimalFormat dfMain = new DecimalFormat("###,##0.00");

    /**
     * Photo reference embedded in user payloads; when null, SaveDataToServer omits the "photo" key
     * entirely, while the photo chain's final step always sends it.
     */
    JSONObject PhotoJsonObject = null;
    /**
     * Reference that was current before a photo chain began, kept so the failure paths of the
     * first two steps can put it back.
     */
    JSONObject previousPhotoJsonObject = null;
    /**
     * Clock time captured once when the fragment is created and reused as the time part of
     * birthDate values and of the existing photo's dateTaken; for example birthday "03/07/1990"
     * with Time "14:05:09" yields a value ending in "T14:05:09.756Z".
     */
    String Time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");

    /**
     * Option lists for the spinners. Init refills States in place and replaces Country, UserType
     * and Notification with fixed-size Arrays.asList views, so those three must not be added to or
     * removed from afterwards.
     */
    List<String> Country = new ArrayList<>();
    List<String> States = new ArrayList<>();
    List<String> UserType = new ArrayList<>();
    List<String> Notification = new ArrayList<>();

    /**
     * Progress dialog that spans the whole photo chain: shown in SavePhotoDataToServer and
     * dismissed when the last step finishes or any step fails.
     */
    final ProgressDialog pd = ProgressDialog.newInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; binding and listeners wait for onViewCreated so the views
        // exist.
        return inflater.inflate(R.layout.create_user_fragment, container, false);
    }

    /**
     * Loads the existing photo as a circular image from the photos download path using the stored
     * id, asking for the full image rather than a thumbnail; without a photo the placeholder
     * stays.
     */
    private void SetProfileImage() {
        if (secondryUser.photo != null) {
            ImageUtils.SetImageCircle(getContext(), URL.baseurl + "photos/" + secondryUser.photo.id + "/download?thumbnail=false"
                    , IvProfile);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues only when results came back, the camera permission is now held and the code is
        // not 1000. The storage permissions are not rechecked, so the camera grant alone is enough
        // for either action to resume.
        if (grantResults.length != 0
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && requestCode != 1000) {
            // Resumes whichever action asked for the permissions, so the user does not have to tap
            // the photo menu again.
            if (requestCode == REQUEST_CAMERA_PERMISSIONS) {

                getCameraCall();

            } else if (requestCode == REQUEST_CAMERA_PERMISSIONG) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                // Request code 7676 identifies a gallery pick in onActivityResult; the chooser
                // lets the user pick the app that returns the image.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 7676);
            }
        }
    }

    /**
     * Selects the saved state. Entries of States are compared case-insensitively with the name
     * GetStateNameCheckForApi derives from SelectedState, and index 0 stays selected when nothing
     * matches. SetValue runs before SetAdapter and setSelection; the resulting selection event
     * later fires the state listener, whose first call retakes the baseline.
     */
    private void SetupSpinner() {
        int selectedIndex2 = 0;
        for (int i = 0; i < States.size(); i++) {
            if (States.get(i).equalsIgnoreCase(ArraysUtils.GetStateNameCheckForApi(SelectedState))) {
                selectedIndex2 = i;
                break;
            }
        }
        SpState.SetValue(ArraysUtils.GetStateNameCheckForApi(SelectedState));
        SpState.SetAdapter(States);
        SpState.spinner.setSelection(selectedIndex2, true);
    }

    /**
     * Maps the API notification value to the label shown: "WEEKLY" gives "Weekly", and anything
     * else, including an empty or lowercase value, gives "Monthly".
     */
    private String setMonth (String s){
        if (s.equals("WEEKLY")){
            return "Weekly";
        }
        return "Monthly";
    }
    /**
     * Finds SelectedNotify in Notification ignoring case, so an API value "WEEKLY" matches an
     * entry spelled "Weekly"; no match leaves index 0.
     */
    private void SetupNotifySpinner() {
        int selectedIndex3 = 0;
        for (int i = 0; i < Notification.size(); i++) {
            if (Notification.get(i).equalsIgnoreCase(SelectedNotify)) {
                selectedIndex3 = i;
                break;
            }
        }


        SpNotification.SetValue(setMonth(SelectedNotify));
        SpNotification.SetAdapter(Notification);
        SpNotification.spinner.setSelection(selectedIndex3, true);
        // This baseline is taken while country and state are not yet set up; onViewCreated and the
        // spinners' first selection events take it again later, so only the last one counts.
        setFirstObj();
    }

    /**
     * An empty country becomes "United States" before matching. A null one is left as is and
     * matches no entry, because equalsIgnoreCase with null is false, so index 0 is selected.
     */
    private void SetupConSpinner() {
        if (SelectedCont != null) {
            if (SelectedCont.equals("")) {
                SelectedCont = "United States";
            }
        }
        int selectedIndex = 0;
        for (int i = 0; i < Country.size(); i++) {
            if (Country.get(i).equalsIgnoreCase(SelectedCont)) {
                selectedIndex = i;
                break;
            }
        }

        SpCountry.SetValue(SelectedCont);
        SpCountry.SetAdapter(Country);
        SpCountry.spinner.setSelection(selectedIndex, true);
    }

    /**
     * Detaches every back-key handler this form installed, including the one on the focused view,
     * before removing itself, so later back presses are not routed to a removed fragment.
     * commitAllowingStateLoss lets the removal run even after the activity has saved its state.
     * The callback fires right after the commit with the caller's flag.
     */
    private void FragmentRemove(boolean isForReAppear) {
        setNulltokeyListenerNull(EtPrefix, EtFirstName, EtMiddleName, EtLandLineNumber,
                EtLastName, EtSuffix, EtNickName, EtEmail, EtNumber, EtAddress, EtCity,
                EtZipCode, Bill_rate, Cost_Rate);
        View focusedView = getActivity().getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(null);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
        fragmentTransaction.remove(this);
        fragmentTransaction.commitAllowingStateLoss();
        fragmentCallBack.FragmentReAppear(isForReAppear);
    }

    /**
     * Clears the key listener of each given field; the counterpart of setNulltokeyListener and
     * used with the same field list.
     */
    private void setNulltokeyListenerNull(EditText...editText) {

        for (EditText e : editText
             ) {
            e.setOnKeyListener(null);
        }


    }
    /**
     * Gives each field a back-key handler that hides the keyboard and, unless backString is
     * "null", marks it "backPressed" and clicks the back button. It returns true for every back
     * event, so while a field has focus the activity's own back handling never sees it. Back
     * produces both a down and an up event; the first click sets backString to "null", which keeps
     * the second one from clicking again.
     */
    void setNulltokeyListener(EditText...editText) {

        for (EditText e : editText
                ) {
            e.setOnKeyListener(new View.OnKeyListener() {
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
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // FindIds must run first: ClickListener and the bundle code below both use the views it
        // binds.
        FindIds(view);
        ClickListener();
        // Arguments mean edit mode: fields are filled from the bundle, secondryUser is read and
        // the delete button shown; a missing bundle leaves create mode with delete hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            SelectedUserId = bundle.getString("SelectedUserId", "");
            EtPrefix.setText(bundle.getString("Prefix", ""));
            EtFirstName.setText(bundle.getString("FirstName", ""));
            EtMiddleName.setText(bundle.getString("MiddleName", ""));
            EtLastName.setText(bundle.getString("LastName", ""));
            EtSuffix.setText(bundle.getString("Suffix", ""));
            EtNickName.setText(bundle.getString("NickName", ""));
            EtEmail.setText(bundle.getString("Email", ""));
            EtNumber.setText(bundle.getString("Number", ""));
            EtLandLineNumber.setText(bundle.getString("LandLineNumber", ""));
            EtNotification.setText(bundle.getString("Notification", ""));
            EtAddress.setText(bundle.getString("Address", ""));
            EtZipCode.setText(bundle.getString("ZipCode", ""));
            // The state text shows the abbreviation, while SelectedState keeps the full bundle
            // value for the spinner lookup.
            EtState.setText(ArraysUtils.GetAbbrivation(bundle.getString("State", "")));
            // SelectedNotify, SelectedState and SelectedCont must be set before Init, because the
            // spinner setup methods read them to choose the initial selection.
            SelectedNotify = bundle.getString("Notification", "");
            Log.d("onViewCreated: ", SelectedNotify);
            SelectedState = bundle.getString("State", "");
            SelectedCont = bundle.getString("Country", "");
            EtCountry.setText(bundle.getString("Country", ""));
            EtCity.setText(bundle.getString("City", ""));
            // Rates are shown with a "$" prefix whatever their size; a BillRate of 1250.5 appears
            // as "$1,250.50", and a missing key gives "$0.00".
            if (bundle.getDouble("BillRate", 0) > 10) {
                Bill_rate.setText("$" + dfMain.format(bundle.getDouble("BillRate", 0)));
            } else {
                Bill_rate.setText("$" + dfMain.format(bundle.getDouble("BillRate", 0)));
            }

            if (bundle.getDouble("CostRate", 0) > 10) {
                Cost_Rate.setText("$" + dfMain.format(bundle.getDouble("CostRate", 0)));
            } else {
                Cost_Rate.setText("$" + dfMain.format(bundle.getDouble("CostRate", 0)));
            }
            // Expected as a decimal count of epoch milliseconds; an empty value leaves the field
            // blank, and other non-numeric text makes parseLong throw. The text shown comes from
            // TimeUtils.getTime.
            String BDT = bundle.getString("Birthdate", "");
            if (BDT.length() > 0) {
                long ms = Long.parseLong(BDT);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(ms);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                String date = simpleDateFormat.format(calendar.getTime());
                EtBirthday.setText(TimeUtils.getTime(ms));
            }


            // Any bundle given here must carry secondryUser, since its photo is read on the next
            // line without a null check.
            secondryUser = bundle.getParcelable("secondryUser");

            // Rebuilds a photo reference around the existing photo id so a plain save keeps the
            // photo attached; dateTaken uses today's date with the fragment's Time.
            if (secondryUser.photo != null) {
                try {
                    PhotoJsonObject = new JSONObject();
                    PhotoJsonObject.put("description", "");
                    PhotoJsonObject.put("photoMetadata", "");
                    PhotoJsonObject.put("note", "");
                    PhotoJsonObject.put("dateTaken", DateTimeUtils.GetCurrentDateTime("yyyy-MM-dd") + "T" + Time + ".756Z");
                    PhotoJsonObject.put("locationTaken", "");
                    PhotoJsonObject.put("id", secondryUser.photo.id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SetProfileImage();

            BtnDelete.setVisibility(View.VISIBLE);
        } else {
            BtnDelete.setVisibility(View.GONE);
        }

        // Init selects the spinner values from the Selected* strings set above; setFirstObj then
        // records the baseline that back navigation compares against.
        Init();
        setFirstObj();

        View focusedView = getActivity().getWindow().getCurrentFocus();
        // Back handler on whichever view holds focus now. With this form visible it clicks back;
        // with the image viewer on top it asks the viewer to close instead; otherwise the event is
        // passed on. In the handled cases the action runs only while backString is not "null".
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isVisible()) {
                        if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                            CreateNewAssetForCollectionFragment.backString = "backPressed";
                            Back_btn.performClick();
                        }
                    } else if (imageFragment != null && imageFragment.isVisible()) {
                        if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                            CreateNewAssetForCollectionFragment.backString = "backPressed";
                            imageFragment.callBack();
                        }
                    } else {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Binds every view, sets default "$0.00" rates (overwritten by bundle values afterwards) and
     * installs focus and scroll listeners that depend on whether arguments were given.
     */
    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void FindIds(View view) {
        mainRtl = view.findViewById(R.id.rel_main);
        mainScroll = view.findViewById(R.id.scroll_main);
        IvProfile = view.findViewById(R.id.profile_img);
        BtnDelete = view.findViewById(R.id.BtnDelete);
        Picker_Save_Btn = view.findViewById(R.id.picker_save_btn);
        BtnSave = view.findViewById(R.id.BtnSave);
        Cost_Rate = view.findViewById(R.id.cost_rate);
        Bill_rate = view.findViewById(R.id.bill_rate);
        mPickerUI = view.findViewById(R.id.picker_ui_view);
        Picker = view.findViewById(R.id.picker);

        EtPrefix = view.findViewById(R.id.EtPrefix);
        EtFirstName = view.findViewById(R.id.EtFirstName);
        EtMiddleName = view.findViewById(R.id.EtMiddleName);
        EtLastName = view.findViewById(R.id.EtLastName);
        EtSuffix = view.findViewById(R.id.EtSuffix);
        EtNickName = view.findViewById(R.id.EtNickname);
        EtEmail = view.findViewById(R.id.EtEmail);
        EtLandLineNumber = view.findViewById(R.id.EtLandLineNumber);
        EtNumber = view.findViewById(R.id.EtNumber);
        EtNotification = view.findViewById(R.id.EtNotification);
        EtAddress = view.findViewById(R.id.EtAddress);
        EtCity = view.findViewById(R.id.EtCity);
        EtState = view.findViewById(R.id.EtStates);
        EtZipCode = view.findViewById(R.id.EtZipCode);
        EtCountry = view.findViewById(R.id.EtCountry);
        EtBirthday = view.findViewById(R.id.EtBirthDay);
        SpCountry = view.findViewById(R.id.SpCountry);
        SpNotification = view.findViewById(R.id.SpNotification);
        SpState = view.findViewById(R.id.SpState);
        Back_btn = view.findViewById(R.id.back_btn);
        Bill_rate.setText("$0.00");
        Cost_Rate.setText("$0.00");


        // Create mode only: touching or scrolling hides the keyboard and the delete button, and
        // focusing a lower field scrolls the form by its maximum scroll amount so the field sits
        // above the keyboard.
        if (getArguments() == null) {
            mainScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    // Scrolls the view to the position the listener reports.
                    mainScroll.scrollTo(i, i1);
                }
            });

            mainScroll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns false so the scroll view still receives and handles the touch.
                    if (event.getAction() == MotionEvent.ACTION_DOWN
                            || event.getAction() == MotionEvent.ACTION_MOVE) {
                        UIModification.HideKeyboard((Activity) v.getContext());
                        BtnDelete.setVisibility(View.GONE);
                    }
                    return false;
                }
            });


            // Each time a rate field gains focus it also calls DollarCurrencyTextValidation on
            // that field, besides scrolling it into view.
            Cost_Rate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        BtnDelete.setVisibility(View.INVISIBLE);
                        mainScroll.scrollBy(0, mainScroll.getMaxScrollAmount());
                        EditTextutils.DollarCurrencyTextValidation(Cost_Rate);
                    }
                }
            });
            Bill_rate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        BtnDelete.setVisibility(View.INVISIBLE);
                        mainScroll.scrollBy(0, mainScroll.getMaxScrollAmount());
                        EditTextutils.DollarCurrencyTextValidation(Bill_rate);
                    }
                }
            });
            EtLandLineNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        BtnDelete.setVisibility(View.INVISIBLE);
                        mainScroll.scrollBy(0, mainScroll.getMaxScrollAmount());


                    }
                }
            });
            EtNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        BtnDelete.setVisibility(View.INVISIBLE);
                        mainScroll.scrollBy(0, mainScroll.getMaxScrollAmount());


                    }
                }
            });
            EtAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        BtnDelete.setVisibility(View.INVISIBLE);
                        mainScroll.scrollBy(0, mainScroll.getMaxScrollAmount());


                    }
                }
            });
            EtCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        BtnDelete.setVisibility(View.INVISIBLE);
                        mainScroll.scrollBy(0, mainScroll.getMaxScrollAmount());


                    }
                }
            });
            EtZipCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        BtnDelete.setVisibility(View.INVISIBLE);
                        mainScroll.scrollBy(0, mainScroll.getMaxScrollAmount());


                    }
                }
            });
        } else {

            // Edit mode keeps only the currency handling on the rate fields, without the scrolling
            // and delete-button hiding.
            Cost_Rate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        EditTextutils.DollarCurrencyTextValidation(Cost_Rate);
                    }
                }
            });
            Bill_rate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        EditTextutils.DollarCurrencyTextValidation(Bill_rate);
                    }
                }
            });
        }
        // Installed in both modes so a back press from any editable field routes through the same
        // back button logic.
        setNulltokeyListener(EtPrefix, EtFirstName, EtMiddleName, EtLandLineNumber,
                EtLastName, EtSuffix, EtNickName, EtEmail, EtNumber, EtAddress, EtCity,
                EtZipCode, Bill_rate, Cost_Rate);

    }

    /**
     * States are sorted case-insensitively and "OTHER" is appended after sorting, so it stays last
     * regardless of its spelling. The setup calls then run in the order notification, country,
     * state, each selecting its saved value in an already filled list.
     */
    private void Init() {
        States.clear();
        Collections.addAll(States, ArraysUtils.StatesOther_);
        Collections.sort(States, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });
        States.add("OTHER");
        // Country comes from the countries_array resource rather than ArraysUtils.
        Country = Arrays.asList(getResources().getStringArray(R.array.countries_array));

        UserType = Arrays.asList(ArraysUtils.UserType);
        Notification = Arrays.asList(ArraysUtils.Notification);

        SetupNotifySpinner();
        SetupConSpinner();
        SetupSpinner();


    }

    /**
     * Starts the camera only when some app can handle the capture intent and the image file was
     * created; the output URI comes from GenericFileProvider with read permission granted. The
     * result arrives with request code 7677, and onActivityResult reads the picture from
     * AssetImageGalleryFragment.mCurrentPhotoPathCompre.
     */
    private void getCameraCall() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = AssetImageGalleryFragment.createImageFile();

            } catch (IOException ex) {
                Log.i("Helo", "IOException");
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        GenericFileProvider.uriFor(getContext(), photoFile));
                startActivityForResult(takePictureIntent, 7677);
            }
        }
    }

    private void ClickListener() {

        IvProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The photo menu is offered only for an existing user (non-empty SelectedUserId);
                // in create mode tapping the image does nothing.
                if (SelectedUserId != null) {
                    if (SelectedUserId.length() > 0) {

                        final CharSequence[] items = {"View Photo", "Take Photo", "View Phone Gallery"};
                        AlertUtils.ShowSingleSelectionDialog(getContext(), items, new DialogItemSelectedListener() {
                            @Override
                            public void OnItemSelected(int position) {
                                // "View Photo" opens the image viewer over home_fragment with the
                                // current photo id, or 0 without a photo, and registers this form
                                // so the viewer's OnCallBack comes back here.
                                if (position == 0) {
                                    FragmentManager fragmentManager = getFragmentManager();
                                    imageFragment = new ImageViewFragment();
                                    Bundle bundle = new Bundle();
                                    if (secondryUser.photo != null) {
                                        bundle.putInt("photoId", secondryUser.photo.id);
                                    } else {
                                        bundle.putInt("photoId", 0);
                                    }
                                    imageFragment.setArguments(bundle);
                                    imageFragment.setBackAppear(CreateUserFragment.this);
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                                    fragmentTransaction.add(R.id.home_fragment, imageFragment);
                                    fragmentTransaction.commitAllowingStateLoss();

                                } else if (position == 1) {
                                    // Above API level 15, any of the camera and storage
                                    // permissions not yet held is requested first and
                                    // onRequestPermissionsResult resumes the capture; when all are
                                    // held the camera starts at once.
                                    if (Build.VERSION.SDK_INT > 15) {
                                        final String[] PERMISSIONSS = {
                                                Manifest.permission.CAMERA
                                                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                , Manifest.permission.READ_EXTERNAL_STORAGE
                                        };
                                        List<String> permissionsNeeded = new ArrayList<String>();
                                        for (final String perm : PERMISSIONSS) {
                                            if (ActivityCompat.checkSelfPermission(getContext(), perm) != PackageManager.PERMISSION_GRANTED)
                                                permissionsNeeded.add(perm);
                                        }
                                        if (!permissionsNeeded.isEmpty()) {
                                            requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), REQUEST_CAMERA_PERMISSIONS);

                                        } else {
                                            getCameraCall();
                                        }
                                    } else {
                                        getCameraCall();
                                    }
                                } else if (position == 2) {
                                    // Same permission check as the camera branch, but with the
                                    // gallery request code, so the pick resumes after the grant.
                                    if (Build.VERSION.SDK_INT > 15) {
                                        final String[] PERMISSIONS = {
                                                Manifest.permission.CAMERA
                                                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                , Manifest.permission.READ_EXTERNAL_STORAGE
                                        };
                                        List<String> permissionsNeeded = new ArrayList<String>();
                                        for (final String perm : PERMISSIONS) {
                                            if (ActivityCompat.checkSelfPermission(getContext(), perm) != PackageManager.PERMISSION_GRANTED)
                                                permissionsNeeded.add(perm);
                                        }
                                        if (!permissionsNeeded.isEmpty()) {
                                            requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), REQUEST_CAMERA_PERMISSIONG);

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
            }
        });

        // Takes the current snapshot and sets backString to "null", which makes back-key handlers
        // ignore further presses until a prompt button or OnCallBack re-arms it. For new and
        // existing users alike, differing baseline and current JSON strings open the save prompt,
        // and equal strings close the form without a request.
        Back_btn.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                setSecondObj();
                CreateNewAssetForCollectionFragment.backString = "null";
                if (SelectedUserId != null && SelectedUserId.length() > 0) {
                    if (!Objects.equals(j1Obj.toString(), j2Obj.toString())) {
                        saveData(true);
                    } else {
                        FragmentRemove(false);
                    }
                } else {
                    if (!Objects.equals(j1Obj.toString(), j2Obj.toString())) {
                        saveData(true);
                    } else {
                        FragmentRemove(false);
                    }
                }

            }
        });

        // Opens the date picker; the chosen date is written as MM/dd/yyyy with month and day
        // passed through NumberUtils.GetTwoDigits, the format the save and snapshot methods
        // convert.
        EtBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection() {
                    @Override
                    public void OnDateSelection(int year, int month, int day) {
                        //Once Date selected on DatePicker will call this method and same will be set on selected text view
                        EtBirthday.setText(NumberUtils.GetTwoDigits(month) + "/" + NumberUtils.GetTwoDigits(day) + "/" + year);
                    }
                });
            }
        });

        // The first selection event of each spinner follows the selection made during Init, so it
        // retakes the baseline and the initial value is not counted as a user change. Later events
        // only call SetValue.
        SpState.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstSt) {
                    SpState.SetValue();
                    setFirstObj();
                    firstSt = false;
                } else {
                    SpState.SetValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Same first-event rule as the state spinner, driven by firstCt.
        SpCountry.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstCt) {
                    SpCountry.SetValue();
                    setFirstObj();
                    firstCt = false;
                } else {
                    SpCountry.SetValue();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same first-event rule, driven by firstN.
        SpNotification.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstN) {
                    SpNotification.SetValue();
                    setFirstObj();
                    firstN = false;
                } else {
                    SpNotification.SetValue();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Opens the delete confirmation; the button is visible only in edit mode.
        BtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteUserFromServer();
            }
        });

        BtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Snapshot first, then hide the keyboard and validate; IsValidData shows its own
                // alert for the first missing field and stops the save.
                setSecondObj();
                if (getActivity() != null)
                    UIModification.HideKeyboard(getActivity());
                //Save the data
                if (IsValidData()) {
                    // IsValidData has already required both names, and every nested branch by
                    // SelectedUserId leads to SaveDataToServer, which itself chooses between
                    // create and update.
                    if (EtFirstName.length() > 0 && EtLastName.length() > 0) {
                        if (SelectedUserId != null) {
                            if (SelectedUserId.length() > 0) {
                                if (EtFirstName.length() > 0 && EtLastName.length() > 0) {
                                    SaveDataToServer();
                                } else {
                                    // The message names the first missing name, first name before
                                    // last name.
                                    String Error = "";
                                    if (EtFirstName.length() == 0) {
                                        Error = "First name missing.";
                                    } else if (EtLastName.length() == 0) {
                                        Error = "Last name missing.";
                                    }

                                    CustomMessageAlertDialog.newInstance("Error", Error,
                                            new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                                @Override
                                                public void onOkClicked(CustomMessageAlertDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }).show(getFragmentManager(), "dialog");
                                }

                            } else {
                                if (EtFirstName.length() > 0 && EtLastName.length() > 0) {
                                    SaveDataToServer();
                                } else {
                                    String Error = "";
                                    if (EtFirstName.length() == 0) {
                                        Error = "First name missing.";
                                    } else if (EtLastName.length() == 0) {
                                        Error = "Last name missing.";
                                    }

                                    CustomMessageAlertDialog.newInstance("Error", Error,
                                            new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                                @Override
                                                public void onOkClicked(CustomMessageAlertDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }).show(getFragmentManager(), "dialog");
                                }
                            }
                        } else {
                            if (EtFirstName.length() > 0 && EtLastName.length() > 0) {
                                SaveDataToServer();
                            } else {
                                String Error = "";

                                if (EtFirstName.length() == 0) {
                                    Error = "First name missing.";
                                } else if (EtLastName.length() == 0) {
                                    Error = "Last name missing.";
                                }

                                CustomMessageAlertDialog.newInstance("Error", Error,
                                        new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                            @Override
                                            public void onOkClicked(CustomMessageAlertDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show(getFragmentManager(), "dialog");
                            }
                        }
                    } else {
                        String Error = "";
                        if (EtFirstName.length() == 0) {
                            Error = "First name missing.";
                        } else if (EtLastName.length() == 0) {
                            Error = "Last name missing.";
                        }

                        CustomMessageAlertDialog.newInstance("Error", Error,
                                new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                    @Override
                                    public void onOkClicked(CustomMessageAlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show(getFragmentManager(), "dialog");
                    }
                }
            }
        });

        // Closes the picker panel by hiding its container.
        Picker_Save_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Picker.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Checks run in a fixed order (state, notification, country, bill rate, cost rate, first name,
     * last name, address, city, zip) and only the first failure is reported. The rate fields
     * default to "$0.00", so they fail only when the user clears them completely.
     */
    private boolean IsValidData() {
        if (SpState.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "State missing.");
            return false;
        } else if (SpNotification.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Notification missing.");
            return false;
        } else if (SpCountry.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Country missing.");
            return false;
        } else if (Bill_rate.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Bill Rate missing.");
            return false;
        } else if (Cost_Rate.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Cost Rate missing.");
            return false;
        } else if (EtFirstName.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "First Name missing.");
            return false;
        } else if (EtLastName.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Last Name missing.");
            return false;
        } else if (EtAddress.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Address missing.");
            return false;
        } else if (EtCity.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "City missing.");
            return false;
        } else if (EtZipCode.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Zip Code missing.");
            return false;
        }

        return true;
    }

    //Picker work
    private PickerUI mPickerUI;
    /**
     * Container of the picker panel; Picker_Save_Btn hides it.
     */
    RelativeLayout Picker;
    Button Picker_Save_Btn;

    /**
     * Items handed to the picker, copied from UserType.
     */
    private List<String> options = new ArrayList<>();

    /**
     * Copies UserType into options, configures the picker with non-clickable items, no blur and
     * gray side text, and after a one-second delay slides the panel open unless it is already
     * shown. Its item-click listener is empty, so no choice is read back through it.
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

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mPickerUI.isPanelShown()) {
                    mPickerUI.slide();
                }
            }
        }, 1000);
    }

    //Edt Dialog work
    int pos;

    /**
     * Shows a list dialog and writes the chosen option into the target field. onPositionItem
     * stores the highlighted index in the shared pos field, which the select button reads; pos
     * keeps its value between dialogs, so selecting without moving uses the last stored index, 0
     * at first. The state field receives the abbreviation of the chosen name.
     */
    private void SetOptionsData(final List<String> Options, final EditText SelectedTarget) {

        CustomListView.newInstance(Options, new CustomListView.OnDialogFragmentClickListener() {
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
            public void onPositionItem(CustomListView dialog, int position) {
                pos = position;
            }
        }).show(getFragmentManager(), "okay");
    }

    /**
     * Sends the whole form only when online, otherwise shows a no-connection alert. Methodindex
     * starts at 1 and becomes 2, with the id added, when SelectedUserId is non-empty. The response
     * comes back to this fragment's onRequestSuccess and onRequestError.
     */
    private void SaveDataToServer() {
        if (RestoConstants.isOnline(getContext())) {
            try {
                JSONObject jsondata = new JSONObject();
                jsondata.put("prefix", EtPrefix.getText().toString());
                int Methodindex = 1;
                if (SelectedUserId != null) {
                    if (SelectedUserId.length() > 0) {
                        jsondata.put("id", SelectedUserId);
                        Methodindex = 2;
                    }
                }
                jsondata.put("firstName", EtFirstName.getText().toString());
                jsondata.put("middleName", EtMiddleName.getText().toString());
                jsondata.put("lastName", EtLastName.getText().toString());
                jsondata.put("suffix", EtSuffix.getText().toString());
                jsondata.put("nickname", EtNickName.getText().toString());
                jsondata.put("email", EtEmail.getText().toString());
                jsondata.put("phoneMobile", EtNumber.getText().toString());
                jsondata.put("phoneHome", EtLandLineNumber.getText().toString());
                // Compared exactly here: any selected value other than "Weekly" is sent as
                // "MONTHLY".
                if (SpNotification.GetSelectedValue().equals("Weekly")) {
                    jsondata.put("notificationFrequency", "WEEKLY");  //MONTHLY , WEEKLY
                } else {
                    jsondata.put("notificationFrequency", "MONTHLY");
                }
                jsondata.put("address1", EtAddress.getText().toString());
                jsondata.put("city", EtCity.getText().toString());
                // The spinner shows a display name; GetStateNameWithForApi converts it to the form
                // the API stores.
                jsondata.put("state", ArraysUtils.GetStateNameWithForApi(SpState.GetSelectedValue()));
                jsondata.put("zip", EtZipCode.getText().toString());
                jsondata.put("country", SpCountry.GetSelectedValue());

                // Strips "$" and the grouping commas, so "$1,250.00" is sent as "1250.00".
                jsondata.put("costRate", Cost_Rate.getText().toString().replace("$", "").replace(",", ""));
                jsondata.put("billRate", Bill_rate.getText().toString().replace("$", "").replace(",", ""));
                // Sent only when a birthday is set; "03/07/1990" becomes a yyyy-MM-dd date joined
                // with "T", the fragment's Time and ".756Z".
                if (EtBirthday.length() > 0) {
                    jsondata.put("birthDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtBirthday.getText().toString()) + "T" + Time + ".756Z");
                }

                // Embeds the existing or newly uploaded photo reference so the update does not
                // drop it.
                if (PhotoJsonObject != null) {
                    jsondata.put("photo", PhotoJsonObject);
                }
                new VollyAPICall(getActivity(), true, URL.baseurl + "secondaryUsers", jsondata, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), Methodindex, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            CustomMessageAlertDialog.newInstance("Error", "No internet connection", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                @Override
                public void onOkClicked(CustomMessageAlertDialog dialog) {
                    dialog.dismiss();
                }
            }).show(getFragmentManager(), "dialog");
        }
    }

    /**
     * The two-button dialog's OK button is labelled "Go Back" and only dismisses; the cancel
     * callback carries the "Delete" button and sends the request with method index 3 to
     * secondaryUsers/ plus the id. The confirmation is dismissed as soon as the request is issued,
     * not when it finishes.
     */
    private void DeleteUserFromServer() {

        CustomMessageTwoButtonAlertDialog.newInstance("", "Are you sure you want to delete this secondryUser? This action CANNOT be undone."
                , "Go Back", "Delete", "#057DFF", "#FF0400", new CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener() {
                    @Override
                    public void onOkClicked(CustomMessageTwoButtonAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialog) {

                        new VollyStringAPICAll(getActivity(), true, URL.baseurl + "secondaryUsers/" + SelectedUserId
                                , Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), null, 3, new APIResponseListner() {
                            @Override
                            public void onRequestSuccess(String result, APIActions.ApiActions actionID) {
                                // Only after the user acknowledges the success message does the
                                // form close and report true.
                                CustomMessageAlertDialog.newInstance("", "User delete successfully.",
                                        new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                            @Override
                                            public void onOkClicked(CustomMessageAlertDialog dialog) {
                                                dialog.dismiss();
                                                FragmentRemove(true);

                                            }
                                        }).show(getFragmentManager(), "dialog");

                            }

                            @Override
                            public void onRequestError(String error, APIActions.ApiActions actionID) {
                                Log.d("MYTAG", "Failure");
                                AlertUtils.ShowAlert(getFragmentManager(), "", error);
                            }
                        });
                        dialog.dismiss();
                    }
                }).show(getFragmentManager(), "dialog");


    }

    //Start Camera/Gallary Events

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled: 7676 is a gallery pick and 7677 a camera capture;
        // cancelled or failed activities change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7676) {
                // The picked URI is resolved to a file path through the MediaStore DATA column,
                // then decoded at full size.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                Bitmap Imagebitmap = (BitmapFactory.decodeFile(picturePath));
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), Imagebitmap);
                IvProfile.setImageDrawable(bitmapDrawable);
                // Both branches show the new image at once and then start the photo chain, which
                // uploads whatever drawable IvProfile holds at upload time.
                IsProfilePhotoChange = true;
                SavePhotoDataToServer();

            } else if (requestCode == 7677) {
                Bitmap compressedImageFile = null;
                try {
                    // The captured file is compressed into a bitmap before display, so the camera
                    // path uploads the compressed image.
                    compressedImageFile = new Compressor(getActivity()).compressToBitmap(new File(AssetImageGalleryFragment.mCurrentPhotoPathCompre));
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), compressedImageFile);
                    IvProfile.setImageDrawable(bitmapDrawable);
                    IsProfilePhotoChange = true;
                    SavePhotoDataToServer();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * First step of the photo chain: creates a photo record with empty metadata and today's date
     * (method index 1), writes the returned id into PhotoJsonObject and calls UploadPhotoToServer.
     * The progress dialog opens here and stays up across all three steps; each failure in this
     * step restores the previous reference and dismisses it.
     */
    private void SavePhotoDataToServer() {
        String URL_ = URL.baseurl + "photos";
        try {
            IsProfilePhotoChange = true;
            // A local Time shadows the field, so dateTaken carries the current clock time rather
            // than the time the form was opened.
            String Time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
            // Replaced here, so a later plain save also points at the new photo id. The previous
            // reference is restored if the chain fails.
            previousPhotoJsonObject = PhotoJsonObject;
            PhotoJsonObject = new JSONObject();
            PhotoJsonObject.put("description", "");
            PhotoJsonObject.put("photoMetadata", "");
            PhotoJsonObject.put("note", "");
            PhotoJsonObject.put("dateTaken", DateTimeUtils.GetCurrentDateTime("yyyy-MM-dd") + "T" + Time + ".756Z");
            PhotoJsonObject.put("locationTaken", "");

            pd.show(getFragmentManager(), "pd");

            new VollyAPICall(getContext(), false, URL_, PhotoJsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 1, new APIResponseListner() {
                @Override
                public void onRequestSuccess(String result, APIActions.ApiActions actionId) {
                    int ID = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The returned id goes into the same object the final user payload embeds,
                        // so the user ends up linked to the new record.
                        ID = jsonObject.getInt("id");
                        PhotoJsonObject.put("id", ID);
                        UploadPhotoToServer(ID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        PhotoJsonObject = previousPhotoJsonObject;
                        pd.dismiss();
                    }
                }

                @Override
                public void onRequestError(String error, APIActions.ApiActions actionId) {
                    AlertUtils.ShowAlert(getFragmentManager(), "failure", error);
                    PhotoJsonObject = previousPhotoJsonObject;
                    pd.dismiss();
                }
            });
        } catch (Exception ex) {
            PhotoJsonObject = previousPhotoJsonObject;
            pd.dismiss();
        }
    }

    /**
     * Second step: sends IvProfile's current drawable as the "photo" part to photos/ plus the id
     * plus /upload, using the token from staticObjects.GetToken. On success the user is resaved;
     * on failure the previous photo reference is restored and the progress dialog closed.
     */
    private void UploadPhotoToServer(int photoID) {
        //{{BaseURL}}photos/140/upload
        String URL_ = URL.baseurl + "photos/" + photoID + "/upload";

        new UploadImageAPIcall(getContext(), URL_, "photo", IvProfile.getDrawable(), staticObjects.GetToken(), new APIResponseListner() {
            @Override
            public void onRequestSuccess(String result, APIActions.ApiActions actionId) {
                // Save the user data together with the uploaded photo
                SaveDefaultDataWithPhotoToServer();
            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions actionId) {
                AlertUtils.ShowAlert(getFragmentManager(), "Failure", error);
                PhotoJsonObject = previousPhotoJsonObject;
                pd.dismiss();
            }
        });
    }

    /**
     * Last step: builds the same payload as SaveDataToServer but always includes the photo and
     * skips the online check. Because the payload carries the current form, pending field edits
     * are saved too; on success both snapshots are retaken, so those edits count as unchanged and
     * the form stays open.
     */
    private void SaveDefaultDataWithPhotoToServer() {
        try {
            JSONObject jsondata = new JSONObject();
            jsondata.put("prefix", EtPrefix.getText().toString());
            int Methodindex = 1;
            if (SelectedUserId != null) {
                if (SelectedUserId.length() > 0) {
                    jsondata.put("id", SelectedUserId);
                    Methodindex = 2;
                }
            }
            jsondata.put("firstName", EtFirstName.getText().toString());
            jsondata.put("middleName", EtMiddleName.getText().toString());
            jsondata.put("lastName", EtLastName.getText().toString());
            jsondata.put("suffix", EtSuffix.getText().toString());
            jsondata.put("nickname", EtNickName.getText().toString());
            jsondata.put("email", EtEmail.getText().toString());
            jsondata.put("phoneMobile", EtNumber.getText().toString());
            jsondata.put("phoneHome", EtLandLineNumber.getText().toString());
            if (SpNotification.GetSelectedValue().equals("Weekly")) {
                jsondata.put("notificationFrequency", "WEEKLY");  //MONTHLY , WEEKLY
            } else {
                jsondata.put("notificationFrequency", "MONTHLY");
            }
            jsondata.put("address1", EtAddress.getText().toString());
            jsondata.put("city", EtCity.getText().toString());
            jsondata.put("state", ArraysUtils.GetStateNameWithForApi(SpState.GetSelectedValue()));
            jsondata.put("zip", EtZipCode.getText().toString());
            jsondata.put("country", SpCountry.GetSelectedValue());

            jsondata.put("costRate", Cost_Rate.getText().toString().replace("$", "").replace(",", ""));
            jsondata.put("billRate", Bill_rate.getText().toString().replace("$", "").replace(",", ""));
            if (EtBirthday.length() > 0) {
                jsondata.put("birthDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtBirthday.getText().toString()) + "T" + Time + ".756Z");
            }
            jsondata.put("photo", PhotoJsonObject);

            new VollyAPICall(getActivity(), false, URL.baseurl + "secondaryUsers", jsondata, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), Methodindex, new APIResponseListner() {
                @Override
                public void onRequestSuccess(String result, APIActions.ApiActions actionId) {
                    pd.dismiss();
                    picChange = true;
                    setFirstObj();
                    setSecondObj();
                }

                @Override
                public void onRequestError(String error, APIActions.ApiActions actionId) {
                    // Only the progress dialog is closed here; PhotoJsonObject keeps the new photo
                    // id from the first step.
                    AlertUtils.ShowAlert(getFragmentManager(), "Failure", error);
                    pd.dismiss();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the plain save from SaveDataToServer; once the user taps OK on the success dialog
     * the form removes itself and reports true. Exceptions while showing the dialog are caught and
     * logged.
     */
    @Override
    public void onRequestSuccess(String result, APIActions.ApiActions actionId) {
        try {
            CustomMessageAlertDialog.newInstance("", "Profile saved successfully.",
                    new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                        @Override
                        public void onOkClicked(CustomMessageAlertDialog dialog) {
                            dialog.dismiss();
                            FragmentRemove(true);

                        }
                    }).show(getFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the server's error text; the form stays open so the user can retry.
     */
    @Override
    public void onRequestError(String error, APIActions.ApiActions actionId) {
        AlertUtils.ShowAlert(getFragmentManager(), "", error);
    }

    /**
     * Must be called by the host before the form can close, since FragmentRemove uses this
     * callback without checking.
     */
    public void SetReAppear(FragmentCallBack fragmentCallBack) {
        this.fragmentCallBack = fragmentCallBack;
    }

    /**
     * The prompt's OK button is labelled "Don't Save": it drops the focused view's key handler and
     * leaves without saving, reporting false.
     */
    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        View focusedView = getActivity().getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(null);
        FragmentRemove(false);

    }

    /**
     * Stays on the form and re-arms backString so the next back press is handled again.
     */
    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";
    }

    /**
     * Re-arms backString and runs the Save button's full path, including validation; on success
     * the form closes through onRequestSuccess.
     */
    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        BtnSave.performClick();
    }

    /**
     * Reply through FragmentsCallBacks after this form registered itself with the image viewer. A
     * false value reinstalls a back handler on the focused view: a back event while backString is
     * not "null" only resets it to "null", and the next one sets "backPressed" and clicks back if
     * this form is visible, or clears the listener and passes the event on.
     */
    @Override
    public void OnCallBack(boolean isTrue, String message) {
        if (!isTrue) {
            View focusedView = getActivity().getWindow().getCurrentFocus();
            if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                            CreateNewAssetForCollectionFragment.backString = "null";
                        } else {
                            CreateNewAssetForCollectionFragment.backString = "backPressed";
                            if (isVisible()) {
                                Back_btn.performClick();

                            } else {
                                ((Activity) v.getContext()).getWindow().getCurrentFocus().setOnKeyListener(null);
                                return false;
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });

            // One second later backString is re-armed regardless of key events, so back presses
            // reach the form again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CreateNewAssetForCollectionFragment.backString = "backPressed";
                }
            }, 1000);
        }
    }

    /**
     * true shows the three-button prompt, whose buttons call back into onOkClicked,
     * onCancelClicked and onSaveClicked; false saves at once through SaveDataToServer without
     * running IsValidData.
     */
    public void saveData(boolean save) {
        if (getActivity() != null)
            UIModification.HideKeyboard(getActivity());
        if (save) {
            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                    "Don\'t Save", "Cancel", "Save", "#057DFF", "#057DFF",
                    "#057DFF", this).show(getFragmentManager(), "dialog");
        } else {
            SaveDataToServer();
        }
    }

    // Values preselected in the spinners
    String SelectedState = "";
    /**
     * Filled from the bundle before Init; empty in create mode, where the country falls back to
     * "United States".
     */
    String SelectedNotify = "";
    String SelectedCont = "";

    // Check for if data is changed
    boolean firstN = true;
    /**
     * Each flag stays true until its spinner's first selection event, which retakes the baseline
     * and then clears it.
     */
    boolean firstSt = true;
    boolean firstCt = true;

    /**
     * Baseline snapshot. Keys mirror the API payload, but phone numbers drop "." and the zip drops
     * "-", so "12345-6789" and "123456789" compare equal. State and country come from the
     * spinners, and no photo key is included, so a photo change alone never counts as a change.
     */
    private void setFirstObj() {

        {
            try {
                j1Obj = new JSONObject();
                j1Obj.put("prefix", EtPrefix.getText().toString());
                j1Obj.put("firstName", EtFirstName.getText().toString());
                j1Obj.put("middleName", EtMiddleName.getText().toString());
                j1Obj.put("lastName", EtLastName.getText().toString());
                j1Obj.put("suffix", EtSuffix.getText().toString());
                j1Obj.put("nickname", EtNickName.getText().toString());
                j1Obj.put("email", EtEmail.getText().toString());
                j1Obj.put("phoneMobile", EtNumber.getText().toString().replace(".", ""));
                j1Obj.put("phoneHome", EtLandLineNumber.getText().toString().replace(".", ""));
                // Compared ignoring case here, while both save methods require an exact "Weekly".
                if (SpNotification.GetSelectedValue().equalsIgnoreCase("Weekly")) {
                    j1Obj.put("notificationFrequency", "WEEKLY");
                } else {
                    j1Obj.put("notificationFrequency", "MONTHLY");
                }
                j1Obj.put("address1", EtAddress.getText().toString());
                j1Obj.put("city", EtCity.getText().toString());
                j1Obj.put("state", SpState.GetSelectedValue());
                j1Obj.put("zip", EtZipCode.getText().toString().replace("-", ""));
                j1Obj.put("country", SpCountry.GetSelectedValue());

                j1Obj.put("costRate", Cost_Rate.getText().toString().replace("$", "").replace(",", ""));
                j1Obj.put("billRate", Bill_rate.getText().toString().replace("$", "").replace(",", ""));
                if (EtBirthday.length() > 0) {
                    j1Obj.put("birthDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtBirthday.getText().toString()) + "T" + Time + ".756Z");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Builds the same keys, in the same order and with the same normalisation as setFirstObj, from
     * the current form. JSONObject string output follows insertion order, so any difference in
     * shape between the two methods would make the back button report a change that was never
     * made.
     */
    private void setSecondObj() {
        try {
            j2Obj = new JSONObject();
            j2Obj.put("prefix", EtPrefix.getText().toString());
            j2Obj.put("firstName", EtFirstName.getText().toString());
            j2Obj.put("middleName", EtMiddleName.getText().toString());
            j2Obj.put("lastName", EtLastName.getText().toString());
            j2Obj.put("suffix", EtSuffix.getText().toString());
            j2Obj.put("nickname", EtNickName.getText().toString());
            j2Obj.put("email", EtEmail.getText().toString());
            j2Obj.put("phoneMobile", EtNumber.getText().toString().replace(".", ""));
            j2Obj.put("phoneHome", EtLandLineNumber.getText().toString().replace(".", ""));
            if (SpNotification.GetSelectedValue().equalsIgnoreCase("Weekly")) {
                j2Obj.put("notificationFrequency", "WEEKLY");
            } else {
                j2Obj.put("notificationFrequency", "MONTHLY");
            }
            j2Obj.put("address1", EtAddress.getText().toString());
            j2Obj.put("city", EtCity.getText().toString());
            j2Obj.put("state", SpState.GetSelectedValue());
            j2Obj.put("zip", EtZipCode.getText().toString().replace("-", ""));
            j2Obj.put("country", SpCountry.GetSelectedValue());

            j2Obj.put("costRate", Cost_Rate.getText().toString().replace("$", "").replace(",", ""));
            j2Obj.put("billRate", Bill_rate.getText().toString().replace("$", "").replace(",", ""));
            if (EtBirthday.length() > 0) {
                // Uses the fragment's fixed Time, so the same birthday produces the same string in
                // both snapshots.
                j2Obj.put("birthDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtBirthday.getText().toString()) + "T" + Time + ".756Z");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
