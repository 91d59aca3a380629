/*
 * Persists the SDK's session, API keys, device user info and UI language in one private
 * SharedPreferences file, with one fixed key per value. saveSession and clear write the same six
 * session keys, so the session getters return whatever the later of those two calls stored. Every
 * getter falls back to an empty string when nothing is stored, except getLang, which falls back to
 * "en". Every write is committed synchronously before its method returns.
 */
package com.ralbetec.gamesdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralbetec.gamesdk.model.RalbetecSession;

public class RalbetecPreferenceHelper {

	/**
	 * Opened once in the constructor; separate helper instances built from the same context read
	 * and write the same named file.
	 */
	private SharedPreferences preferences;

	public RalbetecPreferenceHelper(Context context) {
		preferences = context.getSharedPreferences("com.ralbetec.payment.pref",
				Context.MODE_PRIVATE);
	}

	public void saveUserDeviceInfo(String strJSONUserInfo) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("com.ralbetec.gamesdk.user", strJSONUserInfo);
		// commit writes the value to storage before returning, so a read straight after this call
		// sees it.
		editor.commit();
	}

	public String getSavedUser() {
		return preferences.getString("com.ralbetec.gamesdk.user", "");
	}

	public void saveSession(RalbetecSession session) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("com.ralbetec.gamesdk.pref.accesstoken",
				session.getAccessToken());
		editor.putString("com.ralbetec.gamesdk.pref.reftoken",
				session.getRefreshToken());
		editor.putString("com.ralbetec.gamesdk.pref.expire",
				session.getExpireDate());
		editor.putString("com.ralbetec.gamesdk.pref.userid", session.getUserId());
		editor.putString("com.ralbetec.gamesdk.pref.username",
				session.getUsername());
		// The login flag is set to true no matter what the session fields contain.
		editor.putBoolean("com.ralbetec.gamesdk.pref.login", true);
		editor.commit();
	}

	/**
	 * Blanks the session values instead of removing the keys; because the getters also default to
	 * "", a cleared session reads the same as one never saved. The saved device user info, both
	 * API keys and the language are left in place.
	 */
	public void clear() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("com.ralbetec.gamesdk.pref.accesstoken", "");
		editor.putString("com.ralbetec.gamesdk.pref.reftoken", "");
		editor.putString("com.ralbetec.gamesdk.pref.expire", "");
		editor.putString("com.ralbetec.gamesdk.pref.userid", "");
		editor.putString("com.ralbetec.gamesdk.pref.username", "");
		editor.putBoolean("com.ralbetec.gamesdk.pref.login", false);
		editor.commit();
	}

	public String getAccessToken() {
		return preferences.getString("com.ralbetec.gamesdk.pref.accesstoken", "");
	}

	public String getExpireDate() {
		return preferences.getString("com.ralbetec.gamesdk.pref.expire", "");
	}

	public String getUserId() {
		return preferences.getString("com.ralbetec.gamesdk.pref.userid", "");
	}

	public String getUserName() {
		return preferences.getString("com.ralbetec.gamesdk.pref.username", "");
	}

	public void saveApiKey(String apiKey) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		editor.commit();
	}

	public void saveSandboxApiKey(String apiKey) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("com.ralbetec.gamesdk.pref.sb_apikey", apiKey);
		editor.commit();
	}

	public String getApiKey() {
		return preferences.getString("com.ralbetec.gamesdk.pref.apikey", "");
	}

	public String getSandboxApiKey() {
		return preferences.getString("com.ralbetec.gamesdk.pref.sb_apikey", "");
	}

	public void setLang(String lang) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("com.ralbetec.payment.lang", lang);
		editor.commit();
	}

	public String getLang() {
		// Falls back to English when setLang has never been called.
		return preferences.getString("com.ralbetec.payment.lang",
				"en");
	}

}
