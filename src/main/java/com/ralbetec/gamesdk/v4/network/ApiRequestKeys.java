/*
 * Fixed short strings that name request types. Three of them are tags that BaseSDKActivty$4
 * cancels: LOGIN_GOOGLE, LOGIN_FACEBOOK and LOGIN_NORMAL.
 */
package com.ralbetec.gamesdk.v4.network;

/**
 * chứa key của các loại request
 */
public final class ApiRequestKeys {

    public static final String CHECK_KEY_HASH = "CKKHT";
    public static final String CHECK_UPDATE = "CKUPT";
    public static final String CHECK_DEVICE = "CKDVCT";
    public static final String GET_CONFIG = "GRCFGT";
    public static final String GET_CONFIG_DL = "GRCFGTDL";
    public static final String LOGOUT = "LGOUTT";
    public static final String CHECK_LOGIN_TOKEN = "CLTTRT";
    /**
     * BaseSDKActivty$4 writes these three values as literals rather than through the constants, so
     * changing one here leaves that cancel call on the old tag.
     */
    public static final String LOGIN_GOOGLE = "LGIGLT";
    public static final String LOGIN_FACEBOOK = "LGIFBT";
    public static final String LOGIN_NORMAL = "LGINOR";
    public static final String SEND_ACCOUNT_LINK = "SNDALT";
    public static final String SEND_ERROR_LINK = "SNDELT";
    public static final String SEND_ERROR_RESPONSE = "SNDERLT";
    public static final String CHECK_SERVER_MESSAGE = "CSERM";
    public static final String REQUEST_ACTIVITY_DATA = "RACTD";
}
