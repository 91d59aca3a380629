/*
 * The connectivity test runs in doInBackground, and the result comes back through onPostExecute on
 * the main thread; a null callback just drops it.
 */
package com.ralbetec.gamesdk.v4.network;

import android.os.AsyncTask;

import com.ralbetec.gamesdk.v4.callback.CheckCallback;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;

/**
 * Checks off the main thread whether the device is connected, and tells the callback on the main thread.
 */
final class CheckTask extends AsyncTask<Void, Void, Boolean> {
	private final GameApiClient client;
	private final CheckCallback callback;
	private final String tag;

	CheckTask(GameApiClient client, CheckCallback callback, String tag) {
		this.client = client;
		this.callback = callback;
		this.tag = tag;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Reads the context from the client given at construction, so the client must hold one
		// before execute.
		return SdkUtils.isNetworkAvailable(client.context);
	}

	@Override
	protected void onPostExecute(Boolean connected) {
		if (callback != null) {
			callback.onChecked(connected);
		}
	}
}
