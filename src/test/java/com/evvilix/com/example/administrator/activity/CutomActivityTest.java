/*
 * Drives the custom sticker editor, CutomActivity, through Robolectric, always reaching it from
 * the home screen through open and judging each step by screen state, toasts, started activities
 * and returned results. The helpers build on each other: open reaches the editor and waits for its
 * lists, tools opens the tool popup, photo writes a one-colour PNG and picks it through the camera
 * picker, tapSticker and canvas put content on the photo, and answer hands a finished child
 * screen's result back to the editor. Stickers are held both by the overlay and by EffectUtil's
 * static list, so each test starts with that list cleared, and several end by checking that back
 * empties it. Tests that change the cache or the network state do so in a fixed order, so later
 * openings in a test depend on the earlier ones.
 */
package com.evvilix.com.example.administrator.activity;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.home;
import static com.evvilix.AppDriver.idle;
import static com.evvilix.AppDriver.next;
import static com.evvilix.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bravito.evvilix.pages.main.HomesActivity;
import com.evvilix.AppDriver;
import com.evvilix.EffectUtil;
import com.evvilix.R;
import com.evvilix.com.example.administrator.JsonRequest.MyHttpGetRequest;
import com.evvilix.com.example.administrator.drawable.MyHighlightView;
import com.evvilix.com.example.administrator.drawable.MyImageViewDrawableOverlay;
import com.evvilix.com.example.administrator.nextactivity.NextActivity_Cutom;
import com.evvilix.com.example.administrator.utils.ACache;
import com.evvilix.com.example.administrator.utils.HttpJsonRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wq.photo.util.ImageInfoBean;
import com.wq.photo.widget.PickPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.panavtec.drawableview.DrawableView;

@RunWith(RobolectricTestRunner.class)
public class CutomActivityTest {
	/**
	 * PHOTO is the first photo's colour. RED is a second photo's colour and also the colour the
	 * tests expect from position 2 of the colour lists, so its value has to match that list entry.
	 */
	private static final int PHOTO = 0xff3366cc, RED = 0xffe53935;

	/** The app starts in a new process: no stickers left by screens of earlier tests (EffectUtil's list is static). */
	@Before
	public void newProcess() {
		EffectUtil.clear();
	}

