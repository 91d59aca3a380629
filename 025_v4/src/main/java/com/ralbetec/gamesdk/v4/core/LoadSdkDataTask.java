/*
 * Reads SDK data off the main thread through readSdkData. Then, on the UI thread, it stores the
 * result in sdkData and, only when it is non-null, persists it to preferences.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.AsyncTask;

/**
 * Loads SDK data in the background and stores it.
 */
final class LoadSdkDataTask extends AsyncTask<Void, Void, String> {
  final RalbetecGameSDK outer;

  LoadSdkDataTask(final RalbetecGameSDK sdk) {
    this.outer = sdk;
  }

  private String loadSdkData() {
    return outer.readSdkData();
  }

  private void applyResult(final String result) {
    // A null result still overwrites any earlier sdkData; only the preferences write is skipped.
    outer.sdkData = result;
    if (outer.sdkData != null) {
      // store it
      outer.preferencesHelper.setSdkData(outer.sdkData);
    }
  }

  @Override
  protected void onPostExecute(final String result) {
    this.applyResult(result);
  }

  @Override
  protected String doInBackground(final Void... params) {
    return this.loadSdkData();
  }

}
