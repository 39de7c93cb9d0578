package com.evvilix.com.example.administrator.ui;

import static com.evvilix.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evvilix.AppDriver;
import com.evvilix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewAndDialogTest {

	@Test
	public void webViewShowsTheHtmlItIsGiven_inUtf8() {
		String html = "<html><body><h1>活动说明</h1></body></html>";
		WebViewClass page = (WebViewClass) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WebViewClass.class).putExtra("web", html));
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
		assertEquals(html, loaded.data);
		assertEquals("text/html", loaded.mimeType);
		assertEquals("UTF-8", loaded.encoding);
		click(page.findViewById(R.id.back));
		assertTrue(page.isFinishing());
	}

	@Test
	public void dialogClosesOnCancel() {
		DialogActivity dialog = (DialogActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class).putExtra("gif_url", "/nowhere.gif"));
		click(dialog.findViewById(R.id.button2));
		assertTrue(dialog.isFinishing());
	}
}
