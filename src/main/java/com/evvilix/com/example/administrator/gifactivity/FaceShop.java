/*
 * Shows a list of face-shop entries loaded over the network, with a circular loading view covering
 * the list until the load ends. onCreate binds the views, starts the determinate loader and a
 * thread that animates the percentage, then runs MyAsyncTask_gif with this activity's handler. The
 * task signals that handler with message 18 to finish the loader and hide its container. It
 * separately delivers the parsed list through the finish listener, which installs a
 * FaceShopAdapter on the list. The back image and the back key both close the screen with the same
 * exit animation.
 */
package com.evvilix.com.example.administrator.gifactivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;
import com.evvilix.R;
import com.evvilix.com.example.administrator.adapter.FaceShopAdapter;
import com.evvilix.com.example.administrator.utils.ACache;
import com.wq.photo.widget.CameraPreview;

import java.util.List;

public class FaceShop extends Activity {
    private ListView mListView;
    private AnimatedCircleLoadingView animatedCircleLoadingView;
    private RelativeLayout circle_loading;

    private ImageView back;

    private ACache mCache;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.faceshop);

        // init must run first, because startLoading and the handler use the views it looks up.
        init();

        mCache = ACache.get(this);

        startLoading();
        startPercentMockThread();
        MyAsyncTask_gif mMyAsyncTask_gif = new MyAsyncTask_gif(handler,FaceShop.this);
        mMyAsyncTask_gif.execute();
        // Setting the listener after execute() still works: onPostExecute is posted to the main
        // thread, so it cannot run before this onCreate returns.
        mMyAsyncTask_gif.setFinishListener(new MyAsyncTask_gif.DataFinishListener_FaceShop(){

            @Override
            public void dataFinishSuccessfully(List<FaceShopBean> mList) {
                FaceShopAdapter faceShopAdapter = new FaceShopAdapter(FaceShop.this,mList);
                mListView.setAdapter(faceShopAdapter);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // Called right after onBackPressed so the close animation applies to the finishing
                // transition.
                overridePendingTransition(0,R.anim.activity_close);
            }
        });
    }
    private void init() {
        back = (ImageView) findViewById(R.id.back);
        mListView = (ListView) findViewById(R.id.face_shop_list);
        circle_loading = (RelativeLayout) findViewById(R.id.circle_loading);
        animatedCircleLoadingView = (AnimatedCircleLoadingView) findViewById(R.id.circle_loading_view);
    }
    private void startLoading() {
        animatedCircleLoadingView.startDeterminate();
    }

    /**
     * Mock progress: waits 1 s, then steps 0 to 99 every 25 ms, about 3.5 s in all; only the
     * handler sets 100.
     */
    private void startPercentMockThread() {
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    for (int i = 0; i < 100; i++) {
                        Thread.sleep(25);
                        changePercent(i);
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the steps early and leaves the percentage where it
                    // stopped.
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Called from the worker thread, so the view update is posted to the UI thread.
     */
    private void changePercent(final int percent){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animatedCircleLoadingView.setPercent(percent);
            }
        });
    }

    /**
     * Posts to the UI thread, so it may be called from any thread.
     */
    public void resetLoading(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animatedCircleLoadingView.resetLoading();
            }
        });
    }

    /**
     * Built during field initialisation on the main thread, so it is bound to the main looper and
     * may touch views directly.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // MyAsyncTask_gif sets this value after its request and parse, whether they
                // succeeded or not.
                case 18:
                    Log.i(CameraPreview.TAG, "-----------有无收到消息");
                    changePercent(100);
                    animatedCircleLoadingView.stopOk();

                    circle_loading.setVisibility(View.GONE);
                break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a held key acts; repeats fall through to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&&event.getRepeatCount()==0) {
            onBackPressed();
            overridePendingTransition(0,R.anim.activity_close);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
