/*
 * Downloads one URL into the SDK download directory as an AsyncTask, showing a non-cancelable
 * horizontal progress dialog that runs from 0 to 100. doInBackground delegates to downloadFile,
 * which saves the file under a name derived from the URL and publishes percentage progress.
 * onPostExecute then calls the DownloadListener with either the saved path or an error, so
 * setCallback must be called before the task finishes.
 */
package com.ralbetec.gamesdk.v4.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ralbetec.gamesdk.v4.callback.DownloadListener;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.SdkConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class FileDownloader extends AsyncTask<String, Integer, Integer> {
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Set before the network work starts, so it holds the target path even when the download
     * fails.
     */
    private String downloadedPath = "";
    private String message;
    private DownloadListener callback;
    
    public FileDownloader(Context context, String message) {
        this.context = context;
        this.message = message;
    }
    
    public final void setCallback(DownloadListener callback) {
		this.callback = callback;
	}
    
    /**
     * Only url[0] is used. Returns 0 on success and -1 on any exception, and onPostExecute maps
     * these to the listener.
     */
    private Integer downloadFile(String... url) {
        Integer result = 0;
        File file = new File(SdkConstants.DOWNLOAD_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        downloadedPath = String.valueOf(file) + File.separator + SdkUtils.getFileName(url[0]);
        try {
        	URL connectURL = new URL(url[0]);
        	URLConnection connection = connectURL.openConnection();
        	connection.connect();
        	// The length comes from this connection, while openStream below opens a second
        	// connection for the bytes.
        	int fileLength = connection.getContentLength();
        	InputStream input = new BufferedInputStream(connectURL.openStream());
        	OutputStream output = new FileOutputStream(downloadedPath);
        	byte data[] = new byte[1024];
        	long total = 0;
        	int count;
        	while ((count = input.read(data)) != -1) {
        		total += count;
        		// total is a long, so total * 100 cannot overflow an int for large files. For
        		// example, a 2048-byte file reports 50 after its first 1024-byte read.
        		publishProgress((int) (total * 100 / fileLength));
        		output.write(data, 0, count);
        	}
        	output.flush();
        	output.close();
        	input.close();
        } catch (Exception e) {
        	result = -1;
        	e.printStackTrace();
        }
        return result;
    }
    
    @Override
    protected final void onPostExecute(Integer result) {
    	super.onPostExecute(result);
    	if (result == -1) {
    		callback.onDownloadError();
    	}else {
    		callback.onDownloadComplete(downloadedPath);
    	}
        progressDialog.dismiss();
    }
    
    @Override
    protected final void onProgressUpdate(Integer... progress) {
    	super.onProgressUpdate(progress);
    	progressDialog.setProgress(progress[0]);
    }
    
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }
    
    protected final Integer doInBackground(String... url) {
        return downloadFile(url);
    }
}
