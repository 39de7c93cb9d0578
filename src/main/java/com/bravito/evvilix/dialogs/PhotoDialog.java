/*
 * Downloads the picture at picPath and shows it full width in a screen-sized dialog; a tap closes
 * it, and a long press saves it to the device gallery. The download starts in the constructor on
 * an AsyncTask, so the dialog can be shown before the image arrives. onPostExecute then fills the
 * ImageView and resizes it to keep the image's aspect ratio. The bitmap field is written by the
 * background download and read by the long-press handler, which saves nothing until it is set.
 */
package com.bravito.evvilix.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.evvilix.R;
import com.bravito.evvilix.utils.BitmapHelper;
import com.bravito.evvilix.utils.DisplayUtils;
import com.bravito.evvilix.utils.ImageUtils;
import com.bravito.evvilix.utils.LogUtil;
import com.bravito.evvilix.utils.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhotoDialog {

	private BitmapUtils bitmapUtils;
	private Dialog mDialog;
	private Context context;
	private View mView;
	private ImageView mImageView;
	/**
	 * Assigned on the background thread in doInBackground and read on the main thread by the
	 * long-press handler; it is null until the download returns a bitmap.
	 */
	private Bitmap bitmap;

	private int imgWidth, imgHeight;
	private String picPath;

	public PhotoDialog(Context context, String picPath) {
		this.context = context;
		this.picPath = picPath;
		init(context);
	}

	private void init(Context context) {
		mDialog = new Dialog(context, R.style.add_dialog);
		bitmapUtils = BitmapHelper.getBitmapUtils(context);
		mDialog.setCancelable(true);
		// 点击外侧消失
		mDialog.setCanceledOnTouchOutside(true);
		mView = LayoutInflater.from(context).inflate(R.layout.dialog_photo,
				null);
		mImageView = (ImageView) mView.findViewById(R.id.iv_photo);

		new AsyncTask<String, String, Bitmap>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Bitmap doInBackground(String... params) {
				LogUtil.i("cycyccc", "地址"+picPath);
				bitmap = ImageUtils.getHttpBitmap(picPath);
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				// 下载失败时没有图片，对话框留空
				if (result == null)
					return;
				mImageView.setImageBitmap(result);
				imgHeight = result.getHeight();
				imgWidth = result.getWidth();
				LogUtil.i("cycyccc", "大小"+imgHeight + "---" + imgWidth);
				// Height over width, so the scaled height keeps the image's shape. For example, an
				// image 800 wide and 600 high gives 0.75, and on a screen 1080 pixels wide the
				// view becomes 1080 by 810.
				float ratio = (float) imgHeight / imgWidth;
				float newWidth = DisplayUtils.getScreenWidth(PhotoDialog.this.context);
				mImageView.getLayoutParams().width = (int) (newWidth);
				mImageView.getLayoutParams().height = (int) (newWidth * ratio);
			}
		}.execute("");

		mImageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// A long press before loading finishes saves nothing, and shows no toast.
				if (bitmap != null && copyImageToSystem(bitmap) == 1) {
					ToastUtils.toastSucc("保存成功", context);
				}
				// Returning true consumes the long press, so the tap listener does not also fire
				// and close the dialog.
				return true;
			}
		});

		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mDialog.setContentView(mView);

		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();

		p.width = DisplayUtils.getScreenWidth(context);
		p.height = DisplayUtils.getScreenHeight(context);

		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.getWindow().setAttributes(p);

	}

	/**
	 * 显示
	 */
	public void show() {
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * 隐藏
	 */
	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Returns 1 after the picture has been written to a file and inserted into the media store,
	 * and returns 0 when any step throws.
	 */
	private int copyImageToSystem(Bitmap bitmap) {
		int result = 0;
		// 将该图片保存到系统图库
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"maimengshengqi");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// Names the file by the current time in milliseconds, so saves made in different
		// milliseconds go to different files.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The whole image is compressed into memory first, then copied to the file in
			// 8192-byte chunks.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			InputStream is = new ByteArrayInputStream(baos.toByteArray());

			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}

			fos.flush();
			fos.close();

			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
			result = 1;
		} catch (Exception e) {
			Log.d("jatjat", e.toString() + "0000000000000");
			// Returning here skips the media scan broadcast below, which is sent only after a
			// successful save.
			return result;
		}

		this.context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.parse("file://" + Environment
								.getExternalStorageDirectory())));
		return result;
	}
}
