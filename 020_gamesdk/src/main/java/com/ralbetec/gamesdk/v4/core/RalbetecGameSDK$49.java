/*
 * Fetches the Google advertising ID off the main thread and stores it as the SDK's session key.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.AsyncTask;

final class RalbetecGameSDK$49 extends AsyncTask<Void, Void, String> {
    final RalbetecGameSDK outerSdk;

    RalbetecGameSDK$49(RalbetecGameSDK sdk) {
        outerSdk = sdk;
    }

    @Override
    protected final String doInBackground(Void... args) {
        return outerSdk.getGoogleAdId();
    }

    private void applyResult(String googleAdId) {
        // sessionKey is overwritten even with null, but only a non-null key is persisted, so a
        // previously saved key stays in preferences.
        this.outerSdk.sessionKey = googleAdId;
        if (this.outerSdk.sessionKey != null) {
            this.outerSdk.prefsHelper.setSessionKey(this.outerSdk.sessionKey);
        }
    }

    @Override
    protected final void onPostExecute(String googleAdId) {
        applyResult(googleAdId);
    }
}
