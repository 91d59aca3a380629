/*
 * doInBackground streams urls[0], parses it with LanguageDownloadTask.parse, copies each
 * LocalizedString into a StringRes and stores the list in the database for langCode. onPostExecute
 * then reports the outcome to the optional callback on the main thread. Util.getTextString reads
 * these tables back.
 */
package com.ralbetec.gamesdk.commons;

import android.content.Context;
import android.os.AsyncTask;

import com.ralbetec.gamesdk.callback.IDownloadUpdateCallback;
import com.ralbetec.gamesdk.model.StringRes;
import com.ralbetec.gamesdk.v4.model.LocalizedString;
import com.ralbetec.gamesdk.v4.network.LanguageDownloadTask;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a language's strings file (Android's <resources><string name=...> form, read as the v4
 * language download reads it) into that language's table of the string database.
 */
public class DownloadXMLTask extends AsyncTask<String, Void, Boolean> {
	private final Context context;
	private final String langCode;
	private IDownloadUpdateCallback callback;

	public DownloadXMLTask(Context context, String langCode) {
		// Keeps only the application context, so a running task does not hold on to the activity
		// that created it.
		this.context = context.getApplicationContext();
		this.langCode = langCode;
	}

	public void setDownloadCallback(IDownloadUpdateCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		// Only the first URL is used; a failure in the connection, the parse or the insert lands
		// in the catch and yields false.
		try (InputStream in = new URL(urls[0]).openStream()) {
			List<StringRes> strings = new ArrayList<StringRes>();
			for (LocalizedString text : LanguageDownloadTask.parse(in)) {
				strings.add(new StringRes(text.getKey(), text.getValue()));
			}
			new RalbetecDatabaseHelper(context, langCode).insert(context, strings);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean done) {
		// Without a callback the outcome is dropped; RalbetecGameSDK.downloadLangXML starts this
		// task without setting one.
		if (callback != null) {
			if (done) {
				callback.onDownloadComplete(langCode);
			} else {
				callback.onDownloadError();
			}
		}
	}
}
