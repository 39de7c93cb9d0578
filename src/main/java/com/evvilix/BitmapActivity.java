/*
 * The caller writes the image bytes with toCacheFile and passes the returned path as the extra
 * "bitmap". onCreate decodes that file, shows it and saves it once, reporting the result in a
 * toast, and the back button finishes the screen.
 */
package com.evvilix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bravito.evvilix.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 生成的图片：MaiMeng、ZhuangBi、MyDIY、MyDIYTwo 保存时打开，extra "bitmap" 是存着合成图片PNG字节的缓存文件路径。
 * 显示图片，并存为PNG到图片文件夹（MyDIYActivity.saveBitmap）。
 */
public class BitmapActivity extends Activity implements View.OnClickListener {

	private ImageView iv_bitmap;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bitmap_activity);
		iv_bitmap = (ImageView) findViewById(R.id.iv_bitmap);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		// decodeFile returns null when the file is missing or cannot be decoded, and the ImageView
		// then shows nothing.
		Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("bitmap"));
		iv_bitmap.setImageBitmap(bitmap);
		// 只在第一次打开时保存，旋转屏幕重建时不再存一份
		if (savedInstanceState == null) {
			// saveBitmap throwing IOException leads to the error toast; the success toast shows
			// only when it returns normally.
			try {
				MyDIYActivity.saveBitmap(bitmap);
				ToastUtils.toastSucc("已保存到相册", this);
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtils.toastError("保存失败", this);
			}
		}
	}

	/**
	 * 把合成图片的PNG字节写到缓存文件，返回文件路径：整张图放进Intent会超出Binder事务的大小
	 */
	public static String toCacheFile(Context context, byte[] bitmapByte) {
		// The file name is always the same in the cache directory, so each call overwrites the
		// previous image. An IOException is printed and the path is still returned.
		File file = new File(context.getCacheDir(), "bitmap.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(bitmapByte);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getPath();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
