/*
 * Error listener for the logout request. Although the server call failed, it signs out locally: it
 * clears preferences and deletes session.sdk under the app's data directory. It optionally reopens
 * the login screen, then broadcasts the logout-success action.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;

import com.ralbetec.gamesdk.v4.commons.PackageHelper;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$7 implements Response.ErrorListener
{
    final RalbetecGameSDK sdk;
    private final boolean reopenLogin;

    RalbetecGameSDK$7(RalbetecGameSDK sdk, boolean reopenLogin)
    {
        this.sdk = sdk;
        this.reopenLogin = reopenLogin;
    }

    @Override
    public void onErrorResponse(final VolleyError error)
    {
        // hide loading dialog 
        if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing() && sdk.isActivityRunning())
        {
            RalbetecGameSDK.loadingDialog.dismiss();
        }
        
        sdk.preferences.clear();
        // The path is PackageHelper.dataDirPrefix, then the package name, then "/session.sdk"; for
        // a package "com.example.game" that is prefix + "com.example.game/session.sdk".
        SdkUtils.deleteFile(PackageHelper.dataDirPrefix + sdk.activity.getPackageName() + "/session.sdk");
        
        // do reopen?
        if (reopenLogin)
        {
            // open login screen
            Bundle loginParams = new Bundle();
            loginParams.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.config.getLoginMethods());
            sdk.openLoginScreen(loginParams);
        }
        
        // Receivers of this action get it even though the request failed, because local sign-out
        // has already happened.
        Intent logoutBroadcast = new Intent("com.ralbetec.gamesdk.logout.success");
        sdk.activity.sendBroadcast(logoutBroadcast);
        
        error.printStackTrace();
    }
}
