package com.ralbetec.gamesdk.v4.commons;

import android.content.Context;

import java.io.File;

/**
 * Where the SDK keeps its files (saved session, cached config): one folder per game package under
 * dataDir, inside the game's private storage, which init sets at the SDK's start.
 */
public final class PackageHelper {
	public static String dataDir;

	private PackageHelper() {
	}

	public static void init(Context context) {
		dataDir = context.getFilesDir().getAbsolutePath() + "/";
		new File(dataDir + context.getPackageName()).mkdirs();
	}
}
