/*
 * Wraps one SecurePreferences store in typed save and get methods for session fields, credentials,
 * configuration strings and flags. The store and a single long-lived Editor are created only by
 * init(context), so init must run on an instance before any other method, or preferences and
 * editor are still null. Each setter puts its value through that shared editor and calls commit,
 * which writes synchronously. Every accessor is synchronized on the instance, so one caller's put
 * and commit do not interleave with another's. Getters supply a default when a key is missing,
 * mostly an empty string.
 */
package com.ralbetec.gamesdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralbetec.gamesdk.commons.Constants;
import com.ralbetec.gamesdk.model.RalbetecSession;

/** Session helper */
@SuppressLint("CommitPrefEdits")
public class RalbetecPreferenceHelper {

	/**
	 * Shared instance built by getInstance without a context; it has no store until init is called
	 * on it.
	 */
	private static RalbetecPreferenceHelper defaultInstance;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * Creates the shared instance on first call. The second null check inside the class lock stops
	 * a thread that waited on the lock from replacing an instance another thread just made.
	 * Typical use is getInstance().init(context) before any read or write.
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
	 * Leaves preferences and editor null, so init must be called before use.
	 */
	public RalbetecPreferenceHelper() {
	}

	/**
	 * Builds a separate instance that is ready to use; it is not the one getInstance returns and
	 * it has its own editor.
	 */
	public RalbetecPreferenceHelper(Context context) {
		init(context);
	}

	/**
	 * Once set, preferences and editor are kept, so a later call with another Context changes
	 * nothing. Returns this so it can be chained after getInstance.
	 */
	public RalbetecPreferenceHelper init(Context context) {
		if (preferences == null) {
			preferences = new SecurePreferences(context);
		}
		if (editor == null) {
			// One editor serves every setter for the life of this instance; each commit flushes
			// whatever has been put into it.
			editor = preferences.edit();
		}
		return this;
	}

	/** get twitter login state */
	public synchronized boolean isTwitterLoggedIn() {
		return preferences.getBoolean("com.ralbetec.twitter.islogin",
				false);
	}

	/** set twitter login state */
	public synchronized void setTwitterLogin(boolean isLogin) {

		editor.putBoolean("com.ralbetec.twitter.islogin", isLogin);
		editor.commit();
	}

	/** save user's device information to SharedPreferences */
	public synchronized void saveUserDeviceInfo(String response) {

		editor.putString(Constants.RALBETEC_SAVED_USER, response);
		editor.commit();
	}

	/** get saved user's device information from SharedPreferences */
	public synchronized String getSavedUser() {
		// Empty string when no user response has been saved yet.
		return preferences.getString(Constants.RALBETEC_SAVED_USER, "");
	}

	/**
	 * True only after saveSession sets the flag and until clear resets it; false on a fresh store.
	 */
	public synchronized boolean isUserLogin() {
		return preferences.getBoolean(Constants.RALBETEC_SESSION_LOGIN, false);
	}

	/** save ralbetec session */
	public synchronized void saveSession(RalbetecSession session) {

		// Every session field plus the login flag is written through one commit; the login type
		// goes under Constants.LOGIN_TYPE.
		editor.putString(Constants.RALBETEC_SESSION_ACCESS_TOKEN,
				session.accessToken);
		editor.putString(Constants.RALBETEC_SESSION_REFRESH_TOKEN,
				session.refreshToken);
		editor.putString(Constants.RALBETEC_SESSION_EXPIRE_DATE,
				session.expireDate);
		editor.putString(Constants.RALBETEC_SESSION_USER_ID, session.userId);
		editor.putString(Constants.RALBETEC_SESSION_USER_NAME, session.username);
		editor.putString(Constants.LOGIN_TYPE, session.loginType);
		editor.putBoolean(Constants.RALBETEC_SESSION_LOGIN, true);
		editor.commit();
	}

	/** get ralbetec session data */
	public synchronized RalbetecSession getSession() {

		// Fields never saved come back as empty strings; the login flag is not part of the
		// returned object, so use isUserLogin for it.
		final RalbetecSession session = new RalbetecSession();

		session.accessToken = preferences.getString(
				Constants.RALBETEC_SESSION_ACCESS_TOKEN, "");
		session.refreshToken = preferences.getString(
				Constants.RALBETEC_SESSION_REFRESH_TOKEN, "");
		session.expireDate = preferences.getString(
				Constants.RALBETEC_SESSION_EXPIRE_DATE, "");
		session.userId = preferences.getString(
				Constants.RALBETEC_SESSION_USER_ID, "");
		session.username = preferences.getString(
				Constants.RALBETEC_SESSION_USER_NAME, "");
		session.loginType = preferences.getString(Constants.LOGIN_TYPE, "");

		return session;
	}

