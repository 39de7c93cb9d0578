package com.bravito.evvilix.view.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private final List<String> calls = new ArrayList<String>();

	@Test
	public void pullsCallTheListenerOfTheEndsTheModeAllows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// As a layout writes it: app:ptrMode="pullFromEnd".
		PullToRefreshListView ptr = new PullToRefreshListView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.ptrMode, "pullFromEnd").build());
		ptr.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		ptr.getLoadingLayoutProxy(false, true).setRefreshingLabel("loading more");
		activity.setContentView(ptr);
		shadowOf(Looper.getMainLooper()).idle();

		drag(ptr, 100, 400);
		assertTrue("pull-down is off in pullFromEnd", calls.isEmpty());

		drag(ptr, 400, 100);
		assertEquals("[up]", calls.toString());
		assertTrue(isShown(ptr, "loading more"));
		// No second pull while refreshing.
		drag(ptr, 400, 100);
		assertEquals("[up]", calls.toString());
		ptr.onRefreshComplete();
		assertFalse(isShown(ptr, "loading more"));

		ptr.setMode(PullToRefreshBase.Mode.BOTH);
		drag(ptr, 100, 400);
		assertEquals("[up, down]", calls.toString());
	}

	/** DOWN at fromY, MOVEs in 10 steps, UP at toY, dispatched to the view itself. */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean isShown(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (isShown(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
