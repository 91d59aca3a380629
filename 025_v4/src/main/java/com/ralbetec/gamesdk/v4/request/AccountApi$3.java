/*
 * A Volley error listener that prints the failure's stack trace and reports it to the SDK's
 * JavaScript bridge as sendTransactionError.
 */
package com.ralbetec.gamesdk.v4.request;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class AccountApi$3 implements Response.ErrorListener {

    final AccountApi accountApi;

    AccountApi$3(AccountApi accountapi) {
        accountApi = accountapi;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyerror) {
        volleyerror.printStackTrace();
        // A null error message is replaced with the literal "error", so the JavaScript side always
        // receives a non-null string.
        RalbetecGameSDK.getInstance().callJavascript("sendTransactionError",
                                                   volleyerror.getMessage() == null ? "error"
                                                                                    : volleyerror.getMessage());
    }

}
