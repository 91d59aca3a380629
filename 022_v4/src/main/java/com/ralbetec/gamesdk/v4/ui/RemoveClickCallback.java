/*
 * Answers the buttons of the alert that LogoutResponseListener opens for error_code 2. It sends
 * account-removal requests for that listener's activity, using the session's current access token.
 * Both actions first show the activity's progress dialog, which must already exist.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;

import com.ralbetec.gamesdk.v4.callback.RemoveAccountListener;

class RemoveClickCallback implements RemoveAccountListener {
    final LogoutResponseListener owner;

    RemoveClickCallback(LogoutResponseListener owner) {
    this.owner = owner;
  }

  @Override
  public void onRemoveClick(Dialog dialog) {
    owner.activity.progressDialog.show();
    owner.activity.apiClient.removeAccount(owner.activity.userSession.getAccessToken(), 1,
            owner.activity.createRemoveListener(dialog), owner.activity.createRemoveErrorListener());
  }

  @Override
  public void onUpdateAndRemoveClick(String updateInfo, Dialog dialog) {
    owner.activity.progressDialog.show();
    // Passes null as the second argument. Results go to the update-and-remove listeners built for
    // this dialog.
    owner.activity.apiClient.updateAndRemoveAccount(owner.activity.accountInfo, null,
            owner.activity.userSession.getAccessToken(), updateInfo,
            owner.activity.createUpdateAndRemoveListener(dialog), owner.activity.createUpdateAndRemoveErrorListener());
  }
}
