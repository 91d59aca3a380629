/*
 * Click handler for the normal-update notice; it passes its captured UpdateInfo to access$5100 on
 * the owner, which it reaches through the enclosing RalbetecGameSDK$6.
 */
package com.ralbetec.gamesdk.v4.core;

import android.view.View;

import com.ralbetec.gamesdk.v4.model.UpdateInfo;

final class RalbetecGameSDK$6$1
	implements View.OnClickListener
{
	private final UpdateInfo info;

	final RalbetecGameSDK$6 parent;

	RalbetecGameSDK$6$1(RalbetecGameSDK$6 param6, UpdateInfo paramUpdateInfo)
	{
		this.parent = param6;
		this.info = paramUpdateInfo;
	}

	@Override
	public final void onClick(View paramView)
	{
		RalbetecGameSDK.access$5100(this.parent.owner, this.info);
	}
}
