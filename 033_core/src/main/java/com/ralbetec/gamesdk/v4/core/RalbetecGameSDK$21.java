/*
 * On a failed say-hello request it logs the error text, or "No message", under af. It then makes
 * the same W.a call as the success path, so that step runs either way.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.n;
import com.ralbetec.gamesdk.volley.s;

final class RalbetecGameSDK$21
        implements n.a {
    final RalbetecGameSDK this$0;

    RalbetecGameSDK$21(RalbetecGameSDK sdk){
        this$0 = sdk;
    }

    public final void onErrorResponse(s volleyError){
        this$0.ae.e(this$0.af, volleyError.getMessage() == null ? "No message" : volleyError.getMessage());
        String mRegId = this$0.X.a("registration_id", "");
        this$0.W.a("CLTTRT", mRegId, this$0.aq, RalbetecGameSDK.access$5000(this$0), RalbetecGameSDK.access$5100(this$0));
    }
}
