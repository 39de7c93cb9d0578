package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for Umeng share's image media (not the real SDK): holds the picture to share and the
 * format it would be compressed in.
 */
public class UMImage {

	public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
	private final Bitmap bitmap;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
