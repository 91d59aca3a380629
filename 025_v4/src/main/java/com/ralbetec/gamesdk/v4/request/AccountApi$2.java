/*
 * A Volley success listener that forwards a transaction response, serialized as JSON text, to the
 * SDK's JavaScript bridge under the name sendTransactionSuccess.
 */
package com.ralbetec.gamesdk.v4.request;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONObject;

final class AccountApi$2 implements Response.Listener {

    final AccountApi accountApi;

    AccountApi$2(AccountApi accountapi) {
        accountApi = accountapi;
    }

    @Override
    public final void onResponse(Object response) {
        // The cast assumes the request delivered a JSONObject; any other type throws
        // ClassCastException.
        notifySuccess((JSONObject) response);
    }

    private static void notifySuccess(JSONObject json) {
        String sendTransactionSuccess = "sendTransactionSuccess";

        RalbetecGameSDK.getInstance().callJavascript(sendTransactionSuccess, json.toString());
    }

}
