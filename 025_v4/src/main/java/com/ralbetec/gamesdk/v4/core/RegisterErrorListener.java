/*
 * Handles a failed registration request much as the login error path does: prints the stack trace,
 * picks a detail message and logs it under the SDK tag. It then closes the loading dialog and
 * hands the generic localized error to outer.userLoginListener.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import java.util.Locale;

final class RegisterErrorListener implements Response.ErrorListener {
  final RalbetecGameSDK outer;

  RegisterErrorListener(final RalbetecGameSDK sdk) {
    this.outer = sdk;
  }

  @Override
  public void onErrorResponse(final VolleyError error) {
    error.printStackTrace();
    // error_msg starts as the generic text and is replaced, in order, by the error's message, an
    // "Error Status Code: 404"-style text, or a timeout text; the listener still receives
    // show_error_msg.
    String error_msg = outer.resourceHelper.getString("com_ralbetec_error_occur");
    final String show_error_msg = outer.resourceHelper.getString("com_ralbetec_error_occur");

    if (error.getMessage() != null) {
      error_msg = error.getMessage();
    } else if (error.networkResponse != null) {
      error_msg = "Error Status Code: " + error.networkResponse.statusCode;
    } else {
      final String msg = error.toString();
      if (!TextUtils.isEmpty(msg) && msg.toLowerCase(Locale.US).contains("timeout")) {
        error_msg = "Time Out. Try again later.";
      }
    }

    Log.i(outer.tag, "" + error_msg);
    // dismiss dialog
    if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing()) {
      RalbetecGameSDK.loadingDialog.dismiss();
    }
    if (outer.userLoginListener != null) {
      outer.userLoginListener.onUserLoginError(show_error_msg);
    }
  }
}
