/*
 * Configures the EasyPrefs Prefs store once per process, when the Application is created and
 * before any activity starts, so static Prefs calls elsewhere, such as Prefs.clear on logout, have
 * a store.
 */
package com.tormetro;

import android.app.Application;
import android.content.ContextWrapper;

import com.pixplicity.easyprefs.library.Prefs;

/**
 * Builds the Prefs store that every screen reads.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
    }
}
