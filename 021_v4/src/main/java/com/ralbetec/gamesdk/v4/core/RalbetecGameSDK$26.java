/*
 * Handles a successful say-hello response: logs it, stores any domain the server sent both in the
 * shared static field and in preferences, then sends a checkin request with the saved registration
 * id.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$26
  implements Response.Listener
{
  final RalbetecGameSDK outer;

  RalbetecGameSDK$26(RalbetecGameSDK sdk)
  {
    outer = sdk;
  }

  public final void onResponse(Object response)
  {
    JSONObject jsonResponse = (JSONObject)response;
    
      outer.logger.verbose("sayHelloSuccess", new StringBuilder(String.valueOf(jsonResponse.toString())).toString());
            
      // Falls back to an empty string when no registration id has been saved, and checkin is sent
      // anyway.
      String regisId = outer.preferences.getString("registration_id", "");
            
      if (jsonResponse.has("domain"))
      {
        try
        {
          RalbetecGameSDK.domain = jsonResponse.getString("domain");                   
          outer.preferences.saveDomain(RalbetecGameSDK.domain);
        }
        catch (JSONException e1)
        {
          e1.printStackTrace();
        }
      }
      
      // Reset each time a checkin request is about to be sent.
      outer.checkinCompleted = false;
      
      outer.requestManager.checkin("CLTTRT", regisId, outer.apiKey, outer.checkinListener(), outer.checkinErrorListener());
  }
}
