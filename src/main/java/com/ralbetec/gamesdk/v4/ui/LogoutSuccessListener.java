/*
 * Handles the JSON reply to a logout request. It hides the progress dialog, and on a true "status"
 * toasts the logout-success string and brings back a login screen. A login entry on the back
 * stack, or an attached login fragment, is reused. Otherwise a new LoginDialogFragment carrying
 * the saved language replaces the user info screen after the other back stack entries are popped.
 * A false status only logs.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import android.support.v4.app.FragmentManager;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutSuccessListener implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;
    LogoutSuccessListener(BaseSDKActivty baseSDKActivty) {
        this.activity = baseSDKActivty;
    }

    @Override
    public void onResponse(JSONObject json) {
        activity.logger.error(activity.logTag, json.toString());
        // The dialog is dismissed before parsing, so a failed or malformed reply still clears it.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        try {
            boolean status = json.getBoolean("status");
            if (status) {
                Toast.makeText(
                    activity,
                    activity.stringResources
                        .getString("com_ralbetec_logout_success"),
                    Toast.LENGTH_SHORT).show();
                // The value defaults to empty, so without a preferences helper the activity stays
                // open.
                String act = "";
                if (activity.preferencesHelper != null) {
                    act = activity.preferencesHelper.getLogoutAction();
                }
                // A non-empty value from getLogoutAction() finishes the activity, but the fragment swap
                // below still runs.
                if (!TextUtils.isEmpty(act)) {
                    activity.finish();
                }
                FragmentManager fragmentManager = activity
                    .getSupportFragmentManager();

                // Flags 0 keep the found "login_fragment_tag" entry on the stack and make it
                // current; in either case the method returns without building a fragment.
                if (fragmentManager.popBackStackImmediate(
                    "login_fragment_tag", 0)
                    || fragmentManager
                    .findFragmentByTag("login_fragment_tag") != null) {
                    return;
                }
                activity.loginFragment = new LoginDialogFragment();
                Bundle fragmentArguments = new Bundle();
                fragmentArguments.putString("lang",
                    activity.preferencesHelper.getLang());
                activity.loginFragment
                    .setArguments(fragmentArguments);
                int stackCount = fragmentManager.getBackStackEntryCount();
                // Pop every back stack entry except the user info screen
                for (int i = 0; i < stackCount; i++) {
                    // popBackStack only queues each pop, so each index still reads the stack as it
                    // was before the loop began.
                    FragmentManager.BackStackEntry entry = activity.getSupportFragmentManager()
                        .getBackStackEntryAt(i);
                    int entryId = entry.getId();
                    if (!"userinfo_fragment_tag".equals(entry.getName())) {
                        fragmentManager.popBackStack(entryId, 1);
                    }
                }
                // The replace targets the user info fragment's container ID, so that fragment must
                // still be attached when this runs.
                fragmentManager
                    .beginTransaction()
                    .replace(fragmentManager
                            .findFragmentByTag("userinfo_fragment_tag").getId(),
                        activity.loginFragment,
                        "login_fragment_tag")
                    .setTransition(4099)
                    .addToBackStack("login_fragment_tag").commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
