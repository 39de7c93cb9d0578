/*
 * Passes straight to ImageUtils.getHttpBitmap, so it blocks in the same way and returns null on
 * failure.
 */
package com.bravito.evvilix.utils;

import android.graphics.Bitmap;

/**
 * 与ImageUtils是同一件事
 */
public class GetBitmapFromUrlUtils {

	public static Bitmap getHttpBitmap(String url) {
		return ImageUtils.getHttpBitmap(url);
	}
}
