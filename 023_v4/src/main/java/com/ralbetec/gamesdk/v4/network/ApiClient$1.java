/*
 * Runs one transaction fetch as an AsyncTask. A loading dialog is shown on the UI thread,
 * ApiClient.fetchTransaction(data) runs in the background, and once the dialog is closed the
 * result is routed to the StringCallback.
 */
package com.ralbetec.gamesdk.v4.network;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.callback.StringCallback;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;

final class ApiClient$1 extends AsyncTask<Void, Void, String> {
    final ApiClient apiClient;
    LoadingDialog loadingDialog;
    private final StringCallback callback;
    private final String data;
    
    ApiClient$1(ApiClient apiClient, StringCallback stringCallback, String data) {
        super();
        this.apiClient = apiClient;
        callback = stringCallback;
        this.data = data;
    }
    
    @Override
    protected final void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is dismissed only while the host activity is still alive, which requires
        // apiClient.activity to be an Activity; otherwise the dialog is left alone.
        if (loadingDialog != null && apiClient.activity != null && !((Activity)apiClient.activity).isFinishing()) {
        	if (loadingDialog.isShowing()) {
        		loadingDialog.dismiss();
        	}
        }
        // A null or empty result from fetchTransaction counts as an error, so onError receives no
        // detail.
        if (TextUtils.isEmpty(result)) {
            callback.onError();
        } else {
            callback.onSuccess(result);
        }
    }
    
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        loadingDialog = new LoadingDialog(RalbetecGameSDK.dialogWidth, apiClient.activity);
        loadingDialog.setMessage(apiClient.resources.getString("com_ralbetec_loading"));
        loadingDialog.show();
    }
    
    @Override
    protected final String doInBackground(Void... params) {
        return ApiClient.fetchTransaction(data);
    }
}
