package com.tormetro.network;

import android.content.Context;

import com.tormetro.network.model.APIResponseListner;

import org.json.JSONObject;

/**
 * The same call as VollyAPICall for answers that are plain text (deletes, reports, totals); note
 * that the token comes before the body here.
 */
public class VollyStringAPICAll {

    public VollyStringAPICAll(Context context, boolean showProgress, String url, String authToken, JSONObject body, int method, APIResponseListner listener) {
        new VollyAPICall(context, showProgress, url, body, authToken, method, listener);
    }
}
