/*
 * Button handler for the update-info-before-remove dialog; it reaches the activity through the
 * RemoveDeviceResponseListener it was built with. Both buttons first show the progress dialog.
 * Remove sends unlinkAccount with mode 1 and the dialog's input and device id. Update-and-remove
 * sends removeWithUpdate with the session id, user id, the given value, the updated input and
 * device info. Neither method dismisses the dialog.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;

import com.ralbetec.gamesdk.v4.callback.RemoveDialogListener;

class RemoveDialogHandler implements RemoveDialogListener {
    final RemoveDeviceResponseListener outer;

    RemoveDialogHandler(RemoveDeviceResponseListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onRemoveClick(Dialog dialog) {
        this.outer.activity.progressDialog.show();
        // Mode 1, where RemoveAccountResponseListener sends 0; the user id comes from the current
        // session.
        this.outer.activity.apiClient.unlinkAccount(this.outer.activity.session.getUserId(), 1,
                BaseSDKActivty.getDialogInput(this.outer.activity, dialog), BaseSDKActivty.getDeviceId(this.outer.activity));
    }

    @Override
    public final void onUpdateAndRemoveClick(String value, Dialog dialog) {
        this.outer.activity.progressDialog.show();
        this.outer.activity.apiClient.removeWithUpdate(this.outer.activity.sessionId, this.outer.activity.session
                .getUserId(), value, BaseSDKActivty.getUpdatedInput(this.outer.activity, dialog), BaseSDKActivty
                .getDeviceInfo(this.outer.activity));
    }
}
