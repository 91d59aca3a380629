/*
 * Handles the confirm button of an update dialog built from a ConfigResponse. It logs the chosen
 * update URL. A store link opens through an ACTION_VIEW intent; any other URL starts a
 * DownloadTask whose result goes to RalbetecGameSDK$10$1, which installs the file. The dialog and
 * which arguments are not used.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.model.ConfigResponse;
import com.ralbetec.gamesdk.v4.network.DownloadTask;

final class RalbetecGameSDK$10 implements DialogInterface.OnClickListener {
    private final ConfigResponse config;
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$10(RalbetecGameSDK ralbetecGameSDK, ConfigResponse configResponse) {
        this.sdk = ralbetecGameSDK;
        this.config = configResponse;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String url = this.config.getUpdateUrl();
        if (!TextUtils.isEmpty(this.sdk.trackingId)) {
            this.sdk.apiClient.sendLog(this.sdk.trackingId, "download update " + url);
        }
        // Store links are opened externally; anything else is downloaded and installed directly
        if (url.startsWith("market") || url.contains("play.google.com")) {
            try {
                // Both branches return, so a store URL never falls through to the direct download;
                // when no app can open it, the exception is only printed and nothing else happens.
                this.sdk.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return;
            }
        }
        DownloadTask task = new DownloadTask(this.sdk.context, this.sdk.resourceHelper.getString("com_ralbetec_downloading_update"));
        task.setListener(new RalbetecGameSDK$10$1(this));
        task.execute(new String[]{url});
    }
}
