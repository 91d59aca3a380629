/*
 * Logs a confirmation when an error-report request succeeds, and also logs the reply body when it
 * is not null.
 */
package com.ralbetec.gamesdk.v4.core;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * This listener uses Response.Listener from com.android.volley, while the other listeners import
 * the SDK's own volley package.
 */
final class ExceptionReportResponseListener implements Response.Listener {
	final RalbetecGameSDK sdk;

	ExceptionReportResponseListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	private void handleExceptionReportResponse(JSONObject response) {
		sdk.logger.info("RalbetecGameSDK", "Exception Handling - send error success");
		if(response != null){
			sdk.logger.info("RalbetecGameSDK", "Exception Handling Successfully. " + response.toString());
		}
	}

	@Override
	public void onResponse(Object obj) {
		JSONObject response = (JSONObject) obj;
		sdk.logger.info("RalbetecGameSDK", "Exception Handling - send error success");
		if(response != null){
			sdk.logger.info("RalbetecGameSDK", "Exception Handling Successfully. " + response.toString());
		}
	}
}
