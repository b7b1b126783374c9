/*
 * Wires the touch and selection handlers for a screen that edits one asset of a collection. The
 * screen has a main form (createFrg), a spinner that picks the asset, a photo area, and a row of
 * tab buttons that swap in detail sub-forms. The tab, photo and maintenance handlers share one
 * pattern. When isFragmentUsedforaddition is true they divert to ShowCreatCollectionFirstDialog.
 * Otherwise they check for pending edits, may show a three-choice save dialog, and then navigate.
 * State is shared through instance fields such as SelectedFragment, IsClickAnyItem and
 * isDataAlreadySaved, and through static fields on HomeActivity. ClickListener must run only after
 * every view field is bound.
 */
package com.tormetro.fragments.collection_fragment;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.tormetro.Interfaces.BackButtonClickListner;
import com.tormetro.Interfaces.DialogItemSelectedListener;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.ImageUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * ValidFragment suppresses the lint rule that fragments need a public no-argument constructor. The
 * four implemented interfaces let this fragment be passed as a callback to dialogs and child
 * fragments. ClickListener passes it with CreateNewAssetForCollectionFragment.this, for example to
 * MaintenanceFragment.SetReappaer.
 */
@SuppressLint("ValidFragment")
public class CreateNewAssetForCollectionFragment extends Fragment implements CustomMessageAlertDialog.OnDialogFragmentClickListener, CreateUserFragment.FragmentCallBackWithObject, FragmentsCallBacks, BackButtonClickListner {
    /**
     * A static field, so every instance of this fragment and any other class read and write the
     * same value. The maintenance paths in ClickListener set it back to "backPressed". That equals
     * its starting value, so those writes restore the default after other code changes it.
     */
    public static String backString = "backPressed";
    /**
     * Back_btn's handler chooses between three outcomes: saving the open sub-form, returning to
     * the main form, or leaving the screen.
     */
    ImageView Back_btn;
    /**
     * pre and post show the short names of the assets just before and just after the current
     * spinner entry. Both lists wrap around, as traced in onItemSelected.
     */
    TextView pre, post;

    /**
     * Right_text_btn has no behaviour of its own here: its current label text is passed on as the
     * command to RightMenuButtonClick. Changing the label text therefore changes what a tap does.
     */
    Button BtnShowSpinner, Right_text_btn;

    /**
     * Right_Image_btn's tag selects which sub-form to save when the main form is not visible.
     * Assets_Img shows the selected asset's thumbnail and opens the asset gallery. Camera_button
     * opens the four-option photo chooser.
     */
    ImageView Right_Image_btn, Assets_Img, Camera_button;
    /**
     * SAssets positions are used directly as indexes into AssetList. The spinner's items and
     * AssetList must stay in the same order and have the same length.
     */
    Spinner SAssets;

    /**
     * Every tab handler sets this to true when it opens a sub-form, and Back_btn resets it to
     * false when it returns to the main form. Back_btn reads it to decide whether it is leaving a
     * sub-form or the whole screen.
     */
    public boolean IsClickAnyItem = false;

    /**
     * The save icon handler sets this to true. While it is true, Back_btn skips the saveDataPre
     * step on sub-forms and returns straight to the main form, even if a sub-form's checkStateVar
     * reports true.
     */
    boolean isDataAlreadySaved = false;

    /**
     * Each maintenance navigation replaces this with a newly built MaintenanceFragment. After the
     * first navigation it points to the most recent instance.
     */
    MaintenanceFragment maintenanceFragment;

    /**
     * Starts empty. onItemSelected indexes it with the spinner position and reads neighbours for
     * pre and post, so it must hold the same entries as the spinner's adapter.
     */
    List<Asset> AssetList = new ArrayList<>();

    /**
     * Null means the main form is showing. onItemSelected and Back_btn branch on its runtime type
     * with instanceof, so each sub-form type needs its own branch in both places.
     */
    Fragment SelectedFragment = null;

    /**
     * Set only from the spinner in this code. It is passed to every new MaintenanceFragment, and
     * its primaryPhoto builds the thumbnail URL.
     */
    Asset SelectedAsset;

