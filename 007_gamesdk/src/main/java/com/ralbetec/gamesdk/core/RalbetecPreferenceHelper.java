/*
 * Persists the SDK's login session, tokens, keys, settings and cached config as key/value entries
 * in a SecurePreferences store, through one shared instance. Callers get the instance from
 * getInstance and must call init with a Context before any other method. After that they use
 * paired save/get methods, each of which addresses one fixed string key. Every writer puts into
 * one shared Editor and commits at once. Every accessor is synchronized on the instance, so the
 * puts of one method are committed together without another method's puts mixed in. saveSession,
 * getSession and clear handle the session keys as a group, and isUserLogin reads the flag that
 * saveSession and clear set.
 */
package com.ralbetec.gamesdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralbetec.gamesdk.model.RalbetecSession;

/**
 * Lint's warning about an edit() with no matching commit is suppressed because the Editor is taken
 * once in init and committed later by each writer.
 */
@SuppressLint("CommitPrefEdits")
public class RalbetecPreferenceHelper {
	/**
	 * Null until init runs; every getter dereferences it, so calling one before init throws
	 * NullPointerException.
	 */
	private SharedPreferences preferences;
	/**
	 * One Editor reused by all writers for the object's lifetime, also null until init; each
	 * writer commits its own puts before returning.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static RalbetecPreferenceHelper defaultInstance = null;

	/**
	 * The second null check inside the class lock keeps a thread that waited on the lock from
	 * building a second instance; the returned object is still unusable until init is called on
	 * it.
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
	 * Only the first call's Context takes effect: once preferences and editor are set, later calls
	 * keep them and just return this, which lets callers chain init(context) with any accessor.
	 */
	public RalbetecPreferenceHelper init(Context context) {
		if (this.preferences == null) {
			this.preferences = new SecurePreferences(context);
		}

		if (this.editor == null) {
			this.editor = this.preferences.edit();
		}
		return this;
	}

	public synchronized boolean isTwitterLoggedIn() {
		return this.preferences.getBoolean("com.ralbetec.twitter.islogin", false);
	}

	public synchronized void setTwitterLogin(boolean login) {
		this.editor.putBoolean("com.ralbetec.twitter.islogin", login);
		this.editor.commit();
	}

	public synchronized void saveUserDeviceInfo(String user) {
		this.editor.putString("com.ralbetec.gamesdk.user", user);
		this.editor.commit();
	}

	/**
	 * Returns an empty string when saveUserDeviceInfo was never called.
	 */
	public synchronized String getSavedUser() {
		return this.preferences.getString("com.ralbetec.gamesdk.user", "");
	}

	/**
	 * True only after saveSession and false again after clear; false when neither has run.
	 */
	public synchronized boolean isUserLogin() {
		return this.preferences.getBoolean("com.ralbetec.gamesdk.pref.login",
				false);
	}

	/**
	 * Writes the six session fields and sets the login flag to true in one commit, so isUserLogin
	 * turns true only together with a stored session; session must not be null.
	 */
	public synchronized void saveSession(RalbetecSession session) {
		this.editor.putString("com.ralbetec.gamesdk.pref.accesstoken",
				session.accessToken);
		this.editor.putString("com.ralbetec.gamesdk.pref.reftoken",
				session.refreshToken);
		this.editor.putString("com.ralbetec.gamesdk.pref.expire",
				session.expireDate);
		this.editor.putString("com.ralbetec.gamesdk.pref.userid", session.userId);
		this.editor.putString("com.ralbetec.gamesdk.pref.username",
				session.username);
		this.editor.putString("com.ralbetec.sdk.logintype", session.loginType);
		this.editor.putBoolean("com.ralbetec.gamesdk.pref.login", true);
		this.editor.commit();
	}

	/**
	 * Builds a new session from stored values, each field falling back to an empty string when its
	 * key was never written. It returns an object even when nobody is logged in, so check
	 * isUserLogin or the fields rather than testing for null.
	 */
	public synchronized RalbetecSession getSession() {
		RalbetecSession session = new RalbetecSession();
		session.accessToken = this.preferences.getString(
				"com.ralbetec.gamesdk.pref.accesstoken", "");
		session.refreshToken = this.preferences.getString(
				"com.ralbetec.gamesdk.pref.reftoken", "");
		session.expireDate = this.preferences.getString(
				"com.ralbetec.gamesdk.pref.expire", "");
		session.userId = this.preferences.getString("com.ralbetec.gamesdk.pref.userid",
				"");
		session.username = this.preferences.getString(
				"com.ralbetec.gamesdk.pref.username", "");
		session.loginType = this.preferences.getString("com.ralbetec.sdk.logintype", "");
		return session;
	}

