/*
 * Error listener that only prints the Volley error's stack trace; it changes no SDK state and
 * starts no retry.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$30
  implements Response.ErrorListener
{
  final RalbetecGameSDK outer;

  RalbetecGameSDK$30(RalbetecGameSDK sdk)
  {
    outer = sdk;
  }

  public final void onErrorResponse(VolleyError volleyError)
  {
    volleyError.printStackTrace();
  }
}
