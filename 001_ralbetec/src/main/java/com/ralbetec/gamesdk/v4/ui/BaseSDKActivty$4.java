/*
 * When the progress dialog is cancelled, it drops the Quick_login request, resets the dialog text
 * for later use, and finishes only if finishOnCancel is set.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.content.DialogInterface;

class BaseSDKActivty$4 implements DialogInterface.OnCancelListener {
    BaseSDKActivty$4(BaseSDKActivty activty) {
        this.activity = activty; }

    final BaseSDKActivty activity;

    public void onCancel(DialogInterface dialog) {
        activity.apiClient.cancelRequest("Quick_login");
        activity.progressDialog.setMessage(activity.resourceHelper.getString("com_ralbetec_loading"));
        if (BaseSDKActivty.finishOnCancel)
            activity.finish();
    }
}
