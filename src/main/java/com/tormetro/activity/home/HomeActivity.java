/*
 * Hosts every work area in one container, R.id.home_fragment: the home buttons, the drawer rows
 * and the settings button each end in show(), which swaps the container's fragment and pushes the
 * old one on the back stack. Before a swap, and before Back pops, leaveSettings lets a shown
 * settings screen refuse to go or save its edits. Back is routed in a fixed order: drawer, then a
 * registered fragment listener, then settings, then the default pop. The public static fields live
 * as long as the process, across HomeActivity instances.
 */
package com.tormetro.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.BackButtonClickListner;
import com.tormetro.R;
import com.tormetro.activity.registration.Login;
import com.tormetro.appAdapters.DrawerRecylerAdapter;
import com.tormetro.app_interfaces.HomeFragmentButtonActionListner;
import com.tormetro.fragments.add_new_user.AddNewUserFragment;
import com.tormetro.fragments.add_new_vonder.AddNewVonderFragment;
import com.tormetro.fragments.collection_fragment.CollectionFragment;
import com.tormetro.fragments.home_fragment.HomeFragment;
import com.tormetro.fragments.project.ProjectFragment;
import com.tormetro.fragments.setting_fragment.SettingFregment;
import com.tormetro.models.AccreditationListModel;
import com.tormetro.models.Asset;
import com.tormetro.models.AwardListModel;
import com.tormetro.models.Collection;
import com.tormetro.models.ComponentModel;
import com.tormetro.models.Maintenance;
import com.tormetro.models.NoteSources;
import com.tormetro.models.Notes;
import com.tormetro.models.PartModel;
import com.tormetro.models.Project;
import com.tormetro.models.ProjectStatus;
import com.tormetro.models.SubComponentModel;
import com.tormetro.models.TaskModel;
import com.tormetro.models.TimeModel;
import com.tormetro.static_functions.IntentFunction;
import com.tormetro.test_data.DrawerList;

import java.util.ArrayList;
import java.util.List;

/**
 * Home: the work-area buttons in R.id.home_fragment, the drawer menu and the settings entry. The
 * static fields carry the screens' state between their fragments; an int flag of -1 means unset.
 */
public class HomeActivity extends AppCompatActivity implements HomeFragmentButtonActionListner, DrawerRecylerAdapter.ItemClickListener {

    // Collections
    public static List<Collection> collectionList = new ArrayList<>();
    public static List<Asset> assetList = new ArrayList<>();
    public static String Selceted_collection = "";
    public static int tempId;
    /**
     * In this class, only drawer row 0 sets it to 1, and a refused show() sets it to 0;
     * onCollectionClick leaves it as it was.
     */
    public static int FLAGFORNEWCOLLECTION;
    public static int collection_add_new_collection = -1;
    public static Collection collection_item_clicked;
    public static int collection_item_position = -1;
    public static int collection_assets_bottom_pragment_position = -1;
    public static int collection_assets_fragment_maintiness_button_click = -1;
    public static boolean collection_assets_fragment_maintiness_button_isFragmentUsedforaddition;
    public static int collection_maintiness_add_new_Activity = -1;
    public static Asset collection_maintiness_add_new_Activity_updateAsset;
    public static Collection collection_maintiness_add_new_Activity_selectedCol;
    public static Maintenance collection_maintiness_add_new_Activity_Maintenance;
    public static int collection_maintiness_list_item_click = -1;
    public static int collection_maintiness_image_Click = -1;
    public static boolean collection_maintiness_image_Click_IsForchangeThumbnail;
    public static int collection_maintiness_image_Click_selectedCollection_id = -1;
    public static Asset collection_award_fragment_SelectedAsset;
    public static Collection collection_award_fragment_SelectedCollection;
    public static AwardListModel collection_award_fragment_AwardList;
    public static AccreditationListModel collection_award_fragment_AccreditationList;
    public static int collection_award_fragment_add_new_award = -1;
    public static boolean collection_award_fragment_add_new_award_isshown;
    public static int collection_award_fragment_item_click = -1;
    public static boolean collection_award_fragment_item_click_isShown;
    public static int collection_accreditationlistmodel_add_new = -1;
    public static boolean collection_accreditationlistmodel_add_new_isShown;
    public static int collection_accreditationlistmodel_item_click = -1;
    public static boolean collection_accreditationlistmodel_item_click_isShown;
    public static Asset collection_notes_Asset;
    public static Notes collection_notes_Notes;
    public static int collection_notes_add_new = -1;
    public static boolean collection_notes_add_new_isShown;
    public static int collection_notes_item_clicked = -1;
    public static boolean collection_notes_item_clicked_isShown;
    public static boolean isFromCollection;

