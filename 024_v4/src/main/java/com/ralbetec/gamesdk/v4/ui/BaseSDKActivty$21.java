/*
 * Handles a successful logout reply. It closes the loading dialog, shows a localized logout
 * message and brings the login fragment back. If a login entry is on the back stack it pops back
 * to it. When no fragment has the login tag, it clears the other back stack entries and puts a new
 * login fragment, built with the stored language, into the user info fragment's container.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.support.v4.app.Fragment;
import com.ralbetec.support.v4.app.FragmentManager;
import com.ralbetec.support.v4.app.FragmentTransaction;

import org.json.JSONException;
import org.json.JSONObject;

class BaseSDKActivty$21 implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;

    BaseSDKActivty$21(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.activity.logger.e(this.activity.logTag, response.toString());
        if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing()))
            this.activity.loadingDialog.dismiss();
        try {
            boolean status = response.getBoolean("status");
            if (status) {
                Toast.makeText(this.activity, this.activity.localizedStrings.getString("com_ralbetec_logout_success"), 0).show();
                String target = "";
                if (this.activity.preferences != null)
                    target = this.activity.preferences.getLogoutTarget();
                // finish does not stop this method, so the fragment work below still runs when a
                // logout target is stored.
                if (!TextUtils.isEmpty(target))
                    this.activity.finish();
                FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
                boolean loginShown;
                // With flag 0 the named entry itself stays. The call returns false when nothing
                // was popped, for example when the login entry is already on top or absent, so the
                // tag lookup then decides.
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
                        // popBackStack only queues the pop, so the entries read by index keep
                        // their positions for the whole loop; flag 1 pops the matched entry
                        // inclusively.
                        int entryId = this.activity.getSupportFragmentManager().getBackStackEntryAt(k).getId();
                        if (!"userinfo_fragment_tag".equals(this.activity.getSupportFragmentManager().getBackStackEntryAt(k).getName()))
                            fragmentManager.popBackStack(entryId, 1);
                    }
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Fragment userInfoFragment = fragmentManager.findFragmentByTag("userinfo_fragment_tag");
                    // The new login fragment goes on the back stack under the login tag, which the
                    // check above looks for on the next logout.
                    transaction.replace(userInfoFragment.getId(), this.activity.loginFragment, "login_fragment_tag").setTransition(4099).addToBackStack("login_fragment_tag").commit();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
