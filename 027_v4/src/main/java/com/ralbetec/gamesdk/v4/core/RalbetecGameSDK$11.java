/*
 * Treats a failed logout request as a local logout. It dismisses the shared progress dialog while
 * the activity is running, clears the stored user and deletes this package's session.sdk file. It
 * then broadcasts the logout-success action, so listeners see the same outcome as for a successful
 * server logout.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;

import com.ralbetec.gamesdk.v4.commons.FileStore;
import com.ralbetec.gamesdk.v4.commons.StoragePaths;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$11 implements Response.ErrorListener
{
    final private boolean showLoginMethods;
    final  RalbetecGameSDK sdk;
    
    RalbetecGameSDK$11(final RalbetecGameSDK sdk) {
        this.sdk = sdk;
        this.showLoginMethods = false;
    }
    
    @Override
    public final void onErrorResponse(final VolleyError volleyError) {
        if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing() && this.sdk.isActivityRunning()) {
            RalbetecGameSDK.progressDialog.dismiss();
        }
        // Local state is wiped on any error, so a network failure still leaves no stored user on
        // this device.
        this.sdk.prefs.clearUser();
        // The path is StoragePaths.SDK_DIR, then the package name, then "/session.sdk", the same
        // file name the login handlers write with FileStore.saveFile.
        FileStore.deleteFile(StoragePaths.SDK_DIR + this.sdk.context.getPackageName() + "/session.sdk");
        if (this.showLoginMethods) {
            final Bundle bundle = new Bundle();
            bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", this.sdk.loginConfig.getLoginMethods());
            RalbetecGameSDK.access$3900(this.sdk, bundle);
        }
        // The broadcast goes out only after the user and session file are cleared, so receivers
        // never act while the old session is still stored.
        final Intent intent = new Intent("com.ralbetec.gamesdk.logout.success");
        this.sdk.context.sendBroadcast(intent);
        volleyError.printStackTrace();
    }
}
