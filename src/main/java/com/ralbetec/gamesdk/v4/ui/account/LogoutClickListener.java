/*
 * Logout action for a dialog: a click closes the dialog, finishes the fragment's activity, then
 * calls the SDK's logout with false.
 */
package com.ralbetec.gamesdk.v4.ui.account;

import android.app.Dialog;
import android.view.View;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.ui.home.UserInfoFragment;

final class LogoutClickListener implements View.OnClickListener {

	final UserInfoFragment fragment;

	private final Dialog dialog;

	LogoutClickListener(UserInfoFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		fragment.getActivity().finish();
		RalbetecGameSDK.getInstance().logout(false);
	}
}
