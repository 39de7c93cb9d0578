/*
 * Opens the full-screen photo viewer directly with the URL of a picture on the local test backend
 * and checks its size, saving by long press, closing by tap, and what happens when the download
 * fails. The port is read from the system property stub.port, falling back to 18080 when it is
 * unset. Each test starts the backend itself, because it skips AppDriver.launch, which would
 * otherwise start it.
 */
package com.bravito.evvilix.pages.main.personal;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import com.evvilix.AppDriver;
import com.evvilix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

	@Test
	public void showsThePictureAtScreenWidth_longPressSavesIt_tapCloses() {
		TestBackend.start();
		String url = "http://127.0.0.1:" + Integer.getInteger("stub.port", 18080) + "/pic/photo-e53935.png";
		PhotoActivity photo = (PhotoActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("picPath", url));
		ImageView view = (ImageView) photo.findViewById(R.id.iv_photo);
		waitFor("picture", () -> view.getDrawable() != null);
		int width = photo.getResources().getDisplayMetrics().widthPixels;
		// Both sides equal the screen width: the picture gets a square box as wide as the screen.
		assertEquals(width, view.getLayoutParams().width);
		assertEquals(width, view.getLayoutParams().height);

		File folder = new File(Environment.getExternalStorageDirectory(), "maimengshengqi");
		// A long press saves the shown picture into the folder below.
		view.performLongClick();
		assertEquals("已保存到本地", ShadowToast.getTextOfLatestToast());
		// The saved file is expected to be the folder's only entry.
		assertEquals(1, folder.list().length);
		click(view);
		// A tap closes the viewer.
		assertTrue(photo.isFinishing());
	}

	@Test
	public void aPictureThatNeverComes_closesTheLoadingDialog_longPressSavesNothing() {
		TestBackend.start();
		String url = "http://127.0.0.1:" + Integer.getInteger("stub.port", 18080) + "/upload/gone.png";
		PhotoActivity photo = (PhotoActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("picPath", url));
		// The loading dialog is the latest dialog right after start; it must close when the
		// download fails too.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the download to end", () -> !loading.isShowing());
		photo.findViewById(R.id.iv_photo).performLongClick();
		// No toast at all: with no picture, a long press does nothing.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "maimengshengqi").exists());
	}
}
