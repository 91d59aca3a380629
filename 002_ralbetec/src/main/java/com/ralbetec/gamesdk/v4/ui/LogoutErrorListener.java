/*
 * Handles a failed logout request by logging the user out locally anyway. It dismisses the
 * progress dialog, clears the session, deletes the session.sdk file and brings back or rebuilds
 * the login fragment. It then tells the game callback about the logout and finishes the activity,
 * which happens on every path.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.os.Bundle;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.AppConstants;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;
import com.ralbetec.support.v4.app.FragmentManager;

class LogoutErrorListener implements Response.ErrorListener {
    final BaseSDKActivty activity;

    LogoutErrorListener(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        int entryId;
        if (activity.progressDialog != null) {
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }
        error.printStackTrace();
        // The username is captured before clearSession so it can still be passed to onUserLogout
        // at the end.
        String username = activity.session.getUsername();
        Log.e("SDK", new StringBuilder("logout-").append(username).toString());
        activity.session.clearSession();
        // The path is AppConstants.dataDirPrefix followed by the package name and "/session.sdk".
        SdkUtils.deleteFile(new StringBuilder(String.valueOf(AppConstants.dataDirPrefix)).append(
                activity.getPackageName()).append("/session.sdk").toString());
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // With flags 0 this pops back to the entry named "login_fragment_tag" but keeps it. A true
        // result means the login screen was restored and nothing needs rebuilding.
        if (!fragmentManager.popBackStackImmediate("login_fragment_tag", 0)) {
            if (fragmentManager.findFragmentByTag("login_fragment_tag") == null) {
                activity.loginFragment = new LoginFragment();
                Bundle arguments = new Bundle();
                arguments.putString("lang", activity.session.getLanguageCode());
                activity.loginFragment.setArguments(arguments);
                // The count is taken once. popBackStack only queues its pop, so
                // getBackStackEntryAt still sees the original list while the loop runs.
                int entryCount = fragmentManager.getBackStackEntryCount();
                // Pop every back stack entry except the user info one, known by its name
                int index = 0;
                while (index < entryCount) {
                    entryId = activity.getSupportFragmentManager().getBackStackEntryAt(index).getId();
                    if (!"userinfo_fragment_tag".equals(activity.getSupportFragmentManager().getBackStackEntryAt(index).getName())) {
                        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so this entry and
                        // every entry added after it are popped.
                        fragmentManager.popBackStack(entryId, 1);
                    }
                    index++;
                }
                // The login fragment takes the container of the fragment tagged
                // "userinfo_fragment_tag", so that fragment must exist. 4099 is
                // FragmentTransaction.TRANSIT_FRAGMENT_FADE.
                fragmentManager.beginTransaction().replace(fragmentManager

                        .findFragmentByTag("userinfo_fragment_tag").getId(), activity.loginFragment,
                        "login_fragment_tag").setTransition(4099).addToBackStack("login_fragment_tag").commit();
            }
        }
        if (RalbetecGameSDK.getInstance().gameCallback != null) {
            RalbetecGameSDK.getInstance().gameCallback.onUserLogout(username);
        }
        activity.finish();
    }
}
