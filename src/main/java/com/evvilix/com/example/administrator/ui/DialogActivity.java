/*
 * Reads a GIF file path from the gif_url extra and decodes it into a Movie held in mMovie. The
 * button2 button closes the dialog without an exit animation, while the Back key closes it with
 * activity_close.
 */
package com.evvilix.com.example.administrator.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Movie;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ant.liao.GifView;
import com.evvilix.R;

/**
 * 选择对话框
 * com.evvilix.com.example.administrator.ui.DialogActivity.java
 */
public class DialogActivity extends Activity {

    private Button quxiao;
    private GifView gif_image_show;
    private Movie mMovie;
    private Button queren;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity);
        init();
        Intent intent=getIntent();
        if (intent!=null){
          // getStringExtra returns null when the extra is absent, so gifPath can be null here.
          String gifPath= intent.getStringExtra("gif_url");
            mMovie=Movie.decodeFile(gifPath);

        }
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogActivity.this.onBackPressed();
            }
        });
    }
    private void init() {
        quxiao= (Button) findViewById(R.id.button2);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press closes the dialog. Returning true stops the default Back
        // handling from running again, and repeats and other keys fall through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            this.onBackPressed();
            this.overridePendingTransition(0, R.anim.activity_close);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
