/*
 * Converts text sizes between units using the given context's display metrics.
 */
package com.evvilix.view.util;

import android.content.Context;

/**
 * Size unit conversions.
 */
public class SizeChange {

	/**
	 * A size in sp as dip: sp times the font scale (scaledDensity / density), rounded.
	 */
	public static int sp2dip(Context context, float spValue) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		float density = context.getResources().getDisplayMetrics().density;
		// Example: 14 sp with scaledDensity 3.3 and density 3.0 gives 15.4, and adding 0.5 then
		// truncating gives 15.
		return (int) (spValue * scaledDensity / density + 0.5f);
	}
}
