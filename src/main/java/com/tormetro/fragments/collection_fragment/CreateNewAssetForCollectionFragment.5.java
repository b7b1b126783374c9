/*
 * Backs a screen for an asset inside a collection: it redraws a bar of nine image buttons and
 * opens child screens for awards, accreditations and notes. ClearButtomButtons resets button
 * backgrounds by position and subscription level, then recolours the title button from the title's
 * expiration date. RightMenuButtonClick takes a menu label, copies the current collection and
 * asset into static fields on HomeActivity and into a bundle, and adds a child fragment over a
 * full-screen container with this fragment as its callback. ShowCreatCollectionFirstDialog and
 * onOkClicked work as a pair to show and close an error dialog while the fragment is in addition
 * mode.
 */
package com.tormetro.fragments.collection_fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.ImageView;
import com.tormetro.Interfaces.BackButtonClickListner;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;
import com.tormetro.models.TitleModel;
import com.tormetro.static_functions.UIModification;
import com.tormetro.utils.DateTimeUtils;
import com.tormetro.utils.TimeUtils;

/**
 * Serves as the dialog listener, the callback target for the child fragments it opens, and a
 * back-button listener; Android lint's ValidFragment check is suppressed for this class.
 */
@SuppressLint("ValidFragment")
public class CreateNewAssetForCollectionFragment extends Fragment implements CustomMessageAlertDialog.OnDialogFragmentClickListener, CreateUserFragment.FragmentCallBackWithObject, FragmentsCallBacks, BackButtonClickListner {
    /**
     * Static, so one value is shared by every instance; each menu action in RightMenuButtonClick
     * sets it back to "backPressed" before it opens a child screen.
     */
    public static String backString = "backPressed";

    /**
     * The nine bottom-bar buttons. In ClearButtomButtons, positions 1 to 8 map in order to
     * History, Awards, Accreditations, Conditions, Valuations, Title, Insurance and Notes, and
     * BtnModel is reset in every branch.
     */
    ImageView BtnModel;
    ImageView BtnHistory;
    ImageView BtnAwards;
    ImageView BtnAccreditations;
    ImageView BtnConditions;
    ImageView BtnValuations;
    ImageView BtnTitle;
    ImageView BtnInsurance;
    ImageView BtnNotes;

    /**
     * When true, ShowCreatCollectionFirstDialog shows its error; when false, which is the default,
     * that call does nothing.
     */
    boolean isFragmentUsedforaddition;

    /**
     * Passed to the award and accreditation screens both in their argument bundle and through
     * static fields on HomeActivity.
     */
    Collection selectedCollection;
    /**
     * Passed to all three child screens in the bundle under "SelectedAsset" and also copied into
     * HomeActivity's static fields.
     */
    Asset SelectedAsset;

    /**
     * Starts at 0. With 0, every branch of ClearButtomButtons for positions 1 to 9 resets all nine
     * buttons; any other value lets the button at positions 1 to 8 keep its background.
     */
    private int selectedSubscription = 0;

    /**
     * Its expirationDate is read as a string of digits and parsed into a long; a null title, a
     * null date or an empty date skips the title check.
     */
    TitleModel SelectedTitle;

    /**
     * Holds the most recent notes screen opened from the menu; each "Add New Note" replaces the
     * reference with a new instance.
     */
    AddNewNotesForCollectionFragment addNewNotesForCollectionFragment;


    // Resets the bottom buttons to their plain backgrounds; for a paid subscription
    // the button at the given position keeps its current background.
    public void ClearButtomButtons(int pos) {

        // Logs the subscription level and the position before any background is changed.
        Log.i("SelectedSubs---", "--> " + selectedSubscription);
        Log.i("Selected Number---", "--> " + pos);

        // Position 0 resets all nine buttons whatever the subscription, because the five branches
        // below are identical; subscription 3 gives the same result as 0. A position outside 0 to
        // 9 matches no branch, so no button is reset and only the title check runs.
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
                // This is the only branch that uses the title_b drawable; the title check after
                // the branches can still replace it with title_r.
                picBackground(R.drawable.title_b, BtnTitle);
                picBackground(R.drawable.insurance_w, BtnInsurance);
                picBackground(R.drawable.notes_w, BtnNotes);


            } else {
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


        }

