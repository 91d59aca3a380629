/*
 * A click listener that does nothing; attaching it makes the view clickable without triggering any
 * action.
 */
package com.ralbetec.gamesdk.v4.core;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	final RalbetecGameSDK sdk;

	NoOpClickListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public void onClick(View v) {
	}
}
