/*
 * Signals that an update download finished, with a file name, or that it failed.
 */
package com.ralbetec.gamesdk.callback;

public interface IDownloadUpdateCallback {

	public void onDownloadComplete(String fileName);

	public void onDownloadError();

}
