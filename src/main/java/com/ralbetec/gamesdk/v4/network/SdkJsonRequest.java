/*
 * Builds a GET JSON request that the Volley queue can cancel by its host tag, and whose header map
 * holds only a fixed User-agent.
 */
package com.ralbetec.gamesdk.v4.network;

import com.ralbetec.gamesdk.v4.request.SdkInitializer;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class SdkJsonRequest extends JsonObjectRequest {
	
	public SdkJsonRequest(String defaultHost, String url, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // 0 is the GET method
        super(0, url, params, listener, errorListener);
        SdkInitializer.initialize();
        setTag(defaultHost);
        // The first timeout is 10 s with one retry; Volley adds the timeout times the multiplier 1
        // before retrying, so the retry waits 20 s.
        setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
    }
	
	@Override
	public final Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("User-agent", "RalbetecAndroidGameSDK 4.0 40");
        return params;
    }
}
