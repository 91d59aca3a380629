/*
 * Handles a failed session request. It closes the shared loading dialog while the activity is
 * running, clears the session store and deletes the session.sdk file under the package's session
 * directory, then prints the error.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.Bundle;

import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.commons.SdkConstants;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class SessionErrorListener implements Response.ErrorListener {
    final RalbetecGameSDK outer;
    /**
     * When true, the login screen is opened with the configured login methods after the session is
     * dropped.
     */
    private final boolean showLoginMethods;

    SessionErrorListener(RalbetecGameSDK outer2) {
        this.outer = outer2;
        this.showLoginMethods = false;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // isActivityRunning is checked so the dialog is not dismissed after its activity has
        // finished.
        if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing() && this.outer.isActivityRunning()) {
            RalbetecGameSDK.loadingDialog.dismiss();
        }
        // Drop the stored session, both in memory and on disk
        this.outer.sessionStore.clear();
        // The file copy is removed along with the in-memory one, so the two never disagree.
        DisplayUtils.deleteFile(SdkConstants.SESSION_DIR_PREFIX + this.outer.context.getPackageName() + "/session.sdk");
        if (this.showLoginMethods) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", this.outer.loginMethods.getMethods());
            RalbetecGameSDK.openLogin(this.outer, bundle);
        }
        error.printStackTrace();
    }
}
