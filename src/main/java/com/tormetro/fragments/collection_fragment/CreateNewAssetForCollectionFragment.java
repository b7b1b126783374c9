/*
 * Presents one asset of a collection for creation or editing: a header with the asset's thumbnail,
 * a camera button and a spinner over the asset list, above nine bottom buttons that each replace
 * the section fragment in assets_sub_fragment, while galleries, maintenance and add-new screens
 * are added on top in assert_fullscreen_fragment. Static HomeActivity fields record which tab or
 * overlay is open, and onViewCreated reads them to reopen it when the view is rebuilt. Leaving a
 * section with unsaved edits first asks whether to discard, cancel or save. Photos pass through
 * three requests in order: photo types, photo record, then the image upload.
 */
package com.tormetro.fragments.collection_fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tormetro.Interfaces.BackButtonClickListner;
import com.tormetro.Interfaces.DialogItemSelectedListener;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.Interfaces.InitFragmentBackButoonListner;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.fragments.photogallery.AssetImageGalleryFragment;
import com.tormetro.fragments.photogallery.GalleryPagerFragment;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;
import com.tormetro.models.PhotoTypes_Model;
import com.tormetro.models.Photos;
import com.tormetro.models.RestoSubscription;
import com.tormetro.models.TitleModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.network.upload_image.UploadImageAPIcall;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.subscriptionutils.AppSession;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.DateTimeUtils;
import com.tormetro.utils.GenericFileProvider;
import com.tormetro.utils.ImageUtils;
import com.tormetro.utils.TimeUtils;
import id.zelory.compressor.Compressor;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own listener for several child screens: the OK button of
 * CustomMessageAlertDialog, the object callback of CreateUserFragment, FragmentsCallBacks from
 * section and overlay fragments, and the activity-level back button registered in onViewCreated.
 * Because so many children call back into it, most of its state sits in plain fields that the
 * callbacks read and overwrite.
 */
@SuppressLint("ValidFragment")
public class CreateNewAssetForCollectionFragment extends Fragment implements CustomMessageAlertDialog.OnDialogFragmentClickListener, CreateUserFragment.FragmentCallBackWithObject, FragmentsCallBacks, BackButtonClickListner {

    /**
     * Static toggle shared by all instances and by both key listeners. "backPressed" lets the next
     * hardware back key click Back_btn, and "null" means a press was just consumed. The
     * constructors and the section-opening methods (all but mainFragemnt) set it back to
     * "backPressed", and getFocus restores it one second after it runs.
     */
    public static String backString = "backPressed";
    /**
     * Any scroll of this container hides the soft keyboard, and each bottom tab button scrolls it
     * back to the top before opening its section.
     */
    ScrollView Collection_scroll_view;
    /**
     * Static copy of the root view, stored at the end of onViewCreated and read by getFocus to
     * reach the hosting activity's window. Being static it holds the view of whichever instance
     * set it last.
     */
    private static View viewMain;
    /**
     * Parent listener set through SetReappear. pressedBackFragment sends it "back" after removing
     * this fragment; when it is null that notice is skipped.
     */
    private FragmentsCallBacks CallBack;
    /**
     * Container whose measured width, divided by three, gives the row height applied by setValue
     * and setHeight.
     */
    private RelativeLayout Hybrrid_Dialog_Layout;
    List<String> PickerOptions = new ArrayList<>();
    PickerUI pickerUI;
    /**
     * True while a section tab rather than the main form is open. Back_btn reads it to choose
     * between returning to the main form and leaving the screen; each tab opener sets it and each
     * return to the main form clears it.
     */
    public boolean IsClickAnyItem = false;
    /**
     * Photo id of the thumbnail shown when the view was built, 0 if the asset had no primary
     * photo. OnCallBack compares it with the gallery's deleted image id to decide whether to blank
     * the header image.
     */
    int Thumbnil_id = 0;
    TextView currentName, pre, post;
    ImageView Back_btn, BtnModel, BtnHistory, BtnAwards, BtnAccreditations, BtnConditions, BtnValuations, BtnTitle,
            BtnInsurance, BtnNotes, Right_Image_btn, Camera_button, Assets_Img, BtnMaintenanceActivity;
    Button Right_text_btn, BtnShowSpinner;
    /**
     * Spinner of asset short names, visible only when editing an existing asset. Its selection
     * listener drives SelectedAsset, listPosition and the neighbour labels pre and post.
     */
    Spinner SAssets;
    /**
     * Set true by the top-right save button and reset to false by onViewCreated and by every
     * section opener. While true, checkFragmentForEdited and Back_btn treat the open section's
     * edits as already saved and skip the save prompt.
     */
    boolean isDataAlreadySaved = false;
    /**
     * Header block that setHeight resizes to the row height minus 45 once rows are taller than 200
     * pixels.
     */
    RelativeLayout headerContainer;
    RelativeLayout thumbnailCollection;
    /**
     * One of three rows that setHeight gives the same height.
     */
    LinearLayout secondChild;
    LinearLayout firstChild;
    LinearLayout thirdChild;
    LinearLayout menu_btn;
    /**
     * Assets the spinner steps through, in the same order as its entries, so spinner position i is
     * AssetList.get(i). It starts empty unless the four-argument constructor gets a non-empty
     * list, and the "maintain" callback overwrites one element.
     */
    List<Asset> AssetList = new ArrayList<>();
    /**
     * First title returned by getApiCall for the current asset, or null when the reply had an
     * empty list. ClearButtomButtons reads its expiration date to decide whether the title button
     * turns red.
     */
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
    /**
     * Main form fragment, created by mainFragemnt. The unsaved-changes checks, Back_btn's
     * main-form branch and Right_Image_btn all read it, and the last two dereference it without a
     * null check, so mainFragemnt has to have run before those buttons are used.
     */
    CreateNewAssetForCollectionMainFragment createFrg;
    AddNewNotesForCollectionFragment addNewNotesForCollectionFragment;
    /**
     * Images returned by the picker under request code 100; each one becomes its own upload in
     * onActivityResult.
     */
    ArrayList<Image> SelectedImages = new ArrayList<>();

    Context context;
    /**
     * Section fragment currently placed in assets_sub_fragment, or the main form. The instanceof
     * chains in Back_btn, the spinner listener and both checkFragmentForEdited methods use it to
     * decide which section to reopen, check or save.
     */
    Fragment SelectedFragment = null;
    /**
     * Photo type attached to every uploaded photo. GetAllPhotoTypes fetches it once and, while it
     * is non-null, later photos reuse it without another request.
     */
    PhotoTypes_Model photoTypes_model = null;
    /**
     * One progress dialog shared by the whole upload chain. The upload flagged Ispd dismisses it
     * on success, and any error along the chain dismisses it as well.
     */
    final ProgressDialog pd = ProgressDialog.newInstance();

    /**
     * Subscription details read in FindIds; only the product id is used, to derive
     * selectedSubscription.
     */
    private RestoSubscription restoSubscription;

    /**
     * Constructor with only the mode flag; no collection or asset is set, so selectedCollection
     * and SelectedAsset stay null and getApiCall sends nothing.
     */
    @SuppressLint("ValidFragment")
    public CreateNewAssetForCollectionFragment(boolean isFragmentUsedforaddition) {
        this.isFragmentUsedforaddition = isFragmentUsedforaddition;
        backString = "backPressed";

    }

    /**
     * Sets the collection but no asset. With isFragmentUsedforaddition true, onViewCreated opens
     * the blank main form for a new asset of this collection.
     */
    @SuppressLint("ValidFragment")
    public CreateNewAssetForCollectionFragment(boolean isFragmentUsedforaddition, Collection selectedCollection) {
        this.isFragmentUsedforaddition = isFragmentUsedforaddition;
        this.selectedCollection = selectedCollection;
        isDataAlreadySaved = false;
        backString = "backPressed";

    }

    /**
     * Edit-mode constructor: the asset at assetListPositon becomes SelectedAsset and the list
     * backs the spinner. An empty list leaves SelectedAsset null and AssetList empty, yet the
     * position is still stored and later passed to setSelection.
     */
    @SuppressLint("ValidFragment")
    public CreateNewAssetForCollectionFragment(boolean isFragmentUsedforaddition, Collection selectedCollection, List<Asset> assetsList, int assetListPositon) {
        this.isFragmentUsedforaddition = isFragmentUsedforaddition;
        this.selectedCollection = selectedCollection;
        // The size check keeps get away from an empty list; for a non-empty list an out-of-range
        // position still makes get throw IndexOutOfBoundsException.
        if (assetsList.size() > 0) {
            SelectedAsset = assetsList.get(assetListPositon);
            // The caller's list is kept as is with no copy, so the set call in the "maintain"
            // callback writes into that same list.
            AssetList = assetsList;
        }
        // Stored even for an empty list; SetupAssets hands it straight to the spinner.
        this.listPosition = assetListPositon;
        isDataAlreadySaved = false;
        backString = "backPressed";

    }

    /**
     * Tier from 0 to 4 set in FindIds from the product id. The monthly and yearly ids of one plan
     * give the same tier, and an unknown id, a missing id or no session gives 0.
     */
    private int selectedSubscription = 0;
    /**
     * True when creating a new asset. Nearly every control then only shows the create-first
     * dialog, the spinner is hidden, and onViewCreated opens the blank main form at once.
     */
    boolean isFragmentUsedforaddition;
    /**
     * Collection of the asset. Its id goes into the titles URL and the gallery arguments, and
     * AssetGalleryFragment reads it without a null check.
     */
    Collection selectedCollection;
    /**
     * Asset being edited. The spinner, the gallery callback, the maintenance callback and
     * FragmentReAppear replace it; every section opener and the photo upload read it.
     */
    Asset SelectedAsset;
    /**
     * Index of SelectedAsset within AssetList. The spinner listener updates it, and the "maintain"
     * callback writes the updated asset back at this index.
     */
    int listPosition;

