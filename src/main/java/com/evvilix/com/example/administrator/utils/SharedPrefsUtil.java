/*
 * Stores string settings in one private preferences file, with every read and write going through
 * the same file name.
 */
package com.evvilix.com.example.administrator.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存简单设置的 SharedPreferences 工具
 */
public class SharedPrefsUtil {

    /**
     * Renaming this leaves earlier saved values unreachable.
     */
    private static final String NAME = "SharedPrefsUtil";

    public static String getValue(Context context, String key, String defValue) {
        // A missing key gives back defValue.
        return prefs(context).getString(key, defValue);
    }

    public static void putValue(Context context, String key, String value) {
        // commit writes to disk before returning; its success result is not checked.
        prefs(context).edit().putString(key, value).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
