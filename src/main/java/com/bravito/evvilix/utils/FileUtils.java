/*
 * Measures and clears directories recursively. deleteFolderFile removes the children before the
 * path itself, since a non-empty directory cannot be deleted. getFolderSize adds up file lengths
 * down the tree, and getFormatSize turns the total into text in steps of 1024.
 */
package com.bravito.evvilix.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存目录的大小和清除
 */
public class FileUtils {

	/**
	 * 删除目录下的所有文件和子目录；deleteThisPath为true时连这个目录（或文件）本身也删除
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (StringUtils.isEmpty(filePath)) {
			return;
		}
		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					// Children are always deleted with true, so nested folders go entirely; only
					// the top path follows deleteThisPath.
					deleteFolderFile(child.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	/**
	 * 目录下所有文件的总字节数，目录不存在时为0
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null) {
			// listFiles returns null for a plain file or a missing path, so a file counts its own
			// length and anything else counts 0.
			return file.isFile() ? file.length() : 0;
		}
		for (File child : files) {
			size += child.isDirectory() ? getFolderSize(child) : child.length();
		}
		return size;
	}

	/**
	 * 字节数转成显示的大小，保留两位小数；不到1KB时为"xx.0Byte(s)"，空目录即"0.0Byte(s)"
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "Byte(s)";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// For example, 1536 bytes is 1.5 KB, shown as "1.50KB".
			return round(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return round(megaByte) + "MB";
		}
		return round(gigaByte) + "GB";
	}

	private static String round(double value) {
		// Rounds half-up to two places, and toPlainString avoids exponent notation in the text.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
