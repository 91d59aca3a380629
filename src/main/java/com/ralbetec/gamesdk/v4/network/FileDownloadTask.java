/*
 * Downloads the file at the first URL argument into SdkConstants.DOWNLOAD_DIR, under the name
 * SdkUtils.getFileName gives it. Meanwhile a non-cancelable horizontal progress dialog counts from
 * 0 to 100. doInBackground returns 0 or -1. onPostExecute turns that into onDownloadComplete with
 * the saved path or onDownloadError, then closes the dialog. The callback must be set with
 * setCallback before execute, since onPostExecute calls it without a null check.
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

public final class FileDownloadTask extends AsyncTask<String, Integer, Integer> {

    /** path to store file after download */
    private String filePath = "";

    /** context */
    private Context context;

    /** progress dialog */
    private ProgressDialog progressDialog;

    /** notice message */
    private String message;

    private DownloadListener callback;

    /**
     * setup the download task
     * @param context
     * @param message
     */
    public FileDownloadTask(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public final void setCallback(DownloadListener dl) {
        this.callback = dl;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        // progress dialog
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage(this.message);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setMax(100);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.show();
    }

    @Override
    protected Integer doInBackground(String... params) {
        int count;

        // The download directory is created together with any missing parent directories before
        // the target path is built.
        File root = new File(SdkConstants.DOWNLOAD_DIR);
        if (!root.exists()) {
            root.mkdirs();
        }

        this.filePath = root+File.separator+SdkUtils.getFileName(params[0]);

        try {
            URL url = new URL(params[0]);
            URLConnection conn = url.openConnection();
            conn.connect();

            // The content length comes from this first connection, while the bytes are read from a
            // second one opened by url.openStream.
            int lenghtOfFile = conn.getContentLength();

            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = new FileOutputStream(this.filePath);

            byte data[] = new byte[1024];
            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;

                // publish progress
                publishProgress((int) (total * 100 / lenghtOfFile));

                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();

        } catch (Exception e) {
            e.printStackTrace();

            // Any failure, from a malformed URL to a write error, is folded into -1.
            return -1;
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        if (result.intValue() == -1) {
            this.callback.onDownloadError();
        } else {
            this.callback.onDownloadComplete(this.filePath);
        }

        // dismis
        this.progressDialog.dismiss();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first published value is used; it falls in the 0 to 100 range the dialog was
        // given in onPreExecute.
        this.progressDialog.setProgress(values[0]);
    }
}
