/*
 * Installs a CookieManager as the process-wide CookieHandler only if none is set; being
 * synchronized, two calls cannot both install one.
 */
package com.ralbetec.gamesdk.v4.request;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Set-up that every SDK request relies on, done once: the SDK's requests share their cookies.
 */
public final class SdkInitializer {
	private SdkInitializer() {
	}

	public static synchronized void initialize() {
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager());
		}
	}
}
