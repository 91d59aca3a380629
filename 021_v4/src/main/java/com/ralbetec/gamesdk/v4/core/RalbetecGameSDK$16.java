/*
 * Click handler for an update dialog that carries one UpdateInfo. It logs the download URL when a
 * tracking id is set. Store links are then opened through a VIEW intent; any other URL is
 * downloaded with DownloadTask, which reports its result to RalbetecGameSDK$16$1.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.model.UpdateInfo;
import com.ralbetec.gamesdk.v4.network.DownloadTask;

final class RalbetecGameSDK$16 implements DialogInterface.OnClickListener {
	final RalbetecGameSDK sdk;
	private final UpdateInfo updateInfo;
	
	RalbetecGameSDK$16(RalbetecGameSDK paramRalbetecGameSDK,
			UpdateInfo paramUpdateInfo) {
		this.sdk = paramRalbetecGameSDK;
		this.updateInfo = paramUpdateInfo;
	}

	/**
	 * paramWhich is ignored, so any dialog button this listener is attached to starts the update.
	 */
	public void onClick(DialogInterface paramDialog, int paramWhich) {
		// A null URL gets through the logging step but throws NullPointerException at startsWith
		// below.
		String localUrl = this.updateInfo.getDownloadUrl();
		if (!TextUtils.isEmpty(this.sdk.trackingId)) {
			this.sdk.apiHelper.sendLog(this.sdk.trackingId,
					new StringBuilder("download update ")
							.append(localUrl).toString());
		}
		if ((localUrl.startsWith("market")) || (localUrl.contains("play.google.com"))) {
			try {
				this.sdk.context.startActivity(new Intent("android.intent.action.VIEW", Uri
						.parse(localUrl)));
				return;
			} catch (ActivityNotFoundException localActivityNotFoundException) {
				localActivityNotFoundException.printStackTrace();
				return;
			}
		}
		DownloadTask localDownloadTask = new DownloadTask(
				this.sdk.context,
				this.sdk.resourceManager
						.getString("com_ralbetec_downloading_update"));
		localDownloadTask
				.setDownloadListener(new RalbetecGameSDK$16$1(this));
		localDownloadTask
				.execute(new String[] { localUrl });
	}
}
