/*
 * Downloads the file at the first URL argument into the SDK download directory on a background
 * thread, while a non-cancelable horizontal progress dialog is shown. onPreExecute builds the
 * dialog, and doInBackground runs downloadFile, which publishes a percentage for each chunk to
 * onProgressUpdate. onPostExecute then reports to the listener and dismisses the dialog, so
 * setCallback must be called before the task finishes.
 */
package com.ralbetec.gamesdk.v4.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ralbetec.gamesdk.v4.callback.DownloadListener;
import com.ralbetec.gamesdk.v4.commons.SdkConstants;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class DownloadTask extends AsyncTask<String, Integer, Integer> {
	private Context context;
	private ProgressDialog progressDialog;
	private DownloadListener callback;
	private String message;
	/**
	 * Set by downloadFile before the transfer starts, and handed to the listener on success.
	 */
	private String filePath = "";

	public DownloadTask(Context context, String msg) {
		this.context = context;
		this.message = msg;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		// downloadFile returns -1 for any exception and 0 otherwise.
		if (result == -1) {
			callback.onDownloadError();
		} else {
			callback.onDownloadComplete(filePath);
		}

		progressDialog.dismiss();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		progressDialog.setProgress(values[0]);
	}

	@Override
	protected Integer doInBackground(String... params) {
		return downloadFile(params);
	}

	public void setCallback(DownloadListener callback) {
		this.callback = callback;
	}

	private Integer downloadFile(String... params) {
		final int BUFFER_SIZE = 1024;
		int progress = 0;

		File dir = new File(SdkConstants.DOWNLOAD_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		String path = dir + File.separator + SdkUtils.getFileName(params[0]);
		filePath = path;
		try {
			URL url = new URL(params[0]);
			URLConnection urlConn = url.openConnection();
			urlConn.connect();
			// The server-reported length, used only as the divisor for the progress percentage.
			int size = urlConn.getContentLength();

			InputStream input = new BufferedInputStream(url.openStream());
			OutputStream output = new FileOutputStream(path);
			byte buffer[] = new byte[BUFFER_SIZE];
			long total = 0;
			int byteCount;
			while ((byteCount = input.read(buffer)) != -1) {
				total += byteCount;
				// Integer percentage of bytes read so far over the reported length: with size
				// 2048, the first 1024-byte chunk gives 1024*100/2048 = 50. total is a long, so
				// total*100 stays clear of int overflow on large files.
				progress = (int) (total * 100 / size);
				publishProgress(progress);
				output.write(buffer, 0, byteCount);
			}

			output.flush();
			output.close();
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		return 0;
	}
}
