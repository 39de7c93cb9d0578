package com.evvilix.com.example.administrator.main;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.next;
import static com.evvilix.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;

import com.evvilix.AppDriver;
import com.evvilix.R;
import com.evvilix.com.example.administrator.ui.AboutEvviLix;
import com.evvilix.com.example.administrator.ui.EvviLixWeiXin;
import com.evvilix.com.example.administrator.utils.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void upinstallputClearsTheCaches_andOpensTheAboutAndWeChatPages() throws IOException {
		File cached = file(new File(app.getCacheDir(), "img/a.png"));
		File boohee = file(new File(Environment.getExternalStorageDirectory(), "Boohee/b.png"));
		File lunbo = file(new File(Environment.getExternalStorageDirectory(), "EvviLixLunBo/c.png"));
		ACache.get(app).put("all0", "[{face=x}]".getBytes());
		UpinstallputActivity menu = (UpinstallputActivity) AppDriver.start(new Intent(app, UpinstallputActivity.class));
		click(menu.findViewById(R.id.clean));
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		waitFor("caches cleared", () -> !cached.exists() && !boohee.exists() && !lunbo.exists()
				&& ACache.get(app).getAsString("all0") == null);
		assertTrue(boohee.getParentFile().exists());

		click(menu.findViewById(R.id.about_wenzi));
		AboutEvviLix about = next(menu, AboutEvviLix.class);
		click(about.findViewById(R.id.back));
		assertTrue(about.isFinishing());
		click(menu.findViewById(R.id.wenzi_weixin));
		EvviLixWeiXin weixin = next(menu, EvviLixWeiXin.class);
		click(weixin.findViewById(R.id.back));
		assertTrue(weixin.isFinishing());
		menu.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void selectPicPopupWindowClearsTheCache_andOpensAboutInItsPlace() throws IOException {
		File cached = file(new File(app.getCacheDir(), "a.png"));
		File boohee = file(new File(Environment.getExternalStorageDirectory(), "Boohee/b.png"));
		SelectPicPopupWindow menu = (SelectPicPopupWindow) AppDriver.start(new Intent(app, SelectPicPopupWindow.class));
		click(menu.findViewById(R.id.clean));
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		waitFor("cache cleared", () -> !cached.exists() && !boohee.getParentFile().exists());

		click(menu.findViewById(R.id.about_wenzi));
		next(menu, AboutEvviLix.class);
		assertTrue(menu.isFinishing());
	}

	private static File file(File f) throws IOException {
		f.getParentFile().mkdirs();
		new FileOutputStream(f).close();
		return f;
	}
}
