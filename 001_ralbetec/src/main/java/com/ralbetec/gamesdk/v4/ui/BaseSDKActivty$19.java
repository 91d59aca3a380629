/*
 * Handles the server reply to a logout request. The progress dialog is closed first. On status
 * true it toasts success, finishes the activity when a session key is still stored, and restores
 * the login screen. If popping back to login_fragment_tag fails and no fragment has that tag, it
 * builds a new login fragment with the stored language, pops the back stack entries other than
 * user info, and replaces the user info fragment with login.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.support.v4.app.FragmentManager;
import com.ralbetec.support.v4.app.FragmentTransaction;

import org.json.JSONException;
import org.json.JSONObject;

class BaseSDKActivty$19 implements Response.Listener<JSONObject> {
    BaseSDKActivty$19(BaseSDKActivty activty) {
        this.activity = activty; }

    final BaseSDKActivty activity;

    public void onResponse(JSONObject response) {
        activity.logger.logError(activity.tag, response.toString());
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        try {
            boolean status = response.getBoolean("status");
            if (status) {
                Toast.makeText(activity, activity.resourceHelper.getString("com_ralbetec_logout_success"), Toast.LENGTH_SHORT)
                        .show();
                // The empty default keeps isEmpty true when there are no preferences, so the
                // activity is not finished.
                String sessionKey = "";
                if (activity.userPreferences != null)
                    sessionKey = activity.userPreferences.getSessionKey();
                // finish() does not return, so the fragment changes below still run.
                if (!TextUtils.isEmpty(sessionKey))
                    activity.finish();
                FragmentManager fracM = activity.getSupportFragmentManager();
                // Flag 0 pops down to the named entry and leaves it on top, returning false when
                // no entry has that name; the tag lookup covers a login fragment added without a
                // back stack entry.
                if (!fracM.popBackStackImmediate("login_fragment_tag", 0)
                        && fracM.findFragmentByTag("login_fragment_tag") == null) {
                    activity.loginFragment = new LoginFragment();
                    Bundle extras = new Bundle();
                    extras.putString("lang", activity.userPreferences.getLanguage());
                    activity.loginFragment.setArguments(extras);
                    int count = fracM.getBackStackEntryCount();
                    // The loop spares the user info entry, known by its name, and pops each
                    // other entry inclusively.
                    for (int i = 0; i < count; i++) {
                        int id = activity.getSupportFragmentManager().getBackStackEntryAt(i).getId();
                        if (!"userinfo_fragment_tag".equals(activity.getSupportFragmentManager().getBackStackEntryAt(i).getName()))
                            fracM.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    // A fragment tagged userinfo_fragment_tag must still be found, since its
                    // container receives the new login fragment.
                    fracM.beginTransaction().replace(fracM.findFragmentByTag("userinfo_fragment_tag").getId(), activity.loginFragment,
                            "login_fragment_tag").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .addToBackStack("login_fragment_tag").commit();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
