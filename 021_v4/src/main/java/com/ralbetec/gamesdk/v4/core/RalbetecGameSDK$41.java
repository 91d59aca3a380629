/*
 * Success listener for an error-report request: it logs that the send succeeded and, when the body
 * is not null, also logs the reply JSON.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONObject;

final class RalbetecGameSDK$41 implements Response.Listener {
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$41(RalbetecGameSDK sdk) {
    this.sdk = sdk;
  }

  private void handleErrorReportResponse(JSONObject response) {
	    // This line is logged even for a null body, so it records delivery rather than content.
	    this.sdk.logger.info("RalbetecGameSDK", "Exception Handling - send error success");
	    if (response != null)
	      this.sdk.logger.info("RalbetecGameSDK", "Exception Handling Successfully. " + response.toString());
  }

  public final void onResponse(Object response)
  {
	  this.handleErrorReportResponse((JSONObject)response);
  }
}
