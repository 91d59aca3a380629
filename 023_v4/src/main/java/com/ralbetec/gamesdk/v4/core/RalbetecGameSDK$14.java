package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Xử lý response của sayHello: lưu domain, sau đó gửi log.
 */
final class RalbetecGameSDK$14 implements Response.Listener {

    final RalbetecGameSDK sdk;
	RalbetecGameSDK$14(final RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}
	
	/** Xử lý response trả về của sayHello **/
	private void handleSayHelloResponse(final JSONObject jsonObj) {
		//If success:
		sdk.logger.d("sayHelloSuccess", jsonObj.toString());
		// Read before the domain step so the log below gets the same registration id whether or
		// not "domain" was present.
		String gcmId = sdk.preferences.getString("registration_id", "");

		if (jsonObj.has("domain")) {
			try {
				// Overwrites the shared host for every later request and caches it; a parse
				// failure keeps the previous host.
				RalbetecGameSDK.apiHost = jsonObj.getString("domain");
				//Cache lại domain.
				sdk.preferences.saveDomain(RalbetecGameSDK.apiHost);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Always sent, with or without a domain in the response.
		sdk.apiClient.sendLog("CLTTRT", gcmId, sdk.clientId, sdk.gaId, sdk.logPirateId);
	}

	@Override
	public final void onResponse(final Object response) {
		this.handleSayHelloResponse((JSONObject)response);
	}
}
