/*
 * Error listener for a login-related request: if the SDK's login dialog is open, it is dismissed
 * and a "Login error" toast is shown; otherwise the error is ignored without any message.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$31 implements Response.ErrorListener
{
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$31(RalbetecGameSDK sdk)
    {
        this.sdk = sdk;
    }

    @Override
    public void onErrorResponse(final VolleyError error)
    {
        // hide loading dialog 
        if (sdk.loginDialog != null && sdk.loginDialog.isShowing())
        {
            sdk.loginDialog.dismiss();
            ToastUtils.showToast(sdk.activity, "Login error");
        }
    }
}
