package com.bravito.evvilix.pages.main.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evvilix.R;
import com.bravito.evvilix.dialogs.LoadingDialog;
import com.bravito.evvilix.utils.FileUtils;
import com.bravito.evvilix.utils.ToastUtils;

import java.io.File;

public class SettingActivity extends BaseActivity {

	LinearLayout fankuiLl;
	LinearLayout haopinLl;
	LinearLayout shuomingLl;
	LinearLayout qingchuLl;
	TextView fileSizeTv;
	LoadingDialog loadingDialog; 

	@Override
	public int setLayout() {
		return R.layout.activity_setting;
	}

	@Override
	public void initview() {
		setupTitle("设置");
		fankuiLl = (LinearLayout) findViewById(R.id.ll_fankui);
		haopinLl = (LinearLayout) findViewById(R.id.ll_haoping);
		shuomingLl = (LinearLayout) findViewById(R.id.ll_shuoming);
		qingchuLl = (LinearLayout) findViewById(R.id.ll_qingchu);
		fileSizeTv = (TextView) findViewById(R.id.tv_huancun);
		fankuiLl.setOnClickListener(this);
		haopinLl.setOnClickListener(this);
		shuomingLl.setOnClickListener(this);
		qingchuLl.setOnClickListener(this);
		
		showFireSize();
		// Created here so it already exists when a cache clear is started from onClick.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.click(v);
		switch (v.getId()) {
		case R.id.ll_fankui:
			skipActivity(OpinionActivity.class);
			break;
		case R.id.ll_haoping:// 好评跳转到应用市场
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.ll_shuoming:
			skipActivity(CopyrightActivity.class);
			break;
		case R.id.ll_qingchu:
			// A clear starts only when the label differs from the exact text "0.0Byte(s)", so this
			// must match what getFormatSize produces for an empty cache; any other wording starts
			// a clear.
			if (!fileSizeTv.getText().toString().equals("0.0Byte(s)")) {
				new AsyncTask<String, String, String>() {
					
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						loadingDialog.show();
					}
					
					@Override
					protected String doInBackground(String... params) {
						// 删除缓存
						FileUtils.deleteFolderFile(getExternalCacheDir().getPath(), false);
						try {
							// The fixed two-second pause keeps the loading dialog up for at least
							// that long after deletion.
							Thread.sleep(2000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}
					
					@Override
					protected void onPostExecute(String result) {
						// Re-measuring refreshes the label, which also decides whether the next
						// tap clears again.
						showFireSize();
						loadingDialog.dismiss();
						ToastUtils.toastSucc("缓存已清除", getBaseContext());
					}
					
				}.execute("");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts any activity class with no extras.
	 */
	private <T> void skipActivity(Class<T> cla) {
		Intent intent = new Intent();
		intent.setClass(this, cla);
		startActivity(intent);
	}
	
	/**
	 * 显示清除缓存的大小
	 */
	private void showFireSize(){
		String cache = getExternalCacheDir().getPath();
		fileSizeTv.setText(getFileSize(cache));
	}
	
	/**
	 * Sums the folder's size with FileUtils.getFolderSize and returns it formatted as text.
	 */
	private String getFileSize(String path){
		File file = new File(path);
		return FileUtils.getFormatSize(FileUtils.getFolderSize(file));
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
