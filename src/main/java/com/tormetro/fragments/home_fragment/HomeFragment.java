/*
 * Shows the home screen and passes each of its three button taps to a
 * HomeFragmentButtonActionListner: collection calls onCollectionClick, project calls
 * onProjectClick and forum calls onForumClick. The listener comes from the constructor or, if it
 * is still null when the fragment attaches, from the host context when that context implements the
 * interface.
 */
package com.tormetro.fragments.home_fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tormetro.R;
import com.tormetro.app_interfaces.HomeFragmentButtonActionListner;
import com.tormetro.static_functions.UIModification;

@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment {

    /**
     * Must be non-null before any button is tapped, since the click handlers call it with no
     * check.
     */
    HomeFragmentButtonActionListner Listner;
    LinearLayout Collection_btn,Project_btn,Forum_btn;

    public HomeFragment(HomeFragmentButtonActionListner listner) {
        Listner = listner;
    }

    public HomeFragment() {
        if(getActivity()!=null)
            Listner = (HomeFragmentButtonActionListner) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener passed to the constructor takes priority; the context is used only as a
        // fallback, so a host that both passes a listener and implements the interface keeps the
        // one it passed.
        if(Listner == null && context instanceof HomeFragmentButtonActionListner)
            Listner = (HomeFragmentButtonActionListner) context;
    }

    //region Life Cycle Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View View = inflater.inflate(R.layout.home_fragment_activity, container, false);
        Collection_btn = (LinearLayout) View.findViewById(R.id.collection_btn);
        Collection_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View view) {
                Listner.onCollectionClick();
            }
        });
        Project_btn = (LinearLayout)View.findViewById(R.id.project);
        Project_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View view) {
                Listner.onProjectClick();
            }
        });
        Forum_btn = (LinearLayout)View.findViewById(R.id.forum_btn);
        Forum_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View view)
            {
                Listner.onForumClick();
            }
        });

        // The root has no click or touch handler and is not clickable, so it does not consume
        // touches on its empty areas and they go on to the views beneath it.
        View.setOnClickListener(null);
        View.setOnTouchListener(null);
        View.setClickable(false);
        return View;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the view is built, so the keyboard is hidden each time this fragment's view
        // is created.
        UIModification.HideKeyboard(getActivity());
    }
    //endregion
}
