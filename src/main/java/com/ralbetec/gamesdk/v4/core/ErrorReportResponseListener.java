/*
 * Handles the reply to an error report: it logs that sending succeeded, and also logs the response
 * body when the cast result is non-null. Nothing else in the SDK is changed.
 */
package com.ralbetec.gamesdk.v4.core;

import com.android.volley.Response;

import org.json.JSONObject;

final class ErrorReportResponseListener implements Response.Listener {
  final RalbetecGameSDK outer;

  ErrorReportResponseListener(final RalbetecGameSDK sdk) {
    this.outer = sdk;
  }

  private void handleErrorReportResponse(final JSONObject response) {
    outer.logger.info("RalbetecGameSDK", "Exception Handling - send error success");
    if (response != null) {
      outer.logger.info("RalbetecGameSDK", "Exception Handling Successfully. " + response.toString());
    }
  }

  @Override
  public void onResponse(final Object arg0) {
    final JSONObject response = (JSONObject) arg0;
    this.handleErrorReportResponse(response);
  }
}
