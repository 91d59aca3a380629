/*
 * Sends a Volley string request with the default GET method and the platform's own user agent, in
 * place of a fixed SDK string.
 */
package com.ralbetec.gamesdk.v4.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public final class UserAgentStringRequest extends StringRequest {

    public UserAgentStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * Passing some request headers
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // The value comes from the "http.agent" system property, which holds the platform's
        // default user-agent string.
        headers.put("User-agent", System.getProperty("http.agent"));
        return headers;
    }
}
