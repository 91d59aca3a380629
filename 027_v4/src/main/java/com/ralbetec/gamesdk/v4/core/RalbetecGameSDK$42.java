/*
 * Success listener that clears the SDK's facebookPending flag and logs the reply, or a fixed note
 * when the reply is null.
 */
package com.ralbetec.gamesdk.v4.core;

import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONObject;

final class RalbetecGameSDK$42 implements Response.Listener {
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$42(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	private void handleFacebookSuccess(JSONObject response) {
		sdk.facebookPending = false;
		Log.e("fbSuccess",
				response == null ? "fb-got success but NULL" : response
						.toString());
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject response2 = (JSONObject) response;
		// RalbetecGameSDK$43 clears the same flag on error, so it drops whichever way the request
		// ends.
		sdk.facebookPending = false;
		Log.e("fbSuccess",
				response2 == null ? "fb-got success but NULL" : response2
						.toString());
	}
}
