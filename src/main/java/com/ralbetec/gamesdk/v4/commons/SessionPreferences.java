/*
 * Keeps login session fields (tokens, expiry, user and game ids, display name and a login flag) in
 * a ContextSharedPreferences store behind one lazily created instance. init must run before any
 * getter or setter, since prefs and editor stay null until then, and only the first context passed
 * is used. Every setter writes through one shared editor and commits at once; getters fall back to
 * an empty string when a key was never stored.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionPreferences {
    private static final String KEY_ACCESS_TOKEN = "com.onclan.android.accessToken";
    private static final String KEY_REFRESH_TOKEN = "com.onclan.android.refreshToken";
    private static final String KEY_EXPIRE = "com.onclan.android.expire";
    private static final String KEY_USER_ID = "com.onclan.android.userId";
    private static final String KEY_DISPLAY_NAME = "com.onclan.android.displayName";
    private static final String KEY_GAME_ID = "com.onclan.android.gameId";
    private static final String KEY_IS_LOGIN = "com.onclan.android.isLogin";
    private static SessionPreferences instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private static SessionPreferences getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, the
        // inner one stops a second waiting thread from making another.
        if (instance == null) {
            synchronized (SessionPreferences.class) {
                if (instance == null) {
                    instance = new SessionPreferences();
                }
            }
        }
        return instance;
    }

    private SessionPreferences init(Context context) {
        if (prefs == null) {
            prefs = new ContextSharedPreferences(context);
        }

        if (editor == null) {
            // One editor is kept and reused for all writes, so each setter adds to the same edit
            // object before committing.
            editor = prefs.edit();
        }
        return this;
    }

    private void setAccessToken(String token) {
        // commit() writes synchronously, and its success flag is ignored.
        editor.putString(KEY_ACCESS_TOKEN, token).commit();
    }

    private String getAccessToken() {
        return prefs.getString(KEY_ACCESS_TOKEN, "");
    }

    private void setRefreshToken(String token) {
        editor.putString(KEY_REFRESH_TOKEN, token).commit();
    }

    private String getRefreshToken() {
        return prefs.getString(KEY_REFRESH_TOKEN, "");
    }

    /**
     * Expiry is stored as given, with no parsing or validation.
     */
    private void setExpire(String expire) {
        editor.putString(KEY_EXPIRE, expire).commit();
    }

    private String getExpire() {
        return prefs.getString(KEY_EXPIRE, "");
    }

    private void setUserId(String userId) {
        editor.putString(KEY_USER_ID, userId).commit();
    }

    private String getUserId() {
        return prefs.getString(KEY_USER_ID, "");
    }

    private void setDisplayName(String displayName) {
        editor.putString(KEY_DISPLAY_NAME, displayName).commit();
    }

    private String getDisplayName() {
        return prefs.getString(KEY_DISPLAY_NAME, "");
    }

    private void setGameId(String gameId) {
        editor.putString(KEY_GAME_ID, gameId).commit();
    }

    private String getGameId() {
        return prefs.getString(KEY_GAME_ID, "");
    }

    private void setLogin(boolean isLogin) {
        editor.putBoolean(KEY_IS_LOGIN, isLogin).commit();
    }

    private boolean isLogin() {
        // Defaults to false, so a store without this key reads as logged out.
        return prefs.getBoolean(KEY_IS_LOGIN, false);
    }

    private void clear() {
        editor.clear().commit();
    }
}
