/*
 * Volley error listener for a transaction send. It prints the stack trace and logs the message, or
 * the word error when the message is null, and does nothing else.
 */
package com.ralbetec.gamesdk.v4.network;

import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class ApiClient$3 implements Response.ErrorListener {
    final ApiClient apiClient;
    
    ApiClient$3(ApiClient apiClient) {
        this.apiClient = apiClient;
    }
    
    @Override
    public final void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        Log.e("sendTransactionError error", error.getMessage() != null ? error.getMessage() : "error");
    }
}
