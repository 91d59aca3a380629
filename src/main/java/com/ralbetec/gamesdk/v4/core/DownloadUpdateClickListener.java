/*
 * Click handler for an update dialog that fetches the update at updateInfo's URL. Store URLs,
 * meaning a market scheme or a play.google.com address, open in a viewing activity. Any other URL
 * is downloaded by a DownloadTask whose callback installs the file or shows an error toast. Each
 * step reports an analytics event when a tracking key is set.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.callback.DownloadListener;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.model.UpdateInfo;
import com.ralbetec.gamesdk.v4.network.DownloadTask;

final class DownloadUpdateClickListener implements DialogInterface.OnClickListener {
    final RalbetecGameSDK sdk;
	private final UpdateInfo updateInfo;

	DownloadUpdateClickListener(RalbetecGameSDK sdk, UpdateInfo updateInfo) {
	    this.sdk = sdk;
		this.updateInfo = updateInfo;
	}

	@Override
    public final void onClick(DialogInterface dialog, int which) {
		String url = updateInfo.getUrl();
		if (!TextUtils.isEmpty(this.sdk.trackingKey)) {
			this.sdk.networkHelper.sendAnalyticsEvent(this.sdk.trackingKey, "download update " + url);
		}
		// open google play directly if update by market
		if ((url.startsWith("market")) || (url.contains("play.google.com"))) {
			try {
				this.sdk.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return;
		}
		// otherwise download the update and install it
		final DownloadTask downloadTask = new DownloadTask(this.sdk.activity, this.sdk.stringHelper.getString("com_ralbetec_downloading_update"));
		downloadTask.setCallback(new DownloadListener() {
            @Override
            public final void onDownloadError() {
                Toast.makeText(sdk.activity, sdk.stringHelper.getString("com_ralbetec_payment_error"), Toast.LENGTH_SHORT).show();
                if (!TextUtils.isEmpty(sdk.trackingKey)) {
                    sdk.networkHelper.sendAnalyticsEvent(sdk.trackingKey, "download update error");
                }
            }

            @Override
            public final void onDownloadComplete(String filePath) {
                // Install receives the path the task reports for the finished file, and the
                // analytics event is sent after install is started.
                SdkUtils.installApk(sdk.activity, filePath);
                if (!TextUtils.isEmpty(sdk.trackingKey)) {
                    sdk.networkHelper.sendAnalyticsEvent(sdk.trackingKey, "download update complete. start install");
                }
            }
        });
		downloadTask.execute(url);
	}
}