	@Test
	public void stickerOnAPhotoIsSavedShownAndShared_backClearsAndCloses() throws Exception {
		HomesActivity home = home();
		CutomActivity editor = open(home);
		// A photo has to be loaded before a sticker can be tapped; without one the editor only
		// toasts, as the test without a photo shows.
		photo(editor, PHOTO);
		View tools = tools(editor);
		click(tools.findViewById(R.id.biaoqing));
		// tapSticker waits until the overlay holds one more highlight, so a count of 1 means this
		// sticker was added to an empty overlay.
		MyImageViewDrawableOverlay overlay = tapSticker(editor, tools, 0);
		assertEquals(1, overlay.getHighlightCount());

		click(editor.findViewById(R.id.next));
		final CutomActivity e = editor;
		// Saving runs in the background, so the test polls until the editor has started another
		// activity; only then can next take NextActivity_Cutom from it.
		waitFor("the saved picture", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(e).peekNextStartedActivity() != null;
			}
		});
		NextActivity_Cutom result = next(editor, NextActivity_Cutom.class);
		Bitmap saved = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.image_next)).getDrawable()).getBitmap();
		// The saved bitmap has the overlay's on-screen size, not the 200x100 size of the source
		// file.
		assertEquals("the photo's size on screen", overlay.getWidth(), saved.getWidth());
		assertEquals(overlay.getHeight(), saved.getHeight());
		assertEquals(View.GONE, editor.findViewById(R.id.avi_relativelayout).getVisibility());

		// buttons and platforms are parallel arrays: index 0 pairs qq_custom with QQ, 1
		// weixin_custom with WEIXIN and 2 pengyouquan_custom with WEIXIN_CIRCLE, so reordering one
		// without the other breaks the test.
		int[] buttons = {R.id.qq_custom, R.id.weixin_custom, R.id.pengyouquan_custom};
		SHARE_MEDIA[] platforms = {SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE};
		for (int i = 0; i < buttons.length; i++) {
			click(result.findViewById(buttons[i]));
			assertEquals(platforms[i], ShareAction.getLastShare().getPlatform());
			// assertSame requires the very Bitmap shown on the result screen, not an equal copy.
			assertSame(saved, ShareAction.getLastShare().getMedia().getBitmap());
		}

		// The editor's back_ToMain is clicked, not the result screen's: it must empty EffectUtil's
		// static list and finish the editor.
		click(editor.findViewById(R.id.back_ToMain));
		assertTrue(EffectUtil.getHightlistViews().isEmpty());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void aPictureThatCouldNotBeSaved_sharesNothingAndBackCloses() {
		// what the editors send when writing the picture failed: no file name
		NextActivity_Cutom result = (NextActivity_Cutom) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), NextActivity_Cutom.class)
				.putExtra("Bitmap_cutom", new ImageInfoBean()));
		// Keeping the last share from before the clicks lets assertSame prove that none of the
		// three buttons started a new share.
		ShareAction before = ShareAction.getLastShare();
		for (int button : new int[]{R.id.qq_custom, R.id.weixin_custom, R.id.pengyouquan_custom}) {
			click(result.findViewById(button));
		}
		assertSame(before, ShareAction.getLastShare());
		click(result.findViewById(R.id.back_ToMain));
		assertTrue(result.isFinishing());
	}

	@Test
	public void tipsStayUntilTickedAndNext_stickerListsAreCachedForLaterAndOfflineOpenings() {
		HomesActivity home = home();
		CutomActivity editor = open(home);
		View tips = editor.findViewById(R.id.layout_tishi);
		assertEquals(View.VISIBLE, tips.getVisibility());
		// The first opening fetches the sticker list, which tiezhiCount counts, and must store the
		// answer under the key smallFish_cutom.
		assertEquals(6, tiezhiCount(editor));
		assertNotNull(ACache.get(editor).getAsString("smallFish_cutom"));
		// layout_tishi_next hides the tips, and jiaocheng shows them again in the same session.
		click(editor.findViewById(R.id.layout_tishi_next));
		assertEquals(View.GONE, tips.getVisibility());
		click(editor.findViewById(R.id.jiaocheng));
		assertEquals(View.VISIBLE, tips.getVisibility());
		click(editor.findViewById(R.id.back_ToMain));

		// At the second opening the tips show again because checkBox2 was not ticked, and the list
		// count now comes from the cache written before.
		editor = open(home);
		tips = editor.findViewById(R.id.layout_tishi);
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals("the cached list", 6, tiezhiCount(editor));
		// Ticking checkBox2 before layout_tishi_next is what keeps the tips hidden at the third
		// opening.
		click(editor.findViewById(R.id.checkBox2));
		assertTrue(((CheckBox) editor.findViewById(R.id.checkBox2)).isChecked());
		click(editor.findViewById(R.id.layout_tishi_next));
		click(editor.findViewById(R.id.back_ToMain));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the third opening can only read the list from the cache; the
		// network stays off for the rest of the test.
		shadowOf(cm).setActiveNetworkInfo(null);
		editor = open(home);
		assertEquals(View.GONE, editor.findViewById(R.id.layout_tishi).getVisibility());
		assertEquals("offline, from the cache", 6, tiezhiCount(editor));
		click(editor.findViewById(R.id.back_ToMain));

		// With the cache cleared and still no network, the editor has nothing to show and must
		// toast.
		ACache.get(editor).clear();
		open(home);
		assertEquals("无网络服务，请设置网络连接", ShadowToast.getTextOfLatestToast());
	}

	/** The stand-in refuses a request whose token is not made from the salt and time. */
	@Test
	public void aRefusedRequestIsToldAndNotCached_theNextOpeningFetchesAgain() {
		HomesActivity home = home();
		// Both salts are static fields, so they are saved here and restored in finally; a failing
		// assertion then cannot leave them blank.
		String categorySalt = MyHttpGetRequest.token_1, itemSalt = HttpJsonRequest.token_1;
		try {
			// With the category salt blanked, the editor is closed at once and the test polls for
			// the toast, because the refused answer arrives asynchronously.
			MyHttpGetRequest.token_1 = "";
			click(open(home).findViewById(R.id.back_ToMain));
			waitFor("the toast", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return "无网络服务，请设置网络连接".equals(ShadowToast.getTextOfLatestToast());
				}
			});
			MyHttpGetRequest.token_1 = categorySalt;
			// Categories now load but item requests are refused, so the tiezhi list is empty.
			HttpJsonRequest.token_1 = "";
			CutomActivity editor = open(home);
			assertEquals(0, tiezhiCount(editor));
			click(editor.findViewById(R.id.back_ToMain));
		} finally {
			MyHttpGetRequest.token_1 = categorySalt;
			HttpJsonRequest.token_1 = itemSalt;
		}
		// With both salts restored, a fresh opening gets 6 items, which shows the refused answers
		// were not cached.
		assertEquals(6, tiezhiCount(open(home)));
	}

	@Test
	public void withoutAPhotoTheToolsSaySo_aNewPhotoReplacesTheOldWithItsStickers() throws Exception {
		HomesActivity home = home();
		CutomActivity editor = open(home);
		View tools = tools(editor);
		click(tools.findViewById(R.id.biaoqing));
		// Without a photo, a sticker from mListView, fuzhi with nothing selected, a colour from
		// mListView_color for molian, and next each only toast.
		click(((RecyclerView) tools.findViewById(R.id.mListView)).getChildAt(0));
		assertEquals("请先添加照片", ShadowToast.getTextOfLatestToast());
		click(tools.findViewById(R.id.fuzhi));
		assertEquals("并没有选中需要复制的表情", ShadowToast.getTextOfLatestToast());
		click(tools.findViewById(R.id.molian));
		click(((RecyclerView) tools.findViewById(R.id.mListView_color)).getChildAt(2));
		assertEquals("请先添加照片", ShadowToast.getTextOfLatestToast());
		click(editor.findViewById(R.id.next));
		assertEquals("还没有作画噢~", ShadowToast.getTextOfLatestToast());

		photo(editor, PHOTO);
		click(tools.findViewById(R.id.biaoqing));
		tapSticker(editor, tools, 0);
		// Picking a second photo over the first drops the first photo's stickers: exactly one
		// overlay child remains in the area, and fuzhi finds nothing selected to copy.
		photo(editor, RED);
		ViewGroup area = (ViewGroup) editor.findViewById(R.id.Image_RelativeLayout_cutom);
		int overlays = 0;
		for (int i = 0; i < area.getChildCount(); i++) {
			overlays += area.getChildAt(i) instanceof MyImageViewDrawableOverlay ? 1 : 0;
		}
		assertEquals("the old photo's stickers are gone", 1, overlays);
		click(tools.findViewById(R.id.fuzhi));
		assertEquals("并没有选中需要复制的表情", ShadowToast.getTextOfLatestToast());

		// The picker is left with back, and answer delivers that empty result; next then toasts a
		// hint different from the one shown before any photo, and the spinner stays hidden.
		click(editor.findViewById(R.id.zhaoxiangji));
		PickPhotoActivity picker = next(editor, PickPhotoActivity.class);
		picker.onBackPressed();
		answer(editor, picker);
		click(editor.findViewById(R.id.next));
		waitFor("the hint", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "没有添加要处理的图片".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(View.GONE, editor.findViewById(R.id.avi_relativelayout).getVisibility());
	}

	@Test
	public void textBecomesASticker_selectedStickerIsMirroredCopiedAndBroughtToFront_backKeyClears() {
		HomesActivity home = home();
		CutomActivity editor = open(home);
		photo(editor, PHOTO);
		View tools = tools(editor);
		click(tools.findViewById(R.id.biaoqing));
		MyImageViewDrawableOverlay overlay = tapSticker(editor, tools, 0);

		// wenzi starts TextActivity, whose next returns the text in the result extra and the
		// chosen colour in the color extra; position 2 gives RED.
		click(tools.findViewById(R.id.wenzi));
		TextActivity text = next(editor, TextActivity.class);
		((EditText) text.findViewById(R.id.editText)).setText("Hi!");
		click(((RecyclerView) text.findViewById(R.id.list_color)).getChildAt(2));
		click(text.findViewById(R.id.next));
		assertEquals("Hi!", shadowOf(text).getResultIntent().getStringExtra("result"));
		assertEquals(RED, shadowOf(text).getResultIntent().getIntExtra("color", 0));
		answer(editor, text);
		// stickers is read once, but later size checks on it change from 2 to 3, so the overlay
		// must return its live list.
		List<MyHighlightView> stickers = overlay.getHighlightViews();
		assertEquals(2, stickers.size());
		Bitmap words = content(stickers.get(1));

		// fanzhuan mirrors the selected sticker, here the text at index 1, in place: the count
		// stays 2, the width is kept, and the shadow bitmap's description records a horizontal
		// scale of -1.
		click(tools.findViewById(R.id.fanzhuan));
		assertEquals(2, stickers.size());
		Bitmap mirrored = content(stickers.get(1));
		assertEquals(words.getWidth(), mirrored.getWidth());
		assertTrue("mirrored left to right", shadowOf(mirrored).getDescription().contains("scale -1.0 1.0"));

		// fuzhi appends a copy of the selected sticker at index 2 that shares the mirrored bitmap
		// itself.
		click(tools.findViewById(R.id.fuzhi));
		assertEquals(3, stickers.size());
		assertSame(mirrored, content(stickers.get(2)));

		Bitmap face = content(stickers.get(0));
		// The tap at (90, 4) in overlay coordinates selects the first sticker; xiangshang then
		// moves it to the end of the list, the front, without changing the count, and EffectUtil's
		// list holds the same three.
		stroke(overlay, 90, 4);
		click(tools.findViewById(R.id.xiangshang));
		assertEquals(3, stickers.size());
		assertSame(face, content(stickers.get(2)));
		assertEquals(3, EffectUtil.getHightlistViews().size());

		// The hardware back key clears the static list and finishes the editor, as back_ToMain
		// does.
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(EffectUtil.getHightlistViews().isEmpty());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void smearingWithColourAndWidthBecomesASticker_undoClearAndBin() {
		HomesActivity home = home();
		CutomActivity editor = open(home);
		photo(editor, PHOTO);
		View tools = tools(editor);
		ViewGroup area = (ViewGroup) editor.findViewById(R.id.Image_RelativeLayout_cutom);
		click(tools.findViewById(R.id.tuya));
		((SeekBar) tools.findViewById(R.id.SeekBar)).setProgress(20);
		click(tools.findViewById(R.id.molian));
		DrawableView canvas = canvas(editor, tools, area);
		MyImageViewDrawableOverlay overlay = (MyImageViewDrawableOverlay) area.getChildAt(1);
		assertEquals("the canvas covers the photo", overlay.getWidth(), canvas.getWidth());
		assertEquals(overlay.getHeight(), canvas.getHeight());
		// Stroke points are in area coordinates, so each y is offset by the canvas's top to land
		// 60 and 130 pixels into the canvas.
		float top = canvas.getTop();
		stroke(area, 100, top + 60, 150, top + 60, 200, top + 60);
		stroke(area, 50, top + 130, 260, top + 130);
		// back undoes the last stroke, the one at top + 130, leaving one path.
		click(tools.findViewById(R.id.back));
		assertEquals(1, canvas.getPaths().size());
		// Drawing into a shadow Canvas records each path's Paint, so its colour and width can be
		// read back from path 0.
		Canvas shown = new Canvas();
		canvas.draw(shown);
		assertEquals(RED, shadowOf(shown).getDrawnPathPaint(0).getColor());
		assertEquals(20f, shadowOf(shown).getDrawnPathPaint(0).getStrokeWidth(), 0);
		// queren turns the remaining stroke into a sticker and removes the canvas. The kept stroke
		// runs from x 100 to 200 on one line, so its bounds are 100 by 0, and 30 on every side
		// gives 160 by 60.
		click(tools.findViewById(R.id.queren));
		assertEquals(1, overlay.getHighlightCount());
		assertFalse(canvas.isAttachedToWindow());
		Bitmap smear = content(overlay.getHighlightViews().get(0));
		assertEquals("the stroke and 30 around it", 160, smear.getWidth());
		assertEquals(60, smear.getHeight());

		canvas = canvas(editor, tools, area);
		stroke(area, 100, top + 60, 200, top + 80);
		click(tools.findViewById(R.id.qingkong));
		assertFalse(canvas.isAttachedToWindow());

		canvas = canvas(editor, tools, area);
		stroke(area, 100, top + 60, 200, top + 80);
		// rubbish removes the canvas, every sticker and the photo itself.
		click(editor.findViewById(R.id.rubbish));
		assertFalse(canvas.isAttachedToWindow());
		assertEquals(0, overlay.getHighlightCount());
		assertNull(((ImageView) editor.findViewById(R.id.back_image)).getDrawable());
	}

	/** From the home screen: the 工具 tab, 自定义, and the lists loaded (the loading circle gone). */
	private static CutomActivity open(HomesActivity home) {
		// Every test reaches the editor this way, and the wait for circle_loading lets later list
		// counts be read without polling.
		click(home.findViewById(R.id.rb_gongju));
		click(home.findViewById(R.id.ll_zidingyi));
		final CutomActivity editor = next(home, CutomActivity.class);
		waitFor("the sticker lists", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return editor.findViewById(R.id.circle_loading).getVisibility() == View.GONE;
			}
		});
		return editor;
	}

	private static View tools(Activity editor) {
		click(editor.findViewById(R.id.gongjulan));
		// Returns the content view of the most recently shown popup window in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static int tiezhiCount(Activity editor) {
		View tools = tools(editor);
		click(tools.findViewById(R.id.tiezhi));
		// Counts the adapter's items, not the laid-out children, so items off screen are counted
		// too.
		return ((RecyclerView) tools.findViewById(R.id.mListView)).getAdapter().getItemCount();
	}

	/** A 200x100 PNG of one colour in the device's pictures folder, picked through the camera button. */
	private static void photo(CutomActivity editor, int colour) {
		try {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(colour);
			// The same photo.png is overwritten on each call, so a second call replaces the colour
			// instead of adding a file.
			FileOutputStream out = new FileOutputStream(new File(dir, "photo.png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			// An I/O failure is rethrown as AssertionError, so the test fails inside the helper
			// rather than later.
			throw new AssertionError(e);
		}
		click(editor.findViewById(R.id.zhaoxiangji));
		PickPhotoActivity picker = next(editor, PickPhotoActivity.class);
		// Item 0 of the picker's grid is chosen, then the first view carrying the literal button
		// text confirms the choice.
		GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ArrayList<View> ok = new ArrayList<View>();
		picker.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
		click(ok.get(0));
		// The editor loads the photo after the result arrives; the wait ends once the photo is
		// shown and the spinner is gone.
		answer(editor, picker);
		final ImageView shown = (ImageView) editor.findViewById(R.id.back_image);
		final View spinner = editor.findViewById(R.id.avi_relativelayout);
		waitFor("the photo", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown.getDrawable() != null && spinner.getVisibility() == View.GONE;
			}
		});
		// (100, 50) is the centre of the 200x100 bitmap, and the pixel shown there must keep the
		// exact colour.
		assertEquals(colour, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(100, 50));
	}

	private static MyImageViewDrawableOverlay tapSticker(CutomActivity editor, View tools, int position) {
		final MyImageViewDrawableOverlay overlay = find(editor.findViewById(R.id.Image_RelativeLayout_cutom), MyImageViewDrawableOverlay.class);
		// Counting before the click lets the wait hold even when the overlay already has stickers.
		final int before = overlay.getHighlightCount();
		click(((RecyclerView) tools.findViewById(R.id.mListView)).getChildAt(position));
		waitFor("the sticker", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return overlay.getHighlightCount() == before + 1;
			}
		});
		return overlay;
	}

	/** Picks red and taps the photo: the drawing canvas. */
	private static DrawableView canvas(CutomActivity editor, View tools, ViewGroup area) {
		// Position 2 gives RED, and a tap at the area's centre must leave a DrawableView as the
		// area's last child, above the photo and overlay.
		click(((RecyclerView) tools.findViewById(R.id.mListView_color)).getChildAt(2));
		stroke(area, area.getWidth() / 2, area.getHeight() / 2);
		View last = area.getChildAt(area.getChildCount() - 1);
		assertTrue(last instanceof DrawableView);
		return (DrawableView) last;
	}

	private static void answer(Activity caller, Activity started) {
		// The started activity's own intent is passed as the request, together with the result
		// code and intent it set; idle then runs whatever that queued.
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		idle();
	}

	/** A finger down at the first point, along the others, up at the last. */
	private static void stroke(View view, float... p) {
		// p holds x, y pairs and needs at least one pair, and every event carries the same down
		// and event time. One pair is a tap, DOWN then UP at one point; (50, y, 260, y) gives DOWN
		// at 50, MOVE at 260 and UP at 260.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < p.length; i += 2) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, p[i], p[i + 1], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[p.length - 2], p[p.length - 1], 0));
		idle();
	}

	private static Bitmap content(MyHighlightView sticker) {
		// The cast assumes the sticker's drawable is a BitmapDrawable.
		return ((BitmapDrawable) sticker.getmContent()).getBitmap();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Searches depth-first, the view itself before its children in order, and returns the
		// first match, or null when there is none.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
