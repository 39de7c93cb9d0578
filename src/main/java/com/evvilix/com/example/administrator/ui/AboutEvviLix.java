/*
 * Shows the about_evvilix layout in a ScrollView placed at (10,10) on start. The back image and
 * the first Back press both close it with the activity_close exit animation.
 */
package com.evvilix.com.example.administrator.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.evvilix.R;

/**
 * 关于我们
 * com.evvilix.com.example.administrator.ui.AboutEvviLix.java
 */
public class AboutEvviLix extends Activity {

    private ImageView back;
    private ScrollView scollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_evvilix);
        init();
        // init must run first so that scollView and back are found before they are used here.
        scollView.smoothScrollTo(10, 10);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutEvviLix.this.onBackPressed();
                AboutEvviLix.this.overridePendingTransition(0, R.anim.activity_close);
            }
        });
    }
    private void init() {
        back= (ImageView) findViewById(R.id.back);
        scollView= (ScrollView) findViewById(R.id.scollView);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, at repeat count 0. Returning true keeps the default
        // Back handling from closing the activity a second time, and held-key repeats and other
        // keys go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            this.onBackPressed();
            this.overridePendingTransition(0, R.anim.activity_close);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
