/*
 * Each task takes one URL in execute, parses every string element of the reply and stores the list
 * under its language code. Whatever the outcome, onPostExecute then takes the first item out of
 * the shared pending list and starts a new task for it. The languages therefore download one after
 * another until the list is empty. The chain changes that list as it goes, so the caller must
 * leave it alone meanwhile.
 */
package com.ralbetec.gamesdk.v4.network;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.LanguageItem;
import com.ralbetec.gamesdk.v4.model.LocalizedString;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a language's strings file (Android's strings XML) into the language database, then the
 * next language waiting in the list.
 */
public class LanguageDownloadTask extends AsyncTask<String, Void, Boolean> {
	private final Activity activity;
	private final String code;
	private final ArrayList<LanguageItem> pending;

	public LanguageDownloadTask(Activity activity, String code, ArrayList<LanguageItem> pending) {
		this.activity = activity;
		this.code = code;
		this.pending = pending;
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			try (InputStream in = connection.getInputStream()) {
				List<LocalizedString> strings = parse(in);
				// The flag is raised only around the database write, and the finally clears it
				// even when the insert throws.
				RalbetecGameSDK.isLanguageLoading = true;
				try {
					new LangDbHelper(activity, code).insertLanguageStrings(code, strings);
				} finally {
					RalbetecGameSDK.isLanguageLoading = false;
				}
				return true;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.e("LanguageDownloadTask", "strings_" + code + ": " + e);
			return false;
		}
	}

	public static List<LocalizedString> parse(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		List<LocalizedString> strings = new ArrayList<LocalizedString>();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// Only string elements count; nextText throws if an element holds child tags, which
			// the catch above turns into a failed download.
			if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
				String name = parser.getAttributeValue(null, "name");
				strings.add(new LocalizedString(name, parser.nextText()));
			}
		}
		return strings;
	}

	@Override
	protected void onPostExecute(Boolean done) {
		// Example: with fr and de pending, this task's end starts fr and leaves de; fr's end
		// starts de, and the empty list then ends the chain.
		if (!pending.isEmpty()) {
			LanguageItem next = pending.remove(0);
			new LanguageDownloadTask(activity, next.getCode(), pending).execute(next.getUrl());
		}
	}
}
