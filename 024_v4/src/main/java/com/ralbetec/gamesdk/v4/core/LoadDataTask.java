/*
 * Reads the SDK's data in the background. Back on the main thread it stores the result in
 * cachedData, and persists it only when it is not null.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.AsyncTask;

final class LoadDataTask extends AsyncTask<Void, Void, String> {
	private RalbetecGameSDK sdk;
	LoadDataTask(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}
	@Override
	protected String doInBackground(Void... params) {
		return sdk.readData();
	}
	@Override
	protected void onPostExecute(String result) {
		sdk.cachedData = result;

		if (sdk.cachedData != null)
			sdk.userStore.saveCachedData(sdk.cachedData);
	}
}
