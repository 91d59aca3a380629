/*
 * Download callback for the update file. On success, it asks FileStorage to install the file; on
 * failure, it shows a short toast. Both outcomes are sent to trackEvent when a tracking id is set.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.callback.DownloadCallback;
import com.ralbetec.gamesdk.v4.commons.FileStorage;

final class RalbetecGameSDK$8$1
	implements DownloadCallback
{
	final RalbetecGameSDK$8 parent;

	RalbetecGameSDK$8$1(RalbetecGameSDK$8 param8)
	{
		this.parent = param8;
	}

	@Override
	public final void onDownloadFailed()
	{
		Toast.makeText(this.parent.owner.context, this.parent.owner.resourceHelper.getString("com_ralbetec_payment_error"), 0).show();
		if (!TextUtils.isEmpty(this.parent.owner.trackingId))
			this.parent.owner.apiClient.trackEvent(this.parent.owner.trackingId, "download update error");
	}

	@Override
	public final void onDownloadComplete(String paramString)
	{
		// The string the downloader hands over goes to installPackage unchanged, and the tracking
		// event is sent only after that call returns.
		FileStorage.installPackage(this.parent.owner.context, paramString);
		if (!TextUtils.isEmpty(this.parent.owner.trackingId))
			this.parent.owner.apiClient.trackEvent(this.parent.owner.trackingId, "download update complete. start install");
	}
}
