/*
 * Persists one boolean flag per directory name as an encoded line in a fixed-name file on external
 * storage. write stores HashUtils.encodeFlag output, read decodes the first line with
 * HashUtils.decodeFlag, and exists2 checks presence; all three build the same path from the shared
 * constants.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public final class PropFileStore {

	/**
	 * Every path is this root, then dataDirName, then the directory name and propFileName, e.g.
	 * root/Android/datas/x/default.prop.
	 */
	public final static String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	public final static String dataDirName = "/Android/datas/";
	public final static String propFileName = "default.prop";

	public static boolean exists2(String directoryName) {
		File file = new File(storageRoot + dataDirName + directoryName + "/" + propFileName);
		return file.exists() ? true : false;
	}

	public static void write(String directoryName, boolean canWriteFile) {
		File folderFile = new File(storageRoot + dataDirName + directoryName);
		// The mkdirs result is ignored; if the folder is missing, opening the stream throws and
		// the exception is only printed, so nothing is written.
		folderFile.mkdirs();
		File file = new File(storageRoot + dataDirName + directoryName, propFileName);
		try {
			// FileOutputStream truncates, so each write replaces the previous flag.
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			bos.write(HashUtils.encodeFlag(canWriteFile).getBytes());
			bos.flush();
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// A missing, unreadable or empty file yields true.
	public static boolean read(String directoryName) {
		boolean result = true;
		File file = new File(storageRoot + dataDirName + directoryName + "/" + propFileName);
		try {
			FileReader fileReader = new FileReader(file);
			BufferedReader bufReader = new BufferedReader(fileReader);
			String stringHash = null;
			// Only the first line is decoded; later lines are ignored.
			if (!TextUtils.isEmpty(stringHash = bufReader.readLine())) {
				result = HashUtils.decodeFlag(stringHash);
			}
			bufReader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
