/*
 * Handles a successful say-hello reply by logging the JSON and keeping any returned domain in the
 * static k_2, which is also passed to X.C. It then calls W.a with the saved registration_id.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.n;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$20
        implements n.b {
    final RalbetecGameSDK this$0;

    RalbetecGameSDK$20(RalbetecGameSDK sdk){
        this$0 = sdk;
    }

    private void handleSayHelloResponse(JSONObject jsonObject){
        this$0.ae.b("sayHelloSuccess", jsonObject.toString());

        String mRegId = this$0.X.a("registration_id", "");
        if(jsonObject.has("domain")) {
            try {
                RalbetecGameSDK.k_2 = jsonObject.getString("domain");
                this$0.X.C(RalbetecGameSDK.k_2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This call runs whether or not a domain came back or parsed, and the error listener makes
        // the same call.
        this$0.W.a("CLTTRT", mRegId, this$0.aq, RalbetecGameSDK.access$5000(this$0), RalbetecGameSDK.access$5100(this$0));
    }

    public final void onResponse(Object obj){
        handleSayHelloResponse((JSONObject)obj);
    }
}
