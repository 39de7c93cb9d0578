/*
 * Shows a grid of GIFs from GifMember and returns the chosen one to the calling activity. Tapping
 * a cell puts that entry under the "gif" extra, sets result code 2 and finishes with the close
 * animation. The back image and the back key leave the same way, without setting a result. The
 * adapter calls onClick when a cell's play button is pressed, and the activity switches that cell
 * between playing and its cover using a flag kept for each position.
 */
package com.evvilix.com.example.administrator.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.evvilix.R;
import com.evvilix.com.example.administrator.adapter.GifAdapter;
import com.evvilix.com.example.administrator.utils.GifMember;

/**
 * 底部菜单类
 */
public class GifButtomActivity extends Activity implements GifAdapter.ListItemClickHelp {

    private static final String TAG = "GifButtomActivity";
    private GridView gif_gridview;
    private ImageView mImageView;//返回按钮
    /**
     * One flag for each grid item, by position: true while that item plays.
     */
    private SparseBooleanArray flag = new SparseBooleanArray();//控制动画播放按钮的切换

    RelativeLayout circle_loading;//加载圆圈布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_buttommenu);


        init();
        // The loading overlay is hidden before the adapter is set, and nothing here shows it
        // again.
        circle_loading.setVisibility(View.GONE);
        // It is final so the anonymous click listener can read it. getGifMembers is indexed by
        // grid position, so the adapter and the click handler rely on the same array order.
        final GifMember mGifMember = new GifMember();

        GifAdapter mGifAdapter = new GifAdapter(GifButtomActivity.this,mGifMember.getGifMembers(),GifButtomActivity.this);
        gif_gridview.setAdapter(mGifAdapter);
        gif_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                Intent intent = new Intent();
                intent.putExtra("gif", mGifMember.getGifMembers()[position]);
                // The calling activity has to check for result code 2 to receive the chosen GIF.
                setResult(2, intent);
                GifButtomActivity.this.finish();
                // Called after finish so the closing animation replaces the default exit
                // transition.
                overridePendingTransition(0, R.anim.activity_close);
            }
        });

        mImageView.setOnClickListener(new View.OnClickListener() {//返回键绑定
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(0, R.anim.activity_close);
            }
        });
    }

    private void init() {
        mImageView = (ImageView) findViewById(R.id.fanhuihuabu);
        circle_loading = (RelativeLayout) findViewById(R.id.circle_loading);
        gif_gridview = (GridView) findViewById(R.id.gif_gridview);

    }

    @Override
    public void onClick(GifView item, ImageView widget, int position, int which) {
        switch (which) {
            case R.id.bofang:
                // SparseBooleanArray returns false for positions never set, so the first press on
                // a cell plays it. For example, the first press at position 3 stores true, shows
                // the pause icon and starts the animation; the second press stores false, restores
                // the play icon and shows the cover.
                if (!flag.get(position)) {
                    flag.put(position, true);
                    widget.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zantingxiao));
                    item.showAnimation(); // 播放gif动画
                } else {
                    flag.put(position, false);
                    widget.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bofangxiao));
                    item.showCover(); // 停止播放
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled, so holding the key does not repeat the exit,
        // and other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            overridePendingTransition(0, R.anim.activity_close);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
