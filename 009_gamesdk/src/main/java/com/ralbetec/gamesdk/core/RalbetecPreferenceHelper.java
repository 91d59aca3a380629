/*
 * Persists SDK state as key/value pairs in one SharedPreferences store: session tokens and user
 * id, API keys, client credentials, language, country, update-prompt flags, payment data and
 * assorted ids. A lazily built singleton owns the store and one shared editor, so callers go
 * through getInstance().init(context), and init must run before any getter or setter because both
 * fields start out null. Each setter stages values on the shared editor and commits at once; each
 * getter reads the store with a fixed fallback. Every getter and setter is synchronized on the
 * instance so writes through the shared editor do not interleave.
 */
package com.ralbetec.gamesdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralbetec.gamesdk.model.RalbetecSession;

/**
 * The commit-edit lint check is silenced because edit() is called once in init while the commits
 * happen in each setter.
 */
@SuppressLint("CommitPrefEdits")
public class RalbetecPreferenceHelper
{
    /**
     * Created on the first getInstance call and shared by all callers; its store stays bound to
     * whichever Context first reached init.
     */
    private static RalbetecPreferenceHelper defaultInstance;
    private SharedPreferences preferences;
    /**
     * One editor reused by every setter; a commit also persists anything else still staged on it.
     */
    private SharedPreferences.Editor editor;

    /**
     * Double-checked creation: the outer null check skips the lock once the instance exists, and
     * the inner one stops two threads that both saw null from each building an instance.
     */
    public static RalbetecPreferenceHelper getInstance()
    {
        if (defaultInstance == null)
            synchronized (RalbetecPreferenceHelper.class) {
                if (defaultInstance == null)
                    defaultInstance = new RalbetecPreferenceHelper();
            }
        return defaultInstance;
    }

    /**
     * Only a call that finds the fields null builds the store and editor; later calls ignore their
     * context and just return this, so repeating getInstance().init(ctx) before each use costs
     * little.
     */
    public RalbetecPreferenceHelper init(Context context)
    {
        if (preferences == null) {
            preferences = new SecurePreferences(context);
        }
        if (editor == null) {
            editor = preferences.edit();
        }
        return this;
    }

    public synchronized boolean isTwitterLoggedIn()
    {
        return preferences.getBoolean("com.ralbetec.twitter.islogin", false);
    }

    public synchronized void setTwitterLogin(boolean isLogin)
    {
        editor.putBoolean("com.ralbetec.twitter.islogin", isLogin);
        // commit persists synchronously before returning, so a getter called right after sees the
        // new value; its boolean result is not read.
        editor.commit();
    }

    public synchronized void saveUserDeviceInfo(String json)
    {
        // The JSON text is stored as given, without parsing; getSavedUser hands it back unchanged,
        // or an empty string if nothing was saved.
        editor.putString("com.ralbetec.gamesdk.user", json);
        editor.commit();
    }

    public synchronized String getSavedUser()
    {
        return preferences.getString("com.ralbetec.gamesdk.user", "");
    }

    /**
     * session must be non-null; its five fields and a true login flag are staged and then
     * persisted together by the single commit.
     */
    public synchronized void saveSession(RalbetecSession session)
    {
        editor.putString("com.ralbetec.gamesdk.pref.accesstoken", session.accessToken);
        editor.putString("com.ralbetec.gamesdk.pref.reftoken", session.refreshToken);
        editor.putString("com.ralbetec.gamesdk.pref.expire", session.expireDate);
        editor.putString("com.ralbetec.gamesdk.pref.userid", session.userId);
        editor.putString("com.ralbetec.gamesdk.pref.username", session.username);
        editor.putBoolean("com.ralbetec.gamesdk.pref.login", true);
        editor.commit();
    }

    public synchronized void clear()
    {
        // Session keys are overwritten with empty strings rather than removed, which the getters
        // cannot tell apart from never-saved keys because their fallback is also empty. Only these
        // six keys change: API keys, client credentials, language, device id and the other
        // settings survive.
        editor.putString("com.ralbetec.gamesdk.pref.accesstoken", "");
        editor.putString("com.ralbetec.gamesdk.pref.reftoken", "");
        editor.putString("com.ralbetec.gamesdk.pref.expire", "");
        editor.putString("com.ralbetec.gamesdk.pref.userid", "");
        editor.putString("com.ralbetec.gamesdk.pref.username", "");
        editor.putBoolean("com.ralbetec.gamesdk.pref.login", false);
        editor.commit();
    }

