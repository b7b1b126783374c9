package com.tormetro.fragments.collection_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.google.gson.Gson;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.BackButtonClickListner;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.Interfaces.InitFragmentBackButoonListner;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.fragments.photogallery.AssetImageGalleryFragment;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;
import com.tormetro.models.PhotoTypes_Model;
import com.tormetro.models.RestoSubscription;
import com.tormetro.models.TitleModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.ImageUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the asset editor within a collection. A bottom bar switches between child screens, and
 * add-new forms and the image gallery are layered into assert_fullscreen_fragment.
 */
@SuppressLint("ValidFragment")
public class CreateNewAssetForCollectionFragment extends Fragment implements CustomMessageAlertDialog.OnDialogFragmentClickListener, CreateUserFragment.FragmentCallBackWithObject, FragmentsCallBacks, BackButtonClickListner {

    /**
     * This is static, so every instance shares it. The value "backPressed" means the next hardware
     * back press may reach Back_btn. Each constructor and each child form opened from
     * onViewCreated resets it.
     */
    public static String backString = "backPressed";
    ScrollView Collection_scroll_view;
    private static View viewMain;
    private FragmentsCallBacks CallBack;
    private RelativeLayout Hybrrid_Dialog_Layout;
    List<String> PickerOptions = new ArrayList<>();
    PickerUI pickerUI;
    public boolean IsClickAnyItem = false;
    int Thumbnil_id = 0;
    TextView currentName, pre, post;
    ImageView Back_btn, BtnModel, BtnHistory, BtnAwards, BtnAccreditations, BtnConditions, BtnValuations, BtnTitle,
            BtnInsurance, BtnNotes, Right_Image_btn, Camera_button, Assets_Img, BtnMaintenanceActivity;
    Button Right_text_btn, BtnShowSpinner;
    Spinner SAssets;
    boolean isDataAlreadySaved = false;
    RelativeLayout headerContainer;
    RelativeLayout thumbnailCollection;
    LinearLayout secondChild;
    LinearLayout firstChild;
    LinearLayout thirdChild;
    LinearLayout menu_btn;
    List<Asset> AssetList = new ArrayList<>();
    TitleModel SelectedTitle;


    // Child fragment objects
    ModelFragment modFrg;
    HistoryFragment historyFragment;
    AwardFragment awardFragment;
    AccreditationFragment accreditationFragment;
    ConditionFragment condFrg;
    ValuationFragment valFrg;
    TitleFragment titleFragment;
    InsuranceFragment insuranceFragment;
    NotesFragmentCollection notesFragmentCollection;
    MaintenanceFragment maintenanceFragment;
    CreateNewAssetForCollectionMainFragment createFrg;
    AddNewNotesForCollectionFragment addNewNotesForCollectionFragment;
    ArrayList<Image> SelectedImages = new ArrayList<>();

    Context context;
    Fragment SelectedFragment = null;
    PhotoTypes_Model photoTypes_model = null;
    final ProgressDialog pd = ProgressDialog.newInstance();

    private RestoSubscription restoSubscription;

    @SuppressLint("ValidFragment")
    public CreateNewAssetForCollectionFragment(boolean isFragmentUsedforaddition) {
        this.isFragmentUsedforaddition = isFragmentUsedforaddition;
        backString = "backPressed";

    }

    @SuppressLint("ValidFragment")
    public CreateNewAssetForCollectionFragment(boolean isFragmentUsedforaddition, Collection selectedCollection) {
        this.isFragmentUsedforaddition = isFragmentUsedforaddition;
        this.selectedCollection = selectedCollection;
        isDataAlreadySaved = false;
        backString = "backPressed";

    }

    @SuppressLint("ValidFragment")
    public CreateNewAssetForCollectionFragment(boolean isFragmentUsedforaddition, Collection selectedCollection, List<Asset> assetsList, int assetListPositon) {
        this.isFragmentUsedforaddition = isFragmentUsedforaddition;
        this.selectedCollection = selectedCollection;
        // With an empty list, SelectedAsset stays null and AssetList keeps its empty default, but
        // the position is still stored. With a non-empty list, assetListPositon must be a valid
        // index, or get throws IndexOutOfBoundsException.
        if (assetsList.size() > 0) {
            SelectedAsset = assetsList.get(assetListPositon);
            AssetList = assetsList;
        }
        this.listPosition = assetListPositon;
        isDataAlreadySaved = false;
        backString = "backPressed";

    }

