/*
 * Fetches the advertising id off the main thread through the SDK. Then, on the main thread, it
 * stores the id in sdk.userKey and, when the id is not null, in preferences.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.AsyncTask;

final class SdkDataTask extends AsyncTask<Void, Void, String> {
	final RalbetecGameSDK sdk;

	SdkDataTask(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	private String fetchSdkData() {
		return sdk.getAdvertisingId();
	}

	private void storeAndUploadData(String result) {
		sdk.userKey = result;

		if (sdk.userKey != null) {
			sdk.preferences.setGgAdsId(sdk.userKey);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return fetchSdkData();
	}

	@Override
	protected void onPostExecute(String result) {
		sdk.userKey = result;

		// A null result still overwrites userKey but leaves the value already saved in preferences
		// unchanged.
		if (sdk.userKey != null) {
			sdk.preferences.setGgAdsId(sdk.userKey);
		}
	}
}
