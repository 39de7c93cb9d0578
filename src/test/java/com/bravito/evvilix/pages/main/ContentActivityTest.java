/*
 * Checks that ContentActivity hosts the fragment named by its "fragclass" extra and replaces it
 * when a new intent arrives. It also checks that the hosted LoginFrag signs in against the test
 * backend, stores the nickname and closes the host.
 */
package com.bravito.evvilix.pages.main;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.idle;
import static com.evvilix.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.bravito.evvilix.pages.login.LoginFrag;
import com.bravito.evvilix.pages.login.RegistFirstFrag;
import com.bravito.evvilix.utils.PreferencesUtils;
import com.evvilix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void hostsTheFragmentItsExtraNames_andSwapsItOnANewIntent() {
		// The login below needs the backend running.
		TestBackend.start();
		ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class,
				new Intent(app, ContentActivity.class).putExtra("fragclass", LoginFrag.class.getName())).setup();
		ContentActivity host = controller.get();
		// Lets the fragment transaction commit before the container is looked up.
		idle();
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.view_basement) instanceof LoginFrag);

		// newIntent delivers the intent to the same host, so host stays the current activity
		// throughout.
		controller.newIntent(new Intent(app, ContentActivity.class).putExtra("fragclass", RegistFirstFrag.class.getName()));
		idle();
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.view_basement) instanceof RegistFirstFrag);
		// Switches back to LoginFrag so the login fields exist for the step below.
		controller.newIntent(new Intent(app, ContentActivity.class).putExtra("fragclass", LoginFrag.class.getName()));
		idle();

		// the hosted login page logs in and closes its host
		((EditText) host.findViewById(R.id.edit_input_top)).setText("13800138000");
		((EditText) host.findViewById(R.id.edit_input_bottom)).setText("abc12345");
		click(host.findViewById(R.id.bt_login));
		// The login answer arrives asynchronously, so the test waits for the host to finish.
		waitFor("login", () -> host.isFinishing());
		// A successful login stores the account's nickname in preferences.
		assertEquals("小蚊子", PreferencesUtils.getString("nickName", app));
	}
}
