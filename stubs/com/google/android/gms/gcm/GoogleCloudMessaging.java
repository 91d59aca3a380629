/*
 * register builds its id locally from the sender ids, device id and package name. The real one
 * asks Google's servers.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;

/**
 * Stand-in for Google Cloud Messaging (a push service that can't be had here): registration gives
 * an id made from the sender ids and the device, as the service would give one id per app and device.
 */
public class GoogleCloudMessaging {
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return "gcm-" + String.join("-", senderIds) + "-" + device + "-" + context.getPackageName();
	}
}
