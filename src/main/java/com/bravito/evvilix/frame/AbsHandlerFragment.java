/*
 * Base fragment that carries a Handler and tag for talking to its AbsHandlerActivity, builds its
 * view through IFragmentStub.getView, and holds optional data the activity sets before adding it.
 * Back presses post message 65543, which the activity turns into a back-stack pop.
 */
package com.bravito.evvilix.frame;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravito.evvilix.dialogs.CustomDialog;

/**
 * fragment桩类
 */
public abstract class AbsHandlerFragment extends Fragment implements
		IFragmentStub {

	private String mTag;

	protected Handler mHandler;

	public AbsHandlerFragment(Handler handler, String tag) {
		this.mHandler = handler;
		this.mTag = tag;
	}

	/**
	 * 旋转屏幕或进程恢复时FragmentManager用无参构造重建fragment，handler在onAttach时取所在Activity的
	 */
	public AbsHandlerFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only the no-argument path leaves the handler null; the host must then be an
		// AbsHandlerActivity or the cast fails.
		if (mHandler == null) {
			mHandler = ((AbsHandlerActivity) context).getHandler();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return getView(inflater, container);
	}

	/**
	 * Returns null for a fragment rebuilt through the no-argument constructor, since only the
	 * two-argument one sets mTag.
	 */
	@Override
	public String getVerify() {
		return mTag;
	}

	protected void showSingelDialog(String msg) {
		final CustomDialog dialog = new CustomDialog(getActivity(), false);
		dialog.setOnSingleClickListener(new CustomDialog.OnSingleClickListener() {

			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.setShowingMsg(msg);
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		mHandler.sendEmptyMessage(65543);
	}

	/**
	 * Held only in memory, with setData as the only writer, so a fragment rebuilt through the
	 * no-argument constructor sees null.
	 */
	private Object mData;

	protected Object getData() {
		return mData;
	}

	protected void setData(Object data) {
		this.mData = data;
	}

}
