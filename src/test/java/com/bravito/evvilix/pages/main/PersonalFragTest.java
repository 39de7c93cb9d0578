/*
 * Checks the personal tab in both account states. Logged out, it shows a login link and the
 * default picture, its account entries open the login page, and the about entry opens the about
 * page. Logged in, it shows the nickname, and the round picture and the list header take the
 * account picture's colour. Because the feed's rows reuse some ids, every lookup goes through
 * tab(), which returns the PersonalFrag's own view.
 */
package com.bravito.evvilix.pages.main;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.next;
import static com.evvilix.AppDriver.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bravito.evvilix.pages.login.LoginOrRegistActivity;
import com.bravito.evvilix.pages.main.personal.MyMessageActivity;
import com.bravito.evvilix.view.PullToZoomListView;
import com.evvilix.AppDriver;
import com.evvilix.R;
import com.evvilix.com.example.administrator.ui.AboutEvviLix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragTest {

	@Test
	public void loggedOut_loginLinkAndDefaultPicture_accountEntriesGoToLogin_aboutOpens() {
		HomesActivity home = AppDriver.home();
		// Clicks the rb_gexing radio button to switch to the tab.
		click(home.findViewById(R.id.rb_gexing));
		View tab = tab(home);
		assertTrue(tab.findViewById(R.id.tv_login).isShown());
		assertFalse(tab.findViewById(R.id.tv_userName).isShown());
		assertFalse("编辑 needs an account", tab.findViewById(R.id.btn_edit).isShown());
		ImageView icon = (ImageView) tab.findViewById(R.id.iv_cycleIcon);
		// Compares the two bitmaps pixel by pixel with sameAs, since the drawable objects
		// themselves differ.
		assertTrue(((BitmapDrawable) home.getResources().getDrawable(R.drawable.moren_01, null)).getBitmap()
				.sameAs(((BitmapDrawable) icon.getDrawable()).getBitmap()));

		click(tab.findViewById(R.id.ll_mymessage));
		next(home, LoginOrRegistActivity.class);
		click(tab.findViewById(R.id.ll_myworks));
		next(home, LoginOrRegistActivity.class);
		click(tab.findViewById(R.id.tv_about));
		Activity about = next(home, AboutEvviLix.class);
		assertTrue(visibleTexts(about.getWindow().getDecorView())
				.contains(about.getString(R.string.about_text)));
	}

	@Test
	public void loggedIn_nicknamePictureAndBlurredHeader_myMessagesOpens() {
		// Logs in and reads the tab without clicking it; tab() searches the fragments regardless
		// of which tab is shown.
		HomesActivity home = AppDriver.login(AppDriver.home(), "13800138000", "abc12345");
		View tab = tab(home);
		assertTrue(tab.findViewById(R.id.tv_userName).isShown());
		assertTrue(visibleTexts(tab).contains("小蚊子"));
		assertFalse(tab.findViewById(R.id.tv_login).isShown());
		// The stand-in's picture of this user is solid 1e88e5.
		waitForColour((ImageView) tab.findViewById(R.id.iv_cycleIcon), 0xff1e88e5);
		waitForColour(((PullToZoomListView) tab.findViewById(R.id.listview)).getHeaderView(), 0xff1e88e5);

		click(tab.findViewById(R.id.ll_mymessage));
		Activity messages = next(home, MyMessageActivity.class);
		// The whole list of visible texts is compared, so any extra text on the messages page
		// fails the test.
		assertEquals("[我的消息, 暂无消息]", visibleTexts(messages.getWindow().getDecorView()).toString());
	}

	/** The 个性 tab's own views (the feed's rows use some of the same ids). */
	private static View tab(HomesActivity home) {
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof PersonalFrag) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no 个性 tab");
	}

	private static void waitForColour(final ImageView view, final int colour) {
		AppDriver.waitFor("picture", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only a BitmapDrawable counts; the pixel at (2, 2) near the corner is compared
				// with the expected ARGB colour.
				return view.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(2, 2) == colour;
			}
		});
	}
}
