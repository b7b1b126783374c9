/*
 * Static helpers that start another activity from a given one, differing in transition animation,
 * in whether the calling activity is finished, and in task flags. GoTo and GoToSignUp slide
 * forward, GoToBack slides backward, GoToAnimNo shows no animation, and the two clear-top variants
 * reset the task stack.
 */
package com.tormetro.static_functions;

import android.app.Activity;
import android.content.Intent;

import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;

public class IntentFunction {
    public static void GoTo(Activity from, Class to) {
        Intent intent = new Intent(from, to);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
    public static void GoToAnimNo(Activity from, Class to) {
        Intent intent = new Intent(from, to);
        from.startActivity(intent);
        from.overridePendingTransition(0, 0);
    }

    public static void GoToSignUp(Activity from, Class to) {
        Intent intent = new Intent(from, to);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        // Finishing the caller means Back will not return to it.
        from.finish();
    }


    public static void GoToBack(Activity from, Class to) {
        Intent intent = new Intent(from, to);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.left_in, R.anim.right_out);
        from.finish();

    }

    public static void GoToWithClearTop(Activity from, Class to)
    {
        Intent intent = new Intent(from, to);
        // Clear task plus new task drops every activity in the current task, so the target becomes
        // its only activity; no transition is overridden here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    public static void GoToHome(Activity from) {
        Intent intent = new Intent(from, HomeActivity.class);
        // Same task reset as GoToWithClearTop, fixed to HomeActivity and with animation suppressed
        // by flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        from.startActivity(intent);
    }

}
