/*
 * Shows a chooser screen: a circle loader advances on a mock percent thread while MyAsyncTask
 * fills the ViewPager and layout, using the shared handler and cache. When the task reports a
 * chosen BitmapUri, the activity sets result code 2 with that extra and finishes. LookActivity's
 * request-code-2 branch reads that result. Message 17 completes the loader, and the back image
 * closes the screen without a result.
 */
package com.evvilix.com.example.administrator.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;
import com.evvilix.R;
import com.evvilix.com.example.administrator.JsonRequest.MyAsyncTask;
import com.evvilix.com.example.administrator.utils.ACache;

import java.io.ByteArrayOutputStream;

public class LookButtomWindow extends Activity {

    private AnimatedCircleLoadingView animatedCircleLoadingView;
    RelativeLayout circle_loading;

    private ACache mCache;

    /**
     * Assigned in onCreate to the instance being created, so it points at the most recently
     * created screen.
     */
    public static LookButtomWindow LookButtomWindowActivity;
    /**ViewPage*/
    private ViewPager mViewPager;
    RelativeLayout mRelativeLayout;
    ImageView fanhuihuabu;
    ProgressDialog pd;

    private static final String TAG = "LookButtomWindow";
    void showProgress(boolean cacleble){
        pd.setCancelable(cacleble);
        pd.setTitle("玩命加载..");
        pd.show();
    }

    /**
     * Created on the main thread, so message 17 can update the loader views directly.
     */
    Handler handler=new Handler(){ //解决后台加载条加载配对发送的消息实验
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 17:
                    changePercent(100);
                    animatedCircleLoadingView.stopOk();
                    circle_loading.setVisibility(View.GONE);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //设置无标题
        setContentView(R.layout.activity_look_buttommenu);
        LookButtomWindowActivity=this;

        // The cache is created before init and before the task, which receives it.
        mCache = ACache.get(LookButtomWindow.this);
        init();

        startLoading();
        startPercentMockThread();


        MyAsyncTask mMyAsyncTask =new MyAsyncTask( LookButtomWindow.this,mViewPager,handler,mCache,mRelativeLayout);
        mMyAsyncTask.execute();

        mMyAsyncTask.setFinishListener_only(new MyAsyncTask.DataFinishListener_only() {
            @Override
            public void dataFinishSuccessfully_only(String BitmapUri) {

                //回传数据
                Intent intent=new Intent();
                //intent参数
                intent.putExtra("BitmapUri",BitmapUri);
                Log.i(TAG,"  -------------------->BitmapUri"+BitmapUri);
                // Result code 2 with the "BitmapUri" extra is exactly what LookActivity checks
                // before loading the image as a sticker.
                LookButtomWindow.this.setResult(2, intent);
                LookButtomWindow.this.finish();
                LookButtomWindow.this.overridePendingTransition(0, R.anim.activity_close);

            }
        });


        fanhuihuabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        // No result is set on this path, so the caller gets RESULT_CANCELED and
                        // LookActivity's code-2 branch does not run.
                        finish();
                        System.gc();
                        overridePendingTransition(0, R.anim.activity_close);
            }
        });

    }

    private void init(){
        mViewPager =(ViewPager)findViewById(R.id.framelayout_father);
        mRelativeLayout=(RelativeLayout)findViewById(R.id.look_relativelayout);
        fanhuihuabu=(ImageView)findViewById(R.id.fanhuihuabu);

        animatedCircleLoadingView=(AnimatedCircleLoadingView)findViewById(R.id.circle_loading_view);
        circle_loading=(RelativeLayout)findViewById(R.id.circle_loading);
    }

    /**
     * 将Bitmap转换成字节数组
     */
    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
    //开始（旋转）
    private void startLoading() {
        animatedCircleLoadingView.startDeterminate();
    }

    /**
     * The thread sleeps one second, then steps the percent from 0 to 99 every 25 ms. Only message
     * 17 sets 100.
     */
    private void startPercentMockThread() {
        Runnable runnable = new Runnable() {
            @Override public void run() {
                try {
                    Thread.sleep(1000);
                    for (int i = 0; i < 100; i++) {
                        Thread.sleep(25);
                        changePercent(i);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        Thread mThread = new Thread(runnable);
        mThread.start();
    }

    private void changePercent(final int percent) {
        // The percent comes from a background thread, so the update is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                animatedCircleLoadingView.setPercent(percent);
            }
        });
    }
    //处理keydown的事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // While the loader is visible, the first back press only hides it. A later press
            // leaves without setting a result.
            if(circle_loading.getVisibility()==View.VISIBLE) circle_loading.setVisibility(View.GONE);
            else {
                onBackPressed();
                finish();
                System.gc();
                overridePendingTransition(0, R.anim.activity_close);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
