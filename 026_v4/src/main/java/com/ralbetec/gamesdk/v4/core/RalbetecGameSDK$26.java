/*
 * Dismisses the dialog supplied at construction each time the attached view is clicked; the owner
 * reference is kept, but onClick does not use it.
 */
package com.ralbetec.gamesdk.v4.core;

import android.app.Dialog;
import android.view.View;

final class RalbetecGameSDK$26 implements View.OnClickListener
{
	private final Dialog dialog;

	final RalbetecGameSDK owner;

	RalbetecGameSDK$26(RalbetecGameSDK paramRalbetecGameSDK, Dialog paramDialog)
	{
		this.owner = paramRalbetecGameSDK;
		this.dialog = paramDialog;
	}

	@Override
	public final void onClick(View paramView)
	{
		this.dialog.dismiss();
	}
}
