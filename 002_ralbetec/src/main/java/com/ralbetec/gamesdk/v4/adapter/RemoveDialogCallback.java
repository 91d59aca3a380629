/*
 * Handles the two buttons of an account-removal dialog for one login result. Each handler shows
 * the adapter's loading dialog if it is not already visible, then starts a request through the
 * adapter's NetworkHelper, using listeners that the adapter builds. The adapter is reached through
 * listener.adapter, so the RemoveResponseListener passed in must belong to that adapter.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.app.Dialog;

import com.ralbetec.gamesdk.v4.callback.RemoveDialogListener;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

final class RemoveDialogCallback implements RemoveDialogListener {

    private final RalbetecUserLoginResult result;
    final RemoveResponseListener listener;

    RemoveDialogCallback(RemoveResponseListener listener, RalbetecUserLoginResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onRemoveClick(Dialog dialogView) {
        if (listener.adapter.loadingDialog != null && !listener.adapter.loadingDialog.isShowing()) {
            listener.adapter.loadingDialog.show();
        }
        // Direct removal passes 1 as the second argument, while the adapter's confirm dialog and
        // UpdateAccountListener pass 0. The open dialog goes to the success listener.
        listener.adapter.api.removeAccount(result.accessToken, 1, listener.adapter.createRemoveListener(result, dialogView), listener.adapter.createErrorListener());
    }

    @Override
    public void onUpdateAndRemoveClick(String value, Dialog dialogView) {
        if (listener.adapter.loadingDialog != null && !listener.adapter.loadingDialog.isShowing()) {
            listener.adapter.loadingDialog.show();
        }
        // Sends the entered value with the account's access token; if that update succeeds,
        // UpdateAccountListener then requests the removal.
        listener.adapter.api.updateInfo("update_info_tag", result.accessToken, value, listener.adapter.createUpdateListener(dialogView, result), listener.adapter.createUpdateErrorListener());
    }
}
