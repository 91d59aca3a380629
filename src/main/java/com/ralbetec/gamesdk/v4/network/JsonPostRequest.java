/*
 * Volley's JsonObjectRequest sends the body as JSON and parses the reply; the tag lets the queue
 * cancel these requests together.
 */
package com.ralbetec.gamesdk.v4.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * POST of a JSON body (or none), with the SDK's user agent, whose reply is a JSON object.
 */
public final class JsonPostRequest extends JsonObjectRequest {
	public JsonPostRequest(String tag, String url, JSONObject body, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// 1 is the POST method
		super(1, url, body, listener, errorListener);
		setTag(tag);
		// The first timeout is 10 s, with one retry and multiplier 1; Volley adds the timeout
		// times the multiplier to itself, so the retry waits 20 s.
		setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Only the user agent header is returned, so a parent's headers are not added.
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("User-agent", "RalbetecAndroidGameSDK 4.0 40");
		return headers;
	}
}
