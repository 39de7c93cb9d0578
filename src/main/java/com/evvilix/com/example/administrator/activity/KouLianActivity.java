/*
 * Screen that shows its layout and only handles leaving: the on-screen back image and the hardware
 * back key both go back the same way, with the closing animation.
 */
package com.evvilix.com.example.administrator.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.evvilix.R;

/**
 * 抠脸（模块开发中）
 * com.evvilix.com.example.administrator.activity.KouLianActivity.java
 */
public class KouLianActivity extends Activity {

    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koulian);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transition is overridden right after going back so the closing animation
                // applies to this exit; 0 gives the screen beneath no entering animation.
                KouLianActivity.this.onBackPressed();
                KouLianActivity.this.overridePendingTransition(0, R.anim.activity_close);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down counts, so holding the key does not fire repeated exits.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            this.onBackPressed();
            this.overridePendingTransition(0, R.anim.activity_close);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
