/*
 * Fetches the advertising ID off the main thread through the SDK's getAdvertisingId. Back on the
 * UI thread, it stores the ID on the SDK and persists it to preferences.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.AsyncTask;

/**
 * Retrieve advertising ID in the background
 * 
 */
final class RalbetecGameSDK$35 extends AsyncTask<Void, Void, String> {
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$35(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    /**
     * @see android.os.AsyncTask#doInBackground(Object[])
     */
    @Override
    protected final String doInBackground(Void... params) {
        return sdk.getAdvertisingId();
    }

    /**
     * @see android.os.AsyncTask#onPostExecute(Object)
     */
    @Override
    protected final void onPostExecute(String advertisingId) {
        // The field is overwritten even with null, but only a non-null ID is passed on to
        // preferences.
        sdk.advertisingId = advertisingId;
        if (sdk.advertisingId != null) {
            // save advertising ID to preference
            sdk.preferences.saveAdvertisingId(sdk.advertisingId);
        }
    }
}
