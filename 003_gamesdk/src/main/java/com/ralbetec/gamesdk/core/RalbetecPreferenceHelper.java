/*
 * Stores and reads the SDK's persisted settings and login session through one process-wide
 * instance backed by SecurePreferences. Callers get the instance with getInstance() and must call
 * init(context) first, because preferences and editor stay null until then and any other method
 * would throw NullPointerException. Each setter writes into one shared editor and commits at once,
 * and each getter reads with a fixed default, usually "". All accessors are synchronized on the
 * instance, so one thread's put and commit cannot interleave with another thread's.
 */
package com.ralbetec.gamesdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralbetec.gamesdk.commons.Constants;
import com.ralbetec.gamesdk.model.RalbetecSession;

/**
 * Lint flags edit() without a matching commit in the same method. Here the editor is created once
 * in init and committed by each setter instead.
 */
@SuppressLint("CommitPrefEdits")
public class RalbetecPreferenceHelper {
	private static RalbetecPreferenceHelper defaultInstance;
	private SharedPreferences preferences;
	/**
	 * A single editor shared by all setters and never recreated. Each setter commits right after
	 * its puts, so no pending value is left for another setter's commit to carry along.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * The outer null test skips the lock once the instance exists. The inner test stops two
	 * threads that both saw null from each creating an instance.
	 */
	public static RalbetecPreferenceHelper getInstance() {
		if (defaultInstance == null) {
			synchronized (RalbetecPreferenceHelper.class) {
				if (defaultInstance == null) {
					defaultInstance = new RalbetecPreferenceHelper();
				}
			}
		}
		return defaultInstance;
	}

	/**
	 * Only the first call's context is used; later calls leave both fields unchanged and simply
	 * return this. Returning this allows chaining, as in getInstance().init(ctx).getApiKey().
	 */
	public RalbetecPreferenceHelper init(Context context) {
		if (preferences == null) {
			preferences = new SecurePreferences(context);
		}
		if (editor == null) {
			editor = preferences.edit();
		}
		return this;
	}
	
	private final static String IS_TWITTER_LOGIN = "com.ralbetec.twitter.islogin";
	
	public synchronized boolean isTwitterLoggedIn() {
		return preferences.getBoolean(IS_TWITTER_LOGIN, false);
	}
	
	public synchronized void setTwitterLogin(boolean value) {
		editor.putBoolean(IS_TWITTER_LOGIN, value);
		// commit writes synchronously on the calling thread. Its boolean result is ignored here
		// and in every other setter.
		editor.commit();
	}
	
	public synchronized void saveUserDeviceInfo(String userJSON) {
		editor.putString(Constants.RALBETEC_SAVED_USER, userJSON);
		editor.commit();
	}
	
	public synchronized String getSavedUser() {
		// Returns "" when nothing was saved, so callers cannot tell an empty saved string from no
		// value at all.
		return preferences.getString(Constants.RALBETEC_SAVED_USER, "");
	}
	
	/**
	 * Writes the five session strings and sets the login flag to true in a single commit. A null
	 * session throws NullPointerException on the first field read, before anything is put.
	 */
	public synchronized void saveSession(RalbetecSession session) {
		editor.putString(Constants.RALBETEC_SESSION_ACCESS_TOKEN, session.accessToken);
		editor.putString(Constants.RALBETEC_SESSION_REFRESH_TOKEN, session.refreshToken);
		editor.putString(Constants.RALBETEC_SESSION_EXPIRE_DATE, session.expireDate);
		editor.putString(Constants.RALBETEC_SESSION_USER_ID, session.userId);
		editor.putString(Constants.RALBETEC_SESSION_USER_NAME, session.username);
		editor.putBoolean(Constants.RALBETEC_SESSION_LOGIN, true);
		editor.commit();
	}
	
