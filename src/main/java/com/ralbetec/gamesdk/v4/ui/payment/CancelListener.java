/*
 * Dismisses only the dialog; the fragment passed to the constructor is not kept, so the payment
 * screen is left as it was.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.app.Dialog;
import android.view.View;

/** The cancel button of the card screen's notice: closes the notice and stays on the screen. */
final class CancelListener implements View.OnClickListener {
	private final Dialog dialog;

	CancelListener(CardPaymentFragment fragment, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