	/**
	 * Overwrites the session keys with empty strings rather than removing them and sets the login
	 * flag false, so a following getSession returns a session whose fields are all empty. Keys
	 * outside the session, such as the API keys, language and device id, stay as they are.
	 */
	public synchronized void clear() {
		this.editor.putString("com.ralbetec.gamesdk.pref.accesstoken", "");
		this.editor.putString("com.ralbetec.gamesdk.pref.reftoken", "");
		this.editor.putString("com.ralbetec.gamesdk.pref.expire", "");
		this.editor.putString("com.ralbetec.gamesdk.pref.userid", "");
		this.editor.putString("com.ralbetec.gamesdk.pref.username", "");
		this.editor.putString("com.ralbetec.sdk.logintype", "");
		this.editor.putBoolean("com.ralbetec.gamesdk.pref.login", false);
		this.editor.commit();
	}

	public synchronized String getAccessToken() {
		return this.preferences.getString("com.ralbetec.gamesdk.pref.accesstoken",
				"");
	}

	public synchronized String getExpireDate() {
		return this.preferences.getString("com.ralbetec.gamesdk.pref.expire", "");
	}

	public synchronized String getUserId() {
		return this.preferences.getString("com.ralbetec.gamesdk.pref.userid", "");
	}

	public synchronized String getUserName() {
		return this.preferences.getString("com.ralbetec.gamesdk.pref.username",
				"");
	}
	
	public synchronized String getLoginType() {
		return this.preferences.getString("com.ralbetec.sdk.logintype",
				"");
	}

	/**
	 * Writes the same key that saveSession fills from session.username, so it changes what
	 * getSession and getUserName return.
	 */
	public synchronized void saveUsername(String username) {
		this.editor.putString("com.ralbetec.gamesdk.pref.username", username);
		this.editor.commit();
	}

	public synchronized void saveApiKey(String apiKey) {
		this.editor.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		this.editor.commit();
	}
	
	public synchronized void saveSandboxApiKey(String apiKey) {
		this.editor.putString("com.ralbetec.gamesdk.pref.sb_apikey", apiKey);
		this.editor.commit();
	}

	public synchronized String getApiKey() {
		return this.preferences.getString("com.ralbetec.gamesdk.pref.apikey", "");
	}
	
	public synchronized String getSandboxApiKey() {
		return this.preferences.getString("com.ralbetec.gamesdk.pref.sb_apikey", "");
	}
	
	public synchronized void setLang(String lang) {
		this.editor.putString("com.ralbetec.gamesdk.lang", lang);
		this.editor.commit();
	}

	/**
	 * Falls back to "en" when no language was saved.
	 */
	public synchronized String getLang() {
		return this.preferences.getString("com.ralbetec.gamesdk.lang", "en");
	}

	public synchronized void saveTodayDate(String todayDate) {
		this.editor.putString("com.ralbetec.gamesdk.date", todayDate);
		this.editor.commit();
	}

	/**
	 * The argument is only the default: with nothing stored it comes back unchanged, so a caller
	 * comparing the result with the same value sees them as equal on first run.
	 */
	public synchronized String getSavedDate(String todayDate) {
		return this.preferences.getString("com.ralbetec.gamesdk.date",
				todayDate);
	}

	public synchronized void saveIsShownUpdate(boolean isShown) {
		this.editor.putBoolean("com.ralbetec.gamesdk.showUpdate", isShown);
		this.editor.commit();
	}

	/**
	 * False until saveIsShownUpdate(true) has been committed.
	 */
	public synchronized boolean isShowUpdateToday() {
		return this.preferences.getBoolean("com.ralbetec.gamesdk.showUpdate",
				false);
	}

	public synchronized void saveNeverShowUpdate(boolean isNeverShow) {
		this.editor.putBoolean("com.ralbetec.gamesdk.neverShowUpdate",
				isNeverShow);
		this.editor.commit();
	}

	public synchronized boolean isNeverShowUpdate() {
		return this.preferences.getBoolean(
				"com.ralbetec.gamesdk.neverShowUpdate", false);
	}

	public synchronized void saveCountryCode(String code) {
		this.editor.putString("com.ralbetec.gamesdk.countrycode", code);
		this.editor.commit();
	}

	/**
	 * Falls back to "vn" when no country code was saved.
	 */
	public synchronized String getCountryCode() {
		return this.preferences.getString("com.ralbetec.gamesdk.countrycode",
				"vn");
	}
	
	public synchronized void saveGaId(String gaId) {
		this.editor.putString("com.ralbetec.gamesdk.gaid", gaId);
		this.editor.commit();
	}

