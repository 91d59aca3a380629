package com.ralbetec.gamesdk.core;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Static helpers that read the logged-in user's saved fields. Each call re-inits the shared
 * preference helper with the given context.
 */
public class RalbetecUser {
    /* user with no email and no password */
    public static final String LOGIN_RALBETEC_FAST = "LOGIN_FAST";
    /* user with email and password */
    public static final String LOGIN_RALBETEC = "LOGIN_RALBETEC";
    /* user via social network */
    public static final String LOGIN_SOCIALS = "LOGIN_SOCIAL";

    /* GET USER INFOR OF MINE */
    private static ProgressDialog dialog;
    private static RalbetecPreferenceHelper preferenceHelper;

    /**
     * Returns "" when no user is stored or after clear().
     */
    public static String getUserId(Context context) {
        preferenceHelper = RalbetecPreferenceHelper.getInstance().init(context);
        return preferenceHelper.getUserId();
    }

    public static String getUserName(Context context) {
        preferenceHelper = RalbetecPreferenceHelper.getInstance().init(context);
        return preferenceHelper.getUserName();
    }
}
