/*
 * Keeps the SDK's saved settings and login session in one SharedPreferences store, reached through
 * a single lazily created instance. init must run once with a Context before any other method,
 * because it creates both the preferences object and the one Editor that every setter shares;
 * until then each getter or setter throws NullPointerException. Each setter puts one key and
 * writes it at once, nearly all through commit, so the value is on disk when the call returns.
 * Getters read the same fixed keys and fall back to a default, mostly an empty string.
 * saveLoginResult writes the login fields as a group and clearLogin blanks them as a group.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

public class RalbetecPreferencesHelper {
    /**
     * Created on the first getInstance call and reused afterwards; it holds no store until init is
     * called on it.
     */
    private static RalbetecPreferencesHelper instance;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * The null check runs twice: once without a lock so later calls skip synchronization, and
     * again inside the class lock so two threads racing on the first call don't both construct an
     * instance.
     */
    public static RalbetecPreferencesHelper getInstance() {
        if (instance == null) {
            synchronized (RalbetecPreferencesHelper.class) {
                if (instance == null) {
                    instance = new RalbetecPreferencesHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Only fills fields that are still null, so later calls, even with another Context, keep the
     * first store and editor. It returns this so calls can be chained, as in
     * getInstance().init(context).getApiKey().
     */
    public RalbetecPreferencesHelper init(Context context) {
        if (this.preferences == null) {
            this.preferences = new ContextSharedPreferences(context);
        }
        if (this.editor == null) {
            // One Editor is made here and reused by every setter, so a put made by one method is
            // written by whichever commit or apply runs next on it.
            this.editor = this.preferences.edit();
        }
        return this;
    }

    private synchronized boolean isTwitterLogin() {
        return preferences.getBoolean("com.ralbetec.twitter.islogin", false);
    }

    private synchronized void setTwitterLogin(boolean status) {
        editor.putBoolean("com.ralbetec.twitter.islogin", status);
        editor.commit();
    }

    private synchronized void setUser(String user) {
        editor.putString("com.ralbetec.gamesdk.user", user);
        editor.commit();
    }

    private synchronized String getUser() {
        return preferences.getString("com.ralbetec.gamesdk.user", "");
    }
	
	/**
	 * user must be non-null. All keys go out in one commit so they land together, with the login
	 * flag set to true. A null token or name field removes its key, and getters then read it back
	 * as an empty string. The email key is written only when user.email is non-null, so a login
	 * without one keeps the email saved earlier.
	 */
	public final synchronized void saveLoginResult(RalbetecUserLoginResult user) {
        editor.putString("com.ralbetec.gamesdk.pref.accesstoken", user.accessToken);
        editor.putString("com.ralbetec.gamesdk.pref.reftoken", user.refreshToken);
        editor.putString("com.ralbetec.gamesdk.pref.expire", user.expireDate);
        editor.putString("com.ralbetec.gamesdk.pref.userid", user.userId);
        editor.putString("com.ralbetec.gamesdk.pref.username", user.username);
        if (user.email != null) {
            editor.putString("com.ralbetec.gamesdk.pref.useremail", user.email);
        }
        editor.putBoolean("com.ralbetec.gamesdk.pref.login", true);
        editor.commit();
    }
	
    /**
     * Writes empty strings rather than removing keys, so the getters return the same empty string
     * as for a login never saved. The account id, session key and device id keys are left as they
     * are.
     */
    public final synchronized void clearLogin() {
        editor.putString("com.ralbetec.gamesdk.pref.accesstoken", "");
        editor.putString("com.ralbetec.gamesdk.pref.reftoken", "");
        editor.putString("com.ralbetec.gamesdk.pref.expire", "");
        editor.putString("com.ralbetec.gamesdk.pref.userid", "");
        editor.putString("com.ralbetec.gamesdk.pref.username", "");
        editor.putBoolean("com.ralbetec.gamesdk.pref.login", false);
        editor.commit();
    }
    
    /**
     * Returns an empty string both before any login and after clearLogin, so emptiness, not null,
     * marks a missing token.
     */
    public final synchronized String getAccessToken() {
        return preferences.getString("com.ralbetec.gamesdk.pref.accesstoken", "");
    }
    
    private synchronized String getExpireDate() {
        return preferences.getString("com.ralbetec.gamesdk.pref.expire", "");
    }
    
    /**
     * Reads the key that both saveLoginResult and putUserId write, so whichever ran last decides
     * the value.
     */
    public final synchronized String getUserId() {
        return preferences.getString("com.ralbetec.gamesdk.pref.userid", "");
    }
    
    /**
     * The player's email, set by setUserEmail and by saveLoginResult from a login that carries one
     * (a session restored from its file has none and keeps it). clearLogin never touches it, so it
     * can outlive a logout.
     */
    public final synchronized String getUserEmail() {
        return preferences.getString("com.ralbetec.gamesdk.pref.useremail", "");
    }
    
    public final synchronized String getUsername() {
        return preferences.getString("com.ralbetec.gamesdk.pref.username", "");
    }
    
    /**
     * Replaces only the username; the other login keys and the login flag stay as they are.
     */
    public final synchronized void setUsername(String username) {
        editor.putString("com.ralbetec.gamesdk.pref.username", username);
        editor.commit();
    }
    
    public final synchronized void setUserEmail(String useremail) {
        editor.putString("com.ralbetec.gamesdk.pref.useremail", useremail);
        editor.commit();
    }
    
    /**
     * Stored as given; a null value removes the key, after which getApiKey returns an empty
     * string. The other string setters behave the same way.
     */
    public final synchronized void setApiKey(String value) {
        editor.putString("com.ralbetec.gamesdk.pref.apikey", value);
        editor.commit();
    }
    
    private synchronized void setSbApiKey(String value) {
        editor.putString("com.ralbetec.gamesdk.pref.sb_apikey", value);
        editor.commit();
    }
    
    public final synchronized String getApiKey() {
        return preferences.getString("com.ralbetec.gamesdk.pref.apikey", "");
    }
    
    public final synchronized String getSbApiKey() {
        return preferences.getString("com.ralbetec.gamesdk.pref.sb_apikey", "");
    }
    
    public final synchronized void setLang(String lang) {
        editor.putString("com.ralbetec.gamesdk.lang", lang);
        editor.commit();
    }
    
    public final synchronized String getLang() {
        // Defaults to "en" when setLang has never run or clearAll has wiped the store.
        return preferences.getString("com.ralbetec.gamesdk.lang", "en");
    }
    
    public final synchronized void setDate(String value) {
        editor.putString("com.ralbetec.gamesdk.date", value);
        editor.commit();
    }
    
    /**
     * Unlike most getters, the fallback comes from the caller, so passing a value no real date
     * takes shows whether a date was ever stored.
     */
    public final synchronized String getDate(String defValue) {
        return preferences.getString("com.ralbetec.gamesdk.date", defValue);
    }
    
    public final synchronized void setShowUpdate(boolean isShow) {
        editor.putBoolean("com.ralbetec.gamesdk.showUpdate", isShow);
        editor.commit();
    }
    
    public final synchronized boolean isShowUpdate() {
        return preferences.getBoolean("com.ralbetec.gamesdk.showUpdate", false);
    }
    
    private synchronized void setNeverShowUpdate(boolean isNeverShow) {
        editor.putBoolean("com.ralbetec.gamesdk.neverShowUpdate", isNeverShow);
        editor.commit();
    }
    
    public final synchronized boolean isNeverShowUpdate() {
        return preferences.getBoolean("com.ralbetec.gamesdk.neverShowUpdate", false);
    }
    
    public final synchronized void setCountryCode(String countryCode) {
        editor.putString("com.ralbetec.gamesdk.countrycode", countryCode);
        editor.commit();
    }
    
    public final synchronized String getCountryCode() {
        // Defaults to "vn" rather than an empty string when no country has been stored.
        return preferences.getString("com.ralbetec.gamesdk.countrycode", "vn");
    }
    
    public final synchronized void setGaid(String gaid) {
        editor.putString("com.ralbetec.gamesdk.gaid", gaid);
        editor.commit();
    }
    
    public final synchronized String getGaid() {
        return preferences.getString("com.ralbetec.gamesdk.gaid", "");
    }
    
    public final synchronized void setAllowedPayment(String value) {
        editor.putString("com.ralbetec.gamesdk.allowed.payment", value);
        editor.commit();
    }
    
    public final synchronized String getAllowedPayment() {
        return preferences.getString("com.ralbetec.gamesdk.allowed.payment", "");
    }
    
    private synchronized void setState(String value) {
        editor.putString("com.ralbetec.gamesdk.state", value);
        editor.commit();
    }
    
    public final synchronized String getState() {
        return preferences.getString("com.ralbetec.gamesdk.state", "");
    }     
    
    public final synchronized void setEnableLog(boolean enableLog) {
        editor.putBoolean("com.ralbetec.gamesdk.enablelog", enableLog);
        editor.commit();
    }
    
    public final synchronized boolean isEnableLog() {
        return preferences.getBoolean("com.ralbetec.gamesdk.enablelog", false);
    }
    
    private synchronized void setDid(String value) {
        editor.putString("com.ralbetec.gamesdk.did", value);
        editor.commit();
    }
    
    private synchronized String getDid() {
        return preferences.getString("com.ralbetec.gamesdk.did", "");
    }   
   
    private synchronized void setFbType(int value) {
        editor.putInt("com.ralbetec.gamesdk.fbtype", value);
        editor.commit();
    }
    
    public final synchronized int getFbType() {
        // Defaults to 1, not 0, when nothing is stored. getInt throws ClassCastException if the
        // key holds a string, for example one written under this key through setValue.
        return preferences.getInt("com.ralbetec.gamesdk.fbtype", 1);
    }
    
    public final synchronized void setClientId(String value) {
        editor.putString("com.ralbetec.gamesdk.clientid", value);
        editor.commit();
    }
    
    public final synchronized String getClientId() {
        return preferences.getString("com.ralbetec.gamesdk.clientid", "");
    }
    
    public final synchronized void setClientSecret(String value) {
        editor.putString("com.ralbetec.gamesdk.clientsecret", value);
        editor.commit();
    }
    
    public final synchronized String getClientSecret() {
        return preferences.getString("com.ralbetec.gamesdk.clientsecret", "");
    }
    
    public final synchronized void setPaymentConfig(String value) {
        editor.putString("com.ralbetec.gamesdk.payment.config", value);
        editor.commit();
    }    
    
    public final synchronized String getPaymentConfig() {
        return preferences.getString("com.ralbetec.gamesdk.payment.config", "");
    }
    
    public final synchronized void setPaymentLang(String value) {
        editor.putString("com.ralbetec.gamesdk.payment.lang", value);
        editor.commit();
    }    
    
    public final synchronized String getPaymentLang() {
        return preferences.getString("com.ralbetec.gamesdk.payment.lang", "");
    }
    
    public final synchronized void setPaymentDomain(String value) {
        editor.putString("com.ralbetec.gamesdk.payment.domain", value);
        editor.commit();
    }
    
    private synchronized void setUnipinDomain(String value) {
        editor.putString("com.ralbetec.gamesdk.payment.unipin.domain", value);
        editor.commit();
    }
    
    public final synchronized String getPaymentDomain() {
        // Falls back to a built-in host when setPaymentDomain has not run; setDefaultDm and
        // getDefaultDm use a separate key with the same fallback host.
        return preferences.getString("com.ralbetec.gamesdk.payment.domain", "api.gamesdk.example");
    }
    
    /** The kinds of prepaid card the card screen offers, as a JSON array. */
    public final synchronized String getCardTypesJson() {
        return preferences.getString("com.ralbetec.gamesdk.pref.cardtypes", "");
    }

    public final synchronized String getUnipinDomain() {
        // Has its own key and a different fallback host from getPaymentDomain.
        return preferences.getString("com.ralbetec.gamesdk.payment.unipin.domain", "indonesia-api.gamesdk.example");
    }    
   
    public final synchronized void setPirateId(String value) {
        editor.putString("com.ralbetec.gamesdk.payment.pirateId", value);
        editor.commit();
    }
    
    public final synchronized String getPirateId() {
        return preferences.getString("com.ralbetec.gamesdk.payment.pirateId", "");
    } 
    
    public final synchronized void setConfigUrl(String value) {
        editor.putString("com.ralbetec.gamesdk.payment.configurl", value);
        editor.commit();
    }
    
    public final synchronized String getConfigUrl() {
        return preferences.getString("com.ralbetec.gamesdk.payment.configurl", "");
    } 
    
    public final synchronized void setNoticeUrl(String value) {
        editor.putString("com.ralbetec.gamesdk.payment.noticeurl", value);
        editor.commit();
    }
    
    public final synchronized String getNoticeUrl() {
        return preferences.getString("com.ralbetec.gamesdk.payment.noticeurl", "");
    }
    
    public final synchronized void resetPackagePrice() {
        // Stores -1, the same value getPackagePrice falls back to, so after a reset the price
        // reads exactly as if none had ever been stored.
        editor.putFloat("com.ralbetec.gamesdk.payment.packageprice", -1f);
        editor.commit();
    }
    
    public final synchronized float getPackagePrice() {
        return preferences.getFloat("com.ralbetec.gamesdk.payment.packageprice", -1f);
    }
    
    public final synchronized void setPackageId(String value) {
        editor.putString("com.ralbetec.gamesdk.payment.packageid", value);
        editor.commit();
    }
    
    public final synchronized String getPackageId() {
        return preferences.getString("com.ralbetec.gamesdk.payment.packageid", "");
    }
    
    public final synchronized void setPackageDes(String value) {
        editor.putString("com.ralbetec.gamesdk.payment.packagedes", value);
        editor.commit();
    }
    
    private synchronized String getPackageDes() {
        return preferences.getString("com.ralbetec.gamesdk.payment.packagedes", "");
    }
    
    private synchronized void setPackageType(String value) {
        editor.putString("com.ralbetec.gamesdk.payment.package.type", value);
        editor.commit();
    }
    
    private synchronized String getPackageType() {
        return preferences.getString("com.ralbetec.gamesdk.payment.package.type", "");
    }
    
    private synchronized void setPushGroup(String value) {
        editor.putString("com.ralbetec.gamesdk.push.group", value);
        editor.commit();
    }
    
    private synchronized String getPushGroup() {
        return preferences.getString("com.ralbetec.gamesdk.push.group", "");
    }
    
    public final synchronized void setLoginAction(String loginAction) {
        editor.putString("com.ralbetec.gamesdk.loginaction", loginAction);
        editor.commit();
    }
    
    public final synchronized void setLogoutAction(String logoutAction) {
        editor.putString("com.ralbetec.gamesdk.logoutaction", logoutAction);
        editor.commit();
    }
    
    private synchronized String getLoginAction() {
        return preferences.getString("com.ralbetec.gamesdk.loginaction", "");
    }
    
    public final synchronized String getLogoutAction() {
        return preferences.getString("com.ralbetec.gamesdk.logoutaction", "");
    }   
    
    private String getCharacterName() {
        return preferences.getString("com.ralbetec.gamesdk.charactername", "");
    }
    
    private String getCharacterId() {
        return preferences.getString("com.ralbetec.gamesdk.characterid", "");
    }
    
    private String getCharacterServer() {
        return preferences.getString("com.ralbetec.gamesdk.characterserver", "");
    }
    
    private String getServerIdentify() {
        return preferences.getString("com.ralbetec.gamesdk.serveridentify", "");
    }
    
    public final void setCharacterName(String value) {
        editor.putString("com.ralbetec.gamesdk.charactername", value).commit();
    }
    
    public final void setCharacterId(String value) {
        editor.putString("com.ralbetec.gamesdk.characterid", value).commit();
    }
    
    public final void setCharacterServer(String value) {
        editor.putString("com.ralbetec.gamesdk.characterserver", value).commit();
    }
    
    public final void setServerIdentify(String value) {
        editor.putString("com.ralbetec.gamesdk.serveridentify", value).commit();
    }
    
    public final void setDontNoticeHide() {
        // Only ever writes true; the flag stays set until clearAll wipes the store.
        editor.putBoolean("com.ralbetec.gamesdk.floatingbutton.dontnoticehide", true).commit();
    }
    
    public final synchronized boolean isDontNoticeHide() {
        return preferences.getBoolean("com.ralbetec.gamesdk.floatingbutton.dontnoticehide", false);
    }
    
    public final synchronized void setGgAdsId(String value) {
        editor.putString("com.ralbetec.gamesdk.ggadsid", value).commit();
    }
    
    public final String getGgAdsId() {
        return preferences.getString("com.ralbetec.gamesdk.ggadsid", "");
    }
    
    /**
     * Reads any string key, including the fixed ones above, so
     * getValue("com.ralbetec.gamesdk.lang", x) returns what setLang wrote. If the key holds a
     * non-string value, getString throws ClassCastException.
     */
    public final String getValue(String key, String def) {
        return preferences.getString(key, def);
    }
    
    public final void setValue(String key, String value) {
        // Shares one key space with the named setters, so it can also overwrite a fixed key such
        // as the user id key.
        editor.putString(key, value).commit();
    }
    
    public final int getIntValue(String key) {
        // Integer.MIN_VALUE stands for a missing key, so that value can't be stored and still be
        // told apart from an absent key.
        return preferences.getInt(key, Integer.MIN_VALUE);
    }
    
    public final void setIntValue(String key, int value) {
        editor.putInt(key, value).commit();
    }
    
    public final void setDefaultDm(String defaultDm) {
        editor.putString("com.ralbetec.gamesdk.defaultdm", defaultDm).commit();
    }
    
    public final String getDefaultDm() {
        return preferences.getString("com.ralbetec.gamesdk.defaultdm", "api.gamesdk.example");
    }
    
    public final void setPushIcon(int value) {
        editor.putInt("com.ralbetec.gamesdk.push.icon", value).commit();
    }
    
    public final int getPushIcon() {
        // -1 means no icon id has been set.
        return preferences.getInt("com.ralbetec.gamesdk.push.icon", -1);
    }
    
    public final void setPushClassName(String value) {
        editor.putString("com.ralbetec.gamesdk.push.classname", value).commit();
    }
    
    public final String getPushClassName() {
        return preferences.getString("com.ralbetec.gamesdk.push.classname", "");
    }
    
    public final void setActiveDevice() {
        // Like setDontNoticeHide, it only ever sets the flag; only clearAll turns it back off.
        editor.putBoolean("com.ralbetec.gamesdk.activedevice", true).commit();
    }
    
    public final boolean isActiveDevice() {
        return preferences.getBoolean("com.ralbetec.gamesdk.activedevice", false);
    }

    public void setFbInviteState(int state) {
        // Uses apply, so the disk write happens asynchronously and the call returns before it
        // finishes, though readers see the new value at once. Unlike the other keys, the key
        // carries no package-style prefix; setFbInviteTitle works the same way.
        editor.putInt("fbInviteState", state).apply();
    }

    public void setFbInviteTitle(String title) {
        editor.putString("fbInviteTitle", title).apply();
    }

    public final synchronized void putUserId(String userId) {
        // Writes the key that saveLoginResult also writes and getUserId reads; clearLogin blanks
        // it.
        editor.putString("com.ralbetec.gamesdk.pref.userid", userId).commit();
    }

    public final synchronized void putAccountId(String accountId) {
        editor.putString("com.ralbetec.gamesdk.accountid", accountId).commit();
    }

    public final synchronized void putDeviceId(String deviceId) {
        // Writes the same key as setDid, so getDid returns this value.
        editor.putString("com.ralbetec.gamesdk.did", deviceId).commit();
    }

    public final synchronized void putSessionKey(String sessionKey) {
        editor.putString("com.ralbetec.gamesdk.sessionkey", sessionKey).commit();
    }

    /** Forgets every setting, the stored login with them. */
    public final synchronized void clearAll() {
        // Removes every key in this store, including those written through setValue and
        // setIntValue. Afterwards every getter returns its default, such as "en" for getLang and 1
        // for getFbType.
        editor.clear().commit();
    }
}
