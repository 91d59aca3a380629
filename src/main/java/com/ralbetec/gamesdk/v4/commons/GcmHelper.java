package com.ralbetec.gamesdk.v4.commons;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers the device for push messages with Google Cloud Messaging.
 */
public final class GcmHelper {
	private static GcmHelper instance;
	private final GoogleCloudMessaging gcm;

	private GcmHelper(Context context) {
		gcm = GoogleCloudMessaging.getInstance(context.getApplicationContext());
	}

	public static synchronized GcmHelper getInstance(Context context) {
		if (instance == null) {
			instance = new GcmHelper(context);
		}
		return instance;
	}

	/** The registration id that push messages for these sender ids are addressed to. */
	public String register(String... senderIds) throws IOException {
		return gcm.register(senderIds);
	}
}