    /**
     * Mirrors the last spinner position chosen, alongside the copy kept in
     * HomeActivity.collection_item_position.
     */
    int listPosition;
    /**
     * Each tab button passes a fixed index to ClearButtomButtons: Model 0, History 1, Awards 2,
     * Accreditations 3, Conditions 4, Valuations 5, Title 6, Insurance 7 and Notes 8. Back_btn
     * uses 9 when it returns to the main form or leaves the screen. BtnMaintenanceActivity has no
     * index.
     */
    ImageView BtnMaintenanceActivity, BtnModel, BtnHistory, BtnValuations, BtnTitle, BtnAccreditations, BtnConditions, BtnAwards, BtnInsurance, BtnNotes;
    /**
     * Handed unchanged to each new MaintenanceFragment together with SelectedAsset.
     */
    Collection selectedCollection;
    /**
     * The main form. In the navigation handlers, its isVisible and checkStateVar results choose
     * which save dialog variant appears. The save icon handler calls saveData on it when it is
     * visible. Back_btn calls saveDataPre on it when checkStateVar is true.
     */
    CreateNewAssetForCollectionMainFragment createFrg;
    /**
     * modFrg, historyFragment, valFrg, titleFragment, condFrg and insuranceFragment are read by
     * Back_btn and the save icon handler. They must be the instances currently shown, because
     * their isVisible and checkStateVar results drive those handlers.
     */
    ModelFragment modFrg;
    HistoryFragment historyFragment;
    ValuationFragment valFrg;
    TitleFragment titleFragment;
    ConditionFragment condFrg;
    InsuranceFragment insuranceFragment;
    /**
     * Every tab handler scrolls this to the top with FOCUS_UP before any other check, so the
     * scroll happens even when the tap ends in a cancelled dialog.
     */
    ScrollView Collection_scroll_view;
    /**
     * When true, the maintenance, photo and tab handlers call ShowCreatCollectionFirstDialog and
     * do nothing else beyond hiding the keyboard and scrolling. Each dialog callback reads it
     * again at tap time, so a change made while a dialog is open takes effect.
     */
    boolean isFragmentUsedforaddition;

