/*
 * Writes the reply to the log at debug level, tagged with the client's class name; String.valueOf
 * turns a null reply into the text null.
 */
package com.ralbetec.gamesdk.v4.network;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Logs the reply of a request whose result nothing waits for.
 */
final class JsonResponseListener implements Response.Listener<JSONObject> {
	private final GameApiClient client;

	JsonResponseListener(GameApiClient client) {
		this.client = client;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.d(client.getClass().getSimpleName(), String.valueOf(response));
	}
}
