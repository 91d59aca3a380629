/*
 * On a failed logout request, hides the progress dialog and makes sure a login screen exists. A
 * login fragment already on the back stack or attached is reused. Otherwise a new
 * LoginDialogFragment carrying the saved language replaces the user info container after the other
 * back stack entries are popped. The activity is finished at the end whichever branch ran.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.support.v4.app.FragmentManager;

class LogoutErrorFallbackListener implements Response.ErrorListener {
    final BaseSDKActivty activity;
    LogoutErrorFallbackListener(BaseSDKActivty baseSDKActivty) {
        this.activity = baseSDKActivty;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        error.printStackTrace();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // With flags 0, popBackStackImmediate pops down to the newest "login_fragment_tag" entry
        // but keeps it, so that login screen becomes current and no new one is built.
        if (fragmentManager.popBackStackImmediate("login_fragment_tag", 0)
            || fragmentManager.findFragmentByTag("login_fragment_tag") != null) {
        } else {
            activity.loginFragment = new LoginDialogFragment();
            Bundle fragmentArguments = new Bundle();
            fragmentArguments.putString("lang", activity.preferencesHelper.getLang());
            activity.loginFragment.setArguments(fragmentArguments);
            int stackCount = fragmentManager.getBackStackEntryCount();
            // Pop every back stack entry except the user info screen's, known by its name
            int i = 0;
            while (i < stackCount) {
                FragmentManager.BackStackEntry entry = activity.getSupportFragmentManager().getBackStackEntryAt(i);
                if (!"userinfo_fragment_tag".equals(entry.getName())) {
                    fragmentManager.popBackStack(entry.getId(), 1);
                }
                i++;
            }
            // The replace uses the container ID of the "userinfo_fragment_tag" fragment, so that
            // fragment must still be attached at this point.
            fragmentManager
                .beginTransaction()
                .replace(
                    fragmentManager.findFragmentByTag("userinfo_fragment_tag").getId(),
                    activity.loginFragment, "login_fragment_tag")
                .setTransition(4099)
                .addToBackStack("login_fragment_tag")
                .commit();
        }
        activity.finish();
    }
}
