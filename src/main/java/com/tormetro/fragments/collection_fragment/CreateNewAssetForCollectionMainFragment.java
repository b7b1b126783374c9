/*
 * Creates a new asset in a collection, or edits, deletes and reports an existing one, and attaches
 * photos to it. After the view is built, a chain of three requests loads collections, then asset
 * statuses, then asset types into the spinners. When that chain ends, setFirst takes a JSON
 * snapshot of the form. checkStateVar later compares that snapshot with a fresh one to detect
 * unsaved edits. Saving builds the same JSON shape and sends it either to the collection's asset
 * list (add mode) or to the asset itself (edit mode), then reports to the parent through the
 * FragmentsCallBacks set by setBack. Photos come from the camera or the image picker, and each one
 * is first created as a photo record and then uploaded by id.
 */
package com.tormetro.fragments.collection_fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.custom_ui.ActionSheet;
import com.tormetro.custom_ui.customspinner;
import com.tormetro.custom_ui.customspinnerItemSelectionHandleer;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.custome_dialog.CustomMessageTwoButtonAlertDialog;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.photogallery.AssetImageGalleryFragment;
import com.tormetro.models.Asset;
import com.tormetro.models.AssetStatus;
import com.tormetro.models.AssetType;
import com.tormetro.models.Collection;
import com.tormetro.models.PhotoTypes_Model;
import com.tormetro.models.Photos;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.VollyStringAPICAll;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.network.upload_image.UploadImageAPIcall;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.DateTimeUtils;
import com.tormetro.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for the three-button save prompt, the one-button info dialog,
 * callbacks from the photo gallery, and the load-chain requests. The load-chain requests are told
 * apart only by the APIActions value passed with each request.
 */
@SuppressLint("ValidFragment")
public class CreateNewAssetForCollectionMainFragment extends Fragment implements CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener, CustomMessageAlertDialog.OnDialogFragmentClickListener, FragmentsCallBacks,APIResponseListner {

    RelativeLayout RLAssetType;

    ImageView BtnMaintenanceActivity;
    ImageView Assets_Img;
    ImageView Camera_button;
    Button BtnDelete, BtnReport;
    /**
     * Id of the collection given at construction. It stays fixed when the collection spinner
     * changes, and the update URL and the gallery bundle use it, while selectedColl follows the
     * spinner.
     */
    private int ColId;
    customspinnerItemSelectionHandleer SpStatus, SpAssetType;
    customspinner SpCollections;

    EditText EtShortName, EtLongName, EtDescription, EtCollection;

    RelativeLayout Picker;
    PickerUI pickerUI;
    Button pickerBtn;
    List<String> PickerOptions = new ArrayList<>();
    /**
     * True when the save was started by a back action through saveDataPre. A successful edit-mode
     * save then always tells the caller "BackData".
     */
    boolean isBackPressed;
    /**
     * Shown by getAllApi. It is dismissed when the asset-type step of the load chain ends, on any
     * load-chain error, or when parsing fails.
     */
    final ProgressDialog pd = ProgressDialog.newInstance();
    /**
     * Request code passed to requestPermissions when camera or storage permission is missing.
     */
    private final int REQUEST_CAMERA_PERMISSIONS = 931;
    /**
     * Filled from the load chain. A spinner position i maps to the entry at index i of the
     * matching list, because each adapter is built in list order.
     */
    private List<Collection> collectionList = new ArrayList<>();
    private List<AssetStatus> assetStatusList = new ArrayList<>();
    private List<AssetType> assetTypeList = new ArrayList<>();
    /**
     * Null in add mode until the user picks a type. In edit mode it starts as updateAsset's type.
     */
    private AssetType selectedAssetType = null;
    private AssetStatus selectedAssetStatus = null;
    /**
     * json1 is the baseline snapshot taken by setFirst, and json2 is the current snapshot taken by
     * setSec. Both stay null until first built, and checkStateVar then reports no change.
     */
    JSONObject json1, json2;
    String auth;
    Activity activity;
    ArrayList<Image> SelectedImages = new ArrayList<>();
    /**
     * Short name of selectedColl at the last setFirst call. The edit-mode save success reads it to
     * tell whether the collection changed.
     */
    String previousCollection;
    Context context;
    /**
     * Each flag marks that its spinner has not yet delivered a selection callback. The first
     * callback is handled differently from later ones.
     */
    boolean IsFirstTimeSpAssetType = true, IsFirstTimeSpAssetStatus = true;
    /**
     * Starts as the collection passed in and is replaced whenever the collections spinner reports
     * a selection.
     */
    private Collection selectedColl;
    /**
     * Parent listener set through setBack. Several paths, such as the back key and the edit-mode
     * save success, call it without a null check, so it must be set before those run.
     */
    private FragmentsCallBacks callBack;

    /**
     * True for creating a new asset. False for editing updateAsset, which the edit paths then
     * expect to be non-null.
     */
    private boolean isFragmentUsedforaddition;

    private Asset updateAsset;

    /**
     * No-argument constructor. Every field keeps its default, so only the other constructors set
     * the collection, the mode and the asset.
     */
    public CreateNewAssetForCollectionMainFragment() {

    }

    /**
     * Add-mode constructor. It leaves updateAsset null, so photo, gallery, delete and report paths
     * have no asset to work with. getActivity here runs before the fragment is attached, and
     * onCreateView assigns activity again.
     */
    @SuppressLint("ValidFragment")
    public CreateNewAssetForCollectionMainFragment(Collection selectedColl, boolean isFragmentUsedforaddition) {
        this.selectedColl = selectedColl;
        this.isFragmentUsedforaddition = isFragmentUsedforaddition;
        ColId = selectedColl.id;
        activity = getActivity();
    }

