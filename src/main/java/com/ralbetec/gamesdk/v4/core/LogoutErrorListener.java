/*
 * Treats a failed logout request as a completed logout on the device. If the shared loading dialog
 * is showing and the activity is alive, it is dismissed. The stored login is cleared and
 * session.sdk is deleted. If showLogin is set, the login screen opens with the config's login
 * methods. The logout-success broadcast is then sent.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;

import com.ralbetec.gamesdk.v4.commons.PackageHelper;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

final class LogoutErrorListener implements Response.ErrorListener {

    final RalbetecGameSDK sdk;
    private final boolean showLogin;

    LogoutErrorListener(RalbetecGameSDK sdk, boolean showLogin) {
        this.sdk = sdk;
        this.showLogin = showLogin;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing() && sdk.isActivityRunning()) {
            RalbetecGameSDK.loadingDialog.dismiss();
        }
        sdk.preferences.clearLogin();
        SdkUtils.deleteFile(PackageHelper.dataDir + sdk.activity.getPackageName() + "/session.sdk");
        // showLogin decides only whether the player is sent straight back to login; the broadcast
        // below goes out in both cases, the same as after a successful logout.
        if (showLogin) {
            Bundle extras = new Bundle();
            extras.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.config.getLoginMethods());
            sdk.openLoginScreen(extras);
        }
        Intent intent = new Intent("com.ralbetec.gamesdk.logout.success");
        sdk.activity.sendBroadcast(intent);
        error.printStackTrace();
    }
}
