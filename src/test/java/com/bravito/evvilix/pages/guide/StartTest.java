/*
 * Follows a first launch through the four guide pages to the home screen. It checks that home's
 * three tabs, title and radio group stay in step whether the user taps or swipes. A second launch
 * then skips the guide.
 */
package com.bravito.evvilix.pages.guide;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.launch;
import static com.evvilix.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravito.evvilix.pages.main.HomesActivity;
import com.evvilix.AppDriver;
import com.evvilix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsTheGuideThenHomeWithThreeTabs_nextStartSkipsTheGuide() {
		Activity guide = launch();
		assertTrue(guide instanceof GuideActivity);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_flipper);
		assertEquals(4, pages.getAdapter().getCount());
		// Jumps straight to the last page; idling lets the pager settle.
		pages.setCurrentItem(3);
		AppDriver.idle();
		View confirm = null;
		// The pager keeps neighbouring pages as children too; only the last page's confirm button
		// is visible, so the loop picks that one.
		for (int i = 0; i < pages.getChildCount(); i++) {
			View button = pages.getChildAt(i).findViewById(R.id.bt_confirm);
			if (button.getVisibility() == View.VISIBLE) {
				confirm = button;
			}
		}
		click(confirm);
		assertTrue(guide.isFinishing());

		// Finishing the guide leads through LaunchActivity to HomesActivity.
		HomesActivity home = next(next(guide, LaunchActivity.class), HomesActivity.class);
		TextView title = (TextView) home.findViewById(R.id.text_title);
		ViewPager tabs = (ViewPager) home.findViewById(R.id.vp_viewpager);
		RadioGroup group = (RadioGroup) home.findViewById(R.id.rg_groups);
		assertEquals(3, tabs.getAdapter().getCount());
		assertEquals("大神榜", title.getText().toString());

		click(home.findViewById(R.id.rb_gongju));
		assertEquals(1, tabs.getCurrentItem());
		assertEquals("工具", title.getText().toString());

		// Swiping the pager updates the radio group and the title as well.
		tabs.setCurrentItem(2);
		AppDriver.idle();
		assertEquals(R.id.rb_gexing, group.getCheckedRadioButtonId());
		assertEquals("个性", title.getText().toString());

		// The second launch finishes at once and goes on to LaunchActivity.
		Activity again = launch();
		assertTrue(again.isFinishing());
		next(again, LaunchActivity.class);
	}
}
