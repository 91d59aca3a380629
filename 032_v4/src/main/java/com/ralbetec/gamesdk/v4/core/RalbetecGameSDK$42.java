/*
 * Error counterpart of the login-check listener: it clears sdk.isCheckingLogin and logs the error
 * message at error level, with a fixed text in place of a null message.
 */
package com.ralbetec.gamesdk.v4.core;

import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$42 implements Response.ErrorListener
{
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$42(RalbetecGameSDK sdk)
    {
        this.sdk = sdk;
    }

    @Override
    public void onErrorResponse(final VolleyError error)
    {
        sdk.isCheckingLogin = false;
        
        if (error.getMessage() == null)
        {
            Log.e("fbError", "fb No message");
        }                 
        else
        {
            Log.e("fbError", error.getMessage());
        }                
    }
}
