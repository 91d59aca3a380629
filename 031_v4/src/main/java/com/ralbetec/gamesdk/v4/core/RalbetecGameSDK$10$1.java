/*
 * Reports how an update download ended, which the update dialog's click handler started; it
 * reaches the SDK's context, resources, tracking id and API client through the parent listener.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.callback.DownloadListener;
import com.ralbetec.gamesdk.v4.commons.AppUtils;

final class RalbetecGameSDK$10$1 implements DownloadListener {
    final RalbetecGameSDK$10 parent;

    RalbetecGameSDK$10$1(RalbetecGameSDK$10 ralbetecGameSDK$10) {
        this.parent = ralbetecGameSDK$10;
    }

    @Override
    public final void onDownloadError() {
        Toast.makeText(this.parent.sdk.context, this.parent.sdk.resourceHelper.getString("com_ralbetec_payment_error"), 0).show();
        if (!TextUtils.isEmpty(this.parent.sdk.trackingId)) {
            this.parent.sdk.apiClient.sendLog(this.parent.sdk.trackingId, "download update error");
        }
    }

    @Override
    public final void onDownloadComplete(String path) {
        // Installs from the file path given by the download task, then logs; as in
        // onDownloadError, the log is skipped when trackingId is null or empty.
        AppUtils.installApk(this.parent.sdk.context, path);
        if (!TextUtils.isEmpty(this.parent.sdk.trackingId)) {
            this.parent.sdk.apiClient.sendLog(this.parent.sdk.trackingId, "download update complete. start install");
        }
    }
}
