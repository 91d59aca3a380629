/*
 * Sends a payment request in the background while a wait dialog is shown, then reports the
 * resulting RalbetecPaymentResult to a PaymentCallback. The retry count lives on the shared
 * ApiClient. onPreExecute overwrites apiClient.retryCount only when this task was given a positive
 * value, and doInBackground reads it from there. A task created with 0 therefore inherits whatever
 * count an earlier task left.
 */
package com.ralbetec.gamesdk.v4.network;

import android.app.Activity;
import android.os.AsyncTask;

import com.ralbetec.gamesdk.v4.callback.PaymentCallback;
import com.ralbetec.gamesdk.v4.commons.FileStore;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;

/**
 * class dùng để xử lý resquest và kết quả trả về của các request đến server
 */
final class ApiClient$6 extends AsyncTask<Void, Void, RalbetecPaymentResult>
{
    final ApiClient apiClient;
    
    private final PaymentCallback callback;
    private final String url;
    private final int retries;
    
    LoadingDialog dialog;
    
    ApiClient$6(ApiClient apiclient, PaymentCallback px, String s, int i)
    {
        super();
        
        apiClient = apiclient;
        this.callback = px;
        this.url = s;
        this.retries = i;
    }
    
    protected final void onPreExecute()
    {
        super.onPreExecute();
        dialog = new LoadingDialog(RalbetecGameSDK.dialogStyle, apiClient.context);
        dialog.setMessage(apiClient.messageHelper.getString("com_ralbetec_wait_payment"));
        dialog.show();
        
        if (retries > 0)
        {
            apiClient.retryCount = retries;
        }
    }
    
    protected final void onPostExecute(RalbetecPaymentResult result)
    {
        RalbetecPaymentResult res = result;
        
        super.onPostExecute(res);
        
        if (dialog != null && apiClient.context != null && !((Activity) apiClient.context).isFinishing() && dialog.isShowing())
        {
            dialog.dismiss();
        }
        
        if (this.callback != null)
        {
            // Success needs status true and errorCode 0 together; status true with a nonzero code
            // is reported as a failure carrying errorMessage.
            if (res.status && res.errorCode == 0)
            {
                callback.onPaymentSuccess(res);
                // The T_S_SEND event goes out only after the game's success callback has run, and
                // only for successful results.
                apiClient.sendEvent("T_S_SEND", url, ApiClient.access$400(apiClient), ApiClient.access$500(apiClient));
            }
            else
            {
                callback.onPaymentFailed(res.errorMessage);
            }
        }
    }
    
    protected final RalbetecPaymentResult doInBackground(Void... params)
    {
        // On an unstable network three are added to the shared count: with retryCount 2,
        // requestPayment receives 2 on a stable network and 5 otherwise. The field itself is not
        // changed.
        if (FileStore.hasStableNetwork(apiClient.context))
        {
            return apiClient.requestPayment(this.url, apiClient.retryCount);
        }
        
        return apiClient.requestPayment(this.url, apiClient.retryCount + 3);
    }
}