    /**
     * Registers every listener at once. Each view field is dereferenced immediately, so all of
     * them must be bound before this runs. Calling it twice replaces the earlier listeners,
     * because setOnClickListener keeps only one listener per view.
     */
    private void ClickListener() {
        // Opens MaintenanceFragment on top of this screen, first offering to save pending edits.
        // This handler and the photo handlers use the same dialog logic.
        BtnMaintenanceActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this handler checks getActivity() for null before hiding the keyboard. The
                // tab handlers pass getActivity() straight to HideKeyboard.
                if (getActivity() != null)
                    UIModification.HideKeyboard(getActivity());
                // When in addition mode, the else at the end of this handler sends the user to
                // ShowCreatCollectionFirstDialog without any edit check.
                if (!isFragmentUsedforaddition) {
                    // Java binds && tighter than ||, so this reads checkFragmentForEdited() ||
                    // (createFrg != null && visible-with-state && !isFragmentUsedforaddition). The
                    // last term is always true inside the enclosing check. The unbraced if takes
                    // two elses: the first pairs with the inner if and the second with this one.
                    // For example, visible-with-state true gives the first dialog, edited-only
                    // gives the second dialog, and both false navigates directly.
                    if (checkFragmentForEdited() || createFrg != null && (createFrg.isVisible() && createFrg.checkStateVar()) && !isFragmentUsedforaddition)
                        if (createFrg.isVisible() && createFrg.checkStateVar())
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        // This callback restores createFrg with previousValue
                                        // before navigating. It is the only one of the three
                                        // callbacks that neither saves nor just closes the dialog.
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // previousValue is called only in the variant where
                                            // createFrg is visible with state. The second
                                            // variant's onOkClicked has no matching call.
                                            createFrg.previousValue();
                                            // Reads the field again at tap time rather than
                                            // reusing the value checked before the dialog opened.
                                            if (!isFragmentUsedforaddition) {
                                                backString = "backPressed";
                                                // These two static writes record on HomeActivity
                                                // that the maintenance button was used and whether
                                                // the screen was in addition mode. Code outside this
                                                // fragment can read them after the transaction.
                                                HomeActivity.collection_assets_fragment_maintiness_button_click = 1;
                                                HomeActivity.collection_assets_fragment_maintiness_button_isFragmentUsedforaddition = isFragmentUsedforaddition;

                                                // setCustomAnimations must come before add, because
                                                // it applies only to operations added to the
                                                // transaction after it.
                                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                                transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                                                // The first argument is false on every maintenance
                                                // path. The collection and asset passed are whatever
                                                // the fields hold at tap time, so SelectedAsset can
                                                // be null here if the spinner has not selected
                                                // anything yet.
                                                maintenanceFragment = new MaintenanceFragment(false, selectedCollection, SelectedAsset, getContext());
                                                // Hands this fragment to the new MaintenanceFragment
                                                // before it is committed, so the reference is in
                                                // place when the new fragment starts.
                                                maintenanceFragment.SetReappaer(CreateNewAssetForCollectionFragment.this);
                                                // Uses add, not replace, so this fragment stays
                                                // attached beneath MaintenanceFragment in
                                                // R.id.assert_fullscreen_fragment, and its fields
                                                // and listeners survive until it is removed.
                                                transaction.add(R.id.assert_fullscreen_fragment, maintenanceFragment);
                                                // commitAllowingStateLoss does not throw if the
                                                // activity has already saved its state. The cost is
                                                // that this transaction can be lost if the activity
                                                // is later recreated from that saved state.
                                                transaction.commitAllowingStateLoss();
                                            } else {
                                                ShowCreatCollectionFirstDialog();
                                            }
                                        }

                                        // Only closes the dialog. Nothing is saved, nothing is
                                        // reverted, and the user stays where they were with edits
                                        // intact.
                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        // The save path asks createFrg to send its data, then
                                        // opens maintenance directly after that call returns. It
                                        // does not wait for any later result.
                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Used only when createFrg is visible with state. The
                                            // second dialog variant calls
                                            // checkFragmentForEditedNew instead.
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
                            // This variant is reached when checkFragmentForEdited is true but
                            // createFrg is not visible with pending state. It shows the same
                            // message, labels and colours as the first.
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            // Unlike the first variant, this callback neither
                                            // calls previousValue nor resets backString before
                                            // opening maintenance.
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

                                        @Override
                                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                        }

