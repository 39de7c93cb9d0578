/*
 * Launches the app under Robolectric and follows activities that finish on their own until one
 * stays. It then prints that activity's class and visible texts and saves its decor view as a PNG
 * screenshot.
 */
package com.evvilix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start command (see README): Robolectric creates MyApplication and launches the launcher
 * activity with the backend stand-in up; this prints the screen's visible texts and saves a
 * screenshot to target/start.png. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity screen = AppDriver.launch();
		// Each finishing screen is replaced by the activity it started, so the loop stops at the
		// first one still running.
		while (screen.isFinishing()) {
			screen = AppDriver.next(screen);
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : AppDriver.visibleTexts(root)) {
			System.out.println("  " + text);
		}
		// The bitmap matches the decor view's laid-out size, and PNG at quality 100 keeps every
		// pixel.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory.
		File file = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
