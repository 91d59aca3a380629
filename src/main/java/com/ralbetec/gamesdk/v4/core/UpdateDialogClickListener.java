/*
 * Handles a tap on the update dialog. It reports the download to analytics when a tracking key is
 * set. Store links are opened with a VIEW intent. Any other url is downloaded by a DownloadTask
 * whose UpdateDownloadCallback installs the file or reports the failure.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.model.UpdateInfo;
import com.ralbetec.gamesdk.v4.network.DownloadTask;

final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    final RalbetecGameSDK outer;
    private final UpdateInfo updateInfo;

    UpdateDialogClickListener(RalbetecGameSDK outer2, UpdateInfo updateInfo2) {
        this.outer = outer2;
        this.updateInfo = updateInfo2;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String url = this.updateInfo.getUrl();
        if (!TextUtils.isEmpty(this.outer.trackingKey)) {
            this.outer.networkHelper.sendAnalyticsEvent(this.outer.trackingKey, "download update " + url);
        }
        // Store links open externally; anything else is downloaded directly
        if (!url.startsWith("market") && !url.contains("play.google.com")) {
            DownloadTask task = new DownloadTask(this.outer.activity, this.outer.stringHelper.getString("com_ralbetec_downloading_update"));
            task.setCallback(new UpdateDownloadCallback(this));
            task.execute(new String[]{url});
            // The return keeps the VIEW intent from also firing for a downloaded url.
            return;
        }
        try {
            this.outer.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
