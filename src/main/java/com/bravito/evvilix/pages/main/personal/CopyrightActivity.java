package com.bravito.evvilix.pages.main.personal;

import com.umeng.analytics.MobclickAgent;
import com.evvilix.R;

/**
 * 设置中的说明：版权声明
 *
 */
public class CopyrightActivity extends BaseActivity {

	@Override
	public int setLayout() {
		return R.layout.activity_copyright;
	}

	@Override
	public void initview() {
		setupTitle("说明");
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
