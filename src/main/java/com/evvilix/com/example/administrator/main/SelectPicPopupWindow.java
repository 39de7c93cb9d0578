/*
 * Bottom-menu activity with buttons that open the about screen or clear cached data. Touches that
 * no child view consumes close the activity with a close animation. A tap on the pop_layout
 * container only shows a hint toast, because that container consumes the click. The first back-key
 * press also closes it with the same animation. Clearing runs on a new thread, and the success
 * toast appears at once without waiting for that thread.
 */
package com.evvilix.com.example.administrator.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evvilix.R;
import com.evvilix.com.example.administrator.ui.AboutEvviLix;
import com.evvilix.com.example.administrator.utils.DataCleanManager;

import java.io.File;

public class SelectPicPopupWindow extends Activity {
    private Button about_wenzi, wenzi_weixin, clean, fankuixiaoxi;
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buttommenu);
        // init must run before the listeners are attached, because it assigns the fields they are
        // set on.
        init();

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
            }
        });
        about_wenzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectPicPopupWindow.this, AboutEvviLix.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open, 0);
                // Finishing after starting the about screen takes the menu off the back stack, so
                // returning from the about screen does not show it again.
                SelectPicPopupWindow.this.finish();
            }
        });
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    public void run() {
                        DataCleanManager.cleanInternalCache(SelectPicPopupWindow.this);
                        // The folder sits directly under the external storage root and is passed
                        // to deleteDir, which only removes it if its subfolders allow.
                        File file = new File(Environment.getExternalStorageDirectory(), "Boohee");
                        deleteDir(file);
                    }
                }).start();
                Toast.makeText(SelectPicPopupWindow.this, "清除成功", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void init() {
        layout = (LinearLayout) SelectPicPopupWindow.this.findViewById(R.id.pop_layout);
        about_wenzi = (Button) findViewById(R.id.about_wenzi);
        wenzi_weixin = (Button) findViewById(R.id.wenzi_weixin);
        clean = (Button) findViewById(R.id.clean);
        fankuixiaoxi = (Button) findViewById(R.id.fankuixiaoxi);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passing 0 as the enter animation keeps the screen underneath still while this one plays
        // activity_close.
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

    // Deletes the files directly inside the folder, then the folder itself;
    // subfolders are left in place.
    private void deleteDir(File file) {
        // Returning early for plain files means only an existing directory goes on to have its
        // contents removed.
        if (file == null || !file.exists() || file.isFile()) {
            return;
        }
        if (file.isDirectory()) {
            for (File item : file.listFiles()) {
                if (item.isFile()) {
                    item.delete();
                }
            }
            file.delete();
        }
    }
}
