/*
 * Shows one picture full-width in a fragment and lets the user save it to external storage and the
 * system gallery. The picture path travels through the fragment arguments, so it survives the
 * system recreating the fragment with the empty constructor. onCreateView loads the image
 * asynchronously, rescales the ImageView to the screen width while keeping the layout's
 * height-to-width ratio, and wires the click handlers. Tapping the picture or the background
 * finishes the host activity. The save button takes the bitmap currently shown and hands it to
 * copyImageToSystem, which reports 1 on success and 0 otherwise.
 */
package com.bravito.evvilix.pages.main.biggod;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.evvilix.R;
import com.bravito.evvilix.utils.BitmapHelper;
import com.bravito.evvilix.utils.DisplayUtils;
import com.bravito.evvilix.utils.LogUtil;
import com.bravito.evvilix.utils.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 详情页图片切换
 *
 */
public class PhotoFragment extends Fragment {
	private View mRootView;
	private BitmapUtils bitmapUtils;
	private ImageView mImageView;
	private String picPath;
	private Button saveBtn;
	private float imgWidth;
	private float imgHeight;
	/**
	 * Set on each save click from the ImageView's drawable and kept between clicks.
	 */
	private Bitmap bitmap;

	/**
	 * 系统重建页面时用空构造方法，图片地址从参数里取回
	 */
	public PhotoFragment() {
	}

	/**
	 * Stores the path both in the field and in the arguments bundle, because onCreateView reads it
	 * back from the arguments.
	 */
	public PhotoFragment(String picPath) {
		this.picPath = picPath;
		Bundle bundle = new Bundle();
		bundle.putString("picPath", picPath);
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		picPath = getArguments().getString("picPath");
		mRootView = View.inflate(getActivity(), R.layout.fragment_bigphoto,
				null);
		mImageView = (ImageView) mRootView.findViewById(R.id.iv_photo);
		saveBtn = (Button) mRootView.findViewById(R.id.btn_save);

		bitmapUtils = BitmapHelper.getBitmapUtils(getActivity());

		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mRootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// The image loads asynchronously, so the bitmap may be absent for a while after the view
		// is returned.
		if (!picPath.isEmpty()) {
			bitmapUtils.display(mImageView, picPath);
		} else {
			LogUtil.i("cycyccc", "PhotoFragment地址为空");
		}
		// Example: a layout size of 200 by 300 gives ratio 1.5, so on a 1080-pixel-wide screen the
		// view becomes 1080 by 1620.
		ViewGroup.LayoutParams para = mImageView.getLayoutParams();
		imgHeight = para.height;
		imgWidth = para.width;
		// 宽短屏幕,适应屏幕宽
		float ratio = imgHeight / imgWidth;
		float newWidth = DisplayUtils.getScreenWidth(getActivity());
		LogUtil.i("cycyccc", "比例" + ratio);
		LogUtil.i("cycyccc", "屏幕大小" + newWidth);
		para.height = (int) (newWidth * ratio);
		para.width = (int) (newWidth);
		LogUtil.i("cycyccc", "xin大小" + newWidth * ratio + "---" + newWidth);
		mImageView.setLayoutParams(para);

		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// If the drawable is missing or is not a BitmapDrawable, the exception is
					// swallowed and the field keeps its previous value, which is null on the first
					// click.
					bitmap = ((BitmapDrawable) mImageView.getDrawable())
							.getBitmap();
				} catch (Exception e) {
				}
				// 图片还没加载出来时由copyImageToSystem提示图片为空，写入失败时不提示已保存
				if (copyImageToSystem(bitmap) == 1) {
					ToastUtils.toastSucc("已保存到本地", getActivity());
				}
			}
		});
		return mRootView;
	}

	// 保存到系统相册
	private int copyImageToSystem(Bitmap bitmap) {
		if (bitmap == null) {
			ToastUtils.toastError("图片为空", getActivity());
			return 0;
		}
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"maimengshengqi");// 获取根目录
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";// 照片命名
		File file = new File(appDir, fileName);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Encodes the whole bitmap into memory first, then copies those bytes to the file in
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
			// Adds the saved file to the media store as well, so the picture can also appear as a
			// separate gallery entry.
			MediaStore.Images.Media.insertImage(this.getActivity()
					.getContentResolver(), file.getAbsolutePath(), fileName,
					null);
		} catch (Exception e) {
			// Any failure in writing or inserting returns 0, so the caller shows no success toast.
			Log.d("jatjat", e.toString() + "0000000000000");
			return 0;
		}
		// 获取目录更新图库
		this.getActivity().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.parse("file://"
								+ Environment.getExternalStorageDirectory())));
		// Reached only after the file was written and inserted.
		return 1;
	}
}
