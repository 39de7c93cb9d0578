/*
 * Turns a bitmap into a blurred Drawable using repeated box blurs. Each blur pass averages a
 * window along every row and writes the result transposed. Calling it twice therefore blurs
 * horizontally, then vertically, and leaves the data back in its original orientation.
 */
package com.bravito.evvilix.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片模糊（盒式模糊），用作个人页头部的背景
 */
public class BlurUtils {
	/** 模糊半径（像素） */
	private static final int RADIUS = 10;
	/** 重复次数，次数越多越接近高斯模糊 */
	private static final int ITERATIONS = 3;

	public static Drawable BoxBlurFilter(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		bmp.getPixels(in, 0, width, 0, 0, width, height);
		for (int i = 0; i < ITERATIONS; i++) {
			// 横向模糊的结果按转置写出，再做一次就完成了纵向
			blur(in, out, width, height);
			// Swapping width and height for the second call lines up with the transposed data;
			// afterwards, in again holds width-by-height pixels ready for the next pass.
			blur(out, in, height, width);
		}
		Bitmap blurred = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
		return new BitmapDrawable(null, blurred);
	}

	/**
	 * 对每一行取半径内像素的平均值，结果转置后写入out
	 */
	private static void blur(int[] in, int[] out, int width, int height) {
		// With RADIUS 10 the window is 21 pixels; each channel sum is divided by it, so every
		// output is a plain average.
		int size = RADIUS * 2 + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int a = 0, r = 0, g = 0, b = 0;
			// Seeds the sums for x=0. Indexes past the edge are clamped, so the edge pixel is
			// counted several times; at x=0, pixel 0 counts 11 times.
			for (int i = -RADIUS; i <= RADIUS; i++) {
				int p = in[row + clamp(i, width)];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < width; x++) {
				out[x * height + y] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
				// Slides the window by adding the pixel entering at x+RADIUS+1 and removing the
				// one leaving at x-RADIUS, so each row costs work in proportion to its width
				// whatever the radius.
				int p1 = in[row + clamp(x + RADIUS + 1, width)];
				int p2 = in[row + clamp(x - RADIUS, width)];
				a += (p1 >>> 24) - (p2 >>> 24);
				r += ((p1 >> 16) & 0xff) - ((p2 >> 16) & 0xff);
				g += ((p1 >> 8) & 0xff) - ((p2 >> 8) & 0xff);
				b += (p1 & 0xff) - (p2 & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