    // Projects
    public static List<Project> projectList = new ArrayList<>();
    public static List<ProjectStatus> projectStatusList = new ArrayList<>();
    public static String project_status = "Active";
    public static int project_item_id = -1;
    public static String project_item_name;
    public static int project_item_position = -1;
    public static int project_assets_bottom_fragment_position = -1;
    public static int project_assets_project_right_top_button_id = -1;
    public static String project_assets_project_right_top_button_project_name;
    public static int project_assets_gallery_button_id = -1;
    public static boolean project_assets_IsForchangeThumbnail;
    public static int project_assets_project_component_click_id = -1;
    public static int project_assets_project_component_selected_project_id = -1;
    public static int project_task_item_click = -1;
    public static boolean project_task_item_click_isShown;
    public static int project_task_item_click_projectId = -1;
    public static int project_task_item_click_position = -1;
    public static String project_task_item_click_namePrj;
    public static TaskModel project_task_item_click_TaskModel;
    public static int project_task_item_click_rowID = -1;
    public static TimeModel project_task_item_click_TimeModel;
    public static PartModel project_task_item_click_PartModel;
    public static int project_time_item_click = -1;
    public static boolean project_time_item_click_isShown;
    public static int project_time_item_click_projectId = -1;
    public static int project_parts_item_click = -1;
    public static boolean project_parts_item_click_isShown;
    public static int project_part_item_click_position = -1;
    public static int project_time_parts_click_projectId = -1;
    public static int project_notes_item_click = -1;
    public static boolean project_notes_item_click_isShown;
    public static int project_notes_item_click_projectId = -1;
    public static int project_notes_item_click_assetId = -1;
    public static int project_notes_item_click_DataListID = -1;
    public static String project_notes_item_click_DataListTitle;
    public static String project_notes_item_click_DataListNotes;
    public static String project_notes_item_click_noteClass;
    public static NoteSources project_notes_item_click_noteSource;
    public static String project_notes_item_click_date;
    public static int invoice_fragment_item_clicked = -1;
    public static boolean invoice_fragment_item_clicked_isShown;
    public static int invoice_fragment_item_clicked_projectId = -1;
    public static int invoice_fragment_item_clicked_sectionModelList = -1;
    public static int budget_fragment_item_clicked = -1;
    public static boolean budget_fragment_item_clicked_isShown;
    public static int budget_fragment_item_projectId = -1;
    public static ComponentModel budget_fragment_item_objSent;
    public static int budget_fragment_item_objSent_id = -1;
    public static int budget_commponent_add_new_component_fragment = -1;
    public static ComponentModel budget_commponent_add_new_component_objSent;
    public static int budget_commponent_add_new_component_projectId = -1;
    public static boolean budget_commponent_add_new_component_back_button;
    public static int edit_budget_commponent_position = -1;
    public static int edit_budget_commponent_project_id = -1;
    public static ComponentModel edit_budget_commponent_static_objSent;
    public static int edit_budget_commponent_subcomponent_edit = -1;
    public static SubComponentModel edit_budget_commponent_subcomponent_edit_objSent;
    public static int edit_budget_commponent_subcomponent_edit_projectId = -1;
    public static int edit_budget_commponent_subcomponent_edit_parentId = -1;
    public static boolean edit_budget_commponent_subcomponent_isBudgetFlag;
    public static int edit_budget_commponent_subcomponent_type = -1;
    public static int edit_budget_commponent_subcomponent_projectId = -1;
    public static int edit_budget_commponent_subcomponent_parentId = -1;
    public static String getEdit_budget_commponent_subcomponent_name;
    public static boolean edit_compoment_back_button;
    public static boolean edit_subcompoment_back_button;

    /**
     * Set through InitFragmentBackButoonListner by the asset editors; gets the back button while
     * its fragment is shown.
     */
    public BackButtonClickListner backButtonClickListner;

