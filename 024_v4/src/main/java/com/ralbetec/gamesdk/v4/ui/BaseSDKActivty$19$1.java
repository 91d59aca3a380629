/*
 * Answers the two buttons of the update-before-remove dialog. Each shows the loading dialog, then
 * either sends the remove request with 1 as its second argument or sends the entered info as a
 * user update. The dialog is passed on to the success listener in both cases.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;

import com.ralbetec.gamesdk.v4.callback.RemoveCallback;

class BaseSDKActivty$19$1 implements RemoveCallback {
    final BaseSDKActivty$19 parent;

    BaseSDKActivty$19$1(BaseSDKActivty$19 parent) {
        this.parent = parent;
    }

    @Override
    public void onRemoveClick(Dialog dialog) {
        this.parent.activity.loadingDialog.show();
        this.parent.activity.apiClient.removeAccount(this.parent.activity.preferences.getAccessToken(), 1, BaseSDKActivty.createRemoveSuccessListener(this.parent.activity, dialog), BaseSDKActivty.createGenericErrorListener(this.parent.activity));
    }

    @Override
    public void onUpdateAndRemoveClick(String info, Dialog dialog) {
        this.parent.activity.loadingDialog.show();
        // The update listeners built here handle what follows; this callback sends no remove
        // request itself.
        this.parent.activity.apiClient.updateUserInfo(this.parent.activity.updateInfoTag, null, this.parent.activity.preferences.getAccessToken(), info, BaseSDKActivty.createUpdateInfoSuccessListener(this.parent.activity, dialog), BaseSDKActivty.createUpdateInfoErrorListener(this.parent.activity));
    }
}
