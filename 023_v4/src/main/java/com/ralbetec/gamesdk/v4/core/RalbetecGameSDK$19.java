/*
 * Logs each JSON response at debug level under the SDK tag and does nothing else; a response that
 * is not a JSONObject fails the cast.
 */
package com.ralbetec.gamesdk.v4.core;

import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONObject;

/** Listener ghi log response nhận được. **/
final class RalbetecGameSDK$19 implements Response.Listener {

    final RalbetecGameSDK sdk;
	RalbetecGameSDK$19(final RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	private void logResponse(final JSONObject data) {
		Log.d(sdk.tag, data.toString());
	}
	
	@Override
	public final void onResponse(Object response) {
		logResponse((JSONObject)response);
	}
}
