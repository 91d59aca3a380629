/*
 * Shows a message after a successful web login. Only while the login fragment is still visible in
 * a live activity does it swap that fragment for a new payment fragment built from the activity's
 * intent extras.
 */
package com.ralbetec.gamesdk.v4.ui;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.MessageUtils;
import com.ralbetec.support.v4.app.FragmentManager;

class BaseSDKActivty$12 implements AlertDialogManager.LoginWebListener {
    BaseSDKActivty$12(BaseSDKActivty activty) {
        this.activity = activty; }

    public void onLoginWebSuccess() {
        MessageUtils.showMessage(activity, "login facebook web successfully");
        // These checks keep the transaction from running on a finishing activity or after the
        // login screen has been left.
        if (activity != null && !activity.isFinishing() && activity.loginFragment != null && activity.loginFragment.isVisible()) {
            activity.paymentFragment = new PaymentFragment();
            activity.paymentFragment.setHostActivity(activity);
            activity.paymentFragment.setArguments(activity.getIntent().getExtras());
            FragmentManager fracM = activity.getSupportFragmentManager();
            // Replaces into the container of the fragment tagged login_fragment_tag, which must
            // exist or getId() fails, and pushes the change so Back returns to login.
            fracM.beginTransaction().replace(fracM.findFragmentByTag("login_fragment_tag").getId(), activity.paymentFragment, "payment_fragment_tag").addToBackStack("payment_fragment_tag").commit();
        }
    }

    final BaseSDKActivty activity;
}
