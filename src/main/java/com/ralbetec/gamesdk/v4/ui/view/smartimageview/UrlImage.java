/*
 * Downloads an image over HttpURLConnection and decodes the stream, returning null on any failure.
 */
package com.ralbetec.gamesdk.v4.ui.view.smartimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A picture fetched from its address. */
public class UrlImage implements ImageSource {
	private final String url;

	public UrlImage(String url) {
		this.url = url;
	}

	@Override
	public Bitmap getBitmap(Context context) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each time out after 10000 ms, so a stalled server ends the
			// load instead of holding the thread.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
