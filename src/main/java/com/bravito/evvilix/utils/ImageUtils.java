/*
 * Downloads and decodes one image per call over HttpURLConnection.
 */
package com.bravito.evvilix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

	/**
	 * 从网络地址下载图片，在子线程调用。失败时返回null
	 */
	public static Bitmap getHttpBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows ten seconds to connect and twenty to read; a slower server ends in the catch
			// block with a null result.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setDoInput(true);
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data that is not an image, so callers also see null
			// for a format failure.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			LogUtil.i("ImageUtils", "getHttpBitmap " + url + " : " + e);
			return null;
		} finally {
			// The connection is closed on every path, including after a successful return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
