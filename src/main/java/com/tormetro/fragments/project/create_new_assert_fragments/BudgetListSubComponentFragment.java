/*
 * Shows a full-screen list with a back button, built with the same adapter as BudgetFragment but
 * filled with BudgetCommponentTestData instead of server data. The list has no item click
 * listener. BudgetFragment adds it on top of itself through the activity's fragment manager. The
 * back button removes it through that same manager, which shows the budget screen underneath
 * again.
 */
package com.tormetro.fragments.project.create_new_assert_fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormetro.R;
import com.tormetro.appAdapters.BudgetListComponentRecylerAdapter;
import com.tormetro.test_data.BudgetCommponentTestData;

@SuppressLint("ValidFragment")
public class BudgetListSubComponentFragment extends Fragment
    {
        ImageView Back_btn;
        RecyclerView Component_Recyler_view;

        //Empty Constructor
        public BudgetListSubComponentFragment(){
        }

        public View onCreateView(LayoutInflater LayoutInflater, ViewGroup container, Bundle savedInstanceState){
            View view= LayoutInflater.inflate(R.layout.budget_list_sub_component_fragment_layout,container,false);
            // setOnClickListener turns clickable on even with null, so setClickable(false) must
            // follow it.
            view.setOnClickListener(null);
            view.setOnTouchListener(null);
            view.setClickable(false);
            return view;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
            FindIds(view);
            ClickListener();
            SetupAdapter();
        }

        // setting adapter
        private void SetupAdapter(){
            LinearLayoutManager  layoutManager = new LinearLayoutManager(getContext());
            Component_Recyler_view.setLayoutManager(layoutManager);
            BudgetListComponentRecylerAdapter recyler_adapter = new BudgetListComponentRecylerAdapter(getContext(), BudgetCommponentTestData.budget_component_text_Data());
            Component_Recyler_view.setAdapter(recyler_adapter);
            // A null listener leaves the list's own scrolling and touch handling in place.
            Component_Recyler_view.setOnTouchListener(null);


        }

        // click listener on back button
        private void ClickListener() {

            Back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes only this fragment, not the whole back stack, and uses
                    // commitAllowingStateLoss so it can still commit after the activity state has
                    // been saved.
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.detach_fragment,R.anim.detach_fragment);
                    transaction.remove(BudgetListSubComponentFragment.this);
                    transaction.commitAllowingStateLoss();

                }
            });
        }


        // finding view by id
        private void FindIds(View view) {
            Back_btn=(ImageView)view.findViewById(R.id.back_btn);
            Component_Recyler_view=(RecyclerView)view.findViewById(R.id.component_recyler_view);
        }

    }
