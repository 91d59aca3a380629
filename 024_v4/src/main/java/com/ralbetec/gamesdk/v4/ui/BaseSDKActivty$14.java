/*
 * Reacts to a successful web login by showing a message and replacing the visible login fragment
 * with a new payment fragment. The payment fragment gets the activity's intent extras as its
 * arguments.
 */
package com.ralbetec.gamesdk.v4.ui;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.MessageUtils;
import com.ralbetec.support.v4.app.Fragment;
import com.ralbetec.support.v4.app.FragmentTransaction;

class BaseSDKActivty$14 implements AlertDialogManager.LoginWebListener {
    final BaseSDKActivty activity;

    BaseSDKActivty$14(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginWebSuccess() {
        MessageUtils.showMessage(this.activity, "login facebook web successfully");
        // The swap happens only while the activity is alive and the login fragment is visible;
        // otherwise only the message shows.
        if (this.activity != null && !this.activity.isFinishing() && this.activity.loginFragment != null && this.activity.loginFragment.isVisible()) {
            this.activity.paymentFragment = new PaymentDialog();
            this.activity.paymentFragment.setActivity(this.activity);
            this.activity.paymentFragment.setArguments(this.activity.getIntent().getExtras());
            FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
            Fragment loginFragment = this.activity.getSupportFragmentManager().findFragmentByTag("login_fragment_tag");
            // The payment fragment takes over the login fragment's container and is pushed on the
            // back stack under its own tag, so going back returns to the login fragment.
            transaction.replace(loginFragment.getId(), this.activity.paymentFragment, "payment_fragment_tag").addToBackStack("payment_fragment_tag").commit();
        }
    }
}
