/*
 * Handles the confirm button of the update dialog by opening or downloading the URL held in the
 * PopupInfo. Store links are handed to the system as a VIEW intent, while any other URL is fetched
 * by a FileDownloader whose callback installs the file.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.model.PopupInfo;
import com.ralbetec.gamesdk.v4.network.FileDownloader;

/**
 * Called on user clicking on confirm update button.
 * 
 */
final class RalbetecGameSDK$6 implements DialogInterface.OnClickListener {
    private final PopupInfo popupInfo;

    final RalbetecGameSDK sdk;

    RalbetecGameSDK$6(RalbetecGameSDK sdk, PopupInfo popupInfo) {
        this.sdk = sdk;
        this.popupInfo = popupInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String url = popupInfo.getUrl();
        // send track event
        if (!TextUtils.isEmpty(sdk.trackingId)) {
            sdk.apiClient.track(sdk.trackingId, "download update " + url);
        }
        if (url.startsWith("market") || url.contains("play.google.com")) {
            try {
                // If no app can handle the intent, the click does nothing beyond printing a stack
                // trace.
                sdk.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            FileDownloader downloader = new FileDownloader(sdk.context,
                    sdk.stringDatabase.getString("com_ralbetec_downloading_update"));
            downloader.setCallback(new RalbetecGameSDK$6$1(this));
            downloader.execute(url);
        }
    }
}
