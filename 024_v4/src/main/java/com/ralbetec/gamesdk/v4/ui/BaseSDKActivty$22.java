/*
 * Handles a failed logout request by restoring the login screen the same way the logout success
 * path does. It closes the loading dialog, then either pops back to a stacked login entry or, when
 * no login fragment exists, clears the other entries and places a new login fragment in the user
 * info container. Unlike the success path, it always finishes the activity at the end.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.os.Bundle;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;
import com.ralbetec.support.v4.app.Fragment;
import com.ralbetec.support.v4.app.FragmentManager;
import com.ralbetec.support.v4.app.FragmentTransaction;

class BaseSDKActivty$22 implements Response.ErrorListener {
    final BaseSDKActivty activity;

    BaseSDKActivty$22(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing()))
            this.activity.loadingDialog.dismiss();
        error.printStackTrace();
        FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
        boolean loginShown;
        // Returns false when nothing was popped; the tag lookup then tells whether a login
        // fragment already exists.
        if (!fragmentManager.popBackStackImmediate("login_fragment_tag", 0)) {
            Fragment loginFragment = fragmentManager.findFragmentByTag("login_fragment_tag");
            loginShown = loginFragment != null;
        } else {
            loginShown = true;
        }
        if (!loginShown) {
            this.activity.loginFragment = new LoginDialog();
            Bundle bundle = new Bundle();
            bundle.putString("lang", this.activity.preferences.getLanguage());
            this.activity.loginFragment.setArguments(bundle);
            int entryCount = fragmentManager.getBackStackEntryCount();
            // drop every back stack entry except the user info one, known by its name
            for (int k = 0; k < entryCount; k++) {
                // Pops are only queued, so the count and indexes read before and during the loop
                // stay valid while it runs.
                int entryId = this.activity.getSupportFragmentManager().getBackStackEntryAt(k).getId();
                if (!"userinfo_fragment_tag".equals(this.activity.getSupportFragmentManager().getBackStackEntryAt(k).getName()))
                    fragmentManager.popBackStack(entryId, 1);
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment userInfoFragment = fragmentManager.findFragmentByTag("userinfo_fragment_tag");
            transaction.replace(userInfoFragment.getId(), this.activity.loginFragment, "login_fragment_tag").setTransition(4099).addToBackStack("login_fragment_tag").commit();
        }
        // Runs on every error, after the fragment transaction has been committed.
        this.activity.finish();
    }
}
