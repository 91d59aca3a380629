/*
 * Writes the error to the log at error level, tagged with the client's class name; String.valueOf
 * turns a null error into the text null.
 */
package com.ralbetec.gamesdk.v4.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Logs the failure of a request whose result nothing waits for.
 */
final class JsonErrorListener implements Response.ErrorListener {
	private final GameApiClient client;

	JsonErrorListener(GameApiClient client) {
		this.client = client;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e(client.getClass().getSimpleName(), String.valueOf(error));
	}
}
