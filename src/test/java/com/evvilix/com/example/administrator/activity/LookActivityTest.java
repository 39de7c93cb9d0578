package com.evvilix.com.example.administrator.activity;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.evvilix.AppDriver;
import com.evvilix.R;
import com.evvilix.com.example.administrator.drawable.MyImageViewDrawableOverlay;
import com.evvilix.com.example.administrator.nextactivity.NextActivity_Cutom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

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
		waitFor("quick list", () -> quick.getChildCount() > 0);
		click(quick.getChildAt(0));
		waitFor("sticker from the quick list", () -> canvas.getHighlightCount() == 1);
		click(look.findViewById(R.id.koulian));
		assertEquals("扣脸模块开发中", ShadowToast.getTextOfLatestToast());

		// one drag of the drawer opens one bottom sheet
		View drawer = look.findViewById(R.id.MoveLayout);
		drawer.scrollTo(30, 0);
		drawer.scrollTo(60, 0);
		Intent open = shadowLook.getNextStartedActivity();
		assertEquals(LookButtomWindow.class.getName(), open.getComponent().getClassName());
		assertNull(shadowLook.getNextStartedActivity());

		LookButtomWindow sheet = (LookButtomWindow) AppDriver.start(open);
		waitFor("categories", () -> sheet.findViewById(R.id.look_gridview_renwu) != null);
		GridView categories = (GridView) sheet.findViewById(R.id.look_gridview_renwu);
		GridView faces = (GridView) sheet.findViewById(R.id.look_gridview_face);
		assertEquals(2, categories.getCount());
		assertTrue(url(faces, 0).contains("/f1face0"));
		categories.performItemClick(null, 1, 1);
		assertTrue(url(faces, 0).contains("/f2face0"));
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
		assertEquals(canvas.getWidth(), picture.getBitmap().getWidth());
		assertEquals(canvas.getHeight(), picture.getBitmap().getHeight());
	}

	private static String url(GridView grid, int position) {
		return ((Map<?, ?>) grid.getAdapter().getItem(position)).values().iterator().next().toString();
	}

	@Test
	public void kouLianScreenClosesOnBack() {
		KouLianActivity kouLian = (KouLianActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), KouLianActivity.class));
		click(kouLian.findViewById(R.id.back));
		assertTrue(kouLian.isFinishing());
	}
}
