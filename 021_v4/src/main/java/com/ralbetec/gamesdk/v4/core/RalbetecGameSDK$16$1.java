/*
 * Receives the result of the update download started from the update dialog. On failure it shows a
 * short toast and logs the error to the tracking service. On success it hands the reported file to
 * the installer and logs that installation has begun.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.callback.DownloadListener;
import com.ralbetec.gamesdk.v4.commons.ConfigFileWriter;

final class RalbetecGameSDK$16$1 implements DownloadListener {
	final RalbetecGameSDK$16 outer;
    RalbetecGameSDK$16$1(RalbetecGameSDK$16 paramAnonymous) {
		this.outer = paramAnonymous;
	}

	@Override
	public void onDownloadError()
	{
		// The toast text comes from the "com_ralbetec_payment_error" resource, and duration 0 is
		// Toast.LENGTH_SHORT.
		Toast.makeText(
				this.outer.sdk.context,
				this.outer.sdk.resourceManager
						.getString("com_ralbetec_payment_error"), 0).show();
		if (!TextUtils.isEmpty(this.outer.sdk.trackingId)) {
			this.outer.sdk.apiHelper.sendLog(this.outer.sdk.trackingId,
					"download update error");
		}
	}

	@Override
	public void onDownloadComplete(String paramString) {
		// The string reported by DownloadTask is passed straight to installApk, with no check on
		// it.
		ConfigFileWriter.installApk(this.outer.sdk.context, paramString);
		if (!TextUtils.isEmpty(this.outer.sdk.trackingId)) {
			this.outer.sdk.apiHelper.sendLog(this.outer.sdk.trackingId,
					"download update complete. start install");
		}
	}
}
