/*
 * Fetches a text reply through Volley and sends a fixed User-Agent header with it.
 */
package com.ralbetec.gamesdk.core;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** A request for a text reply that names the SDK as its user agent (Google Analytics hits). */
public class RalbetecStringGetRequest extends StringRequest {

	public RalbetecStringGetRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() {
		// Each call returns a new map holding only this one header.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", "RalbetecAndroidGameSDK 3.0");
		return headers;
	}
}
