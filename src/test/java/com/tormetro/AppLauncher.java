package com.tormetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host (Robolectric) against the stand-in server: the manifest's launcher
 * activity, then the screen that it routes to. Run by name: see README.
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Intent start = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.tormetro");
        Class<? extends Activity> launcher = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, start).setup();
        System.out.println("Started " + launcher.getSimpleName() + " against " + server.url());
        idleFor(2000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("Screen reached: " + next.getComponent().getShortClassName());
    }
}
