/*
 * Hosts a single fragment in view_basement, chosen by the class name in the intent's "fragclass"
 * extra and given the intent's "data" bundle. onCreate installs it only on a fresh start, and
 * onNewIntent swaps in the fragment named by each later intent.
 */
package com.bravito.evvilix.pages.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.evvilix.R;
import com.bravito.evvilix.frame.AbsHandlerActivity;

public class ContentActivity extends AbsHandlerActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_content);
		Intent intent = getIntent();
		String fragClazz = intent.getStringExtra("fragclass");
		Bundle bd = intent.getBundleExtra("data");
		Log.w(getPackageName() + ":OnCreate{fragment:}", fragClazz);
		// 重建时(旋转屏幕等)FragmentManager已恢复了显示中的fragment
		if (savedInstanceState != null)
			return;
		try {
			// An unknown class name is only logged, which leaves the container empty.
			setDefaultFragment((Class) Class.forName(fragClazz),
					R.id.view_basement, bd);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String fragClazz = intent.getStringExtra("fragclass");
		Bundle bd = intent.getBundleExtra("data");
		Log.w(getPackageName() + ":OnNewInetnt{fragment:}", fragClazz);
		try {
			changeFragment((Class) Class.forName(fragClazz), R.id.view_basement,
					bd, false);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
	}
}
