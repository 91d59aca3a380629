/*
 * Receives the outcome of the update download started by UpdateDialogClickListener. A failure
 * shows a short toast. A finished file is handed to SdkUtils.installApk. Each outcome is also
 * reported to analytics when a tracking key is set.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.callback.DownloadListener;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;

final class UpdateDownloadCallback implements DownloadListener {
    final UpdateDialogClickListener parent;

    UpdateDownloadCallback(UpdateDialogClickListener parent2) {
        this.parent = parent2;
    }

    @Override
    public final void onDownloadError() {
        Toast.makeText(this.parent.outer.activity, this.parent.outer.stringHelper.getString("com_ralbetec_payment_error"), 0).show();
        if (!TextUtils.isEmpty(this.parent.outer.trackingKey)) {
            this.parent.outer.networkHelper.sendAnalyticsEvent(this.parent.outer.trackingKey, "download update error");
        }
    }

    @Override
    public final void onDownloadComplete(String filePath) {
        // The install is started before the analytics event is sent.
        SdkUtils.installApk(this.parent.outer.activity, filePath);
        if (!TextUtils.isEmpty(this.parent.outer.trackingKey)) {
            this.parent.outer.networkHelper.sendAnalyticsEvent(this.parent.outer.trackingKey, "download update complete. start install");
        }
    }
}
