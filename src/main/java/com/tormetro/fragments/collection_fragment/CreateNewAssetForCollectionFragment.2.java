/*
 * Hosts the asset editor for a collection by swapping one child fragment at a time into the
 * R.id.assets_sub_fragment container. Each switch method builds a new child, registers this
 * fragment as its back or callback target, and hands it the collection and asset by constructor or
 * by a Bundle. It then records the choice in three places: SelectedFragment, the tag on
 * Right_Image_btn, and, except for the main screen, the static
 * HomeActivity.collection_assets_bottom_pragment_position index (0 to 8). The fragment must be
 * attached and Right_Image_btn must be assigned before any switch runs, since getActivity() and
 * setTag are called without null checks.
 */
package com.tormetro.fragments.collection_fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import com.tormetro.Interfaces.BackButtonClickListner;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;

/**
 * Lint's ValidFragment check is suppressed because the child fragments here are built through
 * constructors with arguments rather than only through arguments Bundles.
 */
@SuppressLint("ValidFragment")
public class CreateNewAssetForCollectionFragment extends Fragment implements CustomMessageAlertDialog.OnDialogFragmentClickListener, CreateUserFragment.FragmentCallBackWithObject, FragmentsCallBacks, BackButtonClickListner {
    /**
     * Each field below holds the most recent instance of its child type, and every switch replaces
     * it with a fresh object, so earlier instances are not reused.
     */
    ModelFragment modFrg;
    CreateNewAssetForCollectionMainFragment createFrg;
    ValuationFragment valFrg;
    AccreditationFragment accreditationFragment;
    AwardFragment awardFragment;
    TitleFragment titleFragment;
    InsuranceFragment insuranceFragment;
    ConditionFragment condFrg;
    HistoryFragment historyFragment;
    NotesFragmentCollection notesFragmentCollection;
    /**
     * Points at whichever child the last switch placed in the container. It is assigned before the
     * transaction is committed, so it can name a fragment that is not yet on screen.
     */
    Fragment SelectedFragment = null;
    /**
     * Static, so the value is shared across every instance of this class. Every switch except
     * mainFragemnt resets it to "backPressed".
     */
    public static String backString = "backPressed";
    Asset SelectedAsset;

    /**
     * Shows the main asset form. Unlike the other switches it leaves backString and the bottom
     * position index unchanged.
     */
    public void mainFragemnt() {
        isDataAlreadySaved = false;
        Right_Image_btn.setTag("main");


        // In addition mode the form is built without SelectedAsset. Otherwise the existing asset
        // is passed in so the form edits it.
        if (isFragmentUsedforaddition) {
            createFrg = new CreateNewAssetForCollectionMainFragment(selectedCollection, isFragmentUsedforaddition);
        } else {
            createFrg = new CreateNewAssetForCollectionMainFragment(selectedCollection, isFragmentUsedforaddition, SelectedAsset);
        }
        createFrg.setBack(CreateNewAssetForCollectionFragment.this);
        SelectedFragment = createFrg;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.assets_sub_fragment, createFrg);
        // commitAllowingStateLoss does not throw if the activity has already saved its state, but
        // the replacement can then be lost when the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    public void ModelFragemnt() {
        backString = "backPressed";
        isDataAlreadySaved = false;
        // Positions map in order: model 0, history 1, award 2, accreditation 3, condition 4,
        // valuation 5, title 6, insurance 7, notes 8.
        HomeActivity.collection_assets_bottom_pragment_position = 0;
        Right_Image_btn.setTag("model");
        modFrg = new ModelFragment(selectedCollection, SelectedAsset, getContext());
        modFrg.SetBackResponse(CreateNewAssetForCollectionFragment.this);
        SelectedFragment = modFrg;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.assets_sub_fragment, modFrg);
        transaction.commitAllowingStateLoss();
    }

    /**
     * selectedCollection and isFragmentUsedforaddition must be set before mainFragemnt is called,
     * because they pick the constructor and feed the child's data.
     */
    Collection selectedCollection;
    boolean isFragmentUsedforaddition;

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

    private void AwardFragment() {
        backString = "backPressed";
        isDataAlreadySaved = false;
        HomeActivity.collection_assets_bottom_pragment_position = 2;
        Right_Image_btn.setTag("award");
        // Award, accreditation, title, insurance and notes get only a context in the constructor.
        // Their asset and collection travel in an arguments Bundle under "SelectedAsset" and
        // "SelectedCollection", so those keys must match what the children read.
        awardFragment = new AwardFragment(getContext());
        awardFragment.setBack(CreateNewAssetForCollectionFragment.this);
        SelectedFragment = awardFragment;
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedAsset", SelectedAsset);
        bundle.putParcelable("SelectedCollection", selectedCollection);
        // setArguments is called before the transaction is committed, while the fragment is not
        // yet added.
        awardFragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.assets_sub_fragment, awardFragment);
        transaction.commitAllowingStateLoss();
    }

    private void AccreditationFragment() {
        backString = "backPressed";
        isDataAlreadySaved = false;
        HomeActivity.collection_assets_bottom_pragment_position = 3;
        Right_Image_btn.setTag("accre");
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

    private void ConditionFragment() {
        backString = "backPressed";
        isDataAlreadySaved = false;
        HomeActivity.collection_assets_bottom_pragment_position = 4;
        Right_Image_btn.setTag("condition");
        condFrg = new ConditionFragment(selectedCollection, SelectedAsset, getContext());
        condFrg.SetBackResponse(CreateNewAssetForCollectionFragment.this);
        SelectedFragment = condFrg;
        // Only the condition child also gets this fragment through SetReAppear, in addition to the
        // SetBackResponse registration above.
        condFrg.SetReAppear(this);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.assets_sub_fragment, condFrg);
        transaction.commitAllowingStateLoss();
    }

    private void ValuationFragment() {
        backString = "backPressed";
        isDataAlreadySaved = false;
        HomeActivity.collection_assets_bottom_pragment_position = 5;
        Right_Image_btn.setTag("valuation");
        // Valuation, like model, history and condition, receives collection and asset directly
        // through its constructor instead of a Bundle.
        valFrg = new ValuationFragment(selectedCollection, SelectedAsset, getContext());
        valFrg.SetBackResponse(CreateNewAssetForCollectionFragment.this);
        SelectedFragment = valFrg;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.assets_sub_fragment, valFrg);
        transaction.commitAllowingStateLoss();
    }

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
        // Same commit path as every other switch: a replace, so the previous child is removed from
        // the container and nothing is added to the back stack.
        transaction.commitAllowingStateLoss();
    }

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
     * Notes is the last tab, at position 8. It registers through setBack rather than
     * SetBackResponse, as award and accreditation do.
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
     * Its tag records which child is showing, using one of "main", "model", "history", "award",
     * "accre", "condition", "valuation", "title", "insurance" or "notes".
     */
    ImageView Right_Image_btn;
    /**
     * Every switch, main included, resets this to false, so any saved state tracked here applies
     * only to the child currently shown.
     */
    boolean isDataAlreadySaved = false;

}
