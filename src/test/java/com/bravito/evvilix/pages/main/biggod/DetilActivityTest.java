/*
 * Drives the post detail page reached from the feed. It covers the detail's copy of the row,
 * comment paging, posting comments, the share sheet's targets and saving a picture to the user's
 * works. The helpers are static and keep no state: feed() waits for the adapter, row() offsets
 * positions by the header row, and opened() waits for the detail's text. share() opens a sheet,
 * waits for earlier AsyncTask work to finish and then picks an entry. Pictures are compared by
 * their centre pixel, whether they come from grid cells, sent image bytes or share bitmaps.
 */
package com.bravito.evvilix.pages.main.biggod;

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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravito.evvilix.databean.MyWorksBean;
import com.bravito.evvilix.pages.main.HomesActivity;
import com.bravito.evvilix.pages.main.personal.MyworksActivity;
import com.bravito.evvilix.pages.main.personal.ShareMyWorksActivity;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshGridView;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshListView;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshScrollView;
import com.evvilix.R;
import com.evvilix.common.MyApplication;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetilActivityTest {

	@Test
	public void aRowOpensThePostAndItsComments_pullUpShowsMore_pullDownReloads() {
		HomesActivity home = home();
		ListView feed = feed(home);
		View row = row(feed, 0);
		// Position 1, because the header row holds 0.
		feed.performItemClick(row, 1, 0);
		DetilActivity detail = opened(home);
		View page = detail.getWindow().getDecorView();
		// The detail repeats the row's name, time, text and both counts.
		for (int id : new int[] { R.id.text_name, R.id.text_timestamp, R.id.text_text, R.id.text_parisers, R.id.text_comments }) {
			assertEquals(text(row, id), text(page, id));
		}
		assertEquals(3, ((GridView) detail.findViewById(R.id.gv_detil_photo)).getChildCount());
		ListView comments = (ListView) detail.findViewById(R.id.lv_detil_comment);
		// The first page of comments lays out 10 rows.
		assertEquals(10, comments.getChildCount());
		assertEquals(Arrays.asList("漫画迷", "2016-06-12 23:58", "十分！"), visibleTexts(comments.getChildAt(0)));

		int all = Integer.parseInt(text(page, R.id.text_comments));
		PullToRefreshScrollView ptr = (PullToRefreshScrollView) detail.findViewById(R.id.sv_scroolview);
		// Scrolls to the end of the scroll view's content so the upward drag triggers a pull-up.
		ptr.getRefreshableView().scrollTo(0, ptr.getRefreshableView().getChildAt(0).getHeight());
		drag(ptr, 400, 100);
		// One more page of 10 is loaded, capped by the total: 14 comments give 14, 35 give 20.
		waitFor("more comments", () -> comments.getCount() == Math.min(20, all));
		ptr.getRefreshableView().scrollTo(0, 0);
		drag(ptr, 100, 400);
		// A pull-down reloads only the first 10 comments.
		waitFor("the first comments", () -> comments.getCount() == 10);
	}

	@Test
	public void comment_opensTheInput_anEmptyOneIsNotSent_aRefusedOneStays_aSentOneShowsAfterTheReload() {
		HomesActivity home = login(home(), "13900139000", "qwer1234");
		click(row(feed(home), 1).findViewById(R.id.bt_comment));
		DetilActivity detail = opened(home);
		View page = detail.getWindow().getDecorView();
		int count = Integer.parseInt(text(page, R.id.text_comments));
		ListView comments = (ListView) detail.findViewById(R.id.lv_detil_comment);
		View input = detail.findViewById(R.id.ll_editLl);

		click(detail.findViewById(R.id.bt_comment));
		assertTrue(input.isShown());
		// Submitting the empty input only hides it.
		click(detail.findViewById(R.id.btn_sub));
		assertFalse(input.isShown());
		// No logged request URL ends with comment.action, so no comment request was sent.
		for (ShadowLog.LogItem request : ShadowLog.getLogsForTag("RequestUrl:")) {
			assertFalse(request.msg.endsWith("comment.action"));
		}

		// A comment the server refuses: its message shows and the text stays in the input.
		EditText text = (EditText) detail.findViewById(R.id.et_praise);
		click(detail.findViewById(R.id.bt_comment));
		// Two spaces pass the local empty check and reach the server, which refuses them with a
		// toast.
		text.setText("  ");
		click(detail.findViewById(R.id.btn_sub));
		toast("评论内容为空");
		// A refused comment stays in the input.
		assertEquals("  ", text.getText().toString());

		click(detail.findViewById(R.id.bt_comment));
		text.setText("第二张也好看");
		click(detail.findViewById(R.id.btn_sub));
		// The new comment shows at the top of the reloaded list.
		waitFor("the comment", () -> visibleTexts(comments.getChildAt(0)).contains("第二张也好看"));
		// A sent comment clears the input.
		assertEquals("", text.getText().toString());
		assertEquals("漫画迷", text(comments.getChildAt(0), R.id.text_name));
		assertEquals(count + 1, Integer.parseInt(text(page, R.id.text_comments)));
	}

	@Test
	public void share_afterTheDetailFailed_opensNothing() {
		TestBackend.start();
		// A post that the server no longer has: the detail request fails.
		DetilActivity detail = (DetilActivity) start(new Intent(RuntimeEnvironment.getApplication(), DetilActivity.class).putExtra("dynamicID", 9999));
		// The latest dialog is the loading dialog; it closes when the request fails.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the failure", () -> !loading.isShowing());
		click(detail.findViewById(R.id.bt_share));
		// No new dialog appeared, so share opened nothing.
		assertSame(loading, ShadowDialog.getLatestDialog());
	}

	@Test
	public void share_fromTheFeedAndTheDetail_sendsThePostsPictureAndText() {
		HomesActivity home = login(home(), "13900139000", "qwer1234");
		ListView feed = feed(home);
		View row = row(feed, 0);
		int picture = picture((GridView) row.findViewById(R.id.gv_works));
		// The shared text joins the poster's name and the post text with a colon.
		String text = "蚊子漫画小编:今日大神：这张表情包你们打几分？";
		// The app's chat API object records each request in sent, so a new request is read at the
		// list's old size.
		WXAPIFactory.WXApi wechat = (WXAPIFactory.WXApi) MyApplication.getIWXAPI();
		int[] entries = { R.id.tv_send_to_weixin_friend, R.id.tv_send_to_weixin_square };
		int[] scenes = { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline };
		for (int i = 0; i < 2; i++) {
			int sent = wechat.sent.size();
			// The sheet opened from the feed hides the save-to-works entry.
			assertEquals(View.GONE, share(row, entries[i]).findViewById(R.id.tv_save_to_work).getVisibility());
			SendMessageToWX.Req req = wechat.sent.get(sent);
			assertEquals(scenes[i], req.scene);
			assertEquals(text, req.message.description);
			// The sent image bytes decode to the same centre colour as the row's first picture.
			assertEquals(picture, colour(((WXImageObject) req.message.mediaObject).imageData));
		}
		feed.performItemClick(row, 1, 0);
		View detail = opened(home).getWindow().getDecorView();
		entries = new int[] { R.id.tv_send_to_qq_zone, R.id.tv_send_to_qq_friend };
		SHARE_MEDIA[] platforms = { SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ };
		// QQ zone is shared from the feed row and QQ friend from the detail, so both hosts are
		// covered.
		View[] hosts = { row, detail };
		for (int i = 0; i < 2; i++) {
			share(hosts[i], entries[i]);
			// ShareAction keeps the last share, which the test reads back.
			ShareAction last = ShareAction.getLastShare();
			assertEquals(platforms[i], last.getPlatform());
			assertEquals(text, last.getText());
			assertEquals(picture, colour(last.getMedia().getBitmap()));
		}
	}

	@Test
	public void aPictureOfTheDetail_sharesAndSavesToMyWorks_cancelSaveRemovesItAndCloses() {
		HomesActivity home = login(home(), "13900139000", "qwer1234");
		ListView feed = feed(home);
		// Counts the user's works before the save.
		int works = works(home).getAdapter().getCount();
		feed.performItemClick(row(feed, 0), 1, 0);
		DetilActivity detail = opened(home);
		GridView pictures = (GridView) detail.findViewById(R.id.gv_detil_photo);
		int picture = picture(pictures);
		// Clicking the first detail picture opens ShareMyWorksActivity for it.
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		ShareMyWorksActivity work = next(detail, ShareMyWorksActivity.class);
		ImageView image = (ImageView) work.findViewById(R.id.iv_image);
		waitFor("the picture", () -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(picture, colour(((BitmapDrawable) image.getDrawable()).getBitmap()));

		View screen = work.getWindow().getDecorView();
		WXAPIFactory.WXApi wechat = (WXAPIFactory.WXApi) MyApplication.getIWXAPI();
		int sent = wechat.sent.size();
		share(screen, R.id.tv_send_to_weixin_friend);
		assertEquals(picture, colour(((WXImageObject) wechat.sent.get(sent).message.mediaObject).imageData));

		// For a work not yet saved the entry reads 保存作品; the returned sheet view is still readable
		// after the sheet closes.
		assertEquals("保存作品", text(share(screen, R.id.tv_save_to_work), R.id.tv_save_to_work));
		toast("保存成功");
		GridView grid = works(home);
		assertEquals(works + 1, grid.getAdapter().getCount());
		// The new work is first in the grid and has the path the screen's intent carried.
		assertEquals(work.getIntent().getStringExtra("picturePath"), ((MyWorksBean) grid.getAdapter().getItem(0)).getPicturePath());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The grid's context is the MyworksActivity that works() opened.
		Activity saved = next((Activity) grid.getContext(), ShareMyWorksActivity.class);
		// For a saved work the same entry reads 取消保存.
		assertEquals("取消保存", text(share(saved.getWindow().getDecorView(), R.id.tv_save_to_work), R.id.tv_save_to_work));
		toast("取消成功");
		// Cancelling the save removes the work and closes the screen.
		assertTrue(saved.isFinishing());
		assertEquals(works, works(home).getAdapter().getCount());
	}

	/** 我的作品 from the 个性 tab, with its works loaded. */
	private static GridView works(HomesActivity home) {
		// Opens a new MyworksActivity from the personal tab, waits until its works load, then
		// switches back to the feed tab.
		click(home.findViewById(R.id.rb_gexing));
		click(home.findViewById(R.id.ll_myworks));
		MyworksActivity page = next(home, MyworksActivity.class);
		GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.gv_myworks)).getRefreshableView();
		waitFor("my works", () -> grid.getAdapter() != null);
		click(home.findViewById(R.id.rb_dashen));
		return grid;
	}

	/** Opens the share sheet of a row or screen, lets its picture arrive and picks the entry; returns the sheet. */
	private static View share(View host, int entry) {
		click(host.findViewById(R.id.bt_share));
		Dialog sheet = ShadowDialog.getLatestDialog();
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks in order, so this latch fires only after the work queued
		// earlier, which includes loading the sheet's picture.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		try {
			// Fails if that work takes longer than 20 seconds.
			assertTrue(done.await(20, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// The decor view is captured before the click that closes the sheet.
		View view = sheet.getWindow().getDecorView();
		click(sheet.findViewById(entry));
		// Choosing an entry closes the sheet.
		assertFalse(sheet.isShowing());
		return view;
	}

	private static void toast(String text) {
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static ListView feed(HomesActivity home) {
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.lv_biggodlv)).getRefreshableView();
		waitFor("the feed", () -> list.getAdapter() != null);
		return list;
	}

	private static View row(ListView list, int i) {
		// Same offset as the feed's rows: position i + 1, converted to a child index after the
		// layout runs.
		list.setSelection(i + 1);
		idle();
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	private static DetilActivity opened(HomesActivity home) {
		DetilActivity detail = next(home, DetilActivity.class);
		// The detail counts as loaded once its text view has text.
		waitFor("the detail", () -> text(detail.getWindow().getDecorView(), R.id.text_text).length() > 0);
		return detail;
	}

	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		// Ten equal steps 10 ms apart, then the up event; the idle afterwards lets the pull view
		// react.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, toY, 0));
		idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The colour of the first picture of a grid, once it has arrived. */
	private static int picture(GridView grid) {
		ImageView view = (ImageView) grid.getChildAt(0);
		// Waits until the grid's first cell shows a bitmap, then reads its centre colour.
		waitFor("the grid's picture", () -> view.getDrawable() instanceof BitmapDrawable);
		return colour(((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	private static int colour(byte[] png) {
		// Decodes the image bytes so they can be compared by centre colour.
		return colour(BitmapFactory.decodeByteArray(png, 0, png.length));
	}

	private static int colour(Bitmap bitmap) {
		// Centre pixel: a 100 × 60 bitmap is read at (50, 30).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}
}
