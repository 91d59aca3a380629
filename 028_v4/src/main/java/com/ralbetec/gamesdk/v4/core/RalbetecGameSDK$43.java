/*
 * Loads the push token off the main thread through sdk.loadPushToken, then on the UI thread stores
 * it in sdk.pushToken.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.AsyncTask;

final class RalbetecGameSDK$43 extends AsyncTask
{
    private String loadResult()
    {
        return sdk.loadPushToken();
    }

    private void applyResult(String result)
    {
        sdk.pushToken = result;
        // A null result still overwrites pushToken but is not written to preferences.
        if (sdk.pushToken != null)
        {
            sdk.preferencesHelper.savePushToken(sdk.pushToken);
        }
    }

    final RalbetecGameSDK sdk;

    protected final Object doInBackground(Object aobj[])
    {
        return loadResult();
    }

    protected final void onPostExecute(Object obj)
    {
        applyResult((String)obj);
    }

    RalbetecGameSDK$43(RalbetecGameSDK appotagamesdk)
    {
        sdk = appotagamesdk;
    }
}
