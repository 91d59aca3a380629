/*
 * After a Facebook web login succeeds, shows a message and, if the login fragment is on screen,
 * replaces it with a PaymentFragment that receives the activity's intent extras. The swap goes on
 * the back stack under "payment_fragment_tag", so Back returns to the login screen.
 */
package com.ralbetec.gamesdk.v4.ui;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager.LoginWebListener;
import com.ralbetec.gamesdk.v4.commons.MessageHelper;

class LoginWebSuccessListener implements LoginWebListener {
    final BaseSDKActivty activity;

    LoginWebSuccessListener(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginWebSuccess() {
        // The message is shown before the finishing check, so it appears even when the activity is
        // closing.
        MessageHelper.showMessage(activity, "login facebook web successfully");
        if (activity != null && !activity.isFinishing()) {
            if (activity.loginFragment != null) {
                if (activity.loginFragment.isVisible()) {
                    activity.paymentFragment = new PaymentFragment();
                    activity.paymentFragment.setActivity(activity);
                    activity.paymentFragment.setArguments(activity.getIntent().getExtras());
                    // The payment fragment goes into the same container as the fragment tagged
                    // "login_fragment_tag", found by that tag's view id.
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(
                                    activity.getSupportFragmentManager().findFragmentByTag("login_fragment_tag")
                                            .getId(), activity.paymentFragment, "payment_fragment_tag")
                            .addToBackStack("payment_fragment_tag").commit();
                }
            }
        }
    }
}
