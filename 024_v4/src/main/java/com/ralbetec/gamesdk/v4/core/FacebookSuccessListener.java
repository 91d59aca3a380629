/*
 * Success callback for the Facebook request that clears the SDK's facebookPending flag and logs
 * the reply, or a fixed text when the reply is null.
 */
package com.ralbetec.gamesdk.v4.core;

import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONObject;

final class FacebookSuccessListener implements Response.Listener<JSONObject>{
	private RalbetecGameSDK sdk;
	FacebookSuccessListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}
	@Override
	public void onResponse(JSONObject response) {
		sdk.facebookPending = false;
		Log.e("fbSuccess", response == null ? "fb-got success but NULL" : response.toString());
	}
}
