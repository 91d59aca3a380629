/*
 * Holds the string tags attached to Volley requests, so that all pending requests of one kind can
 * be found and cancelled together by tag.
 */
package com.ralbetec.gamesdk.v4.api;

/**
 * Class contains name tags of Volley
 */
public final class RequestTags {
	
    /**
     * Each constant is passed as the tag argument of a request constructor. Two requests given the
     * same tag are cancelled together.
     */
    public static final String CHECK_KEYHASH_TAG = "CKKHT";
    public static final String CHECK_UPDATE_TAG = "CKUPT";
    public static final String CHECK_DEVICE_TAG = "CKDVCT";
    public static final String GET_CONFIG_TAG = "GRCFGT";
    public static final String GET_CONFIG_DOWNLOAD_TAG = "GRCFGTDL";
    public static final String LOGOUT_TAG = "LGOUTT";
    public static final String CLIENT_TOKEN_TAG = "CLTTRT";
    public static final String LOGIN_GOOGLE_TAG = "LGIGLT";
    public static final String LOGIN_FACEBOOK_TAG = "LGIFBT";
    public static final String LOGIN_NORMAL_TAG = "LGINOR";
    public static final String SEND_ALERT_TAG = "SNDALT";
    public static final String SEND_ERROR_TAG = "SNDELT";
    public static final String SEND_ERROR_RESULT_TAG = "SNDERLT";
    public static final String CHECK_SERVER_ERROR_TAG = "CSERM";
    public static final String REQUEST_ACTIVE_DEVICE_TAG = "RACTD";
}
