/*
 * Error listener for device activation: it re-enables the activate button and toasts a message
 * taken from the error text, else from the HTTP status code, else "Status error:Unknown".
 */
package com.ralbetec.gamesdk.v4.core;

import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$21 implements Response.ErrorListener {
  /** The reference to composited SDK instance. */
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$21(RalbetecGameSDK sdk) {
    this.sdk = sdk;
  }

  @Override public void onErrorResponse(VolleyError error) {
    if(sdk.activeDeviceButton!=null&&sdk.isActivityRunning())
    sdk.activeDeviceButton.setEnabled(true);
    String msg = "Status error:Unknown";
    // A null error fails both checks and shows the default text; only the first two cases are
    // logged.
    if (error != null&&error.getMessage()!=null) {
      sdk.logger.error("activeDeviceError", error.getMessage());
      msg =error.getMessage();
    } else
    if(error != null&&error.networkResponse!=null){
      // Example: a 503 response with no message shows "Status code : 503".
      msg ="Status code : "
          + error.networkResponse.statusCode;
      sdk.logger.error("activeDeviceError", msg);
    }
    Toast.makeText(sdk.context, msg, Toast.LENGTH_SHORT).show();
  }
}
