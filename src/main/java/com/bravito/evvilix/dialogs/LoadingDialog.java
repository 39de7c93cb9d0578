/*
 * A modal wait indicator: an Android Dialog with the loading layout that ignores outside touches.
 * show and dismiss are guarded by isShowing, so callers such as EditActivity can call dismiss in
 * every result callback without tracking whether it is open.
 */
package com.bravito.evvilix.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.evvilix.R;

/**
 * 等待对话框，与LoadingPop用同一个布局。点外侧不消失，返回键可以关闭。
 */
public class LoadingDialog {
	private Dialog mDialog;

	public LoadingDialog(Context context) {
		mDialog = new Dialog(context, R.style.add_dialog);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_loading, null));
	}

	public void show() {
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
