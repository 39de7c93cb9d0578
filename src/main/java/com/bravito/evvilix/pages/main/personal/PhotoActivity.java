/*
 * Shows one image downloaded from the URL in the "picPath" extra, sized to the screen width, and
 * lets the user save it. onCreate shows a loading dialog and starts an AsyncTask that downloads
 * the bitmap; onPostExecute fits the view to the image and dismisses the dialog. The bitmap is
 * also kept in a field, which the long-click handler reads to write the image to external storage
 * and the system gallery. A plain tap closes the screen.
 */
package com.bravito.evvilix.pages.main.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.evvilix.R;
import com.bravito.evvilix.dialogs.LoadingDialog;
import com.bravito.evvilix.utils.DisplayUtils;
import com.bravito.evvilix.utils.ImageUtils;
import com.bravito.evvilix.utils.LogUtil;
import com.bravito.evvilix.utils.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhotoActivity extends Activity {
	private ImageView mImageView;
	private float imgHeight;
	private float imgWidth;
	LoadingDialog loadingDialog;

	String picPath;

	/**
	 * Written by the background task and read on long click; it stays null until a download
	 * succeeds, so a long press before then saves nothing.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		picPath = getIntent().getStringExtra("picPath");
		mImageView = (ImageView) findViewById(R.id.iv_photo);

		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();

		// The "" argument to execute is ignored by doInBackground, which reads the picPath field
		// instead.
		new AsyncTask<String, String, Bitmap>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Bitmap doInBackground(String... params) {
				LogUtil.i("cycyccc", "地址"+picPath);
				bitmap = ImageUtils.getHttpBitmap(picPath);
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// 下载失败时getHttpBitmap返回null
				if (result == null) {
					loadingDialog.dismiss();
					return;
				}
				mImageView.setImageBitmap(result);
				imgHeight = result.getHeight();
				imgWidth = result.getWidth();
				// Height is kept proportional to width: a 400×300 bitmap gives scale 0.75, so on a
				// 1080-pixel-wide screen the view becomes 1080×810.
				float scale = imgHeight / imgWidth;
				float width = DisplayUtils.getScreenWidth(PhotoActivity.this);
				mImageView.getLayoutParams().width = (int) width;
				mImageView.getLayoutParams().height = (int) (width * scale);
				loadingDialog.dismiss();
			}

		}.execute("");

		mImageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (bitmap != null) {
					ToastUtils.toastSucc("已保存到本地", getBaseContext());
					copyImageToSystem(bitmap);
				}
				// Returning true consumes the long press, so the click listener below does not
				// also fire and close the screen.
				return true;
			}
		});

		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 功能：将图片保存在本地
	 * 
	 * @param bm
	 *            要保存的位图
	 * @return 1:成功 0：失败
	 */
	private int copyImageToSystem(Bitmap bm) {
		int result = 0;
		// The folder is created on first save; the file name is the current time in milliseconds,
		// so each save makes a new file.
		File sdDir = new File(Environment.getExternalStorageDirectory(),
				"maimengshengqi"); // 外部存储卡，去取外部存储卡的路径
		if (!sdDir.exists()) {
			sdDir.mkdir();
		}
		String filePath = System.currentTimeMillis() + ".jpg";
		File f = new File(sdDir, filePath);
		try {
			// 把文件插入到系统图库
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The bitmap is encoded as PNG into memory, where the quality value 100 has no effect,
			// and the bytes are then copied to the file in 8 KB chunks.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
			FileOutputStream fos = new FileOutputStream(f);
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = isBm.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
			fos.close();

			// insertImage adds the written file to the MediaStore image collection, using the file
			// name as its title.
			MediaStore.Images.Media.insertImage(getBaseContext()
					.getContentResolver(), f.getAbsolutePath(), filePath, null);

		} catch (Exception e) {
			// Any failure in encoding, writing or inserting returns 0 and skips the media-scan
			// broadcast below.
			Log.d("jatjat", e.toString() + "0000000000000");
			return result;
		}
		// 保存图片后发送广播通知更新数据库
		Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
		// The scan request names the external storage root rather than the single file; only after
		// it is sent does the method report 1.
		getBaseContext().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		result = 1;
		return result;
	}
	
	// 友盟方法统计
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
