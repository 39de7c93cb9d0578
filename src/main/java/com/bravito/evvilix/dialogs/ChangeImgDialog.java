/*
 * Builds a bottom-anchored dialog offering camera, gallery and cancel, and reports each choice to
 * an optional OnItemClickListener. Setup happens once in the constructor, and show and dismiss
 * check the showing state first. Camera and gallery clicks leave the dialog open, so the listener
 * must dismiss it if needed. Cancel notifies the listener and then closes the dialog.
 */
package com.bravito.evvilix.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvilix.R;
import com.bravito.evvilix.utils.DisplayUtils;

public class ChangeImgDialog implements View.OnClickListener {
	private TextView cameraTv, photoTv, cancelTv;
	private Dialog mDialog;
	private View mView;
	private OnItemClickListener mOnItemClickListener;
	private Context context;

	public ChangeImgDialog(Context context) {
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		mDialog = new Dialog(context, R.style.add_dialog);
		mDialog.setCancelable(true);
		// 点击外侧消失
		mDialog.setCanceledOnTouchOutside(true);
		mView = LayoutInflater.from(context).inflate(
				R.layout.dialog_capture_photo, null);
		cameraTv = (TextView) mView.findViewById(R.id.bt_take_photo);
		photoTv = (TextView) mView.findViewById(R.id.bt_gallery);
		cancelTv = (TextView) mView.findViewById(R.id.bt_cancel);

		cameraTv.setOnClickListener(this);
		photoTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);

		mDialog.setContentView(mView);

		// Sizes the window through DisplayUtils: the height is its conversion of 163, and the
		// width is the screen width less its conversion of 20. Gravity.BOTTOM then pins the window
		// to the bottom edge.
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
		p.height = DisplayUtils.dpToPx(163, context);
		p.width = DisplayUtils.getScreenWidth(context)
				- DisplayUtils.dpToPx(20, context);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_take_photo:
			// A listener is optional; with none set, camera and gallery clicks do nothing.
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onCameraClick();
			}
			break;
		case R.id.bt_gallery:
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onPhotoClick();
			}
			break;
		case R.id.bt_cancel:
			if (mOnItemClickListener != null) {
				mOnItemClickListener.oncancelClick();
			}
			mDialog.dismiss();
			break;
		}
	}

	/**
	 * Receives the three choices, called from the click handling on the main thread.
	 */
	public interface OnItemClickListener {

		void onCameraClick();

		void onPhotoClick();

		void oncancelClick();

	}

	public void setOnItemClickListener(
			OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
}
