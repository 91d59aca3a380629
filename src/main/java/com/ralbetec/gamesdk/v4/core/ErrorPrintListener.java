/*
 * Volley error listener that only prints the error's stack trace; the stored SDK reference is not
 * used.
 */
package com.ralbetec.gamesdk.v4.core;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorPrintListener implements Response.ErrorListener {
  final RalbetecGameSDK outer;

  ErrorPrintListener(final RalbetecGameSDK sdk) {
    this.outer = sdk;
  }

  @Override
  public void onErrorResponse(final VolleyError arg0) {
    arg0.printStackTrace();
  }
}
