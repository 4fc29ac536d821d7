/*
 * Provides a persistent device identifier. getUuid looks first in this app's private file, then in
 * a same-named file under installed apps' data directories, and only then generates a random UUID.
 * A value found elsewhere or newly created is written back to the app's own file, so later calls
 * succeed on the first lookup. getAloneUuid instead returns a fresh random UUID on every call and
 * never stores it.
 */
package com.brareno.core.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.UUID;

class UuidManager {
	
	private static final String UUID_FILE_NAME = "brareno.uuid";
	
	/**
	 * An empty or unreadable file gives null from an earlier step, and the lookup moves on to the
	 * next source. The result is never null, because generation is the last resort.
	 */
	static String getUuid(Context context) {
		String uuid = tryGetUuidFromAppContext(context);
		if (uuid == null) {
			uuid = tryGetUuidFromOtherAppContext(context);
		}
		if (uuid == null) {
			uuid = generateUuid();
			writeUuidToFile(context, uuid);
			PPLog.d("pplus", "generate new uuid");
		}
		return uuid;
	}

	/**
	 * Returns a new value on each call. Nothing is persisted or read back.
	 */
	static String getAloneUuid(Context context) {
		String uuid = generateUuid();
        PPLog.d("pplus", "generate new alone uuid:" + uuid);
		return uuid;
	}

	
	/**
	 * A value found in another app's directory is copied into this app's own file, so the next
	 * getUuid finds it locally. Read failures are logged and yield null.
	 */
	private static String tryGetUuidFromOtherAppContext(Context context) {
		File uuidFile = getFileFromDevice(context, UUID_FILE_NAME);
		if (uuidFile != null) {
			FileInputStream fis = null;
			String uuid = null;
			try {
				fis = new FileInputStream(uuidFile);
				uuid = readUuidFromInputStream(fis);
				PPLog.d("pplus", "got uuid from other app " + uuidFile.getAbsolutePath());
			} catch (Throwable e) {
				PPLog.w("pplus", e);
			} finally {
				Util.closeQuietly(fis);
			}
			if (uuid != null) {
				writeUuidToFile(context, uuid);
			}
			return uuid;
		} else {
			return null;
		}
	}
	
	/**
	 * fileList is checked before openFileInput, so an absent file returns null without going
	 * through an exception. Any other failure is logged and also yields null.
	 */
	private static String tryGetUuidFromAppContext(Context context) {
		FileInputStream fis = null;
		String uuid = null;
		try {
			String fileNames[] = context.fileList();
			if (fileNames != null) {
				for (String fileName : fileNames) {
					if (fileName.equals(UUID_FILE_NAME)) {
						fis = context.openFileInput(UUID_FILE_NAME);
						uuid = readUuidFromInputStream(fis);
						PPLog.d("pplus", "got uuid from app local");
						break;
					}
				}
			}
		} catch (Throwable e) {
			PPLog.w("pplus", e);
		} finally {
			Util.closeQuietly(fis);
		}
		return uuid;
	}
	
	/**
	 * Returns only the first line, or null for an empty stream. Exceptions are logged and
	 * rethrown, and closing the reader also closes is.
	 */
	static String readUuidFromInputStream(InputStream is) throws Exception {
		InputStreamReader isr = null;
		BufferedReader reader = null;
		
		try {
			isr = new InputStreamReader(is);
			reader = new BufferedReader(isr);
			
			return reader.readLine();
		} catch (Exception e) {
			PPLog.w("pplus", "falied to read uuid content from input stream" + e);
			throw e;
		} finally {
			Util.closeQuietly(reader);
			Util.closeQuietly(isr);
		}
	}
	
	static String generateUuid() {
		return UUID.randomUUID().toString();
	}
	
	/**
	 * Writes the value as UTF-8 with no trailing newline, replacing any earlier content. Failures
	 * are only logged, so getUuid still returns a value that may not have been persisted.
	 */
	static void writeUuidToFile(Context context, String uuid) {
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;
		
		try {
			// private to the app: MODE_WORLD_READABLE throws a SecurityException from API 24 on
			fos = context.openFileOutput(UUID_FILE_NAME, Context.MODE_PRIVATE);
			osw = new OutputStreamWriter(fos, "utf-8");
			bw = new BufferedWriter(osw);
			bw.write(uuid);
		} catch (Exception e) {
			PPLog.w("pplus", "failed to write uuid to file:" + e);
		} finally {
			Util.closeQuietly(bw);
			Util.closeQuietly(osw);
			Util.closeQuietly(fos);
		}
	}
	
	public static void deleteUuidFile(Context context) {
		context.deleteFile(UUID_FILE_NAME);
	}
	
	/**
	 * relativePath is the files dir minus the data dir prefix, so dataDir + "/files" yields
	 * "/files". That suffix is appended to each installed app's dataDir. The first existing match
	 * in getInstalledApplications order wins, this app included.
	 */
	private static File getFileFromDevice(Context context, String fileName) {
		String appContextFilePath = context.getFilesDir().getAbsolutePath();
		String appDataDir = context.getApplicationInfo().dataDir;
		
		String relativePath = appContextFilePath.substring(appDataDir.length());
		
		List<ApplicationInfo> installedPackages=context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		for(ApplicationInfo appInfo : installedPackages){
			String dir = appInfo.dataDir;
			File uuidFile = new File(dir + relativePath, fileName);
			
			PPLog.d("pplus", "search file in " + dir);
			if (uuidFile.exists()) {
				PPLog.d("pplus", "searched file in " + dir);
				return uuidFile;
			}
		}
		return null;
	}
}
