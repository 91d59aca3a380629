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
        sdk.facebookAppId = advertisingIdString;
        if (sdk.facebookAppId != null) {
            sdk.sessionStore.saveAdvertisingId(sdk.facebookAppId);
        }
    }

    @Override
    protected void onPostExecute(String advertisingIdString) {
        sdk.facebookAppId = advertisingIdString;
        if (sdk.facebookAppId != null) {
            sdk.sessionStore.saveAdvertisingId(sdk.facebookAppId);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return sdk.getAdvertisingId();
    }
}