    /**
     * Only inflates the layout. View lookups and wiring happen in onViewCreated, since FindIds
     * needs the inflated tree.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_new_assets_for_collection_fragment_layout, container, false);
    }

    /**
     * Opens the asset photo gallery over the whole screen. The same values go both into static
     * HomeActivity fields and into the arguments bundle, so onViewCreated can rebuild the gallery
     * from the statics when this view is created again. IsForChangeThumbnail true opens it to
     * choose a new thumbnail rather than to browse.
     */
    private void AssetGalleryFragment(boolean IsForChangeThumbnail) {
        HomeActivity.collection_maintiness_add_new_Activity_updateAsset = SelectedAsset;
        // Any value other than -1 is what makes onViewCreated reopen the gallery; 1 is the value
        // set here.
        HomeActivity.collection_maintiness_image_Click = 1;
        HomeActivity.collection_maintiness_image_Click_IsForchangeThumbnail = IsForChangeThumbnail;
        // selectedCollection must be non-null here, as its id is read directly and also goes into
        // the bundle below.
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

        // add rather than replace keeps this screen underneath the gallery.
        // commitAllowingStateLoss lets the commit go ahead even after the activity has saved its
        // state, at the cost of the change not being part of that saved state.
        fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
        fragmentTransaction.add(R.id.assert_fullscreen_fragment, assetImageGalleryFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Builds the screen in a fixed order: views, sizing, main form or spinner, then any tab or
     * overlay recorded in HomeActivity statics, then listeners, spinner contents, the title fetch
     * and back-key wiring. RequiresApi M matches setOnScrollChangeListener, which exists from API
     * 23; the root view is stored last for getFocus.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)

    @Override
    public void onViewCreated(final View viewMain, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(viewMain, savedInstanceState);
        // Cleared on each view creation so a save flag left from an earlier visit does not hide
        // new edits from the unsaved-changes checks.
        isDataAlreadySaved = false;
        // Must run first: every later step touches the views it assigns, and it also sets
        // selectedSubscription, which ClearButtomButtons reads.
        FindIds(viewMain);
        // Called for its side effect; at 476 dpi it changes the asset image margins and the camera
        // button size. The returned label is not stored.
        getDeviceResolution();

        // In add mode there is no asset to switch between, so the spinner is hidden and the blank
        // main form opens straight away. In edit mode the main form is left to the spinner's
        // selection listener, which calls mainFragemnt when no section is recorded.
        if (isFragmentUsedforaddition) {
            mainFragemnt();
            SAssets.setVisibility(View.GONE);
        } else {
            SAssets.setVisibility(View.VISIBLE);
        }

        // Shows the stored primary photo through the URL baseurl +
        // "photos/<id>/download?thumbnail=true". Without a primary photo the image view keeps
        // whatever the layout gives it.
        if (SelectedAsset != null) {
            if (SelectedAsset.primaryPhoto != null) {
                String thum = URL.baseurl + "photos/" + SelectedAsset.primaryPhoto.id + "/download?thumbnail=true";
                ImageUtils.SetImageAsset(getContext(), thum, Assets_Img);
                // Kept so OnCallBack can tell whether a photo deleted in the gallery was this
                // thumbnail.
                Thumbnil_id = SelectedAsset.primaryPhoto.id;
            }
        }


        // Reopens an overlay that was open when this view was last built; each marker is -1 when
        // nothing is pending. The maintenance screen is tried first, and the gallery only when no
        // maintenance marker is set.
        if (HomeActivity.collection_assets_fragment_maintiness_button_click != -1) {
            // Maintenance is reopened only for an existing asset; the maintenance button stores
            // the mode together with the marker.
            if (HomeActivity.collection_assets_fragment_maintiness_button_isFragmentUsedforaddition == false) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                backString = "backPressed";

                fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                // A new MaintenanceFragment for the current collection and asset; SetReappaer
                // gives it this fragment to report back to.
                maintenanceFragment = new MaintenanceFragment(false, selectedCollection, SelectedAsset, getContext());
                maintenanceFragment.SetReappaer(this);
                fragmentTransaction.add(R.id.assert_fullscreen_fragment, maintenanceFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else if (HomeActivity.collection_maintiness_image_Click != -1) {
            // Rebuilt from the statics written by AssetGalleryFragment, since the asset and
            // collection of this new view may differ from the ones the gallery was opened with.
            AssetImageGalleryFragment assetImageGalleryFragment = new AssetImageGalleryFragment();
            assetImageGalleryFragment.SetCallBack(this);
            Bundle bundle = new Bundle();
            // Uses the asset remembered when the gallery was opened, not SelectedAsset.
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

        // Restores the last open section tab. Values 0 to 8 map in order to Model, History,
        // Awards, Accreditation, Condition, Valuation, Title, Insurance and Notes, the same index
        // each section opener stores; -1 means the main form.
        if (HomeActivity.collection_assets_bottom_pragment_position != (-1)) {
            if (HomeActivity.collection_assets_bottom_pragment_position == 0) {
                IsClickAnyItem = true;
                UpdateTopBar("Model");
                // ShowCreatCollectionFirstDialog shows a dialog only in add mode, so for an
                // existing asset this call has no effect.
                ShowCreatCollectionFirstDialog();
                // Other bottom buttons go back to their plain backgrounds, then picBackground
                // marks Model. For position 0 every tier resets all nine buttons, Model included.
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
                // The highlight is drawn before ClearButtomButtons(6) here. Position 6 either
                // leaves the title button out (paid tiers) or paints it selected itself (tier 0),
                // so the result is the same either way.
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

        // Reopens one add-new overlay (award, accreditation or note) at most once per second: its
        // isshown flag is set before the transaction and cleared by a delayed runnable after 1000
        // ms, so a second view creation inside that window does not add a duplicate.
        if (HomeActivity.collection_award_fragment_add_new_award != -1) {
            if (HomeActivity.collection_award_fragment_add_new_award_isshown == false) {
                // Set before the transaction so a quick second pass through onViewCreated sees it.
                HomeActivity.collection_award_fragment_add_new_award_isshown = true;
                //Awards
                backString = "backPressed";

                FragmentManager fragmentManager = getFragmentManager();
                AddNewAwardFragment addNewAwardFragment = new AddNewAwardFragment(getContext());
                Bundle bundle = new Bundle();
                bundle.putParcelable("SelectedAsset", HomeActivity.collection_award_fragment_SelectedAsset);
                bundle.putParcelable("SelectedCollection", HomeActivity.collection_award_fragment_SelectedCollection);
                bundle.putParcelable("SelectedAward", null);
                addNewAwardFragment.SetFragmentCallback(this);
                addNewAwardFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                fragmentTransaction.add(R.id.assert_fullscreen_fragment, addNewAwardFragment);
                fragmentTransaction.commitAllowingStateLoss();
                // A Handler built without a Looper binds to the current thread's Looper, here the
                // main thread that runs onViewCreated.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HomeActivity.collection_award_fragment_add_new_award_isshown = false;
                    }
                }, 1000);
            }
        } else if (HomeActivity.collection_accreditationlistmodel_add_new != -1) {
            // Accreditation overlay reopened the same way, with its own marker and one-second
            // guard.
            if (HomeActivity.collection_accreditationlistmodel_add_new_isShown == false) {
                HomeActivity.collection_accreditationlistmodel_add_new_isShown = true;

                FragmentManager fragmentManager = getFragmentManager();
                backString = "backPressed";

                AddNewAccreditation addNewAccreditation = new AddNewAccreditation(getContext());
                addNewAccreditation.SetFragmentCallback(this);
                Bundle bundle;
                bundle = new Bundle();
                bundle = new Bundle();
                // Asset and collection come from the award statics, which RightMenuButtonClick
                // fills for both the award and the accreditation paths.
                bundle.putParcelable("SelectedAsset", HomeActivity.collection_award_fragment_SelectedAsset);
                bundle.putParcelable("SelectedCollection", HomeActivity.collection_award_fragment_SelectedCollection);
                // The stored accreditation; RightMenuButtonClick sets it to null when adding a new
                // one.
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
            // Note overlay reopened the same way as the award and accreditation overlays.
            if (HomeActivity.collection_notes_add_new_isShown == false) {
                HomeActivity.collection_notes_add_new_isShown = true;
                backString = "backPressed";
                addNewNotesForCollectionFragment = new AddNewNotesForCollectionFragment(getContext());
                addNewNotesForCollectionFragment.SetCallBack(this);
                Bundle bundle = new Bundle();
                Bundle bundle1 = new Bundle();
                // The note's asset comes from collection_notes_Asset, written by
                // RightMenuButtonClick before it opened the overlay.
                bundle1.putParcelable("SelectedAsset", HomeActivity.collection_notes_Asset);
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
        // Sizes the three rows from the measured container or from the cached height.
        setValue();
        // Position 9 resets all nine bottom buttons for every tier, then the title expiry check
        // runs.
        ClearButtomButtons(9);
        // Listeners are attached only after FindIds, since each one is set on a view field it
        // assigned.
        ClickListener();
        // Runs after ClickListener, so the spinner's selection listener is already attached when
        // the adapter and the initial selection are applied.
        SetupAssets();
        // Fetches the asset's titles for the expiry colour; it sends nothing unless both a
        // collection and an asset are set.
        getApiCall();
        // Registers this fragment for the activity's back button handling; onBackButtonClick then
        // forwards to Back_btn.
        InitFragmentBackButoonListner.InitFragmentBackbtnListner((Activity) viewMain.getContext(), this);
        // Hardware back key triggers the on-screen back button once while this fragment is visible
        View focusedView = getActivity().getWindow().getCurrentFocus();
        // Only the view focused at this moment gets the listener; with no focused view none is
        // set. getFocus later attaches a listener to whatever has focus then.
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // backString acts as a one-shot latch: the first back event flips it to "null" and
                // clicks Back_btn, and further ones are swallowed until something sets
                // "backPressed" again. A key press reaches onKey twice, as ACTION_DOWN and
                // ACTION_UP, and the latch stops the second event from clicking again.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isVisible()) {
                        if (backString.equalsIgnoreCase("backPressed")) {
                            backString = "null";
                            Back_btn.performClick();
                        }
                        // Consumed even when the latch is closed, so the activity does not also
                        // act on the press while this fragment is visible.
                        return true;
                    } else {
                        // When this fragment is not visible the back event goes on to the next
                        // handler.
                        return false;
                    }
                } else {

                    // Keys other than back are not handled here and propagate further.
                    return false;
                }
            }
        });

        // Hides the keyboard on every scroll change.
        Collection_scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                UIModification.HideKeyboard(getActivity());
            }
        });
        // The parameter shadows the static field, so this. is needed to store it for getFocus.
        this.viewMain = viewMain;
    }

    /**
     * Loads the titles of the asset from collections/<collection id>/assets/<asset id>/titles,
     * passing 0 as the method argument, and keeps the first as SelectedTitle. It then calls
     * ClearButtomButtons(12) to redraw the title button with its expiry colour. Nothing is sent
     * while the collection or the asset is null, and SelectedTitle then keeps its earlier value.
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
                            // A reply without "success" leaves SelectedTitle and the buttons as
                            // they were.
                            if (jsonObject.has("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("success");
                                Gson gson = new Gson();
                                List<TitleModel> resultList = new ArrayList<TitleModel>();
                                // Gson fills a TitleModel array from the JSON array text, and
                                // Arrays.asList wraps that array in a fixed-size list.
                                resultList = Arrays.asList(gson.fromJson(jsonArray.toString(), TitleModel[].class));
                                // Only the first returned title is kept. An empty array clears
                                // SelectedTitle, so another asset's title is not kept.
                                SelectedTitle = resultList.size() > 0 ? resultList.get(0) : null;
                                // Position 12 sets only the title button; the shared expiry check
                                // at the end of ClearButtomButtons then turns it red if the date
                                // has passed.
                                ClearButtomButtons(12);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged; SelectedTitle keeps its earlier
                            // value.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestError(String error, APIActions.ApiActions apiAction) {
                        // Errors show an alert titled "Failure" with the message from the request.
                        AlertUtils.ShowAlert(getFragmentManager(), "Failure", error);
                    }
                });
            }
        }
    }

    /**
     * Fills the spinner with each asset's shortName in AssetList order, so spinner position i
     * matches AssetList.get(i). With an empty list the adapter is empty.
     */
    private void SetupAssets() {
        List<String> arrayList = new ArrayList<>();
        for (Asset asset : AssetList) {
            arrayList.add(asset.shortName);
        }

        // Raw ArrayAdapter over strings, using the app's own item layout.
        ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(),
                R.layout.simple_spinner_item, arrayList);

        // Drop down layout style
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        SAssets.setAdapter(arrayAdapter);
        // Starts on the asset passed to the constructor; for the first two constructors
        // listPosition is 0.
        SAssets.setSelection(listPosition);
    }

    /**
     * Puts the main asset form into assets_sub_fragment, blank in add mode or loaded with
     * SelectedAsset in edit mode. replace removes whichever section was there, SelectedFragment
     * points at the form afterwards, and the save button's tag becomes "main".
     */
    public void mainFragemnt() {
        isDataAlreadySaved = false;
        // The tag is set, yet Right_Image_btn checks createFrg.isVisible() before it compares any
        // tag.
        Right_Image_btn.setTag("main");


        // The add-mode constructor takes no asset; the edit-mode one also receives SelectedAsset.
        if (isFragmentUsedforaddition) {
            createFrg = new CreateNewAssetForCollectionMainFragment(selectedCollection, isFragmentUsedforaddition);
        } else {
            createFrg = new CreateNewAssetForCollectionMainFragment(selectedCollection, isFragmentUsedforaddition, SelectedAsset);
        }
        createFrg.setBack(CreateNewAssetForCollectionFragment.this);
        // Recorded so the spinner listener and Back_btn fall into their main-form branches.
        SelectedFragment = createFrg;
        // Section swaps go through the activity's support manager with replace, while overlays are
        // added on top of assert_fullscreen_fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.assets_sub_fragment, createFrg);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Section openers share one sequence: reset backString and the save flag, store the tab index
     * (0 here) in HomeActivity so onViewCreated can restore it, tag Right_Image_btn for the save
     * dispatch, create a new section fragment for the current collection and asset, and replace
     * assets_sub_fragment with it.
     */
    public void ModelFragemnt() {
        backString = "backPressed";
        isDataAlreadySaved = false;
        // Index 0 is what onViewCreated's restore branch maps back to Model.
        HomeActivity.collection_assets_bottom_pragment_position = 0;
        // Right_Image_btn's listener compares the tag with these exact strings, so the two must
        // stay in step.
        Right_Image_btn.setTag("model");
        // A new instance on each call, built for the asset selected right now; the spinner
        // listener relies on this to show a different asset.
        modFrg = new ModelFragment(selectedCollection, SelectedAsset, getContext());
        modFrg.SetBackResponse(CreateNewAssetForCollectionFragment.this);
        SelectedFragment = modFrg;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.assets_sub_fragment, modFrg);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same sequence as ModelFragemnt with index 1 and tag "history".
     */
    private void HistoryFragment() {
        backString = "backPressed";
        isDataAlreadySaved = false;
        HomeActivity.collection_assets_bottom_pragment_position = 1;
        Right_Image_btn.setTag("history");
        historyFragment = new HistoryFragment(selectedCollection, SelectedAsset, getContext());
        historyFragment.SetBackResponse(CreateNewAssetForCollectionFragment.this);
        SelectedFragment = historyFragment;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.assets_sub_fragment, historyFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Index 2, tag "award". The award section gets asset and collection through an arguments
     * bundle instead of its constructor. The save dispatch has no "award" branch; in edit mode
     * UpdateTopBar hides Right_Image_btn for this tab and shows the Add New Award text button.
     */
    private void AwardFragment() {
        backString = "backPressed";
        isDataAlreadySaved = false;
        HomeActivity.collection_assets_bottom_pragment_position = 2;
        Right_Image_btn.setTag("award");
        // After an award is added, OnCallBack calls GetAllAwards on this instance, so it must be
        // the one on screen.
        awardFragment = new AwardFragment(getContext());
        awardFragment.setBack(CreateNewAssetForCollectionFragment.this);
        SelectedFragment = awardFragment;
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedAsset", SelectedAsset);
        bundle.putParcelable("SelectedCollection", selectedCollection);
        awardFragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.assets_sub_fragment, awardFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Index 3, tag "accre", with asset and collection passed in a bundle; like awards, the save
     * dispatch has no branch for this tag and edit mode shows the Add Accreditation text button.
     */
    private void AccreditationFragment() {
        backString = "backPressed";
        isDataAlreadySaved = false;
        HomeActivity.collection_assets_bottom_pragment_position = 3;
        Right_Image_btn.setTag("accre");
        // After an accreditation is added, OnCallBack calls GetAllAccreditation on this field.
        accreditationFragment = new AccreditationFragment(false, getContext());
        accreditationFragment.setBack(CreateNewAssetForCollectionFragment.this);
        SelectedFragment = accreditationFragment;
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedAsset", SelectedAsset);
        bundle.putParcelable("SelectedCollection", selectedCollection);
        accreditationFragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.assets_sub_fragment, accreditationFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Index 4, tag "condition", same constructor style as Model.
     */
    private void ConditionFragment() {
        backString = "backPressed";
        isDataAlreadySaved = false;
        HomeActivity.collection_assets_bottom_pragment_position = 4;
        Right_Image_btn.setTag("condition");
        condFrg = new ConditionFragment(selectedCollection, SelectedAsset, getContext());
        condFrg.SetBackResponse(CreateNewAssetForCollectionFragment.this);
        SelectedFragment = condFrg;
        // Conditions are the only section here that also receives this fragment through
        // SetReAppear.
        condFrg.SetReAppear(this);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.assets_sub_fragment, condFrg);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Index 5, tag "valuation", same shape as ModelFragemnt.
     */
    private void ValuationFragment() {
        backString = "backPressed";
        isDataAlreadySaved = false;
        HomeActivity.collection_assets_bottom_pragment_position = 5;
        Right_Image_btn.setTag("valuation");
        valFrg = new ValuationFragment(selectedCollection, SelectedAsset, getContext());
        valFrg.SetBackResponse(CreateNewAssetForCollectionFragment.this);
        SelectedFragment = valFrg;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.assets_sub_fragment, valFrg);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Index 6, tag "title", with asset and collection passed in a bundle like Awards.
     */
    private void TitleFragment() {
        backString = "backPressed";
        isDataAlreadySaved = false;
        HomeActivity.collection_assets_bottom_pragment_position = 6;
        Right_Image_btn.setTag("title");
        titleFragment = new TitleFragment(getContext());
        titleFragment.SetBackResponse(CreateNewAssetForCollectionFragment.this);
        SelectedFragment = titleFragment;
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedAsset", SelectedAsset);
        bundle.putParcelable("SelectedCollection", selectedCollection);
        titleFragment.setArguments(bundle);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.assets_sub_fragment, titleFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Index 7, tag "insurance", bundle arguments like Title.
     */
    private void InsuranceFragment() {
        backString = "backPressed";
        isDataAlreadySaved = false;
        HomeActivity.collection_assets_bottom_pragment_position = 7;
        Right_Image_btn.setTag("insurance");
        insuranceFragment = new InsuranceFragment(getContext());
        insuranceFragment.SetBackResponse(CreateNewAssetForCollectionFragment.this);
        SelectedFragment = insuranceFragment;
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedAsset", SelectedAsset);
        bundle.putParcelable("SelectedCollection", selectedCollection);
        insuranceFragment.setArguments(bundle);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.assets_sub_fragment, insuranceFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Index 8, tag "notes". No save branch matches this tag; in edit mode the top bar shows Add
     * New Note instead, and OnCallBack calls GetAllNotes on this field after a note is added.
     */
    private void NotesFragment() {
        backString = "backPressed";
        isDataAlreadySaved = false;
        HomeActivity.collection_assets_bottom_pragment_position = 8;
        Right_Image_btn.setTag("notes");
        notesFragmentCollection = new NotesFragmentCollection(getContext());
        notesFragmentCollection.setBack(CreateNewAssetForCollectionFragment.this);
        SelectedFragment = notesFragmentCollection;
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedAsset", SelectedAsset);
        bundle.putParcelable("SelectedCollection", selectedCollection);
        notesFragmentCollection.setArguments(bundle);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.assets_sub_fragment, notesFragmentCollection);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Wires every header and bottom control. Most listeners share one shape: in add mode they only
     * show the create-first dialog; in edit mode, when the open section or the visible main form
     * has unsaved changes, a three-button dialog comes first, otherwise the action runs at once.
     * In that dialog Don't Save (onOkClicked) discards, Cancel just closes, and Save writes
     * through createFrg when the main form has the changes, or through checkFragmentForEditedNew
     * for a section.
     */
    private void ClickListener() {
        // Maintenance button: opens the maintenance screen over this one after the unsaved-changes
        // check.
        BtnMaintenanceActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity may already be gone when the click arrives; the keyboard is only
                // hidden when it is attached.
                if (getActivity() != null)
                    UIModification.HideKeyboard(getActivity());
                if (!isFragmentUsedforaddition) {
                    // Since && binds tighter than ||, this reads: the open section has unsaved
                    // changes, or createFrg exists, is visible and reports changes.
                    if (checkFragmentForEdited() || createFrg != null && (createFrg.isVisible() && createFrg.checkStateVar()) && !isFragmentUsedforaddition)
                        if (createFrg.isVisible() && createFrg.checkStateVar())
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        // Don't Save while the main form has changes:
                                        // previousValue is called on the form, then maintenance
                                        // opens.
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Called before the maintenance screen is added, while
                                            // the form is still the one on screen.
                                            createFrg.previousValue();
                                            if (!isFragmentUsedforaddition) {
                                                backString = "backPressed";
                                                // Marks maintenance as open so onViewCreated reopens
                                                // it the next time this view is built.
                                                HomeActivity.collection_assets_fragment_maintiness_button_click = 1;
                                                HomeActivity.collection_assets_fragment_maintiness_button_isFragmentUsedforaddition = isFragmentUsedforaddition;

                                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                                transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                                                // A new MaintenanceFragment on each open;
                                                // OnCallBack's "maintain" branch later reads its
                                                // updateAsset.
                                                maintenanceFragment = new MaintenanceFragment(false, selectedCollection, SelectedAsset, getContext());
                                                maintenanceFragment.SetReappaer(CreateNewAssetForCollectionFragment.this);
                                                transaction.add(R.id.assert_fullscreen_fragment, maintenanceFragment);
                                                transaction.commitAllowingStateLoss();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        // Save while the main form has changes.
                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // The form's save is started, then maintenance opens
                                            // straight after that call returns.
                                            createFrg.SaveDataToServerNoViewResponse();
                                            if (!isFragmentUsedforaddition) {
                                                backString = "backPressed";
                                                HomeActivity.collection_assets_fragment_maintiness_button_click = 1;
                                                HomeActivity.collection_assets_fragment_maintiness_button_isFragmentUsedforaddition = isFragmentUsedforaddition;
                                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                                transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                                                maintenanceFragment = new MaintenanceFragment(false, selectedCollection, SelectedAsset, getContext());
                                                maintenanceFragment.SetReappaer(CreateNewAssetForCollectionFragment.this);
                                                transaction.add(R.id.assert_fullscreen_fragment, maintenanceFragment);
                                                transaction.commitAllowingStateLoss();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        else {
                            // Reached when a section, not the main form, holds the changes.
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        // Discarding section changes just opens maintenance;
                                        // nothing is called on the section.
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                HomeActivity.collection_assets_fragment_maintiness_button_click = 1;
                                                HomeActivity.collection_assets_fragment_maintiness_button_isFragmentUsedforaddition = isFragmentUsedforaddition;
                                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                                transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                                                maintenanceFragment = new MaintenanceFragment(false, selectedCollection, SelectedAsset, getContext());
                                                maintenanceFragment.SetReappaer(CreateNewAssetForCollectionFragment.this);
                                                transaction.add(R.id.assert_fullscreen_fragment, maintenanceFragment);
                                                transaction.commitAllowingStateLoss();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        // Cancel closes the dialog and leaves the current section
                                        // open.
                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Saves whichever section is open; see
                                            // checkFragmentForEditedNew for the flags it sets.
                                            checkFragmentForEditedNew();
                                            if (!isFragmentUsedforaddition) {
                                                HomeActivity.collection_assets_fragment_maintiness_button_click = 1;
                                                HomeActivity.collection_assets_fragment_maintiness_button_isFragmentUsedforaddition = isFragmentUsedforaddition;

                                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                                transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                                                maintenanceFragment = new MaintenanceFragment(false, selectedCollection, SelectedAsset, getContext());
                                                maintenanceFragment.SetReappaer(CreateNewAssetForCollectionFragment.this);
                                                transaction.add(R.id.assert_fullscreen_fragment, maintenanceFragment);
                                                transaction.commitAllowingStateLoss();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }

                                        }
                                    }).show(getFragmentManager(), "dialog");
                        }
                    else {
                        // No unsaved changes: maintenance opens directly.
                        if (!isFragmentUsedforaddition) {
                            backString = "backPressed";
                            HomeActivity.collection_assets_fragment_maintiness_button_click = 1;
                            HomeActivity.collection_assets_fragment_maintiness_button_isFragmentUsedforaddition = isFragmentUsedforaddition;
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                            maintenanceFragment = new MaintenanceFragment(false, selectedCollection, SelectedAsset, getContext());
                            maintenanceFragment.SetReappaer(CreateNewAssetForCollectionFragment.this);
                            transaction.add(R.id.assert_fullscreen_fragment, maintenanceFragment);
                            transaction.commitAllowingStateLoss();
                        } else {
                            ShowCreatCollectionFirstDialog();
                        }
                    }
                } else {
                    // Add mode: the asset has to be created first.
                    ShowCreatCollectionFirstDialog();
                }
            }
        });

        // Camera button: after the same unsaved-changes check it offers four photo actions.
        // Positions follow the items array: 0 opens the gallery, 1 takes a photo, 2 picks from the
        // phone gallery, 3 changes the thumbnail.
        Camera_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!isFragmentUsedforaddition) {
                    // Same dirty check as the maintenance button: an edited open section, or a
                    // visible main form with changes.
                    if (checkFragmentForEdited() || createFrg != null && (createFrg.isVisible() && createFrg.checkStateVar()) && !isFragmentUsedforaddition) {
                        if (createFrg.isVisible() && createFrg.checkStateVar())
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            createFrg.previousValue();
                                            if (!isFragmentUsedforaddition) {
                                                // OnItemSelected positions follow this array order,
                                                // so reordering the labels also changes which action
                                                // each one triggers.
                                                final CharSequence[] items = {"View Asset Gallery", "Take Photo", "Add from Phone Gallery", "Change Thumbnail"};
                                                AlertUtils.ShowSingleSelectionDialog(getContext(), items, new DialogItemSelectedListener() {
                                                    @Override
                                                    public void OnItemSelected(int position) {
                                                        if (position == 0) {
                                                            AssetGalleryFragment(false);
                                                        } else if (position == 1) {
                                                            // From API 16 the three permissions are checked; on
                                                            // releases without runtime permissions
                                                            // checkSelfPermission reports granted manifest
                                                            // permissions, so the camera opens at once there as
                                                            // well.
                                                            if (android.os.Build.VERSION.SDK_INT > 15) {
                                                                final String[] ListOfPermissionsNeeded = new String[]{
                                                                        android.Manifest.permission.CAMERA,
                                                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                                                                };

                                                                // Only missing permissions are collected. With all
                                                                // three granted the list is empty and the camera
                                                                // opens directly; otherwise request code 1001 sends
                                                                // the answer to onRequestPermissionsResult, which
                                                                // opens the camera once CAMERA is granted.
                                                                List<String> listPermissionsNeeded = new ArrayList<>();
                                                                for (String p : ListOfPermissionsNeeded) {
                                                                    int result = ActivityCompat.checkSelfPermission(getContext(), p);
                                                                    if (result != PackageManager.PERMISSION_GRANTED) {
                                                                        listPermissionsNeeded.add(p);
                                                                    }
                                                                }
                                                                // The permission dialog replaces the camera for now;
                                                                // nothing else happens until the result arrives.
                                                                if (!listPermissionsNeeded.isEmpty()) {
                                                                    requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1001);
                                                                } else {
                                                                    getCameraCall();
                                                                }
                                                            } else {
                                                                getCameraCall();
                                                            }
                                                        } else if (position == 2) {
                                                            // Picker in multiple mode, up to 5 images, with an
                                                            // empty preselection. onActivityResult reads the
                                                            // chosen images from the "ImagePickerImages" extra
                                                            // under request code 100.
                                                            ArrayList<Image> images = new ArrayList<>();
                                                            ImagePicker.with(CreateNewAssetForCollectionFragment.this)
                                                                    .setToolbarColor("#212121")
                                                                    .setStatusBarColor("#000000")
                                                                    .setToolbarTextColor("#FFFFFF")
                                                                    .setToolbarIconColor("#FFFFFF")
                                                                    .setProgressBarColor("#4CAF50")
                                                                    .setBackgroundColor("#212121")
                                                                    .setCameraOnly(false)
                                                                    .setMultipleMode(true)
                                                                    .setFolderMode(true)
                                                                    .setShowCamera(false)
                                                                    .setFolderTitle("Albums")
                                                                    .setImageTitle("Galleries")
                                                                    .setDoneTitle("Done")
                                                                    .setLimitMessage("You have reached selection limit")
                                                                    .setMaxSize(5)
                                                                    .setSavePath("ImagePicker")
                                                                    .setSelectedImages(images)
                                                                    .setKeepScreenOn(true)
                                                                    .start();
                                                        } else if (position == 3) {
                                                            // Opens the gallery in change-thumbnail mode.
                                                            AssetGalleryFragment(true);
                                                        }
                                                    }
                                                });
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        // Save while the main form has changes, then the photo
                                        // menu.
                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // The main form's save is started, then the menu is
                                            // shown at once.
                                            createFrg.SaveDataToServerNoViewResponse();
                                            if (!isFragmentUsedforaddition) {
                                                final CharSequence[] items = {"View Asset Gallery", "Take Photo", "Add from Phone Gallery", "Change Thumbnail"};
                                                AlertUtils.ShowSingleSelectionDialog(getContext(), items, new DialogItemSelectedListener() {
                                                    @Override
                                                    public void OnItemSelected(int position) {
                                                        if (position == 0) {
                                                            AssetGalleryFragment(false);
                                                        } else if (position == 1) {
                                                            if (android.os.Build.VERSION.SDK_INT > 15) {
                                                                final String[] ListOfPermissionsNeeded = new String[]{
                                                                        android.Manifest.permission.CAMERA,
                                                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                                                                };

                                                                List<String> listPermissionsNeeded = new ArrayList<>();
                                                                for (String p : ListOfPermissionsNeeded) {
                                                                    int result = ActivityCompat.checkSelfPermission(getContext(), p);
                                                                    if (result != PackageManager.PERMISSION_GRANTED) {
                                                                        listPermissionsNeeded.add(p);
                                                                    }
                                                                }
                                                                if (!listPermissionsNeeded.isEmpty()) {
                                                                    requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1001);
                                                                } else {
                                                                    getCameraCall();
                                                                }
                                                            } else {
                                                                getCameraCall();
                                                            }
                                                        } else if (position == 2) {
                                                            ArrayList<Image> images = new ArrayList<>();
                                                            ImagePicker.with(CreateNewAssetForCollectionFragment.this)
                                                                    .setToolbarColor("#212121")
                                                                    .setStatusBarColor("#000000")
                                                                    .setToolbarTextColor("#FFFFFF")
                                                                    .setToolbarIconColor("#FFFFFF")
                                                                    .setProgressBarColor("#4CAF50")
                                                                    .setBackgroundColor("#212121")
                                                                    .setCameraOnly(false)
                                                                    .setMultipleMode(true)
                                                                    .setFolderMode(true)
                                                                    .setShowCamera(false)
                                                                    .setFolderTitle("Albums")
                                                                    .setImageTitle("Galleries")
                                                                    .setDoneTitle("Done")
                                                                    .setLimitMessage("You have reached selection limit")
                                                                    .setMaxSize(5)
                                                                    .setSavePath("ImagePicker")
                                                                    .setSelectedImages(images)
                                                                    .setKeepScreenOn(true)
                                                                    .start();
                                                        } else if (position == 3) {
                                                            AssetGalleryFragment(true);
                                                        }
                                                    }
                                                });
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }

                                        }
                                    }).show(getFragmentManager(), "dialog");
                        else {
                            // Dialog for a section with changes, before the photo menu.
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        // Discarding the section's changes goes straight to the
                                        // photo menu.
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                final CharSequence[] items = {"View Asset Gallery", "Take Photo", "Add from Phone Gallery", "Change Thumbnail"};
                                                AlertUtils.ShowSingleSelectionDialog(getContext(), items, new DialogItemSelectedListener() {
                                                    @Override
                                                    public void OnItemSelected(int position) {
                                                        if (position == 0) {
                                                            AssetGalleryFragment(false);
                                                        } else if (position == 1) {
                                                            if (android.os.Build.VERSION.SDK_INT > 15) {
                                                                final String[] ListOfPermissionsNeeded = new String[]{
                                                                        android.Manifest.permission.CAMERA,
                                                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                                                                };

                                                                List<String> listPermissionsNeeded = new ArrayList<>();
                                                                for (String p : ListOfPermissionsNeeded) {
                                                                    int result = ActivityCompat.checkSelfPermission(getContext(), p);
                                                                    if (result != PackageManager.PERMISSION_GRANTED) {
                                                                        listPermissionsNeeded.add(p);
                                                                    }
                                                                }
                                                                if (!listPermissionsNeeded.isEmpty()) {
                                                                    requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1001);
                                                                } else {
                                                                    getCameraCall();
                                                                }
                                                            } else {
                                                                getCameraCall();
                                                            }
                                                        } else if (position == 2) {
                                                            ArrayList<Image> images = new ArrayList<>();
                                                            ImagePicker.with(CreateNewAssetForCollectionFragment.this)
                                                                    .setToolbarColor("#212121")
                                                                    .setStatusBarColor("#000000")
                                                                    .setToolbarTextColor("#FFFFFF")
                                                                    .setToolbarIconColor("#FFFFFF")
                                                                    .setProgressBarColor("#4CAF50")
                                                                    .setBackgroundColor("#212121")
                                                                    .setCameraOnly(false)
                                                                    .setMultipleMode(true)
                                                                    .setFolderMode(true)
                                                                    .setShowCamera(false)
                                                                    .setFolderTitle("Albums")
                                                                    .setImageTitle("Galleries")
                                                                    .setDoneTitle("Done")
                                                                    .setLimitMessage("You have reached selection limit")
                                                                    .setMaxSize(5)
                                                                    .setSavePath("ImagePicker")
                                                                    .setSelectedImages(images)
                                                                    .setKeepScreenOn(true)
                                                                    .start();
                                                        } else if (position == 3) {
                                                            AssetGalleryFragment(true);
                                                        }
                                                    }
                                                });
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Saves the open section, then shows the photo menu.
                                            checkFragmentForEditedNew();
                                            if (!isFragmentUsedforaddition) {
                                                final CharSequence[] items = {"View Asset Gallery", "Take Photo", "Add from Phone Gallery", "Change Thumbnail"};
                                                AlertUtils.ShowSingleSelectionDialog(getContext(), items, new DialogItemSelectedListener() {
                                                    @Override
                                                    public void OnItemSelected(int position) {
                                                        if (position == 0) {
                                                            AssetGalleryFragment(false);
                                                        } else if (position == 1) {
                                                            if (android.os.Build.VERSION.SDK_INT > 15) {
                                                                final String[] ListOfPermissionsNeeded = new String[]{
                                                                        android.Manifest.permission.CAMERA,
                                                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                                                                };

                                                                List<String> listPermissionsNeeded = new ArrayList<>();
                                                                for (String p : ListOfPermissionsNeeded) {
                                                                    int result = ActivityCompat.checkSelfPermission(getContext(), p);
                                                                    if (result != PackageManager.PERMISSION_GRANTED) {
                                                                        listPermissionsNeeded.add(p);
                                                                    }
                                                                }
                                                                if (!listPermissionsNeeded.isEmpty()) {
                                                                    requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1001);
                                                                } else {
                                                                    getCameraCall();
                                                                }
                                                            } else {
                                                                getCameraCall();
                                                            }
                                                        } else if (position == 2) {
                                                            ArrayList<Image> images = new ArrayList<>();
                                                            ImagePicker.with(CreateNewAssetForCollectionFragment.this)
                                                                    .setToolbarColor("#212121")
                                                                    .setStatusBarColor("#000000")
                                                                    .setToolbarTextColor("#FFFFFF")
                                                                    .setToolbarIconColor("#FFFFFF")
                                                                    .setProgressBarColor("#4CAF50")
                                                                    .setBackgroundColor("#212121")
                                                                    .setCameraOnly(false)
                                                                    .setMultipleMode(true)
                                                                    .setFolderMode(true)
                                                                    .setShowCamera(false)
                                                                    .setFolderTitle("Albums")
                                                                    .setImageTitle("Galleries")
                                                                    .setDoneTitle("Done")
                                                                    .setLimitMessage("You have reached selection limit")
                                                                    .setMaxSize(5)
                                                                    .setSavePath("ImagePicker")
                                                                    .setSelectedImages(images)
                                                                    .setKeepScreenOn(true)
                                                                    .start();
                                                        } else if (position == 3) {
                                                            AssetGalleryFragment(true);
                                                        }
                                                    }
                                                });
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }

                                        }
                                    }).show(getFragmentManager(), "dialog");
                        }
                    } else {
                        // No unsaved changes: the photo menu appears directly.
                        if (!isFragmentUsedforaddition) {
                            final CharSequence[] items = {"View Asset Gallery", "Take Photo", "Add from Phone Gallery", "Change Thumbnail"};
                            AlertUtils.ShowSingleSelectionDialog(getContext(), items, new DialogItemSelectedListener() {
                                @Override
                                public void OnItemSelected(int position) {
                                    if (position == 0) {
                                        AssetGalleryFragment(false);
                                    } else if (position == 1) {
                                        if (android.os.Build.VERSION.SDK_INT > 15) {
                                            final String[] ListOfPermissionsNeeded = new String[]{
                                                    android.Manifest.permission.CAMERA,
                                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                                            };

                                            List<String> listPermissionsNeeded = new ArrayList<>();
                                            for (String p : ListOfPermissionsNeeded) {
                                                int result = ActivityCompat.checkSelfPermission(getContext(), p);
                                                if (result != PackageManager.PERMISSION_GRANTED) {
                                                    listPermissionsNeeded.add(p);
                                                }
                                            }
                                            if (!listPermissionsNeeded.isEmpty()) {
                                                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1001);
                                            } else {
                                                getCameraCall();
                                            }
                                        } else {
                                            getCameraCall();
                                        }
                                    } else if (position == 2) {
                                        ArrayList<Image> images = new ArrayList<>();
                                        ImagePicker.with(CreateNewAssetForCollectionFragment.this)
                                                .setToolbarColor("#212121")
                                                .setStatusBarColor("#000000")
                                                .setToolbarTextColor("#FFFFFF")
                                                .setToolbarIconColor("#FFFFFF")
                                                .setProgressBarColor("#4CAF50")
                                                .setBackgroundColor("#212121")
                                                .setCameraOnly(false)
                                                .setMultipleMode(true)
                                                .setFolderMode(true)
                                                .setShowCamera(false)
                                                .setFolderTitle("Albums")
                                                .setImageTitle("Galleries")
                                                .setDoneTitle("Done")
                                                .setLimitMessage("You have reached selection limit")
                                                .setMaxSize(5)
                                                .setSavePath("ImagePicker")
                                                .setSelectedImages(images)
                                                .setKeepScreenOn(true)
                                                .start();
                                    } else if (position == 3) {
                                        AssetGalleryFragment(true);
                                    }
                                }
                            });
                        } else {
                            ShowCreatCollectionFirstDialog();
                        }
                    }
                } else {
                    // Add mode: no photos until the asset exists.
                    ShowCreatCollectionFirstDialog();
                }

            }
        });

        // Tapping the header image opens the asset gallery in browse mode after the
        // unsaved-changes check, setting HomeActivity.isFromCollection first.
        Assets_Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isFragmentUsedforaddition) {
                    if (checkFragmentForEdited() || createFrg != null && (createFrg.isVisible() && createFrg.checkStateVar()) && !isFragmentUsedforaddition)
                        if (createFrg.isVisible() && createFrg.checkStateVar())
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            createFrg.previousValue();
                                            if (!isFragmentUsedforaddition) {
                                                // Set on each path here that opens the gallery from
                                                // the header image, but not by the camera menu's
                                                // gallery entries.
                                                HomeActivity.isFromCollection = true;
                                                AssetGalleryFragment(false);
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // The main form's save is started, then the gallery
                                            // opens.
                                            createFrg.SaveDataToServerNoViewResponse();

                                            if (!isFragmentUsedforaddition) {
                                                HomeActivity.isFromCollection = true;

                                                AssetGalleryFragment(false);
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");


                        else {
                            // Dialog shown when a section, not the main form, has the changes.
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                HomeActivity.isFromCollection = true;

                                                AssetGalleryFragment(false);

                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Section save, then the gallery.
                                            checkFragmentForEditedNew();
                                            if (!isFragmentUsedforaddition) {
                                                HomeActivity.isFromCollection = true;

                                                AssetGalleryFragment(false);

                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        }

                    else {
                        // No unsaved changes: straight to the gallery.
                        if (!isFragmentUsedforaddition) {
                            HomeActivity.isFromCollection = true;
                            AssetGalleryFragment(false);
                        } else {
                            ShowCreatCollectionFirstDialog();
                        }
                    }
                } else {
                    ShowCreatCollectionFirstDialog();
                }


            }
        });

        // A click here opens the spinner's dropdown; the spinner listener writes the chosen name
        // back onto this button.
        BtnShowSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SAssets.performClick();
            }
        });

        // Switching asset rebuilds the header and the same kind of section for the new asset.
        // position indexes AssetList directly, relying on SetupAssets having built the entries
        // from it in order.
        SAssets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stored statically alongside the other screen state in HomeActivity.
                HomeActivity.collection_item_position = position;

                // SelectedAsset changes before any section is rebuilt, so the new section fragment
                // is created for this asset.
                SelectedAsset = AssetList.get(position);

                listPosition = position;
                // An asset without a primary photo shows the default logo instead of keeping the
                // previous asset's picture.
                if (SelectedAsset.primaryPhoto != null) {
                    String primaryPhotoUrl = URL.baseurl + "photos/" + SelectedAsset.primaryPhoto.id + "/download?thumbnail=true";
                    ImageUtils.SetImageAsset(getContext(), primaryPhotoUrl, Assets_Img);
                } else {
                    Assets_Img.setImageResource(R.drawable.restologo);
                }

                // The button text mirrors the spinner's selected name.
                BtnShowSpinner.setText(SAssets.getSelectedItem().toString());
                // Fills pre and post with the neighbouring names, wrapping around the list. With 4
                // assets at position 0, pre shows index 3 and post index 1; at position 3, pre
                // shows index 2 and post wraps to index 0. With one asset both show that same
                // asset.
                try {
                    if (position == 0)
                        pre.setText(AssetList.get(AssetList.size() - 1).shortName);
                    else
                        pre.setText(AssetList.get(position - 1).shortName);
                    // The last position wraps post back to the first asset.
                    if (position == AssetList.size() || position == AssetList.size() - 1)
                        post.setText(AssetList.get(0).shortName);
                    else
                        post.setText(AssetList.get(position + 1).shortName);

                } catch (IndexOutOfBoundsException ex) {
                    // Index errors only log; pre and post then keep their previous text.
                    Log.e("Err", "onItemClickPickerUI: ", ex);
                }
                // Reopens the same kind of section for the new asset and fetches its titles again;
                // with no section, or the main form, the main form is rebuilt. Button highlights
                // are not reset here, apart from the title button that getApiCall redraws.
                if (SelectedFragment != null) {
                    if (SelectedFragment instanceof ModelFragment) {
                        ModelFragemnt();
                        getApiCall();
                    } else if (SelectedFragment instanceof HistoryFragment) {
                        HistoryFragment();
                        getApiCall();
                    } else if (SelectedFragment instanceof AwardFragment) {
                        AwardFragment();
                        getApiCall();
                    } else if (SelectedFragment instanceof AccreditationFragment) {
                        AccreditationFragment();
                        getApiCall();
                    } else if (SelectedFragment instanceof ConditionFragment) {
                        ConditionFragment();
                        getApiCall();
                    } else if (SelectedFragment instanceof ValuationFragment) {
                        ValuationFragment();
                        getApiCall();
                    } else if (SelectedFragment instanceof TitleFragment) {
                        TitleFragment();
                        getApiCall();
                    } else if (SelectedFragment instanceof InsuranceFragment) {
                        InsuranceFragment();
                        getApiCall();
                    } else if (SelectedFragment instanceof NotesFragmentCollection) {
                        NotesFragment();
                        getApiCall();
                    } else {
                        mainFragemnt();
                        getApiCall();
                    }

                } else {
                    mainFragemnt();
                    getApiCall();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Bottom tab buttons share one flow: hide the keyboard, scroll to the top, run the
        // unsaved-changes check, then set the top bar, reset the other buttons, highlight this one
        // and open the section.
        BtnModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                // Scrolls to the top so the newly opened section starts in view.
                Collection_scroll_view.fullScroll(ScrollView.FOCUS_UP);
                if (!isFragmentUsedforaddition) {

                    // Same dirty check as the other controls: an edited open section, or a visible
                    // main form with changes.
                    if (checkFragmentForEdited() || createFrg != null && (createFrg.isVisible() && createFrg.checkStateVar()) && !isFragmentUsedforaddition)
                        if (createFrg.isVisible() && createFrg.checkStateVar()) {
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Discard path; Model opens without calling anything
                                            // on the form.
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                // UpdateTopBar chooses which right-hand button shows
                                                // for this tab.
                                                UpdateTopBar("Model");
                                                // No effect in edit mode, the only mode that reaches
                                                // this branch.
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(0);
                                                picBackground(R.drawable.model_b, BtnModel);
                                                ModelFragemnt();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Main form save, then Model opens.
                                            createFrg.SaveDataToServerNoViewResponse();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Model");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(0);
                                                picBackground(R.drawable.model_b, BtnModel);
                                                ModelFragemnt();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        } else {
                            // Dialog shown when a section holds the changes.
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Model");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(0);
                                                picBackground(R.drawable.model_b, BtnModel);
                                                ModelFragemnt();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Saves the open section first, then switches to
                                            // Model.
                                            checkFragmentForEditedNew();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Model");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(0);
                                                picBackground(R.drawable.model_b, BtnModel);
                                                ModelFragemnt();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        }

                    else {
                        // No changes: open Model directly.
                        if (!isFragmentUsedforaddition) {
                            IsClickAnyItem = true;
                            UpdateTopBar("Model");
                            ShowCreatCollectionFirstDialog();
                            ClearButtomButtons(0);
                            picBackground(R.drawable.model_b, BtnModel);
                            ModelFragemnt();
                        } else {
                            ShowCreatCollectionFirstDialog();
                        }
                    }
                } else {
                    // Add mode shows the create-first dialog and stays on the form.
                    ShowCreatCollectionFirstDialog();
                }

            }
        });

        // Same flow as BtnModel, opening History at tab index 1.
        BtnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                Collection_scroll_view.fullScroll(ScrollView.FOCUS_UP);

                if (!isFragmentUsedforaddition) {
                    // Same dirty check as BtnModel.
                    if (checkFragmentForEdited() || createFrg != null && (createFrg.isVisible() && createFrg.checkStateVar()) && !isFragmentUsedforaddition)
                        if (createFrg.isVisible() && createFrg.checkStateVar()) {
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("History");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(1);
                                                picBackground(R.drawable.history_b, BtnHistory);
                                                HistoryFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Main form save, then History opens.
                                            createFrg.SaveDataToServerNoViewResponse();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("History");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(1);
                                                picBackground(R.drawable.history_b, BtnHistory);
                                                HistoryFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        } else {
                            // Section changes: the dialog offers the same three choices.
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("History");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(1);
                                                picBackground(R.drawable.history_b, BtnHistory);
                                                HistoryFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Saves the open section, then switches to History.
                                            checkFragmentForEditedNew();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("History");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(1);
                                                picBackground(R.drawable.history_b, BtnHistory);
                                                HistoryFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        }

                    else {
                        // No changes: History opens at once.
                        if (!isFragmentUsedforaddition) {
                            IsClickAnyItem = true;
                            UpdateTopBar("History");
                            ShowCreatCollectionFirstDialog();
                            ClearButtomButtons(1);
                            picBackground(R.drawable.history_b, BtnHistory);
                            HistoryFragment();
                        } else {
                            ShowCreatCollectionFirstDialog();
                        }
                    }
                } else {
                    ShowCreatCollectionFirstDialog();
                }
            }
        });

        // Same flow, opening Awards at tab index 2; in edit mode the top bar then shows the Add
        // New Award text button instead of the image button.
        BtnAwards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                Collection_scroll_view.fullScroll(ScrollView.FOCUS_UP);


                if (!isFragmentUsedforaddition) {
                    if (checkFragmentForEdited() || createFrg != null && (createFrg.isVisible() && createFrg.checkStateVar()) && !isFragmentUsedforaddition)
                        if (createFrg.isVisible() && createFrg.checkStateVar()) {
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Awards");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(2);
                                                picBackground(R.drawable.award_b, BtnAwards);
                                                // Awards receive asset and collection through a
                                                // bundle inside this call.
                                                AwardFragment();

                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Main form save, then Awards.
                                            createFrg.SaveDataToServerNoViewResponse();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Awards");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(2);
                                                picBackground(R.drawable.award_b, BtnAwards);
                                                AwardFragment();

                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        } else {
                            // Dialog for section changes before Awards.
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Awards");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(2);
                                                picBackground(R.drawable.award_b, BtnAwards);
                                                AwardFragment();

                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Section save, then Awards.
                                            checkFragmentForEditedNew();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Awards");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(2);
                                                picBackground(R.drawable.award_b, BtnAwards);
                                                AwardFragment();

                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        }

                    else {
                        // No changes: Awards opens directly.
                        if (!isFragmentUsedforaddition) {
                            IsClickAnyItem = true;
                            UpdateTopBar("Awards");
                            ShowCreatCollectionFirstDialog();
                            ClearButtomButtons(2);
                            picBackground(R.drawable.award_b, BtnAwards);
                            AwardFragment();
                        } else {
                            ShowCreatCollectionFirstDialog();
                        }
                    }
                } else {
                    ShowCreatCollectionFirstDialog();
                }


            }
        });

        // Same flow, opening Accreditation at tab index 3 with the Add Accreditation text button
        // in edit mode.
        BtnAccreditations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                Collection_scroll_view.fullScroll(ScrollView.FOCUS_UP);


                if (!isFragmentUsedforaddition) {
                    // Same dirty check as the other tab buttons.
                    if (checkFragmentForEdited() || createFrg != null && (createFrg.isVisible() && createFrg.checkStateVar()) && !isFragmentUsedforaddition) {
                        if (createFrg.isVisible() && createFrg.checkStateVar()) {
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Accreditation");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(3);
                                                picBackground(R.drawable.accre_b, BtnAccreditations);
                                                AccreditationFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Main form save, then Accreditation.
                                            createFrg.SaveDataToServerNoViewResponse();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Accreditation");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(3);
                                                picBackground(R.drawable.accre_b, BtnAccreditations);
                                                AccreditationFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        } else {
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Accreditation");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(3);
                                                picBackground(R.drawable.accre_b, BtnAccreditations);
                                                AccreditationFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            checkFragmentForEditedNew();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Accreditation");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(3);
                                                picBackground(R.drawable.accre_b, BtnAccreditations);
                                                AccreditationFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        }
                    } else {
                        // No changes: Accreditation opens directly.
                        if (!isFragmentUsedforaddition) {
                            IsClickAnyItem = true;
                            UpdateTopBar("Accreditation");
                            ShowCreatCollectionFirstDialog();
                            ClearButtomButtons(3);
                            picBackground(R.drawable.accre_b, BtnAccreditations);
                            AccreditationFragment();
                        } else {
                            ShowCreatCollectionFirstDialog();
                        }
                    }
                } else {
                    ShowCreatCollectionFirstDialog();
                }
            }
        });

        // Same flow, opening Condition at tab index 4.
        BtnConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                Collection_scroll_view.fullScroll(ScrollView.FOCUS_UP);


                if (!isFragmentUsedforaddition) {
                    // Same dirty check as the other tab buttons.
                    if (checkFragmentForEdited() || createFrg != null && (createFrg.isVisible() && createFrg.checkStateVar()) && !isFragmentUsedforaddition) {
                        if (createFrg.isVisible() && createFrg.checkStateVar()) {
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Condition");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(4);
                                                picBackground(R.drawable.condition_b, BtnConditions);
                                                ConditionFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Main form save, then Condition.
                                            createFrg.SaveDataToServerNoViewResponse();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Condition");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(4);
                                                picBackground(R.drawable.condition_b, BtnConditions);
                                                ConditionFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        } else {
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Condition");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(4);
                                                picBackground(R.drawable.condition_b, BtnConditions);
                                                ConditionFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Section save, then Condition.
                                            checkFragmentForEditedNew();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Condition");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(4);
                                                picBackground(R.drawable.condition_b, BtnConditions);
                                                ConditionFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        }
                    } else {
                        // No changes: Condition opens directly.
                        if (!isFragmentUsedforaddition) {
                            IsClickAnyItem = true;
                            UpdateTopBar("Condition");
                            ShowCreatCollectionFirstDialog();
                            ClearButtomButtons(4);
                            picBackground(R.drawable.condition_b, BtnConditions);
                            ConditionFragment();
                        } else {
                            ShowCreatCollectionFirstDialog();
                        }
                    }
                } else {
                    ShowCreatCollectionFirstDialog();
                }
            }
        });

        // Same flow, opening Valuation at tab index 5.
        BtnValuations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                Collection_scroll_view.fullScroll(ScrollView.FOCUS_UP);


                if (!isFragmentUsedforaddition) {
                    if (checkFragmentForEdited() || createFrg != null && (createFrg.isVisible() && createFrg.checkStateVar()) && !isFragmentUsedforaddition)
                        if (createFrg.isVisible() && createFrg.checkStateVar()) {
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Valuation");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(5);
                                                picBackground(R.drawable.valuation_b, BtnValuations);
                                                ValuationFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Main form save, then Valuation.
                                            createFrg.SaveDataToServerNoViewResponse();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Valuation");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(5);
                                                picBackground(R.drawable.valuation_b, BtnValuations);
                                                ValuationFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        } else {
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Valuation");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(5);
                                                picBackground(R.drawable.valuation_b, BtnValuations);
                                                ValuationFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Section save, then Valuation.
                                            checkFragmentForEditedNew();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Valuation");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(5);
                                                picBackground(R.drawable.valuation_b, BtnValuations);
                                                ValuationFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        }

                    else {
                        // No changes: Valuation opens directly.
                        if (!isFragmentUsedforaddition) {
                            IsClickAnyItem = true;
                            UpdateTopBar("Valuation");
                            ShowCreatCollectionFirstDialog();
                            ClearButtomButtons(5);
                            picBackground(R.drawable.valuation_b, BtnValuations);
                            ValuationFragment();
                        } else {
                            ShowCreatCollectionFirstDialog();
                        }
                    }
                } else {
                    ShowCreatCollectionFirstDialog();
                }
            }
        });

        // Same flow, opening Title at tab index 6; here picBackground runs before
        // ClearButtomButtons(6), which either skips the title button or paints it selected itself.
        BtnTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                Collection_scroll_view.fullScroll(ScrollView.FOCUS_UP);


                if (!isFragmentUsedforaddition) {
                    if (checkFragmentForEdited() || createFrg != null && (createFrg.isVisible() && createFrg.checkStateVar()) && !isFragmentUsedforaddition)
                        if (createFrg.isVisible() && createFrg.checkStateVar()) {
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Title");
                                                ShowCreatCollectionFirstDialog();
                                                // Highlight first, then the reset, which does not
                                                // undo it for position 6.
                                                picBackground(R.drawable.title_b, BtnTitle);
                                                ClearButtomButtons(6);
                                                TitleFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Main form save, then Title.
                                            createFrg.SaveDataToServerNoViewResponse();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Title");
                                                ShowCreatCollectionFirstDialog();
                                                picBackground(R.drawable.title_b, BtnTitle);
                                                ClearButtomButtons(6);
                                                TitleFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        } else {
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Title");
                                                ShowCreatCollectionFirstDialog();
                                                picBackground(R.drawable.title_b, BtnTitle);
                                                ClearButtomButtons(6);
                                                TitleFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Section save, then Title.
                                            checkFragmentForEditedNew();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Title");
                                                ShowCreatCollectionFirstDialog();
                                                picBackground(R.drawable.title_b, BtnTitle);
                                                ClearButtomButtons(6);
                                                TitleFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        }

                    else {
                        // No changes: Title opens directly.
                        if (!isFragmentUsedforaddition) {
                            IsClickAnyItem = true;
                            UpdateTopBar("Title");
                            ShowCreatCollectionFirstDialog();
                            picBackground(R.drawable.title_b, BtnTitle);
                            ClearButtomButtons(6);
                            TitleFragment();
                        } else {
                            ShowCreatCollectionFirstDialog();
                        }
                    }
                } else {
                    ShowCreatCollectionFirstDialog();
                }
            }
        });

        // Same flow, opening Insurance at tab index 7.
        BtnInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                Collection_scroll_view.fullScroll(ScrollView.FOCUS_UP);


                if (!isFragmentUsedforaddition) {
                    if (checkFragmentForEdited() || createFrg != null && (createFrg.isVisible() && createFrg.checkStateVar()) && !isFragmentUsedforaddition)
                        if (createFrg.isVisible() && createFrg.checkStateVar()) {
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Insurance");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(7);
                                                picBackground(R.drawable.insurance_b, BtnInsurance);
                                                InsuranceFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Main form save, then Insurance.
                                            createFrg.SaveDataToServerNoViewResponse();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Insurance");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(7);
                                                picBackground(R.drawable.insurance_b, BtnInsurance);
                                                InsuranceFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        } else {
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Insurance");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(7);
                                                picBackground(R.drawable.insurance_b, BtnInsurance);
                                                InsuranceFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Section save, then Insurance.
                                            checkFragmentForEditedNew();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Insurance");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(7);
                                                picBackground(R.drawable.insurance_b, BtnInsurance);
                                                InsuranceFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        }

                    else {
                        // No changes: Insurance opens directly.
                        if (!isFragmentUsedforaddition) {
                            IsClickAnyItem = true;
                            UpdateTopBar("Insurance");
                            ShowCreatCollectionFirstDialog();
                            ClearButtomButtons(7);
                            picBackground(R.drawable.insurance_b, BtnInsurance);
                            InsuranceFragment();
                        } else {
                            ShowCreatCollectionFirstDialog();
                        }
                    }
                } else {
                    ShowCreatCollectionFirstDialog();
                }
            }
        });

        // Same flow, opening Notes at tab index 8 with the Add New Note text button in edit mode.
        BtnNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                Collection_scroll_view.fullScroll(ScrollView.FOCUS_UP);


                if (!isFragmentUsedforaddition) {
                    if (checkFragmentForEdited() || createFrg != null && (createFrg.isVisible() && createFrg.checkStateVar()) && !isFragmentUsedforaddition)
                        if (createFrg.isVisible() && createFrg.checkStateVar()) {
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Notes");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(8);
                                                picBackground(R.drawable.notes_b, BtnNotes);
                                                NotesFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Main form save, then Notes.
                                            createFrg.SaveDataToServerNoViewResponse();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Notes");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(8);
                                                picBackground(R.drawable.notes_b, BtnNotes);
                                                NotesFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        } else {
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Notes");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(8);
                                                picBackground(R.drawable.notes_b, BtnNotes);
                                                NotesFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Section save, then Notes.
                                            checkFragmentForEditedNew();
                                            if (!isFragmentUsedforaddition) {
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Notes");
                                                ShowCreatCollectionFirstDialog();
                                                ClearButtomButtons(8);
                                                picBackground(R.drawable.notes_b, BtnNotes);
                                                NotesFragment();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }
                                    }).show(getFragmentManager(), "dialog");
                        }

                    else {
                        // No changes: Notes opens directly.
                        if (!isFragmentUsedforaddition) {
                            IsClickAnyItem = true;
                            UpdateTopBar("Notes");
                            ShowCreatCollectionFirstDialog();
                            ClearButtomButtons(8);
                            picBackground(R.drawable.notes_b, BtnNotes);
                            NotesFragment();
                        } else {
                            ShowCreatCollectionFirstDialog();
                        }
                    }
                } else {
                    ShowCreatCollectionFirstDialog();
                }
            }
        });

        // Back leaves an open section for the main form first, and only from the main form leaves
        // the screen. For Model, History, Condition, Valuation, Title and Insurance with unsaved
        // changes that were not just saved, it starts the section's save with saveDataPre(true)
        // and stays; Awards, Accreditation and Notes go straight back.
        Back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                // True means a section tab, not the main form, is open.
                if (IsClickAnyItem) {
                    if (SelectedFragment != null) {
                        if (SelectedFragment instanceof ModelFragment) {
                            // Both save flags are set before saveDataPre(true). Right_Image_btn
                            // instead uses setSave(false) with SaveDataToServer, and
                            // checkFragmentForEditedNew uses setSaveFalse(true).
                            if (modFrg.checkStateVar() && !isDataAlreadySaved) {
                                modFrg.setSave(true);
                                modFrg.setSaveFalse(false);
                                modFrg.saveDataPre(true);
                            } else {
                                // A clean section returns to the main form, clears the tab flag
                                // and resets all nine buttons.
                                mainFragemnt();
                                IsClickAnyItem = false;
                                ClearButtomButtons(9);
                            }

                        } else if (SelectedFragment instanceof HistoryFragment) {
                            if (historyFragment.checkStateVar() && !isDataAlreadySaved) {
                                historyFragment.setSave(true);
                                historyFragment.setSaveFalse(false);
                                historyFragment.saveDataPre(true);
                            } else {
                                mainFragemnt();
                                IsClickAnyItem = false;
                                ClearButtomButtons(9);
                            }

                        } else if (SelectedFragment instanceof AwardFragment) {
                            // Awards have no unsaved-changes check, so back returns to the main
                            // form at once.
                            mainFragemnt();
                            IsClickAnyItem = false;
                            ClearButtomButtons(9);
                        } else if (SelectedFragment instanceof AccreditationFragment) {
                            mainFragemnt();
                            IsClickAnyItem = false;
                            ClearButtomButtons(9);
                        } else if (SelectedFragment instanceof ConditionFragment) {
                            if (condFrg.checkStateVar() && !isDataAlreadySaved) {
                                condFrg.setSave(true);
                                condFrg.setSaveFalse(false);
                                condFrg.saveDataPre(true);
                            } else {
                                mainFragemnt();
                                IsClickAnyItem = false;
                                ClearButtomButtons(9);
                            }

                        } else if (SelectedFragment instanceof ValuationFragment) {
                            if (valFrg.checkStateVar() && !isDataAlreadySaved) {
                                valFrg.setSave(true);
                                valFrg.setSaveFalse(false);
                                valFrg.saveDataPre(true);
                            } else {
                                mainFragemnt();
                                IsClickAnyItem = false;
                                ClearButtomButtons(9);
                            }

                        } else if (SelectedFragment instanceof TitleFragment) {
                            // Title sets only setSave before saveDataPre; it does not call
                            // setSaveFalse on this path.
                            if (titleFragment.checkStateVar() && !isDataAlreadySaved) {
                                titleFragment.setSave(true);
                                titleFragment.saveDataPre(true);
                            } else {
                                mainFragemnt();
                                IsClickAnyItem = false;
                                ClearButtomButtons(9);
                            }

                        } else if (SelectedFragment instanceof InsuranceFragment) {
                            if (insuranceFragment.checkStateVar() && !isDataAlreadySaved) {
                                insuranceFragment.setSave(true);
                                insuranceFragment.setSaveFalse(false);
                                insuranceFragment.saveDataPre(true);
                            } else {
                                mainFragemnt();
                                IsClickAnyItem = false;
                                ClearButtomButtons(9);
                            }

                        } else if (SelectedFragment instanceof NotesFragmentCollection) {
                            mainFragemnt();
                            IsClickAnyItem = false;
                            ClearButtomButtons(9);
                        } else {
                            mainFragemnt();
                            IsClickAnyItem = false;
                            ClearButtomButtons(9);
                        }
                    } else {
                        // No section recorded: handled like a clean section.
                        mainFragemnt();
                        IsClickAnyItem = false;
                        ClearButtomButtons(9);
                    }
                } else {
                    // On the main form, unsaved changes start saveDataPre(true) instead of
                    // leaving. createFrg is read here without a null check.
                    if (createFrg.checkStateVar()) {
                        createFrg.saveDataPre(true);
                    } else {
                        // Clearing the three markers stops onViewCreated from reopening this asset
                        // and tab later.
                        HomeActivity.collection_assets_bottom_pragment_position = -1;
                        HomeActivity.collection_item_position = -1;
                        HomeActivity.collection_item_clicked = null;
                        // Removes this fragment and reports "back" to the parent callback when one
                        // is set.
                        pressedBackFragment();
                        IsClickAnyItem = false;
                        ClearButtomButtons(9);
                    }
                }
            }
        });

        // The button's label selects the add action. UpdateTopBar writes these labels, so they
        // have to match RightMenuButtonClick's cases exactly.
        Right_text_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RightMenuButtonClick(Right_text_btn.getText().toString());
            }
        });


        // Save button: marks the data as saved first, then saves the main form if it is visible,
        // or else the section named by the tag. A hidden section or a tag without a branch gets no
        // save and only a log line, while isDataAlreadySaved is still set.
        Right_Image_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                // Set before saving so checkFragmentForEdited and Back_btn stop prompting; the
                // next section opener clears it.
                isDataAlreadySaved = true;
                Log.d("onClick: ", "non");
                // The visible main form is checked before any tag, so it wins even when the tag
                // still names a section.
                if (createFrg.isVisible()) {
                    Log.d("onClick: ", "clicked");
                    createFrg.saveData();
                } else if (Right_Image_btn.getTag().equals("history")) {
                    if (historyFragment.isVisible()) {
                        // Both save flags false, then a direct server save.
                        historyFragment.setSave(false);
                        historyFragment.setSaveFalse(false);
                        historyFragment.SaveDataToServer();
                        Log.d("onClick: ", "Click");
                    }
                } else if (Right_Image_btn.getTag().equals("model")) {
                    if (modFrg.isVisible()) {
                        modFrg.setSave(false);
                        modFrg.setSaveFalse(false);
                        modFrg.SaveDataToServer();
                    }
                } else if (Right_Image_btn.getTag().equals("condition")) {
                    if (condFrg.isVisible()) {
                        condFrg.setSave(false);
                        condFrg.setSaveFalse(false);
                        condFrg.SaveDataToServer();
                    }
                } else if (Right_Image_btn.getTag().equals("valuation")) {
                    if (valFrg.isVisible()) {
                        valFrg.setSave(false);
                        valFrg.setSaveFalse(false);
                        valFrg.SaveDataToServer();
                    }
                } else if (Right_Image_btn.getTag().equals("insurance")) {
                    if (insuranceFragment.isVisible()) {
                        insuranceFragment.setSave(false);
                        insuranceFragment.setSaveFalse(false);
                        insuranceFragment.SaveDataToServer();

                    }
                } else if (Right_Image_btn.getTag().equals("title")) {
                    if (titleFragment.isVisible()) {
                        titleFragment.setSave(false);
                        titleFragment.setSaveFalse(false);
                        titleFragment.SaveDataToServer();

                    }
                } else
                    Log.d("onClick: ", "non");


            }
        });

    }

    /**
     * Reports whether the open section has unsaved changes not already saved through
     * Right_Image_btn. Only Model, History, Condition, Valuation, Title and Insurance are checked;
     * Awards, Accreditation, Notes, the main form and no section give false.
     */
    public boolean checkFragmentForEdited(){
        // With no section recorded there is nothing to check and the result is false.
        if(SelectedFragment !=null){
            if (SelectedFragment instanceof ModelFragment) {
                if(modFrg.checkStateVar()) {
                    if(!isDataAlreadySaved){
                        return true;
                    }
                }}
            else if (SelectedFragment instanceof HistoryFragment) {
                if(historyFragment.checkStateVar()) {
                    if(!isDataAlreadySaved){
                        return true;
                    }
                }
            }
            else if (SelectedFragment instanceof ConditionFragment) {
                if(condFrg.checkStateVar()) {
                    if(!isDataAlreadySaved){
                        return true;
                    }
                }
            }
            else if (SelectedFragment instanceof ValuationFragment) {
                if(valFrg.checkStateVar()) {
                    if(!isDataAlreadySaved){
                        return true;
                    }
                }
            }
            else if (SelectedFragment instanceof TitleFragment) {
                if(titleFragment.checkStateVar()) {
                    if(!isDataAlreadySaved){
                        return true;
                    }
                }
            }
            else if (SelectedFragment instanceof InsuranceFragment) {
                if(insuranceFragment.checkStateVar()) {
                    if(!isDataAlreadySaved){
                        return true;
                    }
                }
            }
        }
        // Reached when the section is clean, already saved, or of a type that is not checked.
        return false;
    }

    /**
     * Saves the open section, for the same six types that checkFragmentForEdited checks, with
     * setSave(false), setSaveFalse(true) and SaveDataToServer; other sections are left alone. The
     * dialogs' Save button uses it when a section, not the main form, holds the changes.
     */
    public void checkFragmentForEditedNew(){

        if(SelectedFragment !=null){
            if (SelectedFragment instanceof ModelFragment) {
                modFrg.setSave(false);
                modFrg.setSaveFalse(true);
                modFrg.SaveDataToServer();
            }
            else if (SelectedFragment instanceof HistoryFragment) {
                historyFragment.setSave(false);
                historyFragment.setSaveFalse(true);
                historyFragment.SaveDataToServer();

            }
            else if (SelectedFragment instanceof ConditionFragment) {
                condFrg.setSave(false);
                condFrg.setSaveFalse(true);
                condFrg.SaveDataToServer();

            }
            else if (SelectedFragment instanceof ValuationFragment) {
                valFrg.setSave(false);
                valFrg.setSaveFalse(true);
                valFrg.SaveDataToServer();
            }
            else if (SelectedFragment instanceof TitleFragment) {
                titleFragment.setSave(false);
                titleFragment.setSaveFalse(true);
                titleFragment.SaveDataToServer();

            }
            else if (SelectedFragment instanceof InsuranceFragment) {
                insuranceFragment.setSave(false);
                insuranceFragment.setSaveFalse(true);
                insuranceFragment.SaveDataToServer();
            }
        }

    }

    /**
     * Looks up the views from the inflated layout, wires menu_btn to open the spinner, and derives
     * selectedSubscription from the session. Must run before anything that reads these fields.
     */
    private void FindIds(View view) {
        thumbnailCollection=(RelativeLayout)view.findViewById(R.id.thumbnail_collection);
        headerContainer = (RelativeLayout) view.findViewById(R.id.HeaderContainer);
        Camera_button = (ImageView) view.findViewById(R.id.camera_button);
        Assets_Img = (ImageView) view.findViewById(R.id.assets_image);
        SAssets = (Spinner) view.findViewById(R.id.SpCollections);
        BtnShowSpinner = (Button) view.findViewById(R.id.BtnShowSpinner);
        menu_btn = (LinearLayout) view.findViewById(R.id.menu_btn);
        BtnModel = (ImageView) view.findViewById(R.id.BtnModel);
        BtnHistory = (ImageView) view.findViewById(R.id.BtnHistory);
        BtnAwards = (ImageView) view.findViewById(R.id.BtnAwards);
        BtnAccreditations = (ImageView) view.findViewById(R.id.BtnAccreditations);
        BtnConditions = (ImageView) view.findViewById(R.id.BtnCondition);
        BtnValuations = (ImageView) view.findViewById(R.id.BtnValuation);
        BtnTitle = (ImageView) view.findViewById(R.id.BtnTitle);
        BtnInsurance = (ImageView) view.findViewById(R.id.BtnInsurance);
        BtnNotes = (ImageView) view.findViewById(R.id.BtnNotes);
        Back_btn = (ImageView) view.findViewById(R.id.back_btn);
        Right_text_btn = (Button) view.findViewById(R.id.right_btn);
        Right_Image_btn = (ImageView) view.findViewById(R.id.right_img_btn);

        BtnMaintenanceActivity = (ImageView) view.findViewById(R.id.BtnMaintenanceActivity);
        currentName = (TextView) view.findViewById(R.id.current_name);
        Hybrrid_Dialog_Layout = (RelativeLayout) view.findViewById(R.id.main_content_frag);
        firstChild = (LinearLayout) view.findViewById(R.id.first_child);
        secondChild = (LinearLayout) view.findViewById(R.id.second_child);
        thirdChild = (LinearLayout) view.findViewById(R.id.third_child);
        Collection_scroll_view=(ScrollView)view.findViewById(R.id.collection_scroll_view);
        pre=(TextView)view.findViewById(R.id.pre);
        post=(TextView)view.findViewById(R.id.post);
        // menu_btn reuses BtnShowSpinner's click, which in turn clicks the spinner.
        menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BtnShowSpinner.performClick();
            }
        });

        // Map the active subscription product to its tier (0 = none)
        restoSubscription=AppSession.getSingletonInstance(getActivity()).getSubscriptionDetails();
        // No session or no product id leaves tier 0.
        if(restoSubscription!=null){

            if(restoSubscription.getProductId()!=null){
                String subscriptionID=restoSubscription.getProductId();
                Log.i("Subscribed to : -- ",subscriptionID);
                // Each tier has a monthly and a yearly id, matched exactly with equals. A product
                // id ending in double_rat_yearly, for example, gives tier 2.
                if(subscriptionID.equals("com.tormetro.restorat.rat_monthly")){
                    selectedSubscription=1;
                } else if(subscriptionID.equals("com.tormetro.restorat.rat_yearly_new")){
                    selectedSubscription=1;
                } else if(subscriptionID.equals("com.tormetro.restorat.double_rat_monthly")){
                    selectedSubscription=2;
                } else if(subscriptionID.equals("com.tormetro.restorat.double_rat_yearly")){
                    selectedSubscription=2;
                } else if(subscriptionID.equals("com.tormetro.restorat.rat_fink_monthly")){
                    selectedSubscription=3;
                } else if(subscriptionID.equals("com.tormetro.restorat.rat_fink_yearly_new")){
                    selectedSubscription=3;
                } else if(subscriptionID.equals("com.tormetro.restorat.professional_monthly")){
                    selectedSubscription=4;
                } else if(subscriptionID.equals("com.tormetro.restorat.professional_yearly_new")){
                    selectedSubscription=4;
                }else {
                    // Any other product id counts as tier 0.
                    selectedSubscription=0;
                }
            } else {
                selectedSubscription=0;
            }

        } else {
            selectedSubscription=0;
        }
        if(selectedSubscription == 0 || selectedSubscription==1){
            BtnMaintenanceActivity.setBackgroundResource(R.drawable.abc_maintain);
        } else {
            BtnMaintenanceActivity.setBackgroundResource(R.drawable.abc_maintain);
        }
    }

    /**
     * Chooses between the image save button and the text add button for a tab name, and shows
     * Back_btn for each listed name. In add mode every listed tab shows Right_Image_btn; in edit
     * mode Awards, Accreditation and Notes show Right_text_btn with an add label and the rest show
     * the image button. A name not listed changes nothing.
     */
    public void UpdateTopBar(String fragmentName) {
        switch (fragmentName) {
            case "Model": {
                if(isFragmentUsedforaddition){
                    Right_text_btn.setVisibility(View.GONE);
                    Right_Image_btn.setVisibility(View.VISIBLE);
                }else{
                    Right_Image_btn.setVisibility(View.VISIBLE);
                    Right_text_btn.setVisibility(View.GONE);
                }
                Back_btn.setVisibility(View.VISIBLE);
                break;
            }

            case "History": {
                if(isFragmentUsedforaddition){
                    Right_text_btn.setVisibility(View.GONE);
                    Right_Image_btn.setVisibility(View.VISIBLE);
                }else{
                    Right_Image_btn.setVisibility(View.VISIBLE);
                    Right_text_btn.setVisibility(View.GONE);
                }
                Back_btn.setVisibility(View.VISIBLE);
                break;
            }
            case "Awards": {
                if(isFragmentUsedforaddition){
                    Right_text_btn.setVisibility(View.GONE);
                    Right_Image_btn.setVisibility(View.VISIBLE);
                }else{
                    Right_Image_btn.setVisibility(View.GONE);
                    Right_text_btn.setVisibility(View.VISIBLE);
                }
                // The label is set in add mode too, where the text button stays hidden;
                // RightMenuButtonClick matches this exact text.
                Right_text_btn.setText("Add New Award");
                Back_btn.setVisibility(View.VISIBLE);
                break;
            }
            case "Accreditation": {
                if(isFragmentUsedforaddition){
                    Right_text_btn.setVisibility(View.GONE);
                    Right_Image_btn.setVisibility(View.VISIBLE);
                }else{
                    Right_Image_btn.setVisibility(View.GONE);
                    Right_text_btn.setVisibility(View.VISIBLE);
                }
                Right_text_btn.setText("Add Accreditation");

                Back_btn.setVisibility(View.VISIBLE);
                break;
            }
            case "Condition": {
                if(isFragmentUsedforaddition){
                    Right_text_btn.setVisibility(View.GONE);
                    Right_Image_btn.setVisibility(View.VISIBLE);
                }else{
                    Right_Image_btn.setVisibility(View.VISIBLE);
                    Right_text_btn.setVisibility(View.GONE);
                }
                Back_btn.setVisibility(View.VISIBLE);
                break;
            }
            case "Valuation": {
                if(isFragmentUsedforaddition){
                    Right_text_btn.setVisibility(View.GONE);
                    Right_Image_btn.setVisibility(View.VISIBLE);
                }else{
                    Right_Image_btn.setVisibility(View.VISIBLE);
                    Right_text_btn.setVisibility(View.GONE);
                }
                Back_btn.setVisibility(View.VISIBLE);
                break;
            }
            case "Title": {
                if(isFragmentUsedforaddition){
                    Right_text_btn.setVisibility(View.GONE);
                    Right_Image_btn.setVisibility(View.VISIBLE);
                }else{
                    Right_Image_btn.setVisibility(View.VISIBLE);
                    Right_text_btn.setVisibility(View.GONE);
                }
                Back_btn.setVisibility(View.VISIBLE);
                break;
            }
            case "Insurance": {
                if(isFragmentUsedforaddition){
                    Right_text_btn.setVisibility(View.GONE);
                    Right_Image_btn.setVisibility(View.VISIBLE);
                }else{
                    Right_Image_btn.setVisibility(View.VISIBLE);
                    Right_text_btn.setVisibility(View.GONE);
                }
                Back_btn.setVisibility(View.VISIBLE);
                break;
            }
            case "Notes": {
                if(isFragmentUsedforaddition){
                    Right_text_btn.setVisibility(View.GONE);
                    Right_Image_btn.setVisibility(View.VISIBLE);
                }else{
                    Right_Image_btn.setVisibility(View.GONE);
                    Right_text_btn.setVisibility(View.VISIBLE);
                }
                Right_text_btn.setText("Add New Note");
                Back_btn.setVisibility(View.VISIBLE);
                break;
            }
        }
    }


    // Resets the bottom buttons to their plain backgrounds; for a paid subscription
    // the button at the given position keeps its current background.
    public void ClearButtomButtons(int pos) {

        // Positions 0 to 8 match the tab indexes and 9 is the neutral state. For 0 every tier
        // resets all nine buttons; for 1 to 8, tier 0 resets all nine while the other tiers skip
        // the button at that position. Position 12 touches only the title button, and any other
        // value goes straight to the expiry check.
        Log.i("SelectedSubs---", "--> " + selectedSubscription);
        Log.i("Selected Number---", "--> " + pos);

        // The four tier branches for position 0 paint the same nine backgrounds.
        if (pos == 0) {
            if (selectedSubscription == 1) {
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);

                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);


            } else if (selectedSubscription == 2) {
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);


            } else if (selectedSubscription == 3) {
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);
            } else if (selectedSubscription == 4) {
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);

                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);
            } else {
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);
            }

        } else if (pos == 1) {

            // With subscription 0 nothing is kept, so all nine buttons are reset here and in each
            // matching branch below, except position 6, which marks the title button as selected.
            if (selectedSubscription == 0) {
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);


            } else {
                // Paid tiers leave History out of the reset for position 1.
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);
            }


        } else if (pos == 2) {

            if (selectedSubscription == 0) {
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);


            } else {
                // Position 2 leaves Awards out for paid tiers.
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);

                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);
            }


        } else if (pos == 3) {

            if (selectedSubscription == 0) {
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);


            } else {
                // Position 3 leaves Accreditation out for paid tiers.
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);

                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);
            }


        } else if (pos == 4) {
            if (selectedSubscription == 0) {
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);


            } else {
                // Position 4 leaves Condition out for paid tiers.
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);
            }


        } else if (pos == 5) {

            if (selectedSubscription == 0) {
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);


            } else {
                // Position 5 leaves Valuation out for paid tiers.
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);
            }


        } else if (pos == 6) {

            if (selectedSubscription == 0) {
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_b, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);


            } else {
                // Position 6 leaves Title out for paid tiers.
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);
            }


        } else if (pos == 7) {

            if (selectedSubscription == 0) {
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);


            } else {
                // Position 7 leaves Insurance out for paid tiers.
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.notes_w, BtnNotes);

            }


        } else if (pos == 8) {

            if (selectedSubscription == 0) {
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);


            } else {
                // Position 8 leaves Notes out for paid tiers.
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
            }


        } else if (pos == 9) {

            if (selectedSubscription == 0) {
                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.history_w, BtnHistory);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);


            } else {
                // Position 9 resets all nine for paid tiers as well; only the order differs from
                // the tier 0 branch.
                picBackground(R.drawable.history_w, BtnHistory);

                picBackground(R.drawable.model_w, BtnModel);
                picBackground(R.drawable.award_w, BtnAwards);
                picBackground(R.drawable.acrre_w, BtnAccreditations);
                picBackground(R.drawable.conditions_sh, BtnConditions);
                picBackground(R.drawable.valuation_w, BtnValuations);
                picBackground(R.drawable.title_w, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);
            }


        } else if (pos == 12) {
            // The title button gets its own look back before the expiry check below.
            picBackground(SelectedFragment instanceof TitleFragment ? R.drawable.title_b : R.drawable.title_w, BtnTitle);
        }

        // Shows the title button in red when the title's expiration date has passed.
        if (SelectedTitle != null && SelectedTitle.expirationDate != null && SelectedTitle.expirationDate.length() > 0) {
            // The expiration date string is parsed as a long; Long.valueOf throws
            // NumberFormatException for text that is not a whole number.
            long endDate = Long.valueOf(SelectedTitle.expirationDate);
            // Current time from TimeUtils, compared with the parsed date below.
            long now = TimeUtils.getCurrentTimeInLong();
            // The title button turns red when IsStartDateAfterStopDate(endDate, now) returns
            // false; when it returns true only a log line is written and the background set above
            // stays.
            boolean isOver = DateTimeUtils.IsStartDateAfterStopDate(endDate, now);
            if (!isOver) {
                picBackground(R.drawable.title_r, BtnTitle);
            } else {
                Log.d("ClearButtomButtons: ", "aa");
            }
        }

    }

    /**
     * Guard used by most controls in add mode: shows an error dialog asking to create the asset
     * first. In edit mode it does nothing, which is why the tab openers can call it without
     * checking the mode.
     */
    public void ShowCreatCollectionFirstDialog() {
        if (isFragmentUsedforaddition) {
            CustomMessageAlertDialog.newInstance("Error", "Please CREATE asset before\nproceeding.", this).show(getFragmentManager(), "dialog");
        }
    }

    /**
     * OK on the create-first dialog just dismisses it; this fragment is that dialog's listener.
     */
    @Override
    public void onOkClicked(CustomMessageAlertDialog customMessageAlertDialog) {
        customMessageAlertDialog.dismiss();
    }

    /**
     * Opens the add-new overlay named by the label over the whole screen, first recording in
     * HomeActivity statics that it is open and for which asset, so onViewCreated can reopen it. A
     * label other than the three cases does nothing.
     */
    public void RightMenuButtonClick(String itemName) {

        switch (itemName) {
            case "Add New Award":
                backString = "backPressed";

                UIModification.HideKeyboard(getActivity());
                // 1 is the open marker that onViewCreated compares with -1.
                HomeActivity.collection_award_fragment_add_new_award = 1;
                HomeActivity.collection_award_fragment_AwardList = null;
                HomeActivity.collection_award_fragment_SelectedCollection = selectedCollection;
                // The same award statics are filled by the accreditation case and read by
                // onViewCreated for both overlays.
                HomeActivity.collection_award_fragment_SelectedAsset = SelectedAsset;

                Bundle awardBundle;
                AddNewAwardFragment addNewAwardFragment;
                FragmentTransaction awardTransaction;
                FragmentManager awardManager = getFragmentManager();
                addNewAwardFragment = new AddNewAwardFragment(getContext());
                awardBundle = new Bundle();
                awardBundle.putParcelable("SelectedAsset", SelectedAsset);
                awardBundle.putParcelable("SelectedCollection", selectedCollection);
                awardBundle.putParcelable("SelectedAward", null);
                addNewAwardFragment.SetFragmentCallback(this);
                addNewAwardFragment.setArguments(awardBundle);
                awardTransaction = awardManager.beginTransaction();
                awardTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                awardTransaction.add(R.id.assert_fullscreen_fragment, addNewAwardFragment);
                awardTransaction.commitAllowingStateLoss();

                break;
            case "Add Accreditation":
                backString = "backPressed";
                UIModification.HideKeyboard(getActivity());
                HomeActivity.collection_accreditationlistmodel_add_new = 1;
                // A null accreditation is what onViewCreated later passes as
                // "SelectedAccreditation" for a new entry.
                HomeActivity.collection_award_fragment_AccreditationList = null;
                HomeActivity.collection_award_fragment_SelectedCollection = selectedCollection;
                HomeActivity.collection_award_fragment_SelectedAsset = SelectedAsset;

                Bundle accreditationBundle;
                AddNewAccreditation addNewAccreditation;
                FragmentTransaction accreditationTransaction;
                FragmentManager accreditationManager = getFragmentManager();
                addNewAccreditation = new AddNewAccreditation(getContext());
                addNewAccreditation.SetFragmentCallback(this);
                accreditationBundle = new Bundle();
                accreditationBundle.putParcelable("SelectedAsset", SelectedAsset);
                accreditationBundle.putParcelable("SelectedCollection", selectedCollection);
                accreditationBundle.putParcelable("SelectedAccreditation", null);
                addNewAccreditation.setArguments(accreditationBundle);
                accreditationTransaction = accreditationManager.beginTransaction();
                accreditationTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                accreditationTransaction.add(R.id.assert_fullscreen_fragment, addNewAccreditation);
                accreditationTransaction.commitAllowingStateLoss();
                break;

            case "Add New Note":

                backString = "backPressed";
                UIModification.HideKeyboard(getActivity());
                // Clears any stored note and stores the asset that onViewCreated hands to the note
                // overlay.
                HomeActivity.collection_notes_Notes = null;
                HomeActivity.collection_notes_Asset = SelectedAsset;
                // Marker checked against -1 in onViewCreated's note branch.
                HomeActivity.collection_notes_add_new = 1;
                addNewNotesForCollectionFragment = new AddNewNotesForCollectionFragment(getContext());
                addNewNotesForCollectionFragment.SetCallBack(this);
                Bundle b = new Bundle();
                b.putParcelable("SelectedAsset", SelectedAsset);
                b.putParcelable("SelectedNote", null);
                addNewNotesForCollectionFragment.setArguments(b);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                ft.add(R.id.assert_fullscreen_fragment, addNewNotesForCollectionFragment);
                ft.commitAllowingStateLoss();

                break;

        }


    }

	/**
	 * Re-arms hardware back handling after an overlay closes. After 100 ms it puts a key listener
	 * on whichever view then has focus; after 1000 ms it resets backString to "backPressed". This
	 * listener's latch runs the other way from onViewCreated's: the first back event only sets
	 * "null", and the next sets "backPressed" and clicks Back_btn, so with the usual down and up
	 * pair the up event clicks.
	 */
	void getFocus() {
		// The delay gives focus time to move to a view of this screen before the listener is
		// attached.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Uses the static viewMain, so onViewCreated must already have run; the context is
				// cast to AppCompatActivity.
				View focusedView = ((AppCompatActivity) viewMain.getContext()).getWindow().getCurrentFocus();
				if (focusedView != null) focusedView
						.setOnKeyListener(new View.OnKeyListener() {
							@Override
							public boolean onKey(View v, int keyCode, KeyEvent event) {
								// Back events are consumed here whichever way the latch goes;
								// other keys pass through.
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									if (!backString.equalsIgnoreCase("null"))
										backString = "null";
									else {
										backString = "backPressed";
										Back_btn.performClick();
									}
									return true;
								}
								return false;
							}
						});
			}
		}, 100L);
		// Resets the latch after one second whatever key events arrived in between.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				backString = "backPressed";
			}
		}, 1000L);
	}

	/**
	 * Maps the display density to a label for the standard densities and returns "Unknown" for the
	 * rest.
	 */
	private String getDeviceResolution() {
		int densityDpi = getActivity().getResources().getDisplayMetrics().densityDpi;
		switch (densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				return "LDPI";
			case DisplayMetrics.DENSITY_MEDIUM:
				return "MDPI";
			case DisplayMetrics.DENSITY_TV:
				return "TV";
			case DisplayMetrics.DENSITY_HIGH:
				return "HDPI";
			case DisplayMetrics.DENSITY_XHIGH:
				return "XHDPI";
			case DisplayMetrics.DENSITY_XXHIGH:
				return "XXHDPI";
			case DisplayMetrics.DENSITY_XXXHIGH:
				return "XXXHDPI";
			// Exact density 476 is the only value that also changes layout.
			case 476:
				// 476 dpi: adjust image margins and camera button size, still reported as unknown
				RelativeLayout.LayoutParams rellayout_params = (RelativeLayout.LayoutParams) Assets_Img
						.getLayoutParams();
				// Margin dimensions are converted to int pixels by truncation.
				rellayout_params.setMargins(
						(int) getActivity().getResources().getDimension(R.dimen.m_left),
						(int) getActivity().getResources().getDimension(R.dimen.m_top),
						(int) getActivity().getResources().getDimension(R.dimen.m_right),
						(int) getActivity().getResources().getDimension(R.dimen.m_bottom));
				Assets_Img.setLayoutParams(rellayout_params);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Camera_button
						.getLayoutParams();
				// Width and height both use cam_die, keeping the camera button square.
				params.width = (int) getActivity().getResources().getDimension(R.dimen.cam_die);
				params.height = (int) getActivity().getResources().getDimension(R.dimen.cam_die);
				Camera_button.setLayoutParams(params);
				return "Unknown";
			default:
				return "Unknown";
		}
	}

	/**
	 * Entry point for child screens to report back; the tag selects the reaction, and Isproceed
	 * false matters only for "backPressed". getFocus runs first on every call to re-arm back
	 * handling, and the keyboard is hidden at the end when the activity is attached.
	 */
	@Override
	public void OnCallBack(boolean Isproceed, String tag) {
		// Called before any branch, so even an unrecognised tag re-arms the back key.
		getFocus();
		if (Isproceed) {
			// List refreshes after an add overlay closes, each followed by another getFocus call.
			if (tag.equals("NotesFragment")) {
				notesFragmentCollection.GetAllNotes();
				getFocus();
			} else if (tag.equals("AwardFragment")) {
				awardFragment.GetAllAwards();
				getFocus();
			} else if (tag.equals("AccreditationFragment")) {
				accreditationFragment.GetAllAccreditation();
				getFocus();
			} else if (tag.equals("back")) {
				if (!isFragmentUsedforaddition) {
					mainFragemnt();
					IsClickAnyItem = false;
					ClearButtomButtons(9);
				} else
					pressedBackFragment();
			} else if (tag.equals("FromAssetGallery")) {
				// Takes the gallery's static asset, which may carry a new primary photo.
				SelectedAsset = AssetImageGalleryFragment.SelectedAsset;
				if (SelectedAsset.primaryPhoto != null) {
					String ImageUrl = URL.baseurl + "photos/"
							+ SelectedAsset.primaryPhoto.id
							+ "/download?thumbnail=true";
					ImageUtils.SetImageAsset(getContext(), ImageUrl, Assets_Img);

				} else if (Thumbnil_id == GalleryPagerFragment.Deleted_Image_ID) {
					Assets_Img.setImageResource(R.drawable.drp_pin_border);
				}

			} else if (tag.equals("BackData")) {
				pressedBackFragment();

			} else if (tag.equals("maintain")) {
				// The updated asset replaces the shown one at its list position, and SelectedAsset
				// now refers to the updated copy.
				int index = listPosition;
				Asset asset = maintenanceFragment.updateAsset;
				SelectedAsset = maintenanceFragment.updateAsset;
				// listPosition must still be the index of the asset maintenance was opened for;
				// set throws IndexOutOfBoundsException for an index outside the list.
				AssetList.set(index, asset);
				getFocus();

			} else if (tag.equals("titleSetValue")) {
				// Title changed: fetch again so SelectedTitle and the title button colour follow.
				getApiCall();

			}
		} else if (tag.equalsIgnoreCase("backPressed")) {
			// Isproceed false with "backPressed" uses the same one-shot latch as the key listener,
			// so this notice clicks Back_btn once.
			if (this.getActivity() != null)
				UIModification.HideKeyboard(this.getActivity());
			if (backString.equalsIgnoreCase("backPressed")) {
				backString = "null";
				Back_btn.performClick();
			}
		}
		// Runs after every branch, including unrecognised tags.
		if (this.getActivity() != null)
			UIModification.HideKeyboard(this.getActivity());

	}

	/**
	 * Takes the asset handed back by a child when val is true; the header image, spinner and
	 * AssetList are not updated here.
	 */
	@Override
	public void FragmentReAppear(boolean val, Asset selectedAsset) {
		if (val) {

			SelectedAsset = selectedAsset;
		}

		// The keyboard is hidden whether or not an asset was passed.
		UIModification.HideKeyboard(getActivity());
	}

	/**
	 * Second step of an upload: creates the photo record at baseurl + "photos", passing 1 as the
	 * method argument, linked to SelectedAsset and photoTypes_model, then hands the id from the
	 * reply to UploadPhotoToServer. Ispd travels along so only the chosen upload closes the
	 * progress dialog; any failure on the way dismisses it.
	 */
	private void SavePhotoDataToServer(final Drawable drawableImage, final boolean Ispd) {
		// Base URL plus "photos"; the upload URL later adds the new id and "/upload".
		final String URL1 = URL.baseurl + "photos";
		try {
			final String CurrentTime = DateTimeUtils
					.GetCurrentDateTime("HH:mm:ss");
			final JSONObject PhotoJsonObject = new JSONObject();
			PhotoJsonObject.put("description", "");
			PhotoJsonObject.put("photoMetadata", "");
			PhotoJsonObject.put("note", "");
			// dateTaken is the date, a literal "T", the time, and a fixed ".756Z" suffix, e.g.
			// "<yyyy-MM-dd>T<HH:mm:ss>.756Z".
			PhotoJsonObject.put("dateTaken",
					DateTimeUtils.GetCurrentDateTime("yyyy-MM-dd") + "T" + CurrentTime + ".756Z");
			PhotoJsonObject.put("locationTaken", "");

			// The asset is referenced by id with an empty name.
			JSONObject asset = new JSONObject();
			asset.put("id", SelectedAsset.id);
			asset.put("name", "");
			PhotoJsonObject.put("asset", asset);

			// Without a photo type the record has no "photoType" key; GetAllPhotoTypes sets one
			// before it calls this method.
			if (photoTypes_model != null) {
				JSONObject photoTypeobject = new JSONObject();
				photoTypeobject.put("id",
						photoTypes_model.id);
				photoTypeobject.put("name",
						photoTypes_model.name);
				PhotoJsonObject.put("photoType", photoTypeobject);

			}

			// Request body is the JSON built above; the reply is parsed for the new record's id.
			new VollyAPICall(getContext(), false, URL1, PhotoJsonObject,
					Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""),
					1, new APIResponseListner() {
				@Override
				public void onRequestSuccess(String results,
											 APIActions.ApiActions actionperformed) {
					try {
						JSONObject dataResponse = new JSONObject(results);
						// getInt throws JSONException when "id" is missing or not a number, which
						// lands in the catch and dismisses the dialog.
						int photoid = (dataResponse.getInt("id"));
						PhotoJsonObject.put("id", photoid);
						// Only a created record leads to the byte upload.
						UploadPhotoToServer(photoid, drawableImage, Ispd);

					} catch (JSONException e) {
						e.printStackTrace();
						pd.dismiss();
					}
				}

				@Override
				public void onRequestError(String message,
										   APIActions.ApiActions actionperformed) {
					// Errors show an alert titled "failure" and close the dialog.
					AlertUtils.ShowAlert(getFragmentManager(), "failure", message);
					pd.dismiss();
				}
			});
		} catch (Exception e) {
			// A failure while building the request only dismisses the dialog, with no alert.
			pd.dismiss();
		}
	}

	/**
	 * Final step: adds the photo to SelectedAsset.photos locally, then uploads the image to
	 * photos/<id>/upload under the name "photo". The local entry is added before the upload
	 * starts, so it stays even if the upload fails. photoTypes_model is read without a null check
	 * here.
	 */
	private void UploadPhotoToServer(int photoId, final Drawable drawableImage, final boolean Ispd) {
		DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
		// The local Photos entry carries only the new id and the photo type; the other fields are
		// empty or null.
		SelectedAsset.photos.add(new Photos("", "", null, "", "", photoId,
				new PhotoTypes_Model(photoTypes_model.id, photoTypes_model.name)));

		// URL built from the id returned by SavePhotoDataToServer.
		String URL1 = URL.baseurl + "photos/" + photoId + "/upload";
		new UploadImageAPIcall(getContext(), URL1, "photo",
				drawableImage,
				staticObjects.GetToken(), new APIResponseListner() {
			@Override
			public void onRequestSuccess(String results,
										 APIActions.ApiActions actionperformed) {
				// Success dismisses the dialog only for the upload flagged Ispd, the last one of a
				// batch.
				if (Ispd)
					pd.dismiss();
			}

			@Override
			public void onRequestError(String message,
									   APIActions.ApiActions actionperformed) {
				// Any upload error shows an alert and closes the shared dialog, even mid-batch.
				AlertUtils.ShowAlert(getFragmentManager(), "Failure", message);
				pd.dismiss();
			}
		});
	}

	/**
	 * Handles two results: request code 100 with images from the picker, and 7677 from the camera
	 * started in getCameraCall. Other codes and cancelled results only reach super.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent data) {
		// Only RESULT_OK with data is processed; a cancelled pick leaves SelectedImages as it was.
		if (requestCode == 100
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// A missing extra gives null, which the next check handles.
				SelectedImages = data
						.getParcelableArrayListExtra("ImagePickerImages");
				if (SelectedImages != null && SelectedImages.size() > 0) {
					// One dialog for the whole batch. For three images, uploads 0 and 1 pass Ispd
					// false and upload 2 passes true.
					pd.show(getFragmentManager(), "ProgressDialog");
					for (int i = 0; i < SelectedImages.size(); i++) {
						// Drawable.createFromPath returns null when the file cannot be decoded.
						Drawable SelectedImageDrawable = Drawable
								.createFromPath(SelectedImages.get(i).getPath());
						// only the last image dismisses the progress dialog
						if (i == SelectedImages.size() - 1)
							GetAllPhotoTypes(SelectedImageDrawable, false, true);
						else
							GetAllPhotoTypes(SelectedImageDrawable, false, false);
					}
				}
			}
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == 7677) {
			try {
				// Compressor turns the file at AssetImageGalleryFragment.mCurrentPhotoPathCompre
				// into a smaller bitmap before it is uploaded.
				Bitmap bitmap = new Compressor(getActivity())
						.compressToBitmap(new File(AssetImageGalleryFragment.mCurrentPhotoPathCompre));
				// CreateNewPd true because no dialog is showing on this path yet, and Ispd true
				// since a single photo is the whole batch.
				GetAllPhotoTypes(new BitmapDrawable(getResources(), bitmap), true, true);
			} catch (IOException e1) {
				e1.printStackTrace();
				// A compression failure shows an alert; no progress dialog has been opened at this
				// point.
				AlertUtils.ShowAlert(getFragmentManager(), "Failure", "The photo could not be processed.");
			}

		}
		// super runs after handling, for every request and result code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * First step of an upload: makes sure photoTypes_model is set by fetching photoTypes and
	 * choosing the entry named "Reference", then calls SavePhotoDataToServer. Once a type is set,
	 * later photos skip the request.
	 */
	private void GetAllPhotoTypes(final Drawable drawableImage,
								  final boolean CreateNewPd, final boolean Ispd) {
		String PhototypesUrl = URL.baseurl + "photoTypes";
		// CreateNewPd shows the dialog here; the picker path shows it once before its loop
		// instead.
		if (CreateNewPd)
			pd.show(getFragmentManager(), "ProgressDialog");
		// Only a null type triggers the request; otherwise the upload goes straight to the record
		// step.
		if (photoTypes_model == null) {
			new VollyAPICall(getContext(), false, PhototypesUrl, null,
					staticObjects.GetToken(),
					0, new APIResponseListner() {
				@Override
				public void onRequestSuccess(String results,
											 APIActions.ApiActions actionperformed) {
					try {
						JSONObject PhotoTypeObject = new JSONObject(results);
						if (PhotoTypeObject.has("success")) {
							JSONArray Success = PhotoTypeObject
									.getJSONArray("success");

							Gson gson = new Gson();
							List<PhotoTypes_Model> photoTypes_models = new ArrayList<>();
							PhotoTypes_Model PhotoModels[] = gson
									.fromJson(Success.toString(), PhotoTypes_Model[].class);
							photoTypes_models = Arrays.asList(PhotoModels);

							// Reset before the search, so an earlier value does not survive a
							// reply without a "Reference" entry.
							photoTypes_model = null;
							for (int i = 0; i < photoTypes_models.size(); i++) {
								// Exact, case-sensitive match; the first match wins.
								if (photoTypes_models.get(i).name.equals("Reference")) {
									photoTypes_model = photoTypes_models.get(i);
									break;
								}

							}
							// fall back to the default "Reference" type
							if (photoTypes_model == null) {
								// The fallback type is built locally with id 4 and name
								// "Reference", so later uploads reuse it too.
								photoTypes_model = new PhotoTypes_Model();
								photoTypes_model.id = 4;
								photoTypes_model.name = "Reference";
							}
							// The upload continues only when the reply had a "success" array.
							SavePhotoDataToServer(drawableImage, Ispd);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						pd.dismiss();
					}

				}

				@Override
				public void onRequestError(String message,
										   APIActions.ApiActions actionperformed) {
					// Errors show an alert with an empty title and close the dialog.
					AlertUtils.ShowAlert(getFragmentManager(), "", message);
					pd.dismiss();
				}
			});
		} else
			SavePhotoDataToServer(drawableImage, Ispd);
	}

	/**
	 * Stores the parent's callback used by pressedBackFragment.
	 */
	public void SetReappear(FragmentsCallBacks CallBack) {
		this.CallBack = CallBack;
	}

	/**
	 * Leaves this screen: clears the HomeActivity markers so it is not restored, removes this
	 * fragment with the detach animation, then reports "back" to the parent callback. Without a
	 * fragment manager the markers are still cleared, but nothing is removed or reported.
	 */
	public void pressedBackFragment() {
		if (this != null) {
			HomeActivity.collection_assets_bottom_pragment_position = -1;
			HomeActivity.collection_item_position = -1;
			HomeActivity.collection_item_clicked = null;
			// getFragmentManager returns null once the fragment is no longer attached.
			FragmentManager fm = getFragmentManager();
			if (fm != null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
				// Removing itself also drops the child section from view along with this screen's
				// layout.
				ft.remove(this);
				ft.commitAllowingStateLoss();
				// The parent hears about the removal right after the commit is scheduled.
				if (CallBack != null)
					CallBack.OnCallBack(true, "back");
			}
		}

	}

	/**
	 * The activity-level back button runs the same handler as the on-screen back arrow.
	 */
	@Override
	public void onBackButtonClick() {
		Back_btn.performClick();
	}

	/**
	 * Sets a view's background from a drawable resource through Picasso, scaled to 256 by 256
	 * pixels. The same resource is the placeholder and the error image, so the view shows it while
	 * loading and on failure as well.
	 */
	void picBackground(final int imageResourceId, final ImageView view) {
		// Loading a resource id still goes through Picasso's request pipeline, so the background
		// is set from its Target callbacks rather than on this line.
		Picasso.with(getContext()).load(imageResourceId).placeholder(imageResourceId)
				.error(imageResourceId)
				.resize(256, 256).into(new Target() {
			@Override
			public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
				// The loaded bitmap becomes the view's background.
				view.setBackground(new BitmapDrawable(bitmap));
			}

			@Override
			public void onBitmapFailed(final Drawable errorDrawable) {
				view.setBackground(errorDrawable);
			}

			@Override
			public void onPrepareLoad(final Drawable placeHolderDrawable) {
				view.setBackground(placeHolderDrawable);
			}
		});
	}

	/**
	 * Gives the three rows a height of one third of the container's measured width, cached in
	 * Prefs under "height". A measured width of 1080 gives 360. Before the first layout the width
	 * is 0, so with nothing cached the rows start at 0 and a retry after 700 ms measures again.
	 */
	void setValue() {
		// Cast to int truncates: a width of 1000 gives 333.
		int height = (int) (Hybrrid_Dialog_Layout.getMeasuredWidth() / 3.0f);
		// Retries only when both the fresh measurement and the cache are empty.
		if (height <= 0 && Prefs.getInt("height", 0) <= 0) {

			setHeight(0);
			// layout not measured yet: retry once it has been
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					int height = (int) (Hybrrid_Dialog_Layout.getMeasuredWidth() / 3.0f);
					if (height > 0) {
						Prefs.putInt("height", height);
						setHeight(height);
					}
				}
			}, 700L);
		} else {
			// A cached height wins over a fresh measurement, so the first height measured is
			// reused on later visits.
			if (Prefs.getInt("height", 0) > 0)
				setHeight(Prefs.getInt("height", 0));
			else
				setHeight(height);
		}
	}

	/**
	 * Applies the height to all three rows and, above 200 pixels, makes the header 45 pixels
	 * shorter: for 360 the header gets 315. At 200 or less the header keeps its layout height.
	 */
	private void setHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) firstChild.getLayoutParams();
		lp.height = height;
		firstChild.setLayoutParams(lp);

		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) secondChild.getLayoutParams();
		lp1.height = height;
		secondChild.setLayoutParams(lp1);

		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) thirdChild.getLayoutParams();
		lp2.height = height;
		thirdChild.setLayoutParams(lp2);

		// Heights of 200 or less, including the 0 used before measurement, leave the header alone.
		if (height > 200) {
			RelativeLayout.LayoutParams rellayout_params = (RelativeLayout.LayoutParams) headerContainer
					.getLayoutParams();
			rellayout_params.height = height - 45;
			headerContainer.setLayoutParams(rellayout_params);

		}

	}

	/**
	 * Opens the camera after a 1001 request only when CAMERA itself is granted; the storage
	 * results are not checked here. An empty result, as when the request is interrupted, does
	 * nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// grantResults is empty when the permission request was cancelled.
		if (grantResults.length != 0
				&& ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			switch (requestCode) {
				case 1001:
					getCameraCall();
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Starts the camera app to write a full-size photo into a file from
	 * AssetImageGalleryFragment.createImageFile, handed over as a GenericFileProvider content URI;
	 * the result comes back to onActivityResult under 7677. With no camera app or no file nothing
	 * happens.
	 */
	private void getCameraCall() {
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (intentCamera.resolveActivity(getActivity().getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;

			try {
				// An IOException here is only logged, and the null file skips the launch below.
				photoFile = AssetImageGalleryFragment.createImageFile();
			} catch (IOException ex) {
				// Error occurred while creating the File

				Log.i("Helo", "IOException");
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// EXTRA_OUTPUT tells the camera app where to write the full-size image instead of
				// returning a small thumbnail in the result.
				intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						GenericFileProvider.uriFor(getContext(), photoFile));
				// Request code 7677 is the one onActivityResult treats as a camera capture.
				startActivityForResult(intentCamera, 7677);
			}
		}
	}

}
