/*
 * Shows one asset's photos in a two-column grid, filtered by a photo type picked from a spinner
 * that is filled from the server's photo type list plus a trailing All entry. Tapping a photo
 * either opens GalleryPagerFragment over this one, whose return comes back through OnCallBack to
 * merge edits into the asset, or, in thumbnail mode, confirms and sets the asset's primary photo
 * through a SaveBack or a server save. The camera button checks permissions, captures into a
 * temporary file, compresses it, creates a photo record and then uploads the image under the
 * returned id. The asset, the shown list and the per-type lists are static, so every instance and
 * other classes share them, and later steps read the current filter from the button text rather
 * than from the spinner.
 */
package com.tormetro.fragments.photogallery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.appAdapters.AssetImageGalleryAdapter;
import com.tormetro.custome_dialog.CustomMessageTwoButtonAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;
import com.tormetro.models.PhotoTypes_Model;
import com.tormetro.models.Photos;
import com.tormetro.models.Project;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.network.upload_image.UploadImageAPIcall;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.DateTimeUtils;
import com.tormetro.utils.GenericFileProvider;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the grid's item-click listener and as the FragmentsCallBacks handed to
 * GalleryPagerFragment in ShowPager, so closing the pager lands in OnCallBack here.
 */
@SuppressLint("ValidFragment")
public class AssetImageGalleryFragment extends Fragment implements AssetImageGalleryAdapter.ListItemClickListenerr, FragmentsCallBacks {

    /**
     * Filled by GetAllPhotoTypes in server order. Spinner position i maps to PhotoTypes.get(i) for
     * every entry except the appended All entry, which sits one past the end.
     */
    List<PhotoTypes_Model> PhotoTypes = new ArrayList<>();
    /**
     * Static and shared: replaced from the arguments in onViewCreated and replaced again by the
     * parsed server response after a thumbnail save.
     */
    public static Asset SelectedAsset = null;
    RecyclerView RvGallery;
    AssetImageGalleryAdapter assetImageGalleryAdapter;
    /**
     * Set to the tapped grid position each time ShowPager opens the pager.
     */
    static int PhotoListPosition;
    Spinner SpCollections;
    Button BtnShowSpinner;
    Project SelectedProject;
    Collection selectedCollection;
    ImageView Back_btn;
    FragmentsCallBacks fragmentsCallBacks;
    ImageView BtnCamera;
    /**
     * Both paths are written by createImageFile just before the camera launches. Being static,
     * they are still set when onActivityResult runs later, on this instance or on another one in
     * the same process.
     */
    public static String mCurrentPhotoPath;
    public static String mCurrentPhotoPathCompre;

    /**
     * Per-type snapshots, each refreshed by SetFilterData only when its type is chosen. ShowPager
     * passes the one matching the current filter to the pager.
     */
    public static ArrayList<Photos> Before = new ArrayList<>();
    public static ArrayList<Photos> InProgress = new ArrayList<>();
    public static ArrayList<Photos> After = new ArrayList<>();
    public static ArrayList<Photos> Reference = new ArrayList<>();

    /**
     * The list the grid shows. SetFilterData swaps in a new instance, so the grid only follows it
     * once SetAdapter builds a new adapter around it.
     */
    public static List<Photos> PhotoList = new ArrayList<>();
    public static List<Photos> PhotoTempList = new ArrayList<>();

    /**
     * The photo type given to new camera photos. A spinner pick other than All sets it, and
     * GetAllPhotoTypes sets a default, so picking All keeps whatever type was set last.
     */
    PhotoTypes_Model AllPhotoTypeModel = null;
    /**
     * Read from the SelectedCollection argument. It forms part of the URL used when the thumbnail
     * is saved to the server.
     */
    int CollectionId;
    /**
     * When true, a tapped photo is offered as the asset thumbnail instead of opening the pager.
     */
    boolean IsForChangeThumbnail;
    /**
     * When set through setSaveCallback, a chosen thumbnail id goes to this callback instead of the
     * server.
     */
    private SaveBack backSave;

