/*
 * Handles a dialog button click. It dismisses the dialog, finishes the hosting activity, then logs
 * the user out through the SDK singleton.
 */
package com.ralbetec.gamesdk.v4.ui.fragment;

import android.app.Dialog;
import android.view.View;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;

final class UpdateUserInfoFragment$3 implements View.OnClickListener {
    final /* synthetic */ UpdateUserInfoFragment this$0;
    private final /* synthetic */ Dialog val$dialog;

    UpdateUserInfoFragment$3(UpdateUserInfoFragment updateUserInfoFragment, Dialog dialog) {
        this.this$0 = updateUserInfoFragment;
        this.val$dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the activity finishes, so its window is not left attached
        // to a finished activity.
        this.val$dialog.dismiss();
        this.this$0.getActivity().finish();
        RalbetecGameSDK.getInstance().logout();
    }
}
