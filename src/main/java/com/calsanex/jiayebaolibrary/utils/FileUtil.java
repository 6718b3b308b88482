package com.calsanex.jiayebaolibrary.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {

	/**
	 * A folder under the app's cache directory; "." is the cache directory itself. The folder is
	 * created if missing.
	 */
	public static File getRootStorageDirectory(Context context, String sub) {
		File dir = new File(context.getCacheDir(), sub);
		// mkdirs also returns false when the folder already exists, so its result is not checked.
		dir.mkdirs();
		return dir;
	}

	/**
	 * Bytes of the file, or of every file under the folder.
	 */
	public static long directorySize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null when the folder cannot be read, and such a folder counts as 0
		// bytes.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += directorySize(child);
			}
		}
		return size;
	}

	/**
	 * A byte count as text, e.g. 0B, 512B, 1.5KB, 2.25MB.
	 */
	public static String perttySize(long size) {
		// At most two decimals, with trailing zeros dropped: 1536 gives 1.5KB and 2048 gives 2KB.
		DecimalFormat format = new DecimalFormat("0.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024d) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / (1024d * 1024)) + "MB";
		}
		return format.format(size / (1024d * 1024 * 1024)) + "GB";
	}

	/**
	 * Deletes the file, or the folder with everything under it.
	 */
	public static void deleteFile(File file) {
		// Children go first, because a folder can only be deleted once it is empty. For a plain
		// file, listFiles is null and only the file itself is removed.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * Where the crop screen writes the cut-out image before it is uploaded.
	 */
	public static Uri getCatOutImageSaveUri(Context context) {
		// Always the same file name, so each crop overwrites the previous one.
		return Uri.fromFile(new File(getRootStorageDirectory(context, "."), "cut_out.jpg"));
	}
}
