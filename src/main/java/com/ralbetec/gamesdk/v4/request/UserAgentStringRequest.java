/*
 * A Volley string request that uses GET, the default for this StringRequest constructor, and sends
 * the platform's http.agent system property as its User-agent.
 */
package com.ralbetec.gamesdk.v4.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public final class UserAgentStringRequest extends StringRequest {

    public UserAgentStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        // If the property is unset, the header value is null.
        headers.put("User-agent", System.getProperty("http.agent"));
        return headers;
    }

}
