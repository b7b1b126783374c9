/*
 * Builds the screen for creating or editing a collection asset: it binds the header, spinner,
 * section buttons and scroll area to fields and switches the top-bar buttons for each section.
 * FindIds must run first with the inflated view, because the other methods read the view fields it
 * fills. It also reads the session's subscription to set a tier from 0 to 4. SelectedFragment
 * marks the open section, and the code relies on the matching typed field, such as modFrg, holding
 * that same section so it can ask whether edits are unsaved or make it save. isDataAlreadySaved
 * and isFragmentUsedforaddition are shared flags that gate the unsaved-edit check and the top-bar
 * buttons.
 */
package com.tormetro.fragments.collection_fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.tormetro.Interfaces.BackButtonClickListner;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.models.RestoSubscription;
import com.tormetro.subscriptionutils.AppSession;

/**
 * Implements four callback interfaces so child screens and dialogs can report back to this screen.
 * The members here cover the unsaved-edit check, the forced save and the top-bar state.
 */
@SuppressLint("ValidFragment")
public class CreateNewAssetForCollectionFragment extends Fragment implements CustomMessageAlertDialog.OnDialogFragmentClickListener, CreateUserFragment.FragmentCallBackWithObject, FragmentsCallBacks,BackButtonClickListner{
    RelativeLayout headerContainer,thumbnailCollection;
    ImageView Camera_button, Assets_Img;
    ImageView BtnModel, BtnHistory, BtnAwards, BtnAccreditations, BtnConditions, BtnValuations, BtnTitle,
            BtnInsurance, BtnNotes, BtnMaintenanceActivity;

    ImageView Back_btn, Right_Image_btn;
    Button Right_text_btn;
    Button BtnShowSpinner;
    Spinner SAssets;
    LinearLayout firstChild, secondChild, thirdChild, menu_btn;
    TextView currentName;
    /**
     * Bound to the main_content_frag view in FindIds, so it stays null until FindIds has run.
     */
    private RelativeLayout Hybrrid_Dialog_Layout;

    HistoryFragment historyFragment;
    TitleFragment titleFragment;
    ModelFragment modFrg;
    ConditionFragment condFrg;
    ValuationFragment valFrg;
    InsuranceFragment insuranceFragment;
    TextView pre,post;
    /**
     * While true, checkFragmentForEdited returns false for every section, whatever that section
     * reports about its own state.
     */
    boolean isDataAlreadySaved=false;
    ScrollView Collection_scroll_view;
    /**
     * Stays null until a section is chosen, and while it is null both check methods do nothing.
     */
    Fragment SelectedFragment=null;
    private RestoSubscription restoSubscription;
    /**
     * Tier 0 to 4, set only by FindIds from the product ID; 0 covers a missing subscription, a
     * missing product ID and any unrecognised ID.
     */
    private int selectedSubscription = 0;
    /**
     * Returns true only when the open section is one of the six handled types, that section's
     * typed field reports checkStateVar true, and isDataAlreadySaved is false. Awards,
     * accreditation, notes and any other type always give false. Each branch calls the typed
     * field, not SelectedFragment, so the matching field must be non-null whenever
     * SelectedFragment has that type.
     */
    public boolean checkFragmentForEdited(){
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
        // Reached for a null selection, an unhandled section type, a section with no reported
        // changes, or data already marked saved.
        return false;
    }
    /**
     * Makes the open section save, with no check for edits first; a null selection or an unhandled
     * type does nothing. Unlike checkFragmentForEdited, it ignores isDataAlreadySaved.
     */
    public void checkFragmentForEditedNew(){

        if(SelectedFragment !=null){
            if (SelectedFragment instanceof ModelFragment) {
                // Both flags are set before SaveDataToServer in every branch, so the save runs
                // with them already in place; the same three-call order repeats for each section
                // type.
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
     * Defaults to false, which puts UpdateTopBar in its edit-mode layout until something sets the
     * flag.
     */
    boolean isFragmentUsedforaddition;
    /**
     * Must be given the inflated layout before any other method here is used, since it fills every
     * view field they read. It also needs the fragment to be attached, because the session lookup
     * passes getActivity().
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
        // The menu area has no action of its own; a tap is forwarded to BtnShowSpinner, so both
        // controls behave the same.
        menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BtnShowSpinner.performClick();
            }
        });

        // Map the active subscription product to its tier (0 = none)
        restoSubscription=AppSession.getSingletonInstance(getActivity()).getSubscriptionDetails();
        // With no subscription details in the session, the tier falls through to 0.
        if(restoSubscription!=null){

            // A subscription object without a product ID is treated the same as no subscription,
            // giving tier 0.
            if(restoSubscription.getProductId()!=null){
                String subscriptionID=restoSubscription.getProductId();
                Log.i("Subscribed to : -- ",subscriptionID);
                // The match is exact and case-sensitive. Each tier from 1 to 4 accepts one monthly
                // and one yearly ID, so either ID of the second pair gives 2.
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
     * Sets the back button and the two right-hand buttons for the named section. The flag
     * isFragmentUsedforaddition picks which right button shows, and the Awards, Accreditation and
     * Notes cases also set a label on the text button.
     */
    public void UpdateTopBar(String fragmentName) {
        // Switching on a String throws a NullPointerException for a null name. Because there is no
        // default case, an unknown name leaves all three buttons as they were.
        switch (fragmentName) {
            // For Model, and likewise History, Condition, Valuation, Title and Insurance, both
            // branches end the same way: image button shown and text button hidden.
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
            // In edit mode (flag false) the text button shows and the image button hides; in
            // addition mode it is the reverse.
            case "Awards": {
                if(isFragmentUsedforaddition){
                    Right_text_btn.setVisibility(View.GONE);
                    Right_Image_btn.setVisibility(View.VISIBLE);
                }else{
                    Right_Image_btn.setVisibility(View.GONE);
                    Right_text_btn.setVisibility(View.VISIBLE);
                }
                // The label is set even in addition mode, when the text button is hidden, so it is
                // already in place if a later call shows that button.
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
                // The same as Awards, with only the label changed.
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
            // The same layout rule as Awards, again with only the label changed; after any handled
            // section the back button is visible.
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
}
