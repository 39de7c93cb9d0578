/*
 * Shows one saved picture and offers sharing and a full-screen view. initview reads the picture
 * path, ID and isSave flag from the intent and loads the image through the shared BitmapUtils. It
 * also reads the IMGDATA array and PAGENUM index, which a tap on the image forwards unchanged to
 * BigPhotoActivity. The share button opens a ShareDialog built from the current user ID and these
 * picture fields.
 */
package com.bravito.evvilix.pages.main.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.evvilix.R;
import com.bravito.evvilix.dialogs.ShareDialog;
import com.bravito.evvilix.pages.main.biggod.BigPhotoActivity;
import com.bravito.evvilix.utils.BitmapHelper;
import com.bravito.evvilix.utils.LogUtil;
import com.bravito.evvilix.utils.PreferencesUtils;
import com.bravito.evvilix.utils.StringUtils;

public class ShareMyWorksActivity extends BaseActivity {

	ImageView imgIv;
	Button shareBtn;

	boolean isSave = false;

	String picturePath;
	String pictureID;

	BitmapUtils bitmapUtils;
	
	String imgData[];
	int pageNum = 0;

	@Override
	public int setLayout() {
		return R.layout.activity_share;
	}

	@Override
	public void initview() {
		setupTitle("表情详情");
		picturePath = getIntent().getStringExtra("picturePath");
		pictureID = getIntent().getStringExtra("pictureID");
		// Defaults to false when the caller did not set it, and is only passed on to ShareDialog.
		isSave = getIntent().getBooleanExtra("isSave", false);
		LogUtil.i("cycyccc", "ShareMyWorksActivity+++++pictureID"+pictureID);
		imgIv = (ImageView) findViewById(R.id.iv_image);
		shareBtn = (Button) findViewById(R.id.bt_share);

		bitmapUtils = BitmapHelper.getBitmapUtils(this);
		
		Bundle bundle = getIntent().getExtras();
		// IMGDATA is null if absent and PAGENUM defaults to 0; both are kept only to hand to
		// BigPhotoActivity.
		imgData = bundle.getStringArray("IMGDATA");
		pageNum = bundle.getInt("PAGENUM", 0);

		// Without a path the image view stays empty, though both listeners are still attached.
		if (!StringUtils.isEmpty(picturePath)) {
			bitmapUtils.display(imgIv, picturePath);
		}

		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user ID is read from preferences at click time, so each dialog uses the
				// login current at that moment.
				ShareDialog dialog = new ShareDialog(ShareMyWorksActivity.this,
						isSave,false, PreferencesUtils.getString("userID", getBaseContext()),
						picturePath, pictureID,"");
				dialog.show();
			}
		});
		
		imgIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShareMyWorksActivity.this,BigPhotoActivity.class);
				// A new Bundle is built rather than reusing the incoming extras, so only IMGDATA
				// and PAGENUM reach the next screen.
				Bundle bundle = new Bundle();
				bundle.putStringArray("IMGDATA", imgData);
				bundle.putInt("PAGENUM", pageNum);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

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
