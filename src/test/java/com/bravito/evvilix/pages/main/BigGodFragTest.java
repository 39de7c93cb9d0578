/*
 * Drives the big-god feed on the home screen, its detail page and the picture viewer through
 * Robolectric, checking what a user sees and what the test backend records. The tests share one
 * state: feed() stores the pull view and its inner list, and it registers an observer that counts
 * adapter changes in changes. Each wait compares that counter with a copy taken before an action
 * to know that a reload or a server answer has landed. The list carries one header row, so post i
 * sits at list position i + 1. feed() must run before any helper that reads ptr, list or changes.
 */
package com.bravito.evvilix.pages.main;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.home;
import static com.evvilix.AppDriver.idle;
import static com.evvilix.AppDriver.login;
import static com.evvilix.AppDriver.next;
import static com.evvilix.AppDriver.start;
import static com.evvilix.AppDriver.visibleTexts;
import static com.evvilix.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravito.evvilix.dialogs.PhotoDialogTest;
import com.bravito.evvilix.pages.login.LoginOrRegistActivity;
import com.bravito.evvilix.pages.main.biggod.BigPhotoActivity;
import com.bravito.evvilix.pages.main.biggod.DetilActivity;
import com.bravito.evvilix.pages.main.personal.ShareMyWorksActivity;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshListView;
import com.evvilix.R;

