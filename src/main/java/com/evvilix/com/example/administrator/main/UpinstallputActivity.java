/*
 * Settings screen with no title bar whose text items open AboutEvviLix or EvviLixWeiXin, or clear
 * cached data. Clearing runs on a background thread that empties the internal cache, the ACache
 * store and two folders under external storage. The success toast appears immediately. Touches
 * that no child view handles, and the first back-key press, close the screen with the close
 * animation.
 */
package com.evvilix.com.example.administrator.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.evvilix.R;
import com.evvilix.com.example.administrator.ui.AboutEvviLix;
import com.evvilix.com.example.administrator.ui.EvviLixWeiXin;
import com.evvilix.com.example.administrator.utils.ACache;
import com.evvilix.com.example.administrator.utils.DataCleanManager;

import java.io.File;

public class UpinstallputActivity extends Activity {
    private TextView about_wenzi, wenzi_weixin, clean, fankuixiaoxi;
    private ACache aCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upinstallput_activity);
        init();

        about_wenzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpinstallputActivity.this, AboutEvviLix.class);
                startActivity(intent);
                // This screen is not finished here, so pressing back from the about screen returns
                // to it.
                overridePendingTransition(R.anim.activity_open, 0);

            }
        });
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    public void run() {
                        DataCleanManager.cleanInternalCache(UpinstallputActivity.this);
                        // aCache is assigned in init, which onCreate runs before any click can
                        // happen, so it is set by the time this thread runs.
                        aCache.clear();
                        // Each call removes a folder's contents recursively but keeps the folder
                        // itself. For a missing folder listFiles returns null and nothing happens.
                        deleteAllFiles(new File(Environment.getExternalStorageDirectory() + "/Boohee/"));
                        deleteAllFiles(new File(Environment.getExternalStorageDirectory() + "/EvviLixLunBo/"));
                    }
                }).start();
                Toast.makeText(UpinstallputActivity.this, "清除成功", Toast.LENGTH_LONG).show();
            }
        });
        wenzi_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpinstallputActivity.this, EvviLixWeiXin.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open, 0);
            }
        });
    }

    private void init() {
        about_wenzi = (TextView) findViewById(R.id.about_wenzi);
        wenzi_weixin = (TextView) findViewById(R.id.wenzi_weixin);
        clean = (TextView) findViewById(R.id.clean);
        fankuixiaoxi = (TextView) findViewById(R.id.fankuixiaoxi);
        aCache = ACache.get(this);
    }

    /**
     * Works depth-first: each subfolder is emptied by the recursive call before delete is tried on
     * it, since File.delete fails on a non-empty directory. Plain files also go through the
     * recursive call, where listFiles returns null so the call does nothing, and are then deleted.
     */
    private void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory()) { // 判断是否为文件夹
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) { // 判断是否存在
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called only for touches that no child view handles, so a tap outside the items closes
        // the screen.
        finish();
        overridePendingTransition(0, R.anim.activity_close);
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            overridePendingTransition(0, R.anim.activity_close);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
