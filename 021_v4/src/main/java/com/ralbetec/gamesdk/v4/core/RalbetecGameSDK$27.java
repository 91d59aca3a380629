/*
 * Error path of the say-hello request: logs the Volley message, or "No message" when it has none,
 * then passes control to onSayHelloFailed.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$27
  implements Response.ErrorListener
{
  final RalbetecGameSDK outer;

  RalbetecGameSDK$27(RalbetecGameSDK sdk)
  {
    outer = sdk;
  }

  public final void onErrorResponse(VolleyError error)
  {
    outer.logger.error(outer.tag, error.getMessage() == null ? "No message" : error.getMessage());
    outer.onSayHelloFailed();
  }
}
