/*
 * Downloads the file at a URL into a folder named after the game's package under external storage,
 * on a background thread. It then reports the saved path, or an error, to the callback on the main
 * thread.
 */
package com.ralbetec.gamesdk.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.ralbetec.gamesdk.callback.IDownloadUpdateCallback;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Downloads the game's new APK into the SDK's folder and tells the callback where it is. */
public class DownloadUpdateTask extends AsyncTask<String, Void, String> {
	private final Context context;
	private IDownloadUpdateCallback callback;

	public DownloadUpdateTask(Context context) {
		this.context = context;
	}

	public void setDownloadCallback(IDownloadUpdateCallback callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... urls) {
		String name = Uri.parse(urls[0]).getLastPathSegment();
		// getName keeps only the part after the last separator of the URL's last path segment; a
		// URL with no path segment gets the name update.apk.
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + ".data/" + (name == null ? "update.apk" : new File(name).getName()));
		file.getParentFile().mkdirs();
		try (InputStream in = new URL(urls[0]).openStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String path) {
		if (callback != null) {
			if (path != null) {
				callback.onDownloadComplete(path);
			} else {
				callback.onDownloadError();
			}
		}
	}
}
