/*
 * Saves eleven works from a post's picture, then checks the personal works grid: a first page of
 * ten, an eleventh after a pull-up, the big viewer for one work, and that cancelling a save
 * removes that work on reload. count and finished build conditions for AppDriver.waitFor, and drag
 * feeds a straight vertical finger stroke to the pull-to-refresh grid. The ids of the first two
 * works are kept, so that the order can be checked after the first is removed.
 */
package com.bravito.evvilix.pages.main.personal;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.next;
import static com.evvilix.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bravito.evvilix.databean.MyWorksBean;
import com.bravito.evvilix.pages.main.BigGodFragTest;
import com.bravito.evvilix.pages.main.HomesActivity;
import com.bravito.evvilix.pages.main.biggod.BigPhotoActivity;
import com.bravito.evvilix.pages.main.biggod.DetilActivity;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshGridView;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshListView;
import com.evvilix.AppDriver;
import com.evvilix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyworksActivityTest {

	@Test
	public void savedWorksShow_pullUpPages_cancelSaveRemovesTheWork() {
		HomesActivity home = AppDriver.login(AppDriver.home(), "13600136000", "abcd1234");
		// Eleven works, saved as a user does: a post's picture, its share sheet, 保存作品.
		click(home.findViewById(R.id.rb_dashen));
		final ListView feed = ((PullToRefreshListView) home.findViewById(R.id.lv_biggodlv)).getRefreshableView();
		// Position 1 of the feed is clicked next, so the wait asks for at least two rows.
		waitFor("feed", count(feed, 2));
		feed.performItemClick(feed.getChildAt(1), 1, 0);
		DetilActivity detail = next(home, DetilActivity.class);
		final GridView pictures = (GridView) detail.findViewById(R.id.gv_detil_photo);
		waitFor("detail", count(pictures, 1));
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		ShareMyWorksActivity picture = next(detail, ShareMyWorksActivity.class);
		// Eleven saves are one more than the grid's first page of ten, so the pull-up below has a
		// second page to bring.
		for (int i = 0; i < 11; i++) {
			// The toast count taken before the click lets the wait notice a new toast even when
			// its text equals the previous one.
			final int toasts = ShadowToast.shownToastCount();
			click(picture.findViewById(R.id.bt_share));
			click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_to_work));
			waitFor("save", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowToast.shownToastCount() > toasts;
				}
			});
			assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		}

		click(home.findViewById(R.id.rb_gexing));
		click(home.findViewById(R.id.ll_myworks));
		MyworksActivity works = next(home, MyworksActivity.class);
		PullToRefreshGridView ptr = (PullToRefreshGridView) works.findViewById(R.id.gv_myworks);
		final GridView grid = ptr.getRefreshableView();
		// The wait asks for at least ten; the assertion then pins the first page to exactly ten.
		waitFor("first page", count(grid, 10));
		assertEquals(10, grid.getAdapter().getCount());
		// Selecting the last item scrolls the grid to its end before the upward drag, so the drag
		// meets the grid's end.
		grid.setSelection(9);
		AppDriver.idle();
		drag(ptr, 400, 100);
		waitFor("next page", count(grid, 11));
		// The first two works by picture id; once the first is removed, the second should head the
		// list.
		int first = ((MyWorksBean) grid.getAdapter().getItem(0)).getPictureID();
		int second = ((MyWorksBean) grid.getAdapter().getItem(1)).getPictureID();

		// Back at the top, so that child 0 of the grid is adapter item 0.
		grid.setSelection(0);
		AppDriver.idle();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShareMyWorksActivity work = next(works, ShareMyWorksActivity.class);
		// Its picture opens in the big viewer, alone.
		View image = work.findViewById(R.id.iv_image);
		// A colour of 0 means the image view has no picture yet.
		waitFor("the work's picture", () -> BigGodFragTest.colour(image) != 0);
		click(image);
		BigPhotoActivity viewer = next(work, BigPhotoActivity.class);
		// The viewer's pager has a single page: the work's picture, not the post's other pictures.
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vp_viewpager)).getAdapter().getCount());
		assertEquals(BigGodFragTest.colour(image), BigGodFragTest.shownColour(viewer));
		viewer.finish();
		click(work.findViewById(R.id.bt_share));
		TextView cancel = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_to_work);
		// The same dialog item now offers to cancel, since this picture is already one of the
		// user's works.
		assertEquals("取消保存", cancel.getText().toString());
		click(cancel);
		waitFor("cancel", finished(work));
		// The works screen was covered by the work screen; this pause and resume stand for coming
		// back to it and start its reload.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(works);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(works);
		// The finger scrolls the grid while the reload is on its way.
		drag(ptr, 400, 100);
		// Ten again: eleven saved minus the cancelled one, shown ten to a page.
		waitFor("reload", count(grid, 10));
		// The removed first work gave its place to the second, and no row still carries the
		// first's id.
		assertEquals(second, ((MyWorksBean) grid.getAdapter().getItem(0)).getPictureID());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			assertTrue(first != ((MyWorksBean) grid.getAdapter().getItem(i)).getPictureID());
		}
	}

	private static Callable<Boolean> count(final AdapterView<?> view, final int atLeast) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A grid with no adapter yet counts as not ready instead of throwing.
				return view.getAdapter() != null && view.getAdapter().getCount() >= atLeast;
			}
		};
	}

	private static Callable<Boolean> finished(final Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	/** DOWN at fromY, MOVEs in 10 steps, UP at toY. */
	private static void drag(View view, float fromY, float toY) {
		// All events share the down time t; each move is 10 ms after the last and the up comes at
		// t + 110. For 400 to 100, step 5 is at y 250.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, toY, 0));
		AppDriver.idle();
	}
}
