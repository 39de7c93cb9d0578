/*
 * Checks the GIF sheet: its grid holds six items, a cell's bofang button toggles between the
 * zantingxiao and bofangxiao images, and tapping a cell finishes the sheet with result code 2 and
 * that cell's drawable in the gif extra.
 */
package com.evvilix.com.example.administrator.activity;

import static com.evvilix.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.evvilix.AppDriver;
import com.evvilix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GifButtomActivityTest {

	@Test
	public void gifGridPlaysAndStopsAGif_andReturnsTheTappedOne() {
		GifButtomActivity sheet = (GifButtomActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), GifButtomActivity.class));
		GridView grid = (GridView) sheet.findViewById(R.id.gif_gridview);
		assertEquals(6, grid.getCount());
		ImageView play = (ImageView) grid.getChildAt(0).findViewById(R.id.bofang);
		click(play);
		assertEquals(R.drawable.zantingxiao, resId(play));
		click(play);
		assertEquals(R.drawable.bofangxiao, resId(play));

		// Position 1 must come back as R.drawable.shengdanliwu.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertTrue(sheet.isFinishing());
		assertEquals(2, shadowOf(sheet).getResultCode());
		assertEquals(R.drawable.shengdanliwu, shadowOf(sheet).getResultIntent().getIntExtra("gif", 0));
	}

	private static int resId(ImageView view) {
		// The shadow bitmap remembers the resource it was created from, which identifies the image
		// shown.
		return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
	}
}
