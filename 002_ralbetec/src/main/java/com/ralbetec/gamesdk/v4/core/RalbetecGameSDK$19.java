/*
 * Success listener that casts the reply to JSONObject and writes it to the debug log under the
 * SDK's logTag. It changes no state.
 */
package com.ralbetec.gamesdk.v4.core;

import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONObject;

final class RalbetecGameSDK$19 implements Response.Listener {

	final RalbetecGameSDK sdk;

	RalbetecGameSDK$19(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onResponse(Object result) {
		JSONObject successResult = (JSONObject) result;
		Log.d(sdk.logTag, successResult.toString());
	}
}
