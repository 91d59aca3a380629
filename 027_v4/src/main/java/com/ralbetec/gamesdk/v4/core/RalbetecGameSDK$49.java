/*
 * Runs fetchStoredResult on a background thread. Then, on the main thread, it sets storedResult
 * and saves it to preferences when it is not null.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.AsyncTask;

final class RalbetecGameSDK$49 extends AsyncTask<Void, Void, String> {
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$49(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	protected String doInBackground(Void... params) {
		return sdk.fetchStoredResult();
	}

	@Override
	protected void onPostExecute(String result) {
		// A null result still overwrites storedResult; only the preference save is skipped.
		sdk.storedResult = result;
		if (sdk.storedResult != null)
			sdk.preferences.saveStoredResult(sdk.storedResult);
	}

}
