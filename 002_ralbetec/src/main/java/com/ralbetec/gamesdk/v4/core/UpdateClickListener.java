/*
 * Reacts to the user accepting an update dialog. A store-style URL is handed to whatever app can
 * view it, while any other URL is downloaded by a DownloadTask, whose result path then goes to
 * SdkUtils.installApk. Both routes log tracking events when a trackingId is set.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.callback.ResultListener;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.model.UpdateInfo;
import com.ralbetec.gamesdk.v4.task.DownloadTask;

final class UpdateClickListener implements DialogInterface.OnClickListener {

    final RalbetecGameSDK sdk;
    private final UpdateInfo info;

    UpdateClickListener(RalbetecGameSDK sdk, UpdateInfo info) {
        this.sdk = sdk;
        this.info = info;
    }

    public void onClick(DialogInterface dialog, int which) {
        // getDownloadUrl must not return null, because startsWith below would throw
        // NullPointerException.
        final String downloadUrl = info.getDownloadUrl();
        if (!TextUtils.isEmpty(sdk.trackingId)) {
            sdk.requestManager.trackEvent(sdk.trackingId, "download update " + downloadUrl);
        }
        // A URL that starts with market or contains the Play Store host opens through ACTION_VIEW.
        // Any other URL, such as a direct APK link, is downloaded inside the app.
        if (downloadUrl.startsWith("market") || downloadUrl.contains("play.google.com")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                sdk.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            DownloadTask task = new DownloadTask(sdk.activity, sdk.stringResources.getString("com_ralbetec_downloading_update"));
            task.setResultListener(new ResultListener() {

                @Override
                public void onResult(String path) {
                    SdkUtils.installApk(sdk.activity, path);
                    if (!TextUtils.isEmpty(sdk.trackingId)) {
                        sdk.requestManager.trackEvent(sdk.trackingId, "download update complete. start install");
                    }
                }

                @Override
                public void onCancel() {
                    // onCancel shows the com_ralbetec_payment_error string as a short toast.
                    Toast.makeText(sdk.activity, sdk.stringResources.getString("com_ralbetec_payment_error"), Toast.LENGTH_SHORT).show();
                    if (!TextUtils.isEmpty(sdk.trackingId)) {
                        sdk.requestManager.trackEvent(sdk.trackingId, "download update error");
                    }
                }
            });
            task.execute(downloadUrl);
        }
    }
}
