/*
 * Processes a registration response: closes the loading dialog, then branches on "status" alone.
 * On success it parses the user, sets its login type, and saves both the user and its login data
 * through the preferences singleton. It then broadcasts the login-success intent and calls
 * onUserLoginSuccess, the same callback login uses. On failure it logs the server message and
 * forwards it.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.JsonUtils;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterResponseListener implements Response.Listener {
  final RalbetecGameSDK outer;

  RegisterResponseListener(final RalbetecGameSDK sdk) {
    this.outer = sdk;
  }

  /**
   * Handles the register response.
   */
  private void handleRegisterResponse(final JSONObject response) {
    outer.logger.debug(outer.tag, new StringBuilder(String.valueOf(response.toString())).toString());

    if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing()) {
      RalbetecGameSDK.loadingDialog.dismiss();
    }

    try {
      // Unlike the login path, error_code is not checked here; a missing "status" throws, the
      // catch only prints it, and no callback fires.
      final boolean status = response.getBoolean("status");
      if (status) {
        // register success
        if (!TextUtils.isEmpty(outer.logKey)) {
          outer.requestHelper.sendLog(outer.logKey, "Register success");
        }
        final RalbetecUserLoginResult user = JsonUtils.parseLoginResult(response);

        // The preferences singleton is initialised with outer.context here instead of going
        // through outer.preferencesHelper.
        final RalbetecPreferencesHelper mRalbetecPreferencesHelper = RalbetecPreferencesHelper
                .getInstance().init(outer.context);
        // save user data & store into shared pref
        user.login_type = outer.loginType;
        mRalbetecPreferencesHelper.saveUser(user);
        // Login data derived from the user is saved as well as the user itself, which the login
        // path does not do.
        mRalbetecPreferencesHelper.saveLoginData(JsonUtils.toLoginData(user));

        Log.i(outer.tag, outer.resourceHelper.getString("com_ralbetec_register_success"));
        final Intent i = new Intent("com.ralbetec.gamesdk.login.success");
        final Bundle b = new Bundle();
        b.putString("pkgn", outer.context.getPackageName());
        i.putExtras(b);
        // The broadcast is sent before the listener is called, the reverse of the login path's
        // order.
        outer.context.sendBroadcast(i);
        if (outer.userLoginListener != null) {
          outer.userLoginListener.onUserLoginSuccess(user);
        }
      } else {
        final String error_msg = response.getString("message");
        if (!TextUtils.isEmpty(outer.logKey)) {
          outer.requestHelper.sendLog(outer.logKey, "Register error " + error_msg);
        }
        Log.i(outer.tag, error_msg);
        if (outer.userLoginListener == null) {
          return;
        }
        outer.userLoginListener.onUserLoginError(error_msg);
      }
    } catch (final JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onResponse(final Object arg0) {
    final JSONObject response = (JSONObject) arg0;

    this.handleRegisterResponse(response);
  }
}
