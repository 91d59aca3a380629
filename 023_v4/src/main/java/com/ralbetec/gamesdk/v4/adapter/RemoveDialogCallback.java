/*
 * Handles the two actions of an account dialog for one account by starting a request through the
 * adapter that its RemoveSuccessListener owner holds. Each action first shows the shared loading
 * dialog if it is hidden. It then either calls removeAccount with 1 as the second argument or
 * sends updateInfo with the given bankInfo. It passes the dialog on to the new success listener.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.app.Dialog;

import com.ralbetec.gamesdk.v4.callback.DialogActionCallback;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

final class RemoveDialogCallback implements DialogActionCallback {
    private final RalbetecUserLoginResult result;
    final RemoveSuccessListener owner;

    RemoveDialogCallback(RemoveSuccessListener removeSuccessListener, RalbetecUserLoginResult result) {
        owner = removeSuccessListener;
        this.result = result;
    }

    @Override
    public void onRemoveClick(Dialog dialog) {
        // The isShowing check keeps show() from being called again while another request still has
        // the dialog open.
        if (owner.adapter.loadingDialog != null && !owner.adapter.loadingDialog.isShowing()) {
            owner.adapter.loadingDialog.show();
        }
        owner.adapter.accountApi.removeAccount(result.accessToken, 1,
                owner.adapter.createRemoveSuccessListener(result, dialog),
                owner.adapter.createRemoveErrorListener());
    }

    @Override
    public void onUpdateAndRemoveClick(String bankInfo, Dialog dialog) {
        if (owner.adapter.loadingDialog != null && !owner.adapter.loadingDialog.isShowing()) {
            owner.adapter.loadingDialog.show();
        }
        // Uses the tag "update_info_tag" with null as the second argument; the order of arguments
        // follows the adapter's createUpdateSuccessListener(dialog, result).
        owner.adapter.accountApi.updateInfo("update_info_tag", null, result.accessToken, bankInfo,
                owner.adapter.createUpdateSuccessListener(dialog, result),
                owner.adapter.createUpdateErrorListener());
    }
}
