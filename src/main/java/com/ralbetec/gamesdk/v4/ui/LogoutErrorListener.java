/*
 * Handles a failed logout request by logging the user out locally anyway. It closes the progress
 * dialog and clears the stored login and the session file. If no login fragment is present, it
 * shows one in place of the user-info one; it then notifies the SDK callback and finishes the
 * activity.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.os.Bundle;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.PackageHelper;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

class LogoutErrorListener implements Response.ErrorListener {
    final BaseSDKActivty activity;

    LogoutErrorListener(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (null != activity.progressDialog) {
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }

        error.printStackTrace();

        // Read before clearLogin so that onUserLogout still gets the name.
        String username = activity.preferencesHelper.getUsername();
        Log.e("SDK", "logout-" + username);
        activity.preferencesHelper.clearLogin();
        SdkUtils.deleteFile(PackageHelper.dataDir + activity.getPackageName() + "/session.sdk");
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Flag 0 pops the entries above the login entry but keeps that entry. If login is already
        // on top, nothing is popped and false comes back, but the tag lookup then finds it, so no
        // second login fragment is added.
        boolean popped = fragmentManager.popBackStackImmediate("login_fragment_tag", 0);

        if (!popped && fragmentManager.findFragmentByTag("login_fragment_tag") == null) {
            activity.loginFragment = new LoginDialogFragment();
            Bundle fargs = new Bundle();
            fargs.putString("lang", activity.preferencesHelper.getLang());
            activity.loginFragment.setArguments(fargs);

            final int count = fragmentManager.getBackStackEntryCount();
            final String protectedName = "userinfo_fragment_tag";
            // Each entry not named userinfo_fragment_tag is queued for an inclusive pop.
            // popBackStack is asynchronous, so count and the indices read here describe the stack
            // as it stood.
            for (int i = 0; i < count; i++) {
                FragmentManager.BackStackEntry entry = activity.getSupportFragmentManager().getBackStackEntryAt(i);
                if (!protectedName.equals(entry.getName())) {
                    fragmentManager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }

            // The login fragment takes the container of the user-info fragment, and the change is
            // recorded under login_fragment_tag.
            fragmentManager.beginTransaction()
                    .replace(fragmentManager.findFragmentByTag("userinfo_fragment_tag").getId(), activity.loginFragment, "login_fragment_tag")
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .addToBackStack("login_fragment_tag")
                    .commit();
        }


        if (RalbetecGameSDK.getInstance().sdkCallback != null) {
            RalbetecGameSDK.getInstance().sdkCallback.onUserLogout(username);
        }

        activity.finish();
    }
}