    /**
     * Assigned in onCreate; the menu button opens it from the start edge, and both a drawer pick
     * and Back close it first.
     */
    DrawerLayout drawer;
    /**
     * The settings screen last opened: its permission requests are resumed here, and its edits
     * are saved (checkState) before another screen takes its place.
     */
    SettingFregment settingFregment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screens can't be rebuilt from a saved state, so Home starts afresh.
        super.onCreate(null);
        setContentView(R.layout.activity_home);
        drawer = findViewById(R.id.drawer_layout);
        RecyclerView drawerList = findViewById(R.id.drawer_list);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        // Row positions from DrawerList.drawer_list() are the case numbers in onItemClick, so
        // reordering that list changes which screen each row opens; a position past 7 does
        // nothing.
        DrawerRecylerAdapter adapter = new DrawerRecylerAdapter(this, DrawerList.drawer_list());
        adapter.setClickListener(this);
        drawerList.setAdapter(adapter);
        findViewById(R.id.menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        findViewById(R.id.settings_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check must run before the field is replaced: once it names the new, not yet
                // added fragment, leaveSettings passes without checking or saving the shown one. A
                // refusal keeps the shown settings in place.
                if (!leaveSettings()) return;
                // Each tap builds a fresh settings screen, so the field names the latest one,
                // which is where permission results are sent.
                settingFregment = new SettingFregment(HomeActivity.this);
                show(settingFregment);
            }
        });
        // Replaced without addToBackStack, so HomeFragment sits at the bottom and Back from it
        // reaches super.onBackPressed, which finishes the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_fragment, new HomeFragment(this)).commit();
    }

    @Override
    public void onCollectionClick() {
        show(new CollectionFragment(this));
    }

    @Override
    public void onForumClick() {
        openPage(R.string.url_forum);
    }

    @Override
    public void onProjectClick() {
        show(new ProjectFragment(this));
    }

    @Override
    public void onItemClick(View view, int position) {
        // Closed before the switch, so it is shut even when show() is refused or the row does
        // nothing.
        drawer.closeDrawer(GravityCompat.START);
        switch (position) {
            case 0:
                FLAGFORNEWCOLLECTION = 1;
                show(new CollectionFragment(this));
                break;
            case 1:
                show(new ProjectFragment(this));
                break;
            case 2:
                show(new AddNewUserFragment());
                break;
            case 3:
                show(new AddNewVonderFragment());
                break;
            case 4:
                openPage(R.string.url_user_guide);
                break;
            case 5:
                openPage(R.string.url_legal);
                break;
            case 6:
                openPage(R.string.url_about_us);
                break;
            case 7:
                // LogOut does not go through leaveSettings, so a shown settings screen is not
                // asked to check or save.
                LogOut(this);
                break;
        }
    }

    /**
     * Shows a work area in place of the one shown; Back returns to the one before.
     */
    private void show(Fragment fragment) {
        // A refused swap also resets FLAGFORNEWCOLLECTION, undoing the 1 that drawer row 0 set
        // just before calling here.
        if (!leaveSettings()) { FLAGFORNEWCOLLECTION = 0; return; }
        // addToBackStack(null) lets the default Back pop to the previous work area; commit is
        // scheduled, so the new fragment is not yet added when this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_fragment, fragment).addToBackStack(null).commit();
    }

    /**
     * Hands the URL from a string resource to whichever app handles ACTION_VIEW; the work area and
     * any settings screen stay as they are, and leaveSettings is not asked.
     */
    private void openPage(int url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(url))));
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes Back before any fragment does, and a registered fragment gets it
        // before settings are checked.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (backButtonClickListner instanceof Fragment && ((Fragment) backButtonClickListner).isAdded()) {
            backButtonClickListner.onBackButtonClick();
        } else if (leaveSettings()) {
            super.onBackPressed();
        }
    }

    /**
     * False while settings are shown with a first or last name missing (checkState says so);
     * otherwise their edits are saved and the screen may go.
     */
    private boolean leaveSettings() {
        // Short-circuits: checkState, which also saves, runs only when a settings screen exists
        // and is visible; before settings are first opened the field is null and this returns
        // true.
        return settingFregment == null || !settingFregment.isVisible() || settingFregment.checkState();
    }

    /**
     * Settings asks for the camera (1002) or the gallery (1003) permissions on this activity; once
     * they are granted, the capture or pick goes on there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults counts as not granted, so an interrupted request does nothing.
        boolean granted = grantResults.length > 0;
        // Every permission in the request must be granted: results of {GRANTED, DENIED} give
        // false, and neither setCamera nor setGallery runs.
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        // isAdded skips a settings screen that was replaced or popped while the request was
        // pending; any request code other than 1002 or 1003 is ignored.
        if (granted && settingFregment != null && settingFregment.isAdded()) {
            if (requestCode == 1002) settingFregment.setCamera();
            else if (requestCode == 1003) settingFregment.setGallery();
        }
    }

    /**
     * Forgets the stored token and user, then shows Login with nothing behind it.
     */
    public static void LogOut(Activity activity) {
        // Cleared before the Login intent starts; the static fields of this class are left as they
        // are.
        Prefs.clear();
        // Because the method is static, the activity passed in may be any activity; it is finished
        // only after the Login intent has been started.
        IntentFunction.GoToWithClearTop(activity, Login.class);
        activity.finish();
    }
}
