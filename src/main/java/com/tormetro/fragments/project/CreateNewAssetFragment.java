/*
 * Drives a project detail screen with a header (project spinner, neighbouring project names, asset
 * thumbnail, camera button) and six bottom tabs that swap a child fragment into
 * assets_sub_fragment; add screens, the photo gallery and the budget component editor are added
 * over assert_fullscreen_fragment. Navigation state lives in static HomeActivity fields and in
 * CreateNewAssetForCollectionFragment.backString: the tab and overlay methods write them,
 * onViewCreated reads them to rebuild whatever was open, and the back handlers switch backString
 * between "null" and "backPressed". New photos pass from the camera or picker result through
 * GetAllPhotoTypes, SavePhotoDataToServer and UploadPhotoToServer, sharing one progress dialog.
 */
package com.tormetro.fragments.project;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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

import com.google.gson.Gson;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.pixplicity.easyprefs.library.Prefs;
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
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.fragments.photogallery.AssetImageGalleryFragment;
import com.tormetro.fragments.photogallery.GalleryPagerFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.AddNewInvoiceFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.AddNewNotesFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.AddNewPartsFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.AddNewTaskFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.AddNewTimeFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.BudgetFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.CreateNewAssetMainFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.InvoiceFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.LoadEditBudgetComponentFragmnt;
import com.tormetro.fragments.project.create_new_assert_fragments.NotesFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.PartsFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.TaskFragment;
import com.tormetro.fragments.project.create_new_assert_fragments.TimeFragment;
import com.tormetro.models.PhotoTypes_Model;
import com.tormetro.models.Photos;
import com.tormetro.models.Project;
import com.tormetro.models.RestoSubscription;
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
import com.tormetro.utils.RestoConstants;
import com.tormetro.utils.TimeUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the tab and header buttons and as callback target for alert dialogs,
 * the user-creation screen, child fragments, the asset gallery's thumbnail save and the activity's
 * back button. All state arrives through constructors rather than an arguments bundle; the
 * ValidFragment lint check, which flags such constructors, is suppressed.
 */
