/*
 * Shows a message after a web-based Facebook login succeeds. If the login fragment is still
 * visible, it replaces that fragment with a new d instance, stored in paymentFragment, that is
 * given the activity and the intent extras.
 */
package com.ralbetec.gamesdk.v4.ui;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;

class LoginWebCallback implements AlertDialogManager.b {
    final BaseSDKActivty activity;
    LoginWebCallback(BaseSDKActivty baseSDKActivty) {
        this.activity = baseSDKActivty;
    }

    @Override
    public void onLoginWebSuccess() {
        com.ralbetec.gamesdk.v4.commons.h.a(activity, "login facebook web successfully");
        // The swap is skipped when the activity is finishing or the login fragment is hidden,
        // because the replace targets the container of the "login_fragment_tag" fragment.
        if (activity != null && !activity.isFinishing()) {
            if (activity.loginFragment != null && activity.loginFragment.isVisible()) {
                activity.paymentFragment = new d();
                activity.paymentFragment.a(activity);
                activity.paymentFragment.setArguments(activity.getIntent().getExtras());
                activity.getSupportFragmentManager().beginTransaction()
                    .replace(activity.getSupportFragmentManager().findFragmentByTag("login_fragment_tag").getId(), activity.paymentFragment,
                    "payment_fragment_tag").addToBackStack("payment_fragment_tag").commit();
            }
        }
    }
}
