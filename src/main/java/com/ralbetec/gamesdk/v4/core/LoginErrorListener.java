/*
 * Handles a failed login request. If the login progress dialog is still showing, it is dismissed
 * and a "Login error" toast appears; if it is already closed, nothing is shown.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

final class LoginErrorListener implements Response.ErrorListener {

    final RalbetecGameSDK sdk;

    LoginErrorListener(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (sdk.loginDialog != null && sdk.loginDialog.isShowing()) {
            sdk.loginDialog.dismiss();
            ToastUtils.show(sdk.activity, "Login error");
        }
    }
}