    /**
     * Edit-mode constructor. It keeps the asset to edit, and the views are filled from it in
     * onViewCreated.
     */
    @SuppressLint("ValidFragment")
    public CreateNewAssetForCollectionMainFragment(Collection selectedColl, boolean isFragmentUsedforaddition, Asset updateAsset) {
        this.selectedColl = selectedColl;
        this.isFragmentUsedforaddition = isFragmentUsedforaddition;
        this.updateAsset = updateAsset;
        ColId = selectedColl.id;
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // activity must be non-null for getAllApi to start the load chain, so it is taken here
        // once the fragment is attached.
        activity = getActivity();
        View view = inflater.inflate(R.layout.creat_new_asset_for_collection_main_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views must be found before listeners are attached to them.
        FindIds(view);
        ClickListener();

        if (selectedColl != null) {
            EtCollection.setText(selectedColl.shortName);
        }

        // Delete and report act on an existing asset, so they are hidden in add mode.
        if (isFragmentUsedforaddition) {
            BtnDelete.setVisibility(View.GONE);
            BtnReport.setVisibility(View.GONE);
        } else {
            BtnDelete.setVisibility(View.VISIBLE);
            BtnReport.setVisibility(View.VISIBLE);


            EtShortName.setText(updateAsset.shortName);
            EtLongName.setText(updateAsset.longName);
            EtDescription.setText(updateAsset.description);

            // Edit mode gives the asset-type row the disabled background. The add-mode
            // confirmation says the type cannot change after the first save.
            RLAssetType.setBackgroundResource(R.drawable.inner_edit_text_disable_bg);
            selectedAssetType = updateAsset.assetType;
            selectedAssetStatus = updateAsset.assetStatus;
            // The type name is shown directly, because the asset-type step of the load chain
            // leaves the type spinner's adapter unset when a type is already selected.
            SpAssetType.SetValue(selectedAssetType.name);

            EtCollection.setText(selectedColl.shortName);

            if (updateAsset.primaryPhoto != null) {
                // With a primary photo id of 42, this requests URL.baseurl +
                // "photos/42/download?thumbnail=true".
                String imageurl = URL.baseurl + "photos/" + updateAsset.primaryPhoto.id + "/download?thumbnail=true";
                ImageUtils.SetImage(getContext(), imageurl, Assets_Img);
            } else {
                Assets_Img.setImageResource(R.drawable.add_photo_default_img);
            }
        }
        activity = getActivity();
        // The load chain starts only after the fields are filled. Its last step calls setFirst, so
        // the baseline includes these values.
        getAllApi();
    }

    /**
     * Reapplies the field setup from onViewCreated without attaching listeners or reloading lists.
     * In edit mode it also resets the selected type and status to updateAsset's values, which
     * discards spinner picks made since.
     */
    public void previousValue() {

        if (selectedColl != null) {
            EtCollection.setText(selectedColl.shortName);
        }

        if (isFragmentUsedforaddition) {
            BtnDelete.setVisibility(View.GONE);
            BtnReport.setVisibility(View.GONE);
        } else {
            BtnDelete.setVisibility(View.VISIBLE);
            BtnReport.setVisibility(View.VISIBLE);


            EtShortName.setText(updateAsset.shortName);
            EtLongName.setText(updateAsset.longName);
            EtDescription.setText(updateAsset.description);

            RLAssetType.setBackgroundResource(R.drawable.inner_edit_text_disable_bg);
            selectedAssetType = updateAsset.assetType;
            selectedAssetStatus = updateAsset.assetStatus;
            SpAssetType.SetValue(selectedAssetType.name);

            EtCollection.setText(selectedColl.shortName);

            if (updateAsset.primaryPhoto != null) {
                String imageurl = URL.baseurl + "photos/" + updateAsset.primaryPhoto.id + "/download?thumbnail=true";
                ImageUtils.SetImage(getContext(), imageurl, Assets_Img);
            } else {
                Assets_Img.setImageResource(R.drawable.add_photo_default_img);
            }
        }

    }


    /**
     * Only add mode shows this error. In edit mode the call shows nothing.
     */
    public void ShowCreatCollectionFirstDialog() {
        if (isFragmentUsedforaddition) {
            CustomMessageAlertDialog.newInstance("Error", "Please CREATE asset before\nproceeding."
                    , this).show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Opens the gallery over this form in R.id.assert_fullscreen_fragment, passing updateAsset
     * and ColId; in add mode, with no asset yet, it asks for the asset first. This fragment is
     * registered as its callback, and OnCallBack refreshes the thumbnail on "FromAssetGallery".
     */
    private void AssetGalleryFragment(boolean IsForChangeThumbnail) {
        if (updateAsset == null) {
            ShowCreatCollectionFirstDialog();
            return;
        }
        AssetImageGalleryFragment fragment = new AssetImageGalleryFragment();
        fragment.SetCallBack(this);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedAsset", updateAsset);
        bundle.putBoolean("IsForChangeThumbnail", IsForChangeThumbnail);
        bundle.putInt("SelectedCollection", ColId);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
        // add keeps this form underneath the gallery, so its field values stay while the gallery
        // is open. commitAllowingStateLoss lets the commit run even after the activity has saved
        // its state.
        transaction.add(R.id.assert_fullscreen_fragment, fragment);
        transaction.commitAllowingStateLoss();
    }

    private void ClickListener() {
        // The maintenance button only reacts in add mode, where it asks the user to create the
        // asset first.
        BtnMaintenanceActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFragmentUsedforaddition) {
                    ShowCreatCollectionFirstDialog();
                }
            }
        });

