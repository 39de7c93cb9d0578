/*
 * Robolectric tests of MyDIYActivity, opened from the home screen through the 装B editor's DIY
 * button. They check which picture list the grid shows as the tabs and the 人物 sheet change it, and
 * that a pull-up page lands in the list that was shown when it was pulled. They also check how
 * picture and text stickers are selected, moved, resized, turned, layered and deleted. Most grid,
 * touch, save and exit helpers come from ZhuangBiActivityTest, and every test starts with open, so
 * the grid is already on list 15.
 */
package com.evvilix;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.home;
import static com.evvilix.AppDriver.next;
import static com.evvilix.AppDriver.waitFor;
import static com.evvilix.ZhuangBiActivityTest.colour;
import static com.evvilix.ZhuangBiActivityTest.frame;
import static com.evvilix.ZhuangBiActivityTest.gesture;
import static com.evvilix.ZhuangBiActivityTest.grid;
import static com.evvilix.ZhuangBiActivityTest.exitAndBackAsk;
import static com.evvilix.ZhuangBiActivityTest.names;
import static com.evvilix.ZhuangBiActivityTest.pullUp;
import static com.evvilix.ZhuangBiActivityTest.save;
import static com.evvilix.ZhuangBiActivityTest.shown;
import static com.evvilix.ZhuangBiActivityTest.stickers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bravito.evvilix.pages.main.HomesActivity;
import com.evvilix.common.StickerText;
import com.evvilix.common.StickerView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The DIY editor that 装B's DIY button opens: 人物 (花哥 12, 小鱼儿 15), 表情 (13), 饰品 (11), picture and text stickers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MyDIYActivityTest {

	@Test
	public void opensOnXiaoyuer_sheetAndTabsSwitchLists_pullUpAppendsTheListShown_tapAddsThatPicture() {
		MyDIYActivity diy = open(home());
		// names("15", 0, 9) is the first page of nine, r15-0 through r15-8.
		assertEquals(names("15", 0, 9), shown(diy));
		assertTrue(diy.findViewById(R.id.tv_renwu_select).isShown());
		// tap scrolls to item 2, clicks it and returns the sticker it appended; the colour check
		// ties that sticker to the grid's third picture.
		StickerView sticker = tap(diy, 2);
		assertEquals(colour(diy, 2), colourOf(sticker));
		// Adding a picture leaves it unselected: the edit bar stays hidden until the sticker is
		// tapped.
		assertFalse(diy.findViewById(R.id.ll_edit).isShown());
		// The second page brings five more, so the wait ends at fourteen items.
		pullUp(diy, 14);
		assertEquals(names("15", 0, 14), shown(diy));

		click(diy.findViewById(R.id.rl_renwu));
		// The 人物 button opens a dialog whose buttons pick the character; getLatestDialog returns
		// the most recent dialog Robolectric saw, which is this sheet.
		Dialog sheet = ShadowDialog.getLatestDialog();
		click(sheet.findViewById(R.id.tv_huage));
		assertFalse(sheet.isShowing());
		assertEquals(names("12", 0, 9), shown(diy));
		pullUp(diy, 14);
		assertEquals(names("12", 0, 14), shown(diy));
		// Position 12 exists only because of the page just pulled; tap scrolls the grid to it
		// before clicking.
		assertEquals(colour(diy, 12), colourOf(tap(diy, 12)));

		click(diy.findViewById(R.id.rl_biaoqing));
		assertTrue(diy.findViewById(R.id.tv_biaoqing_select).isShown());
		assertFalse(diy.findViewById(R.id.tv_renwu_select).isShown());
		assertEquals(names("13", 0, 9), shown(diy));
		// 表情 pulled up and 饰品 tapped before the page comes: the page goes to 表情.
		MaiMengActivityTest.pullUpThenTap(diy, R.id.rl_shiping);
		assertEquals(names("11", 0, 9), shown(diy));
		assertEquals(colour(diy, 4), colourOf(tap(diy, 4)));

		click(diy.findViewById(R.id.rl_renwu));
		sheet = ShadowDialog.getLatestDialog();
		click(sheet.findViewById(R.id.tv_cancel));
		assertFalse(sheet.isShowing());
		// 取消 closes the sheet without switching, so the 饰品 list stays.
		assertEquals(names("11", 0, 9), shown(diy));
		click(diy.findViewById(R.id.rl_biaoqing));
		// 表情 now holds fourteen: the page pulled just before the 饰品 tap was appended here.
		assertEquals(names("13", 0, 14), shown(diy));
		click(diy.findViewById(R.id.rl_renwu));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_xiaoyuer));
		// Back on 小鱼儿, the fourteen it was paged to earlier remain; changing tabs does not reset a
		// list.
		assertEquals(names("15", 0, 14), shown(diy));
	}

	@Test
	public void pictureAndTextStickers_selectMoveResizeTurnFlipLayersDelete() {
		MyDIYActivity diy = open(home());
		ViewGroup main = (ViewGroup) diy.findViewById(R.id.rl_main);
		View edit = diy.findViewById(R.id.ll_edit);
		// The picture (160 px) sits in the middle of the canvas at half its smaller side.
		StickerView picture = tap(diy, 0);
		// For a canvas 360 by 500 px, cx is 180, cy is 250 and half is 90, so the picture's right
		// edge is at 270 and the probe at cx + half + 10 (280) misses.
		float cx = main.getWidth() / 2f, cy = main.getHeight() / 2f, half = Math.min(cx, cy) / 2;

		// on deselects first and then taps; true means the picture took the tap and the edit bar
		// appeared.
		assertTrue(on(diy, picture, cx, cy));
		// With a picture selected, the bar offers mirroring (iv_duicheng) and hides the
		// vertical-text button.
		assertTrue(diy.findViewById(R.id.iv_duicheng).isShown());
		assertFalse(diy.findViewById(R.id.iv_shupai).isShown());
		assertFalse(on(diy, picture, cx + half + 10, cy));

		// Dragging from the middle moves the picture by (-60, -20); cx and cy follow it, so later
		// probes are relative to its new middle.
		gesture(diy, picture, cx, cy, -60, -20);
		cx -= 60;
		cy -= 20;
		// cx + 60 + half - 10 lies just inside where the right edge was before the move, and is
		// now 50 px beyond it.
		assertFalse(on(diy, picture, cx + 60 + half - 10, cy));
		assertTrue(on(diy, picture, cx - half + 10, cy));

		// The bottom-right handle: outward makes it bigger, round the middle turns it.
		on(diy, picture, cx, cy);
		// The tap above selects the picture and frame draws it, so the handle drag starts on a
		// selected, drawn sticker.
		frame(diy);
		// The handle starts at the corner, half·√2 from the middle; moving it by (half/2, half/2)
		// along the same diagonal ends at 1.5·half·√2, so the picture grows by 1.5.
		gesture(diy, picture, cx + half, cy + half, half / 2, half / 2);
		half *= 1.5f;
		assertTrue(on(diy, picture, cx + half - 10, cy));
		assertFalse(on(diy, picture, cx + half * 1.3f, cy));
		on(diy, picture, cx, cy);
		frame(diy);
		// The handle goes from (half, half) to (0, 1.41·half) relative to the middle. That is
		// about the same distance, so the size holds, but the angle moves from 45° to 90°. The
		// turned square's corners then lie on the axes about 1.41·half out, so cx + 1.3·half is
		// hit and the old corner area (half - 10, -half + 10) is not.
		gesture(diy, picture, cx + half, cy + half, -half, half * 0.41f);
		assertTrue(on(diy, picture, cx + half * 1.3f, cy));
		assertFalse(on(diy, picture, cx + half - 10, cy - half + 10));

		on(diy, picture, cx, cy);
		// Mirroring keeps both the picture and the edit bar on screen.
		click(diy.findViewById(R.id.iv_duicheng));
		assertTrue(edit.isShown());
		assertTrue(picture.isShown());

		click(diy.findViewById(R.id.rl_add_text));
		// The new text sticker is the canvas's last child, above the picture.
		StickerText text = (StickerText) main.getChildAt(main.getChildCount() - 1);
		assertEquals("请输入文字", text.getText().toString());
		// A still tap at x = 2 of the text selects it and clears the placeholder; for text, the
		// bar swaps mirroring for the vertical button.
		gesture(diy, text, 2, text.getHeight() / 2f, 0, 0);
		assertEquals("", text.getText().toString());
		assertTrue(diy.findViewById(R.id.iv_shupai).isShown());
		assertFalse(diy.findViewById(R.id.iv_duicheng).isShown());
		text.setText("DIY");
		// iv_shupai puts a line break between the characters.
		click(diy.findViewById(R.id.iv_shupai));
		assertEquals("D\nI\nY", text.getText().toString());

		// Probing the picture first confirms the selected text with iv_ok, then selects the
		// picture.
		on(diy, picture, cx, cy);
		// stickers lists bottom to top; raising the picture puts it above the text that was added
		// after it.
		click(diy.findViewById(R.id.iv_up));
		assertEquals(Arrays.asList(text, picture), stickers(main));
		click(diy.findViewById(R.id.iv_down));
		assertEquals(Arrays.asList(picture, text), stickers(main));

		// Delete removes the selected picture and hides the bar; the text is then selected and
		// deleted too, leaving no sticker.
		click(diy.findViewById(R.id.iv_delete));
		assertEquals(Arrays.<View>asList(text), stickers(main));
		assertFalse(edit.isShown());
		gesture(diy, text, 2, text.getHeight() / 2f, 0, 0);
		click(diy.findViewById(R.id.iv_delete));
		assertTrue(stickers(main).isEmpty());
	}

	@Test
	public void fullScreenHidesTheGrid_saveShowsAndStoresThePicture_exitAndBackAsk_reopenedPagesXiaoyuer() {
		HomesActivity home = home();
		MyDIYActivity diy = open(home);
		View grid = diy.findViewById(R.id.gv_image);
		click(diy.findViewById(R.id.iv_quanping));
		// Full screen hides the grid, and a second tap brings it back.
		assertFalse(grid.isShown());
		click(diy.findViewById(R.id.iv_quanping));
		assertTrue(grid.isShown());

		// The same save helper as 装B: one new PNG of the canvas width is stored and the picture
		// page opens.
		save(diy);
		click(diy.findViewById(R.id.rl_biaoqing));
		exitAndBackAsk(diy);

		// Reopened after 表情 was used: it pages the 小鱼儿 list it shows.
		diy = open(home);
		pullUp(diy, 14);
		assertEquals(names("15", 0, 14), shown(diy));
	}

	@Test
	public void closedWhileLoading_nextEditorGetsItsOwnLists() {
		// The returned controller is started, resumed and made visible here, and showingXiaoyuer
		// then waits for the 小鱼儿 list.
		MyDIYActivity diy = showingXiaoyuer(MaiMengActivityTest.reopenWhileLoading(MyDIYActivity.class, "这个B不装了吗？")
				.start().resume().visible().get());
		// Each tab must show its own first nine, so no list from the closed editor ends up here.
		MaiMengActivityTest.assertShows(diy, "15", 9);
		click(diy.findViewById(R.id.rl_shiping));
		MaiMengActivityTest.assertShows(diy, "11", 9);
		click(diy.findViewById(R.id.rl_biaoqing));
		MaiMengActivityTest.assertShows(diy, "13", 9);
		click(diy.findViewById(R.id.rl_renwu));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_huage));
		MaiMengActivityTest.assertShows(diy, "12", 9);
	}

	/** From the home screen: 工具, 装逼, its DIY button, and the 小鱼儿 list shown. */
	static MyDIYActivity open(HomesActivity home) {
		// ZhuangBiActivityTest.open already waits for the 装B lists, so the DIY button is tapped on
		// a loaded editor.
		ZhuangBiActivity zb = ZhuangBiActivityTest.open(home);
		click(zb.findViewById(R.id.rl_diy));
		// next takes the MyDIYActivity that the tap started.
		return showingXiaoyuer(next(zb, MyDIYActivity.class));
	}

	/** Waits until the editor's grid shows the 小鱼儿 list (表情 and 饰品 still load after it). */
	static MyDIYActivity showingXiaoyuer(final MyDIYActivity diy) {
		waitFor("小鱼儿", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The prefix check ends the wait only when item 0 belongs to list 15, not as soon
				// as any list fills the grid.
				return grid(diy).getCount() > 0 && shown(diy).get(0).startsWith("r15-");
			}
		});
		return diy;
	}

	/** Taps the canvas at (x, y) with nothing selected: true when the picture takes it (the edit bar shows). */
	static boolean on(MyDIYActivity diy, StickerView picture, float x, float y) {
		View edit = diy.findViewById(R.id.ll_edit);
		if (edit.isShown()) {
			// iv_ok deselects whatever is selected, so the bar's state afterwards comes from this
			// tap alone.
			click(diy.findViewById(R.id.iv_ok));
		}
		// x and y are measured from the picture view's own left and top, as gesture takes them;
		// with no movement this is a plain tap.
		gesture(diy, picture, x, y, 0, 0);
		return edit.isShown();
	}

	/** The colour of the sticker's picture (each picture of the stand-in is one colour). */
	static String colourOf(StickerView sticker) {
		try {
			Field f = StickerView.class.getDeclaredField("mBitmap");
			f.setAccessible(true);
			// toHexString of an opaque pixel has eight digits, and substring(2) drops the alpha
			// pair: 0xFF12AB34 gives "12ab34", the same form colour reads from the URL.
			return Integer.toHexString(((Bitmap) f.get(sticker)).getPixel(1, 1)).substring(2);
		} catch (ReflectiveOperationException e) {
			// A reflection failure becomes an AssertionError, so the helper needs no throws clause
			// and the test fails.
			throw new AssertionError(e);
		}
	}

	/** Taps the thumbnail at the position and waits for its picture to be added as a sticker. */
	static StickerView tap(MyDIYActivity diy, int position) {
		final ViewGroup main = (ViewGroup) diy.findViewById(R.id.rl_main);
		final int before = main.getChildCount();
		// setSelection scrolls the position into view and idle lays it out, so a child view exists
		// for it.
		grid(diy).setSelection(position);
		AppDriver.idle();
		// Grid children are numbered from the first visible item, so the child for position p is p
		// minus getFirstVisiblePosition.
		grid(diy).performItemClick(grid(diy).getChildAt(position - grid(diy).getFirstVisiblePosition()), position, 0);
		waitFor("the sticker", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The sticker may be added after the click returns, so the wait counts children
				// rather than checking at once.
				return main.getChildCount() > before;
			}
		});
		// The child at the old count is the first one added since the click.
		return (StickerView) main.getChildAt(before);
	}
}
