package com.tormetro.network.upload_image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one image as soon as it is made: a multipart/form-data POST whose single file part,
 * named partName, holds the drawable as JPEG. The token goes in the "Authorization" header as
 * given. The answer's body, or VollyAPICall's error message, goes to the listener with a null
 * action. The request uses VollyAPICall's queue.
 */
public class UploadImageAPIcall {

    private static final int JPEG_QUALITY = 90;
    private static final int TIMEOUT_MS = 30000;

    public UploadImageAPIcall(Context context, String url, final String partName, Drawable image, final String authToken, final APIResponseListner listener) {
        final Bitmap bitmap = toBitmap(image);
        if (bitmap == null) {
            VollyAPICall.codeError = 0;
            listener.onRequestError("The image could not be read.", null);
            return;
        }
        final String boundary = "----TormetroBoundary" + System.currentTimeMillis();
        Request<String> request = new Request<String>(Request.Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onRequestError(VollyAPICall.errorMessage(error), null);
            }
        }) {
            private byte[] body;

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                if (authToken != null) headers.put("Authorization", authToken);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "multipart/form-data; boundary=" + boundary;
            }

            // Runs on Volley's network thread, so the JPEG encoding stays off the main thread.
            @Override
            public byte[] getBody() throws AuthFailureError {
                if (body == null) {
                    try {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        out.write(("--" + boundary + "\r\n"
                                + "Content-Disposition: form-data; name=\"" + partName + "\"; filename=\"" + partName + ".jpg\"\r\n"
                                + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
                        out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                        body = out.toByteArray();
                    } catch (IOException e) {
                        throw new AuthFailureError("Could not build the upload body", e);
                    }
                }
                return body;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(String response) {
                VollyAPICall.codeError = 0;
                listener.onRequestSuccess(response, null);
            }
        };
        // An image upload takes longer than Volley's default 2.5 s, and a repeated POST would
        // upload the photo twice, so there is one attempt with a longer timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        request.setShouldCache(false);
        VollyAPICall.queue().add(request);
    }

    /** The drawable's own bitmap, or the drawable drawn at its natural size; null when neither exists. */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The drawable may be showing in an ImageView, so its bounds are put back afterwards.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap;
    }
}
