/*
 * Shows no screen of its own: onCreate starts HomesActivity with the application context and then
 * finishes, so pressing back on the home page does not return here.
 */
package com.bravito.evvilix.pages.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravito.evvilix.pages.main.HomesActivity;

/**
 * 启动页：GuideActivity 之后进入，打开主页并关闭自己
 */
public class LaunchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(getApplicationContext(), HomesActivity.class));
		finish();
	}
}
