/*
 * Renders an HTML string from the web extra in a WebView with JavaScript, zoom and fit-to-width
 * settings. The back image and the first Back press close it with the activity_close exit
 * animation.
 */
package com.evvilix.com.example.administrator.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evvilix.R;

/**
 * WebView
 * com.evvilix.com.example.administrator.ui.WebViewClass.java
 */
public class WebViewClass extends Activity {
    private static final String TAG = "WebViewClass";
    private WebView webView;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉主题栏
        setContentView(R.layout.webview_activity);
        init();
        String strWeb = getIntent().getStringExtra("web");
        Log.i(TAG, "======================传递过来的参数" + strWeb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport together with overview mode zooms the page out to the screen width, and
        // SINGLE_COLUMN asks the WebView to lay content out in one column.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true); //适应手机屏幕
        // The extra is loaded as page content, not as a URL. With a null base URL, relative links
        // in it resolve against about:blank, and a missing extra gives a null string here.
        webView.loadDataWithBaseURL(null, strWeb, "text/html", "UTF-8", null);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewClass.this.onBackPressed();
                WebViewClass.this.overridePendingTransition(0, R.anim.activity_close);
            }
        });
    }

    private void init() {
        webView = (WebView) findViewById(R.id.webview);
        back = (ImageView) findViewById(R.id.back);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the first press stops the default Back handling, so the activity
        // closes once, with the exit animation.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            this.onBackPressed();
            this.overridePendingTransition(0, R.anim.activity_close);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


}
