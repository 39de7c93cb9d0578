/*
 * Checks AbsHandlerActivity's fragment switching. changeFragment places the given fragment class
 * in a container and hands it the data. After a recreation, the restored login and home pages
 * still respond to their buttons.
 */
package com.bravito.evvilix.frame;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravito.evvilix.pages.login.ForgetPassFirstFrag;
import com.bravito.evvilix.pages.login.LoginFrag;
import com.bravito.evvilix.pages.login.LoginOrRegistActivity;
import com.bravito.evvilix.pages.main.HomesActivity;
import com.evvilix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class AbsHandlerActivityTest {
	/**
	 * An id assigned by hand to the host's only container, so no layout resource is needed.
	 */
	private static final int CONTAINER = 1;

	public static class Host extends AbsHandlerActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout container = new FrameLayout(this);
			container.setId(CONTAINER);
			setContentView(container);
		}
	}

	/**
	 * The smallest fragment the base class accepts, with an empty view.
	 */
	public static class Page extends AbsHandlerFragment {
		public Page(Handler handler, String tag) {
			super(handler, tag);
		}

		@Override
		public View getView(LayoutInflater inflater, ViewGroup container) {
			return new View(getActivity());
		}
	}

	@Test
	public void changeFragmentShowsTheFragmentThatHoldsTheData() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		host.changeFragment(Page.class, CONTAINER, "13812345678", true);
		// Fragment transactions run on the main looper; idling commits the change before the
		// lookup.
		shadowOf(Looper.getMainLooper()).idle();

		Page shown = (Page) host.getSupportFragmentManager().findFragmentById(CONTAINER);
		assertEquals("13812345678", shown.getData());
	}

	@Test
	public void aTurnedScreenGetsItsPagesBack_andTheirButtonsStillReachTheActivity() {
		TestBackend.start();
		ActivityController<LoginOrRegistActivity> login = Robolectric.buildActivity(LoginOrRegistActivity.class).setup();
		click(login.get().findViewById(R.id.bt_forget_password));
		// recreate simulates a configuration change, such as turning the screen, so the fragment
		// manager restores the pages by itself.
		login.recreate();
		idle();
		FragmentManager fm = login.get().getSupportFragmentManager();
		assertTrue(fm.findFragmentById(R.id.view_basement) instanceof ForgetPassFirstFrag);
		// Back on the restored page still returns to login, which shows its button reaches the new
		// activity.
		click(login.get().findViewById(R.id.bt_back));
		assertTrue(fm.findFragmentById(R.id.view_basement) instanceof LoginFrag);

		ActivityController<HomesActivity> home = Robolectric.buildActivity(HomesActivity.class).setup();
		home.recreate();
		idle();
		click(home.get().findViewById(R.id.rb_gexing));
		// The login link appearing after the tap shows the restored home still switches tabs.
		assertTrue(home.get().findViewById(R.id.tv_login).isShown());
	}
}
