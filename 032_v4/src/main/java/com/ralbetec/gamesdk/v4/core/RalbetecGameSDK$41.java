/*
 * Success listener for a login-check request: it clears sdk.isCheckingLogin, then logs the JSON at
 * error level, or a fixed text when the response is null.
 */
package com.ralbetec.gamesdk.v4.core;

import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONObject;

final class RalbetecGameSDK$41 implements Response.Listener<JSONObject>
{
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$41(RalbetecGameSDK sdk)
    {
        this.sdk = sdk;
    }

    @Override
    public void onResponse(final JSONObject json)
    {
        sdk.isCheckingLogin = false;
        
        if (json == null)
        {
            Log.e("fbSuccess", "fb-got success but NULL");
        }
        else
        {
            Log.e("fbSuccess", json.toString()); 
        }
    }
}
