/*
 * Handles a failed login request: builds a detail message, closes the shared loading dialog if it
 * is showing, logs the detail and reports a generic localized error to the login listener.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import java.util.Locale;

final class LoginErrorListener implements Response.ErrorListener {
  final RalbetecGameSDK outer;

  LoginErrorListener(final RalbetecGameSDK sdk) {
    this.outer = sdk;
  }

  @Override
  public void onErrorResponse(final VolleyError error) {
    final String show_error_msg = outer.resourceHelper.getString("com_ralbetec_error_occur");

    // The detail is chosen in order: the error's message, then "Error Status Code: " plus the HTTP
    // status (e.g. 500), then a timeout text if toString mentions "timeout" in any case; otherwise
    // it stays empty.
    String err = "";
    if (error.getMessage() != null) {
      err = error.getMessage();
    } else if (error.networkResponse != null) {
      err = "Error Status Code: " + error.networkResponse.statusCode;
    } else {
      final String msg = error.toString();
      if (!TextUtils.isEmpty(msg) && msg.toLowerCase(Locale.US).contains("timeout")) {
        err = "Time Out. Try again later.";
      }
    }
    // dismiss dialog
    if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing()) {
      RalbetecGameSDK.loadingDialog.dismiss();
    }
    Log.i("RalbetecGameSDK", "Login error with msg:" + err);
    // The listener is read through getInstance rather than outer, and it receives only
    // show_error_msg, never err.
    if (RalbetecGameSDK.getInstance().userLoginListener != null) {
      RalbetecGameSDK.getInstance().userLoginListener.onUserLoginError(show_error_msg);
    }
  }
}