	/**
	 * Blanks the same keys saveSession writes and turns the login flag off in one commit; api
	 * keys, language, device id, social tokens, purchase tokens and the other entries stay in
	 * place.
	 */
	public synchronized void clear() {
		editor.putString(Constants.RALBETEC_SESSION_ACCESS_TOKEN, "");
		editor.putString(Constants.RALBETEC_SESSION_REFRESH_TOKEN, "");
		editor.putString(Constants.RALBETEC_SESSION_EXPIRE_DATE, "");
		editor.putString(Constants.RALBETEC_SESSION_USER_ID, "");
		editor.putString(Constants.RALBETEC_SESSION_USER_NAME, "");
		editor.putString(Constants.LOGIN_TYPE, "");
		editor.putBoolean(Constants.RALBETEC_SESSION_LOGIN, false);
		editor.commit();

	}

	// get data functions
	public synchronized String getAccessToken() {
		// Same value getSession().accessToken holds, read on its own.
		return preferences
				.getString(Constants.RALBETEC_SESSION_ACCESS_TOKEN, "");
	}

	// get data functions
	public synchronized String getExpireDate() {
		return preferences.getString(Constants.RALBETEC_SESSION_EXPIRE_DATE, "");
	}

	// get data functions
	public synchronized String getUserId() {
		return preferences.getString(Constants.RALBETEC_SESSION_USER_ID, "");
	}

	// get user name data functions
	public synchronized String getUserName() {
		return preferences.getString(Constants.RALBETEC_SESSION_USER_NAME, "");
	}

	// get login type data functions
	public synchronized String getLoginType() {
		return preferences.getString(Constants.LOGIN_TYPE, "");
	}

	/** save username to SharedPreferences */
	public synchronized void saveUsername(String username) {

		editor.putString(Constants.RALBETEC_SESSION_USER_NAME, username);
		editor.commit();
	}

	/** save apikey to SharedPreferences */
	public synchronized void saveApiKey(String apiKey) {

		editor.putString(Constants.RALBETEC_PREF_APIKEY, apiKey);
		editor.commit();
	}

	/**
	 * Saving the sandbox key leaves the normal api key untouched, and the reverse.
	 */
	public synchronized void saveSandboxApiKey(String sbApiKey) {
		editor.putString(Constants.RALBETEC_PREF_SB_APIKEY, sbApiKey);
		editor.commit();
	}

	/** get apikey from SharedPrefrences */
	public synchronized String getApiKey() {
		return preferences.getString(Constants.RALBETEC_PREF_APIKEY, "");
	}

	public synchronized String getSandboxApiKey() {
		return preferences.getString(Constants.RALBETEC_PREF_SB_APIKEY, "");
	}

	/** The API domain the hello server named. */
	public synchronized void saveDomain(String domain) {
		editor.putString("com.ralbetec.gamesdk.payment.domain", domain);
		editor.commit();
	}

	/** save language to SharedPrefrences */
	public synchronized void setLang(String lang) {

		editor.putString(Constants.RALBETEC_LANG, lang);
		editor.commit();
	}

	/** get language code from SharedPrefrences */
	public synchronized String getLang() {

		// Defaults to en when no language has been set.
		return preferences.getString(Constants.RALBETEC_LANG, "en");
	}

	/** save today date to SharedPrefrences */
	public synchronized void saveTodayDate(String date) {

		editor.putString(Constants.RALBETEC_KEY_DATE, date);
		editor.commit();
	}

	/** get saved date from SharedPrefrences, or the given date if none */
	public synchronized String getSavedDate(String date) {

		// The caller's own date comes back when none is stored, so on an empty store
		// getSavedDate("d") returns "d" and compares equal to the date passed in.
		return preferences.getString(Constants.RALBETEC_KEY_DATE, date);
	}

	/** save show update state to SharedPrefrences */
	public synchronized void saveIsShownUpdate(boolean isShown) {

		editor.putBoolean(Constants.RALBETEC_KEY_SHOW_UPDATE, isShown);
		editor.commit();
	}

	/** get show update state from SharedPrefrences */
	public synchronized boolean isShowUpdateToday() {

		return preferences.getBoolean(Constants.RALBETEC_KEY_SHOW_UPDATE, false);
	}

	/** save never show update state to SharedPrefrences */
	public synchronized void saveNeverShowUpdate(boolean isShown) {

		editor.putBoolean(Constants.RALBETEC_KEY_NEVER_SHOW_UPDATE, isShown);
		editor.commit();
	}

