/*
 * A placeholder messages screen: setLayout supplies the layout and initview only sets the title.
 * onResume and onPause report the page to the analytics agent after calling the superclass.
 */
package com.bravito.evvilix.pages.main.personal;

import com.umeng.analytics.MobclickAgent;
import com.evvilix.R;

/**
 * 个人中心我的消息
 *
 */
public class MyMessageActivity extends BaseActivity {

	@Override
	public int setLayout() {
		return R.layout.activity_my_message;
	}

	@Override
	public void initview() {
		setupTitle("我的消息");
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
