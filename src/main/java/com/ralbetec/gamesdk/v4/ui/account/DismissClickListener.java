/*
 * Click handler that only dismisses the dialog it was built with, leaving the activity and the
 * session as they are.
 */
package com.ralbetec.gamesdk.v4.ui.account;

import android.app.Dialog;
import android.view.View;

import com.ralbetec.gamesdk.v4.ui.home.UserInfoFragment;

final class DismissClickListener implements View.OnClickListener {

	final UserInfoFragment fragment;

	private final Dialog dialog;

	DismissClickListener(UserInfoFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
