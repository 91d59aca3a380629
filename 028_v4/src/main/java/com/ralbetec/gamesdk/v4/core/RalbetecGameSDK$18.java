/*
 * Volley error listener for the device-activation request. It re-enables the activation button
 * while the activity runs. It then toasts the error text if there is one, else the HTTP status
 * code, else a fixed unknown-status string.
 */
package com.ralbetec.gamesdk.v4.core;

import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$18
  implements Response.ErrorListener
{
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$18(RalbetecGameSDK paramRalbetecGameSDK)
  {
    this.sdk = paramRalbetecGameSDK;
  }

  public final void onErrorResponse(VolleyError paramVolleyError)
  {
    if (this.sdk.activeButton != null)
      if (this.sdk.isActivityRunning())
        this.sdk.activeButton.setEnabled(true);
    String str;
    if ((paramVolleyError != null) && (paramVolleyError.getMessage() != null))
    {
      this.sdk.logger.error("activeDeviceError", paramVolleyError.getMessage());
      str = paramVolleyError.getMessage();
    }
    else if ((paramVolleyError != null) && (paramVolleyError.networkResponse != null))
    {
      // For example, a 503 reply with no message shows "Status code : 503".
      str = "Status code : " + paramVolleyError.networkResponse.statusCode;
      this.sdk.logger.error("activeDeviceError", str);
    }
    else
    {
      str = "Status error:Unknown";
    }
    Toast.makeText(this.sdk.activity, str, 0).show();
  }
}
