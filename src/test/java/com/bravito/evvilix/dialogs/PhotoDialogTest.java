package com.bravito.evvilix.dialogs;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PhotoDialogTest {
	private final Activity host = Robolectric.setupActivity(Activity.class);

	@Test
	public void photoDialogShowsThePicture_longPressSavesIt_tapCloses() {
		TestBackend.start();
		String url = "http://127.0.0.1:" + Integer.getInteger("stub.port", 18080) + "/pic/photo-43a047.png";
		new PhotoDialog(host, url).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView view = (ImageView) dialog.findViewById(R.id.iv_photo);
		waitFor("picture", () -> view.getDrawable() != null);
		assertEquals(host.getResources().getDisplayMetrics().widthPixels, view.getLayoutParams().height);

		File folder = new File(Environment.getExternalStorageDirectory(), "maimengshengqi");
		view.performLongClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, folder.list().length);
		click(view);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void capturePopOffersCameraAndGallery() {
		View parent = host.getWindow().getDecorView();
		CapturePop pop = new CapturePop(host);
		pop.showAt(parent, Gravity.BOTTOM, 0, 0);
		PopupWindow window = shadowOf(host.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		click(window.getContentView().findViewById(R.id.bt_take_photo));
		assertFalse(window.isShowing());
		Intent camera = shadowOf(host).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		pop.showAt(parent, Gravity.BOTTOM, 0, 0);
		click(window.getContentView().findViewById(R.id.bt_gallery));
		assertEquals(Intent.ACTION_PICK, shadowOf(host).getNextStartedActivity().getAction());
		pop.showAt(parent, Gravity.BOTTOM, 0, 0);
		click(window.getContentView().findViewById(R.id.bt_cancel));
		assertFalse(window.isShowing());
	}
}
