/*
 * Handles a failed network request. It logs the best reason it can find, dismisses the shared
 * progress dialog, and passes a fixed resource string to onUserLoginError.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import java.util.Locale;

final class RalbetecGameSDK$47 implements Response.ErrorListener {
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$47(RalbetecGameSDK sdk) {
    this.sdk = sdk;
  }

  public final void onErrorResponse(VolleyError error)
  {
    error.printStackTrace();
    String logMessage = this.sdk.resources.getString("com_ralbetec_error_occur");
    String userMessage = this.sdk.resources.getString("com_ralbetec_error_occur");
    // The log text prefers the error's message, then the HTTP status code (e.g. "Error Status
    // Code: 500"), then a timeout note when toString contains "timeout" in any letter case. The
    // listener always gets userMessage, never these details.
    if (error.getMessage() != null)
    {
      logMessage = error.getMessage();
    }
    else if (error.networkResponse != null)
    {
      logMessage = "Error Status Code: " + error.networkResponse.statusCode;
    }
    else
    {
      String errorText = error.toString();
      if ((!TextUtils.isEmpty(errorText)) && (errorText.toLowerCase(Locale.US).contains("timeout")))
        logMessage = "Time Out. Try again later.";
    }
    Log.i(this.sdk.tag, String.valueOf(logMessage));
    if ((RalbetecGameSDK.progressDialog != null) && (RalbetecGameSDK.progressDialog.isShowing()))
      RalbetecGameSDK.progressDialog.dismiss();
    if (this.sdk.listener != null)
      this.sdk.listener.onUserLoginError(userMessage);
  }
}
