/*
 * Wraps an Android Dialog that shows a message with either one button or a left and right pair;
 * the constructor picks the layout once by hiding the unused group. The class listens to all three
 * buttons itself and routes each click in onClick to whichever listener is set. setShowingMsg
 * returns the instance so it can be chained before show. show and dismiss check isShowing first,
 * so repeated calls do nothing.
 */
package com.bravito.evvilix.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvilix.R;

/**
 * 提示对话框：一个"确定"按钮，或左"确定"右"取消"两个按钮。
 * 没有设置监听时，点按钮只关闭对话框。
 */
public class CustomDialog implements View.OnClickListener {
	private Dialog mDialog;
	private TextView mTvMsg;
	private OnSingleClickListener mOnSingleClickListener;
	private OnMutiClickListener mOnMutiClickListener;

	/**
	 * @param isMuti true为两个按钮，false为一个按钮
	 */
	public CustomDialog(Context context, boolean isMuti) {
		mDialog = new Dialog(context, R.style.add_dialog);
		// The back key can close the dialog, but a touch outside it cannot.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
		mTvMsg = (TextView) view.findViewById(R.id.tv_dialog_msg);
		View single = view.findViewById(R.id.bt_dialog_single);
		View muti = view.findViewById(R.id.ll_dialog_muti);
		// Both button groups are always inflated and wired; visibility alone decides which ones
		// the user can press.
		single.setVisibility(isMuti ? View.GONE : View.VISIBLE);
		muti.setVisibility(isMuti ? View.VISIBLE : View.GONE);
		single.setOnClickListener(this);
		view.findViewById(R.id.bt_dialog_left).setOnClickListener(this);
		view.findViewById(R.id.bt_dialog_right).setOnClickListener(this);
		mDialog.setContentView(view);
	}

	public CustomDialog setShowingMsg(String msg) {
		mTvMsg.setText(msg);
		return this;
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

	public void setOnSingleClickListener(OnSingleClickListener listener) {
		mOnSingleClickListener = listener;
	}

	public void setOnMutiClickListener(OnMutiClickListener listener) {
		mOnMutiClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Once a listener is set, the dialog no longer closes by itself, so the listener must call
		// dismiss. Without a listener, any button just closes the dialog, as in RegistNextFrag's
		// error dialogs.
		switch (v.getId()) {
		case R.id.bt_dialog_single:
			if (mOnSingleClickListener != null) {
				mOnSingleClickListener.onClick();
			} else {
				dismiss();
			}
			break;
		case R.id.bt_dialog_left:
			if (mOnMutiClickListener != null) {
				mOnMutiClickListener.onClickLeft();
			} else {
				dismiss();
			}
			break;
		case R.id.bt_dialog_right:
			if (mOnMutiClickListener != null) {
				mOnMutiClickListener.onClickRight();
			} else {
				dismiss();
			}
			break;
		}
	}

	public interface OnSingleClickListener {
		void onClick();
	}

	public interface OnMutiClickListener {
		void onClickLeft();

		void onClickRight();
	}
}
