/*
 * Returns screen size in pixels from the context's display metrics. dp conversion is passed on to
 * DpUtils, so the rounding rule lives in one place.
 */
package com.bravito.evvilix.utils;

import android.content.Context;

/**
 * 屏幕尺寸和dp换算
 */
public class DisplayUtils {

	public static int dpToPx(int dp, Context context) {
		return DpUtils.dip2px(dp, context);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
