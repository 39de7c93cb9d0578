/*
 * Drives the profile editor of a logged-in user, reached through the home screen's personal tab,
 * and checks that a nickname change and a picture change reach the editor, the tab and a later
 * fresh login. Each test logs in, opens EditActivity from the tab's edit button, then acts either
 * on a sub-screen or on a picker's result. back() replays the pause and resume of a screen that
 * was covered, so that screen shows what changed. logOut clears the stored user id and relaunches
 * the app, so the final login shows what the server kept rather than what the screens held.
 * Pictures are single-colour PNGs, so one pixel tells them apart.
 */
package com.bravito.evvilix.pages.main.personal;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.next;
import static com.evvilix.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bravito.evvilix.pages.main.HomesActivity;
import com.bravito.evvilix.pages.main.PersonalFrag;
import com.bravito.evvilix.utils.PreferencesUtils;
import com.bravito.evvilix.view.PullToZoomListView;
import com.evvilix.AppDriver;
import com.evvilix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/** 13600136000 is this class's own user: its nickname and picture change here. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

	@Test
	public void nickname_emptyIsRefused_newNameShowsOnThePersonalTabAndIsKept() {
		HomesActivity home = AppDriver.login(AppDriver.home(), "13600136000", "abcd1234");
		click(tab(home).findViewById(R.id.btn_edit));
		EditActivity edit = next(home, EditActivity.class);
		click(edit.findViewById(R.id.ll_name));
		final ChangeNameActivity change = next(edit, ChangeNameActivity.class);
		EditText name = (EditText) change.findViewById(R.id.et_account);
		name.setText("");
		click(change.findViewById(R.id.bt_right));
		// An empty name is refused with a toast before anything is sent.
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
		// The change screen must still be open, so the same EditText can take the valid name next.
		assertFalse(change.isFinishing());

		// nanoTime modulo 100000 gives a suffix of up to five digits, so each run sets a name that
		// differs from the one already stored, and the later equalities cannot pass on a stale
		// value.
		String newName = "画手" + System.nanoTime() % 100000;
		name.setText(newName);
		click(change.findViewById(R.id.bt_right));
		// The save goes to the backend; the screen finishes only after the reply comes, so this
		// polls rather than checking at once.
		waitFor("saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return change.isFinishing();
			}
		});
		// The editor was covered by the change screen, and the new name is checked only after it
		// resumes.
		back(edit);
		assertEquals(newName, ((TextView) edit.findViewById(R.id.tv_name)).getText().toString());
		back(home);
		assertEquals(newName, ((TextView) tab(home).findViewById(R.id.tv_userName)).getText().toString());

		// A new launch and login read the name from the account as the server stored it, not from
		// any screen left over from above.
		home = AppDriver.login(logOut(home), "13600136000", "abcd1234");
		assertEquals(newName, ((TextView) tab(home).findViewById(R.id.tv_userName)).getText().toString());
	}

	@Test
	public void picture_fromCameraThenGallery_isUploadedShownAndKept() throws Exception {
		// FileProvider keeps its folders in a static map that the JVM's first test application filled;
		// each test application has folders of its own.
		Field folders = FileProvider.class.getDeclaredField("sCache");
		folders.setAccessible(true);
		((Map<?, ?>) folders.get(null)).clear();
		HomesActivity home = AppDriver.login(AppDriver.home(), "13600136000", "abcd1234");
		click(tab(home).findViewById(R.id.btn_edit));
		EditActivity edit = next(home, EditActivity.class);
		ImageView icon = (ImageView) edit.findViewById(R.id.iv_cycleIcon);

		// The icon row opens a dialog whose buttons choose between the camera and the gallery.
		click(edit.findViewById(R.id.ll_icon));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_take_photo));
		// The camera is started for a result; the shadow only records the intent and runs no
		// camera.
		IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera app writes the photo where EXTRA_OUTPUT points: the file that the FileProvider maps there.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 48×48 picture of one colour is put where the intent's output points before the result
		// comes back, because the editor reads that file once it receives RESULT_OK.
		writePicture(new File(edit.getCacheDir(), output.getLastPathSegment()), 0xff00c853);
		// The result carries no data intent: on the camera path the editor uses the output file it
		// chose itself.
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitForColour(icon, 0xff00c853);

		click(edit.findViewById(R.id.ll_icon));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_gallery));
		IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "picked.png");
		picked.getParentFile().mkdirs();
		writePicture(picked, 0xff2962ff);
		// Unlike the camera, the gallery path hands the picture back as the data URI of the result
		// intent.
		shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitForColour(icon, 0xff2962ff);
		assertEquals("修改头像成功", ShadowToast.getTextOfLatestToast());

		// Leaving the editor: the home screen resumes, and its tab must show the new picture
		// without a restart.
		back(home);
		// The tab shows the picture twice, as the round icon and as the header of its zooming
		// list, and both must change.
		waitForColour((ImageView) tab(home).findViewById(R.id.iv_cycleIcon), 0xff2962ff);
		waitForColour(((PullToZoomListView) tab(home).findViewById(R.id.listview)).getHeaderView(), 0xff2962ff);

		// After a fresh login the icon still has the gallery picture's colour, so the upload
		// reached the server.
		home = AppDriver.login(logOut(home), "13600136000", "abcd1234");
		waitForColour((ImageView) tab(home).findViewById(R.id.iv_cycleIcon), 0xff2962ff);
	}

	/** The 个性 tab's own views (the feed's rows use some of the same ids). */
	private static View tab(HomesActivity home) {
		// Searches the attached fragments for the tab and fails the test rather than returning
		// null when it is not attached.
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof PersonalFrag) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no 个性 tab");
	}

	/** The app has no log-out: drop the stored account, as a fresh install has none, and start the app again. */
	private static HomesActivity logOut(Activity activity) {
		// With no stored user id the relaunched app starts logged out, so the next login goes
		// through the login page again.
		PreferencesUtils.saveString("userID", null, activity);
		return AppDriver.home();
	}

	/** Back on a screen that another covered: it pauses and resumes as the system does. */
	private static void back(Activity activity) {
		// Pause comes first to keep the lifecycle order; the idle then runs what the resume posted
		// to the main looper.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		AppDriver.idle();
	}

	private static void writePicture(File file, int colour) throws Exception {
		// ARGB_8888, filled with one colour and written as PNG, which is lossless, so every pixel
		// read back equals colour.
		Bitmap picture = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(colour);
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Polls until the view holds a bitmap whose pixel (2, 2) has the colour; a drawable that is
	 * not a BitmapDrawable, such as a placeholder, keeps the wait going.
	 */
	private static void waitForColour(final ImageView view, final int colour) {
		waitFor("picture", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(2, 2) == colour;
			}
		});
	}
}
