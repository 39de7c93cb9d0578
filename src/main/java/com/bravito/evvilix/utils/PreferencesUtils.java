/*
 * Stores and reads string and boolean settings in one private SharedPreferences file named by
 * NAME. Every method looks the file up again through the given Context, so callers hold no state
 * and may pass any Context of the app.
 */
package com.bravito.evvilix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写应用的配置（一个SharedPreferences文件）
 */
public class PreferencesUtils {
	private static final String NAME = "evvilix";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue, Context context) {
		return getPrefs(context).getString(key, defValue);
	}

	/**
	 * 没有保存过时返回null
	 */
	public static String getString(String key, Context context) {
		return getString(key, null, context);
	}

	/**
	 * value为null时删除这个key
	 */
	public static void saveString(String key, String value, Context context) {
		// apply() updates the in-memory copy at once and writes the file in the background, so a
		// read straight after already sees the new value.
		getPrefs(context).edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defValue, Context context) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static void saveBoolean(String key, boolean value, Context context) {
		getPrefs(context).edit().putBoolean(key, value).apply();
	}
}
