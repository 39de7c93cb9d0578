/*
 * Runs a sticker-editing screen where images and text become movable stickers on an overlay image
 * view. On start it shows a circle loader fed by a background percent thread and runs
 * MyAsyncTask_smallFish with the shared handler, cache and layout. When that task reports a
 * string, Glide loads it and EffectUtil adds it as a sticker. The copy, flip and top buttons act
 * on the selected highlight found in EffectUtil's list. The drawer scroll and the text button open
 * other screens for results that also become stickers. The next button renders every overlay into
 * one bitmap, saves it as a private PNG and starts NextActivity_Cutom.
 */
package com.evvilix.com.example.administrator.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;
import com.wang.avi.AVLoadingIndicatorView;
import com.evvilix.App;
import com.evvilix.EffectUtil;
import com.evvilix.R;
import com.evvilix.com.example.administrator.drawable.MyHighlightView;
import com.evvilix.com.example.administrator.drawable.MyImageViewDrawableOverlay;
import com.evvilix.com.example.administrator.lookactivity.BounceScrollView;
import com.evvilix.com.example.administrator.lookactivity.MyAsyncTask_smallFish;
import com.evvilix.com.example.administrator.nextactivity.NextActivity_Cutom;
import com.evvilix.com.example.administrator.utils.ACache;
import com.evvilix.com.example.administrator.utils.ImageSurfaceView;
import com.wq.photo.util.ImageInfoBean;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class LookActivity extends Activity {

    private RelativeLayout circle_loading;
    private AnimatedCircleLoadingView animatedCircleLoadingView;
    //参数
    private int screenWidth;     //屏幕的宽
    /**
     * Set in init to the display height minus 200 pixels, so a 1920-pixel-high display stores
     * 1720.
     */
    private int screenHeight;    //屏幕的高
    private ImageView xiangshang; //上移
    private ImageView koulian;    //扣脸
    private LinearLayout mMoveLinearLayout; //抽屉控件
    private BounceScrollView mBounceScrollView; //弹性抽屉控件
    private ImageView fuzhi; //复制
    private ImageView fanzhuan; //翻转
    private TextView mTvChildrenResult;//用来实验文字
    private RelativeLayout.LayoutParams params; //实验控件的属性
    private RelativeLayout mRelativeLayout;
    private RelativeLayout mLinearLayout;
    private ViewGroup drawArea;
    private AVLoadingIndicatorView avi;
    private RelativeLayout avi_re;
    private MyImageViewDrawableOverlay mImageView;
    private ACache mCache;
    private ProgressDialog pd;

    private static final String TAG = "LookActivity";

    /**
     * Created while the activity is constructed on the main thread, so its messages run there and
     * may touch views. Message 1 hides the small indicator after a sticker load or a save. Message
     * 51 finishes the circle loader at 100 percent and hides it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Log.i(TAG, " ================>加载动画配对成功 动画消失");
                    avi_re.setVisibility(View.GONE);
                    break;
                case 51:
                    // The mock thread stops at 99, so 100 is only reached here.
                    changePercent(100);
                    animatedCircleLoadingView.stopOk();
                    circle_loading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    float x1 = 0.0F;
    float x2 = 0.0F;
    float y1 = 0.0F;
    float y2 = 0.0F;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //设置无标题
        setContentView(R.layout.acitivity_look);
        Log.i(TAG, "------------->进入look页面");

        // init must run first because initView adds the overlay into drawArea, which init looks
        // up.
        init();
        initView(); //在Canvas上 添加ImageView
        // The small indicator stays hidden until a sticker load or a save shows it again.
        avi_re.setVisibility(View.GONE);
        // The cache must exist before the task below receives it.
        mCache = ACache.get(LookActivity.this);

        startLoading();
        startPercentMockThread();


        //异步加载智能搭配的表情
            MyAsyncTask_smallFish mMyAsyncTask_smallFish = new MyAsyncTask_smallFish(handler,mCache,LookActivity.this,mLinearLayout);
            mMyAsyncTask_smallFish.execute();

        mMyAsyncTask_smallFish.setFinishListener(new MyAsyncTask_smallFish.DataFinishListener() {
            @Override
            public void dataFinishSuccessfully(String stringbitmap) {
                //这一步 使加载动画显示出来，转动
                avi_re.setVisibility(View.VISIBLE);
                avi.show();

                //这一步，异步加载图片进来
                SimpleTarget target = new SimpleTarget<Bitmap>(300,300) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        EffectUtil.addStickerImage(mImageView, LookActivity.this, bitmap, new EffectUtil.StickerCallback() {
                            @Override
                            public void onRemoveSticker(Bitmap bitmap) {
                            }
                        });

                        //发送消息  加载动画消失

                        Message mMessage = new Message();
                        mMessage.what=1;
                        // This hides the indicator that was shown just before the load started.
                        handler.sendMessage(mMessage);

                    }
                };

                Glide.with(LookActivity.this).load(stringbitmap).asBitmap().into(target);

            }
        });

        fuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selected sticker this only shows a toast, and only when the app-wide
                // toast switch is on.
                if(getHightlistView()==null){
                    if(App.getApp().getToast_on_off())
                    Toast.makeText(LookActivity.this,"并没有选中需要复制的表情",Toast.LENGTH_SHORT).show();}
                else {
                    Log.i(TAG, "------------------->进入复制代码"+getHightlistView());
                    // The selected sticker's content must be a BitmapDrawable for this cast to
                    // succeed. Its bitmap is added again as a second, independent sticker.
                    Bitmap bitmap=((BitmapDrawable) getHightlistView().getmContent()).getBitmap();
                    EffectUtil.addStickerImage(mImageView, LookActivity.this, bitmap, new EffectUtil.StickerCallback() {
                        @Override
                        public void onRemoveSticker(Bitmap bitmap) {
                        }
                    });
                }
            }
        });

        fanzhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getHightlistView()==null){
                    if(App.getApp().getToast_on_off())
                    Toast.makeText(LookActivity.this,"并没有选中需要翻转的表情",Toast.LENGTH_SHORT).show();}
                else {
                    Log.i(TAG, "------------------->进入反转代码");
                    Bitmap bitmap=((BitmapDrawable) getHightlistView().getmContent()).getBitmap();
                    //删除这个之前的表情
                    mImageView.removeHightlightView(getHightlistView());
                    ImageSurfaceView mImageSurfaceView = new ImageSurfaceView();
                    // The returned bitmap, not the original one, becomes the new sticker.
                    bitmap=mImageSurfaceView.gerZoomRotateBitmap(bitmap);
                    EffectUtil.addStickerImage(mImageView, LookActivity.this, bitmap, new EffectUtil.StickerCallback() {
                        @Override
                        public void onRemoveSticker(Bitmap bitmap) {
                        }
                    });
                }
            }
        });

        koulian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this toast ignores the app-wide toast switch.
                Toast.makeText(LookActivity.this,"扣脸模块开发中",Toast.LENGTH_LONG).show();

            }
        });

        xiangshang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getHightlistView()==null){
                    if(App.getApp().getToast_on_off())
                    Toast.makeText(LookActivity.this,"并没有选中需要放置在最上层的表情", Toast.LENGTH_SHORT).show();}
                else {
                    Bitmap bitmap=((BitmapDrawable) getHightlistView().getmContent()).getBitmap();
                    // The sticker is removed and its same bitmap is added again as a new sticker,
                    // which is how this button moves it above the others.
                    mImageView.removeHightlightView(getHightlistView());
                    EffectUtil.addStickerImage(mImageView, LookActivity.this, bitmap, new EffectUtil.StickerCallback() {
                        @Override
                        public void onRemoveSticker(Bitmap bitmap) {
                        }
                    });
                }
            }
        });

        //滑动抽屉时打开底部窗口
        mBounceScrollView.setOnScrollListener(new BounceScrollView.OnScrollListener() {
            @Override
            public void scrollOritention(int l, int t, int oldl, int oldt) {
                // A drag leaving the start opens the window once. Request code 2 matches the
                // branch in onActivityResult that loads the returned BitmapUri.
                if (l > 0 && oldl == 0) {
                    startActivityForResult(new Intent(LookActivity.this, LookButtomWindow.class), 2);
                    overridePendingTransition(R.anim.activity_open, 0);
                }
            }
        });
    }

  //找到当前选中的表情框
    private MyHighlightView getHightlistView(){
        // The whole list is scanned with no early exit, so when several stickers are selected the
        // last one wins. For example, if entries 0 and 2 are selected, entry 2 is returned. An
        // empty list or no selection returns null.
        MyHighlightView mMyHighlightView=null;
        if(EffectUtil.getHightlistViews().size()!=0){
            for (int i=0;i<EffectUtil.getHightlistViews().size();i++){
                if(EffectUtil.getHightlistViews().get(i).isSelected()) {
                    mMyHighlightView=EffectUtil.getHightlistViews().get(i);
                }
            }
        }
        return mMyHighlightView;
    }
    //开始（旋转）
    private void startLoading() {
        animatedCircleLoadingView.startDeterminate();
    }

    /**
     * The thread waits one second, then reports 0 through 99 at 25 ms steps, about 2.5 seconds in
     * all. An interrupt ends the count early.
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
        // The mock thread calls this from a background thread, so the view update is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                animatedCircleLoadingView.setPercent(percent);
            }
        });
    }


    private void initView() {
        // The view is inflated with no parent, so both views get explicit full-size layout params
        // before being added to drawArea.
        final View overlayView = LayoutInflater.from(this).inflate(
                R.layout.view_drawable_overlay, null);
        mImageView = (MyImageViewDrawableOverlay) overlayView.findViewById(R.id.drawable_overlay);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(lp);
        overlayView.setLayoutParams(lp);
        drawArea.addView(overlayView);
    }

    private void init(){
        animatedCircleLoadingView = (AnimatedCircleLoadingView)findViewById(R.id.circle_loading_view);
        circle_loading=(RelativeLayout)findViewById(R.id.circle_loading);

        avi=(AVLoadingIndicatorView)findViewById(R.id.avi);
        avi_re =(RelativeLayout)findViewById(R.id.avi_relativelayout);
        mLinearLayout=(RelativeLayout)findViewById(R.id.linearLayout);
        fuzhi=(ImageView)findViewById(R.id.fuzhi);
        fanzhuan=(ImageView)findViewById(R.id.fanzhuan);
        xiangshang=(ImageView)findViewById(R.id.xiangshang);
        koulian = (ImageView)findViewById(R.id.koulian);
        mMoveLinearLayout = (LinearLayout)findViewById(R.id.MoveLinearLayout);
        mBounceScrollView=(BounceScrollView)findViewById(R.id.MoveLayout);
        mRelativeLayout=(RelativeLayout)findViewById(R.id.Image_RelativeLayout);
        //实验关键代码…………给予实验控件的属性
        params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // 200 pixels are taken off the reported display height.
        screenHeight = dm.heightPixels-200;
        // This uses the same view id as mRelativeLayout, so both fields name the same layout.
        drawArea = (ViewGroup) findViewById(R.id.Image_RelativeLayout);
    }


    public void onClick(View view){
        switch (view.getId()){
            case R.id.back_ToMain:

                // These are the same leaving steps as the back key in onKeyDown.
                EffectUtil.clear();
                onBackPressed();
                finish();
                System.gc();
                overridePendingTransition(0, R.anim.activity_close);
                break;
            case R.id.rubbish:
                // Removes every sticker from the overlay at once.
                mImageView.clearOverlays();
                break;
            case R.id.next:
                //判断是 是否有表情，一个都没有 不行哦
                if(mImageView.getHighlightCount()==0)  Toast.makeText(LookActivity.this,"还没有作画噢~",Toast.LENGTH_SHORT).show();
                else {
                    // The indicator shown here is hidden again by message 1, which the save thread
                    // sends.
                    avi_re.setVisibility(View.VISIBLE);
                    avi.show();
                    savePicture();
                }
                break;
          default:break;
        }
    }

    public void onClick2(View view){
        switch (view.getId()){
           case R.id.wenzi:
                // A fresh TextView is created before TextActivity starts, because the
                // request-code-1 branch of onActivityResult writes into it.
                mTvChildrenResult=new TextView(this); //涂鸦的核心代码
                startActivityForResult(new Intent(LookActivity.this,TextActivity.class),1);
                overridePendingTransition(R.anim.activity_open, 0);
               break;
           case R.id.koulian:
                startActivity(new Intent(LookActivity.this,KouLianActivity.class));
                overridePendingTransition(R.anim.activity_open, 0);
               break;
           default:
                break;
        }

    }

    /**
     * 保存编辑的图片，并跳转到下一页
     */
    private void savePicture() {
        //　根据ImageView的宽高创建一个空的Bitmap
        final Bitmap newBitmap = Bitmap.createBitmap(mImageView.getWidth(), mImageView.getHeight(),
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(newBitmap); //　根据空的Bitmap创建一个Canvas
        EffectUtil.applyOnSave(canvas, mImageView); //　在Canvas上 重画

        new Thread(new Runnable() {  //开始图缓存
            @Override
            public void run() {
                Intent intent=new Intent(LookActivity.this,NextActivity_Cutom.class);
                ImageInfoBean dto=new ImageInfoBean();
                // The target size equals the bitmap's own size, so both scale factors are 1.0. For
                // example, 1080 by 1500 divided by 1080 by 1500 gives 1.0, and the copy keeps the
                // same pixels.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) resizeImage(newBitmap,mImageView.getWidth(),mImageView.getHeight());
                Bitmap bm =bitmapDrawable.getBitmap();
                // The extra carries the private file name, or null when writing failed. The next
                // screen gets it under the key "Bitmap_cutom".
                dto.setUri(createImageFromBitmap(bm));
                // The activity start and message 1 are issued from this background thread. The
                // handler still hides the indicator on the main thread.
                intent.putExtra("Bitmap_cutom",  dto);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open, 0);
                Message mMessage = new Message();
                mMessage.what=1;
                handler.sendMessage(mMessage);//发送消息
            }
        }).start();
    }

    /**
     * 保存bitmap图片
     * @param bitmap
     * @return 文件名，失败时为null
     */
    public String createImageFromBitmap(Bitmap bitmap) {
        // Every save writes to this same private file name, so each save replaces the previous
        // image.
        String fileName ="myImage";//文件名称,可自行定制
        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(baos.toByteArray());
            fos.close();
        }catch (Exception e){
            e.printStackTrace();
            // Any failure while compressing or writing makes the method return null. The log line
            // then prints the text "null".
            fileName=null;
        }
        Log.i("fileName",String.valueOf(fileName));
        return fileName;
    }

    /**
     * 按比例创建适合的bitmap
     *
     * @param bitmap
     * @param newWidth
     * @param newHeight
     * @return
     */
    private Drawable resizeImage(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each factor is the target size divided by the source size. For example, 540 / 1080 gives
        // 0.5 and halves the width. The true flag filters the result while scaling.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(resizeBitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //发回数据，去实现动态图片的加入……
        if(requestCode==1&&resultCode==1){
            String msg = data.getStringExtra("result");
            // The color falls back to black when the result carries no color.
            int color = data.getIntExtra("color", Color.BLACK);
            Log.i(TAG,"------------------>打字返回结果"+msg);
            mTvChildrenResult.setText(msg); //涂鸦的核心代码
            mTvChildrenResult.setTextSize(30);
            mTvChildrenResult.setTextColor(color);
            mTvChildrenResult.setDrawingCacheEnabled(true);
            // Measuring with UNSPECIFIED lets the text take its natural size. Laying it out at
            // that size at the origin gives the drawing cache a bitmap to pass as a sticker.
            mTvChildrenResult.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            mTvChildrenResult.layout(0, 0,
                    mTvChildrenResult.getMeasuredWidth(),
                    mTvChildrenResult.getMeasuredHeight());
            EffectUtil.addStickerImage(mImageView, this,  mTvChildrenResult.getDrawingCache(), new EffectUtil.StickerCallback() {
                @Override
                public void onRemoveSticker(Bitmap bitmap) {
                }
            });  //其中mTvChildrenResult已经被传递方法中的bitmap参数接收参数，所以可以自由修改它；
        }
        // Request code 2 and result code 2 match the drawer launch in onCreate and the result
        // LookButtomWindow sets with its BitmapUri extra.
        if(requestCode==2&&resultCode==2){
            avi_re.setVisibility(View.VISIBLE);
            avi.show();

            String BitmapUri = data.getStringExtra("BitmapUri");
            SimpleTarget target = new SimpleTarget<Bitmap>(300,300) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    EffectUtil.addStickerImage(mImageView, LookActivity.this, bitmap, new EffectUtil.StickerCallback() {
                        @Override
                        public void onRemoveSticker(Bitmap bitmap) {
                        }
                    });

                    //发送消息  加载动画消失
                    Message mMessage = new Message();
                    mMessage.what=1;
                    handler.sendMessage(mMessage);

                }
            };

            Glide.with(this).load(BitmapUri).asBitmap().into(target);

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores repeats from a held key. While the circle loader is visible,
        // the first back press only hides it. The event is consumed either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if(circle_loading.getVisibility()==View.VISIBLE) circle_loading.setVisibility(View.GONE);
            else {
            EffectUtil.clear();
            onBackPressed();
            finish();
            System.gc();
            overridePendingTransition(0, R.anim.activity_close);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // The content view is swapped for an empty layout before the superclass destroys the
        // activity.
        setContentView(com.evvilix.R.layout.view_null);
        System.gc();
        super.onDestroy();
    }


}
