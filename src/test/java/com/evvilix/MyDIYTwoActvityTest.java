/*
 * Robolectric tests of MyDIYTwoActvity, opened from the 卖萌 editor's DIY button on a w480dp screen.
 * They check that the grid's list follows both the tab and the 人物 sheet, since 表情 differs per
 * character while 饰品 does not. They also check that pull-up pages go to the list they were asked
 * for, and that pictures and text behave as stickers. Most checks go through MaiMengActivityTest's
 * static helpers; the helpers here open the editor, read the sheet, add a picture and probe the
 * canvas.
 */
package com.evvilix;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.home;
import static com.evvilix.AppDriver.idle;
import static com.evvilix.AppDriver.next;
import static com.evvilix.AppDriver.waitFor;
import static com.evvilix.MaiMengActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.bravito.evvilix.pages.main.HomesActivity;
import com.evvilix.common.StickerText;
import com.evvilix.common.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MyDIYTwoActvityTest {

	@Test
	public void listsLoad_sheetAndTabsSwitch_pullUpPagesTheListShown_thumbnailSticks() {
		MyDIYTwoActvity editor = open(home());
		// The editor opens on list 30, and tapping 人物 again keeps it while the sheet is up.
		assertShows(editor, "30", 9);
		click(editor.findViewById(R.id.rl_renwu));
		assertShows(editor, "30", 9);
		// Only the 人物 tab's marker is VISIBLE; the other is GONE, not just hidden.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.tv_renwu_select).getVisibility());
		assertEquals(View.GONE, editor.findViewById(R.id.tv_biaoqing_select).getVisibility());
		click(sheet(R.id.tv_huage));
		// Each character has a 人物 list and its own 表情 list: 花哥 26 and 25, 黑炭头 24 and 23, 龙哥 28 and
		// 27.
		assertShows(editor, "26", 9);
		click(editor.findViewById(R.id.rl_biaoqing));
		assertShows(editor, "25", 9);
		// One page pulled on 表情 brings list 25 to fourteen items.
		page(editor);
		assertShows(editor, "25", 14);
		click(editor.findViewById(R.id.rl_renwu));
		click(sheet(R.id.tv_heitangtou));
		assertShows(editor, "24", 9);
		click(editor.findViewById(R.id.rl_biaoqing));
		assertShows(editor, "23", 9);
		click(editor.findViewById(R.id.rl_renwu));
		click(sheet(R.id.tv_longge));
		assertShows(editor, "28", 9);
		click(editor.findViewById(R.id.rl_biaoqing));
		assertShows(editor, "27", 9);

		// A tab tapped before the page arrives: the page goes to the list it was asked for.
		click(editor.findViewById(R.id.rl_shiping));
		// 饰品 shows list 11 whichever character is picked.
		assertShows(editor, "11", 9);
		pullUp(editor);
		// The tab is switched with performClick, then waitForPage waits for the pulled page: 表情
		// still shows nine, and 饰品, where the page was pulled, gets fourteen.
		editor.findViewById(R.id.rl_biaoqing).performClick();
		waitForPage(editor);
		assertShows(editor, "27", 9);
		click(editor.findViewById(R.id.rl_shiping));
		assertShows(editor, "11", 14);

		// The sheet closed with 取消 leaves the list, its taps and its paging as they were.
		click(editor.findViewById(R.id.rl_renwu));
		click(sheet(R.id.tv_cancel));
		assertShows(editor, "11", 14);
		// Position 13 exists only because of the page 饰品 received, so this adds a thumbnail from
		// the second page.
		addPicture(editor, 13);
	}

	@Test
	public void pictureAndTextStickers() {
		MyDIYTwoActvity editor = open(home());
		RelativeLayout main = (RelativeLayout) editor.findViewById(R.id.rl_main);
		View bar = editor.findViewById(R.id.ll_edit);
		StickerView a = addPicture(editor, 0);
		// The picture's middle starts at the canvas middle; hits are measured in canvas
		// coordinates.
		float cx = main.getWidth() / 2f, cy = main.getHeight() / 2f;
		// Probes 70 and 90 px right of the middle straddle the picture's edge, 80 px out.
		assertTrue(hits(main, cx + 70, cy));
		assertFalse(hits(main, cx + 90, cy));

		// Dragging from the middle both selects the picture and moves it 100 px left; the bar then
		// offers mirroring, not vertical text.
		drag(main, cx, cy, -100, 0);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_duicheng).getVisibility());
		assertEquals(View.GONE, editor.findViewById(R.id.iv_shupai).getVisibility());
		cx -= 100;
		assertTrue(hits(main, cx - 70, cy));
		assertFalse(hits(main, cx + 90, cy));
		// Mirroring flips the picture about its own middle, so it is still hit 70 px left of the
		// middle and missed 90 px left.
		click(editor.findViewById(R.id.iv_duicheng));
		assertTrue(hits(main, cx - 70, cy));
		assertFalse(hits(main, cx - 90, cy));

		// The handle at the bottom right (80, 80 from the middle) drawn to (226, 0): an eighth turn back, twice the size.
		drawFrame(main);
		assertFalse(hits(main, cx - 20, cy + 180));
		// Turned by an eighth, the doubled square of half-side 160 has corners on the axes about
		// 226 from the middle. So (-20, 180), with |x| + |y| = 200, is now inside; before, it was
		// 100 below the bottom edge at 80.
		drag(main, cx + 80, cy + 80, 146, -80);
		assertTrue(hits(main, cx - 20, cy + 180));

		// Adding a second picture clears the selection.
		StickerView b = addPicture(editor, 1);
		assertEquals(View.GONE, bar.getVisibility());
		// A still tap at a's middle selects a; b, added where a started, is 100 px away.
		drag(main, cx, cy, 0, 0);
		// up and down move the selected a over and under b, as read from their child indexes.
		click(editor.findViewById(R.id.iv_up));
		assertTrue(main.indexOfChild(a) > main.indexOfChild(b));
		click(editor.findViewById(R.id.iv_down));
		assertTrue(main.indexOfChild(a) < main.indexOfChild(b));
		// Delete removes the selected sticker, a, and hides the bar.
		click(editor.findViewById(R.id.iv_delete));
		assertEquals(-1, main.indexOfChild(a));
		assertEquals(View.GONE, bar.getVisibility());

		click(editor.findViewById(R.id.rl_add_text));
		StickerText text = (StickerText) main.getChildAt(main.getChildCount() - 1);
		assertEquals("请输入文字", text.getText().toString());
		// touch selects the text, and for text the mirroring button is gone.
		touch(main, text, 0, 0);
		assertEquals(View.GONE, editor.findViewById(R.id.iv_duicheng).getVisibility());
		text.setText("看海");
		// Vertical text puts one character per line.
		click(editor.findViewById(R.id.iv_shupai));
		assertEquals("看\n海", text.getText().toString());
		click(editor.findViewById(R.id.iv_delete));
		assertEquals(-1, main.indexOfChild(text));
		// After the text is deleted, b keeps child index 1 of the canvas.
		assertEquals(1, main.indexOfChild(b));
	}

	@Test
	public void fullScreen_save_exitAndBackAsk_reopenedEditorPagesItsList() throws Exception {
		HomesActivity home = home();
		MyDIYTwoActvity editor = open(home);
		click(editor.findViewById(R.id.rl_shiping));
		waitForItems(editor, 9);
		// In full screen the pull view becomes GONE.
		View pull = pullView(editor);
		click(editor.findViewById(R.id.iv_quanping));
		assertEquals(View.GONE, pull.getVisibility());
		// A character chosen in full screen shows its pictures.
		click(editor.findViewById(R.id.rl_renwu));
		click(sheet(R.id.tv_huage));
		assertEquals(View.VISIBLE, pull.getVisibility());
		click(editor.findViewById(R.id.iv_quanping));
		assertEquals(View.VISIBLE, pull.getVisibility());

		addPicture(editor, 0);
		assertSaves(editor);

		pressBack(editor);
		// Back asks the 卖萌 question; the right button closes it and the editor stays.
		click(dialogButton("这个萌不卖了吗？", R.id.bt_dialog_right));
		assertFalse(editor.isFinishing());
		click(editor.findViewById(R.id.iv_exit));
		// The left button confirms, and the editor finishes.
		click(dialogButton("这个萌不卖了吗？", R.id.bt_dialog_left));
		assertTrue(editor.isFinishing());

		editor = open(home);
		// The reopened editor pages list 30, the list it opens on, even though the closed one last
		// showed 花哥.
		page(editor);
		assertShows(editor, "30", 14);
	}

	@Test
	public void closedWhileLoading_nextEditorGetsItsOwnLists_evenPagedBeforeTheyCome() {
		ActivityController<MyDIYTwoActvity> next = reopenWhileLoading(MyDIYTwoActvity.class, "这个萌不卖了吗？");
		// get() gives the editor before it is started, so the taps below come before any list has
		// arrived.
		MyDIYTwoActvity editor = next.get();
		// 黑炭头's 表情 pulled up before any list has come.
		editor.findViewById(R.id.rl_renwu).performClick();
		sheet(R.id.tv_heitangtou).performClick();
		editor.findViewById(R.id.rl_biaoqing).performClick();
		// A 300 px upward drag on the pull view, starting at (50, 400).
		drag(pullView(editor), 50, 400, 0, -300);
		// Only now does the editor start, resume and become visible, letting its lists and the
		// early page arrive.
		next.start().resume().visible();
		waitForPage(editor);
		click(editor.findViewById(R.id.rl_shiping));
		// Each list checked still has nine, so the early page did not land in 饰品, 小鱼儿 or 花哥's 表情.
		assertShows(editor, "11", 9);
		click(editor.findViewById(R.id.rl_renwu));
		click(sheet(R.id.tv_xiaoyuer));
		assertShows(editor, "30", 9);
		click(editor.findViewById(R.id.rl_renwu));
		click(sheet(R.id.tv_huage));
		click(editor.findViewById(R.id.rl_biaoqing));
		assertShows(editor, "25", 9);
	}

	/** From the home screen: 工具, 卖萌, then its DIY button, which closes 卖萌. */
	static MyDIYTwoActvity open(HomesActivity home) {
		// MaiMengActivityTest.open opens 卖萌 from the home screen with its lists loaded.
		MaiMengActivity maimeng = MaiMengActivityTest.open(home);
		click(maimeng.findViewById(R.id.rl_diy));
		// The DIY button finishes 卖萌 as it starts the editor.
		assertTrue(maimeng.isFinishing());
		MyDIYTwoActvity editor = next(maimeng, MyDIYTwoActvity.class);
		// open returns only once the first nine items are in the grid.
		waitForItems(editor, 9);
		return editor;
	}

	/** An item of the 人物 sheet on screen. */
	static View sheet(int item) {
		Dialog sheet = ShadowDialog.getLatestDialog();
		// Fails the test when no sheet is showing, so a tap meant for the sheet cannot go to a
		// closed one.
		assertTrue(sheet.isShowing());
		return sheet.findViewById(item);
	}

	/** Taps the grid's picture at {@code position}; waits until it is a sticker on the canvas. */
	static StickerView addPicture(MyDIYTwoActvity editor, int position) {
		RelativeLayout main = (RelativeLayout) editor.findViewById(R.id.rl_main);
		int count = main.getChildCount();
		GridView grid = grid(editor);
		// Child 0 is passed as the clicked view whatever the position; the position argument is
		// what names the picture.
		grid.performItemClick(grid.getChildAt(0), position, 0);
		// The sticker appears later, and exactly one new child is expected.
		waitFor("the sticker", () -> main.getChildCount() == count + 1);
		// idle lets work posted after the add finish before the sticker is handed back.
		idle();
		return (StickerView) main.getChildAt(count);
	}

	/** True when a touch at (x, y) of the canvas takes a sticker there. */
	static boolean hits(View main, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The down event goes to the canvas itself, in its own coordinates; its return value says
		// whether it was consumed there.
		boolean taken = main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// An up at the same point ends the touch, so the next probe starts fresh.
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		return taken;
	}
}
