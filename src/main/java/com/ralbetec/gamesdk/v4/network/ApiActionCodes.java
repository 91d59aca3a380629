/*
 * Holds fourteen constant string codes in a final class. Each constant's name gives only its
 * position, so the value is the only way to tell them apart.
 */
package com.ralbetec.gamesdk.v4.network;

public final class ApiActionCodes {

	public static final String ACTION_CODE_1 = "CKKHT";

	public static final String ACTION_CODE_2 = "CKUPT";

	public static final String ACTION_CODE_3 = "CKDVCT";

	public static final String ACTION_CODE_4 = "GRCFGT";

	/**
	 * This value begins with the whole of ACTION_CODE_4, so prefix matching cannot separate the
	 * two.
	 */
	public static final String ACTION_CODE_5 = "GRCFGTDL";

	public static final String ACTION_CODE_6 = "LGOUTT";

	public static final String ACTION_CODE_7 = "CLTTRT";

	public static final String ACTION_CODE_8 = "LGIGLT";

	public static final String ACTION_CODE_9 = "LGIFBT";

	public static final String ACTION_CODE_10 = "SNDALT";

	public static final String ACTION_CODE_11 = "SNDELT";

	public static final String ACTION_CODE_12 = "SNDERLT";

	public static final String ACTION_CODE_13 = "CSERM";

	public static final String ACTION_CODE_14 = "RACTD";
}
