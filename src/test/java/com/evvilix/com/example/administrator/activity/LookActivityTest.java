/*
 * Exercises LookActivity and its bottom sheet LookButtomWindow, with TestBackend started at the
 * top of every test that loads lists. Both the quick list and the sheet add stickers to the
 * drawable_overlay; the sheet returns its choice with result code 2 and a BitmapUri extra, which
 * LookActivity receives like any result. Other tests reopen the screens to check that lists come
 * from the cache online and offline, that a refused request is toasted but not cached, and that
 * the two request classes give stable answers.
 */
package com.evvilix.com.example.administrator.activity;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.evvilix.AppDriver;
import com.evvilix.R;
import com.evvilix.com.example.administrator.JsonRequest.MyHttpGetRequest;
import com.evvilix.com.example.administrator.drawable.MyImageViewDrawableOverlay;
import com.evvilix.com.example.administrator.nextactivity.NextActivity_Cutom;
import com.evvilix.com.example.administrator.utils.HttpJsonRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Map;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class LookActivityTest {

	@Test
	public void stickersFromTheQuickListAndTheCategorySheet_nextShowsThePicture() {
		TestBackend.start();
		LookActivity look = (LookActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LookActivity.class));
		ShadowActivity shadowLook = shadowOf(look);
		RecyclerView quick = (RecyclerView) look.findViewById(R.id.recycler_view);
		MyImageViewDrawableOverlay canvas = (MyImageViewDrawableOverlay) look.findViewById(R.id.drawable_overlay);
		// The quick list fills asynchronously, so the test waits for a child before tapping it.
		waitFor("quick list", () -> quick.getChildCount() > 0);
		click(quick.getChildAt(0));
		waitFor("sticker from the quick list", () -> canvas.getHighlightCount() == 1);
		// koulian only shows a toast.
		click(look.findViewById(R.id.koulian));
		assertEquals("扣脸模块开发中", ShadowToast.getTextOfLatestToast());

		// one drag of the drawer opens one bottom sheet
		View drawer = look.findViewById(R.id.MoveLayout);
		// Two scroll steps of one drag must start LookButtomWindow exactly once; a null second
		// intent proves no second start.
		drawer.scrollTo(30, 0);
		drawer.scrollTo(60, 0);
		Intent open = shadowLook.getNextStartedActivity();
		assertEquals(LookButtomWindow.class.getName(), open.getComponent().getClassName());
		assertNull(shadowLook.getNextStartedActivity());

		// The sheet is started from the captured intent, so its result can be handed back to look
		// with that same intent.
		LookButtomWindow sheet = (LookButtomWindow) AppDriver.start(open);
		waitFor("categories", () -> sheet.findViewById(R.id.look_gridview_renwu) != null);
		GridView categories = (GridView) sheet.findViewById(R.id.look_gridview_renwu);
		GridView faces = (GridView) sheet.findViewById(R.id.look_gridview_face);
		assertEquals(2, categories.getCount());
		ViewPager kinds = (ViewPager) sheet.findViewById(R.id.biaoqing_son);
		// These buttons turn the biaoqing_son pager, and page reads the page in view to show that
		// each button chose its own.
		click(sheet.findViewById(R.id.button_biaoqing_face));
		assertNotNull("脸 opens the face page", page(kinds).findViewById(R.id.look_gridview_face));
		click(sheet.findViewById(R.id.button_biaoqing_haveface));
		assertNotNull("有脸 opens the have_face page", page(kinds).findViewById(R.id.look_gridview_have_face));
		// The face URLs follow the selected category: position 0 holds /f1face0, and choosing
		// category 1 swaps it to /f2face0.
		assertTrue(url(faces, 0).contains("/f1face0"));
		categories.performItemClick(null, 1, 1);
		assertTrue(url(faces, 0).contains("/f2face0"));
		// Tapping face 2 finishes the sheet with code 2 and that face's URL; receiveResult feeds
		// it back, and a second highlight appears.
		faces.performItemClick(null, 2, 2);
		assertTrue(sheet.isFinishing());
		assertEquals(2, shadowOf(sheet).getResultCode());
		assertEquals(url(faces, 2), shadowOf(sheet).getResultIntent().getStringExtra("BitmapUri"));
		shadowLook.receiveResult(open, 2, shadowOf(sheet).getResultIntent());
		waitFor("sticker from the sheet", () -> canvas.getHighlightCount() == 2);

		click(look.findViewById(R.id.next));
		waitFor("next screen", () -> shadowLook.peekNextStartedActivity() != null);
		NextActivity_Cutom next = AppDriver.next(look, NextActivity_Cutom.class);
		BitmapDrawable picture = (BitmapDrawable) ((ImageView) next.findViewById(R.id.image_next)).getDrawable();
		// The next screen's picture has the overlay's size.
		assertEquals(canvas.getWidth(), picture.getBitmap().getWidth());
		assertEquals(canvas.getHeight(), picture.getBitmap().getHeight());
	}

	/** The page that the pager turns to: pages stand side by side, one pager width each. */
	private static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A child is the current page when its left edge equals currentItem times the pager
			// width; for example, item 1 in a 480-wide pager sits at left 480.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + pager.getCurrentItem());
	}

	@Test
	public void reopenedFromTheCacheOnlineAndOffline_theListsKeepTheirLastItem() {
		TestBackend.start();
		// Run 0 fetches and caches both lists and run 1 opens the same screens again; both runs
		// must show 6 items.
		for (int run = 0; run < 2; run++) {
			assertEquals("quick list, run " + run, 6, quickList(look(), R.id.tiezhi));
			assertEquals("sheet, run " + run, 6, sheetGrid(R.id.button_biaoqing_tiezhi, R.id.look_gridview_tiezhi).getCount());
		}
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline, only the cache can supply the 6 items.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("offline, from the cache", 6, quickList(look(), R.id.tiezhi));
	}

	/** The stand-in refuses a request whose token is not made from the salt and time. */
	@Test
	public void aRefusedRequestIsToldAndNotCached_theNextOpeningFetchesAgain() {
		TestBackend.start();
		// The salts are restored in finally, so a failed assertion cannot leave them blank.
		String categorySalt = MyHttpGetRequest.token_1, itemSalt = HttpJsonRequest.token_1;
		try {
			MyHttpGetRequest.token_1 = "";
			AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LookActivity.class));
			// With categories refused, LookActivity and the sheet each toast their own message.
			waitFor("look's toast", () -> "无网络服务，无缓存".equals(ShadowToast.getTextOfLatestToast()));
			AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LookButtomWindow.class));
			waitFor("the sheet's toast", () -> "无网络服务，请设置网络连接".equals(ShadowToast.getTextOfLatestToast()));
			MyHttpGetRequest.token_1 = categorySalt;
			// With item requests refused, the face lists on both screens are empty.
			HttpJsonRequest.token_1 = "";
			assertEquals(0, quickList(look(), R.id.face));
			assertEquals(0, sheetGrid(R.id.button_biaoqing_face, R.id.look_gridview_face).getCount());
		} finally {
			MyHttpGetRequest.token_1 = categorySalt;
			HttpJsonRequest.token_1 = itemSalt;
		}
		// After the restore both lists show 6 again, so the refused answers were not cached.
		assertEquals(6, quickList(look(), R.id.face));
		assertEquals(6, sheetGrid(R.id.button_biaoqing_face, R.id.look_gridview_face).getCount());
	}

	@Test
	public void aRequestObjectAskedTwiceGivesTheSameAnswer_eachItemRequestKeepsItsCategory() throws IOException {
		TestBackend.start();
		String url = "http://api.app.example/api/category/datas";
		MyHttpGetRequest categories = new MyHttpGetRequest("0");
		// Asking the same MyHttpGetRequest twice must return identical bytes.
		assertArrayEquals(categories.myGetRequest(url), categories.myGetRequest(url));
		url = "http://api.app.example/api/face/datas";
		HttpJsonRequest first = new HttpJsonRequest("1", "0");
		// A second HttpJsonRequest built with "2" must not change what first asks for: first's
		// answer still holds /f1face0 and repeats unchanged.
		new HttpJsonRequest("2", "0");
		String items = new String(first.getRequest(url));
		assertTrue(items, items.contains("/f1face0"));
		assertEquals(items, new String(first.getRequest(url)));
	}

	private static LookActivity look() {
		LookActivity look = (LookActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LookActivity.class));
		// Waiting only until the adapter is set is enough for quickList to count items.
		waitFor("the quick list", () -> ((RecyclerView) look.findViewById(R.id.recycler_view)).getAdapter() != null);
		return look;
	}

	/** The size of the quick list that the tab shows. */
	private static int quickList(LookActivity look, int tab) {
		click(look.findViewById(tab));
		return ((RecyclerView) look.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
	}

	/** The sticker sheet's grid, after its button turned the pager to it. */
	private static GridView sheetGrid(int button, int grid) {
		// Each call starts a fresh sheet, so every count reflects a new load.
		LookButtomWindow sheet = (LookButtomWindow) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LookButtomWindow.class));
		waitFor("the sheet", () -> sheet.findViewById(R.id.look_gridview_renwu) != null);
		click(sheet.findViewById(button));
		return (GridView) page((ViewPager) sheet.findViewById(R.id.biaoqing_son)).findViewById(grid);
	}

	private static String url(GridView grid, int position) {
		// Each item is a Map, and the first value it yields is taken as the URL.
		return ((Map<?, ?>) grid.getAdapter().getItem(position)).values().iterator().next().toString();
	}

	@Test
	public void kouLianScreenClosesOnBack() {
		KouLianActivity kouLian = (KouLianActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), KouLianActivity.class));
		click(kouLian.findViewById(R.id.back));
		assertTrue(kouLian.isFinishing());
	}
}
