/*
 * On a failed logout request it closes the progress dialog, prints the error and restores the
 * login fragment in the same way as the success handler. It then finishes the activity whatever
 * the fragment steps did.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.os.Bundle;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;
import com.ralbetec.support.v4.app.FragmentManager;
import com.ralbetec.support.v4.app.FragmentTransaction;

class BaseSDKActivty$20 implements Response.ErrorListener {
    BaseSDKActivty$20(BaseSDKActivty activty) {
        this.activity = activty; }

    final BaseSDKActivty activity;

    public void onErrorResponse(VolleyError error) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        error.printStackTrace();
        FragmentManager fracM = activity.getSupportFragmentManager();
        // A fresh login fragment is built only when there is no login entry to pop back to and no
        // fragment with that tag.
        if (!fracM.popBackStackImmediate("login_fragment_tag", 0)
                && fracM.findFragmentByTag("login_fragment_tag") == null) {
            activity.loginFragment = new LoginFragment();
            Bundle extras = new Bundle();
            extras.putString("lang", activity.userPreferences.getLanguage());
            activity.loginFragment.setArguments(extras);
            int count = fracM.getBackStackEntryCount();
            // count is read once before the loop; each entry not named userinfo_fragment_tag is
            // popped inclusively by its id.
            for (int i = 0; i < count; i++) {
                int id = activity.getSupportFragmentManager().getBackStackEntryAt(i).getId();
                if (!"userinfo_fragment_tag".equals(activity.getSupportFragmentManager().getBackStackEntryAt(i).getName()))
                    fracM.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            // Requires a fragment tagged userinfo_fragment_tag, whose container receives the login
            // fragment.
            fracM.beginTransaction().replace(fracM.findFragmentByTag("userinfo_fragment_tag").getId(), activity.loginFragment,
                    "login_fragment_tag").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .addToBackStack("login_fragment_tag").commit();
        }
        // Unlike the success handler, this runs whether or not a session key is stored.
        activity.finish();
    }
}
