/*
 * Base activity that hosts AbsHandlerFragment screens and gives them a shared Handler for sending
 * commands back. Fragments are looked up by their class name as tag and created through
 * FragmentFactory with this handler only when no fragment has that tag. They are then added or
 * swapped into a container, optionally with data. Messages posted to the handler reach handleMsg,
 * where 65543 pops the back stack and 65542 finishes the activity; back presses and activity
 * results are forwarded to the visible fragments.
 */
package com.bravito.evvilix.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.bravito.evvilix.utils.CollectionUtils;

import java.util.List;

/**
 * Activity的桩类
 */
public abstract class AbsHandlerActivity extends FragmentActivity {
	protected FragmentManager mFm;
	/**
	 * Built with the no-argument Handler constructor during activity construction, so messages run
	 * on the main thread's looper and reach handleMsg, which subclasses can override.
	 */
	private Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleMsg(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFm = getSupportFragmentManager();
	}

	/**
	 * 
	 * 控制Fragment的加载
	 * 
	 * @param tClazz
	 *            要加载的Fragment类的类型
	 * @param containerId
	 *            容器的id号
	 */
	public <T extends AbsHandlerFragment> void setDefaultFragment(
			Class<T> tClazz, int containerId) {

		FragmentTransaction ft = mFm.beginTransaction();
		ft.add(containerId, getFragment(tClazz), tClazz.getName());
		ft.commit();
	}

	/**
	 * 
	 * 控制Fragment的加载
	 * 
	 * @param tClazz
	 *            要加载的Fragment类的类型
	 * @param containerId
	 *            容器的id号
	 */
	public <T extends AbsHandlerFragment> void setDefaultFragment(
			Class<T> tClazz, int containerId, Object data) {

		FragmentTransaction ft = mFm.beginTransaction();
		AbsHandlerFragment frag = (AbsHandlerFragment) getFragment(tClazz);
		// Data is set before the add is committed, so the fragment can already read it through
		// getData in its lifecycle callbacks.
		frag.setData(data);
		ft.add(containerId, frag, tClazz.getName());
		ft.commit();
	}

	/**
	 * Reuses the fragment already registered under the class name, so a repeated call returns that
	 * instance rather than a new one.
	 */
	private <T extends AbsHandlerFragment> Fragment getFragment(Class<T> tClazz) {
		String key = tClazz.getName();
		Fragment frag = mFm.findFragmentByTag(key);
		if (null == frag) {
			frag = FragmentFactory.getInstance().createFragment(tClazz,
					mHanlder);
		}

		return frag;
	}

	/**
	 * 替换fragment 使用replace标示
	 */
	public <T extends AbsHandlerFragment> void changeFragment(Class<T> tClazz,
			int containerId, boolean needBack) {

		FragmentTransaction ft = mFm.beginTransaction();
		ft.replace(containerId, getFragment(tClazz), tClazz.getName());
		// Without needBack the replaced fragment is not recorded, so a later popBackStack has
		// nothing to undo for this change.
		if (needBack)
			ft.addToBackStack(null);
		ft.commit();

	}

	/**
	 * 替换fragment 使用replace标示,携带数据data
	 */
	public <T extends AbsHandlerFragment> void changeFragment(Class<T> tClazz,
			int containerId, Object data, boolean needback) {

		FragmentTransaction ft = mFm.beginTransaction();
		AbsHandlerFragment fragment = (AbsHandlerFragment) getFragment(tClazz);
		fragment.setData(data);
		ft.replace(containerId, fragment, tClazz.getName());
		if (needback)
			ft.addToBackStack(null);
		ft.commit();
	}

	public Handler getHandler() {
		return mHanlder;
	}

	/**
	 * Subclasses that override this should call super to keep the pop and finish behaviour for
	 * these two codes.
	 */
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case 65543:
			mFm.popBackStack();
			break;
		case 65542:
			finish();
			break;
		default:
			break;
		}
	}

	private long mExitTime;

	@Override
	public void onBackPressed() {

		// Each visible fragment gets onBackPressed first, and the cast requires them to be
		// AbsHandlerFragment; for that base class this posts a back-stack pop. Then the
		// double-press rule applies. mExitTime starts at 0, so the first press always shows the
		// toast. A second press 1500 ms later finishes the activity, while one 2500 ms later shows
		// the toast again and restarts the window.
		List<Fragment> frags = mFm.getFragments();
		if (!CollectionUtils.isEmpty(frags)) {
			for (Fragment frag : frags) {
				if (null != frag && frag.isVisible()) {
					((AbsHandlerFragment) frag).onBackPressed();
				}
			}

			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}

		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results are passed on only to fragments that are currently visible; hidden ones do not
		// receive them.
		List<Fragment> frags = mFm.getFragments();
		if (!CollectionUtils.isEmpty(frags)) {
			for (Fragment frag : frags) {
				if (null != frag && frag.isVisible()) {
					frag.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
}
