/*
 * Drives PhotoDialog and CapturePop under Robolectric with the local test backend running. A
 * picture that loads is shown, saved by a long press and closed by a tap; one that does not load
 * leaves the dialog open, and a long press saves nothing. The capture popup fills the screen
 * width, starts the camera or gallery intent and closes. The gallery insert is shadowed so that
 * saving can finish.
 */
package com.bravito.evvilix.dialogs;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.idle;
import static com.evvilix.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evvilix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PhotoDialogTest {
	/**
	 * A new activity for each test, since JUnit makes a fresh test instance for every method.
	 */
	private final Activity host = Robolectric.setupActivity(Activity.class);

	/** The gallery's insert: under Robolectric's legacy graphics the real one cannot decode the saved file, and throws. */
	@Implements(MediaStore.Images.Media.class)
	public static class Gallery {
		@Implementation
		protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
			// Returns a fixed content URI for any non-empty file, and null for a missing or empty
			// one.
			return new File(imagePath).length() > 0 ? "content://media/external/images/media/1" : null;
		}
	}

	@Test
	@Config(shadows = Gallery.class)
	public void photoDialogShowsThePicture_longPressSavesIt_tapCloses() {
		// The backend must be running before the dialog starts its download.
		TestBackend.start();
		// The port comes from the same property TestBackend listens on.
		String url = "http://127.0.0.1:" + Integer.getInteger("stub.port", 18080) + "/pic/photo-43a047.png";
		new PhotoDialog(host, url).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView view = (ImageView) dialog.findViewById(R.id.iv_photo);
		waitFor("picture", () -> view.getDrawable() != null);
		// The picture's view is laid out with its height equal to the screen width.
		assertEquals(host.getResources().getDisplayMetrics().widthPixels, view.getLayoutParams().height);

		File folder = new File(Environment.getExternalStorageDirectory(), "maimengshengqi");
		view.performLongClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// One long press adds exactly one file to the folder.
		assertEquals(1, folder.list().length);
		click(view);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aPictureThatDoesNotLoad_leavesTheDialogOpenAndEmpty_andALongPressSavesNothing() {
		TestBackend.start();
		String url = "http://127.0.0.1:" + Integer.getInteger("stub.port", 18080) + "/upload/none.jpg";
		new PhotoDialog(host, url).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView view = (ImageView) dialog.findViewById(R.id.iv_photo);
		// AsyncTask runs one task at a time: this one's answer comes after the dialog's download
		final boolean[] downloaded = new boolean[1];
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				downloaded[0] = true;
			}
		}.execute();
		// Once the flag is set, the dialog has had its chance to fill the view, so the checks
		// below see the final state.
		waitFor("download", () -> downloaded[0]);
		assertTrue(dialog.isShowing());
		assertNull(view.getDrawable());
		view.performLongClick();
		// No toast at all means the long press did nothing visible.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void capturePopOffersCameraAndGallery() {
		View parent = host.getWindow().getDecorView();
		CapturePop pop = new CapturePop(host);
		pop.showAt(parent, Gravity.BOTTOM, 0, 0);
		PopupWindow window = shadowOf(host.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		// Idling lets the popup lay out, so the width and height checked next are measured values.
		idle();
		assertEquals(host.getResources().getDisplayMetrics().widthPixels, window.getContentView().getWidth());
		assertTrue(window.getContentView().getHeight() > 0);
		click(window.getContentView().findViewById(R.id.bt_take_photo));
		assertFalse(window.isShowing());
		Intent camera = shadowOf(host).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent carries the target for the photo as EXTRA_OUTPUT.
		assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// The window captured earlier is reused for the later checks, so this relies on the popup
		// showing the same PopupWindow each time.
		pop.showAt(parent, Gravity.BOTTOM, 0, 0);
		click(window.getContentView().findViewById(R.id.bt_gallery));
		assertEquals(Intent.ACTION_PICK, shadowOf(host).getNextStartedActivity().getAction());
		pop.showAt(parent, Gravity.BOTTOM, 0, 0);
		click(window.getContentView().findViewById(R.id.bt_cancel));
		assertFalse(window.isShowing());
	}
}
