/*
 * Handles the two buttons of the update-or-remove dialog that LogoutResponseListener opens on
 * error_code 2. Both buttons reach the activity through that listener, show its progress dialog
 * and send a request. Remove calls apiClient.b with 1 where DialogResponseListener passes 0.
 * Update-and-remove sends the user ID, the session value and the given bundle string.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;

import com.ralbetec.gamesdk.v4.callback.j;

class RemoveClickListener implements j {
    final LogoutResponseListener logoutListener;

    RemoveClickListener(LogoutResponseListener o) {
        this.logoutListener = o;
    }

    @Override
    public void onRemoveClick(Dialog dialog) {
        logoutListener.activity.progressDialog.show();
        logoutListener.activity.apiClient.b(logoutListener.activity.session.c(), 1,
            BaseSDKActivty.getDialogKey(logoutListener.activity, dialog), BaseSDKActivty.getAppVersion(logoutListener.activity));
    }

    @Override
    public void onUpdateAndRemoveClick(String bundle,  Dialog dialog) {
        logoutListener.activity.progressDialog.show();
        logoutListener.activity.apiClient.b(logoutListener.activity.userId, null, logoutListener.activity.session.c(), bundle, BaseSDKActivty.getDialogUpdateKey(logoutListener.activity, dialog),
            BaseSDKActivty.getUpdateVersion(logoutListener.activity));
    }
}