                                        // The save step here is checkFragmentForEditedNew rather
                                        // than createFrg's server save, because createFrg was not
                                        // the visible, changed form when the dialog opened.
                                        @Override
                                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // The return value, if any, is ignored, and navigation
                                            // continues regardless of what
                                            // checkFragmentForEditedNew does.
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
                        // No pending edits were found, so maintenance opens at once with the same
                        // static writes and transaction as the dialog paths.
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
                    // In addition mode the maintenance button only calls
                    // ShowCreatCollectionFirstDialog.
                    ShowCreatCollectionFirstDialog();
                }
            }
        });

        // Shows a photo action chooser, with the same edit check and save dialog as the
        // maintenance button. It does not hide the keyboard first.
        Camera_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!isFragmentUsedforaddition) {
                    // Same precedence as the maintenance check: edited || (non-null, visible with
                    // state, not adding). This copy braces the outer if, so its else on the
                    // no-edits path pairs unambiguously.
                    if (checkFragmentForEdited() || createFrg != null && (createFrg.isVisible() && createFrg.checkStateVar()) && !isFragmentUsedforaddition) {
                        if (createFrg.isVisible() && createFrg.checkStateVar())
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Restores createFrg's previous values first. The
                                            // photo chooser opens only after the dialog has been
                                            // dismissed.
                                            createFrg.previousValue();
                                            if (!isFragmentUsedforaddition) {
                                                // The chooser's indexes are fixed by this order: 0
                                                // view asset gallery, 1 camera, 2 phone gallery, 3
                                                // change thumbnail. Reordering this array changes
                                                // which branch each tap reaches.
                                                final CharSequence[] items = {"View Asset Gallery", "Take Photo", "Add from Phone Gallery", "Change Thumbnail"};
                                                // ShowSingleSelectionDialog reports the tapped row's
                                                // index to OnItemSelected. Indexes outside 0 to 3
                                                // match no branch and do nothing.
                                                AlertUtils.ShowSingleSelectionDialog(getContext(), items, new DialogItemSelectedListener() {
                                                    @Override
                                                    public void OnItemSelected(int position) {
                                                        // Both gallery entries call AssetGalleryFragment.
                                                        // The false here and the true for index 3 are the
                                                        // only difference between viewing and changing the
                                                        // thumbnail.
                                                        if (position == 0) {
                                                            AssetGalleryFragment(false);
                                                        } else if (position == 1) {
                                                            // SDK_INT > 15 means API 16 and above go through the
                                                            // permission check. API 15 and below call
                                                            // getCameraCall directly.
                                                            if (android.os.Build.VERSION.SDK_INT > 15) {
                                                                // Camera plus both storage permissions are required
                                                                // before the camera path continues.
                                                                final String[] ListOfPermissionsNeeded = new String[]{
                                                                        android.Manifest.permission.CAMERA,
                                                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                                                                };

                                                                // Collects only the permissions not yet granted. For
                                                                // example, if CAMERA is granted but both storage
                                                                // permissions are not, the list holds two entries
                                                                // and the request array has length 2.
                                                                List<String> listPermissionsNeeded = new ArrayList<>();
                                                                for (String p : ListOfPermissionsNeeded) {
                                                                    int result = ActivityCompat.checkSelfPermission(getContext(), p);
                                                                    if (result != PackageManager.PERMISSION_GRANTED) {
                                                                        listPermissionsNeeded.add(p);
                                                                    }
                                                                }
                                                                if (!listPermissionsNeeded.isEmpty()) {
                                                                    // Fragment.requestPermissions sends the answer to
                                                                    // this fragment's onRequestPermissionsResult with
                                                                    // request code 1001. getCameraCall is not called on
                                                                    // this path, so the camera starts only if that
                                                                    // callback calls it.
                                                                    requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1001);
                                                                } else {
                                                                    // All three permissions are already held, so the
                                                                    // camera call proceeds with no prompt.
                                                                    getCameraCall();
                                                                }
                                                            } else {
                                                                getCameraCall();
                                                            }
                                                        } else if (position == 2) {
                                                            // An empty list, so the picker opens with nothing
                                                            // preselected.
                                                            ArrayList<Image> images = new ArrayList<>();
                                                            // Opens the picker from this fragment in
                                                            // multi-select mode with folders, no camera tile and
                                                            // at most five images. The limit message appears
                                                            // when that cap is hit. The colour strings only
                                                            // style the toolbar, status bar, progress bar and
                                                            // background.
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
                                                            // Index 3 opens the same asset gallery with true,
                                                            // the thumbnail-changing mode.
                                                            AssetGalleryFragment(true);
                                                        }
                                                    }
                                                });
                                            } else {
                                                // Reached only if addition mode was switched on
                                                // while the save dialog was open.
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
                                            // Sends createFrg's data, then opens the chooser
                                            // straight away. The chooser is not gated on the save
                                            // finishing.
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
                            // Second variant, used when edits were reported by
                            // checkFragmentForEdited but createFrg is not visible with state. No
                            // previousValue call is made before the chooser.
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // The chooser below repeats the same four actions,
                                            // indexes and permission logic as the first variant.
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
                                            // Saves through checkFragmentForEditedNew, then shows
                                            // the chooser with the same four actions.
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
                        // No pending edits, so the chooser opens at once.
                        if (!isFragmentUsedforaddition) {
                            final CharSequence[] items = {"View Asset Gallery", "Take Photo", "Add from Phone Gallery", "Change Thumbnail"};
                            AlertUtils.ShowSingleSelectionDialog(getContext(), items, new DialogItemSelectedListener() {
                                @Override
                                public void OnItemSelected(int position) {
                                    if (position == 0) {
                                        AssetGalleryFragment(false);
                                    } else if (position == 1) {
                                        if (android.os.Build.VERSION.SDK_INT > 15) {
                                            // The same three permissions as the dialog paths. Each
                                            // path builds its own array, so a permission change
                                            // must be made in every copy.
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
                                                // The same request code 1001 is used in every copy,
                                                // so one result handler serves all of them.
                                                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1001);
                                            } else {
                                                getCameraCall();
                                            }
                                        } else {
                                            getCameraCall();
                                        }
                                    } else if (position == 2) {
                                        // Same picker setup as above: up to five images,
                                        // multi-select, folder view, no camera tile.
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
                    // In addition mode the camera button only calls
                    // ShowCreatCollectionFirstDialog.
                    ShowCreatCollectionFirstDialog();
                }

            }
        });

        // Opens the asset gallery in view mode after the usual edit check. Before each gallery
        // call it sets HomeActivity.isFromCollection to true, which the camera chooser's "View
        // Asset Gallery" entry does not do.
        Assets_Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isFragmentUsedforaddition) {
                    // Same unbraced if with two elses as the maintenance handler. The else after
                    // the first dialog belongs to the inner visible-with-state check.
                    if (checkFragmentForEdited() || createFrg != null && (createFrg.isVisible() && createFrg.checkStateVar()) && !isFragmentUsedforaddition)
                        if (createFrg.isVisible() && createFrg.checkStateVar())
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            dialog.dismiss();
                                            // Restores createFrg's previous values before the flag
                                            // is set and the gallery opens.
                                            createFrg.previousValue();
                                            if (!isFragmentUsedforaddition) {
                                                // The static flag is written before
                                                // AssetGalleryFragment is called, so any code run by
                                                // that call already sees true.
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
                                            // Sends createFrg's data, then sets the flag and opens
                                            // the gallery without waiting.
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
                            // This variant handles edits reported by checkFragmentForEdited while
                            // createFrg is not visible with state. It has the same three buttons.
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
                                            // Saves through checkFragmentForEditedNew, then
                                            // continues to the gallery.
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
                        // No pending edits, so the flag is set and the gallery opens directly.
                        if (!isFragmentUsedforaddition) {
                            HomeActivity.isFromCollection = true;
                            AssetGalleryFragment(false);
                        } else {
                            ShowCreatCollectionFirstDialog();
                        }
                    }
                } else {
                    // In addition mode, tapping the asset image only calls
                    // ShowCreatCollectionFirstDialog.
                    ShowCreatCollectionFirstDialog();
                }


            }
        });

        // Lets a regular button open the spinner's dropdown. After a choice, onItemSelected copies
        // the spinner's selected item text back onto this button.
        BtnShowSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick on a Spinner opens its selection list as if the spinner itself were
                // tapped.
                SAssets.performClick();
            }
        });

        // Loads the asset at the chosen position and refreshes the image, labels and current
        // sub-form. A Spinner usually also fires this once after its adapter is first set, which
        // loads the first asset without a tap.
        SAssets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Written before anything else, so the static copy of the position is updated even
                // if a later step throws.
                HomeActivity.collection_item_position = position;

                // AssetList.get throws IndexOutOfBoundsException if AssetList is shorter than the
                // spinner's adapter. That call sits outside the try below, so the exception is not
                // caught there.
                SelectedAsset = AssetList.get(position);

                listPosition = position;
                // Assets without a primary photo get the local restologo drawable instead of a
                // network image.
                if (SelectedAsset.primaryPhoto != null) {
                    // For a primaryPhoto id of 42, this builds URL.baseurl +
                    // "photos/42/download?thumbnail=true". It requests the thumbnail form of that
                    // photo, relative to the configured base URL.
                    String primaryPhotoUrl = URL.baseurl + "photos/" + SelectedAsset.primaryPhoto.id + "/download?thumbnail=true";
                    ImageUtils.SetImageAsset(getContext(), primaryPhotoUrl, Assets_Img);
                } else {
                    Assets_Img.setImageResource(R.drawable.restologo);
                }

                // getSelectedItem().toString() puts the adapter item's text on the button. The
                // label matches whatever the spinner's adapter shows, not necessarily AssetList's
                // shortName.
                BtnShowSpinner.setText(SAssets.getSelectedItem().toString());
                // Neighbours wrap around. With 4 assets, position 0 gives pre index 3 and post
                // index 1, and position 3 gives pre index 2 and post index 0. With one asset, pre
                // and post both show index 0.
                try {
                    if (position == 0)
                        pre.setText(AssetList.get(AssetList.size() - 1).shortName);
                    else
                        pre.setText(AssetList.get(position - 1).shortName);
                    // The last position wraps post around to index 0. Every other position uses
                    // position + 1.
                    if (position == AssetList.size() || position == AssetList.size() - 1)
                        post.setText(AssetList.get(0).shortName);
                    else
                        post.setText(AssetList.get(position + 1).shortName);

                } catch (IndexOutOfBoundsException ex) {
                    // The exception is only logged. The sub-form refresh below still runs, so a
                    // failure here leaves pre and post showing their old text.
                    Log.e("Err", "onItemClickPickerUI: ", ex);
                }
                // Reopens the same kind of sub-form for the newly chosen asset, then calls
                // getApiCall. Each branch rebuilds the fragment before getApiCall runs.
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
                        // A SelectedFragment of a type not listed above falls back to the main
                        // form.
                        mainFragemnt();
                        getApiCall();
                    }

                } else {
                    // With no sub-form recorded, the main form is shown for the new asset.
                    mainFragemnt();
                    getApiCall();
                }
            }

            // Left empty, so clearing the selection keeps SelectedAsset and the labels as they
            // were.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Opens the Model sub-form, tab index 0, after the usual edit check. The keyboard is
        // hidden and the scroll view moved to the top before any check, even if the user later
        // cancels.
        BtnModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                Collection_scroll_view.fullScroll(ScrollView.FOCUS_UP);
                if (!isFragmentUsedforaddition) {

                    // Reads as edited || (createFrg non-null, visible with state, not adding). The
                    // unbraced if pairs its first else with the inner visible-with-state check and
                    // its second else with this one.
                    if (checkFragmentForEdited() || createFrg != null && (createFrg.isVisible() && createFrg.checkStateVar()) && !isFragmentUsedforaddition)
                        if (createFrg.isVisible() && createFrg.checkStateVar()) {
                            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?",
                                    "Don't Save", "Cancel", "Save",
                                    "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                        @Override
                                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                            // Unlike the photo handlers, this Don't Save path does
                                            // not call createFrg.previousValue before switching
                                            // tabs.
                                            dialog.dismiss();
                                            if (!isFragmentUsedforaddition) {
                                                // The open sequence is: mark a sub-form as open, set
                                                // the top bar title, call
                                                // ShowCreatCollectionFirstDialog, reset the tab row
                                                // with index 0, highlight this tab, then build the
                                                // Model fragment.
                                                IsClickAnyItem = true;
                                                UpdateTopBar("Model");
                                                // ShowCreatCollectionFirstDialog runs on the normal,
                                                // not-adding path as well as in the addition-mode
                                                // else. Every tab handler calls it at this step.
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
                                            // Sends createFrg's data, then opens the Model tab
                                            // without waiting.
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
                                            // Saves through checkFragmentForEditedNew, then opens
                                            // the Model tab with the same sequence.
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
                        // No pending edits, so the Model tab opens at once.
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
                    ShowCreatCollectionFirstDialog();
                }

            }
        });

        // Opens the History sub-form with tab index 1. It uses the same keyboard, scroll, edit
        // check and dialog steps as the Model tab.
        BtnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                Collection_scroll_view.fullScroll(ScrollView.FOCUS_UP);

                if (!isFragmentUsedforaddition) {
                    // Unbraced if with two elses, as in the Model handler. Editing the branches
                    // without adding braces can re-pair the elses.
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
                                            // Sends createFrg's data, then opens History.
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
                                            // Saves through checkFragmentForEditedNew before
                                            // opening History.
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
                        // No pending edits, so History opens directly.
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

        // Opens the Awards sub-form with tab index 0's sibling index 2 and the award_b highlight.
        // Back_btn never prompts to save this sub-form.
        BtnAwards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                Collection_scroll_view.fullScroll(ScrollView.FOCUS_UP);


                if (!isFragmentUsedforaddition) {
                    // Same precedence and else pairing as the other unbraced tab checks.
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
                                            // Sends createFrg's data, then opens Awards.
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
                                            // Saves through checkFragmentForEditedNew, then opens
                                            // Awards.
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
                        // No pending edits, so Awards opens directly.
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

        // Opens the Accreditation sub-form with tab index 3. Like Awards, Back_btn returns from it
        // without a save step.
        BtnAccreditations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                Collection_scroll_view.fullScroll(ScrollView.FOCUS_UP);


                if (!isFragmentUsedforaddition) {
                    // This copy braces the outer if, so the no-edits else pairs plainly with it.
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
                                            // Sends createFrg's data, then opens Accreditation.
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
                                            // Saves through checkFragmentForEditedNew, then opens
                                            // Accreditation.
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
                        // No pending edits, so Accreditation opens directly.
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

        // Opens the Condition sub-form with tab index 4. Back_btn and the save icon both work with
        // condFrg, so it must be the instance this tab shows.
        BtnConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                Collection_scroll_view.fullScroll(ScrollView.FOCUS_UP);


                if (!isFragmentUsedforaddition) {
                    // Braced outer if, with the same precedence as the other checks.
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
                                            // Sends createFrg's data, then opens Condition.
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
                                            // Saves through checkFragmentForEditedNew, then opens
                                            // Condition.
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
                        // No pending edits, so Condition opens directly.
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

        // Opens the Valuation sub-form with tab index 5. Back_btn and the save icon both act on
        // valFrg.
        BtnValuations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                Collection_scroll_view.fullScroll(ScrollView.FOCUS_UP);


                if (!isFragmentUsedforaddition) {
                    // Unbraced if with two elses. The first else belongs to the inner
                    // visible-with-state check.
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
                                            // Sends createFrg's data, then opens Valuation.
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
                                            // Saves through checkFragmentForEditedNew, then opens
                                            // Valuation.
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
                        // No pending edits, so Valuation opens directly.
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

        // Opens the Title sub-form with tab index 6. In every Title path, picBackground runs
        // before ClearButtomButtons, the reverse of the other tabs' order.
        BtnTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                Collection_scroll_view.fullScroll(ScrollView.FOCUS_UP);


                if (!isFragmentUsedforaddition) {
                    // Same precedence and else pairing as the other unbraced tab checks.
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
                                                // The highlight is applied first and
                                                // ClearButtomButtons(6) runs after it. Whatever
                                                // ClearButtomButtons does to the buttons happens
                                                // after the Title highlight is set.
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
                                            // Sends createFrg's data, then opens Title.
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
                                            // Saves through checkFragmentForEditedNew, then opens
                                            // Title.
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
                        // No pending edits, so Title opens directly, with the same
                        // highlight-then-clear order.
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

        // Opens the Insurance sub-form with tab index 7. Back_btn and the save icon both act on
        // insuranceFragment.
        BtnInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                Collection_scroll_view.fullScroll(ScrollView.FOCUS_UP);


                if (!isFragmentUsedforaddition) {
                    // Unbraced if with two elses, read as edited || (non-null, visible with state,
                    // not adding).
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
                                            // Sends createFrg's data, then opens Insurance.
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
                                            // Saves through checkFragmentForEditedNew, then opens
                                            // Insurance.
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
                        // No pending edits, so Insurance opens directly.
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

        // Opens the Notes sub-form with tab index 8. Back_btn treats NotesFragmentCollection as
        // needing no save step.
        BtnNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                Collection_scroll_view.fullScroll(ScrollView.FOCUS_UP);


                if (!isFragmentUsedforaddition) {
                    // Same precedence and else pairing as the other unbraced tab checks.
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
                                            // Sends createFrg's data, then opens Notes.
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
                                            // Saves through checkFragmentForEditedNew, then opens
                                            // Notes.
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
                        // No pending edits, so Notes opens directly.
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

        // Back has two levels. Inside a sub-form it either starts that sub-form's save or returns
        // to the main form. On the main form it either starts the main form's save or leaves the
        // screen.
        Back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                // IsClickAnyItem separates a tab view from the main form, because the tab handlers
                // set it to true and the main-form return resets it.
                if (IsClickAnyItem) {
                    if (SelectedFragment != null) {
                        if (SelectedFragment instanceof ModelFragment) {
                            // Stays on the sub-form and starts its save sequence only when
                            // checkStateVar is true and the save icon has not set
                            // isDataAlreadySaved. Either condition failing returns to the main
                            // form.
                            if (modFrg.checkStateVar() && !isDataAlreadySaved) {
                                modFrg.setSave(true);
                                modFrg.setSaveFalse(false);
                                modFrg.saveDataPre(true);
                            } else {
                                // Returning to the main form also clears IsClickAnyItem and resets
                                // the tab row with index 9, so the next Back takes the main-form
                                // branch.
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
                            // Awards, Accreditation and Notes sub-forms have no save step on Back
                            // and always return to the main form.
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
                            // The Title branch calls setSave and saveDataPre but no setSaveFalse,
                            // unlike Model, History, Condition, Valuation and Insurance.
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
                        // IsClickAnyItem was true but SelectedFragment is null, so Back just
                        // restores the main form.
                        mainFragemnt();
                        IsClickAnyItem = false;
                        ClearButtomButtons(9);
                    }
                } else {
                    // On the main form, checkStateVar on createFrg decides between starting its
                    // save through saveDataPre(true) and leaving the screen. createFrg is used
                    // here without a visibility check.
                    if (createFrg.checkStateVar()) {
                        createFrg.saveDataPre(true);
                    } else {
                        // The three shared HomeActivity values are reset before leaving: -1 for
                        // both positions and null for the clicked item. They are cleared before
                        // pressedBackFragment runs.
                        HomeActivity.collection_assets_bottom_pragment_position = -1;
                        HomeActivity.collection_item_position = -1;
                        HomeActivity.collection_item_clicked = null;
                        pressedBackFragment();
                        IsClickAnyItem = false;
                        ClearButtomButtons(9);
                    }
                }
            }
        });

        // The label text is read at tap time, so relabelling the button changes the command passed
        // to RightMenuButtonClick.
        Right_text_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RightMenuButtonClick(Right_text_btn.getText().toString());
            }
        });


        // The save icon saves whichever form is showing. createFrg is checked first; otherwise the
        // button's tag picks one of six sub-forms. Award, Accreditation and Notes have no tag
        // branch here.
        Right_Image_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModification.HideKeyboard(getActivity());
                // Set before any check, so even a tap that saves nothing makes Back skip the
                // sub-form save prompts from then on while it stays true.
                isDataAlreadySaved = true;
                Log.d("onClick: ", "non");
                // The main form takes priority. When it is visible, the tag is not read at all.
                if (createFrg.isVisible()) {
                    Log.d("onClick: ", "clicked");
                    createFrg.saveData();
                } else if (Right_Image_btn.getTag().equals("history")) {
                    if (historyFragment.isVisible()) {
                        // Each sub-form save passes false to setSave and setSaveFalse before
                        // SaveDataToServer. Back_btn passes true to setSave and then calls
                        // saveDataPre instead.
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
                    // The title branch calls setSaveFalse here, though Back_btn's title path does
                    // not.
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

}
