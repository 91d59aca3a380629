package com.ralbetec.gamesdk.v4.callback;

/**
 * Told how a download ended: the file's path, or its failure.
 */
public interface DownloadListener {
	void onDownloadComplete(String filePath);

	void onDownloadError();
}
