/*
 * Tests the sticker editor reached from the home screen's tools tab: its picture grid for each
 * tab, paging by pull-up, previews, text stickers, full screen, saving, the exit prompt and paging
 * while offline. The static helpers open the editor, read the grid's adapter as a list of URLs,
 * make pull-ups and finger strokes, and wait on the pull view's loading text or on replies counted
 * in the log. Picture URLs have the form /pic/r<type>-<index>-<hex colour>.<ext>, so assertShows
 * checks each position's type and order, and colour() turns a URL into the colour its preview must
 * show. A first page holds nine pictures, and one more page brings the list to fourteen.
 */
package com.evvilix;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.home;
import static com.evvilix.AppDriver.idle;
import static com.evvilix.AppDriver.next;
import static com.evvilix.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravito.evvilix.pages.main.HomesActivity;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshGridView;
import com.evvilix.common.StickerText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class MaiMengActivityTest {

	@Test
	public void listsLoad_tabsSwitch_pullUpPagesTheListShown_thumbnailPreviews() {
		MaiMengActivity editor = open(home());
		// The list shown on opening has type 22, and its first picture fills the preview.
		assertShows(editor, "22", 9);
		assertPreview(editor, items(editor).get(0));

		click(editor.findViewById(R.id.rl_heitangtou));
		assertShows(editor, "19", 9);
		click(editor.findViewById(R.id.rl_huage));
		assertShows(editor, "20", 9);
		click(editor.findViewById(R.id.rl_longge));
		assertShows(editor, "21", 9);
		assertPreview(editor, items(editor).get(0));

		page(editor);
		// Paging adds five to the same list: fourteen pictures in order.
		assertShows(editor, "21", 14);
		GridView grid = grid(editor);
		click(grid.getChildAt(1).findViewById(R.id.iv_image));
		// The grid has scrolled after paging, so the second visible child is adapter position
		// getFirstVisiblePosition() + 1.
		assertPreview(editor, items(editor).get(grid.getFirstVisiblePosition() + 1));

		// A tab tapped before the page arrives: the page goes to the list it was asked for.
		click(editor.findViewById(R.id.rl_huage));
		pullUp(editor);
		// performClick without AppDriver.click's idle, so the tab changes while the page request
		// is still out.
		editor.findViewById(R.id.rl_heitangtou).performClick();
		waitForPage(editor);
		// Tab 19 keeps its first nine; the late page went to list 20, which now has fourteen.
		assertShows(editor, "19", 9);
		click(editor.findViewById(R.id.rl_huage));
		assertShows(editor, "20", 14);
	}

	@Test
	public void textStickers_editColourMoveTurnLayersVerticalDelete() {
		MaiMengActivity editor = open(home());
		RelativeLayout main = (RelativeLayout) editor.findViewById(R.id.rl_main);
		View bar = editor.findViewById(R.id.ll_edit);
		click(editor.findViewById(R.id.rl_add_text));
		// The sticker is the canvas's second child, index 1.
		StickerText a = (StickerText) main.getChildAt(1);
		assertEquals("请输入文字", a.getText().toString());
		assertTrue("inside the canvas", a.getLeft() >= 0 && a.getTop() >= 0 && a.getBottom() <= main.getHeight());

		// A touch edits it: the bar shows and the placeholder gives way to a hint; then the user types.
		touch(main, a, 0, 0);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("", a.getText().toString());
		assertEquals("输入文字", a.getHint().toString());
		// 28 copies of a five-character phrase: 140 characters, so the width check below tests
		// that the sticker grows with its text.
		String words = new String(new char[28]).replace("\0", "周末去看海");
		a.setText(words);
		idle();
		assertTrue("as wide as the text", a.getWidth() >= a.getPaint().measureText(words));

		// A draw places the handles, which the colour tap at the top-left corner relies on.
		drawFrame(main);
		assertEquals(0xff333333, a.getCurrentTextColor());
		// A tap with no movement, 5 px inside the top-left corner, turns the text from 0xff333333
		// to white.
		drag(main, a.getLeft() + 5, a.getTop() + 5, 0, 0);
		assertEquals(Color.WHITE, a.getCurrentTextColor());

		// A move by (30, 10) shifts left and top by exactly that much.
		int left = a.getLeft(), top = a.getTop();
		touch(main, a, 30, 10);
		assertEquals(left + 30, a.getLeft());
		assertEquals(top + 10, a.getTop());

		// The handle at the bottom right, turned a sixth round about the middle and drawn out.
		drawFrame(main);
		// The centre of the sticker, and the handle 5 px inside its bottom-right corner; r and
		// angle give the handle's place as seen from the centre.
		float cx = (a.getLeft() + a.getRight()) / 2f, cy = (a.getTop() + a.getBottom()) / 2f;
		float hx = a.getRight() - 5, hy = a.getBottom() - 5;
		double r = Math.hypot(hx - cx, hy - cy), angle = Math.atan2(hy - cy, hx - cx);
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, hx, hy, 0));
		for (int i = 1; i <= 10; i++) {
			// Each of the ten steps adds 6 degrees and 6 % of distance, so the finger ends 60
			// degrees round at 1.6 r: the rotation becomes 60 and the text grows.
			double p = angle + Math.toRadians(6 * i), d = r * (1 + 0.06 * i);
			main.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					(float) (cx + d * Math.cos(p)), (float) (cy + d * Math.sin(p)), 0));
		}
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, hx, hy, 0));
		idle();
		// The rotation may be off by up to 1 degree.
		assertEquals(60, a.getRotation(), 1);
		assertTrue("bigger: " + a.getTextSize(), a.getTextSize() > 24);

		// The handle drawn straight past the middle to the far side turns it half a round more.
		drawFrame(main);
		cx = (a.getLeft() + a.getRight()) / 2f;
		cy = (a.getTop() + a.getBottom()) / 2f;
		// The handle's radius and angle come from the sticker's width and height, turned by the 60
		// degrees already applied, because getLeft and getTop do not follow the view's rotation.
		r = Math.hypot(a.getWidth() / 2f - 5, a.getHeight() / 2f - 5);
		angle = Math.atan2(a.getHeight() / 2f - 5, a.getWidth() / 2f - 5) + Math.toRadians(60);
		t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 4; i++) {
			// For i from 0 to 4, d is r, r/3, −r/3, −r, −r: the finger crosses the centre to the
			// opposite point, a half turn, so 60 + 180 = 240.
			double d = r * (3 - 2 * Math.min(i, 3)) / 3;
			main.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					(float) (cx + d * Math.cos(angle)), (float) (cy + d * Math.sin(angle)), 0));
		}
		idle();
		// Adding 360 before the modulo turns a negative rotation such as −120 into 240.
		assertEquals(240, (a.getRotation() + 360) % 360, 1);

		click(editor.findViewById(R.id.rl_add_text));
		StickerText b = (StickerText) main.getChildAt(2);
		// Adding a second sticker ends the first one's edit and hides the bar.
		assertEquals(View.GONE, bar.getVisibility());
		touch(main, a, 0, 0);
		click(editor.findViewById(R.id.iv_up));
		// With a edited again, up moves it above b to index 2, and down moves it back to 1 with b
		// at 2.
		assertEquals(2, main.indexOfChild(a));
		click(editor.findViewById(R.id.iv_down));
		assertEquals(1, main.indexOfChild(a));
		assertEquals(2, main.indexOfChild(b));

		click(editor.findViewById(R.id.iv_shupai));
		// Vertical text puts a line break after each character, so the first 11 characters are six
		// characters and five breaks.
		assertEquals("周\n末\n去\n看\n海\n周", a.getText().toString().substring(0, 11));
		a.append("!");
		// A character typed while vertical still gets its own line.
		assertTrue(a.getText().toString().endsWith("海\n!"));
		click(editor.findViewById(R.id.iv_shupai));
		// Back to horizontal, the breaks go and the appended character stays.
		assertEquals(words + "!", a.getText().toString());

		click(editor.findViewById(R.id.iv_delete));
		// Delete removes a from the canvas and hides the bar.
		assertEquals(-1, main.indexOfChild(a));
		assertEquals(View.GONE, bar.getVisibility());
		touch(main, b, 0, 0);
		// Touching b starts its edit; the ok icon ends it and hides the bar.
		assertTrue(b.isEdit());
		click(editor.findViewById(R.id.iv_ok));
		assertFalse(b.isEdit());
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void exitAndBackAsk_reopenedEditorPagesItsList() {
		HomesActivity home = home();
		MaiMengActivity editor = open(home);
		click(editor.findViewById(R.id.rl_longge));
		pressBack(editor);
		// The back key only asks; the right button keeps the editor open, and the exit icon asks
		// the same question, with the left button closing it.
		assertFalse(editor.isFinishing());
		click(dialogButton("这个萌不卖了吗？", R.id.bt_dialog_right));
		assertFalse(editor.isFinishing());
		click(editor.findViewById(R.id.iv_exit));
		click(dialogButton("这个萌不卖了吗？", R.id.bt_dialog_left));
		assertTrue(editor.isFinishing());

		// A second editor opened from the same home screen starts on type 22 again and still pages
		// to fourteen.
		editor = open(home);
		page(editor);
		assertShows(editor, "22", 14);
	}

	@Test
	public void closedWhileLoading_nextEditorGetsItsOwnLists() {
		// The first editor closed while loading; the second is only created, so the test takes it
		// through the rest of its start-up and checks that its lists are its own.
		MaiMengActivity editor = reopenWhileLoading(MaiMengActivity.class, "这个萌不卖了吗？").start().resume().visible().get();
		assertShows(editor, "22", 9);
		click(editor.findViewById(R.id.rl_huage));
		assertShows(editor, "20", 9);
	}

	@Test
	public void fullScreen_saveShowsAndSavesThePicture() throws Exception {
		MaiMengActivity editor = open(home());
		View pull = pullView(editor);
		click(editor.findViewById(R.id.iv_quanping));
		// Full screen hides the grid and shows the other toggle icon; a second tap brings both
		// back.
		assertEquals(View.GONE, pull.getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.view_kuoda).getVisibility());
		click(editor.findViewById(R.id.iv_quanping));
		assertEquals(View.VISIBLE, pull.getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.view_suoxiao).getVisibility());

		assertPreview(editor, items(editor).get(0));
		// A text sticker is added so the saved picture holds more than the preview.
		click(editor.findViewById(R.id.rl_add_text));
		int seen = colour(items(editor).get(0));
		// Somewhere in the saved pixels is the first picture's colour.
		assertTrue(Arrays.stream(assertSaves(editor)).anyMatch(p -> p == seen));
	}

	@Test
	public void offline_failedPageComesOnNextPull_emptyTabKeepsTheList() {
		HomesActivity home = home();
		click(home.findViewById(R.id.rb_gongju));
		// The editor opens with requests failing; the wait ends on the network error toast.
		MaiMengActivity editor = offline(() -> {
			click(home.findViewById(R.id.ll_maimeng));
			MaiMengActivity opened = next(home, MaiMengActivity.class);
			waitFor("网络异常", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
			return opened;
		});
		// No list came, so the grid is empty.
		assertEquals(0, grid(editor).getCount());
		// Online again, one pull brings the list that failed: type 22's first nine.
		page(editor);
		click(editor.findViewById(R.id.rl_xiaoyuer));
		assertShows(editor, "22", 9);
		click(editor.findViewById(R.id.rl_huage));
		assertShows(editor, "22", 9);

		// A page pulled while offline fails with exactly one toast and leaves the nine as they
		// were; the next online pull brings the list to fourteen.
		final int toasts = ShadowToast.shownToastCount();
		offline(() -> {
			page(editor);
			return null;
		});
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertShows(editor, "22", 9);
		page(editor);
		assertShows(editor, "22", 14);
	}

	// ---- helpers (MyDIYTwoActvityTest uses them too) ----

	/** The 工具 tab of the home screen, then 卖萌; waits for the grid's first list. */
	static MaiMengActivity open(HomesActivity home) {
		click(home.findViewById(R.id.rb_gongju));
		click(home.findViewById(R.id.ll_maimeng));
		MaiMengActivity editor = next(home, MaiMengActivity.class);
		// Opening is done only once the first list of nine has arrived.
		waitForItems(editor, 9);
		return editor;
	}

	static PullToRefreshGridView pullView(Activity editor) {
		return (PullToRefreshGridView) editor.findViewById(R.id.gv_image);
	}

	static GridView grid(Activity editor) {
		return pullView(editor).getRefreshableView();
	}

	static List<String> items(Activity editor) {
		List<String> items = new ArrayList<String>();
		GridView grid = grid(editor);
		// Stops at once while the grid has no adapter, giving an empty list.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			items.add((String) grid.getAdapter().getItem(i));
		}
		return items;
	}

	static void waitForItems(final Activity editor, final int count) {
		// An exact count: a wait for nine times out if fourteen are already there.
		waitFor(count + " pictures", () -> items(editor).size() == count);
	}

	/** Pulls up and waits for the page (or its failure). */
	static void page(Activity editor) {
		pullUp(editor);
		waitForPage(editor);
	}

	/** Waits until the pull view's footer closes: the page has come (or failed). */
	static void waitForPage(Activity editor) {
		final View pull = pullView(editor);
		// The footer shows this loading text while a page is out; its going means a reply or a
		// failure has come.
		waitFor("the page", () -> !AppDriver.visibleTexts(pull).contains("正在加载..."));
	}

	/** The grid shows pages 1.. of resource type {@code type}: {@code count} pictures in order. */
	static void assertShows(Activity editor, String type, int count) {
		waitForItems(editor, count);
		List<String> items = items(editor);
		assertEquals(items.toString(), count, items.size());
		for (int i = 0; i < count; i++) {
			// Position i must hold the i-th picture of the type, so any gap, repeat or reordering
			// fails.
			assertTrue(items.get(i), items.get(i).contains("/pic/r" + type + "-" + i + "-"));
		}
	}

	/** The colour of a picture that the backend stand-in serves (its name ends in the colour). */
	static int colour(String url) {
		// Takes the hex between the last '-' and the last '.', and makes it opaque: a name ending
		// in -00ff00.png gives 0xff00ff00.
		return 0xff000000 | Integer.parseInt(url.substring(url.lastIndexOf('-') + 1, url.lastIndexOf('.')), 16);
	}

	private static void assertPreview(Activity editor, final String url) {
		final ImageView preview = (ImageView) editor.findViewById(R.id.iv_edit_image);
		// The pixel at (80, 80) must match the URL's colour, so a preview of a different picture
		// keeps the wait going.
		waitFor("preview of " + url, () -> preview.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(80, 80) == colour(url));
	}

	/** Scrolls to the grid's end and pulls up on the pull view (y 400 to 100) until its footer loads. */
	static void pullUp(Activity editor) {
		GridView grid = grid(editor);
		View view = pullView(editor);
		// The whole gesture is retried until the footer shows loading, because a pull made before
		// the grid sits at its end only scrolls it.
		waitFor("a pull", () -> {
			grid.setSelection(Math.max(0, grid.getAdapter().getCount() - 1));
			// Layout and an idle make the selection take effect before the finger goes down.
			grid.requestLayout();
			idle();
			long t = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
			for (int i = 1; i <= 10; i++) {
				// Each move is 30 px higher: y 370 after the first step, 100 after the tenth.
				view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, 400 - 30 * i, 0));
			}
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, 100, 0));
			return AppDriver.visibleTexts(view).contains("正在加载...");
		});
	}

	/** Pulls up, taps {@code tab} before the page comes, and waits until the page's reply is handled. */
	static void pullUpThenTap(Activity editor, int tab) {
		// Counts the replies already logged under the tag, so the wait ends on a new reply and not
		// on an earlier one.
		int replies = ShadowLog.getLogsForTag("RequestSucc:").size();
		pullUp(editor);
		// performClick without idling, so the tap lands before the page's reply is handled.
		editor.findViewById(tab).performClick();
		waitFor("the page", () -> ShadowLog.getLogsForTag("RequestSucc:").size() > replies);
	}

	/** A finger on the middle of the sticker, through its parent, moved by (dx, dy). */
	static void touch(ViewGroup parent, View sticker, float dx, float dy) {
		// The finger starts at the sticker's centre in its parent's coordinates.
		drag(parent, (sticker.getLeft() + sticker.getRight()) / 2f, (sticker.getTop() + sticker.getBottom()) / 2f, dx, dy);
	}

	/** A finger down at (x, y) of the view, moved by (dx, dy) in five steps, and up. */
	static void drag(View view, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			// Step i is i/5 of the way, so the fifth move already reaches the end point.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		idle();
	}

	/** Draws the view as a frame on screen does (stickers place their handles as they draw). */
	static Bitmap drawFrame(View view) {
		// The view must be laid out: the bitmap takes the view's width and height.
		Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(frame));
		return frame;
	}

	/** 保存: BitmapActivity shows the canvas (rl_main) as it is and saves it as a new PNG; its pixels. */
	static int[] assertSaves(final Activity editor) throws Exception {
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The files there before the save, so only the new one is left after removeAll.
		List<File> before = folder.exists() ? Arrays.asList(folder.listFiles()) : new ArrayList<File>();
		click(editor.findViewById(R.id.iv_save));
		// Peeking leaves the intent in place for next() to consume.
		waitFor("the saved picture", () -> shadowOf(editor).peekNextStartedActivity() != null);
		// The canvas drawn once the save has gone through must equal the shown bitmap pixel for
		// pixel.
		int[] canvas = pixels(drawFrame(editor.findViewById(R.id.rl_main)));
		BitmapActivity shown = next(editor, BitmapActivity.class);
		int[] picture = pixels(((BitmapDrawable) ((ImageView) shown.findViewById(R.id.iv_bitmap)).getDrawable()).getBitmap());
		assertArrayEquals(canvas, picture);
		List<File> files = new ArrayList<File>(Arrays.asList(folder.listFiles()));
		files.removeAll(before);
		// Exactly one new file, a PNG.
		assertEquals(1, files.size());
		assertTrue(files.get(0).getName().endsWith(".png"));
		// Decoding the file gives the same pixels, since PNG is lossless.
		assertArrayEquals(picture, pixels(BitmapFactory.decodeFile(files.get(0).getPath())));
		return picture;
	}

	static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	static void pressBack(Activity activity) {
		// A down and an up, so the key counts as a full press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** A button of the dialog on screen, which shows {@code message}. */
	static View dialogButton(String message, int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(AppDriver.visibleTexts(dialog.getWindow().getDecorView()).contains(message));
		return dialog.findViewById(button);
	}

	/** Opens the editor, closes it at once (退出, 确定 on the dialog that asks) while its lists load, and makes another. */
	static <A extends Activity> ActivityController<A> reopenWhileLoading(Class<A> editor, String ask) {
		TestBackend.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor);
		// create() only: the first editor never resumes, and its lists are still loading when it
		// is closed.
		Activity first = Robolectric.buildActivity(editor, intent).create().get();
		// performClick without idle, so nothing it posted runs before it closes.
		first.findViewById(R.id.iv_exit).performClick();
		dialogButton(ask, R.id.bt_dialog_left).performClick();
		assertTrue(first.isFinishing());
		// The second editor is only created; callers decide how far to take it.
		return Robolectric.buildActivity(editor, intent).create();
	}

	/** Runs {@code what} with the network down: HTTP goes through a proxy port where nothing listens. */
	static <T> T offline(Callable<T> what) {
		String port = System.getProperty("http.proxyPort");
		// Port 1 on the proxy: HTTP connections go to a port where nothing listens, and fail.
		System.setProperty("http.proxyPort", "1");
		try {
			return what.call();
		} catch (Exception e) {
			throw new AssertionError(e);
		} finally {
			// The old port is put back even when what throws.
			System.setProperty("http.proxyPort", port);
		}
	}
}
