/*
 * A form screen for entering a new component's name, description and cost. onViewCreated binds the
 * widgets and then attaches the button handlers, in that order because the handlers and validation
 * read the bound fields. Back writes -1 to HomeActivity's static edit type field and removes this
 * fragment with an animation. Save runs validation and, only if it passes, the save step.
 */
package com.tormetro.fragments.project.create_new_assert_fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.utils.AlertUtils;

@SuppressLint("ValidFragment")
public class AddNewComponentFragment extends Fragment {

    ImageView Back_btn;
    Button Save_btn;
    EditText EtName, EtDescription, EtCost;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_new_component_fragment, container, false);

        v.setOnClickListener(null);
        v.setOnTouchListener(null);
        v.setClickable(false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before ClickListener; reversing them would make the handler setup dereference
        // null fields.
        FindIds(view);
        ClickListener();
    }


    private void ClickListener()
    {
        Back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.edit_budget_commponent_subcomponent_type = -1;
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
                transaction.remove(AddNewComponentFragment.this);
                // commitAllowingStateLoss lets the removal go ahead even after the activity has
                // saved its state, where commit() would throw IllegalStateException.
                transaction.commitAllowingStateLoss();
            }
        });

        Save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(IsValidData())
                    SaveDateToServer();
            }
        });
    }

    private void SaveDateToServer()
    {

    }
    /**
     * Fields are checked in order, name then cost, and the first empty one shows an alert and
     * stops; with both empty, only "Name missing." appears. Description is optional.
     */
    private boolean IsValidData()
    {
        if(EtName.getText().length() == 0)
        {
            AlertUtils.ShowAlert(getFragmentManager(),"Error","Name missing.");
            return  false;
        }
         // Only emptiness is tested, so whitespace or non-numeric text passes.
         if(EtCost.getText().length() == 0)
        {
            AlertUtils.ShowAlert(getFragmentManager(),"Error","Cost missing.");
            return  false;
        }

        return  true;
    }

    private void FindIds(View v)
    {
        // The layout's right_btn serves as the save button.
        Save_btn = v.findViewById(R.id.right_btn);
        Back_btn = v.findViewById(R.id.back_btn);
        EtName = v.findViewById(R.id.EtName);
        EtDescription = v.findViewById(R.id.EtDescription);
        EtCost = v.findViewById(R.id.EtCost);
    }
}
