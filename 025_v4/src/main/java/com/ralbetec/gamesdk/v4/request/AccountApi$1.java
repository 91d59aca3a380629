/*
 * Runs a single URL fetch off the main thread while a modal loading dialog is shown. onPreExecute
 * builds and shows the dialog on the UI thread, using the owning AccountApi's activity and
 * language helper. doInBackground calls AccountApi.fetchString with the URL, and onPostExecute
 * dismisses the dialog.
 */
package com.ralbetec.gamesdk.v4.request;

import android.app.Activity;
import android.os.AsyncTask;

import com.ralbetec.gamesdk.v4.callback.ConfirmCallback;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;

final class AccountApi$1 extends AsyncTask<Void, Void, String> {

    LoadingDialog loadingDialog;

    final AccountApi accountApi;

    private final ConfirmCallback callback;

    private final String url;

    AccountApi$1(AccountApi accountapi, ConfirmCallback confirmCallback, String url) {
        super();
        accountApi = accountapi;
        callback = confirmCallback;
        this.url = url;
    }

    protected final void onPostExecute(String result) {
        super.onPostExecute(result);
        // Dismissal happens only while the activity exists, is not finishing, and the dialog is
        // still showing. Each check guards against dismissing a dialog whose host activity is no
        // longer usable.
        if (loadingDialog != null && accountApi.activity != null && !((Activity) accountApi.activity).isFinishing() &&
            loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        loadingDialog = new LoadingDialog(RalbetecGameSDK.context, accountApi.activity);
        loadingDialog.setMessage(accountApi.langDbHelper.getString("com_ralbetec_loading"));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    @Override
    protected final String doInBackground(Void[] params) {
        return AccountApi.fetchString(url);
    }

}
