/*
 * Reads and writes the SDK's saved settings and login state in one private SharedPreferences file.
 * Each setter opens its own editor, puts one or more keys and calls commit, so every helper later
 * built on the same file sees the new values. When a key is absent, the getters return a default:
 * an empty string for most strings, "en" for the language, "vn" for the country code and false for
 * flags. saveSession writes all the session data together, and clear blanks it together.
 */
package com.ralbetec.gamesdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralbetec.gamesdk.model.RalbetecSession;

public class RalbetecPreferenceHelper {
	private SharedPreferences preferences;

	public RalbetecPreferenceHelper(Context context) {
		// Every instance opens the same file name in private mode, so separate instances created
		// across the SDK share one store.
		preferences = context.getSharedPreferences("com.ralbetec.gamesdk.pref", Context.MODE_PRIVATE);
	}
	
	public boolean isTwitterLoggedIn() {
		return preferences.getBoolean("com.ralbetec.twitter.islogin", false);
	}
	
	public void setTwitterLogin(boolean isLogin) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("com.ralbetec.twitter.islogin", isLogin);
		
		// commit writes synchronously on the calling thread and returns a success boolean, which
		// is ignored here; every setter in this class follows the same pattern.
		editor.commit();
	} 
	
	public void saveUserDeviceInfo(String infoJSON) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("com.ralbetec.gamesdk.user", infoJSON);
		
		editor.commit();
	}
	
	public String getSavedUser() {
		return preferences.getString("com.ralbetec.gamesdk.user", "");
	}

	public void saveSession(RalbetecSession session) {
		SharedPreferences.Editor editor = preferences.edit();

		// All five session strings and the login flag go through one editor, so a single commit
		// stores them together; passing null to putString removes that key instead.
		editor.putString("com.ralbetec.gamesdk.pref.accesstoken", session.getAccessToken());
		editor.putString("com.ralbetec.gamesdk.pref.reftoken", session.getRefreshToken());
		editor.putString("com.ralbetec.gamesdk.pref.expire", session.getExpireDate());
		editor.putString("com.ralbetec.gamesdk.pref.userid", session.getUserId());
		editor.putString("com.ralbetec.gamesdk.pref.username", session.getUsername());
		editor.putBoolean("com.ralbetec.gamesdk.pref.login", true);

		editor.commit();
	}
	
	public void clear() {
		SharedPreferences.Editor editor = preferences.edit();
		
		// Overwrites the session keys with empty strings instead of removing them, which reads the
		// same through the getters because their default is also empty; API keys, language,
		// country code and the other settings are left untouched.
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
	
	/**
	 * Updates only the stored username and leaves the rest of a saved session as it was.
	 */
	public void saveUsername(String username) {
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("com.ralbetec.gamesdk.pref.username", username);
		
		editor.commit();
	}

	public void saveApiKey(String apiKey) {
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);

		editor.commit();
	}

	public void saveSandboxApiKey(String sandboxApiKey) {
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);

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

		editor.putString("com.ralbetec.gamesdk.lang", lang);

		editor.commit();
	}
	
	public String getLang() {
		// Returns "en" until setLang has been called.
		return preferences.getString("com.ralbetec.gamesdk.lang", "en");
	}
	
	public void saveTodayDate(String today) {
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("com.ralbetec.gamesdk.date", today);
		
		editor.commit();
	}
	
	/**
	 * Returns the caller's own argument when no date has been saved, so on first use the result
	 * equals the value passed in.
	 */
	public String getSavedDate(String today) {
		return preferences.getString("com.ralbetec.gamesdk.date", today);
	}
	
	public void saveIsShownUpdate(boolean isShown) {
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putBoolean("com.ralbetec.gamesdk.showUpdate", isShown);
		
		editor.commit();
	}
	
	/**
	 * Reads the flag written by saveIsShownUpdate and returns false if it was never set.
	 */
	public boolean isShowUpdateToday() {
		return preferences.getBoolean("com.ralbetec.gamesdk.showUpdate", false);
	}
	
	public void saveNeverShowUpdate(boolean isShown) {
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putBoolean("com.ralbetec.gamesdk.neverShowUpdate", isShown);
		
		editor.commit();
	}
	
	public boolean isNeverShowUpdate() {
		return preferences.getBoolean("com.ralbetec.gamesdk.neverShowUpdate", false);
	}
	
	public void saveCountryCode(String countryCode) {
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("com.ralbetec.gamesdk.countrycode", countryCode);
		
		editor.commit();
	}
	
	public String getCountryCode() {
		// Returns "vn" when no code has been saved.
		return preferences.getString("com.ralbetec.gamesdk.countrycode", "vn");
	}
	
	public void saveGaId(String gaId) {
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("com.ralbetec.gamesdk.gaid", gaId);
		
		editor.commit();
	}
	
	public String getGaId() {
		return preferences.getString("com.ralbetec.gamesdk.gaid", "");
	}
	
	public void saveAllowedPaymentMethod(String paymentMethodJSON) {
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("com.ralbetec.gamesdk.allowed.payment", paymentMethodJSON);
		
		editor.commit();
	}
	
	public String getAllowedPaymentMethod() {
		return preferences.getString("com.ralbetec.gamesdk.allowed.payment", "");
	}
	
	public void saveState(String state) {
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString("com.ralbetec.gamesdk.state", state);

		editor.commit();
	}
	
	public String getState() {
		return preferences.getString("com.ralbetec.gamesdk.state", "");
	}
	
	public void setEnableLogging(boolean isEnableLogging) {
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean("com.ralbetec.gamesdk.enablelog", isEnableLogging);

		editor.commit();
	}
	
	public boolean isEnableLogging() {
		return preferences.getBoolean("com.ralbetec.gamesdk.enablelog", false);
	}
}