	/** get never show update state from SharedPrefrences */
	public synchronized boolean isNeverShowUpdate() {

		return preferences.getBoolean(Constants.RALBETEC_KEY_NEVER_SHOW_UPDATE,
				false);
	}

	/** save country code to SharedPreferences */
	public synchronized void saveCountryCode(String countryCode) {

		editor.putString(Constants.RALBETEC_KEY_COUNTRY_CODE, countryCode);
		editor.commit();
	}

	/** get country code from SharedPreferences */
	public synchronized String getCountryCode() {

		// Defaults to vn when no country code is stored.
		return preferences.getString(Constants.RALBETEC_KEY_COUNTRY_CODE, "vn");
	}

	/** save GA id */
	public synchronized void saveGaId(String gaId) {

		editor.putString(Constants.RALBETEC_KEY_GA_ID, gaId);
		editor.commit();
	}

	/** get GA id */
	public synchronized String getGaId() {

		return preferences.getString(Constants.RALBETEC_KEY_GA_ID, "");
	}

	public synchronized void saveAllowedPaymentMethod(String arrayPayment) {

		editor.putString(Constants.RALBETEC_KEY_ALLOWED_PAYMENT_METHOD,
				arrayPayment);
		editor.commit();
	}

	public synchronized String getAllowedPaymentMethod() {

		return preferences.getString(
				Constants.RALBETEC_KEY_ALLOWED_PAYMENT_METHOD, "");
	}

	public synchronized void saveState(String state) {

		editor.putString(Constants.RALBETEC_KEY_STATE, state);
		editor.commit();
	}

	public synchronized String getState() {

		return preferences.getString(Constants.RALBETEC_KEY_STATE, "");
	}

	public synchronized void setEnableLogging(boolean isEnableLogging) {
		// Stored under a literal key rather than a Constants entry, so setEnableLogging and
		// isEnableLogging must keep the same string; logging reads as off until set.
		editor.putBoolean("com.ralbetec.gamesdk.enablelog", isEnableLogging);
		editor.commit();
	}

	public synchronized boolean isEnableLogging() {
		return preferences.getBoolean("com.ralbetec.gamesdk.enablelog", false);
	}

	public synchronized void saveDeviceId(String did) {
		editor.putString("com.ralbetec.gamesdk.did", did);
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
		// Defaults to 1 when never set.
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

	/**
	 * savePaymentConfig and getPaymentConfig share this literal key; changing it in one place only
	 * would make the getter return the empty default.
	 */
	public synchronized void savePaymentConfig(String paymentConfig) {
		editor.putString("com.ralbetec.gamesdk.payment.config", paymentConfig);
		editor.commit();
	}

	public synchronized void savePaymentMethods(String paymentMethods) {
		editor.putString(Constants.SUPPORT_PAYMENT_METHOD, paymentMethods);
		editor.commit();
	}

	public synchronized String getPaymentMethods() {
		return preferences.getString(Constants.SUPPORT_PAYMENT_METHOD, "");
	}

	public synchronized String getPaymentConfig() {
		return preferences
				.getString("com.ralbetec.gamesdk.payment.config", "");
	}

	public synchronized void saveLanguageConfig(String langConfig) {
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
		return preferences
				.getString("com.ralbetec.gamesdk.payment.pirateId", "");
	}

	public synchronized void saveFacebookToken(String facebookToken) {
		editor.putString("com.ralbetec.gamesdk.fbtoken", facebookToken);
		editor.commit();
	}

	public synchronized String getFacebookToken() {
		return preferences.getString("com.ralbetec.gamesdk.fbtoken", "");
	}

	public synchronized void saveGoogleToken(String googleToken) {
		editor.putString("com.ralbetec.gamesdk.googletoken", googleToken);
		editor.commit();
	}

	public synchronized String getGoogleToken() {
		return preferences.getString("com.ralbetec.gamesdk.googletoken", "");
	}

	public synchronized void setNoticeUrl(String noticeUrl) {
		editor.putString("com.ralbetec.gamesdk.noticeurl", noticeUrl);
		editor.commit();
	}

	public synchronized String getNoticeUrl() {
		return preferences.getString("com.ralbetec.gamesdk.noticeurl", "");
	}

	/** purchase tokens are stored under the product id as key */
	public synchronized void savePurchaseToken(String productId, String data) {
		// The product id itself is the key, with no prefix, so it shares one namespace with the
		// fixed keys above and an id equal to one of them would overwrite that entry. The commit
		// is synchronous.
		editor.putString(productId, data).commit();
	}

	public synchronized String getPurchaseToken(String productId) {
		// Empty string when no token is stored for this product id.
		return preferences.getString(productId, "");
	}

}
