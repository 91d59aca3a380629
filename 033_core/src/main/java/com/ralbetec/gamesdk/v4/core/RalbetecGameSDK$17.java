/*
 * Handles a failed device activation request by re-enabling aN while the activity runs, choosing
 * an error text and showing it as a toast.
 */
package com.ralbetec.gamesdk.v4.core;

import android.widget.Toast;

import com.ralbetec.gamesdk.volley.n;
import com.ralbetec.gamesdk.volley.s;

final class RalbetecGameSDK$17
        implements n.a {
    final RalbetecGameSDK this$0;

    RalbetecGameSDK$17(RalbetecGameSDK sdk){
        this$0 = sdk;
    }

    public final void onErrorResponse(s volleyError){
        String mMessage;
        if(this$0.aN != null && this$0.isActivityRunning())
            this$0.aN.setEnabled(true);
        if(volleyError != null && volleyError.getMessage() != null){
            this$0.ae.e("activeDeviceError", volleyError.getMessage());
            mMessage = volleyError.getMessage();
        } else if(volleyError != null && volleyError.a != null){
            mMessage = (new StringBuilder("Status code : ")).append(volleyError.a.a).toString();
            this$0.ae.e("activeDeviceError", mMessage);
        } else {
            mMessage = "Status error:Unknown";
        }
        Toast.makeText(this$0.T, mMessage, 0).show();
    }
}
