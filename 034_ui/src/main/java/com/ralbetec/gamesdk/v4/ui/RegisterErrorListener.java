/*
 * Handles a failed registration request by printing and logging the error. If the activity is
 * alive and its progress dialog is showing, it hides the dialog and shows the resolved error
 * string through h.a. When the static finishOnError flag is set, it also calls onRegisterFailed
 * and finishes the activity.
 */
package com.ralbetec.gamesdk.v4.ui;

import com.ralbetec.gamesdk.volley.p;
import com.ralbetec.gamesdk.volley.u;

class RegisterErrorListener implements p.a {
    final  BaseSDKActivty activity;
    RegisterErrorListener(BaseSDKActivty baseSDKActivty) {
        this.activity = baseSDKActivty;
    }

    @Override
    public void onErrorResponse(u error) {
        error.printStackTrace();
        activity.logger.e(activity.tag, "register Error");
        if (activity != null && !activity.isFinishing()) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
                com.ralbetec.gamesdk.v4.commons.h.a(activity,
                    activity.stringResolver.c("com_ralbetec_error"));
            }
        }

        if (BaseSDKActivty.finishOnError) {
            BaseSDKActivty.onRegisterFailed();
            activity.finish();
        }
    }
}
