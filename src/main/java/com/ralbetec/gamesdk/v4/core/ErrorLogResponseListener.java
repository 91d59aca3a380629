/*
 * Success callback for sending an error report that logs that the send succeeded and, when the
 * reply is not null, logs the reply as well.
 */
package com.ralbetec.gamesdk.v4.core;

import com.android.volley.Response;

import org.json.JSONObject;

final class ErrorLogResponseListener implements Response.Listener<JSONObject>{
	private RalbetecGameSDK sdk;
	ErrorLogResponseListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}
	@Override
	public void onResponse(JSONObject response) {
		sdk.logger.info("RalbetecGameSDK", "Exception Handling - send error success");

		if (response != null)
			sdk.logger.info("RalbetecGameSDK", "Exception Handling Successfully. " + response.toString());
	}
}
