package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Stand-in for xUtils 2's BitmapUtils (not the real library): display() hands the picture on to
 * Universal Image Loader, which loads it off the main thread (an http(s) URL or a local file path),
 * caches it in memory and on disk and sets it on the view. It sets up the loader with its defaults when
 * the application has not. No placeholder, animation or per-call options.
 */
public class BitmapUtils {

	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public BitmapUtils(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void display(ImageView container, String uri) {
		if (uri != null && uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		ImageLoader.getInstance().displayImage(uri, container, options);
	}
}
