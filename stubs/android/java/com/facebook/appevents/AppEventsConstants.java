// Stand-in for the Facebook SDK's event names (com.facebook.android:facebook-core); see
// AppEventsLogger beside it.
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_ACTIVATED_APP = "fb_mobile_activate_app";
}
