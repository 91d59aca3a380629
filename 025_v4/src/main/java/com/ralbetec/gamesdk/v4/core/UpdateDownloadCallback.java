package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.callback.DownloadCallback;
import com.ralbetec.gamesdk.v4.commons.DisplayUtils;

final class UpdateDownloadCallback implements DownloadCallback {
    final UpdateDialogClickListener parent;

    UpdateDownloadCallback(UpdateDialogClickListener parent2) {
        this.parent = parent2;
    }

    @Override
    public final void onError() {
        Toast.makeText(this.parent.outer.context, this.parent.outer.stringProvider.getString("com_ralbetec_payment_error"), 0).show();
        if (!TextUtils.isEmpty(this.parent.outer.trackingId)) {
            this.parent.outer.tracker.trackEvent(this.parent.outer.trackingId, "download update error");
        }
    }

    @Override
    public final void onSuccess(String filePath) {
        DisplayUtils.installApk(this.parent.outer.context, filePath);
        if (!TextUtils.isEmpty(this.parent.outer.trackingId)) {
            this.parent.outer.tracker.trackEvent(this.parent.outer.trackingId, "download update complete. start install");
        }
    }
}
