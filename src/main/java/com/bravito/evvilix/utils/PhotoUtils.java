/*
 * Starts the camera or gallery app for a result; the caller matches the request code in
 * onActivityResult, as EditActivity does. Both starters cast the context to Activity, so any other
 * kind of context fails with ClassCastException.
 */
package com.bravito.evvilix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照和从相册选图，结果回到调用的Activity的onActivityResult：
 * REQUEST_CAMERA时照片在getCaptureFile(context)，REQUEST_GALLERY时data.getData()是所选图片的Uri
 */
public class PhotoUtils {
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_GALLERY = 2;

	/**
	 * 拍照的照片存放处（应用缓存目录，由FileProvider交给相机应用写入）
	 */
	public static File getCaptureFile(Context context) {
		// The fixed name means takePhoto and getCaptureFile always agree on the path, and each new
		// photo replaces the last one.
		return new File(context.getCacheDir(), "capture.jpg");
	}

	/**
	 * context必须是Activity
	 */
	public static void takePhoto(Context context) {
		// The authority is the package name plus ".fileprovider"; it must match a FileProvider
		// configured for the app, or getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
				getCaptureFile(context));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Lets the camera app write to the content Uri that points at the cache file.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * context必须是Activity
	 */
	public static void toGallery(Context context) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Limits the picker to images in shared storage; the chosen item comes back as a content
		// Uri.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		((Activity) context).startActivityForResult(intent, REQUEST_GALLERY);
	}
}