    public synchronized String getAccessToken()
    {
        return preferences.getString("com.ralbetec.gamesdk.pref.accesstoken", "");
    }

    public synchronized String getExpireDate()
    {
        return preferences.getString("com.ralbetec.gamesdk.pref.expire", "");
    }

    public synchronized String getUserId()
    {
        return preferences.getString("com.ralbetec.gamesdk.pref.userid", "");
    }

    public synchronized String getUserName()
    {
        return preferences.getString("com.ralbetec.gamesdk.pref.username", "");
    }

    public synchronized void saveUsername(String username)
    {
        editor.putString("com.ralbetec.gamesdk.pref.username", username);
        editor.commit();
    }

    public synchronized void saveApiKey(String apiKey)
    {
        editor.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
        editor.commit();
    }

    public synchronized void saveSandboxApiKey(String sandboxApiKey)
    {
        editor.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
        editor.commit();
    }

    public synchronized String getApiKey()
    {
        return preferences.getString("com.ralbetec.gamesdk.pref.apikey", "");
    }

    public synchronized String getSandboxApiKey()
    {
        return preferences.getString("com.ralbetec.gamesdk.pref.sb_apikey", "");
    }

    public synchronized void setLang(String lang) {
        editor.putString("com.ralbetec.gamesdk.lang", lang);
        editor.commit();
    }

    public synchronized String getLang() {
        // Falls back to "en" until setLang stores a language.
        return preferences.getString("com.ralbetec.gamesdk.lang", "en");
    }

    public synchronized void saveTodayDate(String date) {
        editor.putString("com.ralbetec.gamesdk.date", date);
        editor.commit();
    }

    /**
     * The fallback is the caller's own argument: getSavedDate(x) returns x when no date has been
     * saved, so a caller comparing the result with x sees a match until saveTodayDate first runs.
     */
    public synchronized String getSavedDate(String today) {
        return preferences.getString("com.ralbetec.gamesdk.date", today);
    }

    public synchronized void saveIsShownUpdate(boolean isShown) {
        editor.putBoolean("com.ralbetec.gamesdk.showUpdate", isShown);
        editor.commit();
    }

    public synchronized boolean isShowUpdateToday() {
        // Reads false until saveIsShownUpdate(true) commits; this flag is kept under a separate
        // key from the never-show flag.
        return preferences.getBoolean("com.ralbetec.gamesdk.showUpdate", false);
    }

    public synchronized void saveNeverShowUpdate(boolean neverShow) {
        editor.putBoolean("com.ralbetec.gamesdk.neverShowUpdate", neverShow);
        editor.commit();
    }

    public synchronized boolean isNeverShowUpdate() {
        return preferences.getBoolean("com.ralbetec.gamesdk.neverShowUpdate", false);
    }

    public synchronized void saveCountryCode(String code) {
        editor.putString("com.ralbetec.gamesdk.countrycode", code);
        editor.commit();
    }

    public synchronized String getCountryCode() {
        // Defaults to "vn" when no country code has been saved.
        return preferences.getString("com.ralbetec.gamesdk.countrycode", "vn");
    }

    public synchronized void saveGaId(String gaId) {
        editor.putString("com.ralbetec.gamesdk.gaid", gaId);
        editor.commit();
    }

    public synchronized String getGaId() {
        return preferences.getString("com.ralbetec.gamesdk.gaid", "");
    }

    public synchronized void saveAllowedPaymentMethod(String jsonString) {
        editor.putString("com.ralbetec.gamesdk.allowed.payment", jsonString);
        editor.commit();
    }

    public synchronized String getAllowedPaymentMethod() {
        return preferences.getString("com.ralbetec.gamesdk.allowed.payment", "");
    }

    public synchronized void saveState(String jobStack) {
        editor.putString("com.ralbetec.gamesdk.state", jobStack);
        editor.commit();
    }

    public synchronized String getState() {
        return preferences.getString("com.ralbetec.gamesdk.state", "");
    }

    public synchronized void setEnableLogging(boolean enable) {
        editor.putBoolean("com.ralbetec.gamesdk.enablelog", enable);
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
        // Returns 1 until setLoginFacebookType stores another value.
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
        return  preferences.getString("com.ralbetec.gamesdk.clientsecret", "");
    }

    public synchronized void savePaymentConfig(String config) {
        editor.putString("com.ralbetec.gamesdk.payment.config", config);
        editor.commit();
    }

    public synchronized String getPaymentConfig() {
        return preferences.getString("com.ralbetec.gamesdk.payment.config", "");
    }
}
