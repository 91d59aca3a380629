/*
 * Dialog button handler that starts an update from the URL in UpdateInfo. Store links, meaning
 * those starting with "market" or containing "play.google.com", open through an ACTION_VIEW
 * intent. Any other URL is fetched by FileDownloader, whose callback installs the result.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.model.UpdateInfo;
import com.ralbetec.gamesdk.v4.network.FileDownloader;

final class RalbetecGameSDK$8
	implements DialogInterface.OnClickListener
{
	private final UpdateInfo info;

	final RalbetecGameSDK owner;

	RalbetecGameSDK$8(RalbetecGameSDK paramRalbetecGameSDK, UpdateInfo paramUpdateInfo)
	{
		this.owner = paramRalbetecGameSDK;
		this.info = paramUpdateInfo;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		String str = this.info.getUrl();
		if (!TextUtils.isEmpty(this.owner.trackingId))
			this.owner.apiClient.trackEvent(this.owner.trackingId, "download update " + str);
		// The check is purely textual, so any URL that contains the Play host anywhere, even in a
		// query string, takes the intent path.
		if ((str.startsWith("market")) || (str.contains("play.google.com")))
			try
			{
				this.owner.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
				return;
			}
			catch (ActivityNotFoundException localActivityNotFoundException)
			{
				// When no app can handle the intent, the method returns here and does not fall
				// back to downloading.
				localActivityNotFoundException.printStackTrace();
				return;
			}
		FileDownloader localFileDownloader;
		(localFileDownloader = new FileDownloader(this.owner.context, this.owner.resourceHelper.getString("com_ralbetec_downloading_update"))).setCallback(new RalbetecGameSDK$8$1(this));
		localFileDownloader.execute(new String[] { str });
	}
}
