/*
 * Reports a quick login's result: a session, or an error message.
 */
package com.ralbetec.gamesdk.model;

public interface QuickLoginCallback {
	public void onQuickLoginSuccess(RalbetecSession sessionObject);
	public void onQuickLoginError(String message);
}
