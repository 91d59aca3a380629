/*
 * Success listener for a logout request. It dismisses the shared loading dialog, then reads the
 * response's status flag. When the flag is true, it toasts a localized success message, clears
 * stored data with sdk.clearData and, if reopenLogin was passed, opens the login screen again.
 * When the flag is false, it toasts the server's message.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$6 implements Response.Listener<JSONObject>
{
    final RalbetecGameSDK sdk;
    private final Context context;
    private final boolean reopenLogin;

    RalbetecGameSDK$6(RalbetecGameSDK sdk, Context context, boolean reopenLogin)
    {
        this.sdk = sdk;
        this.context = context;
        this.reopenLogin = reopenLogin;
    }

    @Override
    public void onResponse(final JSONObject response)
    {
        sdk.logger.debug(sdk.sdkTag, response.toString());
        
        // hide loading dialog 
        if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing() && sdk.isActivityRunning())
        {
            RalbetecGameSDK.loadingDialog.dismiss();
        }
        
        try {
            if (response.getBoolean("status")) {
                Toast.makeText(context,
                    sdk.stringHelper.getString("com_ralbetec_logout_success"),
                    Toast.LENGTH_SHORT).show();
                
                sdk.clearData(context);
                
                // do reopen?
                if (reopenLogin)
                {
                    // open login screen
                    Bundle loginParams = new Bundle();
                    // The login screen gets the configured login methods under this bundle key, so
                    // sdk.config must already be set, as a completed config load does.
                    loginParams.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.config.getLoginMethods());
                    sdk.openLoginScreen(loginParams);
                }
            }
            else {
                Toast.makeText(context,
                        response.getString("message"), Toast.LENGTH_SHORT)
                        .show();
            }
        }
        catch (JSONException e) {
            // A missing status key lands here before any data is cleared, and a missing message
            // key on a false status means no toast is shown.
            e.printStackTrace();
        }
    }
}
