/*
 * Robolectric tests of ZhuangBiActivity, plus the static helpers that the DIY editor tests also
 * import. The tests open the editor from the home screen's 工具 tab and check its three picture
 * lists, paging, a failed first load, a reopen during loading, text stickers, saving and the exit
 * question. The helpers drive the UI as a user would: touches go through the activity's window or
 * the pull view, and waits last until a condition holds. Grid items are URL strings whose /pic/
 * name and trailing colour tell a test which list and which picture is shown.
 */
package com.evvilix;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.home;
import static com.evvilix.AppDriver.next;
import static com.evvilix.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.TextView;

import com.bravito.evvilix.pages.main.HomesActivity;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshGridView;
import com.evvilix.common.StickerText;
import com.evvilix.common.StickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 装B editor as ToolsFrag opens it: 小鱼儿 (18), 花哥 (16) and 多人 (17) lists, text stickers, save. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ZhuangBiActivityTest {

	@Test
	public void opensOnXiaoyuer_tabsSwitchLists_pullUpAppendsTheListShown_thumbnailShowsBig() {
		final HomesActivity home = home();
		ZhuangBiActivity zb = open(home);
		ImageView big = (ImageView) zb.findViewById(R.id.iv_edit_image);
		// The editor opens on 小鱼儿, list 18, with the first page of nine.
		assertEquals(names("18", 0, 9), shown(zb));
		assertTrue(zb.findViewById(R.id.tv_xiaoyuer_select).isShown());
		// The big image shows the first picture before any thumbnail is tapped.
		waitForPicture(big, zb, 0);
		// Tapping thumbnail 3's image view shows picture 3 big.
		click(grid(zb).getChildAt(3).findViewById(R.id.iv_image));
		waitForPicture(big, zb, 3);

		pullUp(zb, 14);
		assertEquals(names("18", 0, 14), shown(zb));
		// Past the last page: nothing comes, and the footer lets the next pull start.
		pullUp(zb, 14);
		assertEquals(names("18", 0, 14), shown(zb));

		click(zb.findViewById(R.id.rl_huage));
		assertTrue(zb.findViewById(R.id.tv_huage_select).isShown());
		assertFalse(zb.findViewById(R.id.tv_xiaoyuer_select).isShown());
		assertEquals(names("16", 0, 9), shown(zb));
		// Switching lists also switches the big image to the new list's first picture.
		waitForPicture(big, zb, 0);
		pullUp(zb, 14);
		assertEquals(names("16", 0, 14), shown(zb));

		click(zb.findViewById(R.id.rl_heitangtou));
		assertEquals(names("17", 0, 9), shown(zb));

		// 多人 pulled up and 小鱼儿 tapped before the page comes: the page goes to 多人.
		MaiMengActivityTest.pullUpThenTap(zb, R.id.rl_xiaoyuer);
		assertEquals(names("18", 0, 14), shown(zb));
		click(zb.findViewById(R.id.rl_heitangtou));
		// 多人 received the page pulled before the tap, so it now holds fourteen.
		assertEquals(names("17", 0, 14), shown(zb));
	}

	@Test
	public void firstLoadFailed_pullUpLoadsTheGridShown() {
		final HomesActivity home = home();
		click(home.findViewById(R.id.rb_gongju));
		ZhuangBiActivity zb = MaiMengActivityTest.offline(() -> {
			click(home.findViewById(R.id.ll_zhuangbi));
			ZhuangBiActivity opened = next(home, ZhuangBiActivity.class);
			waitFor("网络异常", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
			return opened;
		});
		// With no list loaded, pulling up loads the first nine of the list whose tab is shown.
		pullUp(zb, 9);
		assertEquals(names("18", 0, 9), shown(zb));
	}

	@Test
	public void closedWhileLoading_nextEditorGetsItsOwnLists() {
		// The returned controller still has to be started, resumed and made visible.
		final ZhuangBiActivity zb = MaiMengActivityTest.reopenWhileLoading(ZhuangBiActivity.class, "这个B不装了吗？")
				.start().resume().visible().get();
		waitFor("the lists", () -> grid(zb).getCount() > 0);
		// Each tab then shows its own first page, none from the closed editor.
		assertEquals(names("18", 0, 9), shown(zb));
		click(zb.findViewById(R.id.rl_huage));
		assertEquals(names("16", 0, 9), shown(zb));
		click(zb.findViewById(R.id.rl_heitangtou));
		assertEquals(names("17", 0, 9), shown(zb));
	}

	@Test
	public void textStickers_addEditVerticalMoveColourResizeLayersDelete() {
		ZhuangBiActivity zb = open(home());
		ViewGroup main = (ViewGroup) zb.findViewById(R.id.rl_main);
		View edit = zb.findViewById(R.id.ll_edit);
		waitForPicture((ImageView) zb.findViewById(R.id.iv_edit_image), zb, 0);

		click(zb.findViewById(R.id.rl_add_text));
		StickerText a = (StickerText) main.getChildAt(main.getChildCount() - 1);
		assertEquals("请输入文字", a.getText().toString());
		assertTrue(a.isShown());
		// The sticker is at least as wide as the placeholder measured in its own paint, so the
		// placeholder fits.
		assertTrue(a.getWidth() >= a.getPaint().measureText("请输入文字"));
		// The bar is INVISIBLE, not GONE, so it keeps its space in the layout.
		assertEquals(View.INVISIBLE, edit.getVisibility());

		// A tap selects it: the placeholder goes, the edit bar shows.
		gesture(zb, a, a.getWidth() / 2f, a.getHeight() / 2f, 0, 0);
		assertEquals("", a.getText().toString());
		assertEquals("输入文字", a.getHint().toString());
		assertTrue(edit.isShown());
		a.setText("装B");

		// Vertical text puts one character per line.
		click(zb.findViewById(R.id.iv_shupai));
		assertEquals("装\nB", a.getText().toString());
		// frame lays out and draws the taller sticker, so the next gesture aims at its new size.
		frame(zb);

		int left = a.getLeft(), top = a.getTop();
		// A drag from the middle moves the sticker's layout position by exactly the drag: left
		// −40, top +30.
		gesture(zb, a, a.getWidth() / 2f, a.getHeight() / 2f, -40, 30);
		assertEquals(left - 40, a.getLeft());
		assertEquals(top + 30, a.getTop());
		frame(zb);

		// The top-left handle switches black and white.
		gesture(zb, a, 5, 5, 0, 0);
		assertEquals(Color.WHITE, a.getCurrentTextColor());
		gesture(zb, a, 5, 5, 0, 0);
		assertEquals(Color.parseColor("#333333"), a.getCurrentTextColor());

		// Dragging the bottom-right handle outward turns the text and makes it bigger.
		float size = a.getTextSize();
		// The handle is taken 10 px in from the bottom and right sides.
		gesture(zb, a, a.getWidth() - 10, a.getHeight() - 10, 60, 60);
		assertTrue(a.getTextSize() > size);
		assertTrue(a.getRotation() != 0);

		// iv_ok ends editing and hides the bar again.
		click(zb.findViewById(R.id.iv_ok));
		assertEquals(View.INVISIBLE, edit.getVisibility());

		click(zb.findViewById(R.id.rl_add_text));
		StickerText b = (StickerText) main.getChildAt(main.getChildCount() - 1);
		// b is laid out and drawn before it is aimed at, so its size is known.
		frame(zb);
		gesture(zb, b, b.getWidth() / 2f, b.getHeight() / 2f, 0, 0);
		// iv_down and iv_up move the selected b under and over a.
		click(zb.findViewById(R.id.iv_down));
		assertEquals(Arrays.asList(b, a), stickers(main));
		click(zb.findViewById(R.id.iv_up));
		assertEquals(Arrays.asList(a, b), stickers(main));

		// Delete removes b, the selected one, and hides the bar.
		click(zb.findViewById(R.id.iv_delete));
		assertEquals(Arrays.asList(a), stickers(main));
		assertEquals(View.INVISIBLE, edit.getVisibility());
	}

	@Test
	public void fullScreenHidesTheGrid_saveShowsAndStoresThePicture_exitAndBackAsk_diySwitches() {
		HomesActivity home = home();
		ZhuangBiActivity zb = open(home);
		View grid = zb.findViewById(R.id.gv_image);
		click(zb.findViewById(R.id.iv_quanping));
		assertFalse(grid.isShown());
		click(zb.findViewById(R.id.iv_quanping));
		assertTrue(grid.isShown());

		// The page's bitmap is as tall as the canvas; save has already checked the width.
		BitmapActivity page = save(zb);
		assertEquals(zb.findViewById(R.id.rl_main).getHeight(), picture(page).getHeight());
		// The page's back button finishes it.
		click(page.findViewById(R.id.iv_back));
		assertTrue(page.isFinishing());

		exitAndBackAsk(zb);

		// A reopened editor pages the list it shows, whatever tab the last one used.
		zb = open(home);
		click(zb.findViewById(R.id.rl_huage));
		// This exit confirms with the left button straight away, without reading the question.
		click(zb.findViewById(R.id.iv_exit));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_left));
		zb = open(home);
		pullUp(zb, 14);
		assertEquals(names("18", 0, 14), shown(zb));

		click(zb.findViewById(R.id.rl_diy));
		// The DIY button closes 装B and starts MyDIYActivity.
		assertTrue(zb.isFinishing());
		next(zb, MyDIYActivity.class);
	}

	/** Saves: after the loading dialog the picture page opens with the canvas as a PNG, and stores it. */
	static BitmapActivity save(final Activity editor) {
		// The files present before saving, so the new one can be picked out afterwards.
		List<File> files = pictures();
		click(editor.findViewById(R.id.iv_save));
		waitFor("the picture page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Saving shows a loading dialog first, so the wait is for the started activity
				// rather than for the click.
				return shadowOf(editor).peekNextStartedActivity() != null;
			}
		});
		BitmapActivity page = next(editor, BitmapActivity.class);
		int width = editor.findViewById(R.id.rl_main).getWidth();
		assertEquals(width, picture(page).getWidth());
		// File equality is by path, so removeAll leaves only files that did not exist before, and
		// exactly one must be new.
		List<File> saved = pictures();
		saved.removeAll(files);
		assertEquals(1, saved.size());
		assertTrue(saved.get(0).getName().endsWith(".png"));
		// Decoding it shows that a readable image of the canvas width was written.
		assertEquals(width, BitmapFactory.decodeFile(saved.get(0).getPath()).getWidth());
		return page;
	}

	static Bitmap picture(BitmapActivity page) {
		// The shown drawable must be a BitmapDrawable; any other kind fails the cast.
		return ((BitmapDrawable) ((ImageView) page.findViewById(R.id.iv_bitmap)).getDrawable()).getBitmap();
	}

	/** Exit and Back ask first: 取消 stays, 确定 leaves. */
	static void exitAndBackAsk(Activity editor) {
		click(editor.findViewById(R.id.iv_exit));
		Dialog ask = ShadowDialog.getLatestDialog();
		// Both 装B and its DIY editor are passed here, so both must ask this same question.
		assertEquals("这个B不装了吗？", ((TextView) ask.findViewById(R.id.tv_dialog_msg)).getText().toString());
		// The right button is 取消: the question closes and the editor stays.
		click(ask.findViewById(R.id.bt_dialog_right));
		assertFalse(ask.isShowing());
		assertFalse(editor.isFinishing());
		// Back is sent as a key event to the activity, which must ask again rather than finish.
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// The left button is 确定 and finishes the editor.
		click(ask.findViewById(R.id.bt_dialog_left));
		assertTrue(editor.isFinishing());
	}

	/** From the home screen: the 工具 tab, 装逼, and the lists loaded. */
	static ZhuangBiActivity open(HomesActivity home) {
		// The 工具 tab is selected first so that 装逼's entry can be clicked.
		click(home.findViewById(R.id.rb_gongju));
		click(home.findViewById(R.id.ll_zhuangbi));
		final ZhuangBiActivity zb = next(home, ZhuangBiActivity.class);
		waitFor("the lists", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Any item in the grid counts as the lists being loaded.
				return grid(zb).getCount() > 0;
			}
		});
		return zb;
	}

	static GridView grid(Activity editor) {
		// The gv_image id holds a pull-to-refresh wrapper; the GridView inside it holds the items,
		// each a URL string.
		return ((PullToRefreshGridView) editor.findViewById(R.id.gv_image)).getRefreshableView();
	}

	/** The pictures in the grid by name: r<type>-<index>. */
	static List<String> shown(Activity editor) {
		List<String> names = new ArrayList<String>();
		GridView grid = grid(editor);
		for (int i = 0; i < grid.getCount(); i++) {
			// The group is the name after /pic/ up to the dash that follows it: a URL containing
			// /pic/r18-3- yields r18-3, and an item without that pattern fails the test.
			Matcher m = Pattern.compile("/pic/(r\\d+-\\d+)-").matcher((String) grid.getItemAtPosition(i));
			assertTrue(m.find());
			names.add(m.group(1));
		}
		return names;
	}

	static List<String> names(String type, int from, int to) {
		List<String> names = new ArrayList<String>();
		// The range is half-open: names("18", 0, 9) gives r18-0 up to r18-8, nine names, matching
		// shown for a first page.
		for (int i = from; i < to; i++) {
			names.add("r" + type + "-" + i);
		}
		return names;
	}

	/** Pulls the grid up (on the pull view itself) and waits until it holds count pictures. */
	static void pullUp(Activity editor, final int count) {
		final PullToRefreshGridView ptr = (PullToRefreshGridView) editor.findViewById(R.id.gv_image);
		final GridView grid = ptr.getRefreshableView();
		// Scrolling to the last item first puts the grid at its end, where a pull up can start
		// loading.
		grid.setSelection(grid.getCount() - 1);
		AppDriver.idle();
		long t = SystemClock.uptimeMillis();
		// Ten moves of 30 px take the finger from y 400 to 100, a 300 px upward pull sent to the
		// pull view rather than the grid.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, 400 - 30 * i, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, 100, 0));
		// The loading footer must be visible right after the pull, which shows the pull-up
		// started.
		final View footer = visibleText(ptr, "正在加载...");
		assertTrue("no pull-up", footer != null);
		waitFor("the next page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Done once the footer is hidden and the grid holds count items; when no page is
				// left, count is the old size, so the footer alone ends the wait.
				return !footer.isShown() && grid.getCount() == count;
			}
		});
	}

	static View visibleText(View view, String text) {
		// Depth-first: a shown TextView with exactly this text returns itself, otherwise the first
		// match among its children in order, or null when there is none.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = visibleText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits until the view shows the grid's picture at the position (each picture is one colour). */
	static void waitForPicture(final ImageView view, Activity editor, int position) {
		// The colour is read from the grid item before waiting, so it stays fixed even if the grid
		// changes.
		final String colour = colour(editor, position);
		waitFor(colour, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// endsWith compares only the last six hex digits, skipping the alpha byte at the
				// front.
				return view.getDrawable() instanceof BitmapDrawable && Integer.toHexString(
						((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1)).endsWith(colour);
			}
		});
	}

	/** The colour of the grid's picture at the position: the stand-in names it in the URL. */
	static String colour(Activity editor, int position) {
		String url = (String) grid(editor).getItemAtPosition(position);
		// Takes the six characters before the last four: a URL ending in ab12cd.png gives ab12cd.
		return url.substring(url.length() - 10, url.length() - 4);
	}

	/**
	 * A finger put on the view at (x, y) of its unturned frame, moved by (dx, dy) and lifted, through the
	 * window as the screen delivers it.
	 */
	static void gesture(Activity activity, View view, float x, float y, float dx, float dy) {
		int[] at = new int[2];
		((View) view.getParent()).getLocationInWindow(at);
		// The parent's window position plus the view's left and top gives the view's origin in the
		// window; left and top ignore rotation and translation, so x and y are in the unturned
		// frame.
		float wx = at[0] + view.getLeft() + x, wy = at[1] + view.getTop() + y;
		long t = SystemClock.uptimeMillis();
		// Events go to the activity, so the window routes them down the view tree as it would real
		// touches.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wx, wy, 0));
		// At least three moves, one per 20 px of travel: a (-60, -20) drag of about 63 px gets 3,
		// and a 100 px drag gets 5.
		int steps = (int) Math.max(3, Math.hypot(dx, dy) / 20);
		for (int i = 1; i <= steps; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					wx + dx * i / steps, wy + dy * i / steps, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, wx + dx, wy + dy, 0));
		// idle runs what the touches posted before the caller checks the result.
		AppDriver.idle();
	}

	/** Lays out and draws the screen, as a frame does. */
	static void frame(Activity activity) {
		AppDriver.idle();
		View root = activity.getWindow().getDecorView();
		// Two draws, each followed by an idle, so whatever the first draw changes is drawn again
		// by the second; the bitmaps are thrown away.
		for (int i = 0; i < 2; i++) {
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			AppDriver.idle();
		}
	}

	/** The stickers shown on the canvas, bottom to top. */
	static List<View> stickers(ViewGroup main) {
		List<View> stickers = new ArrayList<View>();
		for (int i = 0; i < main.getChildCount(); i++) {
			View child = main.getChildAt(i);
			// Only VISIBLE StickerText and StickerView children count, in child order, which is
			// drawing order, bottom to top; other children of the canvas are skipped.
			if ((child instanceof StickerText || child instanceof StickerView) && child.getVisibility() == View.VISIBLE) {
				stickers.add(child);
			}
		}
		return stickers;
	}

	static List<File> pictures() {
		// listFiles gives null when the directory does not exist, and that becomes an empty list.
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		// Copied into an ArrayList because Arrays.asList is fixed size, and save calls removeAll
		// on the result.
		return files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
	}
}
