/*
 * Stores the listener in HomeActivity's public field and replaces any earlier one; for any other
 * activity the call does nothing, so that listener never gets Back.
 */
package com.tormetro.Interfaces;

import android.app.Activity;

import com.tormetro.activity.home.HomeActivity;

/**
 * Registers a fragment for the activity's back button.
 */
public class InitFragmentBackButoonListner {

    public static void InitFragmentBackbtnListner(Activity activity, BackButtonClickListner listner) {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).backButtonClickListner = listner;
        }
    }
}
