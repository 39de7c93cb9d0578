/*
 * Exercises the settings screen reached through the personal tab's settings icon: sending
 * feedback, the rate link, the explanation page and clearing the cache. The cache test fills
 * getExternalCacheDir with 2048 bytes, in one file and in a sub-folder, before opening settings,
 * so the size shown can be checked and then seen to drop to zero.
 */
package com.bravito.evvilix.pages.main.personal;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.next;
import static com.evvilix.AppDriver.visibleTexts;
import static com.evvilix.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.bravito.evvilix.pages.main.HomesActivity;
import com.evvilix.AppDriver;
import com.evvilix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void feedback_emptyShowsTheDialog_textIsSent() {
		HomesActivity home = AppDriver.login(AppDriver.home(), "13600136000", "abcd1234");
		SettingActivity settings = open(home);
		click(settings.findViewById(R.id.ll_fankui));
		final OpinionActivity opinion = next(settings, OpinionActivity.class);
		// Submitting with no text shows a one-button dialog instead of sending.
		click(opinion.findViewById(R.id.btn_sub));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("输入内容不得为空"));
		click(dialog.findViewById(R.id.bt_dialog_single));
		// Its button only closes the dialog; the feedback screen stays open for the text.
		assertFalse(dialog.isShowing());
		assertFalse(opinion.isFinishing());

		((EditText) opinion.findViewById(R.id.et_edit)).setText("希望多些素材");
		click(opinion.findViewById(R.id.btn_sub));
		// The text is sent to the backend, and the screen finishes on success.
		waitFor("sent", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return opinion.isFinishing();
			}
		});
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateOpensTheMarket_explanationOpens_clearCacheEmptiesTheFolder() throws Exception {
		// No login here: nothing in this test needs a user.
		HomesActivity home = AppDriver.home();
		File cache = home.getExternalCacheDir();
		// 1536 bytes here and 512 in the sub-folder: 2048 bytes, shown as 2.00KB, so the size must
		// count nested files.
		FileOutputStream out = new FileOutputStream(new File(cache, "pic.png"));
		out.write(new byte[1536]);
		out.close();
		new File(cache, "dir").mkdir();
		out = new FileOutputStream(new File(cache, "dir/a"));
		out.write(new byte[512]);
		out.close();
		// Settings opens only after the files exist, so the size it shows includes them.
		SettingActivity settings = open(home);

		click(settings.findViewById(R.id.ll_haoping));
		// The shadow only records the rate item's intent, as nothing handles it here.
		Intent market = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.evvilix"), market.getData());

		click(settings.findViewById(R.id.ll_shuoming));
		Activity copyright = next(settings, CopyrightActivity.class);
		// The page shows exactly two texts, in layout order: its title and the statement string.
		assertEquals("[说明, " + copyright.getString(R.string.copyright_statement) + "]",
				visibleTexts(copyright.getWindow().getDecorView()).toString());

		final TextView size = (TextView) settings.findViewById(R.id.tv_huancun);
		assertEquals("2.00KB", size.getText().toString());
		click(settings.findViewById(R.id.ll_qingchu));
		waitFor("cleared", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The cleared size is matched in this exact text.
				return size.getText().toString().equals("0.0Byte(s)");
			}
		});
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		// The cache folder itself stays, emptied of both the file and the sub-folder.
		assertTrue(cache.isDirectory());
		assertEquals(0, cache.list().length);
	}

	/** The 个性 tab's top-right icon. */
	private static SettingActivity open(HomesActivity home) {
		click(home.findViewById(R.id.rb_gexing));
		click(home.findViewById(R.id.bt_setting));
		return next(home, SettingActivity.class);
	}
}
