/*
 * Fetches an XML config over HTTP GET on a background thread, parses it with XmlConfigParser and
 * stores the entries through a LanguageDbHelper opened with the task's label. Each task then takes
 * the head of the shared pendingItems list and launches a new task for it, so items are fetched
 * one after another rather than at the same time.
 */
package com.ralbetec.gamesdk.v4.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.LanguageDbHelper;
import com.ralbetec.gamesdk.v4.commons.XmlConfigParser;
import com.ralbetec.gamesdk.v4.model.DownloadItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public final class SequentialDownloadTask extends AsyncTask<String, Void, Void> {
	/**
	 * Context handed on unchanged to the database helper and to every chained task.
	 */
	private Context queue;
	private String label;
	/**
	 * Shared queue of items still to fetch; each task removes index 0 before starting the next
	 * task, so the chain ends when the list is empty.
	 */
	private ArrayList<DownloadItem> pendingItems;

	public SequentialDownloadTask(Context context, String label,
			ArrayList<DownloadItem> pendingItems) {
		this.queue = context;
		this.label = label;
		this.pendingItems = pendingItems;
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			// Only the first URL argument is used; IOException and XmlPullParserException escape
			// download and are printed here, which also skips the step that starts the next
			// pending item.
			download(params[0]);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void download(String downloadUrl) throws XmlPullParserException,
			IOException {
		InputStream inputStream = null;

		XmlConfigParser configParser = new XmlConfigParser();
		List configEntries = null;

		try {
			// An empty or null URL skips the fetch but still falls through to start the next
			// pending item.
			if (!TextUtils.isEmpty(downloadUrl)) {
				URL url = new URL(downloadUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				// Starts the query
				conn.connect();

				inputStream = conn.getInputStream();
				configEntries = configParser.parse(inputStream);

				// store into database now
				LanguageDbHelper langDb = new LanguageDbHelper(queue, label);
				langDb.createTableIfNotExists();
				langDb.insertEntries(configEntries);
				langDb.close();
			}

			// continue with the next pending item in a new task
			if (pendingItems.size() > 0) {
				String nextLabel = pendingItems.get(0).getLabel();
				String nextUrl = pendingItems.get(0).getUrl();
				pendingItems.remove(0);
				(new SequentialDownloadTask(queue, nextLabel, pendingItems))
						.execute(nextUrl);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	private static InputStream openInputStream(String url) throws IOException {
		URL downloadUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) downloadUrl
				.openConnection();
		conn.setReadTimeout(10000 /* milliseconds */);
		conn.setConnectTimeout(15000 /* milliseconds */);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		// Starts the query
		conn.connect();
		return conn.getInputStream();
	}
}
