/*
 * Runs the app from its launcher through the screens a user would pass, using Robolectric activity
 * controllers and the main looper. Every activity comes from start(), which builds it through its
 * whole start-up and then drains the looper; next() opens the activity that a given screen last
 * asked to start, so tests follow the app's own navigation. click and idle run posted work at
 * once, while waitFor polls in real time for replies handled on other threads. home and login
 * build on these to reach the home screen, logged out or logged in.
 */
package com.evvilix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.bravito.evvilix.pages.login.LoginOrRegistActivity;
import com.bravito.evvilix.pages.main.HomesActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.TestBackend;

/**
 * Drives the app as its host does: the backend stand-in up, the launcher activity started from the
 * manifest, each activity that a screen starts built and shown in turn.
 */
public final class AppDriver {
	private AppDriver() {
	}

	/** Starts the backend stand-in and the activity that the manifest names as launcher. */
	public static Activity launch() {
		// Started first, so requests sent while the launcher sets up find it running.
		TestBackend.start();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("no launcher activity", launcher);
		return start(launcher);
	}

	/** Starts the app and walks it to the home screen: through the guide on a first run. */
	public static HomesActivity home() {
		Activity screen = launch();
		// A launcher that is already finishing has moved on by itself; one still open shows the
		// paged guide.
		if (!screen.isFinishing()) {
			ViewPager pages = (ViewPager) screen.findViewById(R.id.vp_flipper);
			// Jumps to the last page, where a confirm button becomes visible.
			pages.setCurrentItem(pages.getAdapter().getCount() - 1);
			idle();
			// The pager's children need not be in page order, so every child is checked for a
			// visible confirm button rather than taking the last child.
			for (int i = 0; i < pages.getChildCount(); i++) {
				View button = pages.getChildAt(i).findViewById(R.id.bt_confirm);
				if (button.getVisibility() == View.VISIBLE) {
					click(button);
				}
			}
		}
		// Follows started activities one by one up to the home screen; next fails the test if a
		// screen starts nothing.
		while (!(screen instanceof HomesActivity)) {
			screen = next(screen);
		}
		return (HomesActivity) screen;
	}

	/**
	 * Logs in from the home screen as a user does: the 个性 tab's login link, the login page, and back
	 * on the home screen that the login page opens.
	 */
	public static HomesActivity login(HomesActivity home, String phone, String password) {
		click(home.findViewById(R.id.rb_gexing));
		click(home.findViewById(R.id.tv_login));
		final LoginOrRegistActivity page = next(home, LoginOrRegistActivity.class);
		((EditText) page.findViewById(R.id.edit_input_top)).setText(phone);
		((EditText) page.findViewById(R.id.edit_input_bottom)).setText(password);
		click(page.findViewById(R.id.bt_login));
		// The login reply comes from the backend; the page finishes when it succeeds, and a
		// refused login ends in the timeout of waitFor.
		waitFor("login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.isFinishing();
			}
		});
		// The login page opens a new home screen, and callers must use it instead of the one they
		// passed in.
		return next(page, HomesActivity.class);
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			// The intent must name its component, and the class is loaded by that name.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start, postCreate, resume and visible.
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the activity that {@code from} started last, as the system would. */
	public static Activity next(Activity from) {
		// getNextStartedActivity consumes the recorded intent, so each started activity is opened
		// only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started no activity", intent);
		return start(intent);
	}

	/** Opens the activity that {@code from} started, and checks its class. */
	public static <A extends Activity> A next(Activity from, Class<A> expected) {
		Activity activity = next(from);
		assertTrue("expected " + expected.getSimpleName() + " but got " + activity.getClass().getSimpleName(),
				expected.isInstance(activity));
		return expected.cast(activity);
	}

	/** Clicks the view and lets the main looper run what the click posted. */
	public static void click(View view) {
		// A hidden view fails the test instead of being clicked, as a user could not reach it.
		assertTrue("not shown: " + view, view.isShown());
		view.performClick();
		idle();
	}

	public static void idle() {
		// Runs every task that is due now on the main looper, including tasks posted while it
		// runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds: for answers of the backend and worker threads. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		try {
			// Up to 500 tries with 20 ms sleeps, about ten seconds of wall time; each try drains
			// the looper first, so replies posted by other threads are handled before the check.
			for (int i = 0; i < 500; i++) {
				idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// An exception thrown by the condition fails the test at once rather than counting as
			// false.
			throw new AssertionError(e);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** The texts of every shown TextView (buttons included) under the view, in layout order. */
	public static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view hides its whole subtree, so the walk stops there.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out; buttons count because Button extends TextView.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
