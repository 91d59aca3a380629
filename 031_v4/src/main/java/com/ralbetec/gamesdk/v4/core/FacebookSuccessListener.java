/*
 * When the request succeeds, clears the SDK's auto-login flag and logs the reply, or a fixed text
 * if the reply is null. The success and error paths therefore leave isAutoLogin in the same state.
 */
package com.ralbetec.gamesdk.v4.core;

import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONObject;

final class FacebookSuccessListener implements Response.Listener {
	final RalbetecGameSDK sdk;

	FacebookSuccessListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	private void handleFacebookSuccess(JSONObject response) {
		sdk.isAutoLogin = false;
		Log.e("fbSuccess", response == null ? "fb-got success but NULL" : response.toString());
	}

	@Override
	public void onResponse(Object obj) {
		JSONObject response = (JSONObject) obj;

		sdk.isAutoLogin = false;
		Log.e("fbSuccess", response == null ? "fb-got success but NULL" : response.toString());
	}
}
