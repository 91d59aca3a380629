/*
 * Dismisses the dialog before asking the fragment to finish its activity.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.app.Dialog;
import android.view.View;

/** The confirm button of the card screen's notice: closes the notice and the payment screen. */
final class ConfirmListener implements View.OnClickListener {
	private final CardPaymentFragment fragment;
	private final Dialog dialog;

	ConfirmListener(CardPaymentFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		// getActivity() is null once the fragment is detached; then only the notice closes.
		if (fragment.getActivity() != null) {
			fragment.finishActivity();
		}
	}
}
