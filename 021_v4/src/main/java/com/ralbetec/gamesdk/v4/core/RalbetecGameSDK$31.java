/*
 * Success listener that logs the entire JSON response at info level under the SDK's tag and does
 * nothing else.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONObject;

final class RalbetecGameSDK$31
  implements Response.Listener
{
  final RalbetecGameSDK outer;

  RalbetecGameSDK$31(RalbetecGameSDK sdk)
  {
    outer = sdk;
  }

  public final void onResponse(Object response)
  {
    // The cast assumes the request delivers a JSONObject; any other type would throw
    // ClassCastException here.
    JSONObject jsonResponse = (JSONObject)response;    
    outer.logger.info(outer.tag, new StringBuilder(String.valueOf(jsonResponse.toString())).toString());
  }
}