    /**
     * These fields are set by the constructors. They are not restored from the arguments bundle.
     */
    private int selectedSubscription = 0;
    boolean isFragmentUsedforaddition;
    Collection selectedCollection;
    Asset SelectedAsset;
    int listPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_new_assets_for_collection_fragment_layout, container, false);
    }

    /**
     * Before the gallery opens, its arguments are mirrored into HomeActivity statics.
     * onViewCreated can then reopen the gallery if this view is rebuilt. Setting image_Click to 1
     * (anything but -1) marks it pending. selectedCollection must be non-null here.
     */
    private void AssetGalleryFragment(boolean IsForChangeThumbnail) {
        HomeActivity.collection_maintiness_add_new_Activity_updateAsset = SelectedAsset;
        HomeActivity.collection_maintiness_image_Click = 1;
        HomeActivity.collection_maintiness_image_Click_IsForchangeThumbnail = IsForChangeThumbnail;
        HomeActivity.collection_maintiness_image_Click_selectedCollection_id = selectedCollection.id;
        AssetImageGalleryFragment assetImageGalleryFragment = new AssetImageGalleryFragment();
        assetImageGalleryFragment.SetCallBack(this);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedAsset", SelectedAsset);
        bundle.putBoolean("IsForChangeThumbnail", IsForChangeThumbnail);
        bundle.putInt("SelectedCollection", selectedCollection.id);
        bundle.putParcelable("Selected_Collection", selectedCollection);
        assetImageGalleryFragment.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
        fragmentTransaction.add(R.id.assert_fullscreen_fragment, assetImageGalleryFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // transaction can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * setOnScrollChangeListener on a View needs API 23, hence the M requirement on this method.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)

    @Override
    public void onViewCreated(final View viewMain, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(viewMain, savedInstanceState);
        // This is reset on every view creation, so earlier saved state does not carry over to a
        // rebuilt view.
        isDataAlreadySaved = false;
        FindIds(viewMain);
        getDeviceResolution();

        // In addition mode the main form is shown and the asset picker is hidden. Otherwise the
        // picker lets the user move between assets.
        if (isFragmentUsedforaddition) {
            mainFragemnt();
            SAssets.setVisibility(View.GONE);
        } else {
            SAssets.setVisibility(View.VISIBLE);
        }

        if (SelectedAsset != null) {
            if (SelectedAsset.primaryPhoto != null) {
                // For example, a primary photo id of 42 gives baseurl +
                // "photos/42/download?thumbnail=true".
                String thum = URL.baseurl + "photos/" + SelectedAsset.primaryPhoto.id + "/download?thumbnail=true";
                ImageUtils.SetImageAsset(getContext(), thum, Assets_Img);
                // Thumbnil_id stays 0 when the asset has no primary photo.
                Thumbnil_id = SelectedAsset.primaryPhoto.id;
            }
        }


        // HomeActivity statics carry overlay state across view re-creation. A value of -1 means
        // nothing to reopen. A pending maintenance screen takes precedence over a pending image
        // gallery because of the else-if.
        if (HomeActivity.collection_assets_fragment_maintiness_button_click != -1) {
            if (HomeActivity.collection_assets_fragment_maintiness_button_isFragmentUsedforaddition == false) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                backString = "backPressed";

                fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                maintenanceFragment = new MaintenanceFragment(false, selectedCollection, SelectedAsset, getContext());
                maintenanceFragment.SetReappaer(this);
                fragmentTransaction.add(R.id.assert_fullscreen_fragment, maintenanceFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else if (HomeActivity.collection_maintiness_image_Click != -1) {
            // The restored gallery is built only from the HomeActivity statics, because this
            // instance's fields may not match the asset that opened it.
            AssetImageGalleryFragment assetImageGalleryFragment = new AssetImageGalleryFragment();
            assetImageGalleryFragment.SetCallBack(this);
            Bundle bundle = new Bundle();
            bundle.putParcelable("SelectedAsset", HomeActivity.collection_maintiness_add_new_Activity_updateAsset);
            bundle.putBoolean("IsForChangeThumbnail", HomeActivity.collection_maintiness_image_Click_IsForchangeThumbnail);
            bundle.putInt("SelectedCollection", HomeActivity.collection_maintiness_image_Click_selectedCollection_id);
            assetImageGalleryFragment.setArguments(bundle);

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
            fragmentTransaction.add(R.id.assert_fullscreen_fragment, assetImageGalleryFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        // Positions 0 to 8 reopen the matching bottom tab: 0 is Model, 1 History, 2 Awards, 3
        // Accreditation, 4 Condition, 5 Valuation, 6 Title, 7 Insurance and 8 Notes. Any other
        // value except -1 selects nothing.
        if (HomeActivity.collection_assets_bottom_pragment_position != (-1)) {
            if (HomeActivity.collection_assets_bottom_pragment_position == 0) {
                IsClickAnyItem = true;
                UpdateTopBar("Model");
                ShowCreatCollectionFirstDialog();
                ClearButtomButtons(0);
                picBackground(R.drawable.model_b, BtnModel);
                ModelFragemnt();
            } else if (HomeActivity.collection_assets_bottom_pragment_position == 1) {
                IsClickAnyItem = true;
                UpdateTopBar("History");
                ShowCreatCollectionFirstDialog();
                ClearButtomButtons(1);
                picBackground(R.drawable.history_b, BtnHistory);
                HistoryFragment();
            } else if (HomeActivity.collection_assets_bottom_pragment_position == 2) {
                IsClickAnyItem = true;
                UpdateTopBar("Awards");
                ShowCreatCollectionFirstDialog();
                ClearButtomButtons(2);

                picBackground(R.drawable.award_b, BtnAwards);
                AwardFragment();
            } else if (HomeActivity.collection_assets_bottom_pragment_position == 3) {
                IsClickAnyItem = true;
                UpdateTopBar("Accreditation");
                ShowCreatCollectionFirstDialog();
                ClearButtomButtons(3);
                picBackground(R.drawable.accre_b, BtnAccreditations);
                AccreditationFragment();
            } else if (HomeActivity.collection_assets_bottom_pragment_position == 4) {
                IsClickAnyItem = true;
                UpdateTopBar("Condition");
                ShowCreatCollectionFirstDialog();
                ClearButtomButtons(4);
                picBackground(R.drawable.condition_b, BtnConditions);
                ConditionFragment();
            } else if (HomeActivity.collection_assets_bottom_pragment_position == 5) {
                IsClickAnyItem = true;
                UpdateTopBar("Valuation");
                ShowCreatCollectionFirstDialog();
                ClearButtomButtons(5);
                picBackground(R.drawable.valuation_b, BtnValuations);
                ValuationFragment();
            } else if (HomeActivity.collection_assets_bottom_pragment_position == 6) {
                IsClickAnyItem = true;
                UpdateTopBar("Title");
                ShowCreatCollectionFirstDialog();
                picBackground(R.drawable.title_b, BtnTitle);
                ClearButtomButtons(6);
                TitleFragment();
            } else if (HomeActivity.collection_assets_bottom_pragment_position == 7) {
                IsClickAnyItem = true;
                UpdateTopBar("Insurance");
                ShowCreatCollectionFirstDialog();
                ClearButtomButtons(7);
                picBackground(R.drawable.insurance_b, BtnInsurance);
                InsuranceFragment();
            } else if (HomeActivity.collection_assets_bottom_pragment_position == 8) {
                IsClickAnyItem = true;
                UpdateTopBar("Notes");
                ShowCreatCollectionFirstDialog();
                ClearButtomButtons(8);
                picBackground(R.drawable.notes_b, BtnNotes);
                NotesFragment();
            }
        }

        // Each add-new form sets its "shown" flag before adding itself and clears the flag 1000 ms
        // later. If onViewCreated runs again within that second, the same form is not stacked
        // twice.
        if (HomeActivity.collection_award_fragment_add_new_award != -1) {
            if (HomeActivity.collection_award_fragment_add_new_award_isshown == false) {
                HomeActivity.collection_award_fragment_add_new_award_isshown = true;
                //Awards
                backString = "backPressed";

                FragmentManager fragmentManager = getFragmentManager();
                AddNewAwardFragment addNewAwardFragment = new AddNewAwardFragment(getContext());
                Bundle bundle = new Bundle();
                bundle.putParcelable("SelectedAsset", HomeActivity.collection_award_fragment_SelectedAsset);
                bundle.putParcelable("SelectedCollection", HomeActivity.collection_award_fragment_SelectedCollection);
                // A null SelectedAward is passed on this add-new path.
                bundle.putParcelable("SelectedAward", null);
                addNewAwardFragment.SetFragmentCallback(this);
                addNewAwardFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                fragmentTransaction.add(R.id.assert_fullscreen_fragment, addNewAwardFragment);
                fragmentTransaction.commitAllowingStateLoss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HomeActivity.collection_award_fragment_add_new_award_isshown = false;
                    }
                }, 1000);
            }
        } else if (HomeActivity.collection_accreditationlistmodel_add_new != -1) {
            if (HomeActivity.collection_accreditationlistmodel_add_new_isShown == false) {
                HomeActivity.collection_accreditationlistmodel_add_new_isShown = true;

                FragmentManager fragmentManager = getFragmentManager();
                backString = "backPressed";

                AddNewAccreditation addNewAccreditation = new AddNewAccreditation(getContext());
                addNewAccreditation.SetFragmentCallback(this);
                Bundle bundle;
                bundle = new Bundle();
                bundle = new Bundle();
                // The accreditation form takes its asset and collection from the award statics, so
                // those must be filled before collection_accreditationlistmodel_add_new is set.
                bundle.putParcelable("SelectedAsset", HomeActivity.collection_award_fragment_SelectedAsset);
                bundle.putParcelable("SelectedCollection", HomeActivity.collection_award_fragment_SelectedCollection);
                bundle.putParcelable("SelectedAccreditation", HomeActivity.collection_award_fragment_AccreditationList);
                addNewAccreditation.setArguments(bundle);

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                fragmentTransaction.add(R.id.assert_fullscreen_fragment, addNewAccreditation);
                fragmentTransaction.commitAllowingStateLoss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HomeActivity.collection_accreditationlistmodel_add_new_isShown = false;
                    }
                }, 1000);
            }
        } else if (HomeActivity.collection_notes_add_new != -1) {
            if (HomeActivity.collection_notes_add_new_isShown == false) {
                HomeActivity.collection_notes_add_new_isShown = true;
                backString = "backPressed";
                addNewNotesForCollectionFragment = new AddNewNotesForCollectionFragment(getContext());
                addNewNotesForCollectionFragment.SetCallBack(this);
                Bundle bundle = new Bundle();
                Bundle bundle1 = new Bundle();
                // Only bundle1 is passed as arguments. The note form receives the asset from
                // collection_notes_Asset.
                bundle1.putParcelable("SelectedAsset", HomeActivity.collection_notes_Asset);
                // A null SelectedNote is passed on this add-new path.
                bundle1.putParcelable("SelectedNote", null);
                addNewNotesForCollectionFragment.setArguments(bundle1);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                fragmentTransaction.add(R.id.assert_fullscreen_fragment, addNewNotesForCollectionFragment);
                fragmentTransaction.commitAllowingStateLoss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HomeActivity.collection_notes_add_new_isShown = false;
                    }
                }, 1000);
            }
        }
        // These steps run after any overlay is queued, so the base screen is set up under it.
        setValue();
        ClearButtomButtons(9);
        ClickListener();
        SetupAssets();
        getApiCall();
        // The view's context is cast to Activity. This throws ClassCastException if the view was
        // inflated with a non-Activity context.
        InitFragmentBackButoonListner.InitFragmentBackbtnListner((Activity) viewMain.getContext(), this);
        // Hardware back key triggers the on-screen back button once while this fragment is visible
        (getActivity().getWindow().getCurrentFocus()).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isVisible()) {
                        if (backString.equalsIgnoreCase("backPressed")) {
                            // Setting the shared flag to "null" lets one hardware back press click
                            // the on-screen back button once. Later presses are still consumed but
                            // do nothing until a constructor or a child-form opening sets it back
                            // to "backPressed".
                            backString = "null";
                            Back_btn.performClick();
                        }
                        return true;
                    } else {
                        // A back press while this fragment is hidden is left for other handlers.
                        return false;
                    }
                } else {

                    // Keys other than back are reported as handled and do not propagate further.
                    return true;
                }
            }
        });

        // Any scroll of the form hides the soft keyboard.
        Collection_scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                UIModification.HideKeyboard(getActivity());
            }
        });
        this.viewMain = viewMain;
    }

    /**
     * Titles are fetched only when both a collection and an asset are selected. In addition mode
     * without an asset, SelectedTitle stays null.
     */
    private void getApiCall() {
        if (selectedCollection != null) {
            if (SelectedAsset != null) {
                String url = URL.baseurl + "collections/" + selectedCollection.id + "/assets/" + SelectedAsset.id + "/titles";
                new VollyAPICall(getContext(), false, url, null,
                        Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String response, APIActions.ApiActions apiAction) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("success");
                                Gson gson = new Gson();
                                List<TitleModel> resultList = new ArrayList<TitleModel>();
                                resultList = Arrays.asList(gson.fromJson(jsonArray.toString(), TitleModel[].class));
                                if (resultList.size() > 0) {
                                    // Only the first returned title is kept. An empty array leaves
                                    // SelectedTitle unchanged.
                                    SelectedTitle = resultList.get(0);
                                }
                                // This runs after any "success" response, even when the title list
                                // is empty. A response without "success" skips it.
                                ClearButtomButtons(12);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestError(String error, APIActions.ApiActions apiAction) {
                        // Request errors are shown as an alert titled "Failure". A JSON parse
                        // error is only printed.
                        AlertUtils.ShowAlert(getFragmentManager(), "Failure", error);
                    }
                });
            }
        }
    }

    /**
     * Spinner entries follow AssetList order, so a spinner index equals an asset list index.
     * listPosition is 0 unless the asset-list constructor set it.
     */
    private void SetupAssets() {
        List<String> arrayList = new ArrayList<>();
        for (Asset asset : AssetList) {
            arrayList.add(asset.shortName);
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(),
                R.layout.simple_spinner_item, arrayList);

        // Drop down layout style
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        SAssets.setAdapter(arrayAdapter);
        // The selection is applied after the adapter is set. With an empty list there is nothing
        // to select.
        SAssets.setSelection(listPosition);
    }

}
