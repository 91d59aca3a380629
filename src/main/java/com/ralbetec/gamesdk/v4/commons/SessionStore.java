/*
 * Keeps one login session in SharedPreferences: access and refresh tokens, expiry, user id,
 * display name, game id and a logged-in flag. It sits behind a single instance that is created
 * lazily. init must run before any getter or setter, because it creates the preferences object and
 * the one editor every setter reuses. Each getter falls back to "" or false when its key is
 * absent.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {
	
	private static SessionStore instance = null;
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;
	/**
	 * These keys use a different prefix from the com.ralbetec.gamesdk keys in SdkConstants, so the
	 * two sets never overlap.
	 */
	private static final String
		accessTokenKey = "com.onclan.android.accessToken",
		refreshTokenKey = "com.onclan.android.refreshToken",
		expireKey = "com.onclan.android.expire",
		userIdKey = "com.onclan.android.userId",
		displayNameKey = "com.onclan.android.displayName",
		gameIdKey = "com.onclan.android.gameId",
		isLoginKey = "com.onclan.android.isLogin";
	
	
	/**
	 * The null check is repeated inside the lock, so two threads racing here still create one
	 * instance.
	 */
	private static SessionStore getInstance() {
		if (instance == null) {
			synchronized (SessionStore.class) {
				if (instance == null) {
					instance = new SessionStore();
				}
			}
		}
		
		return instance;
	}
	
	
	/**
	 * Both objects are created only once, so a later call with a different Context keeps the first
	 * preferences object.
	 */
	private  SessionStore init(Context c) {
		if (preferences == null) {
			preferences = new ContextSharedPreferences(c);
		}
		
		if (editor == null) {
			editor = preferences.edit();
		}
		
		return this;
	}
	
	
	/**
	 * Every setter writes through the shared editor and calls commit, which saves synchronously
	 * before returning.
	 */
	private void setAccessToken(String accessToken) {
		editor.putString(accessTokenKey, accessToken).commit();
	}
	
	
	private String getAccessToken() {
		return preferences.getString(accessTokenKey, "");
	}
	
	
	private void setRefreshToken(String refreshToken) {
		editor.putString(refreshTokenKey, refreshToken).commit();
	}
	
	
	private String getRefreshToken() {
		return preferences.getString(refreshTokenKey, "");
	}
	
	
	private void setExpire(String expire) {
		editor.putString(expireKey, expire).commit();
	}
	
	
	private String getExpire() {
		return preferences.getString(expireKey, "");
	}
	
	
	private void setUserId(String userId) {
		editor.putString(userIdKey, userId).commit();
	}
	
	
	private String getUserId() {
		return preferences.getString(userIdKey, "");
	}
	
	
	private void setDisplayName(String displayName) {
		editor.putString(displayNameKey, displayName).commit();
	}
	
	
	private String getDisplayName() {
		return preferences.getString(displayNameKey, "");
	}
	
	
	private void setGameId(String gameId) {
		editor.putString(gameIdKey, gameId).commit();
	}
	
	
	private String getGameId() {
		return preferences.getString(gameIdKey, "");
	}
	
	
	private void setLogin(boolean isLogin) {
		editor.putBoolean(isLoginKey, isLogin).commit();
	}
	
	
	private boolean isLogin() {
		return preferences.getBoolean(isLoginKey, false);
	}
	
	
	private void clear() {
		// clear asks the editor to remove every value in this preferences store, not only the
		// seven keys above, then commits.
		editor.clear().commit();
	}
}
