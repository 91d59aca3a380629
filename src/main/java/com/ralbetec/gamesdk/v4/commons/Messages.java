/*
 * A single static text field shared across the process; empty means no payment.
 */
package com.ralbetec.gamesdk.v4.commons;

/** The payment in progress, which a confirmed payment clears. */
public final class Messages {
	public static String pid = "";
}
