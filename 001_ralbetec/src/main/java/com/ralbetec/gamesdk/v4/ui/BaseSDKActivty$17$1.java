/*
 * Holds the two choices of the update-before-remove dialog and reaches the activity through the
 * enclosing response listener. One choice retries removal with mode 1; the other submits the typed
 * info for the activity's updateField.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;

import com.ralbetec.gamesdk.v4.callback.AccountRemoveListener;

class BaseSDKActivty$17$1 implements AccountRemoveListener 
{
    BaseSDKActivty$17$1(BaseSDKActivty$17 outer) {
        parent = outer; }

    final BaseSDKActivty$17 parent;

    public void onRemoveClick(Dialog dialog) {
        // progressDialog is used without a null check, so it must already exist when a button is
        // pressed.
        parent.activity.progressDialog.show();
        parent.activity.apiClient.removeAccount(parent.activity.userPreferences.getAccessToken(), 1, parent.activity.getRemoveAccountListener(dialog), parent.activity.getRemoveAccountErrorListener());
    }

    public void onUpdateAndRemoveClick(String inputInfo, Dialog dialog) {
        parent.activity.progressDialog.show();
        parent.activity.apiClient.updateInfo(parent.activity.updateField, null, parent.activity.userPreferences.getAccessToken(), inputInfo, parent.activity.getUpdateInfoListener(dialog), parent.activity.getUpdateInfoErrorListener());
    }
}
