/*
 * Handles the two buttons of the update-info-before-remove prompt and reaches the activity through
 * the LogoutResponseListener that created it. Both buttons show the loading dialog and send a
 * removal request with the stored access token.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;

import com.ralbetec.gamesdk.v4.callback.RemoveDialogCallback;

class RemoveDialogListener implements RemoveDialogCallback {
    final LogoutResponseListener owner;

    RemoveDialogListener(LogoutResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onRemoveClick(Dialog dialog) {
        this.owner.activity.loadingDialog.show();
        // Removal mode 1 is used here, whereas DialogResponseListener sends 0; the prompt dialog
        // is passed to the success listener.
        this.owner.activity.apiClient.removeAccount(this.owner.activity.preferencesHelper.getAccessToken(), 1, this.owner.activity.createDialogLoginListener(dialog), this.owner.activity.createDialogErrorListener());
    }

    @Override
    public void onUpdateAndRemoveClick(String updateInfo, Dialog dialog) {
        this.owner.activity.loadingDialog.show();
        // The update info typed in the prompt is sent together with the removal request.
        this.owner.activity.apiClient.updateAndRemoveAccount(this.owner.activity.updateInfoTag, null, this.owner.activity.preferencesHelper.getAccessToken(), updateInfo, this.owner.activity.createUpdateAndRemoveListener(dialog), this.owner.activity.createUpdateAndRemoveErrorListener());
    }
}
