/*
 * Runs one request off the main thread. onPreExecute shows a loading dialog built from the SDK's
 * dialog style and the client's context. doInBackground fetches text from url through
 * ApiClient.requestJson. onPostExecute closes the dialog and hands the text to the callback.
 */
package com.ralbetec.gamesdk.v4.network;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.callback.StringResultCallback;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;

final class ApiClient$1 extends AsyncTask<Void, Void, String>
{
    final ApiClient apiClient;
    
    private final StringResultCallback callback;
    private final String url;
    
    LoadingDialog dialog;
    
    ApiClient$1(ApiClient apiclient, StringResultCallback v1, String s)
    {
        super();
        
        apiClient = apiclient;
        
        this.callback = v1;
        this.url = s;
    }
    
    protected final void onPreExecute()
    {
        super.onPreExecute();
        dialog = new LoadingDialog(RalbetecGameSDK.dialogStyle, apiClient.context);
        dialog.setMessage(apiClient.messageHelper.getString("com_ralbetec_loading"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    
    protected final void onPostExecute(String s)
    {
        super.onPostExecute(s);
        
        // The cast requires apiClient.context to be an Activity; the dialog is only dismissed
        // while that activity is not finishing and the dialog is still up.
        if (dialog != null && apiClient.context != null && !((Activity) apiClient.context).isFinishing() && dialog.isShowing())
        {
            dialog.dismiss();
        }
        
        // TextUtils.isEmpty is true for both null and "", so a null or blank result reaches
        // onFailed and never onResult.
        if (TextUtils.isEmpty(s))
        {
            callback.onFailed();
            
            return;
        }
        
        callback.onResult(s);
    }
    
    protected final String doInBackground(Void... params)
    {
        return ApiClient.requestJson(this.url);
    }
}
