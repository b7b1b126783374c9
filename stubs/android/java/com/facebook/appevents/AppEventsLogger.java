// Stand-in for the Facebook SDK's app-events logger (com.facebook.android:facebook-core), which
// can't run here without the SDK's initialisation and its network. It keeps the logged events
// in memory and sends nothing.
package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    public static final List<String> loggedEvents = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        loggedEvents.add(eventName);
    }
}
