/*
 * Lazily creates one shared BitmapUtils. The method is synchronized so two threads cannot create
 * two instances, and it uses the application context so the static field holds no Activity.
 */
package com.bravito.evvilix.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 全应用共用一个BitmapUtils，图片缓存因此也只有一份
 */
public class BitmapHelper {
	private static BitmapUtils bitmapUtils;

	public static synchronized BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
		}
		return bitmapUtils;
	}
}
