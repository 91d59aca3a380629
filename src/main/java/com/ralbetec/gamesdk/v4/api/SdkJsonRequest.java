/*
 * Sends a Volley JSON request as GET with a caller-chosen tag, a fixed User-agent header and a
 * single attempt that times out after ten seconds. The parsed JSONObject goes to the listener, and
 * failures go to the error listener.
 */
package com.ralbetec.gamesdk.v4.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The request implementation to handling get data json from internet
 */
public final class SdkJsonRequest extends JsonObjectRequest {

    public SdkJsonRequest(String tag, String url, JSONObject jsonRequest,
                          Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) {
        // method 0 = GET
        super(0, url, jsonRequest, listener, errorListener);
        // Lets RequestQueue.cancelAll(tag) drop this request together with others of the same
        // kind.
        setTag(tag);
        // A 10000 ms timeout, 0 retries and a backoff multiplier of 1.0 mean one attempt of up to
        // ten seconds.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
    }

    /**
     * Passing some request headers
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map holding only User-agent is sent in place of Volley's default empty header map.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-agent", "SampleAndroidGameSDK 4.4 45");
        return headers;
    }
}
