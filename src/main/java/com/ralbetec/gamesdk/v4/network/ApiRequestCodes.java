/*
 * Thirteen public string constants give callers one shared spelling for each request code, and the
 * final class holds nothing else.
 */
package com.ralbetec.gamesdk.v4.network;

public final class ApiRequestCodes {
	public static final String CHECK_KEY_HASH = "CKKHT";
	public static final String CHECK_UPDATE = "CKUPT";
	public static final String CHECK_DEVICE = "CKDVCT";
	public static final String GET_CONFIG = "GRCFGT";
	/**
	 * This value begins with the GET_CONFIG value, so a prefix test for that code also matches
	 * this one.
	 */
	public static final String GET_CONFIG_DOWNLOAD = "GRCFGTDL";
	public static final String LOGOUT = "LGOUTT";
	public static final String CLIENT_TRANSACTION = "CLTTRT";
	public static final String LOGIN_GOOGLE = "LGIGLT";
	public static final String LOGIN_FACEBOOK = "LGIFBT";
	public static final String SEND_ALERT = "SNDALT";
	public static final String SEND_EVENT = "SNDELT";
	public static final String SEND_ERROR_LOG = "SNDERLT";
	public static final String CLIENT_SERVER_ERROR = "CSERM";
}
