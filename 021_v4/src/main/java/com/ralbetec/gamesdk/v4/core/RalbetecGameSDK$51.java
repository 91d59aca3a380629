/*
 * Background task that calls readStoredResult off the main thread. Back on the main thread it puts
 * the result in savedResult and, when that is not null, saves it through storage.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.AsyncTask;

final class RalbetecGameSDK$51 extends AsyncTask<Void, Void, String> {
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$51(RalbetecGameSDK sdk) {
    super();
    this.sdk = sdk;
  }

  private String fetchData()
  {
    return this.sdk.readStoredResult();
  }

  private void saveResult(String result)
  {
    // savedResult is assigned even when the read returns null, so a null read replaces any earlier
    // value.
    this.sdk.savedResult = result;
    if (this.sdk.savedResult != null)
      this.sdk.storage.saveData(this.sdk.savedResult);
  }

  protected final void onPostExecute(String result)
  {
	  this.saveResult(result);
  }

  protected final String doInBackground(Void... params)
  {
	  return this.fetchData();
  }
}
