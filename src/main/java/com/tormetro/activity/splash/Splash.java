/*
 * Shows the splash layout in full screen and logs an app-activation event through the Facebook
 * app-events logger. After a two-second delay it sends the user to the login screen or the home
 * screen, depending on whether an authorization value is stored in preferences, and then closes
 * itself.
 */
package com.tormetro.activity.splash;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.R;
import com.tormetro.activity.registration.Login;
import com.tormetro.static_functions.IntentFunction;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;

public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Facebook app events
        AppEventsLogger.newLogger(this).logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);

        UIModification.FullScreenWithTransparentStatusBar(Splash.this);


        // A Handler created in onCreate posts to the main thread, so the Runnable runs there about
        // 2000 ms later and can start activities and call finish directly.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // "null" is the default when the key is missing. A missing key and a stored
                // literal "null" are both treated as signed out.
                if (Prefs.getString(staticObjects.AUTHORIZATION_KEY, "null").equals("null")) {
                    IntentFunction.GoToAnimNo(Splash.this, Login.class);
                } else {
                    IntentFunction.GoToHome(Splash.this);
                    // Passing 0 for both animations removes the transition, so the home screen
                    // appears without a visible slide or fade.
                    overridePendingTransition(0, 0);
                    finish();
                }
                // Finishing takes the splash off the back stack on both branches, so Back from
                // login or home does not return to it.
                finish();
            }
        }, 2000);
    }
}
