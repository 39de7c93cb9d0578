/*
 * Base for fragments with a title bar. onCreateView takes the root view from the subclass's
 * getView, then onInitView finds the back button, right icon, title and right text in it and makes
 * this fragment their click listener. The three setupTitle forms set the title and show at most
 * one right-side control, either text or icon, so they need onInitView to have run first. Clicks
 * are routed by view id to overridable hooks: back posts a message to the shared handler, and the
 * two right-side hooks do nothing unless overridden.
 */
package com.bravito.evvilix.pages.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvilix.R;
import com.bravito.evvilix.frame.AbsHandlerFragment;

public abstract class AbsTitleFragment extends AbsHandlerFragment implements
		View.OnClickListener
{
	protected ImageButton mIBBack;
	protected ImageButton mIBRight;
	protected TextView mTvTitle;
	protected TextView mTvRight;

	public AbsTitleFragment(Handler handler, String name) {
		super(handler, name);
	}

	public AbsTitleFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = getView(inflater, container);
		onInitView(rootView);
		return rootView;
	}

	/**
	 * A subclass overriding this must still call super, or the title fields stay null and
	 * setupTitle and the click routing fail.
	 */
	protected void onInitView(View parent) {
		initTitle(parent);
	}

	public void setupTitle(String title, String rightStr) {
		mIBRight.setVisibility(View.GONE);
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(rightStr);
		mTvTitle.setText(title);
	}

	public void setupTitle(String title) {
		mIBRight.setVisibility(View.GONE);
		mTvRight.setVisibility(View.GONE);
		mTvTitle.setText(title);
	}
	
	public void setupTitle(String title,int rightid) {
		mIBRight.setVisibility(View.VISIBLE);
		mIBRight.setImageResource(rightid);
		mTvRight.setVisibility(View.GONE);
		mTvTitle.setText(title);
	}

	/**
	 * All four ids must exist in the layout returned by getView, since each found view is used at
	 * once without a null check.
	 */
	private void initTitle(View parent) {
		mIBBack = (ImageButton) parent.findViewById(R.id.bt_back);
		mIBRight = (ImageButton) parent.findViewById(R.id.bt_setting);
		mTvTitle = (TextView) parent.findViewById(R.id.text_title);
		mTvRight = (TextView) parent.findViewById(R.id.bt_right);
		mIBBack.setOnClickListener(this);
		mIBRight.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_back:
				onClickTopBack();
				break;
			case R.id.bt_right:
				onClickTopRightText();
				break;
			case R.id.bt_setting:
				onClickTopRightIcon();
				break;
		}
	}

	protected void onClickTopBack() {
		// 返回消息
		mHandler.sendEmptyMessage(65543);
	}

	protected void onClickTopRightText() {
		
	}

	protected void onClickTopRightIcon() {
	
	}
}