import java.io.File;
import java.util.Arrays;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BigGodFragTest {
	/**
	 * Text of post 0 after a fresh load of the first page.
	 */
	private static final String FIRST = "今日大神：这张表情包你们打几分？";
	/**
	 * Text of a post whose picture grid is hidden; rowOf finds the post by this text.
	 */
	private static final String NO_PICTURES = "新的装逼素材已上线，快去工具里试试";

	private PullToRefreshListView ptr;
	private ListView list;
	/**
	 * Number of onChanged calls since feed() registered its observer. It only grows, and JUnit
	 * builds a new instance for each test, so it starts at 0 in every test.
	 */
	private int changes;

	@Before
	public void touchMode() {
		// On a device a finger's first touch puts the window in touch mode (where the list's
		// non-selectable header row can be scrolled to); these tests' events go to the views directly.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	@Test
	public void feedShowsThePosts_pullUpAppendsTheNextPage_pullDownReloadsTheFirst() {
		feed(home());
		// The first page holds 10 posts, not counting the header row.
		assertEquals(10, posts());
		View row = row(0);
		assertEquals(Arrays.asList("蚊子漫画小编", "2016-06-12 21:30", FIRST, "分享"), visibleTexts(row).subList(0, 4));
		// The three texts after 分享 are a count, the 评论 label and a count, so they are matched by
		// pattern rather than by exact numbers.
		assertTrue(visibleTexts(row).subList(4, 7).toString().matches("\\[\\d+, 评论, \\d+\\]"));
		assertEquals(3, ((GridView) row.findViewById(R.id.gv_works)).getChildCount());
		assertFalse(rowOf(NO_PICTURES).findViewById(R.id.gv_works).isShown());

		// Scrolls the last loaded post into view, so the upward drag starts at the list's bottom.
		row(9);
		// An upward drag at the bottom loads the next page: the 10 posts become 12.
		pull(400, 100);
		assertEquals(12, posts());
		assertEquals("欢迎来到大神榜", text(row(11)));

		// The finger scrolls the list while the first page reloads.
		int before = changes;
		// drag() selects the top first, so this is a pull-down; the second drag moves the list
		// while that reload is still running.
		drag(100, 400);
		drag(300, 50);
		reloaded(before);
		assertEquals(10, posts());
		assertEquals(FIRST, text(row(0)));
	}

	@Test
	public void loggedOut_praiseCommentShareAndSaveGoToLogin() {
		HomesActivity home = home();
		feed(home);
		View row = row(0);
		for (int button : new int[] { R.id.bt_parise, R.id.bt_comment, R.id.bt_share }) {
			click(row.findViewById(button));
			next(home, LoginOrRegistActivity.class);
		}
		// Logged out, the praise click changes nothing, and the row keeps the unpraised icon.
		assertEquals(R.drawable.dianzan_normal, icon(row(0)));

		DetilActivity detail = open(home, 0);
		for (int button : new int[] { R.id.bt_parise, R.id.bt_comment }) {
			click(detail.findViewById(button));
			next(detail, LoginOrRegistActivity.class);
		}
		assertFalse(detail.findViewById(R.id.ll_editLl).isShown());
		GridView pictures = (GridView) detail.findViewById(R.id.gv_detil_photo);
		// Clicking the first picture of the detail opens ShareMyWorksActivity for it.
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		ShareMyWorksActivity work = next(detail, ShareMyWorksActivity.class);
		click(work.findViewById(R.id.bt_share));
		// The latest dialog is the share sheet that the share button opened; its save entry needs
		// an account too.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_to_work));
		next(work, LoginOrRegistActivity.class);
	}

	@Test
	public void praise_showsAtOnceAndIsRecorded_aRefusedPraiseKeepsTheIconAndRollsTheCountBack() {
		// Logs in, so praise requests reach the backend.
		HomesActivity home = login(home(), "13900139000", "qwer1234");
		feed(home);
		View row = rowOf(NO_PICTURES);
		assertEquals(R.drawable.dianzan_normal, icon(row));
		int n = count(row);
		// A praise first updates the row at once and then again when the server answers, so the
		// wait below looks for two adapter changes after the click.
		int before = changes;
		click(row.findViewById(R.id.bt_parise));
		row = rowOf(NO_PICTURES);
		assertEquals(R.drawable.dianzan_selectedl, icon(row));
		assertEquals(n + 1, count(row));
		waitFor("the praise's answer", () -> changes >= before + 2);
		// Index 2 is taken to be the NO_PICTURES post, so its detail should show the praise
		// recorded by the server.
		DetilActivity detail = open(home, 2);
		assertEquals(R.drawable.dianzan_selectedl, icon(detail.getWindow().getDecorView()));
		assertEquals(n + 1, count(detail.getWindow().getDecorView()));
		detail.finish();

		// Praised on the detail page, the feed's row is stale: its praise is refused, the count rolls back
		// and the icon stays praised.
		row = rowOf("周末的作品精选来了");
		int m = count(row);
		click(row.findViewById(R.id.bt_comment));
		detail = next(home, DetilActivity.class);
		loaded(detail);
		View page = detail.getWindow().getDecorView();
		// Praising on the detail page leaves the feed's row unchanged, so the row still offers
		// praise for this post.
		click(page.findViewById(R.id.bt_parise));
		// The icon changes only once the server's answer arrives.
		waitFor("the detail's praise", () -> icon(page) == R.drawable.dianzan_selectedl);
		assertEquals(m + 1, count(page));
		detail.finish();

		click(rowOf("周末的作品精选来了").findViewById(R.id.bt_parise));
		waitFor("the refusal", () -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		// Lets the rollback redraw the row before it is read again.
		idle();
		row = rowOf("周末的作品精选来了");
		assertEquals(R.drawable.dianzan_selectedl, icon(row));
		assertEquals(m, count(row));

		// A pull-down reloads the first page, so the row now shows the server's count, which
		// includes the praise made on the detail page.
		pull(100, 400);
		row = rowOf("周末的作品精选来了");
		assertEquals(R.drawable.dianzan_selectedl, icon(row));
		assertEquals(m + 1, count(row));
	}

	@Test
	@Config(shadows = PhotoDialogTest.Gallery.class)
	public void aPictureOpensTheViewerAtIt_swipingMoves_turningKeepsThePages_saveWritesTheFile() throws Exception {
		HomesActivity home = home();
		feed(home);
		GridView grid = (GridView) row(0).findViewById(R.id.gv_works);
		// Both pictures must have decoded: colour returns 0 while a view has no bitmap.
		waitFor("the grid's pictures", () -> colour(grid.getChildAt(1)) != 0 && colour(grid.getChildAt(2)) != 0);
		// Opens the viewer at the second picture, index 1.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		BigPhotoActivity viewer = next(home, BigPhotoActivity.class);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(colour(grid.getChildAt(1)), shownColour(viewer));
		pager.setCurrentItem(2);
		idle();
		assertEquals(colour(grid.getChildAt(2)), shownColour(viewer));
		// Turned, the system re-creates the viewer and its pages.
		BigPhotoActivity turned = Robolectric.buildActivity(BigPhotoActivity.class, viewer.getIntent()).setup().recreate().get();
		assertEquals(colour(grid.getChildAt(1)), shownColour(turned));

		// The folder the viewer's save writes into on external storage.
		File folder = new File(Environment.getExternalStorageDirectory(), "maimengshengqi");
		// Saves the page now shown, which is index 2 after the swipe.
		click(shown(viewer).findViewById(R.id.btn_save));
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		// Reads pixel (5, 5) and compares it with the centre colour of the grid's picture, so the
		// check assumes the picture has one colour throughout.
		assertEquals(colour(grid.getChildAt(2)), BitmapFactory.decodeFile(saved[0].getPath()).getPixel(5, 5));
		assertEquals("已保存到本地", ShadowToast.getTextOfLatestToast());
		// A file where the folder goes: the write fails, and no toast says it saved.
		saved[0].delete();
		folder.delete();
		// A plain file now stands where the folder must go, so creating the folder and writing
		// into it fail.
		assertTrue(folder.createNewFile());
		int toasts = ShadowToast.shownToastCount();
		click(shown(viewer).findViewById(R.id.btn_save));
		// The toast count is unchanged: the failed save shows no toast at all.
		assertEquals(toasts, ShadowToast.shownToastCount());
		// A click on the picture itself closes the viewer.
		click(shown(viewer).findViewById(R.id.iv_photo));
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void aPictureThatNeverComes_saveWritesNothingAndSaysSo() {
		TestBackend.start();
		// The port comes from the stub.port system property and defaults to 18080; the backend
		// serves nothing at this path, so the picture never loads.
		String gone = "http://127.0.0.1:" + Integer.getInteger("stub.port", 18080) + "/upload/gone.png";
		BigPhotoActivity viewer = (BigPhotoActivity) start(new Intent(RuntimeEnvironment.getApplication(), BigPhotoActivity.class)
				.putExtra("IMGDATA", new String[] { gone }));
		click(shown(viewer).findViewById(R.id.btn_save));
		// With no bitmap loaded, save only shows the empty-picture toast and creates no folder.
		assertEquals("图片为空", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "maimengshengqi").exists());
	}

	/**
	 * Waits until the feed has an adapter, because the first page arrives asynchronously, then
	 * starts counting its changes.
	 */
	private void feed(HomesActivity home) {
		ptr = (PullToRefreshListView) home.findViewById(R.id.lv_biggodlv);
		list = ptr.getRefreshableView();
		waitFor("the feed", () -> list.getAdapter() != null);
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes++;
			}
		});
	}

	private int posts() {
		// Excludes the header row, so the result is the number of posts.
		return list.getCount() - list.getHeaderViewsCount();
	}

	/** The shown row of post i (0 = the first), scrolled into view. */
	private View row(int i) {
		// Selects list position i + 1 (header first), lets the layout run, then turns the position
		// into a child index. For example, if i is 9 and the list can scroll no further with
		// position 7 first visible, it returns child 10 - 7 = 3.
		list.setSelection(i + 1);
		idle();
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	private View rowOf(String text) {
		// Scrolls through every loaded post, because only rows on screen exist as child views.
		for (int i = 0; i < posts(); i++) {
			if (text.equals(text(row(i)))) {
				return row(i);
			}
		}
		// Fails the test with the text that was searched for.
		throw new AssertionError("no row " + text);
	}

	/** Opens the detail of post i as a click on its row does. */
	private DetilActivity open(HomesActivity home, int i) {
		// Clicks list position i + 1 because the header holds position 0.
		list.performItemClick(row(i), i + 1, 0);
		DetilActivity detail = next(home, DetilActivity.class);
		loaded(detail);
		return detail;
	}

	private static void loaded(DetilActivity detail) {
		// The detail counts as loaded once its text view has text from the server.
		waitFor("the detail", () -> text(detail.getWindow().getDecorView()).length() > 0);
	}

	/** Drags on the pull view from y to y (from the top of the list for a pull down) and waits for the reload. */
	private void pull(float fromY, float toY) {
		int before = changes;
		drag(fromY, toY);
		reloaded(before);
	}

	private void drag(float fromY, float toY) {
		// A pull-down only starts at the top of the list, so the list is scrolled there first.
		if (fromY < toY) {
			list.setSelection(0);
			idle();
		}
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		// Ten moves, 10 ms apart, cover the distance in equal steps. For example, 400 to 100 goes
		// 370, 340 and so on down to 100, and the up event follows at 110 ms.
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/** Waits until the list has changed and the pull's loading label is gone. */
	private void reloaded(int before) {
		// Both conditions are needed: the adapter may change before the pull view takes its
		// loading label away.
		waitFor("the reload", () -> changes > before && !visibleTexts(ptr).contains("正在加载..."));
	}

	private static String text(View post) {
		return ((TextView) post.findViewById(R.id.text_text)).getText().toString();
	}

	private static int count(View post) {
		// Parses the praise count; a non-numeric text throws NumberFormatException and fails the
		// test.
		return Integer.parseInt(((TextView) post.findViewById(R.id.text_parisers)).getText().toString());
	}

	private static int icon(View post) {
		// Returns the resource id that the praise icon's drawable was created from, read through
		// its Robolectric shadow.
		return shadowOf(((ImageView) post.findViewById(R.id.iv_praise)).getDrawable()).getCreatedFromResId();
	}

	/** The colour in the middle of the picture an image view shows; 0 while it has none. */
	public static int colour(View image) {
		// Accepts either an ImageView or a view holding one with id iv_photo, such as a viewer
		// page.
		ImageView view = (ImageView) (image instanceof ImageView ? image : image.findViewById(R.id.iv_photo));
		// Placeholders that are not bitmaps give 0, which callers treat as "not loaded yet".
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Samples the centre pixel; for a 100 × 60 bitmap that is (50, 30).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static View shown(BigPhotoActivity viewer) {
		for (Fragment page : viewer.getSupportFragmentManager().getFragments()) {
			// The page whose user-visible hint is true is treated as the current one.
			if (page.getUserVisibleHint()) {
				return page.getView();
			}
		}
		throw new AssertionError("no page shown");
	}

	public static int shownColour(BigPhotoActivity viewer) {
		View page = shown(viewer);
		// The page may show its picture later than it appears, so the colour is read only after it
		// is non-zero.
		waitFor("the picture", () -> colour(page) != 0);
		return colour(page);
	}
}
