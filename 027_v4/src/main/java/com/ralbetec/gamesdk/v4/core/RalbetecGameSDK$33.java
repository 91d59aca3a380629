/*
 * Click handler that closes the dialog it was built with, whichever view was clicked.
 */
package com.ralbetec.gamesdk.v4.core;

import android.app.Dialog;
import android.view.View;

final class RalbetecGameSDK$33 implements View.OnClickListener {
	private final Dialog dialog;
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$33(RalbetecGameSDK sdk, Dialog dialog) {
		this.sdk = sdk;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
