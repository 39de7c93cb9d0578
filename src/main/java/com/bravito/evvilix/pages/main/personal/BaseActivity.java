/*
 * Base activity that supplies a shared title bar with a back button, a title, and a right-hand
 * icon or text button. onCreate inflates the subclass layout, looks up the four title views,
 * routes their clicks through click(), and then calls initview. The setupTitle overloads decide
 * which right-hand control is visible.
 */
package com.bravito.evvilix.pages.main.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvilix.R;

/**
 * 基类：
 * 
 * <p>
 * 通过继承,实现共有功能(标题栏:顶部左边按钮,顶部标题文字，右边按钮)
 * </p>
 * 
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected ImageButton mIBBack;
	protected ImageButton mIBRight;// 图标
	protected TextView mTvRight;// 文字
	protected TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before the title views are looked up, so every subclass
		// layout must contain all four ids.
		setContentView(setLayout());

		// 返回按钮
		mIBBack = (ImageButton) findViewById(R.id.bt_back);

		// 右边图标按钮
		mIBRight = (ImageButton) findViewById(R.id.bt_setting);

		// 标题
		mTvTitle = (TextView) findViewById(R.id.text_title);

		// 右边文字按钮
		mTvRight = (TextView) findViewById(R.id.bt_right);

		// 设置点击监听器

		mIBBack.setOnClickListener(this);
		mIBRight.setOnClickListener(this);
		mTvTitle.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		// Called last, so subclasses can use the title views and call setupTitle inside initview.
		initview();

	}

	@Override
	public void onClick(View v) {
		// Subclasses may override onClick itself, which bypasses this dispatch.
		click(v);

	}

	protected void click(View v) {

		switch (v.getId()) {
		// Clicks on the title text reach the default branch and do nothing.
		case R.id.bt_back:
			onClickTopBack();
			break;
		case R.id.bt_setting:
			onClickTopRightIcon();
			break;
		case R.id.bt_right:
			onClickTopRightText();
			break;
		default:
			break;

		}

	}

	public abstract void initview();
	public abstract int setLayout();

	/**
	 * 点击左上角返回键监听
	 * 
	 */
	protected void onClickTopBack() {
		// Default back action; subclasses override it to change what happens.
		this.finish();
	}

	/**
	 * 右边图片监听
	 * 
	 */
	protected void onClickTopRightIcon() {

	}

	/**
	 * 右边文字监听
	 * 
	 */
	protected void onClickTopRightText() {

	}

	/**
	 * 设定标题和右边文字
	 * 
	 * <p>
	 * (右边部分只显示文字)
	 * </p>
	 * 
	 * @param title
	 *            标题
	 * @param rightText
	 *            右边文字
	 */
	public void setupTitle(String title, String rightText) {
		mIBRight.setVisibility(View.GONE);
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(rightText);

		mTvTitle.setText(title);
	}

	/**
	 * 设定标题
	 * 
	 * <p>
	 * (右边部分显示为空)
	 * </p>
	 * 
	 * @param title
	 *            标题
	 */
	public void setupTitle(String title) {
		mIBRight.setVisibility(View.GONE);
		mTvRight.setVisibility(View.GONE);
		mTvTitle.setText(title);
	}

	/**
	 * 设定标题和右边图片
	 * 
	 * <p>
	 * (右边部分只显示图标)
	 * </p>
	 * 
	 * @param title
	 *            标题
	 * @param imgRes
	 *            右边图片来源
	 */
	public void setupTitle(String title, int imgRes) {
		mIBRight.setVisibility(View.VISIBLE);
		mIBRight.setImageResource(imgRes);

		mTvRight.setVisibility(View.GONE);

		mTvTitle.setText(title);
	}


}
