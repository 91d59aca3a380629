/*
 * Handles a dialog button click that only dismisses the dialog captured at construction. The
 * fragment and its activity stay open, unlike the sibling handler that also finishes and logs out.
 */
package com.ralbetec.gamesdk.v4.ui.fragment;

import android.app.Dialog;
import android.view.View;

final class UpdateUserInfoFragment$4 implements View.OnClickListener {
    final /* synthetic */ UpdateUserInfoFragment this$0;
    private final /* synthetic */ Dialog val$dialog;

    UpdateUserInfoFragment$4(UpdateUserInfoFragment updateUserInfoFragment, Dialog dialog) {
        this.this$0 = updateUserInfoFragment;
        this.val$dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.val$dialog.dismiss();
    }
}
