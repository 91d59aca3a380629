/*
 * Keeps the external-storage folder that holds the SDK's files and creates the game's own
 * subfolder inside it.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.os.Environment;

import java.io.File;

/**
 * Where the SDK keeps its files (saved session, cached config): one folder per game package under
 * dataDir.
 */
public final class PackageHelper {
	public static String dataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/datas/";

	private PackageHelper() {
	}

	public static void init(String packageName) {
		// Recomputed so the folder follows the current storage path, and mkdirs leaves an existing
		// folder as it is.
		dataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/datas/";
		new File(dataDir + packageName).mkdirs();
	}
}
