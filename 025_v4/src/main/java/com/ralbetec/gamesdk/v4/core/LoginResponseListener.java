/*
 * Processes a login response, closing the shared loading dialog first; success needs both status
 * true and error_code 0. On success it parses and saves the user with the current loginType,
 * clears any current Facebook access token, notifies the login listener and broadcasts a
 * login-success intent carrying the package name. On failure it logs the server's message and
 * passes it to the listener.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.JsonUtils;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;
import com.gmo.facebook.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResponseListener implements Response.Listener {
  final RalbetecGameSDK outer;

  LoginResponseListener(final RalbetecGameSDK sdk) {
    this.outer = sdk;
  }

  /**
   * Handles the login response.
   */
  private void handleLoginResponse(final JSONObject response) {
    outer.logger.debug(outer.tag, new StringBuilder(String.valueOf(response.toString())).toString());
    // close dialog
    if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing()) {
      RalbetecGameSDK.loadingDialog.dismiss();
    }
    try {
      // Both keys are read with getBoolean and getInt, so a missing one throws JSONException; the
      // catch below only prints it, and no listener is notified.
      final boolean status = response.getBoolean("status");
      final int errorCode = response.getInt("error_code");
      int first_login = 0;
      if (response.has("first_login")) {
        first_login = response.getInt("first_login");
      }

      if (status && errorCode == 0) {
        // login success
        if (!TextUtils.isEmpty(outer.logKey)) {
          outer.requestHelper.sendLog(outer.logKey, "Login success");
        }
        final RalbetecUserLoginResult user = JsonUtils.parseLoginResult(response);
        // save user data
        user.login_type = outer.loginType;
        outer.preferencesHelper.saveUser(user);

        // CLEAN FB SESSION
        final AccessToken current = AccessToken.getCurrentAccessToken();
        Log.i(outer.tag, "Prepare token data");
        if (current != null) {
          AccessToken.setCurrentAccessToken(null);
          Log.i(outer.tag, "Clean FB data");
        }
        if (outer.userLoginListener != null) {
          outer.userLoginListener.onUserLoginSuccess(user);
        }
        // The broadcast is sent through activityContext, and the "pkgn" extra carries that
        // context's package name.
        final Intent i = new Intent("com.ralbetec.gamesdk.login.success");
        final Bundle b = new Bundle();
        b.putString("pkgn", outer.activityContext.getPackageName());
        i.putExtras(b);
        outer.activityContext.sendBroadcast(i);

        if (first_login == 1) {
          Log.i("", outer.resourceHelper.getString("com_ralbetec_login_success"));
        } else {
          Log.i("", outer.resourceHelper.getString("com_ralbetec_login_success"));
        }
      } else {
        // login fail
        final String error_msg = response.getString("message");
        if (!TextUtils.isEmpty(outer.logKey)) {
          outer.requestHelper.sendLog(outer.logKey, "Login error " + error_msg);
        }

        Log.i("RalbetecGameSDK", "Login error with msg:" + error_msg);

        if (outer.userLoginListener == null) {
          return;
        }
        outer.userLoginListener.onUserLoginError(error_msg);
        return;
      }
    } catch (final JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onResponse(final Object arg0) {
    final JSONObject response = (JSONObject) arg0;
    this.handleLoginResponse(response);
  }
}
