/*
 * Each create call builds a new client; the connect timeout and the socket read timeout are both
 * 10000 ms, so a stalled call fails after 10 s.
 */
package com.ralbetec.gamesdk.v4.network;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * The HTTP client for the SDK's blocking calls (the payment status poll), with 10 s timeouts.
 */
final class HttpClientFactory {
	private HttpClientFactory() {
	}

	static HttpClient create() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		return new DefaultHttpClient(params);
	}
}
