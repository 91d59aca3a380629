/*
 * Volley success listener for a transaction send; it only logs the returned JSON object and
 * triggers no further work.
 */
package com.ralbetec.gamesdk.v4.network;

import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONObject;

final class ApiClient$2 implements Response.Listener<JSONObject> {
    final ApiClient apiClient;
    
    ApiClient$2(ApiClient apiClient) {
        this.apiClient = apiClient;
    }
    
    @Override
    public final void onResponse(JSONObject jsonObject) {
        Log.e("sendTransactionSuccess", jsonObject.toString());
    }
}
