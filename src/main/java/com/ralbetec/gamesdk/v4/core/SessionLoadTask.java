/*
 * Fetches the advertising ID off the main thread in doInBackground. In onPostExecute on the UI
 * thread, it stores the ID as sdk.userKey and saves it to preferences when it is non-null.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.AsyncTask;

final class SessionLoadTask extends AsyncTask<Void, Void, String> {

    final RalbetecGameSDK sdk;

    SessionLoadTask(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    private String loadSessionInBackground() {
        return sdk.getAdvertisingId();
    }

    private void saveSessionKey(String advertisingIdString) {
        sdk.userKey = advertisingIdString;
        if (sdk.userKey != null) {
            sdk.preferences.setGgAdsId(sdk.userKey);
        }
    }

    @Override
    protected void onPostExecute(String advertisingIdString) {
        // A null result still overwrites userKey; only the preferences write is skipped.
        sdk.userKey = advertisingIdString;
        if (sdk.userKey != null) {
            sdk.preferences.setGgAdsId(sdk.userKey);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return sdk.getAdvertisingId();
    }
}