	/**
	 * Overwrites the session keys with "" rather than removing them, so getters return the same ""
	 * as for a value never saved, and sets the login flag to false. The api keys, language, device
	 * id, Twitter flag and all other settings are left untouched.
	 */
	public synchronized void clear() {
		editor.putString(Constants.RALBETEC_SESSION_ACCESS_TOKEN, "");
		editor.putString(Constants.RALBETEC_SESSION_REFRESH_TOKEN, "");
		editor.putString(Constants.RALBETEC_SESSION_EXPIRE_DATE, "");
		editor.putString(Constants.RALBETEC_SESSION_USER_ID, "");
		editor.putString(Constants.RALBETEC_SESSION_USER_NAME, "");
		editor.putBoolean(Constants.RALBETEC_SESSION_LOGIN, false);
		editor.commit();
	}
	
	public synchronized String getAccessToken() {
		return preferences.getString(Constants.RALBETEC_SESSION_ACCESS_TOKEN, "");
	}
	
	public synchronized String getExpireDate() {
		return preferences.getString(Constants.RALBETEC_SESSION_EXPIRE_DATE, "");
	}
	
	public synchronized String getUserId() {
		return preferences.getString(Constants.RALBETEC_SESSION_USER_ID, "");
	}
	
	public synchronized String getUserName() {
		return preferences.getString(Constants.RALBETEC_SESSION_USER_NAME, "");
	}
	
	public synchronized void saveUsername(String username) {
		editor.putString(Constants.RALBETEC_SESSION_USER_NAME, username);
		editor.commit();
	}
	
	public synchronized void saveApiKey(String key) {
		editor.putString(Constants.RALBETEC_PREF_APIKEY, key);
		editor.commit();
	}
	
	public synchronized void saveSandboxApiKey(String key) {
		editor.putString(Constants.RALBETEC_PREF_SB_APIKEY, key);
		editor.commit();
	}
	
	public synchronized String getApiKey() {
		return preferences.getString(Constants.RALBETEC_PREF_APIKEY, "");
	}
	
	public synchronized String getSandboxApiKey() {
		return preferences.getString(Constants.RALBETEC_PREF_SB_APIKEY, "");
	}
	
	public synchronized void setLang(String lang) {
		editor.putString(Constants.RALBETEC_LANG, lang);
		editor.commit();
	}
	
	/**
	 * Returns "en" until setLang has been called.
	 */
	public synchronized String getLang() {
		return preferences.getString(Constants.RALBETEC_LANG, "en");
	}
	
	public synchronized void saveTodayDate(String date) {
		editor.putString(Constants.RALBETEC_KEY_DATE, date);
		editor.commit();
	}
	
	/**
	 * The argument is only the fallback used when no date has been saved. For example,
	 * getSavedDate("x") returns "x" on a fresh install and the stored date after saveTodayDate.
	 */
	public synchronized String getSavedDate(String date) {
		return preferences.getString(Constants.RALBETEC_KEY_DATE, date);
	}
	
	public synchronized void saveIsShownUpdate(boolean isShown) {
		editor.putBoolean(Constants.RALBETEC_KEY_SHOW_UPDATE, isShown);
		editor.commit();
	}
	
	public synchronized boolean isShowUpdateToday() {
		return preferences.getBoolean(Constants.RALBETEC_KEY_SHOW_UPDATE, false);
	}
	
	public synchronized void saveNeverShowUpdate(boolean isNever) {
		editor.putBoolean(Constants.RALBETEC_KEY_NEVER_SHOW_UPDATE, isNever);
		editor.commit();
	}
	
	public synchronized boolean isNeverShowUpdate() {
		return preferences.getBoolean(Constants.RALBETEC_KEY_NEVER_SHOW_UPDATE, false);
	}
	
	public synchronized void saveCountryCode(String countryCode) {
		editor.putString(Constants.RALBETEC_KEY_COUNTRY_CODE, countryCode);
		editor.commit();
	}
	
