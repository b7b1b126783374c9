/*
 * Builds one Volley string request from a URL, method, optional JSON body and token, and queues it
 * on a single shared RequestQueue. The outcome goes back to an APIResponseListner with the
 * caller's action tag. If asked, a progress dialog shows while the request runs, but only when the
 * context is a FragmentActivity. The static codeError, errorMessage and queue() are also used by
 * UploadImageAPIcall, and queue() creates the queue on first use.
 */
package com.tormetro.network;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.static_functions.staticObjects;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request to the server as soon as it is made and hands the answer's body, as text, to
 * the listener. The token goes in the "Authorization" header; a token that the server hands back
 * in that header (on login and register) is stored under staticObjects.AUTHORIZATION_KEY.
 */
public class VollyAPICall {

    /**
     * HTTP status of the last failed call; 0 after a success or when no status came back.
     */
    public static int codeError = 0;

    /**
     * Created once by queue() and then reused, so every request made here joins the same queue.
     */
    private static RequestQueue queue;

    public VollyAPICall(Context context, boolean showProgress, String url, JSONObject body, String authToken, int method, APIResponseListner listener) {
        // Passes a null action, so the listener receives null as its tag.
        this(context, showProgress, url, body, authToken, method, listener, null);
    }

    public VollyAPICall(Context context, boolean showProgress, String url, final JSONObject body, final String authToken, int method, final APIResponseListner listener, final APIActions.ApiActions action) {
        // With showProgress false or a context that is not a FragmentActivity, progress stays null
        // and both dismiss calls below are skipped.
        final ProgressDialog progress = showProgress && context instanceof FragmentActivity ? ProgressDialog.newInstance() : null;
        if (progress != null) {
            progress.show(((FragmentActivity) context).getSupportFragmentManager(), "progress");
        }
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progress != null) progress.dismiss();
                // Reset on success so codeError never carries the status of an earlier failed
                // call.
                codeError = 0;
                listener.onRequestSuccess(response, action);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progress != null) progress.dismiss();
                // errorMessage stores the status in codeError before the listener runs, so the
                // listener can read it.
                listener.onRequestError(errorMessage(error), action);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Without a token the request carries no Authorization header at all, rather than
                // an empty one.
                if (authToken != null) headers.put("Authorization", authToken);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // A null body sends no body. Otherwise the JSON text is sent as UTF-8 bytes,
                // matching the charset named in the content type.
                return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's network thread before onResponse. Any Authorization header in
                // the response replaces the stored token.
                String token = response.headers == null ? null : response.headers.get("Authorization");
                if (token != null) Prefs.putString(staticObjects.AUTHORIZATION_KEY, token);
                // The body is decoded as UTF-8 whatever charset the server declares.
                return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setShouldCache(false);
        queue().add(request);
    }

    /**
     * The messages AlertUtils knows for the usual statuses; any other status is given as its number.
     */
    public static String errorMessage(VolleyError error) {
        // With no networkResponse, for example when the connection fails, codeError becomes 0 and
        // the timeout message is returned. A 403 is not in the switch, so the method returns
        // "403".
        codeError = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
        if (error instanceof TimeoutError || codeError == 0) return "Request Timed Out.";
        switch (codeError) {
            case 400: return "Bad Request";
            case 401: return "Login Error. Please Login Again.";
            case 404: return "Not Found";
            case 500: return "Internal Server Error";
            case 503: return "Service Unavailable.";
            default: return String.valueOf(codeError);
        }
    }

    /**
     * Synchronized so two threads calling at once cannot each create and start their own queue.
     */
    public static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            // Without start() the queue would hold added requests and never send them.
            queue.start();
        }
        return queue;
    }
}
