/*
 * Hosts the login, registration and password-recovery fragments in R.id.view_basement and routes
 * between them. Each fragment sends a numeric message to this activity's handler, and handleMsg
 * maps the code to a fragment switch or, after a successful login, to starting HomesActivity. The
 * base class's handleMsg runs first for every message, including codes not listed in the switch.
 */
package com.bravito.evvilix.pages.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;
import com.evvilix.R;
import com.bravito.evvilix.frame.AbsHandlerActivity;
import com.bravito.evvilix.pages.main.HomesActivity;

/**
 * 登录或注册页
 */
public class LoginOrRegistActivity extends AbsHandlerActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_login_regist);
		// 重建时(旋转屏幕等)FragmentManager已恢复了显示中的fragment
		if (savedInstanceState == null)
			setDefaultFragment(LoginFrag.class, R.id.view_basement);
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		// 注册第一步
		case 65537:
			changeFragment(RegistFirstFrag.class, R.id.view_basement, true);
			break;
		// 注册第二步, msg.obj 为手机号
		case 65538:
			// msg.obj carries the phone number set by RegistFirstFrag and is handed to the new
			// fragment.
			changeFragment(RegistNextFrag.class, R.id.view_basement, msg.obj,
					true);
			break;
		// 回到登录
		case 65539:
			changeFragment(LoginFrag.class, R.id.view_basement, false);
			break;
		// 忘记密码第一步
		case 65540:
			changeFragment(ForgetPassFirstFrag.class, R.id.view_basement, true);
			break;
		// 忘记密码第二步
		case 65541:
			changeFragment(ForgetPassNextFrag.class, R.id.view_basement,
					msg.obj, true);
			break;
		// 登录成功进入主页
		case 65544:
			startActivity(new Intent(this, HomesActivity.class));
			break;
		}
	}

	/**
	 * Back always finishes the activity, and super.onBackPressed is not called here.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking: this call pairs with MobclickAgent.onPause so each visible
		// period is recorded.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