	public synchronized String getCountryCode() {
		// Returns "vn" when no country code has been saved.
		return preferences.getString(Constants.RALBETEC_KEY_COUNTRY_CODE, "vn");
	}
	
	public synchronized void saveGaId(String gaId) {
		editor.putString(Constants.RALBETEC_KEY_GA_ID, gaId);
		editor.commit();
	}
	
	public synchronized String getGaId() {
		return preferences.getString(Constants.RALBETEC_KEY_GA_ID, "");
	}
	
	public synchronized void saveAllowedPaymentMethod(String methodJSON) {
		editor.putString(Constants.RALBETEC_KEY_ALLOWED_PAYMENT_METHOD, methodJSON);
		editor.commit();
	}
	
	public synchronized String getAllowedPaymentMethod() {
		return preferences.getString(Constants.RALBETEC_KEY_ALLOWED_PAYMENT_METHOD, "");
	}
	
	public synchronized void saveState(String state) {
		editor.putString(Constants.RALBETEC_KEY_STATE, state);
		editor.commit();
	}
	
	public synchronized String getState() {
		return preferences.getString(Constants.RALBETEC_KEY_STATE, "");
	}
	
	public synchronized void setEnableLogging(boolean isEnableLogging) {
		// This setter and those after it use literal keys instead of Constants, so each setter's
		// key string must be changed together with its getter's.
		editor.putBoolean("com.ralbetec.gamesdk.enablelog", isEnableLogging);
		editor.commit();
	}
	
	public synchronized boolean isEnableLogging() {
		return preferences.getBoolean("com.ralbetec.gamesdk.enablelog", false);
	}
	
	public synchronized void saveDeviceId(String deviceId) {
		editor.putString("com.ralbetec.gamesdk.did", deviceId);
		editor.commit();
	}
	
	public synchronized String getDeviceId() {
		return preferences.getString("com.ralbetec.gamesdk.did", "");
	}
	
	public synchronized void setLoginFacebookType(int type) {
		editor.putInt("com.ralbetec.gamesdk.fbtype", type);
		editor.commit();
	}
	
	public synchronized int getLoginFacebookType() {
		// Returns 1 when setLoginFacebookType has never been called.
		return preferences.getInt("com.ralbetec.gamesdk.fbtype", 1);
	}
	
	public synchronized void setClientId(String clientId) {
		editor.putString("com.ralbetec.gamesdk.clientid", clientId);
		editor.commit();
	}
	
	public synchronized String getClientId() {
		return preferences.getString("com.ralbetec.gamesdk.clientid", "");
	}
	
	public synchronized void setClientSecret(String clientSecret) {
		editor.putString("com.ralbetec.gamesdk.clientsecret", clientSecret);
		editor.commit();
	}
	
	public synchronized String getClientSecret() {
		return preferences.getString("com.ralbetec.gamesdk.clientsecret", "");
	}
	
	public synchronized void savePaymentConfig(String paymentConfig) {
		editor.putString("com.ralbetec.gamesdk.payment.config", paymentConfig);
		editor.commit();
	}
	
	public synchronized String getPaymentConfig() {
		return preferences.getString("com.ralbetec.gamesdk.payment.config", "");
	}
	
	public synchronized void saveLanguageConfig(String langConfig) {
		// Stored under a "payment.lang" key, separate from the RALBETEC_LANG value used by
		// setLang, so the two never overwrite each other.
		editor.putString("com.ralbetec.gamesdk.payment.lang", langConfig);
		editor.commit();
	}
	
	public synchronized String getLanguageConfig() {
		return preferences.getString("com.ralbetec.gamesdk.payment.lang", "");
	}
	
	public synchronized void savePirateId(String pirateId) {
		editor.putString("com.ralbetec.gamesdk.payment.pirateId", pirateId);
		editor.commit();
	}
	
	public synchronized String getPirateId() {
		return preferences.getString("com.ralbetec.gamesdk.payment.pirateId", "");
	}
	
}
