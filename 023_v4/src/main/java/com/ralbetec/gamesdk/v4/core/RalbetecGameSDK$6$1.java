/*
 * Receives the result of the update download started by the confirm-update handler. On success it
 * hands the downloaded file path to the APK installer; on failure it shows a short toast. In both
 * cases it records a tracking event when a tracking id is set.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.callback.DownloadCallback;
import com.ralbetec.gamesdk.v4.commons.AppUtils;

/**
 * Callback for the update download.
 * 
 */
final class RalbetecGameSDK$6$1 implements DownloadCallback {
    /**
     * The enclosing click handler, used only to reach its SDK reference.
     */
    final RalbetecGameSDK$6 owner;

    RalbetecGameSDK$6$1(RalbetecGameSDK$6 owner) {
        this.owner = owner;
    }

    @Override
    public final void onDownloadComplete(String downloadedPath) {
        AppUtils.installApk(owner.sdk.context, downloadedPath);
        // send track event
        if (!TextUtils.isEmpty(owner.sdk.trackingId)) {
            owner.sdk.apiClient.track(owner.sdk.trackingId, "download update complete. start install");
        }
    }

    @Override
    public final void onDownloadError() {
        Toast.makeText(owner.sdk.context, owner.sdk.stringDatabase.getString("com_ralbetec_payment_error"), Toast.LENGTH_SHORT)
                .show();
        // send track event
        if (!TextUtils.isEmpty(owner.sdk.trackingId)) {
            owner.sdk.apiClient.track(owner.sdk.trackingId, "download update error");
        }
    }
}
