/*
 * Runs when the user accepts an update dialog for one AppUpdateInfo. It records the download in
 * the tracker, then chooses by URL. A URL that starts with "market" or mentions play.google.com is
 * opened with an ACTION_VIEW intent. Any other URL is fetched by a FileDownloadTask, whose
 * callback either shows an error toast or installs the result via FileStore.installApk. Tracking
 * events are sent only when the SDK has a non-empty tracking id.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.callback.DownloadCallback;
import com.ralbetec.gamesdk.v4.commons.FileStore;
import com.ralbetec.gamesdk.v4.model.AppUpdateInfo;
import com.ralbetec.gamesdk.v4.network.FileDownloadTask;

final class RalbetecGameSDK$15 implements DialogInterface.OnClickListener
{
    final private AppUpdateInfo updateInfo;
    final  RalbetecGameSDK sdk;
    
    RalbetecGameSDK$15(final RalbetecGameSDK sdk, final AppUpdateInfo updateInfo) {
        this.sdk = sdk;
        this.updateInfo = updateInfo;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // The URL must be non-null, because the startsWith check below calls a method on it.
        final String downloadUrl = this.updateInfo.getDownloadUrl();
        if (!TextUtils.isEmpty(this.sdk.trackingId)) {
            this.sdk.tracker.trackEvent(this.sdk.trackingId, "download update " + downloadUrl);
        }
        // Store links are opened directly; anything else is downloaded and installed
        if (!downloadUrl.startsWith("market") && !downloadUrl.contains("play.google.com")) {
            // The downloading text is looked up by resource name in the SDK resource manager and
            // passed to the task's constructor.
            final FileDownloadTask fileDownloadTask = new FileDownloadTask(this.sdk.context, this.sdk.resourceManager.getString("com_ralbetec_downloading_update"));
            fileDownloadTask.setCallback(new DownloadCallback() {
                @Override
                public final void handleDownloadError() {
                    // Duration 0 is Toast.LENGTH_SHORT; the text reuses the payment error string
                    // resource.
                    Toast.makeText(sdk.context, sdk.resourceManager.getString("com_ralbetec_payment_error"), 0).show();
                    if (!TextUtils.isEmpty(sdk.trackingId)) {
                        sdk.tracker.trackEvent(sdk.trackingId, "download update error");
                    }
                }
                
                @Override
                public final void handleDownloadComplete(final String s) {
                    // The string reported by the task on completion is handed unchanged to
                    // installApk, and the event is tracked after the install call.
                    FileStore.installApk(sdk.context, s);
                    if (!TextUtils.isEmpty(sdk.trackingId)) {
                        sdk.tracker.trackEvent(sdk.trackingId, "download update complete. start install");
                    }
                }
            });
            // The callback is attached before execute, and the URL is the task's only argument.
            fileDownloadTask.execute(new String[] { downloadUrl });
        }
        else {
            try {
                this.sdk.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(downloadUrl)));
            }
            catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }
}
