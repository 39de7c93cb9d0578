/*
 * Displays the wenzidongmanweixin layout and wires its back image and the Back key to close the
 * screen.
 */
package com.evvilix.com.example.administrator.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.evvilix.R;

/**
 * com.evvilix.com.example.administrator.ui.EvviLixWeiXin.java
 * Static screen. The back image and the Back key both close it with the activity_close exit
 * animation.
 */
public class EvviLixWeiXin  extends  Activity{
    private ImageView wenzi_weixin;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wenzidongmanweixin);
        wenzi_weixin= (ImageView) findViewById(R.id.wenzi_weixin);
        back= (ImageView) findViewById(R.id.back);
        // Closing through onBackPressed follows the same path as the Back key, and
        // overridePendingTransition called right after applies the exit animation to that close.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvviLixWeiXin.this.onBackPressed();
                EvviLixWeiXin.this.overridePendingTransition(0, R.anim.activity_close);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true on the first press keeps the default Back handling from closing the
        // screen a second time; repeats and other keys go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            this.onBackPressed();
            this.overridePendingTransition(0, R.anim.activity_close);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