@SuppressLint("ValidFragment")
public class CreateNewAssetFragment extends Fragment implements View.OnClickListener, CustomMessageAlertDialog.OnDialogFragmentClickListener,
        CreateUserFragment.FragmentCallBackWithName, FragmentsCallBacks, AssetImageGalleryFragment.SaveBack, BackButtonClickListner {

    /**
     * Top header; setHeight gives it the row height minus 45, but only when that row height
     * exceeds 200.
     */
    private RelativeLayout headerContainer;
    /**
     * Only its measured width is used: one third of it becomes the height of the two header rows
     * in setValue().
     */
    private RelativeLayout Hybrrid_Dialog_Layout;
    /**
     * firstChild and secondChild both receive the computed row height in setHeight.
     */
    LinearLayout firstChild, secondChild, thirdChild;
    /**
     * Shown only when isFragmentUsedforaddition is true (see Init); a tap on it forwards to
     * BtnShowSpinner, which in turn opens the project spinner.
     */
    LinearLayout Menu_center_button;
    /**
     * Save icon; UpdateTopBar shows it only for the main tab, and cases() routes its tap to
     * dataPostFragment.saveData.
     */
    ImageView Right_Image_btn;
    /**
     * Right_text_btn carries the "Add New ..." label of the list tabs and runs
     * RightMenuButtonClick with Menu_right_button_type; BtnShowSpinner shows the selected project
     * name and opens the hidden spinner.
     */
    Button Right_text_btn, BtnShowSpinner;
    /**
     * The single back path: the header tap, onBackButtonClick, both key listeners and OnCallBack
     * all end in a click on this button.
     */
    ImageView Back_btn;
    /**
     * Bottom tab icons. A tab is marked active by picBackground with its _b drawable after
     * ClearButtomButtons has reset all six to their _w drawables.
     */
    ImageView Task, Budget, Time, Parts, Invoice, Notes;
    /**
     * pre and post show the names of the previous and next projects in ProjectsList, wrapping at
     * both ends; prjName holds the current project name that the Task, Time and Invoice add
     * screens receive.
     */
    TextView pre, post, prjName;
    ImageView Camera_button;
    ScrollView Scroll_view;
    ImageView Assets_Img;
    /**
     * When false, ShowCreatProjectFirstDialog shows its error, the Budget tab stays closed and the
     * centre button is hidden; the other tabs still open for an existing project.
     */
    boolean isFragmentUsedforaddition;
    /**
     * id is the project id: above 0 counts as an existing project and unlocks the tabs, camera,
     * thumbnail and component editor, while a negative id opens the main fragment with -1. assetId
     * is handed to the Time and Notes screens.
     */
    int id,assetId;
    /**
     * Child fragment last put into assets_sub_fragment; the spinner listener checks its type to
     * rebuild the same tab for a newly chosen project.
     */
    Fragment fragment;
    /**
     * Main edit fragment. Navigation handlers ask it for unsaved changes through checkStateVar and
     * only prompt while it is visible; this class also writes into its projectDetail when the
     * project or thumbnail changes.
     */
    CreateNewAssetMainFragment dataPostFragment;
    /**
     * Budget component editor added over the full-screen container; it is handed this fragment
     * through SetReAppear before it is added.
     */
    LoadEditBudgetComponentFragmnt loadSideFragment;
    /**
     * Id of the primary photo shown when the view was built; OnCallBack compares it with
     * GalleryPagerFragment.Deleted_Image_ID to fall back to the placeholder logo when that photo
     * was deleted.
     */
    int Thumbnil_id = 0;
    /**
     * Add-screen key of the open tab ("New_Task", "New_Time" and so on). The Budget tab stores
     * "Budget", which matches no case in RightMenuButtonClick, so a tap does nothing there.
     */
    String Menu_right_button_type = "";
    /**
     * Parent notified with OnCallBack(true, "") whenever this fragment removes itself; set through
     * SetReappear and may stay null, which every caller checks.
     */
    private FragmentsCallBacks CallBack;
    private RestoSubscription restoSubscription;
    /**
     * Static, so it outlives this instance and holds the root view of the most recently created
     * one; getFocus reaches the activity window through its context. Assigned at the end of
     * onViewCreated.
     */
    private static View viewMain;
    /**
     * Project currently shown; set by the six-argument constructor and by each spinner selection.
     * Photo saves, thumbnail saves, the gallery and the invoice screens read it, so those paths
     * need it non-null.
     */
    Project SelectedProject;
    /**
     * ProjectsList and SpProjectsList are parallel by index: spinner entry i names
     * ProjectsList.get(i), which lets one spinner position index both lists.
     */
    List<Project> ProjectsList = new ArrayList<>();
    List<String> SpProjectsList = new ArrayList<>();
    Spinner SpProjects;
    String name;
    /**
     * Initial spinner position applied in SetupSpinner; 0 when one of the shorter constructors is
     * used.
     */
    int SelectedPosition;
    /**
     * Images returned by the image picker; replaced on each picker result.
     */
    ArrayList<Image> SelectedImages = new ArrayList<>();
    /**
     * Cached photo type attached to new photos. Once set, GetAllPhotoTypes skips the photoTypes
     * request for every later photo of this fragment.
     */
    PhotoTypes_Model photoTypes_model = null;
    /**
     * One progress dialog shared by the whole upload chain: shown once per batch, dismissed by the
     * upload flagged as last or by any failure along the way.
     */
    final ProgressDialog pd = ProgressDialog.newInstance();
    /**
     * Subscription tier 0 to 4 derived in FindIds; only ClearButtomButtons reads it.
     */
    private int selectedSubscription = 0;
    /**
     * Logs a budget response: the total, each component and each of its subComponents, then
     * actualLabor and actualParts. A missing or non-numeric key throws JSONException, which ends
     * the logging at that point and prints the trace instead.
     */
    private APIResponseListner budgetListener = new APIResponseListner() {
        @Override
        public void onRequestSuccess(String result, APIActions.ApiActions action) {
            Log.d("onRequestSuccess: ", result);
            try {
                JSONObject json = new JSONObject(result);
                Log.d("total: ", String.valueOf(json.getInt("total")));
                JSONArray components = json.getJSONArray("components");
                for (int i = 0; i < components.length(); i++) {
                    Log.d("budgt: ", components.getJSONObject(i).toString());
                    JSONArray subComponents = components.getJSONObject(i).getJSONArray("subComponents");
                    for (int j = 0; j < subComponents.length(); j++) {
                        Log.d("budgtSub: ", subComponents.getJSONObject(j).toString());
                    }
                }
                Log.d("actualLabor: ", String.valueOf(json.getInt("actualLabor")));
                Log.d("actualParts: ", String.valueOf(json.getInt("actualParts")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestError(String result, APIActions.ApiActions action) {
            Log.d("onRequestError: ", result);
        }
    };

    /**
     * With this constructor ProjectsList stays empty and SelectedProject null, so onViewCreated
     * skips the thumbnail block, the spinner has no entries and name stays null.
     */
    public CreateNewAssetFragment(boolean isFragmentUsedforaddition, int id) {
        this.isFragmentUsedforaddition = isFragmentUsedforaddition;
        this.id = id;
    }

    /**
     * Like the two-argument form, plus the name that onViewCreated writes to prjName when id is
     * above -1.
     */
    public CreateNewAssetFragment(boolean isFragmentUsedforaddition, int id, String name) {
        this.isFragmentUsedforaddition = isFragmentUsedforaddition;
        this.id = id;
        this.name = name;
    }

    /**
     * Full form: copies each project's short name into SpProjectsList in list order and picks
     * SelectedProject by index. For a three-project list and position 2, the third project becomes
     * current and SetupSpinner later selects entry 2. The position must lie inside the list, or
     * p.get throws IndexOutOfBoundsException.
     */
    public CreateNewAssetFragment(boolean isFragmentUsedforaddition, int id, String name, int assetid, List<Project> p, int position) {
        this.ProjectsList = p;
        this.isFragmentUsedforaddition = isFragmentUsedforaddition;
        this.id = id;
        this.name = name;
        this.assetId = assetid;
        this.SelectedPosition = position;
        for (Project ps : ProjectsList) {
            SpProjectsList.add(ps.shortName);
        }
        // The list object passed in is the one kept in ProjectsList, so the spinner listener later
        // reads the same Project instances.
        SelectedProject = p.get(position);
    }

    private void getDetailList() {
        if (id > -1) {
            JSONObject json = new JSONObject();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root gets no click or touch handler and is not clickable, so it does not consume
        // touches on its empty areas.
        View view = inflater.inflate(R.layout.create_new_assets_fragment_layout, container, false);
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        view.setClickable(false);
        return view;
    }

    /**
     * Wires the component icon. For an existing project it opens the budget component editor over
     * the full-screen container, first offering to save when the main tab is visible with unsaved
     * changes; for an id of 0 or below it goes to ShowCreatProjectFirstDialog. Both proceeding
     * dialog choices and the no-changes path run the same opening steps.
     */
    public void LoadProjectComponet(View view) {
        ImageView Load_project_component_fragment = (ImageView) view.findViewById(R.id.load_project_component_fragment);
        Load_project_component_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id > 0) {
                    if (dataPostFragment != null && dataPostFragment.isVisible() && dataPostFragment.checkStateVar()) {
                        // Three-button prompt: onOkClicked reloads the project through getDetail
                        // instead of saving, onSaveClicked saves without showing a response, and
                        // onCancelClicked only closes the dialog and stays here.
                        CustomMessageThreeButtonAlertDialogue.newInstance("",
                                "Would you like to save changes?", "Don't Save",
                                "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF",
                                new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                    @Override
                                    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                        dataPostFragment.getDetail();
                                        // These statics let onViewCreated re-add the editor if
                                        // this fragment is rebuilt, since it checks that both
                                        // HomeActivity values differ from -1.
                                        CreateNewAssetForCollectionFragment.backString = "backPressed";
                                        HomeActivity.project_assets_project_component_click_id = 1;
                                        HomeActivity.project_assets_project_component_selected_project_id = SelectedProject.id;
                                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                                        ft.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                                        // The editor is built for SelectedProject's id and told to
                                        // report back to this fragment before it is added.
                                        loadSideFragment = new LoadEditBudgetComponentFragmnt(SelectedProject.id);
                                        loadSideFragment.SetReAppear(CreateNewAssetFragment.this);
                                        ft.add(R.id.assert_fullscreen_fragment, loadSideFragment);
                                        // commitAllowingStateLoss lets the transaction run even
                                        // after the activity has saved its state; such a change is
                                        // not kept if that saved state is later restored.
                                        ft.commitAllowingStateLoss();
                                    }

                                    @Override
                                    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                        dataPostFragment.SaveDataToServerNoViewResponse();
                                        CreateNewAssetForCollectionFragment.backString = "backPressed";
                                        HomeActivity.project_assets_project_component_click_id = 1;
                                        HomeActivity.project_assets_project_component_selected_project_id = SelectedProject.id;
                                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                                        ft.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                                        loadSideFragment = new LoadEditBudgetComponentFragmnt(SelectedProject.id);
                                        loadSideFragment.SetReAppear(CreateNewAssetFragment.this);
                                        ft.add(R.id.assert_fullscreen_fragment, loadSideFragment);
                                        ft.commitAllowingStateLoss();
                                    }
                                }).show(getFragmentManager(), "dialog");
                    } else {
                        // No unsaved changes: the editor opens at once with the same static flags
                        // and transaction as the dialog branches.
                        CreateNewAssetForCollectionFragment.backString = "backPressed";
                        HomeActivity.project_assets_project_component_click_id = 1;
                        HomeActivity.project_assets_project_component_selected_project_id = SelectedProject.id;
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                        loadSideFragment = new LoadEditBudgetComponentFragmnt(SelectedProject.id);
                        loadSideFragment.SetReAppear(CreateNewAssetFragment.this);
                        ft.add(R.id.assert_fullscreen_fragment, loadSideFragment);
                        ft.commitAllowingStateLoss();
                    }
                } else {
                    // For a project not yet created the editor never opens; the dialog only
                    // appears when not in addition mode.
                    ShowCreatProjectFirstDialog();
                }
            }
        });
    }

    /**
     * Setup order matters: FindIds binds every view the later steps touch, setValue sizes the
     * header rows, then the static HomeActivity flags reopen any add screen, editor, gallery or
     * tab open before, and only then are listeners attached and the spinner filled.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FindIds(view);
        // Registers this fragment with the activity so a hardware back press reaches
        // onBackButtonClick.
        InitFragmentBackButoonListner.InitFragmentBackbtnListner(getActivity(), this);
        // Adjusts the thumbnail margins and the camera button size on a 476 dpi screen.
        getDeviceResolution();
        setValue();
        // Values 1 to 5 are written by RightMenuButtonClick(String) and reopen the same add
        // screen: 1 task, 2 time, 3 parts, 4 invoice, 5 notes. The stored name is passed because
        // prjName has not been filled yet at this point.
        if (HomeActivity.project_assets_project_right_top_button_id == 1) {
            RightMenuButtonClick("New_Task", HomeActivity.project_assets_project_right_top_button_project_name);
        } else if (HomeActivity.project_assets_project_right_top_button_id == 2) {
            RightMenuButtonClick("New_Time", HomeActivity.project_assets_project_right_top_button_project_name);
        } else if (HomeActivity.project_assets_project_right_top_button_id == 3) {
            RightMenuButtonClick("New_Parts",HomeActivity.project_assets_project_right_top_button_project_name);
        } else if (HomeActivity.project_assets_project_right_top_button_id == 4) {
            RightMenuButtonClick("New_Invoice", HomeActivity.project_assets_project_right_top_button_project_name);
        } else if (HomeActivity.project_assets_project_right_top_button_id == 5) {
            RightMenuButtonClick("New_Notes",HomeActivity.project_assets_project_right_top_button_project_name);
        }

        // The component editor wins over the gallery when both flags are set; the gallery reopens
        // in the view or change-thumbnail mode it had.
        if (HomeActivity.project_assets_project_component_click_id != -1 && HomeActivity.project_assets_project_component_selected_project_id != -1) {
            CreateNewAssetForCollectionFragment.backString = "backPressed";
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
            loadSideFragment = new LoadEditBudgetComponentFragmnt(HomeActivity.project_assets_project_component_selected_project_id);
            loadSideFragment.SetReAppear(this);
            ft.add(R.id.assert_fullscreen_fragment, loadSideFragment);
            ft.commitAllowingStateLoss();
        } else if (HomeActivity.project_assets_gallery_button_id != -1) {
            AssetGalleryFragment(HomeActivity.project_assets_IsForchangeThumbnail);
        }


        // Restores the last tab from the position written by the tab methods, via a title string.
        // For position 3 the title is "time": the Time tab is rebuilt, its icon highlighted and
        // the right button set to add time. An unknown position leaves the title empty and opens
        // nothing; -1 opens the main fragment instead.
        if (HomeActivity.project_assets_bottom_fragment_position != -1) {
            String titel = "";
            if (HomeActivity.project_assets_bottom_fragment_position == 1) {
                titel = "Budget";
            } else if (HomeActivity.project_assets_bottom_fragment_position == 2) {
                titel = "task";
            } else if (HomeActivity.project_assets_bottom_fragment_position == 3) {
                titel = "time";
            } else if (HomeActivity.project_assets_bottom_fragment_position == 4) {
                titel = "part";
            } else if (HomeActivity.project_assets_bottom_fragment_position == 5) {
                titel = "invoice";
            } else if (HomeActivity.project_assets_bottom_fragment_position == 6) {
                titel = "notes";
            }

            // Unlike the Budget button in cases(), this restore does not check
            // isFragmentUsedforaddition before opening the tab.
            if (titel.equals("Budget")) {

                UpdateTopBar("Budget");
                ClearButtomButtons(1);
                budgetFragemnt();
                picBackground(R.drawable.budget_b,Budget);
                Menu_right_button_type = "Budget";
            }

            else if (titel.equals("task")) {

                UpdateTopBar("Task");
                ClearButtomButtons(2);
                taskFragemnt();
                picBackground(R.drawable.tasks_b, Task);
                Menu_right_button_type = "New_Task";

            } else if (titel.equals("notes")) {

                UpdateTopBar("Notes");
                ClearButtomButtons(6);
                notesFragemnt();
                Menu_right_button_type = "New_Notes";
                picBackground(R.drawable.notes_b, Notes);
            } else if (titel.equals("time")) {
                UpdateTopBar("Time");
                ClearButtomButtons(3);
                timeFragemnt();
                Menu_right_button_type = "New_Time";
                picBackground(R.drawable.time_b, Time);
            } else if (titel.equals("part")) {

                UpdateTopBar("Parts");
                ClearButtomButtons(4);
                partsFragemnt();
                Menu_right_button_type = "New_Parts";
                picBackground(R.drawable.parts_b, Parts);
            } else if (titel.equals("invoice")) {

                UpdateTopBar("Invoice");
                ClearButtomButtons(5);
                invoiceFragemnt();
                Menu_right_button_type = "New_Invoice";
                picBackground(R.drawable.invoices_b, Invoice);
            }
        } else {
            // A negative id is normalised to -1 for the main fragment; 0 and above are passed on
            // unchanged.
            if (id < 0) {
                mainFragemnt(-1);
            } else {
            mainFragemnt(id);
            }
        }
        LoadProjectComponet(view);
        // The thumbnail URL is the base URL plus photos/<primary photo
        // id>/download?thumbnail=true, and that id is remembered in Thumbnil_id. Without an asset
        // or primary photo the placeholder logo is shown with its background removed.
        if (SelectedProject != null) {
            if (SelectedProject.asset != null && SelectedProject.asset.primaryPhoto != null) {
                String Url = URL.baseurl + "photos/" + SelectedProject.asset.primaryPhoto.id + "/download?thumbnail=true";
                ImageUtils.SetImage(getContext(), Url, Assets_Img);
                Assets_Img.setImageResource(0);
                Thumbnil_id = SelectedProject.asset.primaryPhoto.id;
            } else {
                Assets_Img.setImageResource(R.drawable.restologo);
                Assets_Img.setBackground(null);
            }
        }
        Init();
        ClickListener();
        // An id of 0 counts here too, so prjName gets the constructor name for any non-negative
        // id.
        if (id > -1) {
            getDetailList();
            prjName.setText(name);
        }
        // Back key handling for the focused view. While backString is anything but "null", a back
        // press on a visible fragment acts as Back_btn. While it is "null" the press is swallowed.
        // Back is reported handled except while this fragment is hidden; other keys are not
        // handled. Nothing is installed when no view has focus.
        View focusedView = getActivity().getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (!CreateNewAssetForCollectionFragment.backString.equals("null")) {
                        if (isVisible()) {
                            Back_btn.performClick();
                            return true;
                        }
                        return false;
                    }

                    return true;
                }
                return false;
            }
        });

        // Runs after ClickListener, so the selection listener is already attached when
        // setSelection applies SelectedPosition.
        SetupSpinner();
        // Stored last so getFocus, posted from later callbacks, reaches the activity through this
        // view.
        this.viewMain = view;
    }

    /**
     * Fills the hidden spinner from SpProjectsList using the simple item layouts and selects
     * SelectedPosition.
     */
    private void SetupSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, SpProjectsList);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        SpProjects.setAdapter(adapter);
        SpProjects.setSelection(SelectedPosition);
    }

    /**
     * Moves this fragment to another project: later tab and add screens take id and assetId from
     * here, and the header shows the given name.
     */
    void setValue(int id, int asstId, String name) {
        this.id = id;
        this.assetId = asstId;
        prjName.setText(name);
    }

    /**
     * Handles request code 1000 from the camera menu. Only the camera permission is rechecked, so
     * the camera opens once it is granted whatever the storage answers; an empty result, as from a
     * cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length != 0 && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1000)
                getCameraCall();
        }
    }

    /**
     * Attaches every remaining listener. The camera and thumbnail taps reach their actions only
     * for an existing project and, while the main tab is visible with unsaved changes, only after
     * the save prompt.
     */
    private void ClickListener() {

        Camera_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera menu for an existing project. The same four-option menu appears in three
                // copies: after the prompt's reload choice, after its save choice, and directly
                // when there is nothing to save.
                if (id > 0) {
                    if (dataPostFragment != null && dataPostFragment.isVisible() && dataPostFragment.checkStateVar()) {
                        CustomMessageThreeButtonAlertDialogue.newInstance("",
                                "Would you like to save changes?", "Don't Save",
                                "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF",
                                new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                    @Override
                                    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                        dataPostFragment.getDetail();
                                        // Option positions: 0 opens the gallery to view, 1 takes a
                                        // photo, 2 picks up to five images from the phone, 3 opens
                                        // the gallery to change the thumbnail.
                                        CharSequence[] options = {

                                                "View Asset Gallery",
                                                "Take Photo",
                                                "Add from Phone Gallery",
                                                "Change Thumbnail",
                                        };
                                        AlertUtils.ShowSingleSelectionDialog(getContext(), options, new DialogItemSelectedListener() {
                                            @Override
                                            public void OnItemSelected(int position) {
                                                if (position == 0) {
                                                    AssetGalleryFragment(false);
                                                } else if (position == 1) {
                                                    // On SDK levels above 15, whichever of the camera
                                                    // and two storage permissions are not yet granted
                                                    // are requested together with code 1000, and
                                                    // onRequestPermissionsResult then opens the camera;
                                                    // when all are held the camera opens at once.
                                                    if (Build.VERSION.SDK_INT > 15) {
                                                        final String[] permission = new String[]{
                                                                Manifest.permission.CAMERA,
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                Manifest.permission.READ_EXTERNAL_STORAGE};
                                                        List<String> listPermissionsNeeded = new ArrayList<>();
                                                        for (String p : permission) {
                                                            int result = ActivityCompat.checkSelfPermission(getContext(), p);
                                                            if (result != PackageManager.PERMISSION_GRANTED) {
                                                                listPermissionsNeeded.add(p);
                                                            }
                                                        }
                                                        if (!listPermissionsNeeded.isEmpty()) {
                                                            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1000);
                                                        } else {
                                                            getCameraCall();
                                                        }
                                                    } else {
                                                        getCameraCall();
                                                    }
                                                } else if (position == 2) {

                                                    ArrayList<Image> images = new ArrayList<>();
                                                    // Multi-select picker limited to five images, with
                                                    // folders shown and no camera tile; an empty list is
                                                    // passed so nothing starts preselected. The chosen
                                                    // images come back to onActivityResult.
                                                    ImagePicker.with(CreateNewAssetFragment.this)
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

                                    }

                                    @Override
                                    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                        // Same menu as the reload branch, shown after the main
                                        // fragment has been told to save.
                                        dataPostFragment.SaveDataToServerNoViewResponse();
                                        CharSequence[] options = {

                                                "View Asset Gallery",
                                                "Take Photo",
                                                "Add from Phone Gallery",
                                                "Change Thumbnail",
                                        };
                                        AlertUtils.ShowSingleSelectionDialog(getContext(), options, new DialogItemSelectedListener() {
                                            @Override
                                            public void OnItemSelected(int position) {
                                                if (position == 0) {
                                                    AssetGalleryFragment(false);
                                                } else if (position == 1) {
                                                    if (Build.VERSION.SDK_INT > 15) {
                                                        final String[] permission = new String[]{
                                                                Manifest.permission.CAMERA,
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                Manifest.permission.READ_EXTERNAL_STORAGE};
                                                        List<String> listPermissionsNeeded = new ArrayList<>();
                                                        for (String p : permission) {
                                                            int result = ActivityCompat.checkSelfPermission(getContext(), p);
                                                            if (result != PackageManager.PERMISSION_GRANTED) {
                                                                listPermissionsNeeded.add(p);
                                                            }
                                                        }
                                                        if (!listPermissionsNeeded.isEmpty()) {
                                                            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1000);
                                                        } else {
                                                            getCameraCall();
                                                        }
                                                    } else {
                                                        getCameraCall();
                                                    }
                                                } else if (position == 2) {

                                                    ArrayList<Image> images = new ArrayList<>();
                                                    ImagePicker.with(CreateNewAssetFragment.this)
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

                                    }
                                }).show(getFragmentManager(), "dialog");
                    } else {
                        CharSequence[] options = {

                                "View Asset Gallery",
                                "Take Photo",
                                "Add from Phone Gallery",
                                "Change Thumbnail",
                        };
                        AlertUtils.ShowSingleSelectionDialog(getContext(), options, new DialogItemSelectedListener() {
                            @Override
                            public void OnItemSelected(int position) {
                                if (position == 0) {
                                    AssetGalleryFragment(false);
                                } else if (position == 1) {
                                    // This copy checks permissions against getActivity() rather
                                    // than getContext(); for an attached fragment both give the
                                    // host activity.
                                    if (android.os.Build.VERSION.SDK_INT > 15) {
                                        final String[] permission = new String[]{
                                                Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE};
                                        List<String> listPermissionsNeeded = new ArrayList<>();
                                        for (String p : permission) {
                                            int result = ActivityCompat.checkSelfPermission(getActivity(), p);
                                            if (result != PackageManager.PERMISSION_GRANTED) {
                                                listPermissionsNeeded.add(p);
                                            }
                                        }
                                        if (!listPermissionsNeeded.isEmpty()) {
                                            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1000);
                                        } else {
                                            getCameraCall();
                                        }
                                    } else {
                                        getCameraCall();
                                    }
                                } else if (position == 2) {

                                    ArrayList<Image> images = new ArrayList<>();
                                    ImagePicker.with(CreateNewAssetFragment.this)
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
                    }
                } else {
                    ShowCreatProjectFirstDialog();
                }
            }
        });
        // Thumbnail tap opens the gallery in view mode, clearing HomeActivity.isFromCollection
        // first on every path that reaches it.
        Assets_Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id > 0) {
                    if (dataPostFragment != null && dataPostFragment.isVisible() && dataPostFragment.checkStateVar()) {
                        CustomMessageThreeButtonAlertDialogue.newInstance("",
                                "Would you like to save changes?", "Don't Save",
                                "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF",
                                new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                    @Override
                                    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                        dataPostFragment.getDetail();
                                        HomeActivity.isFromCollection = false;
                                        AssetGalleryFragment(false);
                                    }

                                    @Override
                                    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                        dataPostFragment.SaveDataToServerNoViewResponse();
                                        HomeActivity.isFromCollection = false;
                                        AssetGalleryFragment(false);
                                    }
                                }).show(getFragmentManager(), "dialog");
                    } else {
                        HomeActivity.isFromCollection = false;
                        AssetGalleryFragment(false);
                    }
                } else {
                    ShowCreatProjectFirstDialog();
                }
            }
        });
        // These taps all go to onClick, which dispatches on the view id in cases().
        Budget.setOnClickListener(this);
        Time.setOnClickListener(this);
        Parts.setOnClickListener(this);
        Invoice.setOnClickListener(this);
        Notes.setOnClickListener(this);
        Task.setOnClickListener(this);
        Back_btn.setOnClickListener(this);
        Right_text_btn.setOnClickListener(this);
        Right_Image_btn.setOnClickListener(this);
        // The spinner itself is opened only through this button; Menu_center_button relays here as
        // well.
        BtnShowSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpProjects.performClick();
            }
        });

        // Makes the chosen project current. Besides header and thumbnail it updates the static
        // HomeActivity project fields and this fragment's id and assetId. The chosen project must
        // have an asset, since its asset id is read directly, and the main fragment receives the
        // same project object.
        SpProjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                HomeActivity.project_item_id = ProjectsList.get(position).id;
                HomeActivity.project_item_name = ProjectsList.get(position).shortName;
                HomeActivity.project_item_position = position;
                // The button text is taken from the spinner, then passed on to setValue as the
                // header name.
                BtnShowSpinner.setText(SpProjects.getSelectedItem().toString());
                setValue(ProjectsList.get(position).id,ProjectsList.get(position).asset.id, BtnShowSpinner.getText().toString());
                SelectedProject = ProjectsList.get(position);
                if (dataPostFragment != null) {
                    dataPostFragment.projectDetail = ProjectsList.get(position);
                }
                if (SelectedProject != null) {
                    if (SelectedProject.asset != null && SelectedProject.asset.primaryPhoto != null) {
                        String Url = URL.baseurl + "photos/" + SelectedProject.asset.primaryPhoto.id + "/download?thumbnail=true";
                        ImageUtils.SetImage(getContext(), Url, Assets_Img);
                        Assets_Img.setImageResource(0);
                    } else {
                        Assets_Img.setImageResource(R.drawable.restologo);
                        Assets_Img.setBackground(null);
                    }
                }
                // Previous and next project names wrap around the list
                try {
                    // With four projects, position 0 shows index 3 before and index 1 after;
                    // position 3 shows index 2 before and index 0 after. With one project both
                    // neighbours show that same project.
                    if (position == 0) {
                        pre.setText(ProjectsList.get(ProjectsList.size() - 1).shortName);
                    } else {
                        pre.setText(ProjectsList.get(position - 1).shortName);
                    }

                    if (position == ProjectsList.size() || position == ProjectsList.size() - 1) {
                        post.setText(ProjectsList.get(0).shortName);
                    } else {
                        post.setText(ProjectsList.get(position + 1).shortName);
                    }
                } catch (IndexOutOfBoundsException e) {
                    // A failure here is only logged, so the tab reload below still runs.
                    Log.e("Err", "onItemClickPickerUI: ", e);
                }

                // Rebuilds the open tab for the new project. The main fragment reloads only if its
                // id differs, which avoids a second load of the same project; every other tab is
                // rebuilt by its method, reading the id and name just set through setValue.
                if (fragment instanceof CreateNewAssetMainFragment) {
                    HomeActivity.project_assets_bottom_fragment_position = -1;
                    if (((CreateNewAssetMainFragment) fragment).id != ProjectsList.get(position).id) {
                        ((CreateNewAssetMainFragment) fragment).id = ProjectsList.get(position).id;
                        ((CreateNewAssetMainFragment) fragment).getDetail();
                    }

                } else if (fragment instanceof TimeFragment) {
                    timeFragemnt();
                } else if (fragment instanceof BudgetFragment) {
                    budgetFragemnt();
                } else if (fragment instanceof InvoiceFragment) {
                    invoiceFragemnt();
                } else if (fragment instanceof PartsFragment) {
                    partsFragemnt();
                } else if (fragment instanceof NotesFragment) {
                    notesFragemnt();
                } else if (fragment instanceof TaskFragment) {
                    taskFragemnt();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Opens the camera only if some activity handles the capture intent. The target file comes
     * from AssetImageGalleryFragment.createImageFile and is shared through GenericFileProvider
     * with read permission granted; if the file cannot be created the IOException is logged and
     * nothing opens.
     */
    private void getCameraCall() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = AssetImageGalleryFragment.createImageFile();
            } catch (IOException ex) {
                Log.i("Helo", "IOException");
            }

            if (photoFile != null) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // EXTRA_OUTPUT makes the camera app write the full image to that URI;
                // onActivityResult then reads it back from
                // AssetImageGalleryFragment.mCurrentPhotoPathCompre under request code 7677.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        GenericFileProvider.uriFor(getContext(), photoFile));
                startActivityForResult(intent, 7677);
            }
        }
    }

    /**
     * Sends the project, with its asset's primary photo set to thumnail_id, to projects/<id> as
     * request type 2 with the stored authorization token. Success is ignored and an error shows
     * the server text in a Failure alert; with no connection a dialog is shown and nothing is
     * sent, and with no SelectedProject nothing is sent either.
     */
    public void SaveDataToServerWithThumbnail(int thumnail_id) {
        if (RestoConstants.isOnline(getContext())) {
            try {
                JSONObject detailObject = new JSONObject();
                Map<String, Object> assetType = new HashMap<>();
                Map<String, Object> assetStatus = new HashMap<>();

                if (SelectedProject != null) {
                    assetType.put("name", SelectedProject.asset.assetType.name);
                    assetType.put("id", SelectedProject.asset.assetType.id);
                    if (SelectedProject.asset != null) {
                        String Time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
                        JSONObject primaryPhotoObject = new JSONObject();
                        primaryPhotoObject.put("description", "");
                        primaryPhotoObject.put("photoMetadata", "");
                        primaryPhotoObject.put("note", "");
                        // dateTaken is the current yyyy-MM-dd, a T, the current HH:mm:ss and the
                        // fixed .756Z suffix, so the fraction part is always 756.
                        primaryPhotoObject.put("dateTaken", DateTimeUtils.GetCurrentDateTime("yyyy-MM-dd") + "T" + Time + ".756Z");
                        primaryPhotoObject.put("locationTaken", "");
                        primaryPhotoObject.put("id", thumnail_id);
                        if (SelectedProject.asset.assetStatus != null) {
                            assetStatus.put("name", SelectedProject.asset.assetStatus.name);
                            assetStatus.put("id", SelectedProject.asset.assetStatus.id);
                        } else {
                            // An asset with no status is sent with status id 4 and no name.
                            assetStatus.put("id", 4);
                        }
                        JSONObject assetObject = new JSONObject()
                                .put("assetType", new JSONObject(assetType))
                                .put("assetStatus", new JSONObject(assetStatus))
                                .put("shortName", SelectedProject.asset.shortName)
                                .put("longName", SelectedProject.asset.longName)
                                .put("description", SelectedProject.description)
                                .put("id", SelectedProject.asset.id)
                                .put("primaryPhoto", primaryPhotoObject);

                        detailObject.put("asset", assetObject);
                    }
                    // Dates are sent only when present. The stored value must be a numeric string
                    // for Long.parseLong; it goes through TimeUtils.getTime and DateTimeUtils with
                    // the two patterns shown, then a T, the string TimeUtils returns for
                    // DEFAULT_DATE_TIME and a fixed .554Z are appended.
                    if (SelectedProject.completionDate != null && SelectedProject.completionDate.length() > 0) {
                        String dateTime = DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", TimeUtils.getTime(Long.parseLong(SelectedProject.completionDate)));
                        dateTime = dateTime + "T" + TimeUtils.getCurrentTimeInString(TimeUtils.DEFAULT_DATE_TIME) + ".554Z";
                        detailObject.put("completionDate", dateTime);
                    }
                    if (SelectedProject.startDate != null && SelectedProject.startDate.length() > 0) {
                        String dateTime = DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", TimeUtils.getTime(Long.parseLong(SelectedProject.startDate)));
                        dateTime = dateTime + "T" + TimeUtils.getCurrentTimeInString(TimeUtils.DEFAULT_DATE_TIME) + ".554Z";
                        detailObject.put("startDate", dateTime);
                    }

                    detailObject.put("assetType", new JSONObject(assetType));
                    detailObject.put("partsMarkup", SelectedProject.partsMarkup);
                    detailObject.put("shortName", SelectedProject.shortName);
                    detailObject.put("longName", SelectedProject.longName);
                    detailObject.put("description", SelectedProject.description);
                    // The map is cleared and refilled with the project status only after both
                    // assetType objects have been built from it, then turned into the
                    // projectStatus object.
                    assetType.clear();
                    assetType.put("name", SelectedProject.projectStatus.getName());
                    assetType.put("id", SelectedProject.projectStatus.id);

                    detailObject.put("projectStatus", new JSONObject(assetType));

                    // The record id is this fragment's id, which setValue keeps equal to
                    // SelectedProject's id whenever a project is chosen in the spinner.
                    detailObject.put("id", id);
                    Log.d("SaveDataToServer: ", detailObject.toString());
                    new VollyAPICall(getActivity(), true, URL.baseurl + "projects/" + id, detailObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 2, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String result, APIActions.ApiActions action) {
                        }

                        @Override
                        public void onRequestError(String result, APIActions.ApiActions action) {
                            AlertUtils.ShowAlert(getFragmentManager(), "Failure", result);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This log runs whether or not a request was sent.
            Log.d("SaveDataToServer: ", "yep");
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
     * Opens the asset gallery over the full-screen container. The statics let onViewCreated reopen
     * it in the same mode; the bundle carries the asset, the project, the thumbnail flag and
     * collection 0, and this fragment is registered both for callbacks and for SavebackData.
     * SelectedProject must be non-null.
     */
    private void AssetGalleryFragment(boolean IsforThumbnail) {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        HomeActivity.project_assets_gallery_button_id = 1;
        HomeActivity.project_assets_IsForchangeThumbnail = IsforThumbnail;
        AssetImageGalleryFragment Asset_Image_Gallery_scr = new AssetImageGalleryFragment();
        Asset_Image_Gallery_scr.SetCallBack(CreateNewAssetFragment.this);
        Asset_Image_Gallery_scr.setSaveCallback(CreateNewAssetFragment.this);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedAsset", SelectedProject.asset);
        bundle.putParcelable("SelectedProject", SelectedProject);
        bundle.putBoolean("IsForChangeThumbnail", IsforThumbnail);
        bundle.putInt("SelectedCollection", 0);
        Asset_Image_Gallery_scr.setArguments(bundle);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
        ft.add(R.id.assert_fullscreen_fragment, Asset_Image_Gallery_scr);
        ft.commitAllowingStateLoss();
    }

    /**
     * Binds all views and derives the subscription tier. Needs API level 23 because
     * View.setOnScrollChangeListener is used on the scroll view; onViewCreated carries the
     * matching target annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void FindIds(View view) {
        Camera_button = view.findViewById(R.id.camera_button);
        headerContainer = view.findViewById(R.id.TopMenuContainer);
        Assets_Img = view.findViewById(R.id.assets_image);
        BtnShowSpinner = view.findViewById(R.id.BtnShowSpinner);
        SpProjects = view.findViewById(R.id.SpCollections);
        Right_text_btn = view.findViewById(R.id.right_btn);
        Right_Image_btn = view.findViewById(R.id.right_img_btn);
        Back_btn = view.findViewById(R.id.back_btn);
        Notes = view.findViewById(R.id.notest_btn);
        Invoice = view.findViewById(R.id.invoice_btn);
        Parts = view.findViewById(R.id.parts_btn);
        Time = view.findViewById(R.id.time_btn);
        Budget = view.findViewById(R.id.budget_btn);
        Task = view.findViewById(R.id.task_btn);
        Menu_center_button = view.findViewById(R.id.menu_btn);
        Menu_center_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtnShowSpinner.performClick();
            }
        });
        pre = view.findViewById(R.id.pre);
        post = view.findViewById(R.id.post);
        prjName = view.findViewById(R.id.prj_name);
        Hybrrid_Dialog_Layout = view.findViewById(R.id.main_content_frag);
        firstChild = view.findViewById(R.id.first_child);
        secondChild = view.findViewById(R.id.second_child);
        Scroll_view = view.findViewById(R.id.scroll_vi);

        Scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Hide the keyboard while scrolling
                UIModification.HideKeyboard(getActivity());
            }
        });


        // Maps the subscription product id to a tier: each tier from 1 to 4 matches exactly two
        // product ids, and no subscription, a null product id or any other id give tier 0.
        restoSubscription = AppSession.getSingletonInstance(getActivity()).getSubscriptionDetails();
        if(restoSubscription == null) {
            this.selectedSubscription = 0;
        } else {
            if(restoSubscription.getProductId() == null) {
                this.selectedSubscription = 0;
            } else {
                String productId = restoSubscription.getProductId();
                Log.i("Subscribed to : -- ", productId);
                if (productId.equals("com.tormetro.restorat.rat_monthly")) {
                    this.selectedSubscription = 1;
                } else if (productId.equals("com.tormetro.restorat.rat_yearly_new")) {
                    this.selectedSubscription = 1;
                } else if (productId.equals("com.tormetro.restorat.double_rat_monthly")) {
                    this.selectedSubscription = 2;
                } else if (productId.equals("com.tormetro.restorat.double_rat_yearly")) {
                    this.selectedSubscription = 2;
                } else if (productId.equals("com.tormetro.restorat.rat_fink_monthly")) {
                    this.selectedSubscription = 3;
                } else if (productId.equals("com.tormetro.restorat.rat_fink_yearly_new")) {
                    this.selectedSubscription = 3;
                } else if (productId.equals("com.tormetro.restorat.professional_monthly")) {
                    this.selectedSubscription = 4;
                } else if (productId.equals("com.tormetro.restorat.professional_yearly_new")) {
                    this.selectedSubscription = 4;
                } else {
                    this.selectedSubscription = 0;
                }
            }
        }
    }

    /**
     * Shows the main edit fragment, passing isNew (a project id or -1) and 0. The transaction uses
     * the activity's fragment manager, and dataPostFragment is pointed at the new instance, so
     * later unsaved-change checks refer to it.
     */
    public void mainFragemnt(int isNew) {
        HomeActivity.project_assets_bottom_fragment_position = -1;
        UpdateTopBar("");

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragment = new CreateNewAssetMainFragment(isNew,0);
        dataPostFragment = (CreateNewAssetMainFragment) fragment;
        dataPostFragment.SetBack(this);
        transaction.replace(R.id.assets_sub_fragment, dataPostFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each tab method arms back handling with backString "backPressed", stores its tab position
     * for onViewCreated (Budget 1, Task 2, Time 3, Parts 4, Invoice 5, Notes 6) and replaces the
     * sub-fragment with a new instance for the current id. Budget takes only the id.
     */
    public void budgetFragemnt() {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        HomeActivity.project_assets_bottom_fragment_position = 1;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        BudgetFragment budgetFragment = new BudgetFragment(id, getContext());
        budgetFragment.setCallBack(this);
        fragment = budgetFragment;
        transaction.replace(R.id.assets_sub_fragment,fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Task also receives the name currently shown in prjName.
     */
    public void taskFragemnt() {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        HomeActivity.project_assets_bottom_fragment_position = 2;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        TaskFragment taskfragment = new TaskFragment(id, prjName.getText().toString(), getContext());
        taskfragment.setCallBack(this);
        fragment = taskfragment;
        transaction.replace(R.id.assets_sub_fragment,fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Time receives the asset id as well as the project id.
     */
    public void timeFragemnt() {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        HomeActivity.project_assets_bottom_fragment_position = 3;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        TimeFragment timefragment = new TimeFragment(id, assetId, getContext());
        timefragment.setCallBack(this);
        fragment = timefragment;
        transaction.replace(R.id.assets_sub_fragment,fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Parts, like Budget, is built from the project id alone.
     */
    public void partsFragemnt() {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        HomeActivity.project_assets_bottom_fragment_position = 4;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        PartsFragment partsfragment = new PartsFragment(id, getContext());
        partsfragment.setCallBack(this);
        fragment = partsfragment;
        transaction.replace(R.id.assets_sub_fragment,fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Invoice receives the whole SelectedProject object.
     */
    public void invoiceFragemnt() {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        HomeActivity.project_assets_bottom_fragment_position = 5;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        InvoiceFragment invoicefragment = new InvoiceFragment(id, SelectedProject, getContext());
        invoicefragment.setCallBack(this);
        fragment = invoicefragment;
        transaction.replace(R.id.assets_sub_fragment,fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Notes receives both the project id and the asset id.
     */
    public void notesFragemnt() {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        HomeActivity.project_assets_bottom_fragment_position = 6;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        NotesFragment notesfragment = new NotesFragment(id,assetId, getContext());
        notesfragment.setCallBack(this);
        fragment = notesfragment;
        transaction.replace(R.id.assets_sub_fragment,fragment);
        transaction.commitAllowingStateLoss();

    }
    /**
     * Shows the centre button only when this screen is used for addition.
     */
    private void Init() {
        if (isFragmentUsedforaddition) {
            Menu_center_button.setVisibility(View.VISIBLE);
        } else {
            Menu_center_button.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        cases(view.getId());
    }

    /**
     * The parameter is a view id and hides the field of the same name, so the project id is read
     * as this.id throughout.
     */
    private void cases(int id) {
        UIModification.HideKeyboard(getActivity());
        switch (id) {
            // Save icon: the main fragment saves as new when this.id is 0 or below and as an
            // update otherwise. dataPostFragment must be non-null here.
            case R.id.right_img_btn:
                UIModification.HideKeyboard(getActivity());
                if (this.id > 0) {
                    dataPostFragment.saveData(false);
                } else {
                    dataPostFragment.saveData(true);
                }
                break;
            case R.id.right_btn:
                RightMenuButtonClick(Menu_right_button_type);
                break;
            // Back sets backString to "null" first. If no main fragment exists yet, a new
            // unattached one is built; it is not visible, so control falls to the else branch,
            // which replaces it with another fresh instance.
            case R.id.back_btn:
                CreateNewAssetForCollectionFragment.backString = "null";
                UIModification.HideKeyboard(getActivity());
                if (dataPostFragment == null) {
                    fragment = new CreateNewAssetMainFragment(this.id,0);
                    dataPostFragment = (CreateNewAssetMainFragment) fragment;
                    dataPostFragment.SetBack(CreateNewAssetFragment.this);
                }
                // From the main tab: unsaved changes are saved, through saveData(true) for a
                // negative id and saveDataPre(true) otherwise; with nothing to save the static
                // project fields are cleared, this fragment is removed, the icons are reset and
                // the parent is told it finished.
                if (dataPostFragment.isVisible()) {
                    if (this.id < 0) {
                        if (dataPostFragment.checkStateVar()) {
                            dataPostFragment.saveData(true);
                        } else {
                            HomeActivity.project_assets_bottom_fragment_position = -1;
                            HomeActivity.project_item_position = -1;
                            HomeActivity.project_item_id = -1;
                            HomeActivity.project_item_name = null;
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
                            ft.remove(this);
                            ft.commitAllowingStateLoss();
                            ClearButtomButtons(0);
                            if (CallBack != null) {
                                CallBack.OnCallBack(true, "");
                            }
                        }
                    } else {
                        if (dataPostFragment.checkStateVar()) {
                            dataPostFragment.saveDataPre(true);
                        } else {
                            HomeActivity.project_assets_bottom_fragment_position = -1;
                            HomeActivity.project_item_position = -1;
                            HomeActivity.project_item_id = -1;
                            HomeActivity.project_item_name = null;
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
                            ft.remove(this);
                            ft.commitAllowingStateLoss();
                            ClearButtomButtons(0);
                            if (CallBack != null) {
                                CallBack.OnCallBack(true, "");
                            }
                        }
                    }
                } else {

                    // From any other tab the main fragment is restored. For the first 100 ms
                    // backString stays "null", so the key listener from onViewCreated swallows a
                    // repeated back press instead of acting on it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CreateNewAssetForCollectionFragment.backString = "backPressed";
                        }
                    }, 100);


                    // Position -1 tells onViewCreated to rebuild the main fragment rather than a
                    // tab.
                    HomeActivity.project_assets_bottom_fragment_position = -1;
                    UpdateTopBar("");
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.left_in, R.anim.detach_fragment);
                    dataPostFragment = new CreateNewAssetMainFragment(this.id,0);
                    dataPostFragment.SetBack(this);
                    fragment = dataPostFragment;
                    transaction.replace(R.id.assets_sub_fragment, fragment);
                    transaction.commitAllowingStateLoss();
                    ClearButtomButtons(0);
                }
                break;
            // Budget, for an existing project: every path calls ShowCreatProjectFirstDialog and
            // opens the tab only when isFragmentUsedforaddition is true, so when it is false the
            // error dialog appears and the tab stays closed.
            case R.id.budget_btn:
                UIModification.HideKeyboard(getActivity());
                if (this.id > 0) {

                    if (dataPostFragment != null && dataPostFragment.isVisible() && dataPostFragment.checkStateVar()) {
                        CustomMessageThreeButtonAlertDialogue.newInstance("",
                                "Would you like to save changes?", "Don't Save",
                                "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF",
                                new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                    @Override
                                    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                        dataPostFragment.getDetail();
                                        ShowCreatProjectFirstDialog();
                                        if (isFragmentUsedforaddition) {
                                            UpdateTopBar("Budget");
                                            ClearButtomButtons(1);
                                            budgetFragemnt();
                                            picBackground(R.drawable.budget_b, Budget);
                                            Menu_right_button_type = "Budget";
                                        }
                                    }

                                    @Override
                                    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                        dataPostFragment.SaveDataToServerNoViewResponse();
                                        ShowCreatProjectFirstDialog();
                                        if (isFragmentUsedforaddition) {
                                            UpdateTopBar("Budget");
                                            ClearButtomButtons(1);
                                            budgetFragemnt();
                                            picBackground(R.drawable.budget_b, Budget);
                                            Menu_right_button_type = "Budget";
                                        }
                                    }
                                }).show(getFragmentManager(), "dialog");
                    } else {
                        ShowCreatProjectFirstDialog();
                        if (isFragmentUsedforaddition) {
                            UpdateTopBar("Budget");
                            ClearButtomButtons(1);
                            budgetFragemnt();
                            picBackground(R.drawable.budget_b, Budget);
                            Menu_right_button_type = "Budget";
                        }
                    }

                } else {
                    ShowCreatProjectFirstDialog();
                }
                break;
            // Task follows the Budget pattern without the isFragmentUsedforaddition check: the tab
            // opens on every path that proceeds, even when ShowCreatProjectFirstDialog shows its
            // error.
            case R.id.task_btn:
                UIModification.HideKeyboard(getActivity());
                if (this.id > 0) {
                    if (dataPostFragment != null && dataPostFragment.isVisible() && dataPostFragment.checkStateVar()) {
                        CustomMessageThreeButtonAlertDialogue.newInstance("",
                                "Would you like to save changes?", "Don't Save",
                                "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF",
                                new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                    @Override
                                    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                        dataPostFragment.getDetail();
                                        UpdateTopBar("Task");
                                        ShowCreatProjectFirstDialog();
                                        ClearButtomButtons(2);
                                        taskFragemnt();
                                        picBackground(R.drawable.tasks_b, Task);
                                        Menu_right_button_type = "New_Task";
                                    }

                                    @Override
                                    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                        dataPostFragment.SaveDataToServerNoViewResponse();
                                        UpdateTopBar("Task");
                                        ShowCreatProjectFirstDialog();
                                        ClearButtomButtons(2);
                                        taskFragemnt();
                                        picBackground(R.drawable.tasks_b, Task);
                                        Menu_right_button_type = "New_Task";
                                    }
                                }).show(getFragmentManager(), "dialog");
                    } else {
                        UpdateTopBar("Task");
                        ShowCreatProjectFirstDialog();
                        ClearButtomButtons(2);
                        taskFragemnt();
                        picBackground(R.drawable.tasks_b, Task);
                        Menu_right_button_type = "New_Task";
                    }
                } else {
                    ShowCreatProjectFirstDialog();
                }
                break;
            // Time: same flow as Task, opening tab position 3 with the time icon and the add-time
            // button.
            case R.id.time_btn:
                UIModification.HideKeyboard(getActivity());
                if (this.id > 0) {
                    if (dataPostFragment != null && dataPostFragment.isVisible() && dataPostFragment.checkStateVar()) {
                        CustomMessageThreeButtonAlertDialogue.newInstance("",
                                "Would you like to save changes?", "Don't Save",
                                "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF",
                                new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                    @Override
                                    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                        dataPostFragment.getDetail();
                                        UpdateTopBar("Time");
                                        ShowCreatProjectFirstDialog();
                                        ClearButtomButtons(3);
                                        timeFragemnt();
                                        Menu_right_button_type = "New_Time";
                                        picBackground(R.drawable.time_b, Time);
                                    }

                                    @Override
                                    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                        dataPostFragment.SaveDataToServerNoViewResponse();
                                        UpdateTopBar("Time");
                                        ShowCreatProjectFirstDialog();
                                        ClearButtomButtons(3);
                                        timeFragemnt();
                                        Menu_right_button_type = "New_Time";
                                        picBackground(R.drawable.time_b, Time);
                                    }
                                }).show(getFragmentManager(), "dialog");
                    } else {
                        UpdateTopBar("Time");
                        ShowCreatProjectFirstDialog();
                        ClearButtomButtons(3);
                        timeFragemnt();
                        Menu_right_button_type = "New_Time";
                        picBackground(R.drawable.time_b, Time);
                    }
                } else {
                    ShowCreatProjectFirstDialog();
                }
                break;
            // Parts: same flow as Task, opening tab position 4.
            case R.id.parts_btn:
                UIModification.HideKeyboard(getActivity());
                if (this.id > 0) {
                    if (dataPostFragment != null && dataPostFragment.isVisible() && dataPostFragment.checkStateVar()) {
                        CustomMessageThreeButtonAlertDialogue.newInstance("",
                                "Would you like to save changes?", "Don't Save",
                                "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF",
                                new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                    @Override
                                    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                        dataPostFragment.getDetail();
                                        UpdateTopBar("Parts");
                                        ShowCreatProjectFirstDialog();
                                        ClearButtomButtons(4);
                                        partsFragemnt();
                                        Menu_right_button_type = "New_Parts";
                                        picBackground(R.drawable.parts_b, Parts);
                                    }

                                    @Override
                                    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                        dataPostFragment.SaveDataToServerNoViewResponse();
                                        UpdateTopBar("Parts");
                                        ShowCreatProjectFirstDialog();
                                        ClearButtomButtons(4);
                                        partsFragemnt();
                                        Menu_right_button_type = "New_Parts";
                                        picBackground(R.drawable.parts_b, Parts);
                                    }
                                }).show(getFragmentManager(), "dialog");
                    } else {
                        UpdateTopBar("Parts");
                        ShowCreatProjectFirstDialog();
                        ClearButtomButtons(4);
                        partsFragemnt();
                        Menu_right_button_type = "New_Parts";
                        picBackground(R.drawable.parts_b, Parts);
                    }
                } else {
                    ShowCreatProjectFirstDialog();
                }
                break;
            // Invoice: same flow as Task, opening tab position 5.
            case R.id.invoice_btn:
                UIModification.HideKeyboard(getActivity());
                if (this.id > 0) {
                    if (dataPostFragment != null && dataPostFragment.isVisible() && dataPostFragment.checkStateVar()) {
                        CustomMessageThreeButtonAlertDialogue.newInstance("",
                                "Would you like to save changes?", "Don't Save",
                                "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF",
                                new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                    @Override
                                    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                        dataPostFragment.getDetail();
                                        UpdateTopBar("Invoice");
                                        ShowCreatProjectFirstDialog();
                                        ClearButtomButtons(5);
                                        invoiceFragemnt();
                                        Menu_right_button_type = "New_Invoice";
                                        picBackground(R.drawable.invoices_b, Invoice);
                                    }

                                    @Override
                                    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                        dataPostFragment.SaveDataToServerNoViewResponse();
                                        UpdateTopBar("Invoice");
                                        ShowCreatProjectFirstDialog();
                                        ClearButtomButtons(5);
                                        invoiceFragemnt();
                                        Menu_right_button_type = "New_Invoice";
                                        picBackground(R.drawable.invoices_b, Invoice);
                                    }
                                }).show(getFragmentManager(), "dialog");
                    } else {
                        UpdateTopBar("Invoice");
                        ShowCreatProjectFirstDialog();
                        ClearButtomButtons(5);
                        invoiceFragemnt();
                        Menu_right_button_type = "New_Invoice";
                        picBackground(R.drawable.invoices_b, Invoice);
                    }
                } else {
                    ShowCreatProjectFirstDialog();
                }
                break;
            // Notes: same flow as Task, opening tab position 6.
            case R.id.notest_btn:
                UIModification.HideKeyboard(getActivity());
                if (this.id > 0) {
                    if (dataPostFragment != null && dataPostFragment.isVisible() && dataPostFragment.checkStateVar()) {
                        CustomMessageThreeButtonAlertDialogue.newInstance("",
                                "Would you like to save changes?", "Don't Save",
                                "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF",
                                new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                                    @Override
                                    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                        dataPostFragment.getDetail();
                                        UpdateTopBar("Notes");
                                        ShowCreatProjectFirstDialog();
                                        ClearButtomButtons(6);
                                        notesFragemnt();
                                        Menu_right_button_type = "New_Notes";
                                        picBackground(R.drawable.notes_b, Notes);
                                    }

                                    @Override
                                    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
                                        dialog.dismiss();
                                        dataPostFragment.SaveDataToServerNoViewResponse();
                                        UpdateTopBar("Notes");
                                        ShowCreatProjectFirstDialog();
                                        ClearButtomButtons(6);
                                        notesFragemnt();
                                        Menu_right_button_type = "New_Notes";
                                        picBackground(R.drawable.notes_b, Notes);
                                    }
                                }).show(getFragmentManager(), "dialog");
                    } else {
                        UpdateTopBar("Notes");
                        ShowCreatProjectFirstDialog();
                        ClearButtomButtons(6);
                        notesFragemnt();
                        Menu_right_button_type = "New_Notes";
                        picBackground(R.drawable.notes_b, Notes);
                    }
                } else {
                    ShowCreatProjectFirstDialog();
                }
                break;
        }
    }

    /**
     * Warns only when the screen is not in addition mode; this fragment is the dialog's listener,
     * so onOkClicked below just dismisses it.
     */
    public void ShowCreatProjectFirstDialog() {
        if (!isFragmentUsedforaddition) {
            CustomMessageAlertDialog.newInstance("Error", "Please CREATE asset before\nproceeding.", this).show(getFragmentManager(), "dialog");
        }
    }

    @Override
    public void onOkClicked(CustomMessageAlertDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Budget hides both right-hand buttons; the five list tabs show the text button with their add
     * label; any other title, including the empty one used for the main tab, shows the save icon.
     * Back stays visible in every case.
     */
    public void UpdateTopBar(String topbar) {
        if (topbar.equals("Budget")) {
            Right_Image_btn.setVisibility(View.GONE);
            Back_btn.setVisibility(View.VISIBLE);
            Right_text_btn.setVisibility(View.GONE);
        } else if (topbar.equals("Task")) {
            Right_Image_btn.setVisibility(View.GONE);
            Right_text_btn.setVisibility(View.VISIBLE);
            Right_text_btn.setText("Add New Task");
            Back_btn.setVisibility(View.VISIBLE);
        } else if (topbar.equals("Time")) {
            Right_Image_btn.setVisibility(View.GONE);
            Right_text_btn.setVisibility(View.VISIBLE);
            Right_text_btn.setText("Add New Time");
            Back_btn.setVisibility(View.VISIBLE);
        } else if (topbar.equals("Parts")) {

            Right_Image_btn.setVisibility(View.GONE);
            Right_text_btn.setVisibility(View.VISIBLE);
            Right_text_btn.setText("Add New Part");
            Back_btn.setVisibility(View.VISIBLE);
        } else if (topbar.equals("Invoice")) {
            Right_Image_btn.setVisibility(View.GONE);
            Right_text_btn.setVisibility(View.VISIBLE);
            Right_text_btn.setText("Add New Invoice");
            Back_btn.setVisibility(View.VISIBLE);
        } else if (topbar.equals("Notes")) {
            Right_Image_btn.setVisibility(View.GONE);
            Right_text_btn.setVisibility(View.VISIBLE);
            Right_text_btn.setText("Add New Notes");
            Back_btn.setVisibility(View.VISIBLE);
        } else {
            Right_Image_btn.setVisibility(View.VISIBLE);
            Right_text_btn.setVisibility(View.GONE);
            Right_text_btn.setText("Add New Notes");
            Back_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every branch, for every argument and subscription tier, applies the same six _w drawables,
     * so a call always resets all six icons; callers then highlight the active tab with
     * picBackground.
     */
    public void ClearButtomButtons(int bychecking) {
        if (bychecking == 0) {
            if(this.selectedSubscription == 1){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 2){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 3){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 4){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else {
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            }
        } else if (bychecking == 1) {
            if(this.selectedSubscription == 1){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 2){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 3){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 4){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else {
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            }
        } else if (bychecking == 2) {
            if(this.selectedSubscription == 1){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 2){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 3){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 4){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else {
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            }
        } else if (bychecking == 3) {
            if(this.selectedSubscription == 1){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 2){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 3){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 4){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else {
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            }
        } else if (bychecking == 4) {
            if(this.selectedSubscription == 1){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 2){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 3){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 4){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else {
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            }
        } else if (bychecking == 5) {
            if(this.selectedSubscription == 1){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 2){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 3){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 4){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else {
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            }
        } else if (bychecking == 6) {
            if(this.selectedSubscription == 1){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 2){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 3){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else if(this.selectedSubscription == 4){
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            } else {
                picBackground(R.drawable.budget_w, Budget);
                picBackground(R.drawable.task_w, Task);
                picBackground(R.drawable.time_w, Time);
                picBackground(R.drawable.parts_w, Parts);
                picBackground(R.drawable.invoices_w, Invoice);
                picBackground(R.drawable.notes_w, Notes);
            }
        }
    }

    /**
     * Opens an add screen over the full-screen container for the given key and records it in
     * HomeActivity (1 task, 2 time, 3 parts, 4 invoice, 5 notes) with the header name, so
     * onViewCreated can reopen it. For "New_Time", id 2 is stored and AddNewTimeFragment gets the
     * project id and name. Any other key matches no case and does nothing.
     */
    public void RightMenuButtonClick(String type) {
        switch (type) {
            case "New_Task":
                CreateNewAssetForCollectionFragment.backString = "backPressed";
                UIModification.HideKeyboard(getActivity());
                HomeActivity.project_assets_project_right_top_button_id = 1;
                HomeActivity.project_assets_project_right_top_button_project_name = prjName.getText().toString();
                AddNewTaskFragment newtaskfragment = new AddNewTaskFragment(id, prjName.getText().toString());
                newtaskfragment.SetReAppear(this);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                ft.add(R.id.assert_fullscreen_fragment, newtaskfragment);
                ft.commitAllowingStateLoss();
                break;
            case "New_Time":
                CreateNewAssetForCollectionFragment.backString = "backPressed";
                UIModification.HideKeyboard(getActivity());
                HomeActivity.project_assets_project_right_top_button_id = 2;
                HomeActivity.project_assets_project_right_top_button_project_name = prjName.getText().toString();
                AddNewTimeFragment newtimefragment = new AddNewTimeFragment(id, prjName.getText().toString());
                newtimefragment.SetReAppear(this);
                FragmentTransaction ft1 = getFragmentManager().beginTransaction();
                ft1.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                ft1.add(R.id.assert_fullscreen_fragment, newtimefragment);
                ft1.commitAllowingStateLoss();
                break;
            case "New_Parts":
                CreateNewAssetForCollectionFragment.backString = "backPressed";
                UIModification.HideKeyboard(getActivity());
                HomeActivity.project_assets_project_right_top_button_id = 3;
                HomeActivity.project_assets_project_right_top_button_project_name = prjName.getText().toString();
                AddNewPartsFragment newpartsfragment = new AddNewPartsFragment(id);
                newpartsfragment.SetReAppear(this);
                FragmentTransaction ft2 = getFragmentManager().beginTransaction();
                ft2.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                ft2.add(R.id.assert_fullscreen_fragment, newpartsfragment);
                ft2.commitAllowingStateLoss();
                break;
            case "New_Invoice":
                CreateNewAssetForCollectionFragment.backString = "backPressed";
                UIModification.HideKeyboard(getActivity());
                HomeActivity.project_assets_project_right_top_button_id = 4;
                HomeActivity.project_assets_project_right_top_button_project_name = prjName.getText().toString();
                AddNewInvoiceFragment newinvoicefragment = new AddNewInvoiceFragment(id, prjName.getText().toString(), SelectedProject);
                newinvoicefragment.SetReAppear(this);
                FragmentTransaction ft3 = getFragmentManager().beginTransaction();
                ft3.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                ft3.add(R.id.assert_fullscreen_fragment, newinvoicefragment);
                ft3.commitAllowingStateLoss();
                break;
            case "New_Notes":
                CreateNewAssetForCollectionFragment.backString = "backPressed";
                UIModification.HideKeyboard(getActivity());
                HomeActivity.project_assets_project_right_top_button_id = 5;
                HomeActivity.project_assets_project_right_top_button_project_name = prjName.getText().toString();
                AddNewNotesFragment newnotesfragment = new AddNewNotesFragment(id,assetId);
                newnotesfragment.SetReAppear(this);
                FragmentTransaction ft4 = getFragmentManager().beginTransaction();
                ft4.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                ft4.add(R.id.assert_fullscreen_fragment, newnotesfragment);
                ft4.commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Restore variant called from onViewCreated: it opens the same screens with the given name but
     * leaves the HomeActivity values and the keyboard untouched.
     */
    public void RightMenuButtonClick(String type, String ProjectName) {
        switch (type) {
            case "New_Task":
                CreateNewAssetForCollectionFragment.backString = "backPressed";
                AddNewTaskFragment newtaskfragment = new AddNewTaskFragment(id, ProjectName);
                newtaskfragment.SetReAppear(this);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                ft.add(R.id.assert_fullscreen_fragment, newtaskfragment);
                ft.commitAllowingStateLoss();
                break;
            case "New_Time":
                CreateNewAssetForCollectionFragment.backString = "backPressed";
                AddNewTimeFragment newtimefragment = new AddNewTimeFragment(id, ProjectName);
                newtimefragment.SetReAppear(this);
                FragmentTransaction ft1 = getFragmentManager().beginTransaction();
                ft1.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                ft1.add(R.id.assert_fullscreen_fragment, newtimefragment);
                ft1.commitAllowingStateLoss();
                break;
            case "New_Parts":
                CreateNewAssetForCollectionFragment.backString = "backPressed";
                AddNewPartsFragment newpartsfragment = new AddNewPartsFragment(id);
                newpartsfragment.SetReAppear(this);
                FragmentTransaction ft2 = getFragmentManager().beginTransaction();
                ft2.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                ft2.add(R.id.assert_fullscreen_fragment, newpartsfragment);
                ft2.commitAllowingStateLoss();
                break;
            case "New_Invoice":
                CreateNewAssetForCollectionFragment.backString = "backPressed";
                AddNewInvoiceFragment newinvoicefragment = new AddNewInvoiceFragment(id, ProjectName, SelectedProject);
                newinvoicefragment.SetReAppear(this);
                FragmentTransaction ft3 = getFragmentManager().beginTransaction();
                ft3.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                ft3.add(R.id.assert_fullscreen_fragment, newinvoicefragment);
                ft3.commitAllowingStateLoss();
                break;
            case "New_Notes":
                CreateNewAssetForCollectionFragment.backString = "backPressed";
                AddNewNotesFragment newnotesfragment = new AddNewNotesFragment(id,assetId);
                newnotesfragment.SetReAppear(this);
                FragmentTransaction ft4 = getFragmentManager().beginTransaction();
                ft4.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                ft4.add(R.id.assert_fullscreen_fragment, newnotesfragment);
                ft4.commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Result code -1 is Activity.RESULT_OK. For the picker result, one progress dialog is shown
     * and each image goes through GetAllPhotoTypes with only the last flagged to dismiss it; with
     * three images, indexes 0 and 1 pass false and index 2 passes true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == -1 && data != null) {
            SelectedImages = data.getParcelableArrayListExtra("ImagePickerImages");
            if (SelectedImages != null && SelectedImages.size() > 0) {
                pd.show(getFragmentManager(), "ProgressDialog");
                for (int i = 0; i < SelectedImages.size(); i++) {
                    if (i == SelectedImages.size() - 1) {
                        GetAllPhotoTypes(Drawable.createFromPath(SelectedImages.get(i).getPath()), false, true);
                    } else {
                        GetAllPhotoTypes(Drawable.createFromPath(SelectedImages.get(i).getPath()), false, false);
                    }
                }
            }
        } else if (resultCode == -1 && requestCode == 7677) {
            // Camera result: the captured file is compressed to a bitmap and sent as a single
            // photo, which shows the progress dialog itself. A compression IOException is only
            // printed.
            Bitmap compressedImageBitmap = null;
            try {
                compressedImageBitmap = new Compressor(getActivity()).compressToBitmap(new File(AssetImageGalleryFragment.mCurrentPhotoPathCompre));
                Drawable d = new BitmapDrawable(getResources(), compressedImageBitmap);
                GetAllPhotoTypes(d, true, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Fetches the photo types once and keeps the one named "Reference". When several images arrive
     * before the first response, each call starts its own request, because photoTypes_model is
     * only set when a response comes back. A request error shows an alert and dismisses the
     * dialog.
     */
    private void GetAllPhotoTypes(Drawable drawable, boolean isForSinglePhoto, boolean dismissObject) {
        String Url = URL.baseurl + "photoTypes";
        if (isForSinglePhoto) {
            pd.show(getFragmentManager(), "ProgressDialog");
        }
        if (photoTypes_model == null) {

            new VollyAPICall(getContext(), false, Url, null, staticObjects.GetToken(), 0, new APIResponseListner() {
                @Override
                public void onRequestSuccess(String result, APIActions.ApiActions action) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.has("success")) {
                            JSONArray data_array = json.getJSONArray("success");
                            Gson gson = new Gson();
                            List<PhotoTypes_Model> photo_types_List = new ArrayList<PhotoTypes_Model>();
                            PhotoTypes_Model[] photo_arr = gson.fromJson(data_array.toString(), PhotoTypes_Model[].class);
                            photo_types_List = Arrays.asList(photo_arr);

                            photoTypes_model = null;

                            for (int i = 0; i < photo_types_List.size(); i++) {
                                // The match is an exact, case-sensitive comparison on the name,
                                // and the first match wins.
                                if (photo_types_List.get(i).name.equals("Reference")) {
                                    photoTypes_model = photo_types_List.get(i);
                                    break;
                                }
                            }
                            // Fall back to the default "Reference" type when the server lacks it
                            if (photoTypes_model == null) {
                                photoTypes_model = new PhotoTypes_Model();
                                photoTypes_model.id = 4;
                                photoTypes_model.name = "Reference";
                            }
                            // The photo record is created only after the type is known, so it
                            // always carries a photoType.
                            SavePhotoDataToServer(drawable, dismissObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pd.dismiss();
                    }

                }

                @Override
                public void onRequestError(String result, APIActions.ApiActions action) {
                    AlertUtils.ShowAlert(getFragmentManager(), "", result);
                    pd.dismiss();
                }
            });

        } else {
            SavePhotoDataToServer(drawable, dismissObject);
        }
    }

    /**
     * Creates the photo record as request type 1 to photos, with empty text fields, the dateTaken
     * format used elsewhere, the asset id and the cached type. The id in the response goes to
     * UploadPhotoToServer. Any exception while building, or a missing connection, dismisses the
     * progress dialog.
     */
    private void SavePhotoDataToServer(Drawable drawable, boolean dismissObject) {
        if (RestoConstants.isOnline(getContext())) {
            String Url = URL.baseurl + "photos";
            try {
                String Time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
                JSONObject PhotoJsonObject = new JSONObject();
                PhotoJsonObject.put("description", "");
                PhotoJsonObject.put("photoMetadata", "");
                PhotoJsonObject.put("note", "");
                PhotoJsonObject.put("dateTaken", DateTimeUtils.GetCurrentDateTime("yyyy-MM-dd") + "T" + Time + ".756Z");
                PhotoJsonObject.put("locationTaken", "");
                JSONObject assetId = new JSONObject();
                assetId.put("id", this.SelectedProject.asset.id);
                assetId.put("name", "");
                PhotoJsonObject.put("asset", assetId);
                if (photoTypes_model != null) {
                    JSONObject typeObject = new JSONObject();
                    typeObject.put("id", photoTypes_model.id);
                    typeObject.put("name", photoTypes_model.name);
                    PhotoJsonObject.put("photoType", typeObject);
                }


                new VollyAPICall(getContext(), false, Url, PhotoJsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 1, new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String result, APIActions.ApiActions action) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // getInt throws when the response has no numeric id, which dismisses
                            // the dialog and skips the upload.
                            int id = json.getInt("id");
                            PhotoJsonObject.put("id", id);
                            UploadPhotoToServer(id, drawable, dismissObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onRequestError(String result, APIActions.ApiActions action) {
                        AlertUtils.ShowAlert(getFragmentManager(), "failure", result);
                        pd.dismiss();
                    }
                });
            } catch (Exception e) {
                pd.dismiss();
            }

        } else {
            pd.dismiss();
            CustomMessageAlertDialog.newInstance("Error", "No internet connection", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                @Override
                public void onOkClicked(CustomMessageAlertDialog dialog) {
                    dialog.dismiss();
                }
            }).show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Adds a local Photos entry with the new id and cached type to SelectedProject's asset, then
     * sends the drawable to photos/<id>/upload under the field name photo. Success dismisses the
     * dialog only for the flagged image; an error always does. photoTypes_model is set by
     * GetAllPhotoTypes before this is reached.
     */
    private void UploadPhotoToServer(final int id, Drawable drawable, final boolean dismissObject) {
        String Time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
        SelectedProject.asset.photos.add(new Photos("", "",
                null, "", ""
                , id, new
                PhotoTypes_Model(photoTypes_model.id, photoTypes_model.name)));
        String Url = URL.baseurl + "photos/" + id + "/upload";
        new UploadImageAPIcall(getContext(), Url, "photo", drawable, staticObjects.GetToken(), new APIResponseListner() {
            @Override
            public void onRequestSuccess(String result, APIActions.ApiActions action) {
                if (dismissObject) {
                    pd.dismiss();
                }
            }

            @Override
            public void onRequestError(String result, APIActions.ApiActions action) {
                AlertUtils.ShowAlert(getFragmentManager(), "Failure", result);
                pd.dismiss();
            }
        });
    }

    /**
     * Called when an add screen or the component editor returns. With isRefresh true and a tab
     * name of "task", "notes", "time", "part" or "invoice", that tab is rebuilt with a new
     * fragment; any other name only re-arms the key listener. Each getFocus call schedules its own
     * pair of delayed tasks.
     */
    @Override
    public void FragmentReAppear(boolean isRefresh, String TabName) {
        getFocus();
        if (isRefresh == true) {
            if (TabName.equals("task")) {
                getFocus();
                UpdateTopBar("Task");
                ShowCreatProjectFirstDialog();
                ClearButtomButtons(2);
                taskFragemnt();
                picBackground(R.drawable.tasks_b, Task);
                Menu_right_button_type = "New_Task";

            } else if (TabName.equals("notes")) {
                getFocus();
                UpdateTopBar("Notes");
                ShowCreatProjectFirstDialog();
                ClearButtomButtons(6);
                notesFragemnt();
                Menu_right_button_type = "New_Notes";
                picBackground(R.drawable.notes_b, Notes);
            } else if (TabName.equals("time")) {
                getFocus();
                UpdateTopBar("Time");
                ShowCreatProjectFirstDialog();
                ClearButtomButtons(3);
                timeFragemnt();
                Menu_right_button_type = "New_Time";
                picBackground(R.drawable.time_b, Time);
            } else if (TabName.equals("part")) {
                getFocus();
                UpdateTopBar("Parts");
                ShowCreatProjectFirstDialog();
                ClearButtomButtons(4);
                partsFragemnt();
                Menu_right_button_type = "New_Parts";
                picBackground(R.drawable.parts_b, Parts);
            } else if (TabName.equals("invoice")) {
                getFocus();
                UpdateTopBar("Invoice");
                ShowCreatProjectFirstDialog();
                ClearButtomButtons(5);
                invoiceFragemnt();
                Menu_right_button_type = "New_Invoice";
                picBackground(R.drawable.invoices_b, Invoice);
            }

        } else {
            getFocus();
        }

        getFocus();
        UIModification.HideKeyboard(getActivity());
    }


    /**
     * Reattaches the back-key listener 100 ms later to whatever view then has window focus,
     * reaching the activity through the static viewMain. A back press while backString is not
     * "null" only sets it to "null" and is swallowed. A press while it is "null" sets
     * "backPressed" and clicks Back. Every other key is reported unhandled. After 1000 ms
     * backString is forced back to "backPressed" whatever happened in between.
     */
    void getFocus() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The context of viewMain must be an AppCompatActivity, or the cast throws; the
                // listener goes to the view focused 100 ms after the call, not at the time of the
                // call.
                View focusedView = ((AppCompatActivity) viewMain.getContext()).getWindow().getCurrentFocus();
                if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {

                            // Uses equalsIgnoreCase, unlike the listener in onViewCreated, so any
                            // casing of "null" counts here.
                            if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                                CreateNewAssetForCollectionFragment.backString = "null";
                                return true;
                            } else {
                                CreateNewAssetForCollectionFragment.backString = "backPressed";
                                Back_btn.performClick();
                            }

                            return true;
                        }

                        return false;
                    }
                });
            }
        }, 100);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CreateNewAssetForCollectionFragment.backString = "backPressed";
            }
        }, 1000);


    }


    /**
     * Message handling: "backPressed" with isFinish false clicks Back once, setting backString to
     * "null" first so a second such message skips it; "PressedBack" only re-arms focus;
     * "FromAssetGallery" refreshes the thumbnail; "back" removes this fragment through
     * pressedBack. The keyboard is hidden at the end while still attached.
     */
    @Override
    public void OnCallBack(boolean isFinish, String message) {
        getFocus();
        if (!isFinish) {
            if (message.equalsIgnoreCase("backPressed")) {
                if(getActivity() != null) {
                    UIModification.HideKeyboard(getActivity());
                }
                if (CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("backPressed")) {
                    CreateNewAssetForCollectionFragment.backString = "null";
                    Back_btn.performClick();
                }
            } else if(message.equalsIgnoreCase("PressedBack")) {
                getFocus();
            }
        }

        if (message.equals("FromAssetGallery")) {
            // The condition checks the asset held before the gallery opened; only then is it
            // replaced with AssetImageGalleryFragment.SelectedAsset and that asset's primary photo
            // loaded. Without an earlier primary photo, the placeholder is shown only if the
            // deleted image is the one recorded in Thumbnil_id.
            if (SelectedProject.asset != null && SelectedProject.asset.primaryPhoto != null) {
                SelectedProject.asset = AssetImageGalleryFragment.SelectedAsset;
                if (dataPostFragment != null) dataPostFragment.projectDetail = SelectedProject;
                String ProjectDetailUrl = URL.baseurl + "photos/" + SelectedProject.asset.primaryPhoto.id + "/download?thumbnail=true";
                ImageUtils.SetImage(getContext(), ProjectDetailUrl, Assets_Img);
                Assets_Img.setImageResource(0);
            } else {
                if (Thumbnil_id == GalleryPagerFragment.Deleted_Image_ID) {
                    Assets_Img.setImageResource(R.drawable.restologo);
                    Assets_Img.setBackground(null);
                }
            }
        }
        if (message.equalsIgnoreCase("back")) {
            pressedBack();
        }
        if(getActivity() != null) {
            UIModification.HideKeyboard(getActivity());
        }
    }

    /**
     * Called by the gallery with the chosen thumbnail id. The project is sent to the server first,
     * then the id is written into SelectedProject's asset and into the main fragment's copy,
     * creating a Photos entry where none exists, so a later save from either carries the new
     * thumbnail.
     */
    @Override
    public void SavebackData(int primaryid) {
        UIModification.HideKeyboard(getActivity());
        SaveDataToServerWithThumbnail(primaryid);

        if (SelectedProject.asset.primaryPhoto != null) {
            if (dataPostFragment != null) {
                if(dataPostFragment.projectDetail.asset.primaryPhoto != null) {
                    dataPostFragment.projectDetail.asset.primaryPhoto.id = primaryid;
                } else {
                    dataPostFragment.projectDetail.asset.primaryPhoto = new Photos("","",null,"","",primaryid,null);
                }
            }
            SelectedProject.asset.primaryPhoto.id = primaryid;
        } else {
            if (dataPostFragment != null) {
                if(dataPostFragment.projectDetail.asset.primaryPhoto != null) {
                    dataPostFragment.projectDetail.asset.primaryPhoto.id = primaryid;
                } else {
                    dataPostFragment.projectDetail.asset.primaryPhoto = new Photos("","",null,"","",primaryid,null);
                }
            }
            String Time = DateTimeUtils.GetCurrentDateTime("yyyy-MM-dd") + "T" + this.Time + ".756Z";
            SelectedProject.asset.primaryPhoto = new Photos("","",null,"","",primaryid,null);
        }
    }
    /**
     * Same teardown as Back on an unchanged main tab, except that
     * project_assets_bottom_fragment_position is left as it is.
     */
    public void pressedBack(){
        HomeActivity.project_item_position = -1;
        HomeActivity.project_item_id = -1;
        HomeActivity.project_item_name = null;
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
        ft.remove(this);
        ft.commitAllowingStateLoss();
        ClearButtomButtons(0);
        if (CallBack != null) {
            CallBack.OnCallBack(true, "");
        }
        UIModification.HideKeyboard(getActivity());
    }

    public void SetReappear(FragmentsCallBacks backs) {
        CallBack = backs;
    }

    /**
     * Sizes the header rows at one third of the container width, preferring the height cached
     * under "Proheight". A width of 1080 gives 360, and setHeight then makes the header 315.
     * Before the first layout the width is 0: the rows get height 0 and the measurement is retried
     * after 700 ms, stored and applied. Once cached, the stored value is used instead of
     * measuring.
     */
    void setValue() {
        ClearButtomButtons(0);
        int Height = (int) (Hybrrid_Dialog_Layout.getMeasuredWidth() / 3f);

        if (Height > 0 || Prefs.getInt("Proheight", 0) > 0) {
            if (Prefs.getInt("Proheight", 0) > 0) {
                setHeight(Prefs.getInt("Proheight", 0));
            } else {
                setHeight(Height);
            }
        } else {
            setHeight(0);
            // Layout not measured yet: retry once it has been laid out
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int Height = (int) (Hybrrid_Dialog_Layout.getMeasuredWidth() / 3f);
                    if (Height > 0) {
                        Prefs.putInt("Proheight", Height);
                        setHeight(Height);
                    }
                }
            }, 700);
        }
    }

    /**
     * Both rows take Height directly; the header gets Height minus 45 only above 200, so a height
     * of 150 leaves the header unchanged. The casts require both rows to sit in a LinearLayout and
     * the header in a RelativeLayout.
     */
    private void setHeight(int Height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstChild.getLayoutParams();
        params.height = Height;
        firstChild.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) secondChild.getLayoutParams();
        params.height = Height;
        secondChild.setLayoutParams(params);

        if (Height > 200) {
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
            params2.height = Height - 45;
            headerContainer.setLayoutParams(params2);
        }
    }
    /**
     * Sets the icon as the view's background rather than its image, loading it through Picasso
     * resized to 256 by 256. Placeholder and error use the same resource, so the icon shows while
     * loading and on failure too.
     */
    void picBackground(int resId,ImageView back) {
        Picasso.with(getContext()).load(resId).placeholder(resId).error(resId).resize(256,256).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Drawable roundDrawable = new BitmapDrawable(bitmap);
                back.setBackground(roundDrawable);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                back.setBackground(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                back.setBackground(placeHolderDrawable);
            }
        });
    }

    /**
     * Returns a density label; for a density of exactly 476 dpi it also applies the m_left, m_top,
     * m_right and m_bottom margins to the thumbnail and sizes the camera button from cam_die, and
     * that case keeps the label "Unknown". Other densities change no layout.
     */
    @SuppressLint("NewApi")
    private String getDeviceResolution() {
        String resolution = "Unknown";

        switch(getActivity().getResources().getDisplayMetrics().densityDpi){
            case DisplayMetrics.DENSITY_TV:  resolution = "TV";
                break;
            case DisplayMetrics.DENSITY_LOW:  resolution = "LDPI";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:  resolution = "MDPI";
                break;
            case DisplayMetrics.DENSITY_HIGH:  resolution = "HDPI";
                break;
            case DisplayMetrics.DENSITY_XHIGH:  resolution = "XHDPI";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:  resolution = "XXXHDPI";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:  resolution = "XXHDPI";
                break;
            case 476:
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Assets_Img.getLayoutParams();
                params.setMargins((int)getActivity().getResources().getDimension(R.dimen.m_left),
                        (int)getActivity().getResources().getDimension(R.dimen.m_top),
                        (int)getActivity().getResources().getDimension(R.dimen.m_right),
                        (int)getActivity().getResources().getDimension(R.dimen.m_bottom));
                Assets_Img.setLayoutParams(params);

                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) Camera_button.getLayoutParams();
                params1.width = (int) getActivity().getResources().getDimension(R.dimen.cam_die);
                params1.height = (int) getActivity().getResources().getDimension(R.dimen.cam_die);
                Camera_button.setLayoutParams(params1);
                break;
        }

        return resolution;
    }

    /**
     * Back from the activity runs the same path as the header back button.
     */
    @Override
    public void onBackButtonClick() {
        Back_btn.performClick();
    }
}
