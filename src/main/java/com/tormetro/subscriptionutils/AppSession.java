/*
 * Caches one subscription record as JSON in a private SharedPreferences file via Gson.
 * getSingletonInstance builds the shared instance from the first Context passed and reuses it
 * afterwards; set and get serialize and parse the record under one key, and removeSubscription
 * deletes it.
 */
package com.tormetro.subscriptionutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormetro.models.RestoSubscription;

public class AppSession {
    private static AppSession singleton;
    private SharedPreferences sharedPref;
    private static final String SHARED = "ListenMDDoc";
    private SharedPreferences.Editor editor;

    private AppSession() {

    }

    /**
     * @return singleton object of AppSession
     */
    public static AppSession getSingletonInstance(Context context) {
        // Not synchronized; once an instance exists, later contexts are ignored.
        if (singleton == null) {
            singleton = new AppSession(context);
        }
        return singleton;
    }

    public AppSession(Context context) {
        sharedPref = context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }


    public void setSubscriptionDetails(RestoSubscription restoSubscription) {
        //set subscription information
        Gson gson = new Gson();
        String member = gson.toJson(restoSubscription);
        editor.putString("restoSubscription", member);
        // commit writes synchronously, so a following get sees the new record.
        editor.commit();
    }

    public RestoSubscription getSubscriptionDetails() {
        String json_details = sharedPref.getString("restoSubscription", "");
        java.lang.reflect.Type type = new TypeToken<RestoSubscription>() {
        }.getType();
        Gson gson = new Gson();
        // With nothing stored the JSON is empty, and Gson returns null for empty input, so callers
        // must handle a null result.
        RestoSubscription details = gson.fromJson(json_details, type);
        return details;
    }


    //remove the stored subscription record
    public void removeSubscription(Context context) {
        // Uses a new editor from the given context rather than the cached one, but on the same
        // file and key.
        context.getSharedPreferences(SHARED,
                Context.MODE_PRIVATE).edit().remove("restoSubscription").commit();
    }

}
