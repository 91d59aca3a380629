/*
 * Handles a successful reply to the device activation request. It logs the JSON, re-enables aN
 * while the activity runs, and reads status, error_code and message. It then shows the message as
 * a toast. Only on success does it also call X.M, dismiss aL if it is showing, and resume the flow
 * flagged by y.
 */
package com.ralbetec.gamesdk.v4.core;

import android.widget.Toast;

import com.ralbetec.gamesdk.volley.n;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$16
        implements n.b {
    final RalbetecGameSDK this$0;

    RalbetecGameSDK$16(RalbetecGameSDK sdk){
        this$0 = sdk;
    }

    private void handleActiveDeviceResponse(JSONObject jsonObject){
        boolean mStatus = false;
        int mErrorCode = 0;
        String mMessage = "Active fail";

        this$0.ae.e("activeDeviceSuccess", jsonObject.toString());

        if(!(this$0.aN == null || !this$0.isActivityRunning()))
            this$0.aN.setEnabled(true);
        if(jsonObject.has("status"))
            try{
                mStatus = jsonObject.getBoolean("status");
                // If status parses but error_code is missing, getInt throws after mStatus is
                // already true, so mErrorCode stays 0 and the reply counts as success.
                mErrorCode = jsonObject.getInt("error_code");
            }
            catch(JSONException jSONException){
                jSONException.printStackTrace();
            }
        if(jsonObject.has("message"))
            try{
                mMessage = jsonObject.getString("message");
            }
            catch(JSONException jSONException){
                jSONException.printStackTrace();
            }

        // A reply without status keeps the false default and fails, and the toast falls back to
        // "Active fail" when message is absent.
        if(mStatus && mErrorCode == 0){
            Toast.makeText(this$0.T, mMessage, 0).show();
            this$0.X.M();
            if(!(this$0.aL == null || !this$0.aL.isShowing()))
                this$0.aL.dismiss();
            if(this$0.y){
                this$0.y = false;
                // x is set to the opposite of at, and y is cleared first so this pending step runs
                // only once.
                if(!this$0.at)
                    this$0.x = true;
                else
                    this$0.x = false;
                // Continues the pending flow through the outer class's synthetic accessor
                RalbetecGameSDK.access$4800(this$0);
            }
        } else {
            Toast.makeText(this$0.T, mMessage, 0).show();
        }
    }

    public final void onResponse(Object obj)
    {
        handleActiveDeviceResponse((JSONObject)obj);
    }
}
