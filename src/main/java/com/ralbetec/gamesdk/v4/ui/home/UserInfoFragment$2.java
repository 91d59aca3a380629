package com.ralbetec.gamesdk.v4.ui.home;

import android.app.Dialog;
import android.view.View;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;

// Logout confirmation: closes the dialog and the screen, then logs out
final class UserInfoFragment$2 implements View.OnClickListener {
	final UserInfoFragment fragment;
	
    UserInfoFragment$2(final UserInfoFragment fragment, final Dialog confirmDialog) {
    	this.fragment = fragment;
        dialog = confirmDialog;
    }

    @Override
	public final void onClick(final View view) {
        // Dismisses the dialog before finishing the activity; logout runs last, once the screen is
        // already closing.
        dialog.dismiss();
        fragment.getActivity().finish();
        RalbetecGameSDK.getInstance().logout(false);
    }

	private final Dialog dialog;
}
