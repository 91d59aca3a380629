/*
 * Turns a game-character reply into a single call to characterCallback.onPostExecute with a
 * success flag and the server message. Nothing is called when the reply is null, the callback is
 * unset, or a key is missing.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$19 implements Response.Listener {
	@Override
	public void onResponse(Object paramObject) {
		onGameResponse((JSONObject) paramObject);
	}

	private void onGameResponse(JSONObject paramJSONObject) {
		if (paramJSONObject != null) {
			this.sdk.logger.debug(this.sdk.logTag, new StringBuilder(String.valueOf(paramJSONObject
					.toString())).toString());
			try {
				boolean bool = paramJSONObject.getBoolean("status");
				int i = paramJSONObject.getInt("error_code");
				// For example, status true with error_code 2 reports false. Only status true with
				// error_code 0 reaches the second call, where bool is therefore true.
				if ((!bool || i != 0) && (this.sdk.characterCallback != null)) {
					// A missing "message" throws before the callback runs, so the caller hears
					// nothing.
					this.sdk.characterCallback.onPostExecute(false, 
							paramJSONObject.getString("message"));
					return;
				}
				if (this.sdk.characterCallback != null) {
					this.sdk.characterCallback.onPostExecute(bool, 
							paramJSONObject.getString("message"));
					return;
				}
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			}
		}
	}

	final RalbetecGameSDK sdk;
	RalbetecGameSDK$19(RalbetecGameSDK paramRalbetecGameSDK) {
		this.sdk = paramRalbetecGameSDK;
	}
}
