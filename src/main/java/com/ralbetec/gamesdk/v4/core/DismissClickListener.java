/*
 * Closes the dialog given at construction when the attached view is clicked; the SDK reference is
 * stored but the click does not use it.
 */
package com.ralbetec.gamesdk.v4.core;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final RalbetecGameSDK sdk;
	private final Dialog dialog;

	DismissClickListener(RalbetecGameSDK sdk, Dialog dialog) {
		this.sdk = sdk;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
