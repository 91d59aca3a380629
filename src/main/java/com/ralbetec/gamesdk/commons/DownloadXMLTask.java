package com.ralbetec.gamesdk.commons;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import com.ralbetec.gamesdk.callback.IDownloadUpdateCallback;
import com.ralbetec.gamesdk.model.StringRes;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a language's strings file (Android's <resources><string name=...> form) into that
 * language's table of the string database.
 */
public class DownloadXMLTask extends AsyncTask<String, Void, Boolean> {
	private final Context context;
	private final String langCode;
	private IDownloadUpdateCallback callback;

	public DownloadXMLTask(Context context, String langCode) {
		this.context = context.getApplicationContext();
		this.langCode = langCode;
	}

	public void setDownloadCallback(IDownloadUpdateCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		try (InputStream in = new URL(urls[0]).openStream()) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			List<StringRes> strings = new ArrayList<StringRes>();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
					String name = parser.getAttributeValue(null, "name");
					strings.add(new StringRes(name, parser.nextText()));
				}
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
		if (callback != null) {
			if (done) {
				callback.onDownloadComplete(langCode);
			} else {
				callback.onDownloadError();
			}
		}
	}
}
