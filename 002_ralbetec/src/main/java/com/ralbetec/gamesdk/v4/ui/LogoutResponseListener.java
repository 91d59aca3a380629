/*
 * Handles the server's reply to a logout request. It logs the reply and dismisses the progress
 * dialog. When "status" is true it toasts success, clears the session and deletes the session.sdk
 * file, then brings back or rebuilds the login fragment and tells the game callback. When "status"
 * is false it shows the generic error string. A reply without "status" throws a JSONException,
 * which is printed and otherwise ignored. Unlike the error listener, this one finishes the
 * activity only in one case.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.AppConstants;
import com.ralbetec.gamesdk.v4.commons.MessageHelper;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.support.v4.app.FragmentManager;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutResponseListener implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;

    LogoutResponseListener(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        activity.logger.logMessage(activity.logTag, response.toString());
        if (activity.progressDialog != null) {
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }
        try {
            String sessionToken;
            if (response.getBoolean("status")) {
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity, activity.strings.getString("com_ralbetec_logout_success"), 0)
                        .show();
                // Read before clearSession so the game callback still gets the name of the user
                // who logged out.
                String username = activity.session.getUsername();
                Log.e("SDK", new StringBuilder("logout-").append(username).toString());
                activity.session.clearSession();
                SdkUtils.deleteFile(new StringBuilder(String.valueOf(AppConstants.dataDirPrefix)).append(
                        activity.getPackageName()).append("/session.sdk").toString());
                // The token is read after the session was cleared. The activity finishes only if a
                // non-empty token remains; otherwise it stays open to show the login screen.
                sessionToken = "";
                if (activity.session != null) {
                    sessionToken = activity.session.getSessionToken();
                }
                if (!TextUtils.isEmpty(sessionToken)) {
                    activity.finish();
                }
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // Pops back to, but not past, an existing "login_fragment_tag" entry; rebuilding
                // happens only when no such entry exists.
                if (!fragmentManager.popBackStackImmediate("login_fragment_tag", 0)) {
                    if (fragmentManager.findFragmentByTag("login_fragment_tag") == null) {
                        activity.loginFragment = new LoginFragment();
                        Bundle arguments = new Bundle();
                        arguments.putString("lang", activity.session.getLanguageCode());
                        activity.loginFragment.setArguments(arguments);
                        int entryCount = fragmentManager.getBackStackEntryCount();
                        // Pop every back stack entry except the user info one, known by its name
                        int index = 0;
                        while (index < entryCount) {
                            int entryId = activity.getSupportFragmentManager().getBackStackEntryAt(index).getId();
                            if (!"userinfo_fragment_tag".equals(activity.getSupportFragmentManager().getBackStackEntryAt(index).getName())) {
                                // Flag 1 pops inclusively, so this entry and all later ones go.
                                // The pops are queued, so the indexes stay valid during the loop.
                                fragmentManager.popBackStack(entryId, 1);
                            }
                            index++;
                        }
                        // Reuses the user-info fragment's container, which must be present, with
                        // the fade transition (4099).
                        fragmentManager.beginTransaction().replace(fragmentManager

                                .findFragmentByTag("userinfo_fragment_tag").getId(), activity.loginFragment,
                                "login_fragment_tag").setTransition(4099).addToBackStack("login_fragment_tag").commit();
                    }
                }
                if (RalbetecGameSDK.getInstance().gameCallback != null) {
                    RalbetecGameSDK.getInstance().gameCallback.onUserLogout(username);
                    return;
                }
            } else {
                MessageHelper.showMessage(activity, activity.strings.getString("com_ralbetec_error"));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }
}