        // Tapping the image opens the gallery in viewing mode, the same as the first action-sheet
        // entry.
        Assets_Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssetGalleryFragment(false);
            }
        });

        Camera_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entries at index 0 to 3 follow the order of these titles: gallery, camera,
                // phone gallery, change thumbnail.
                ActionSheet.createBuilder(getContext(), getFragmentManager())
                        .setCancelButtonTitle("Cancel")
                        .setOtherButtonTitles("View Asset Gallery", "Take Photo", "Add from Phone Gallery", "Change Thumbnail")
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                actionSheet.dismiss();
                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                if (index == 0) {
                                    AssetGalleryFragment(false);
                                } else if (index == 1) {
                                    // Runtime permission checks apply above API 15. Below that,
                                    // the camera intent starts directly.
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                        String[] PERMISSIONS = {android.Manifest.permission.CAMERA,
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                android.Manifest.permission.READ_EXTERNAL_STORAGE};

                                        List<String> listPermissionsNeeded = new ArrayList<>();
                                        for (String p : PERMISSIONS) {
                                            int result = ActivityCompat.checkSelfPermission(getContext(), p);
                                            if (result != PackageManager.PERMISSION_GRANTED) {
                                                listPermissionsNeeded.add(p);
                                            }
                                        }
                                        // If any of the three permissions is missing, only the
                                        // missing ones are requested, and this tap does not start
                                        // the camera.
                                        if (!listPermissionsNeeded.isEmpty()) {
                                            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CAMERA_PERMISSIONS);
                                        } else {
                                            // Request code 7677 is matched in onActivityResult,
                                            // which reads the returned bitmap from the "data"
                                            // extra.
                                            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            startActivityForResult(i, 7677);
                                        }
                                    } else {
                                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        startActivityForResult(i, 7677);
                                    }


                                } else if (index == 2) {
                                    // An empty list means no images start out selected in the
                                    // picker.
                                    ArrayList<Image> images = new ArrayList<>();

                                    // Multiple mode with setMaxSize(5) lets the user pick up to
                                    // five images from folders, with the in-picker camera hidden.
                                    // Results come back through onActivityResult.
                                    ImagePicker.with(CreateNewAssetForCollectionMainFragment.this)
                                            .setToolbarColor("#212121")
                                            .setStatusBarColor("#000000")
                                            .setToolbarTextColor("#FFFFFF")
                                            .setToolbarIconColor("#FFFFFF")
                                            .setProgressBarColor("#4CAF50")
                                            .setBackgroundColor("#212121")
                                            .setCameraOnly(false) // "CaptureOnly" Mode
                                            .setMultipleMode(true)
                                            .setFolderMode(true) // "FolderMode" Mode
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


                                } else if (index == 3) {
                                    // Opens the gallery with IsForChangeThumbnail set. OnCallBack
                                    // then reloads the thumbnail after the gallery reports
                                    // "FromAssetGallery".
                                    AssetGalleryFragment(true);
                                }
                            }
                        })
                        .show();
            }
        });

        SpCollections.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes collectionList, which matches the adapter order built in
                // onRequestSuccess. The selection moves the asset to another collection only in
                // the JSON that the next save sends.
                selectedColl = collectionList.get(i);
                SpCollections.SetValue();
                EtCollection.setText(SpCollections.GetSelectedValue());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        SpStatus.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // On the first callback, the status is taken from the spinner only if a status
                // already existed, as in edit mode. In add mode the status stays null until the
                // user makes a real pick.
                if (IsFirstTimeSpAssetStatus) {
                    if (selectedAssetStatus != null) {
                        selectedAssetStatus = assetStatusList.get(i);
                        SpStatus.SetValue();
                    }
                    IsFirstTimeSpAssetStatus = false;
                } else {
                    selectedAssetStatus = assetStatusList.get(i);
                    SpStatus.SetValue();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        SpAssetType.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same first-callback rule as the status spinner. It keeps the add-mode type null
                // until the user actually chooses one.
                if (IsFirstTimeSpAssetType) {
                    if (selectedAssetType != null) {
                        selectedAssetType = assetTypeList.get(i);
                        SpAssetType.SetValue();
                    }
                    IsFirstTimeSpAssetType = false;
                } else {
                    selectedAssetType = assetTypeList.get(i);
                    SpAssetType.SetValue();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        BtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAsset();
            }
        });

        BtnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendReport();
            }
        });

        // The picker's save button only hides the picker overlay.
        pickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Picker.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Runs only when IsValidData passes. The JSON matches the setFirst snapshot, plus primaryPhoto
     * when the asset has one.
     */
    private void SaveDataToServer() {
        if (IsValidData()) {
            try {

                JSONObject json = new JSONObject();
                // One map is reused for each nested object. new JSONObject(map) copies the
                // entries, so clearing the map afterwards leaves objects already put unchanged.
                HashMap map = new HashMap();
                if (selectedAssetType != null) {
                    map.put("id", selectedAssetType.id);
                    map.put("name", selectedAssetType.name);
                    json.put("assetType", new JSONObject(map));

                }
                // hours and recordedMileage start as empty strings. In edit mode the block below
                // replaces them with the asset's own values.
                json.put("hours", "");
                json.put("shortName", EtShortName.getText().toString().trim());
                json.put("longName", EtLongName.getText().toString().trim());
                json.put("recordedMileage", "");
                json.put("description", EtDescription.getText().toString().trim());

                map.clear();
                if (selectedAssetStatus != null) {
                    map.put("id", selectedAssetStatus.id);
                    map.put("name", selectedAssetStatus.name);
                    json.put("assetStatus", new JSONObject(map));
                }

                // Only an existing asset carries its id, its assignment flag, its measurements and
                // the target collection. In add mode the request URL names the collection instead.
                if (updateAsset != null) {
                    json.put("id", updateAsset.id);
                    json.put("assignedToCollection", updateAsset.assignedToCollection);
                    json.put("recordedMileage", updateAsset.recordedMileage);
                    json.put("hours", updateAsset.hours);

                    // The collection id comes from selectedColl, which is the spinner's choice.
                    // The name is sent empty.
                    map.clear();
                    map.put("id", selectedColl.id);
                    map.put("name", "");
                    json.put("collection", new JSONObject(map));


                    // The existing primary photo is sent back by id. Its text fields go out empty,
                    // and dateTaken is set to the time of this save.
                    if (updateAsset.primaryPhoto != null) {
                        String DateTime_ = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");

                        JSONObject Photojson = new JSONObject();
                        Photojson.put("description", "");
                        Photojson.put("photoMetadata", "");
                        Photojson.put("note", "");
                        // dateTaken is the date, a "T", the time of day, and a fixed ".756Z"
                        // suffix, for example yyyy-MM-dd + "T" + HH:mm:ss + ".756Z".
                        Photojson.put("dateTaken", DateTimeUtils.GetCurrentDateTime("yyyy-MM-dd") + "T" + DateTime_ + ".756Z");
                        Photojson.put("locationTaken", "");
                        Photojson.put("id", updateAsset.primaryPhoto.id);
                        json.put("primaryPhoto", Photojson);
                    }
                }

                Log.d("SaveDataToServer: ", json.toString());

                // Add mode passes 1 to VollyAPICall and targets
                // collections/{selectedColl.id}/assets. Edit mode passes 2 and targets
                // collections/{ColId}/assets/{asset id}.
                if (isFragmentUsedforaddition) {
                    new VollyAPICall(getActivity(), true,
                            URL.baseurl + "collections/" + selectedColl.id + "/assets", json,
                            Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 1, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String response, APIActions.ApiActions api) {
                            Log.d("saved: ", response);
                            // After a create, the new baseline makes checkStateVar report no
                            // change. The parent is then sent "back" if a callback is set.
                            setFirst();
                            if (callBack != null) {
                                callBack.OnCallBack(true, "back");
                            }

                        }

                        @Override
                        public void onRequestError(String errMsg, APIActions.ApiActions api) {
                            Log.d("onRequestError: ", errMsg);
                            AlertUtils.ShowAlert(getFragmentManager(), "", errMsg);
                        }
                    });
                } else {
                    // The path keeps ColId, the collection the asset was opened in, while the
                    // body's collection field carries the spinner's selection.
                    new VollyAPICall(getActivity(), true,
                            URL.baseurl + "collections/" + ColId + "/assets/" + updateAsset.id, json,
                            Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 2, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String response, APIActions.ApiActions api) {
                            // setFirst resets the baseline to the saved values, so checkStateVar
                            // reports no change right after a successful save. It also sets
                            // previousCollection, so the collection before the save is kept first.
                            String collectionBefore = previousCollection;
                            setFirst();
                            keepSaved();

                            // Tells the caller "BackData" when the collection before the save differs
                            // from the spinner text, ignoring case.
                            if (!SpCollections.GetSelectedValue().equalsIgnoreCase(collectionBefore)) {
                                callBack.OnCallBack(true, "BackData");
                            }
                            // For a save begun from a back action, the parent is also told
                            // "BackData". It can receive "BackData" twice when the collection also
                            // changed.
                            if (isBackPressed) {
                                callBack.OnCallBack(true, "BackData");
                            }

                            // This dialog gets its own listener, which only dismisses it, rather
                            // than this fragment.
                            CustomMessageAlertDialog.newInstance("", "Asset saved successfully", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                @Override
                                public void onOkClicked(CustomMessageAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show(getFragmentManager(), "dialog");

                        }

                        @Override
                        public void onRequestError(String errMsg, APIActions.ApiActions api) {
                            Log.d("onRequestError: ", errMsg);
                            AlertUtils.ShowAlert(getFragmentManager(), "", errMsg);
                        }
                    });
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the shared backString as "backPressed" and removes this fragment with the detach
     * animation. When back is false, the parent is also sent "back".
     */
    private void CloseFragment(boolean back) {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
        if (!back) {
            if (callBack != null) {
                callBack.OnCallBack(true, "back");
            }
        }
    }

    /**
     * Sends the same request as SaveDataToServer but shows no success dialog and does no
     * navigation. Success resets the baseline and updates the shared asset, and an error is shown
     * only while a fragment manager is still available.
     */
    public void SaveDataToServerNoViewResponse() {
        // Add-mode success only resets the baseline. updateAsset stays null, so photo and gallery
        // paths still ask for the asset to be created.
        if (IsValidData()) {
            try {

                JSONObject json = new JSONObject();
                HashMap map = new HashMap();
                if (selectedAssetType != null) {
                    map.put("id", selectedAssetType.id);
                    map.put("name", selectedAssetType.name);
                    json.put("assetType", new JSONObject(map));

                }
                json.put("hours", "");
                json.put("shortName", EtShortName.getText().toString().trim());
                json.put("longName", EtLongName.getText().toString().trim());
                json.put("recordedMileage", "");
                json.put("description", EtDescription.getText().toString().trim());

                map.clear();
                if (selectedAssetStatus != null) {
                    map.put("id", selectedAssetStatus.id);
                    map.put("name", selectedAssetStatus.name);
                    json.put("assetStatus", new JSONObject(map));
                }

                if (updateAsset != null) {
                    json.put("id", updateAsset.id);
                    json.put("assignedToCollection", updateAsset.assignedToCollection);
                    json.put("recordedMileage", updateAsset.recordedMileage);
                    json.put("hours", updateAsset.hours);

                    map.clear();
                    map.put("id", selectedColl.id);
                    map.put("name", "");
                    json.put("collection", new JSONObject(map));


                    if (updateAsset.primaryPhoto != null) {
                        String DateTime_ = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");

                        JSONObject Photojson = new JSONObject();
                        Photojson.put("description", "");
                        Photojson.put("photoMetadata", "");
                        Photojson.put("note", "");
                        Photojson.put("dateTaken", DateTimeUtils.GetCurrentDateTime("yyyy-MM-dd") + "T" + DateTime_ + ".756Z");
                        Photojson.put("locationTaken", "");
                        Photojson.put("id", updateAsset.primaryPhoto.id);
                        json.put("primaryPhoto", Photojson);
                    }
                }

                Log.d("SaveDataToServer: ", json.toString());

                if (isFragmentUsedforaddition) {
                    new VollyAPICall(getActivity(), true,
                            URL.baseurl + "collections/" + selectedColl.id + "/assets", json,
                            Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 1, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String response, APIActions.ApiActions api) {
                            Log.d("saved: ", response);
                            setFirst();
                        }

                        @Override
                        public void onRequestError(String errMsg, APIActions.ApiActions api) {
                            Log.d("onRequestError: ", errMsg);
                            if (getFragmentManager() != null) {
                                AlertUtils.ShowAlert(getFragmentManager(), "", errMsg);
                            }

                        }
                    });
                } else {
                    new VollyAPICall(getActivity(), true,
                            URL.baseurl + "collections/" + ColId + "/assets/" + updateAsset.id, json,
                            Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 2, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String response, APIActions.ApiActions api) {
                            setFirst();
                            keepSaved();
                        }

                        @Override
                        public void onRequestError(String errMsg, APIActions.ApiActions api) {
                            Log.d("onRequestError: ", errMsg);
                            if (getFragmentManager() != null) {
                                AlertUtils.ShowAlert(getFragmentManager(), "", errMsg);
                            }

                        }
                    });
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public entry for an explicit save. Add mode first asks the user to confirm the asset type,
     * and edit mode saves right away.
     */
    public void saveData() {
        if (isFragmentUsedforaddition) {
            CustomMessageThreeButtonAlertDialogue.newInstance("", "Please confirm that the Asset Type is correct. It cannot be changed after this save!"
                    , "Don't Save", "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                // This handler leaves without saving by sending "BackData" to the parent.
                @Override
                public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
                    dialogue.dismiss();
                    if (callBack != null) {
                        callBack.OnCallBack(true, "BackData");
                    }
                }

                @Override
                public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
                    dialogue.dismiss();


                }

                // The request is sent before the dialog closes. Its result arrives later through
                // the listeners in SaveDataToServer.
                @Override
                public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
                    SaveDataToServer();
                    dialogue.dismiss();
                }
            }).show(getFragmentManager(), "dialog");
        } else {
            // Clearing the flag keeps a plain save from sending the extra "BackData" that a
            // back-triggered save sends.
            isBackPressed = false;
            SaveDataToServer();
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure is shown. For example, with both
     * names empty, only "Short Name missing." appears.
     */
    private boolean IsValidData() {
        if (EtShortName.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Short Name missing.");
            return false;
        } else if (EtLongName.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Long Name missing.");
            return false;
        } else if (SpAssetType.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Asset type name missing.");
            return false;
        } else if (SpStatus.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Asset Status name missing.");
            return false;
        } else if (EtCollection.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Collection missing.");
            return false;
        } else {
            return true;
        }
    }

    private void FindIds(View view) {
        RLAssetType = view.findViewById(R.id.RLAssetType);
        SpStatus = view.findViewById(R.id.SpStatus);
        SpCollections = view.findViewById(R.id.SpCollections);
        SpAssetType = view.findViewById(R.id.SpAssetType);
        BtnMaintenanceActivity = view.findViewById(R.id.BtnMaintenanceActivity);
        Assets_Img = view.findViewById(R.id.assets_image);
        Camera_button = view.findViewById(R.id.camera_button);
        BtnDelete = view.findViewById(R.id.btn_delete);
        BtnReport = view.findViewById(R.id.BtnReport);
        EtShortName = view.findViewById(R.id.EtAssetShortName);
        EtLongName = view.findViewById(R.id.EtAssetLongName);
        EtDescription = view.findViewById(R.id.EtDescription);
        EtCollection = view.findViewById(R.id.EtCollection);
        Picker = view.findViewById(R.id.picker);
        pickerUI = view.findViewById(R.id.picker_ui_view);
        pickerBtn = view.findViewById(R.id.picker_save_btn);
        // Only these four text fields get the back-key handling.
        setNulltokeyListener(EtShortName, EtDescription, EtLongName, EtCollection);

    }


    /**
     * The back key in any of these fields hides the keyboard. Unless the shared backString is
     * "null" (ignoring case), it also reports "backPressed" to the parent with success false.
     * Returning true consumes the key, so the default back handling does not run from these
     * fields.
     */
    void setNulltokeyListener(EditText... ets) {
        for (EditText et : ets) {
            et.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        UIModification.HideKeyboard(getActivity());
                        if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                            CreateNewAssetForCollectionFragment.backString = "backPressed";
                            callBack.OnCallBack(false, "backPressed");
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }


    /**
     * A confirmed delete sends passes 3 to VollyStringAPICAll for the asset's URL under
     * selectedColl. On success, the parent gets "BackData".
     */
    private void deleteAsset() {
        CustomMessageTwoButtonAlertDialog.newInstance("","Are you sure you want to delete this ASSET? This action CANNOT be undone."
                ,"Go Back","Delete","#057DFF","#FF0400"
                , new CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener() {
            @Override
            public void onOkClicked(CustomMessageTwoButtonAlertDialog dialog) {
                dialog.dismiss();
            }

            // The onCancelClicked handler is the one that deletes, and onOkClicked only closes the
            // prompt.
            @Override
            public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialog) {


                new VollyStringAPICAll(getActivity(),
                        true, URL.baseurl + "collections/" + selectedColl.id + "/assets/" + updateAsset.id,
                        Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), null,
                        3, new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String response, APIActions.ApiActions api) {
                       if(callBack!=null){
                           callBack.OnCallBack(true,"BackData");
                       }
                    }

                    @Override
                    public void onRequestError(String errMsg, APIActions.ApiActions api) {
                        Log.d("MYTAG","Failure");
                        AlertUtils.ShowAlert(getFragmentManager(), "", errMsg);
                    }
                });

                // The prompt closes right after the request starts, without waiting for the
                // result.
                dialog.dismiss();
            }
        }).show(getFragmentManager(), "dialog");
    }

    /**
     * Calls the asset's report endpoint with 0 as the request argument. On success, the info
     * dialog uses this fragment as its listener, whose onOkClicked only dismisses it.
     */
    private void sendReport() {

        new VollyStringAPICAll(getActivity(),
                true, URL.baseurl + "collections/" + selectedColl.id + "/assets/" + updateAsset.id + "/report",
                Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), null,
                0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions api) {
                CustomMessageAlertDialog.newInstance("","Report has been emailed to you."
                        ,CreateNewAssetForCollectionMainFragment.this)
                        .show(getFragmentManager(),"dialog");


            }

            @Override
            public void onRequestError(String errMsg, APIActions.ApiActions api) {
                Log.d("onRequestError: ", errMsg);
                AlertUtils.ShowAlert(getFragmentManager(), "", errMsg);
            }
        });
    }

    //--------------- call back ----------------------------
    @Override
    @RequiresApi(api = 16)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 carries the picker's image list under "ImagePickerImages". Each image is
        // loaded from its file path and saved separately, so five picked images mean five
        // create-and-upload pairs.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            SelectedImages = data.getParcelableArrayListExtra("ImagePickerImages");
            for (int i = 0; i < SelectedImages.size(); i++) {
                Drawable drawable = Drawable.createFromPath(SelectedImages.get(i).getPath());
                SavePhotoDataToServer(drawable);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 7677) {
            Bitmap mImageBitmap;
            mImageBitmap = (Bitmap) data.getExtras().get("data");
            SavePhotoDataToServer(new BitmapDrawable(getResources(), mImageBitmap));
        }
        // The parent's handling runs after this fragment's handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //--------------- photos ----------------------------
    private void SavePhotoDataToServer(final Drawable drawable) {
        // Photos need an existing asset id. In add mode this shows the create-first error instead.
        if (updateAsset == null) {
            ShowCreatCollectionFirstDialog();
            return;
        }
        String url = URL.baseurl + "photos";
        try {
            // dateTaken uses the same layout as in SaveDataToServer: date, "T", time and the fixed
            // ".756Z" suffix.
            String DateTime = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
            final JSONObject PhotoJsonObject = new JSONObject();
            PhotoJsonObject.put("description", "");
            PhotoJsonObject.put("photoMetadata", "");
            PhotoJsonObject.put("note", "");
            PhotoJsonObject.put("dateTaken", DateTimeUtils.GetCurrentDateTime("yyyy-MM-dd") + "T" + DateTime + ".756Z");
            PhotoJsonObject.put("locationTaken", "");
            JSONObject photoTypeObject = new JSONObject();
            // Every photo added here is typed as id 4, "Reference". UploadPhotoToServer records
            // the same type locally.
            photoTypeObject.put("id", 4);
            photoTypeObject.put("name", "Reference");
            PhotoJsonObject.put("photoType", photoTypeObject);
            JSONObject assetJsonObj = new JSONObject();
            assetJsonObj.put("id", updateAsset.id);
            assetJsonObj.put("name", "");
            PhotoJsonObject.put("asset", assetJsonObj);

            // The first step creates the photo record. Only after its response supplies an id does
            // the image data go to that id in UploadPhotoToServer.
            new VollyAPICall(getContext(), true, url, PhotoJsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 1, new APIResponseListner() {
                @Override
                public void onRequestSuccess(String response, APIActions.ApiActions api) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // A response without an integer "id" throws here, and the upload is
                        // skipped.
                        int Id = object.getInt("id");
                        PhotoJsonObject.put("id", Id);
                        UploadPhotoToServer(Id, drawable);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestError(String errMsg, APIActions.ApiActions api) {
                    AlertUtils.ShowAlert(getFragmentManager(), "failure", errMsg);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The photo is added to updateAsset.photos before the upload starts, so it stays in that list
     * even if the upload then fails. The image goes as the "photo" part to photos/{id}/upload.
     */
    private void UploadPhotoToServer(int id, Drawable drawable) {
        String DateTime = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
        updateAsset.photos.add(new Photos("", "", null, "", "", id, new PhotoTypes_Model(4, "Reference")));
        String url = URL.baseurl + "photos/" + id + "/upload";
        new UploadImageAPIcall(getContext(), url, "photo", drawable, staticObjects.GetToken(), new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions api) {
            }

            @Override
            public void onRequestError(String errMsg, APIActions.ApiActions api) {
                AlertUtils.ShowAlert(getFragmentManager(), "Failure", errMsg);
            }
        });
    }


    /**
     * Starts the load chain only once activity is set. Each step's success starts the next step in
     * onRequestSuccess: collections, then statuses, then asset types.
     */
    public void getAllApi() {
        if (activity != null) {
            auth = Prefs.getString(staticObjects.AUTHORIZATION_KEY, "");
            // The progress dialog stays up across all three requests and closes at the end of the
            // asset-type step or on an error.
            pd.show(getFragmentManager(), "pd");
            new VollyAPICall(activity, false, URL.baseurl + "collections", null,
                    Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, this, APIActions.ApiActions.getCollection);
        }
    }

    private void getStatusCall() {
        new VollyAPICall(activity, false, URL.baseurl + "assetStatuses", null,
                auth, 0, this, APIActions.ApiActions.getCollectionStatus);
    }

    private void getAssetCall() {
        new VollyAPICall(activity, false, URL.baseurl + "assetTypes", null,
                auth, 0, this, APIActions.ApiActions.getCollectionAsset);
    }


    /**
     * Listener for the "Would you like to save changes?" prompt from callChoices. This handler
     * leaves without saving by sending "BackData".
     */
    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
        dialogue.dismiss();
        if (callBack != null) {
            callBack.OnCallBack(true, "BackData");
        }
    }

    /**
     * Closing the prompt resets the shared backString, so the next back press is handled as a new
     * one.
     */
    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
        dialogue.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";
    }

    /**
     * Saves with isBackPressed still true from saveDataPre, so success also sends "BackData".
     */
    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
        SaveDataToServer();
        dialogue.dismiss();
    }

    /**
     * Handles the one-button dialogs that use this fragment as listener, such as the report
     * confirmation and the create-first error.
     */
    @Override
    public void onOkClicked(CustomMessageAlertDialog dialog) {
        dialog.dismiss();
    }

    /** The asset that the editor and its tabs share takes the saved values. */
    void keepSaved() {
        // Only names, description and status are copied. The asset type and collection on
        // updateAsset are not changed here.
        updateAsset.shortName = EtShortName.getText().toString().trim();
        updateAsset.longName = EtLongName.getText().toString().trim();
        updateAsset.description = EtDescription.getText().toString().trim();
        updateAsset.assetStatus = selectedAssetStatus;
    }

    /**
     * Builds the baseline with the same keys and values as the save body, but without
     * primaryPhoto. Photo changes therefore never count as unsaved edits.
     */
    void setFirst() {
        try {
            json1 = new JSONObject();
            HashMap map = new HashMap();
            if (selectedAssetType != null) {
                map.put("id", selectedAssetType.id);
                map.put("name", selectedAssetType.name);
                json1.put("assetType", new JSONObject(map));

            }
            json1.put("hours", "");
            json1.put("shortName", EtShortName.getText().toString().trim());
            json1.put("longName", EtLongName.getText().toString().trim());
            json1.put("recordedMileage", "");
            json1.put("description", EtDescription.getText().toString().trim());

            map.clear();
            if (selectedAssetStatus != null) {
                map.put("id", selectedAssetStatus.id);
                map.put("name", selectedAssetStatus.name);
                json1.put("assetStatus", new JSONObject(map));
            }

            if (updateAsset != null) {
                json1.put("id", updateAsset.id);
                json1.put("assignedToCollection", updateAsset.assignedToCollection);
                json1.put("recordedMileage", updateAsset.recordedMileage);
                json1.put("hours", updateAsset.hours);

                map.clear();
                map.put("id", selectedColl.id);
                map.put("name", "");
                json1.put("collection", new JSONObject(map));
            }

            // selectedColl must be non-null here. previousCollection then holds the collection
            // name at the moment of the baseline.
            previousCollection = selectedColl.shortName;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the current snapshot exactly like setFirst. A string comparison can then only differ
     * where form values differ.
     */
    void setSec() {
        try {
            json2 = new JSONObject();
            HashMap map = new HashMap();
            if (selectedAssetType != null) {
                map.put("id", selectedAssetType.id);
                map.put("name", selectedAssetType.name);
                json2.put("assetType", new JSONObject(map));

            }
            json2.put("hours", "");
            json2.put("shortName", EtShortName.getText().toString().trim());
            json2.put("longName", EtLongName.getText().toString().trim());
            json2.put("recordedMileage", "");
            json2.put("description", EtDescription.getText().toString().trim());

            map.clear();
            if (selectedAssetStatus != null) {
                map.put("id", selectedAssetStatus.id);
                map.put("name", selectedAssetStatus.name);
                json2.put("assetStatus", new JSONObject(map));
            }

            if (updateAsset != null) {
                json2.put("id", updateAsset.id);
                json2.put("assignedToCollection", updateAsset.assignedToCollection);
                json2.put("recordedMileage", updateAsset.recordedMileage);
                json2.put("hours", updateAsset.hours);

                map.clear();
                map.put("id", selectedColl.id);
                map.put("name", "");
                json2.put("collection", new JSONObject(map));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Compares the state saved by setFirst() with the current form state
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean checkStateVar() {
        // The current state is always rebuilt first. A null json1, meaning the load chain has not
        // finished, then makes this return false.
        setSec();
        if (json1 == null || json2 == null) {
            return false;
        } else {
            return !Objects.equals(json1.toString(), json2.toString());
        }
    }

    /**
     * Entry point for back navigation. With true, the user chooses in a prompt; with false, the
     * form saves at once.
     */
    public void saveDataPre(boolean backPressed) {

        isBackPressed = backPressed;
        callChoices(backPressed);

    }

    /**
     * The prompt's buttons reach this fragment's own onOkClicked, onCancelClicked and
     * onSaveClicked handlers.
     */
    public void callChoices(boolean b) {
        if (b) {
            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?"
                    , "Don't Save", "Cancel", "Save"
                    , "#057DFF", "#057DFF", "#057DFF", this)
                    .show(getFragmentManager(), "dialog");
        } else {
            SaveDataToServer();
        }
    }

    //    ------------------ back call
    @Override
    public void OnCallBack(boolean IsSuccess, String action) {

        // Only "FromAssetGallery" is handled. The thumbnail is reloaded from
        // updateAsset.primaryPhoto, or replaced by the default image when there is none.
        if (action.equals("FromAssetGallery")) {
            if (updateAsset.primaryPhoto != null) {
                String imageurl = URL.baseurl + "photos/" + updateAsset.primaryPhoto.id + "/download?thumbnail=true";
                ImageUtils.SetImage(getContext(), imageurl, Assets_Img);
            } else {
                Assets_Img.setImageResource(R.drawable.add_photo_default_img);
            }
        }
    }

    /**
     * Each step parses the "success" array with Gson into the matching list. It goes on to the
     * next step only when that key is present.
     */
    @Override
    public void onRequestSuccess(String response, APIActions.ApiActions api) {
        if (api == APIActions.ApiActions.getCollection) {
            try {
                JSONObject object = new JSONObject(response);
                Log.d("onRequestSuccess: ", response);
                if (object.has("success")) {
                    collectionList.clear();
                    JSONArray array = object.getJSONArray("success");
                    Gson gson = new Gson();
                    List<Collection> CollectionList = new ArrayList<>();
                    // Arrays.asList gives a fixed-size list, so its items are copied into the
                    // member list with addAll.
                    CollectionList = Arrays.asList(gson.fromJson(array.toString(), com.tormetro.models.Collection[].class));
                    collectionList.addAll(CollectionList);

                    List<String> s = new ArrayList<>();
                    // The index defaults to 0, so if the asset's collection is missing from the
                    // list, the first collection is selected.
                    int selectedIndex = 0;
                    for (int i = 0; i < collectionList.size(); i++) {
                        s.add(collectionList.get(i).shortName);
                        // Collections are matched by id, while type and status are matched by name
                        // in the later steps.
                        if (selectedColl.id == collectionList.get(i).id) {
                            selectedIndex = i;
                        }
                    }
                    SpCollections.SetAdapter(s);
                    SpCollections.spinner.setSelection(selectedIndex);

                    Log.d("onRequestSuccess: ", CollectionList.toString());
                    // The next step runs only while activity is still set.
                    if (activity != null) {
                        getStatusCall();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                pd.dismiss();
            }
        } else if (api == APIActions.ApiActions.getCollectionAsset) {
            try {
                JSONObject object = new JSONObject(response);
                Log.d("onRequestSuccess: ", response);
                if (object.has("success")) {
                    assetTypeList.clear();
                    JSONArray array = object.getJSONArray("success");
                    Gson gson = new Gson();
                    List<AssetType> assetTypes = new ArrayList<>();
                    assetTypes = Arrays.asList(gson.fromJson(array.toString(), AssetType[].class));
                    assetTypeList.addAll(assetTypes);

                    // In edit mode a type is already set, so the type spinner keeps the value
                    // shown by SetValue and gets no adapter. In add mode the adapter is filled
                    // with all type names and no selection is forced.
                    if (selectedAssetType == null) {
                        List<String> s = new ArrayList<>();
                        int selectedIndex = -1;
                        for (int i = 0; i < assetTypeList.size(); i++) {
                            s.add(assetTypeList.get(i).name);
                            if (selectedAssetType != null) {
                                if (assetTypeList.get(i).name.equals(selectedAssetType.name)) {
                                    selectedIndex = i;
                                }
                            }
                        }
                        SpAssetType.SetAdapter(s);
                        if (selectedIndex != -1) {
                            if (selectedAssetType != null)
                                SpAssetType.spinner.setSelection(selectedIndex);
                        }
                    }
                    // Reaching the last step resets the shared backString, so back handling can
                    // run again, and then the baseline is taken.
                    CreateNewAssetForCollectionFragment.backString = "backPressed";
                    setFirst();
                    pd.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                pd.dismiss();
            }
        } else if (api == APIActions.ApiActions.getCollectionStatus) {
            try {
                JSONObject object = new JSONObject(response);
                Log.d("onRequestSuccess: ", response);
                if (object.has("success")) {
                    assetStatusList.clear();
                    JSONArray array = object.getJSONArray("success");
                    Gson gson = new Gson();
                    List<AssetStatus> assetStatuses = new ArrayList<>();
                    assetStatuses = Arrays.asList(gson.fromJson(array.toString(), AssetStatus[].class));
                    assetStatusList.addAll(assetStatuses);

                    List<String> s = new ArrayList<>();
                    // The status spinner is set to a match by name only when one is found. A null
                    // or unknown status leaves the spinner's default position.
                    int selectedIndex = -1;
                    for (int i = 0; i < assetStatusList.size(); i++) {
                        if (selectedAssetStatus != null) {
                            if (assetStatusList.get(i).name.equals(selectedAssetStatus.name)) {
                                selectedIndex = i;
                            }
                        }
                        s.add(assetStatusList.get(i).name);
                    }
                    SpStatus.SetAdapter(s);
                    if (selectedIndex != -1) {
                        if (selectedAssetStatus != null)
                            SpStatus.spinner.setSelection(selectedIndex);
                    }
                    if (activity != null) {
                        getAssetCall();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                pd.dismiss();
            }
        }
    }

    /**
     * Any failed step stops the chain, shows the message, and closes the progress dialog.
     */
    @Override
    public void onRequestError(String errMsg, APIActions.ApiActions api) {

        Log.d("onRequestError: ", errMsg);
        AlertUtils.ShowAlert(getFragmentManager(), "", errMsg);
        pd.dismiss();

    }

    /**
     * Must be called before any path that reports to the parent. Several of those paths use
     * callBack without checking it.
     */
    public void setBack(FragmentsCallBacks back) {
        callBack = back;
    }
}
