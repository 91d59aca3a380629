/*
 * Gets the advertising ID through sdk.getAdvertisingId on an AsyncTask background thread, then
 * stores it as sdk.userKey on the main thread.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.AsyncTask;

final class RalbetecGameSDK$45 extends AsyncTask<Void, Void, String>
{
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$45(RalbetecGameSDK sdk)
    {
        this.sdk = sdk;
    }

    @Override
    protected String doInBackground(final Void... params)
    {
        return this.sdk.getAdvertisingId();
    }
    
    @Override
    protected void onPostExecute(final String result)
    {
        // userKey is overwritten even with null, but only a non-null value is saved to
        // preferences.
        this.sdk.userKey = result;
        if (this.sdk.userKey != null)
        {
            this.sdk.preferences.saveUserKey(this.sdk.userKey);
        }
    }
}
