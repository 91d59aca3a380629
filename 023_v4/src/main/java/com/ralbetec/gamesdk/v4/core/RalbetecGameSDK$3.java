/*
 * Reacts to a failed request by tearing down local login state: it dismisses the shared loading
 * dialog, clears the stored session in preferences and deletes session.sdk from the app's data
 * directory. It then optionally reopens the login screen with the configured login methods, and
 * finally broadcasts a logout to the app.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;

import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.commons.Constants;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

/**
 * Handle error response: clear the saved session and broadcast logout.
 * 
 */
final class RalbetecGameSDK$3 implements Response.ErrorListener {
    /**
     * Fixed at construction; when true, the login screen is reopened after the session is wiped.
     */
    private final boolean showLogin;

    final RalbetecGameSDK sdk;

    RalbetecGameSDK$3(RalbetecGameSDK sdk, boolean showLogin) {
        this.sdk = sdk;
        this.showLogin = showLogin;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Dismiss is only attempted while the static dialog is showing and the activity is still
        // running.
        if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing() && sdk.isActivityRunning()) {
            RalbetecGameSDK.loadingDialog.dismiss();
        }
        // we have to clear session & delete saved session file
        sdk.preferences.clearSession();
        AppUtils.deleteFile(Constants.dataDirPrefix + sdk.context.getPackageName() + "/session.sdk");
        // show login if needed
        if (showLogin) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.config.getLoginMethods());
            sdk.showLoginActivity(bundle);
        }
        // The logout broadcast is sent whether or not the login screen was shown, and it carries
        // no extras.
        Intent intent = new Intent("com.ralbetec.gamesdk.logout.success");
        sdk.context.sendBroadcast(intent);
        error.printStackTrace();
    }
}