        // Shows the title button in red when the title's expiration date has passed.
        if (SelectedTitle != null && SelectedTitle.expirationDate != null && SelectedTitle.expirationDate.length() > 0) {
            // Long.valueOf throws NumberFormatException when the string is not a plain decimal
            // long, such as "12a"; the guard above rules out only null and empty strings.
            long endDate = Long.valueOf(SelectedTitle.expirationDate);
            // The current time is passed as the second argument, so the helper compares the stored
            // expiry with the moment of this call.
            long now = TimeUtils.getCurrentTimeInLong();
            boolean isOver = DateTimeUtils.IsStartDateAfterStopDate(endDate, now);
            // The red drawable is set when the helper returns false. This check runs after the
            // branches, so it overrides any background they gave the title, including title_b and
            // a title kept at position 6.
            if (!isOver) {
                picBackground(R.drawable.title_r, BtnTitle);
            } else {
                // Otherwise the title keeps the background set above, and only a debug line is
                // logged.
                Log.d("ClearButtomButtons: ", "aa");
            }
        }

    }

    /**
     * Shows the dialog through this fragment's fragment manager with the tag "dialog"; passing
     * this as the listener routes the OK press to onOkClicked.
     */
    public void ShowCreatCollectionFirstDialog() {
        if (isFragmentUsedforaddition) {
            CustomMessageAlertDialog.newInstance("Error", "Please CREATE asset before\nproceeding.", this).show(getFragmentManager(), "dialog");
        }
    }

    @Override
    public void onOkClicked(CustomMessageAlertDialog customMessageAlertDialog) {
        // Only closes the dialog that was clicked; no other state on this fragment changes.
        customMessageAlertDialog.dismiss();
    }

    /**
     * Picks a child screen by exact, case-sensitive label. An unknown label does nothing, and a
     * null label throws NullPointerException, as any switch on a String does.
     */
    public void RightMenuButtonClick(String itemName) {

        switch (itemName) {
            case "Add New Award":
                // Reset first in each case so every menu action starts from the same shared value.
                backString = "backPressed";

                // Hides the soft keyboard before the new screen slides in.
                UIModification.HideKeyboard(getActivity());
                // Sets the award add flag to 1 and clears the award list on HomeActivity, then
                // stores the current collection and asset there alongside the bundle below.
                HomeActivity.collection_award_fragment_add_new_award = 1;
                HomeActivity.collection_award_fragment_AwardList = null;
                HomeActivity.collection_award_fragment_SelectedCollection = selectedCollection;
                HomeActivity.collection_award_fragment_SelectedAsset = SelectedAsset;

                Bundle awardBundle;
                AddNewAwardFragment addNewAwardFragment;
                FragmentTransaction awardTransaction;
                FragmentManager awardManager = getFragmentManager();
                // The child is built with a Context and given this fragment as its callback before
                // it is added.
                addNewAwardFragment = new AddNewAwardFragment(getContext());
                awardBundle = new Bundle();
                awardBundle.putParcelable("SelectedAsset", SelectedAsset);
                awardBundle.putParcelable("SelectedCollection", selectedCollection);
                // Stores a null entry under "SelectedAward", so the key exists but holds no award.
                awardBundle.putParcelable("SelectedAward", null);
                addNewAwardFragment.SetFragmentCallback(this);
                addNewAwardFragment.setArguments(awardBundle);
                awardTransaction = awardManager.beginTransaction();
                awardTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                // Uses add rather than replace, so the child sits over this fragment in the
                // full-screen container and this fragment stays in the manager underneath.
                awardTransaction.add(R.id.assert_fullscreen_fragment, addNewAwardFragment);
                // commitAllowingStateLoss lets the commit go ahead even after the activity has
                // saved its state, at the cost that this transaction may be missing if the
                // activity is later restored from that state.
                awardTransaction.commitAllowingStateLoss();

                break;
            case "Add Accreditation":
                backString = "backPressed";
                UIModification.HideKeyboard(getActivity());
                // Uses its own add flag and list field on HomeActivity but shares the award case's
                // collection and asset fields.
                HomeActivity.collection_accreditationlistmodel_add_new = 1;
                HomeActivity.collection_award_fragment_AccreditationList = null;
                HomeActivity.collection_award_fragment_SelectedCollection = selectedCollection;
                HomeActivity.collection_award_fragment_SelectedAsset = SelectedAsset;

                Bundle accreditationBundle;
                AddNewAccreditation addNewAccreditation;
                FragmentTransaction accreditationTransaction;
                FragmentManager accreditationManager = getFragmentManager();
                addNewAccreditation = new AddNewAccreditation(getContext());
                // Here the callback is set before the arguments are built; in the award case it is
                // set after the bundle is filled.
                addNewAccreditation.SetFragmentCallback(this);
                accreditationBundle = new Bundle();
                accreditationBundle.putParcelable("SelectedAsset", SelectedAsset);
                accreditationBundle.putParcelable("SelectedCollection", selectedCollection);
                // Stores null under "SelectedAccreditation", as the award case does for its item.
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
                // The notes screen gets only the asset; no collection is written to HomeActivity
                // or to the bundle in this case.
                HomeActivity.collection_notes_Notes = null;
                HomeActivity.collection_notes_Asset = SelectedAsset;
                HomeActivity.collection_notes_add_new = 1;
                // The new instance is kept in the field and registered through SetCallBack rather
                // than SetFragmentCallback.
                addNewNotesForCollectionFragment = new AddNewNotesForCollectionFragment(getContext());
                addNewNotesForCollectionFragment.SetCallBack(this);
                Bundle b = new Bundle();
                b.putParcelable("SelectedAsset", SelectedAsset);
                // Stores null under "SelectedNote", like the other two cases.
                b.putParcelable("SelectedNote", null);
                addNewNotesForCollectionFragment.setArguments(b);
                // The manager is fetched inline here, while the animations, container and commit
                // match the other two cases.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                ft.add(R.id.assert_fullscreen_fragment, addNewNotesForCollectionFragment);
                ft.commitAllowingStateLoss();

                break;

        }


    }


}
