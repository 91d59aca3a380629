/*
 * When the loading dialog is cancelled, it cancels the pending login requests by their four tags
 * and resets the dialog's message to the localized loading text for its next use. It finishes the
 * activity only when the static finish-on-cancel flag is set.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.content.DialogInterface;

class BaseSDKActivty$3 implements DialogInterface.OnCancelListener {
    final BaseSDKActivty activity;

    BaseSDKActivty$3(BaseSDKActivty activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialogInterface) {
        this.activity.apiClient.cancelRequests("Quick_login");
        this.activity.apiClient.cancelRequests("LGIFBT");
        this.activity.apiClient.cancelRequests("LGIGLT");
        this.activity.apiClient.cancelRequests("LGINOR");
        this.activity.loadingDialog.setMessage(this.activity.localizedStrings.getString("com_ralbetec_loading"));
        if (!BaseSDKActivty.finishOnCancel)
            return;
        this.activity.finish();
    }
}