    /**
     * CloseFragment(false) calls this listener without a null check, so it must be set before Back
     * is pressed or a thumbnail is chosen.
     */
    public void SetCallBack(FragmentsCallBacks fragmentsCallBacks) {

        this.fragmentsCallBacks = fragmentsCallBacks;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay. All data arrives through the arguments bundle.
     */
    public AssetImageGalleryFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_asset_image_gallery, container, false);
    }

    /**
     * Static, so it holds the view last created by any instance. getFocus reaches the activity
     * window through it.
     */
    private static View viewMain;
    private View focusedView;

    /**
     * FindIds must run first because every later step touches the views. If the arguments hold an
     * asset, the grid first shows whatever the static PhotoList already holds. The photo-type
     * request then selects All in the spinner, which refilters the grid from the asset.
     */
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FindIds(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Argument keys read: SelectedAsset, SelectedCollection (an int),
            // IsForChangeThumbnail, SelectedProject and Selected_Collection. Missing parcelables
            // come back as null.
            SelectedAsset = (Asset) bundle.getParcelable("SelectedAsset");

            CollectionId = bundle.getInt("SelectedCollection");
            IsForChangeThumbnail = bundle.getBoolean("IsForChangeThumbnail");
            SelectedProject = (Project) bundle.getParcelable("SelectedProject");
            selectedCollection = (Collection) bundle.getParcelable("Selected_Collection");
            SetAdapter();
        }

        SetClickListener();
        GetAllPhotoTypes();

        // The cast assumes the view's context is the Activity itself and not a wrapper around it.
        Activity activity = (Activity) view.getContext();
        // The listener goes on whichever view holds focus, not on this fragment's root. Back acts
        // on the up event only, so one press reaches the back branch once.
        // Other keys are not consumed.
        focusedView = activity.getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        Back_btn.performClick();
                    // Returning true on the down event as well keeps that event from reaching the
                    // activity, so only this listener handles back.
                    return true;
                }
                return false;
            }
        });
        // Kept for getFocus, which runs later from handler callbacks that hold no view.
        viewMain = view;



    }

    /**
     * The focused view can outlive this fragment. Clearing its listener stops a later back press
     * from clicking a button on a destroyed view.
     */
    @Override
    public void onDestroyView() {
        if (focusedView != null)
            focusedView.setOnKeyListener(null);
        super.onDestroyView();
    }

    /**
     * SpCollections and BtnShowSpinner are the photo-type picker: a hidden spinner and the button
     * that opens it and shows its choice.
     */
    private void FindIds(View view) {
        SpCollections = view.findViewById(R.id.SpPhotoTypes);
        BtnShowSpinner = view.findViewById(R.id.BtnPhotoType);
        RvGallery = view.findViewById(R.id.RvGallery);
        Back_btn = view.findViewById(R.id.BtnBackGallery);
        BtnCamera = view.findViewById(R.id.BtnCamera);
    }

    /**
     * Sorts the asset's photos by id, highest first, then rebuilds PhotoList from them. All copies
     * every photo. Before, In Progress, After and Reference keep photos whose type name matches,
     * ignoring case, and refresh the matching static snapshot. Any other name leaves the grid
     * empty. Example: ids 3 Before, 7 After, 5 Before sort to 7, 5, 3, and Before yields 5, 3.
     * Photos with no type appear only under All.
     */
    private void SetFilterData(String name) {

        // The old list is emptied before it is replaced, so the previous adapter, which still
        // holds it, shows nothing until SetAdapter installs the new one.
        PhotoList.clear();
        PhotoList = new ArrayList<>();
        // Sorts the asset's own list in place, so its order changes for every holder of it.
        // compareTo is used instead of subtraction, so ids far apart cannot overflow.
        Collections.sort(SelectedAsset.photos, new Comparator<Photos>() {
            @Override
            public int compare(Photos o1, Photos o2) {
                return Integer.valueOf(o2.id).compareTo(o1.id);
            }
        });

        if (name.equalsIgnoreCase("All")) {

            PhotoList.clear();
            PhotoList.addAll(SelectedAsset.photos);
        }

        if (name.equalsIgnoreCase("Before")) {
            for (int i = 0; i < SelectedAsset.photos.size(); i++) {
                if (SelectedAsset.photos.get(i).photoType != null && SelectedAsset.photos.get(i).photoType.name.equalsIgnoreCase(name)) {
                    PhotoList.add(SelectedAsset.photos.get(i));
                }
            }
            // The snapshot is a copy, so later changes to PhotoList do not reach it.
            Before.clear();
            Before.addAll(PhotoList);
        }

        if (name.equalsIgnoreCase("In Progress")) {
            for (int i = 0; i < SelectedAsset.photos.size(); i++) {
                if (SelectedAsset.photos.get(i).photoType != null && SelectedAsset.photos.get(i).photoType.name.equalsIgnoreCase(name)) {
                    PhotoList.add(SelectedAsset.photos.get(i));
                }
            }
            InProgress.clear();
            InProgress.addAll(PhotoList);
        }
        if (name.equalsIgnoreCase("After")) {
            for (int i = 0; i < SelectedAsset.photos.size(); i++) {
                if (SelectedAsset.photos.get(i).photoType != null && SelectedAsset.photos.get(i).photoType.name.equalsIgnoreCase(name)) {
                    PhotoList.add(SelectedAsset.photos.get(i));
                }
            }
            After.clear();
            After.addAll(PhotoList);
        }
        if (name.equalsIgnoreCase("Reference")) {
            for (int i = 0; i < SelectedAsset.photos.size(); i++) {
                if (SelectedAsset.photos.get(i).photoType != null && SelectedAsset.photos.get(i).photoType.name.equalsIgnoreCase(name)) {
                    PhotoList.add(SelectedAsset.photos.get(i));
                }
            }
            Reference.clear();
            Reference.addAll(PhotoList);
        }

        // Required because PhotoList is a new instance that no adapter holds yet.
        SetAdapter();
    }

    private void SetClickListener() {

        SpCollections.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The button's text becomes the filter that ShowPager and OnCallBack read later.
                BtnShowSpinner.setText(SpCollections.getSelectedItem().toString());


                // The All entry's position is PhotoTypes.size(), so get(i) would be out of range
                // for it. Example: types Before, After give names Before, After, All; position 1
                // sets After, and position 2 is skipped.
                if (!SpCollections.getSelectedItem().toString().equals("All")) {
                    AllPhotoTypeModel = PhotoTypes.get(i);
                }
                SetFilterData(SpCollections.getSelectedItem().toString());

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The spinner itself is not used as the visible control. This button opens its dropdown
        // instead.
        BtnShowSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpCollections.performClick();
            }
        });


        BtnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // From API 16 on, only the missing permissions among camera, write storage and
                // read storage are requested, with request code 100. When all three are already
                // granted, the camera starts right away.
                if (Build.VERSION.SDK_INT > 15) {
                    String[] mPermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    List<String> mPermissionList = new ArrayList<>();
                    for (String string : mPermission) {
                        if (ActivityCompat.checkSelfPermission(getContext(), string) != PackageManager.PERMISSION_GRANTED)
                            mPermissionList.add(string);
                    }
                    if (!mPermissionList.isEmpty())
                        requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 100);
                    else getCameraCall();
                } else
                    getCameraCall();
            }
        });


        Back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseFragment(false);
            }
        });

    }


    /**
     * An empty result, as delivered when the request is cancelled, does nothing. Otherwise the
     * camera starts for request 100, provided the camera permission is now granted; the storage
     * permissions are not checked again here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length != 0)
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                if (requestCode == 100)
                    getCameraCall();

    }

    /**
     * Does nothing when no app can handle image capture. Otherwise it creates the target file,
     * which also sets the static paths, and starts the camera with request code 7677, the code
     * that onActivityResult matches.
     */
    private void getCameraCall() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.i("Helo", "IOException");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app needs permission to use the content URI it is given, since that
                // URI points into this app's provider and not to a plain path.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // With EXTRA_OUTPUT set, the full image is written to this file, which is why
                // onActivityResult reads the file and not the returned intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, GenericFileProvider.uriFor(getContext(), photoFile));

                startActivityForResult(takePictureIntent, 7677);

            }
        }
    }

    /**
     * Sorts PhotoList by id, highest first, and builds a fresh adapter each time rather than
     * notifying the old one, because PhotoList may be a new instance. Each new adapter gets this
     * fragment as its click listener.
     */
    private void SetAdapter() {
        Collections.sort(PhotoList, new Comparator<Photos>() {
            @Override
            public int compare(Photos o1, Photos o2) {
                return Integer.valueOf(o2.id).compareTo(o1.id);
            }
        });
        assetImageGalleryAdapter = new AssetImageGalleryAdapter(PhotoList, getContext());
        assetImageGalleryAdapter.SetItemClickListener(this);
        RvGallery.setLayoutManager(new GridLayoutManager(getContext(), 2));
        RvGallery.setAdapter(assetImageGalleryAdapter);
    }


    /**
     * Requests baseurl + photoTypes with the stored token. On success it loads the success array
     * into PhotoTypes, lists their names in server order followed by All, picks a default type for
     * new photos, and selects All. That selection goes through the listener in SetClickListener,
     * which filters the grid. A response without success changes nothing.
     */
    private void GetAllPhotoTypes() {

        String url = URL.baseurl + "photoTypes";

        VollyAPICall vollyAPICall = new VollyAPICall(getContext(), true, url, null, staticObjects.GetToken(), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions api_interface_key) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("success")) {
                        PhotoTypes.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("success");
                        Gson gson = new Gson();
                        List<PhotoTypes_Model> PhotoTypeList = new ArrayList<>();
                        // Arrays.asList returns a fixed-size view, so its contents are copied into
                        // the field list rather than kept.
                        PhotoTypeList = Arrays.asList(gson.fromJson(jsonArray.toString(), PhotoTypes_Model[].class));
                        PhotoTypes.addAll(PhotoTypeList);
                        List<String> names = new ArrayList<>();
                        for (int i = 0; i < PhotoTypes.size(); i++) {
                            // Both branches set the same field, so the last entry named All or
                            // Reference wins. Example: Before, Reference, After gives Reference.
                            if (PhotoTypes.get(i).name.equals("All"))
                                AllPhotoTypeModel = PhotoTypes.get(i);
                            else if (PhotoTypes.get(i).name.equals("Reference"))
                                AllPhotoTypeModel = PhotoTypes.get(i);
                            names.add(PhotoTypes.get(i).name);
                        }
                        names.add("All");
                        // With neither name present, a new empty PhotoTypes_Model becomes the
                        // default type.
                        if (AllPhotoTypeModel == null) {
                            AllPhotoTypeModel = new PhotoTypes_Model();
                            for (int i = 0; i < PhotoTypes.size(); i++) {
                                if (PhotoTypes.get(i).name.equals("Reference"))
                                    AllPhotoTypeModel = PhotoTypes.get(i);

                            }

                        }


                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, names);
                        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                        SpCollections.setAdapter(dataAdapter);
                        // The last position is the appended All entry, so the gallery opens
                        // unfiltered.
                        SpCollections.setSelection(names.size() - 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions api_interface_key) {
                // Shows the error with an empty title. The spinner stays empty.
                AlertUtils.ShowAlert(getFragmentManager(), "", error);
            }
        });
    }

    /**
     * Resets only the first HomeActivity state that is set, checking the gallery button id before
     * the collection image click. It then removes this fragment and, unless close is true, reports
     * FromAssetGallery to fragmentsCallBacks. Every call in this class passes false.
     */
    private void CloseFragment(boolean close) {
        if (HomeActivity.project_assets_gallery_button_id != -1) {
            HomeActivity.project_assets_gallery_button_id = -1;
            HomeActivity.project_assets_IsForchangeThumbnail = false;
        } else if (HomeActivity.collection_maintiness_image_Click != -1) {
            HomeActivity.collection_maintiness_add_new_Activity_updateAsset = null;
            HomeActivity.collection_maintiness_image_Click = -1;
            HomeActivity.collection_maintiness_image_Click_IsForchangeThumbnail = false;
            HomeActivity.collection_maintiness_image_Click_selectedCollection_id = -1;
        }


        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
        fragmentTransaction.remove(AssetImageGalleryFragment.this);
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, for example when a network reply arrives late. In that case the removal can
        // be lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();


        if (!close)
            fragmentsCallBacks.OnCallBack(true, "FromAssetGallery");
    }

    /**
     * Without thumbnail mode, the pager opens at the tapped grid position.
     */
    @Override
    public void onItemClick(View item, final int position, final Photos photos) {

        if (IsForChangeThumbnail) {
            // Labels are passed as Go Back, then Set. The thumbnail is set from onCancelClicked,
            // while onOkClicked only dismisses.
            CustomMessageTwoButtonAlertDialog messageTwoButtonAlertDialog = CustomMessageTwoButtonAlertDialog.newInstance("", "Would you like to use this photo as the asset thumbnail?", "Go Back", "Set", "#057DFF", "#FF0400", new CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener() {
                @Override
                public void onOkClicked(CustomMessageTwoButtonAlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialog) {

                    // With a SaveBack, the choice goes to the caller and the fragment closes at
                    // once. Without one, the asset is saved to the server, and the fragment closes
                    // only after that save succeeds.
                    if (backSave != null) {
                        backSave.SavebackData(photos.id);
                        CloseFragment(false);
                    } else SaveDataWithThumbnailToServer(photos.id, position);


                    dialog.dismiss();
                }
            });
            messageTwoButtonAlertDialog.show(getFragmentManager(), "Select");
        } else ShowPager(position);

    }

    /**
     * Opens GalleryPagerFragment on top of this fragment. It passes the asset, the project and
     * collection when they are present, the snapshot list for the current filter and the tapped
     * position. Under All, no SelectedPhotoList is put in the bundle. Setting backString to
     * backPressed primes the back handling that getFocus installs later.
     */
    private void ShowPager(int position) {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        GalleryPagerFragment galleryPagerFragment = new GalleryPagerFragment();
        galleryPagerFragment.SetCallbackListener(this);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedAsset", SelectedAsset);
        if (SelectedProject != null)
            bundle.putParcelable("SelectedProject", SelectedProject);
        if (selectedCollection != null)
            bundle.putParcelable("Selected_Collection", selectedCollection);

        // The filter is read from the button text set in onItemSelected. Names match
        // case-insensitively, as in SetFilterData.
        if (BtnShowSpinner.getText().toString().equalsIgnoreCase("After"))
            bundle.putParcelableArrayList("SelectedPhotoList", After);
        else if (BtnShowSpinner.getText().toString().equalsIgnoreCase("In Progress"))
            bundle.putParcelableArrayList("SelectedPhotoList", InProgress);
        else if (BtnShowSpinner.getText().toString().equalsIgnoreCase("Before"))
            bundle.putParcelableArrayList("SelectedPhotoList", Before);
        else if (BtnShowSpinner.getText().toString().equalsIgnoreCase("Reference"))
            bundle.putParcelableArrayList("SelectedPhotoList", Reference);

        bundle.putInt("Position", position);
        PhotoListPosition = position;
        galleryPagerFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
        // add rather than replace keeps this fragment alive underneath, so the pager can report
        // back through the listener set on it above.
        fragmentTransaction.add(R.id.assert_fullscreen_fragment, galleryPagerFragment);
        fragmentTransaction.commitAllowingStateLoss();


    }


    /**
     * Runs on each pager return. After 50 ms it takes the focused view and installs a back
     * handler. That handler sees both the down and the up event, with no check on the action, so
     * it uses backString to act only on the second. Example: once backString is backPressed, the
     * down event sets it to null and the up event sets it back and clicks Back. The 500 ms reset
     * below restores backPressed, so the next press pairs the same way.
     */
    void getFocus() {

        // The handler binds to the calling thread's looper. The 50 ms delay lets focus settle
        // after the pager is removed, before it is read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Uses the static view, so it reaches the activity even though the handler holds
                // no reference to the fragment's view.
                AppCompatActivity activity = (AppCompatActivity) viewMain.getContext();
                focusedView = activity.getWindow().getCurrentFocus();
                if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {

                            if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                                CreateNewAssetForCollectionFragment.backString = "null";
                            } else {
                                CreateNewAssetForCollectionFragment.backString = "backPressed";
                                // The visibility check keeps a back press from closing this
                                // fragment while it is hidden.
                                if (AssetImageGalleryFragment.this.isVisible()) {
                                    Back_btn.performClick();
                                }
                            }

                            return true;
                        }

                        return false;
                    }
                });
            }
        }, 50);

        // Sets backString to backPressed again, whatever the pager left in it, so the first back
        // event after this point is the one the handler ignores.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CreateNewAssetForCollectionFragment.backString = "backPressed";
            }
        }, 500);
    }

    /**
     * Points the asset's primary photo at photoId, builds a full asset body with its type, status,
     * scalar fields and a primary photo object, and sends it to
     * collections/CollectionId/assets/assetId with request kind 2. On success the response
     * replaces SelectedAsset and the fragment closes. On error an alert is shown and the fragment
     * stays open.
     */
    private void SaveDataWithThumbnailToServer(int photoId, int position) {
        try {


            // An existing primary photo keeps its other fields and only takes the new id.
            // Otherwise a blank Photos is built using the type of the asset photo at the tapped
            // position.
            if (SelectedAsset.primaryPhoto != null)
                SelectedAsset.primaryPhoto.id = photoId;
            else {
                Photos p = new Photos("", "", null, "", "", photoId, SelectedAsset.photos.get(position).photoType);
                SelectedAsset.primaryPhoto = p;
            }


            JSONObject createAssetJson = new JSONObject();
            // The map is reused. JSONObject copies its entries when it is built, so clearing the
            // map later leaves the assetType object as it was.
            HashMap<String, Object> map = new HashMap<>();
            if (SelectedAsset.assetType != null) {
                map.put("id", SelectedAsset.assetType.id);
                map.put("name", SelectedAsset.assetType.name);
                JSONObject assetTypeJsonObject = new JSONObject(map);
                createAssetJson.put("assetType", assetTypeJsonObject);
            }


            // Fields whose value is null are left out, because put with a null value removes the
            // key.
            createAssetJson.put("hours", SelectedAsset.hours);
            createAssetJson.put("shortName", SelectedAsset.shortName);
            createAssetJson.put("longName", SelectedAsset.longName);
            createAssetJson.put("recordedMileage", SelectedAsset.recordedMileage);
            createAssetJson.put("description", SelectedAsset.description);
            map.clear();

            if (SelectedAsset.assetStatus != null) {
                map.put("id", SelectedAsset.assetStatus.id);
                map.put("name", SelectedAsset.assetStatus.name);
                JSONObject assetStatusJsonObject = new JSONObject(map);
                createAssetJson.put("assetStatus", assetStatusJsonObject);
            }


            String time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");

            JSONObject PhotoJsonObject = new JSONObject();

            PhotoJsonObject.put("description", "");
            PhotoJsonObject.put("photoMetadata", "");
            PhotoJsonObject.put("note", "");
            // HH is the 24-hour field and the millis and Z are fixed. For example, 15:20:09 is
            // sent as T15:20:09.756Z.
            PhotoJsonObject.put("dateTaken", DateTimeUtils.GetCurrentDateTime("yyyy-MM-dd") + "T" + time + ".756Z");
            PhotoJsonObject.put("locationTaken", "");
            // Only the id matters for choosing the primary photo. The other photo fields are sent
            // blank.
            PhotoJsonObject.put("id", photoId);

            JSONObject AssetJsonObject = new JSONObject();
            AssetJsonObject.put("id", SelectedAsset.id);
            AssetJsonObject.put("name", "");

            PhotoJsonObject.put("asset", AssetJsonObject);


            createAssetJson.put("primaryPhoto", PhotoJsonObject);

            VollyAPICall vollyAPICall = new VollyAPICall(getActivity(), true, URL.baseurl + "collections/" + CollectionId + "/assets/" + SelectedAsset.id, createAssetJson, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 2, new APIResponseListner() {
                @Override
                public void onRequestSuccess(String response, APIActions.ApiActions api_interface_key) {
                    Log.d("saved: ",response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Gson gson = new Gson();
                        // Replaces the static asset with the server's version. A parse failure
                        // keeps the locally edited asset, and the fragment still closes.
                        SelectedAsset = gson.fromJson(jsonObject.toString(), Asset.class);
                        Log.d("TETET", SelectedAsset.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CloseFragment(false);
                }

                @Override
                public void onRequestError(String error, APIActions.ApiActions api_interface_key) {
                    Log.d("onRequestError: ",error);
                    AlertUtils.ShowAlert(getFragmentManager(), "Failure", error);
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful capture with request code 7677 is handled. A cancelled capture leaves
        // the empty temporary file in place.
        if (resultCode == Activity.RESULT_OK && requestCode == 7677) {

            super.onActivityResult(requestCode, resultCode, data);
            Compressor compressedImage = new Compressor(getActivity());

            try {
                // Compressor reads the file the camera wrote and returns a reduced bitmap. A read
                // failure is only logged, so no photo is created.
                Bitmap bitmap = compressedImage.compressToBitmap(new File(mCurrentPhotoPathCompre));
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                SavePhotoDataToServer(drawable);

            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Creates a uniquely named empty file in the public Pictures directory. The name is JPEG_ plus
     * the time in yyyyMMdd_HHmmss form, an underscore, digits added by createTempFile, and .jpg.
     * It throws IOException when the directory is missing, and getCameraCall catches and logs it.
     */
    public static File createImageFile() throws IOException {

        // Create an image file name

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents

        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        // The plain absolute path is the one onActivityResult compresses.
        mCurrentPhotoPathCompre = image.getAbsolutePath();
        return image;
    }


    /**
     * First step of adding a photo: creates a photo record at baseurl + photos with request kind
     * 2's sibling kind 1, blank fields, the asset id and the current type. The id from the reply
     * drives UploadPhotoToServer. Any exception while building the request ends the method without
     * a message.
     */
    private void SavePhotoDataToServer(final Drawable drawable) {
        String url = URL.baseurl + "photos";
        try {
            String time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
            final JSONObject PhotoJsonObject = new JSONObject();

            PhotoJsonObject.put("description", "");
            PhotoJsonObject.put("photoMetadata", "");
            PhotoJsonObject.put("note", "");
            PhotoJsonObject.put("dateTaken", DateTimeUtils.GetCurrentDateTime("yyyy-MM-dd") + "T" + time + ".756Z");
            PhotoJsonObject.put("locationTaken", "");

            JSONObject AssetJsonObject = new JSONObject();
            AssetJsonObject.put("id", SelectedAsset.id);
            AssetJsonObject.put("name", "");

            PhotoJsonObject.put("asset", AssetJsonObject);

            // A null type or one named All sends no photoType, so the record is created without a
            // type.
            if (AllPhotoTypeModel != null && !AllPhotoTypeModel.name.equals("All")) {
                JSONObject PhotoTypeJsonObject = new JSONObject();
                PhotoTypeJsonObject.put("id", AllPhotoTypeModel.id);
                PhotoTypeJsonObject.put("name", AllPhotoTypeModel.name);
                PhotoJsonObject.put("photoType", PhotoTypeJsonObject);

            }

            VollyAPICall vollyAPICall = new VollyAPICall(getContext(), true, url, PhotoJsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 1, new APIResponseListner() {
                @Override
                public void onRequestSuccess(String response, APIActions.ApiActions api_interface_key) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply without an id throws JSONException, which is only logged, so
                        // nothing is uploaded.
                        int id = jsonObject.getInt("id");
                        PhotoJsonObject.put("id", id);

                        UploadPhotoToServer(id, drawable);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onRequestError(String error, APIActions.ApiActions api_interface_key) {
                    AlertUtils.ShowAlert(getFragmentManager(), "failure", error);
                }
            });
        } catch (Exception e) {

        }


    }

    /**
     * Adds the new photo to the asset and to the front of the shown list before the upload. The
     * front position matches the highest-id-first order when the new id is the highest. It then
     * uploads the image to photos/id/upload under the name photo. On success the grid refreshes.
     * On failure the local entries remain.
     */
    private void UploadPhotoToServer(int id, Drawable drawable) {
        DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
        // Two separate Photos objects with the same id, each with its own copy of the type, so
        // later edits to one do not change the other. The per-type snapshots only pick up the new
        // photo the next time SetFilterData runs for that type.
        SelectedAsset.photos.add(new Photos("", "", null, "", "", id, new PhotoTypes_Model(AllPhotoTypeModel.id, AllPhotoTypeModel.name)));
        PhotoList.add(0, new Photos("", "", null, "", "", id, new PhotoTypes_Model(AllPhotoTypeModel.id, AllPhotoTypeModel.name)));

        String url = URL.baseurl + "photos/" + id + "/upload";
        UploadImageAPIcall uploadImageAPIcall = new UploadImageAPIcall(getContext(), url, "photo", drawable, staticObjects.GetToken(), new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions api_interface_key) {

                assetImageGalleryAdapter.notifyDataSetChanged();

            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions api_interface_key) {
                AlertUtils.ShowAlert(getFragmentManager(), "Failure", error);

            }
        });


    }

    /**
     * Called by the pager when it closes. It always re-arms back handling through getFocus. Only a
     * successful GALLERY result merges the pager's edits into the asset, then refilters, which
     * re-sorts and builds a new adapter.
     */
    @Override
    public void OnCallBack(boolean Success, String SuccessTag) {
        getFocus();

        if (Success && SuccessTag.equals("GALLERY")) {
            assetImageGalleryAdapter.notifyDataSetChanged();

            // Under All, PhotoList is the asset's full photo list, so it replaces the asset's
            // photos outright.
            if (BtnShowSpinner.getText().toString().equalsIgnoreCase("All")) {
                SelectedAsset.photos.clear();
                SelectedAsset.photos.addAll(PhotoList);

                // The check does not change from one element to the next, so it acts as a single
                // check that runs only when PhotoList is not empty. contains relies on
                // Photos.equals. With an empty list, the primary photo is kept.
                for (int j = 0; j < PhotoList.size(); j++) {
                    if (!PhotoList.contains(SelectedAsset.primaryPhoto)) {
                        SelectedAsset.primaryPhoto = null;
                    }
                }
            } else {
                // Writes each of the pager's photos back over the asset entry with the same id: the
                // pager may have moved on from the photo first tapped, and any of them may be edited.
                for (int shown = 0; shown < PhotoList.size(); shown++) {
                    if (BtnShowSpinner.getText().toString().equalsIgnoreCase("After")) {

                        for (int j = 0; j < SelectedAsset.photos.size(); j++) {
                            if (SelectedAsset.photos.get(j).photoType != null && SelectedAsset.photos.get(j).id == PhotoList.get(shown).id)
                                SelectedAsset.photos.set(j, PhotoList.get(shown));
                        }
                    } else if (BtnShowSpinner.getText().toString().equalsIgnoreCase("In Progress")) {
                        for (int j = 0; j < SelectedAsset.photos.size(); j++) {
                            if (SelectedAsset.photos.get(j).photoType != null && SelectedAsset.photos.get(j).id == PhotoList.get(shown).id)
                                SelectedAsset.photos.set(j, PhotoList.get(shown));
                        }
                    } else if (BtnShowSpinner.getText().toString().equalsIgnoreCase("Before")) {
                        for (int j = 0; j < SelectedAsset.photos.size(); j++) {
                            if (SelectedAsset.photos.get(j).photoType != null && SelectedAsset.photos.get(j).id == PhotoList.get(shown).id)
                                SelectedAsset.photos.set(j, PhotoList.get(shown));
                        }
                    } else if (BtnShowSpinner.getText().toString().equalsIgnoreCase("Reference")) {
                        for (int j = 0; j < SelectedAsset.photos.size(); j++) {
                            if (SelectedAsset.photos.get(j).photoType != null && SelectedAsset.photos.get(j).id == PhotoList.get(shown).id)
                                SelectedAsset.photos.set(j, PhotoList.get(shown));
                        }
                    }

                }

                // PhotoList holds only the filtered type, so the primary photo is looked for
                // among all the asset's photos.
                for (int j = 0; j < PhotoList.size(); j++) {
                    if (!SelectedAsset.photos.contains(SelectedAsset.primaryPhoto)) {
                        SelectedAsset.primaryPhoto = null;
                    }
                }
            }
            // Refreshes the current adapter before SetFilterData replaces it.
            assetImageGalleryAdapter.notifyDataSetChanged();
            // Rebuilds PhotoList and the type snapshot from the merged asset photos.
            SetFilterData(BtnShowSpinner.getText().toString());
        }

    }

    /**
     * Once set, choosing a thumbnail skips the server save and hands the photo id to this
     * callback.
     */
    public void setSaveCallback(SaveBack backSave) {
        this.backSave = backSave;
    }

    /**
     * Receives the id of the photo chosen as thumbnail; the fragment closes right after the call.
     */
    public interface SaveBack {
        void SavebackData(int returnId);
    }

}
