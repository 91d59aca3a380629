/*
 * Handles the two buttons of the dialog that opens when a removal reply carries error_code 2. One
 * button removes the account directly with flag 1; the other first sends updated user info. Both
 * paths reach the adapter through the RemoveResponseListener that opened the dialog. They show the
 * shared loading dialog unless it is already visible and pass the dialog on so that the reply
 * listener can close it.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.app.Dialog;

import com.ralbetec.gamesdk.v4.callback.UpdateInfoBeforeRemoveListener;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

final class RemoveDialogCallback implements UpdateInfoBeforeRemoveListener {
	@Override
	public final void onRemoveClick(Dialog dialog) {
		// The isShowing check keeps show from being called again on a loading dialog that is
		// already visible.
		if (outer.outer.loadingDialog != null && !outer.outer.loadingDialog.isShowing())
			outer.outer.loadingDialog.show();

		outer.outer.accountApi.removeAccount(account.accessToken, 1,
				new RemoveResponseListener(outer.outer, account, dialog), new RemoveErrorListener(outer.outer));
	}

	@Override
	public final void onUpdateAndRemoveClick(String updateInfo, Dialog dialog) {
		if (outer.outer.loadingDialog != null && !outer.outer.loadingDialog.isShowing())
			outer.outer.loadingDialog.show();

		// The reply goes to RetryResponseListener, which sends the removal itself only when the
		// reply's status is true.
		outer.outer.accountApi.updateUserInfo("update_info_tag", null, account.accessToken, updateInfo,
				new RetryResponseListener(outer.outer, account, dialog), new RetryErrorListener(outer.outer));
	}

	RemoveDialogCallback(RemoveResponseListener outer, RalbetecUserLoginResult account) {
		this.outer = outer;
		this.account = account;
	}

	/**
	 * The adapter is reached through this listener's own outer field, which gives outer.outer
	 * above.
	 */
	final RemoveResponseListener outer;
	private final RalbetecUserLoginResult account;
}
