/*
 * Handles the server's reply to a logout request; the progress dialog is closed first. When status
 * is true, it shows a success toast and clears the stored login and the session file. If no login
 * fragment is present, it swaps the user-info screen for one, and then it notifies the SDK
 * callback. Otherwise it shows a generic error toast, and a reply without a boolean status throws
 * JSONException, which is only printed.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.PackageHelper;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.android.volley.Response;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutResponseListener implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;

    LogoutResponseListener(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.logger.error(activity.logTag, response.toString());

        if (null != activity.progressDialog) {
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }

        try {
            if (response.getBoolean("status")) {
                Toast.makeText(activity, activity.stringResources.getString("com_ralbetec_logout_success"), Toast.LENGTH_SHORT).show();
                // Read before clearLogin so that onUserLogout still gets the name.
                String username = activity.preferencesHelper.getUsername();
                Log.e("SDK", "logout-" + username);
                activity.preferencesHelper.clearLogin();
                SdkUtils.deleteFile(PackageHelper.dataDir + activity.getPackageName() + "/session.sdk");
                // A non-empty logout action from preferences finishes the activity. finish() only
                // schedules the closing, so the fragment swap and the callback below still run.
                String logoutAction = "";
                if (activity.preferencesHelper != null) {
                    logoutAction = activity.preferencesHelper.getLogoutAction();
                }
                if (!TextUtils.isEmpty(logoutAction)) {
                    activity.finish();
                }

                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // Flag 0 keeps the login entry and pops only what is above it. When login is
                // already on top, this returns false, but the tag lookup finds the fragment, so no
                // duplicate is made.
                boolean popped = fragmentManager.popBackStackImmediate("login_fragment_tag", 0);

                if (!popped && fragmentManager.findFragmentByTag("login_fragment_tag") == null) {
                    activity.loginFragment = new LoginDialogFragment();
                    Bundle fargs = new Bundle();
                    fargs.putString("lang", activity.preferencesHelper.getLang());
                    activity.loginFragment.setArguments(fargs);

                    final int count = fragmentManager.getBackStackEntryCount();
                    final String protectedName = "userinfo_fragment_tag";
                    // Pops are asynchronous, so count and getBackStackEntryAt(i) keep describing
                    // the stack as it was. Each entry not named userinfo_fragment_tag is queued
                    // for an inclusive pop.
                    for (int i = 0; i < count; i++) {
                        FragmentManager.BackStackEntry entry = activity.getSupportFragmentManager().getBackStackEntryAt(i);
                        int id = entry.getId();
                        if (!protectedName.equals(entry.getName())) {
                            fragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    }

                    // Replaces whatever sits in the user-info fragment's container, and records
                    // the change as login_fragment_tag so that popBackStackImmediate can find it
                    // on a later logout.
                    fragmentManager.beginTransaction()
                            .replace(fragmentManager.findFragmentByTag("userinfo_fragment_tag").getId(), activity.loginFragment, "login_fragment_tag")
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .addToBackStack("login_fragment_tag")
                            .commit();
                }

                if (RalbetecGameSDK.getInstance().sdkCallback != null) {
                    RalbetecGameSDK.getInstance().sdkCallback.onUserLogout(username);
                }
            } else {
                ToastUtils.show(activity, activity.stringResources.getString("com_ralbetec_error"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
