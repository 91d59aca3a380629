/*
 * Error listener for the logout request: after closing the shared progress dialog, it drops the
 * local session on any network failure by clearing the session store and deleting session.sdk
 * under the app's data directory.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.Bundle;

import com.ralbetec.gamesdk.v4.commons.SdkConstants;
import com.ralbetec.gamesdk.v4.commons.ViewUtils;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

/** Handle the LogoutError */
final class RalbetecGameSDK$11 implements Response.ErrorListener {
  /** The reference to composited SDK instance. */
  final RalbetecGameSDK sdk;

  private final boolean showLoginMethods;

  RalbetecGameSDK$11(RalbetecGameSDK sdk) {
    this.showLoginMethods = false;
    this.sdk = sdk;
  }

  @Override public void onErrorResponse(VolleyError error) {
    if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing()
        && sdk.isActivityRunning()) {
      RalbetecGameSDK.progressDialog.dismiss();
    }

    // Clearing happens whatever the error kind is, so a failed logout call still leaves the user
    // signed out locally.
    sdk.sessionStore.clear();
    ViewUtils.deleteFile(SdkConstants.dataDir + sdk.context.getPackageName() + "/session.sdk");

    if (showLoginMethods) {
      Bundle bundle = new Bundle();
      bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.loginMethods.getMethods());
      RalbetecGameSDK.showLoginMethods(sdk, bundle);
    }

    error.printStackTrace();
  }
}
