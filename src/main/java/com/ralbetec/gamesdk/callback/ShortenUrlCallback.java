/*
 * Returns a shortened URL on success, while the error case carries no detail.
 */
package com.ralbetec.gamesdk.callback;

public interface ShortenUrlCallback {
	
	public void success(String shortUrl);
	public void error();

}
