/*
 * Converts dp to pixels by multiplying by screen density and adding 0.5 before the int cast; for
 * example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.bravito.evvilix.utils;

import android.content.Context;

public class DpUtils {

	/**
	 * dp转px，四舍五入
	 */
	public static int dip2px(float dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
