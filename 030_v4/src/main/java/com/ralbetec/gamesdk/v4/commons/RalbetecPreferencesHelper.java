/*
 * Stores the SDK's login session, configuration, payment, character and device values in one
 * app-wide preferences store, reached through a single shared helper. getInstance creates the
 * helper lazily, and init must run before any getter or setter, because init builds the
 * AppSharedPreferences store from the application context and the one Editor that every write
 * reuses. Each write puts its value and ends with apply. apply updates the in-memory store at once
 * and writes to disk in the background. Keys are fixed strings per value, except in the generic
 * string and int accessors, which take the key from the caller and so share one namespace with the
 * named keys.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

/**
 * Class for saving data to shared preference
 */
public class RalbetecPreferencesHelper {
    /**
     * The one shared helper. It stays null until the first getInstance call.
     */
    private static RalbetecPreferencesHelper instance;
    /**
     * Null until init runs. Every getter reads from it, so a getter called before init throws a
     * NullPointerException.
     */
    private SharedPreferences preferences;
    /**
     * A single Editor taken once from preferences and reused by every setter. Each write ends with
     * apply, so no change is left pending between calls.
     */
    private SharedPreferences.Editor editor;

    /**
     * Creates the helper on the first call. The second null check inside the lock means threads
     * that both passed the first check still end up sharing one instance. The helper returned has
     * no store until init is called on it.
     */
    public static RalbetecPreferencesHelper getInstance(){
        if (instance == null){
            synchronized (RalbetecPreferencesHelper.class) {
                if (instance == null) {
                    instance = new RalbetecPreferencesHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Can be called repeatedly. Both fields are set only while null, so later calls with another
     * Context keep the first store and Editor. Returning this lets getInstance().init(context) be
     * chained straight into a getter or setter.
     */
    public RalbetecPreferencesHelper init(Context context) {
        if (preferences == null) {
            preferences = new AppSharedPreferences(context.getApplicationContext());
        }
        if (editor == null) {
            editor = preferences.edit();
        }
        return this;
    }

    private synchronized boolean isTwitterLogin() {
        return preferences.getBoolean("com.ralbetec.twitter.islogin", false);
    }

    private synchronized void setTwitterLogin(boolean isLogin) {
        editor.putBoolean("com.ralbetec.twitter.islogin", isLogin);
        editor.apply();
    }

    /**
     * Writes a user key separate from the one saveLoginResult fills, so getUserId does not read
     * this value.
     */
    private synchronized void setUser(String uid) {
        editor.putString("com.ralbetec.gamesdk.user", uid);
        editor.apply();
    }

    private synchronized String getUser() {
        return preferences.getString("com.ralbetec.gamesdk.user", "");
    }

    /**
     * Writes the seven login values in one batch with a single apply, so readers see them
     * together. The login flag is set true here and set false again by clearSession. Fields are
     * read straight from the result, so a null result throws before anything is written.
     */
    public synchronized void saveLoginResult(RalbetecUserLoginResult loginResult){
        editor.putString("com.ralbetec.gamesdk.pref.accesstoken", loginResult.accessToken);
        editor.putString("com.ralbetec.gamesdk.pref.reftoken", loginResult.refreshToken);
        editor.putString("com.ralbetec.gamesdk.pref.expire", loginResult.expireDate);
        editor.putString("com.ralbetec.gamesdk.pref.userid", loginResult.userId);
        editor.putString("com.ralbetec.gamesdk.pref.username", loginResult.username);
        editor.putString("com.ralbetec.gamesdk.pref.logintype", loginResult.login_type);
        editor.putBoolean("com.ralbetec.gamesdk.pref.login", true);
        editor.apply();
    }

    /**
     * Kept under its own short key, apart from the login values. clearSession blanks it too.
     */
    public synchronized void saveSession(String session) {
        editor.putString("session.sdk", session).apply();
    }

    public synchronized String getSession() {
        return preferences.getString("session.sdk", "");
    }

    private String getLoginType() {
        return preferences.getString("com.ralbetec.gamesdk.pref.logintype", "");
    }

    /**
     * Blanks the access and refresh tokens, the session, the expiry, the user id and the username,
     * and sets the login flag false, all in one apply. The login type, email, phone, API keys and
     * character values are left as they are. Values are overwritten with empty strings rather than
     * removed, so the getters return "" either way.
     */
    public synchronized void clearSession() {
        editor.putString("com.ralbetec.gamesdk.pref.accesstoken", "");
        editor.putString("session.sdk", "");
        editor.putString("com.ralbetec.gamesdk.pref.reftoken", "");
        editor.putString("com.ralbetec.gamesdk.pref.expire", "");
        editor.putString("com.ralbetec.gamesdk.pref.userid", "");
        editor.putString("com.ralbetec.gamesdk.pref.username", "");
        editor.putBoolean("com.ralbetec.gamesdk.pref.login", false);
        editor.apply();
    }

    /**
     * Returns "" both when nothing was saved and after clearSession, so callers test for an empty
     * string, not null.
     */
    public synchronized String getAccessToken() {
        return preferences.getString("com.ralbetec.gamesdk.pref.accesstoken", "");
    }

    private synchronized String getExpireDate() {
        return preferences.getString("com.ralbetec.gamesdk.pref.expire", "");
    }

    public synchronized String getUserId() {
        return preferences.getString("com.ralbetec.gamesdk.pref.userid", "");
    }

    /**
     * Only setUserEmail writes this key. saveLoginResult and clearSession do not touch it.
     */
    public synchronized String getUserEmail() {
        return preferences.getString("com.ralbetec.gamesdk.pref.useremail", "");
    }

    public synchronized String getUsername() {
        return preferences.getString("com.ralbetec.gamesdk.pref.username", "");
    }

    /**
     * Overwrites the username that saveLoginResult stored. clearSession blanks it again.
     */
    public synchronized void setUsername(String username) {
        editor.putString("com.ralbetec.gamesdk.pref.username", username);
        editor.apply();
    }

    public synchronized void setUserEmail(String email) {
        editor.putString("com.ralbetec.gamesdk.pref.useremail", email).apply();
    }

    public synchronized void setPhoneNo(String phoneNo) {
        editor.putString("phoneNo", phoneNo).apply();
    }

    public synchronized String getPhoneNo() {
        return preferences.getString("phoneNo", "");
    }

    public synchronized void setApiKey(String apiKey) {
        editor.putString("com.ralbetec.gamesdk.pref.apikey", apiKey).apply();
    }

    private synchronized void setSbApiKey(String apiKey) {
        editor.putString("com.ralbetec.gamesdk.pref.sb_apikey", apiKey).apply();
    }

    public synchronized String getApiKey() {
        return preferences.getString("com.ralbetec.gamesdk.pref.apikey", "");
    }

    public synchronized String getSbApiKey() {
        return preferences.getString("com.ralbetec.gamesdk.pref.sb_apikey", "");
    }

    public synchronized void setLang(String lang) {
        editor.putString("com.ralbetec.gamesdk.lang", lang).apply();
    }

    /**
     * Returns "" when no language was set. getLangOrDefault reads the same key but falls back to
     * "en".
     */
    public synchronized String getLang() {
        return preferences.getString("com.ralbetec.gamesdk.lang", "");
    }

    /**
     * getDynamicTitle uses this. With nothing stored it returns "en", which selects the English
     * title.
     */
    public synchronized String getLangOrDefault(){
        return preferences.getString("com.ralbetec.gamesdk.lang", "en");
    }

    public synchronized void setDate(String date){
        editor.putString("com.ralbetec.gamesdk.date", date).apply();
    }

    /**
     * The caller supplies the fallback, so this returns the passed date until setDate stores one.
     */
    public synchronized String getDateOrDefault(String defaultDate){
        return preferences.getString("com.ralbetec.gamesdk.date", defaultDate);
    }

    public synchronized void setShowUpdate(boolean showUpdate){
        editor.putBoolean("com.ralbetec.gamesdk.showUpdate", showUpdate).apply();
    }

    /**
     * False until setShowUpdate(true) has been written.
     */
    public synchronized boolean isShowUpdate(){
        return preferences.getBoolean("com.ralbetec.gamesdk.showUpdate", false);
    }

    private synchronized void setNeverShowUpdate(boolean isNeverShow) {
        editor.putBoolean("com.ralbetec.gamesdk.neverShowUpdate", isNeverShow).apply();
    }

    public synchronized boolean isNeverShowUpdate() {
        return preferences.getBoolean("com.ralbetec.gamesdk.neverShowUpdate", false);
    }

    public synchronized void setCountryCode(String countryCode){
        editor.putString("com.ralbetec.gamesdk.countrycode", countryCode).apply();
    }

    /**
     * Falls back to "vn" when no country code was stored, where most string getters here fall back
     * to "".
     */
    public synchronized String getCountryCode(){
        return preferences.getString("com.ralbetec.gamesdk.countrycode", "vn");
    }

    public synchronized void setGaid(String gaid) {
        editor.putString("com.ralbetec.gamesdk.gaid", gaid).apply();
    }

    public synchronized String getGaid() {
        return preferences.getString("com.ralbetec.gamesdk.gaid", "");
    }

    public synchronized void setAllowedPayment(String allowedPayment) {
        editor.putString("com.ralbetec.gamesdk.allowed.payment", allowedPayment).apply();
    }

    public synchronized String getAllowedPayment() {
        return preferences.getString("com.ralbetec.gamesdk.allowed.payment", "");
    }

    private synchronized void setState(String state) {
        editor.putString("com.ralbetec.gamesdk.state", state).apply();
    }

    public synchronized String getState() {
        return preferences.getString("com.ralbetec.gamesdk.state", "");
    }

    public synchronized void setLogEnabled(boolean isEnabled){
        editor.putBoolean("com.ralbetec.gamesdk.enablelog", isEnabled).apply();
    }

    /**
     * Logging reads as off until setLogEnabled(true) is stored.
     */
    public synchronized boolean isLogEnabled(){
        return preferences.getBoolean("com.ralbetec.gamesdk.enablelog", false);
    }

    private synchronized void setDid(String did) {
        editor.putString("com.ralbetec.gamesdk.did", did).apply();
    }

    private synchronized String getDid(){
        return preferences.getString("com.ralbetec.gamesdk.did", "");
    }

    private synchronized void setFbType(int type){
        editor.putInt("com.ralbetec.gamesdk.fbtype", type).apply();
    }

    /**
     * Returns 1 when nothing is stored under this key.
     */
    public synchronized int getFbType(){
        return preferences.getInt("com.ralbetec.gamesdk.fbtype", 1);
    }

    public synchronized void setClientId(String clientId) {
        editor.putString("com.ralbetec.gamesdk.clientid", clientId).apply();
    }

    public synchronized String getClientId() {
        return preferences.getString("com.ralbetec.gamesdk.clientid", "");
    }

    public synchronized void setClientSecret(String clientSecret) {
        editor.putString("com.ralbetec.gamesdk.clientsecret", clientSecret).apply();
    }

    public synchronized String getClientSecret(){
        return preferences.getString("com.ralbetec.gamesdk.clientsecret","");
    }

    public synchronized void setPaymentConfig(String paymentConfig) {
        editor.putString("com.ralbetec.gamesdk.payment.config", paymentConfig).apply();
    }

    public synchronized void setQuickPaymentConfig(String paymentConfig) {
        editor.putString("com.ralbetec.gamesdk.payment.config.quick", paymentConfig).apply();
    }

    public synchronized String getQuickPaymentConfig() {
        return preferences.getString("com.ralbetec.gamesdk.payment.config.quick", "");
    }

    public synchronized String getPaymentConfig() {
        return preferences.getString("com.ralbetec.gamesdk.payment.config", "");
    }

    public synchronized void setPaymentLang(String paymentLang) {
        editor.putString("com.ralbetec.gamesdk.payment.lang", paymentLang).apply();
    }

    public synchronized String getPaymentLang(){
        return preferences.getString("com.ralbetec.gamesdk.payment.lang", "");
    }

    public synchronized void setPaymentPhoneHelp(String paymentPhoneHelp) {
        editor.putString("com.ralbetec.gamesdk.payment.phonehelp", paymentPhoneHelp).apply();
    }

    public String getPaymentPhoneHelp(){
        return preferences.getString("com.ralbetec.gamesdk.payment.phonehelp","");
    }

    public synchronized void setPaymentDomain(String paymentDomain) {
        editor.putString("com.ralbetec.gamesdk.payment.domain", paymentDomain).apply();
    }

    private synchronized void setUnipinDomain(String paymentDomain) {
        editor.putString("com.ralbetec.gamesdk.payment.unipin.domain", paymentDomain).apply();
    }

    /**
     * With nothing stored, it returns a fixed default domain rather than an empty string.
     */
    public synchronized String getPaymentDomain() {
        return preferences.getString("com.ralbetec.gamesdk.payment.domain", "api.sample.example");
    }

    private synchronized String getUnipinDomain() {
        return preferences.getString("com.ralbetec.gamesdk.payment.unipin.domain", "indonesia-api.sample.example");
    }

    public synchronized void setPirateId(String pirateId) {
        editor.putString("com.ralbetec.gamesdk.payment.pirateId", pirateId).apply();
    }

    public synchronized String getPirateId() {
        return preferences.getString("com.ralbetec.gamesdk.payment.pirateId", "");
    }

    public synchronized void setPaymentConfigUrl(String paymentConfigUrl) {
        editor.putString("com.ralbetec.gamesdk.payment.configurl", paymentConfigUrl).apply();
    }

    public synchronized String getPaymentConfigUrl() {
        return preferences.getString("com.ralbetec.gamesdk.payment.configurl", "");
    }

    public synchronized void setNoticeUrl(String noticeUrl) {
        editor.putString("com.ralbetec.gamesdk.payment.noticeurl", noticeUrl).apply();
    }

    public synchronized String getNoticeUrl() {
        return preferences.getString("com.ralbetec.gamesdk.payment.noticeurl", "");
    }

    /**
     * Writes -1, the same value getPackagePrice returns when no price was ever stored, so a reset
     * price and an unset price read alike.
     */
    public synchronized void resetPackagePrice() {
        editor.putFloat("com.ralbetec.gamesdk.payment.packageprice", -1).apply();
    }

    /**
     * -1 means no price. Callers can test for it whether or not resetPackagePrice ever ran.
     */
    public synchronized float getPackagePrice(){
        return preferences.getFloat("com.ralbetec.gamesdk.payment.packageprice", -1);
    }

    public synchronized void setPackageId(String packageId) {
        editor.putString("com.ralbetec.gamesdk.payment.packageid", packageId).apply();
    }

    public synchronized String getPackageId(){
        return preferences.getString("com.ralbetec.gamesdk.payment.packageid", "");
    }

    public synchronized void setPackageDes(String packageDes) {
        editor.putString("com.ralbetec.gamesdk.payment.packagedes", packageDes).apply();
    }

    private synchronized String getPackageDes(){
        return preferences.getString("com.ralbetec.gamesdk.payment.packagedes", "");
    }

    private synchronized void setPackageType(String packageType){
        editor.putString("com.ralbetec.gamesdk.payment.package.type", packageType).apply();
    }

    private synchronized String getPackageType(){
        return preferences.getString("com.ralbetec.gamesdk.payment.package.type", "");
    }

    private synchronized void setPushGroup(String pushGroup) {
        editor.putString("com.ralbetec.gamesdk.push.group", pushGroup).apply();
    }

    private synchronized String getPushGroup(){
        return preferences.getString("com.ralbetec.gamesdk.push.group", "");
    }

    public synchronized void setLoginAction(String loginAction) {
        editor.putString("com.ralbetec.gamesdk.loginaction", loginAction).apply();
    }

    public synchronized void setLogoutAction(String logoutAction) {
        editor.putString("com.ralbetec.gamesdk.logoutaction", logoutAction).apply();
    }

    private synchronized String getLoginAction(){
        return preferences.getString("com.ralbetec.gamesdk.loginaction", "");
    }

    public synchronized String getLogoutAction(){
        return preferences.getString("com.ralbetec.gamesdk.logoutaction", "");
    }

    /**
     * The character getters return "" until their setters run. clearSession leaves these values in
     * place.
     */
    public String getCharacterName() {
        return preferences.getString("com.ralbetec.gamesdk.charactername", "");
    }

    public String getCharacterId() {
        return preferences.getString("com.ralbetec.gamesdk.characterid", "");
    }

    public String getCharacterServer() {
        return preferences.getString("com.ralbetec.gamesdk.characterserver", "");
    }

    public String getServerIdentify() {
        return preferences.getString("com.ralbetec.gamesdk.serveridentify", "");
    }

    /**
     * Name, id, server and server identifier each go under their own key with their own apply.
     */
    public void setCharacterName(String name) {
        editor.putString("com.ralbetec.gamesdk.charactername", name).apply();
    }

    public void setCharacterId(String id) {
        editor.putString("com.ralbetec.gamesdk.characterid", id).apply();
    }

    public void setCharacterServer(String server) {
        editor.putString("com.ralbetec.gamesdk.characterserver", server).apply();
    }

    public void setServerIdentify(String identify) {
        editor.putString("com.ralbetec.gamesdk.serveridentify", identify).apply();
    }

    /**
     * Writes only true. No method in this class writes false to this key, so once set, the flag
     * stays set.
     */
    public void setDontNoticeHide() {
        editor.putBoolean("com.ralbetec.gamesdk.floatingbutton.dontnoticehide", true).apply();
    }

    /**
     * False until setDontNoticeHide has run.
     */
    public synchronized boolean isDontNoticeHide() {
        return preferences.getBoolean("com.ralbetec.gamesdk.floatingbutton.dontnoticehide", false);
    }

    public synchronized void setGgAdsId(String ggAdsId) {
        editor.putString("com.ralbetec.gamesdk.ggadsid", ggAdsId).apply();
    }

    public String getGgAdsId() {
        return preferences.getString("com.ralbetec.gamesdk.ggadsid", "");
    }

    /**
     * Reads any key with a fallback the caller chooses. Passing one of the named keys above reads
     * that same entry. If the key holds a value of another type, such as an int, SharedPreferences
     * throws ClassCastException.
     */
    public String getStringValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setStringValue(String key, String value) {
        editor.putString(key, value).apply();
    }

    /**
     * Integer.MIN_VALUE marks a missing key, so a stored value equal to it cannot be told apart
     * from no value. A key that holds a non-int value throws ClassCastException.
     */
    public int getIntValue(String key) {
        return preferences.getInt(key, Integer.MIN_VALUE);
    }

    /**
     * Goes into the same store as the named values, so a caller-chosen key that matches one of
     * them replaces that value.
     */
    public void setIntValue(String key, int value) {
        editor.putInt(key, value).apply();
    }

    public void setDefaultDm(String dm) {
        editor.putString("com.ralbetec.gamesdk.defaultdm", dm).apply();
    }

    public String getDefaultDm() {
        // Falls back to a fixed default domain instead of "" when none was stored.
        return preferences.getString("com.ralbetec.gamesdk.defaultdm", "api.sample.example");
    }

    private void setECurrency(String eCurrency) {
        editor.putString("com.ralbetec.gamesdk.ecurrency", eCurrency).apply();
    }

    private String getECurrency() {
        return preferences.getString("com.ralbetec.gamesdk.ecurrency", "VND");
    }

    public void setPushIcon(int iconId) {
        editor.putInt("com.ralbetec.gamesdk.push.icon", iconId).apply();
    }

    public int getPushIcon() {
        // Returns -1 when no icon id was stored.
        return preferences.getInt("com.ralbetec.gamesdk.push.icon", -1);
    }

    public void setPushClassName(String className) {
        editor.putString("com.ralbetec.gamesdk.push.classname", className).apply();
    }

    public String getPushClassName() {
        return preferences.getString("com.ralbetec.gamesdk.push.classname", "");
    }

    /**
     * Writes only true, like setDontNoticeHide. isActiveDevice returns false until this runs.
     */
    public void setActiveDevice() {
        editor.putBoolean("com.ralbetec.gamesdk.activedevice", true).apply();
    }

    public boolean isActiveDevice() {
        return preferences.getBoolean("com.ralbetec.gamesdk.activedevice", false);
    }

    public void setFbToken(String fbToken) {
        editor.putString("com.ralbetec.gamesdk.fbtoken", fbToken).apply();
    }

    public String getFbToken() {
        return preferences.getString("com.ralbetec.gamesdk.fbtoken", "");
    }

    public void setGgToken(String ggToken) {
        editor.putString("com.ralbetec.gamesdk.ggtoken", ggToken).apply();
    }

    public String getGgToken() {
        return preferences.getString("com.ralbetec.gamesdk.ggtoken", "");
    }

    private String getLangSupport() {
        return preferences.getString("com.ralbetec.gamesdk.langsupport", "");
    }

    /**
     * A null or empty value is replaced with "en," before storing. For example, setLangSupport("")
     * stores "en,", trailing comma included, so this call never leaves the entry empty.
     */
    public void setLangSupport(String langSupport) {
        if (TextUtils.isEmpty(langSupport)) {
            langSupport = "en,";
        }
        editor.putString("com.ralbetec.gamesdk.langsupport", langSupport).apply();
    }

    /**
     * A null or empty value is ignored and the earlier preference stays. Unlike setLangSupport,
     * nothing is stored in its place.
     */
    public void setLangPrefer(String preferLang) {
        if (TextUtils.isEmpty(preferLang)) {
            return;
        }
        editor.putString("com.ralbetec.gamesdk.langprefer", preferLang).apply();
    }

    public String getLangPrefer() {
        return preferences.getString("com.ralbetec.gamesdk.langprefer", "");
    }

    public void setDynamicTitle(String title) {
        editor.putString("dynamicTitle", title).apply();
    }

    public void setFbInviteState(int state) {
        editor.putInt("fbInviteState", state).apply();
    }

    /**
     * A stored title is returned whatever the language. Only when no title is stored does the
     * fallback depend on getLangOrDefault. "vi" gives the Vietnamese text, and any other value,
     * including no stored language (read as "en"), gives "News".
     */
    public String getDynamicTitle() {
        if (getLangOrDefault().equals("vi")) {
            return preferences.getString("dynamicTitle", "Tin tức");
        } else {
            return preferences.getString("dynamicTitle", "News");
        }
    }

    /**
     * Returns 1 when no invite state was stored.
     */
    private int getFbInviteState() {
        return preferences.getInt("fbInviteState", 1);
    }

    public void setGmoIdfa(String idfa) {
        editor.putString("gmoIDFA", idfa).apply();
    }

    public String getGmoIdfa() {
        return preferences.getString("gmoIDFA", "");
    }

    public void setAcceptReceipt(int isAcceptReceipt) {
        editor.putInt("acceptReceipt", isAcceptReceipt).apply();
    }

    public int getAcceptReceipt() {
        // Returns 0 when nothing was stored.
        return preferences.getInt("acceptReceipt", 0);
    }
}