	public synchronized String getGaId() {
		return this.preferences.getString("com.ralbetec.gamesdk.gaid",
				"");
	}
	
	public synchronized void saveAllowedPaymentMethod(String payments) {
		this.editor.putString("com.ralbetec.gamesdk.allowed.payment",
				payments);
		this.editor.commit();
	}

	public synchronized String getAllowedPaymentMethod() {
		return this.preferences.getString("com.ralbetec.gamesdk.allowed.payment",
				"");
	}

	public synchronized void saveState(String state) {
		this.editor.putString("com.ralbetec.gamesdk.state", state);
		this.editor.commit();
	}

	public synchronized String getState() {
		return this.preferences.getString("com.ralbetec.gamesdk.state", "");
	}

	public synchronized void setEnableLogging(boolean isEnable) {
		this.editor.putBoolean("com.ralbetec.gamesdk.enablelog", isEnable);
		this.editor.commit();
	}

	public synchronized boolean isEnableLogging() {
		return this.preferences.getBoolean("com.ralbetec.gamesdk.enablelog",
				false);
	}
	
	public synchronized void saveDeviceId(String deviceId) {
		this.editor.putString("com.ralbetec.gamesdk.did", deviceId);
		this.editor.commit();
	}
	
	public synchronized String getDeviceId() {
		return this.preferences.getString("com.ralbetec.gamesdk.did", "");
	}
	
	public synchronized void setLoginFacebookType(int type) {
		this.editor.putInt("com.ralbetec.gamesdk.fbtype", type);
		this.editor.commit();
	}

	/**
	 * Returns 1 when setLoginFacebookType was never called.
	 */
	public synchronized int getLoginFacebookType() {
		return this.preferences.getInt("com.ralbetec.gamesdk.fbtype", 1);
	}
	
	public synchronized void setClientId(String clientId) {
		this.editor.putString("com.ralbetec.gamesdk.clientid", clientId);
		this.editor.commit();
	}

	public synchronized String getClientId() {
		return this.preferences.getString("com.ralbetec.gamesdk.clientid", "");
	}
	
	public synchronized void setClientSecret(String clientSecret) {
		this.editor.putString("com.ralbetec.gamesdk.clientsecret", clientSecret);
		this.editor.commit();
	}

	public synchronized String getClientSecret() {
		return this.preferences.getString("com.ralbetec.gamesdk.clientsecret", "");
	}
	
	public synchronized void savePaymentConfig(String config) {
		this.editor.putString("com.ralbetec.gamesdk.payment.config", config);
		this.editor.commit();
	}
	
	public synchronized void savePaymentMethods(String methods) {
		this.editor.putString("com.ralbetec.gamesdk.payment.methods", methods);
		this.editor.commit();
	}
	
	public synchronized String getPaymentMethods() {
		return this.preferences.getString("com.ralbetec.gamesdk.payment.methods", "");
	}
	
	public synchronized String getPaymentConfig() {
		return this.preferences.getString("com.ralbetec.gamesdk.payment.config", "");
	}
	
	/**
	 * Uses its own key, separate from the one setLang and getLang use.
	 */
	public synchronized void saveLanguageConfig(String lang) {
		this.editor.putString("com.ralbetec.gamesdk.payment.lang", lang);
		this.editor.commit();
	}
	
	public synchronized String getLanguageConfig() {
		return this.preferences.getString("com.ralbetec.gamesdk.payment.lang", "");
	}
	
	public synchronized void savePirateId(String id) {
		this.editor.putString("com.ralbetec.gamesdk.payment.pirateId", id);
		this.editor.commit();
	}
	
	public synchronized String getPirateId() {
		return this.preferences.getString("com.ralbetec.gamesdk.payment.pirateId", "");
	}
	
	public synchronized void saveFacebookToken(String token) {
		this.editor.putString("com.ralbetec.gamesdk.fbtoken", token);
		this.editor.commit();
	}
	
	public synchronized String getFacebookToken() {
		return this.preferences.getString("com.ralbetec.gamesdk.fbtoken", "");
	}
	
	public synchronized void saveGoogleToken(String token) {
		this.editor.putString("com.ralbetec.gamesdk.googletoken", token);
		this.editor.commit();
	}
	
	public synchronized String getGoogleToken() {
		return this.preferences.getString("com.ralbetec.gamesdk.googletoken", "");
	}
	
	public synchronized void setNoticeUrl(String noticeUrl) {
		this.editor.putString("com.ralbetec.gamesdk.noticeurl", noticeUrl);
		this.editor.commit();
	}

	public synchronized String getNoticeUrl() {
		return this.preferences.getString("com.ralbetec.gamesdk.noticeurl", "");
	}
	
}
