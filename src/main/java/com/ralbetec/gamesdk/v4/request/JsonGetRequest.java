/*
 * A Volley GET request for a JSON object reply. It adds a fixed User-agent header, a tag and a
 * single-attempt 10-second retry policy, and calls SdkInitializer.initialize on creation.
 */
package com.ralbetec.gamesdk.v4.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class JsonGetRequest extends JsonObjectRequest {

    public JsonGetRequest(String tag,
                          String url,
                          JSONObject obj,
                          Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) {
        // method 0 is GET
        super(0, url, obj, listener, errorListener);
        SdkInitializer.initialize();
        setTag(tag);
        // With zero retries, a timeout after 10000 ms goes straight to the error listener.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Builds a new map on each call, holding only the User-agent entry.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("User-agent", "RalbetecAndroidGameSDK 4.0 40");
        return headers;
    }

}
