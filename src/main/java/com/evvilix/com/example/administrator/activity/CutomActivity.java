/*
 * Runs a photo decorating screen: the user picks one photo, places image stickers, free-hand
 * drawings and text on it, then flattens everything into a single PNG and opens the next screen.
 * onCreate finds the views, starts a task that loads the sticker lists, and installs the click
 * handlers. A picked photo reaches onActivityResult, which decodes it and posts it to handler2;
 * handler2 shows the photo, measures its on-screen size and builds the sticker overlay. Drawings
 * are turned into stickers by the confirm button, and the next button saves on a worker thread.
 * The fields realImgShowWidth and realImgShowHeight must be filled by getImgDisplaySize before
 * initView, before any DrawableView is created and before savePicture runs, and brushEnabled
 * decides whether touching the overlay opens a new canvas.
 */
package com.evvilix.com.example.administrator.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import com.evvilix.com.example.administrator.Color.BeautyParserImpl;
import com.evvilix.com.example.administrator.Color.Color;
import com.evvilix.com.example.administrator.adapter.HomeAdapter;
import com.evvilix.com.example.administrator.cutoonactivity.MyAsyncTask_smallFish_Cutom;
import com.evvilix.com.example.administrator.drawable.MyHighlightView;
import com.evvilix.com.example.administrator.drawable.MyImageViewDrawableOverlay;
import com.evvilix.com.example.administrator.lookactivity.SpacesItemDecoration;
import com.evvilix.com.example.administrator.main.RoundColorAdapter;
import com.evvilix.com.example.administrator.nextactivity.NextActivity_Cutom;
import com.evvilix.com.example.administrator.utils.ACache;
import com.evvilix.com.example.administrator.utils.ImageSurfaceView;
import com.evvilix.com.example.administrator.utils.SharedPrefsUtil;
import com.wq.photo.util.ImageInfoBean;
import com.wq.photo.widget.PickConfig;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.panavtec.drawableview.DrawableView;
import me.panavtec.drawableview.DrawableViewConfig;
import me.panavtec.drawableview.draw.SerializablePath;

public class CutomActivity extends Activity {
    /**
     * 日志打印标签
     */
    private static final String TAG = "CutomActivity";
    private ImageView mRubbish;
    private ImageView next, gongjulan;
    /**
     * Container that the sticker overlay and each DrawableView are added to and removed from at
     * run time; the drawing canvases are stacked over the overlay inside it.
     */
    private ViewGroup drawArea;
    /**
     * overlay stays null until a photo has been loaded, and it is set back to null when a new
     * photo is picked; the confirm button and savePicture both check it. buttom_layout is inflated
     * without being attached and is shown only inside the popup window.
     */
    private View overlay, buttom_layout;
    private View parent;

    private TextView jiaocheng, layout_tishi_next;
    private CheckBox checkBox;
    private RelativeLayout layout_tishi;
    private TranslateAnimation mHiddenAction, mShowAction;
    /**
     * 涂鸦结束后的确认
     */
    private ImageView queren;
    /**
     * 返回键
     */
    private ImageView mBack_ToMain;

    private Button biaoqing, tiezhi, molian, tuya;
    /**
     * 文字、拍照的工具按钮
     */
    private ImageView wenzi, zhaoxiangji;
    /**
     * 显隐按钮组
     */
    private LinearLayout mLinearLayout01, mLinearLayout02;
    /**
     * 工具集
     */
    private LinearLayout layout_buttom, layout_buttom1, layout_buttom2, layout_buttom3;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerView_color;
    private LinearLayoutManager mLinearLayoutManager_color;

    /**
     * 是否启用画笔
     */
    boolean brushEnabled;
    /**
     * 画笔粗细
     */
    private SeekBar mSeekBar;
    /**
     * 撤销
     */
    private ImageView back;
    /**
     * 清空画布
     */
    private ImageView qingkong;
    /**
     * 当前画笔颜色
     */
    private int color;
    /**
     * Touch-down and touch-up coordinates of the overlay, written by the overlay touch listener.
     */
    int x1, y1, x2, y2;
    int xMin = 0;
    int yMin = 0;
    int xMax = 0;
    int yMax = 0;
    private ImageView fanzhuan, fuzhi, xiangshang;
    private ImageView huabi;
    /**
     * 画笔区域显示View
     */
    private DrawableView mDrawableView;
    /**
     * 实现画笔功能
     */
    private DrawableViewConfig mDrawableViewConfig = new DrawableViewConfig();
    /**
     * Holds the picked photo. A null drawable here means no photo, and the sticker, colour, next
     * and clear handlers all use that as their guard.
     */
    private ImageView back_image;

    private ACache mCache;
    /**
     * Sticker host inside the overlay. Every sticker, text and committed drawing is added to it
     * through EffectUtil.addStickerImage.
     */
    private MyImageViewDrawableOverlay mImageView;
    /**
     * Created when the text tool is opened and filled in later by onActivityResult for request
     * code 1.
     */
    private TextView mTextView;
    private ProgressDialog pd;
    /**
     * On-screen size of the photo in pixels, computed by getImgDisplaySize. Both are 0 until the
     * first photo is shown, and they size the overlay, the drawing canvas and the saved image.
     */
    private int realImgShowWidth;
    private int realImgShowHeight;
    /**
     * 加载动画
     */
    private AVLoadingIndicatorView avi;
    private RelativeLayout avi_re;
    /**
     * 圈圈加载动画
     */
    private AnimatedCircleLoadingView animatedCircleLoadingView;
    /**
     * Wrapper around the circle loading view. The back key hides it first while it is visible.
     */
    private RelativeLayout circle_loading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cutom);

        // init must run first, because initPopupWindow wraps buttom_layout, and buttom_layout is
        // inflated in init.
        init();
        initPopupWindow();

        avi_re.setVisibility(View.GONE);
        // Skips the tip panel when the user ticked the checkbox earlier. The stored string "true"
        // is written by the layout_tishi_next handler.
        if (SharedPrefsUtil.getValue(this, "cheekbox", "").equals("true")) {
            layout_tishi.setAnimation(mHiddenAction);
            layout_tishi.setVisibility(View.GONE);
        }


        // The cache must exist before it is handed to the loading task below.
        mCache = ACache.get(this);
        // Initial tool state: the sticker group and panels 1 and 3 are hidden, so panel 2 (the
        // colour list) is the one showing, and molian is highlighted in gold to match.
        mLinearLayout01.setVisibility(View.GONE);
        layout_buttom1.setVisibility(View.GONE);
        layout_buttom3.setVisibility(View.GONE);
        biaoqing.setTextColor(getResources().getColor(R.color.black));
        molian.setTextColor(getResources().getColor(R.color.gold));
        tuya.setTextColor(getResources().getColor(R.color.black));
        tiezhi.setTextColor(getResources().getColor(R.color.black));

        // The circle fills from 0 to 99 in the mock thread. It stops only when message 17 reaches
        // handler, which also hides circle_loading.
        startLoading();
        startPercentMockThread();//开启线程，loading动画

        // Slides the view up by its own full height in 500 ms. For a 300 px tall panel, the offset
        // goes from 0 to -300.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, -1);//从y轴的0位置移动到y轴的-1位置
        mHiddenAction.setDuration(500);

        // Reverse of the hide animation: starts one full height above and slides down into place.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                -1, Animation.RELATIVE_TO_SELF, 0);
        mShowAction.setDuration(500);


        // The task receives handler and the cache. The sticker and tint lists only arrive through
        // the finish listener, so biaoqing and tiezhi do nothing when clicked until that callback
        // has run.
        MyAsyncTask_smallFish_Cutom mMyAsyncTask_smallFish_Cutom = new MyAsyncTask_smallFish_Cutom(handler, mCache, CutomActivity.this);
        mMyAsyncTask_smallFish_Cutom.execute();
        mMyAsyncTask_smallFish_Cutom.setFinishListener(new MyAsyncTask_smallFish_Cutom.DataFinishListener_Cutom() {
            @Override
            public void dataFinishSuccessfully(final List<List<HashMap<String, String>>> list_all) {

                // Switches to sticker mode: hides the confirm button, turns off the brush, hides
                // the current canvas, and shows group 01 with panel 3, which holds the sticker
                // list.
                biaoqing.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        queren.setVisibility(View.GONE);
                        brushEnabled = false;
                        if (mDrawableView != null) {
                            mDrawableView.setVisibility(View.GONE);
                        }
                        mLinearLayout01.setVisibility(View.VISIBLE);
                        mLinearLayout02.setVisibility(View.GONE);
                        layout_buttom1.setVisibility(View.GONE);
                        layout_buttom2.setVisibility(View.GONE);
                        layout_buttom3.setVisibility(View.VISIBLE);

                        biaoqing.setTextColor(getResources().getColor(R.color.gold));
                        molian.setTextColor(getResources().getColor(R.color.black));
                        tuya.setTextColor(getResources().getColor(R.color.black));
                        tiezhi.setTextColor(getResources().getColor(R.color.black));

                        // A new adapter is created on every tab click, so the item listener below
                        // is bound to the list of this tab only.
                        HomeAdapter mHomeAdapter = new HomeAdapter(CutomActivity.this, list_all.get(0));
                        mRecyclerView.setAdapter(mHomeAdapter);
                        mHomeAdapter.setOnItemClickListener(new HomeAdapter.OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                                // A photo is required, because mImageView is created only after a
                                // photo has been loaded by handler2.
                                if (back_image.getDrawable() != null) {
                                    avi_re.setVisibility(View.VISIBLE);
                                    avi.show();
                                    String string = list_all.get(0).get(position).get("face");
                                    // Glide decodes the image at a 300 by 300 target size. Once it
                                    // is ready, the bitmap becomes a sticker and message 1 hides
                                    // the spinner that was shown above.
                                    SimpleTarget target = new SimpleTarget<Bitmap>(300, 300) {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                            EffectUtil.addStickerImage(mImageView, CutomActivity.this, bitmap,
                                                    new EffectUtil.StickerCallback() {
                                                        @Override
                                                        public void onRemoveSticker(Bitmap bitmap) {

                                                        }
                                                    });

                                            // Message 1 without an obj: handler only hides avi_re
                                            // for it.
                                            Message message = new Message();
                                            message.what = 1;
                                            handler.sendMessage(message);

                                        }
                                    };
                                    Glide.with(CutomActivity.this).load(string).asBitmap().into(target);

                                } else {
                                    if (App.getApp().getToast_on_off()) {
                                        Toast.makeText(CutomActivity.this, "请先添加照片", Toast.LENGTH_LONG).show();
                                    }

                                }
                            }
                        });

                    }
                });

                // Same flow as biaoqing, but it reads list 3 with the key "tiezhi" and highlights
                // tiezhi instead.
                tiezhi.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        queren.setVisibility(View.GONE);
                        brushEnabled = false;
                        if (mDrawableView != null) {
                            mDrawableView.setVisibility(View.GONE);
                        }
                        mLinearLayout01.setVisibility(View.VISIBLE);
                        mLinearLayout02.setVisibility(View.GONE);
                        layout_buttom1.setVisibility(View.GONE);
                        layout_buttom2.setVisibility(View.GONE);
                        layout_buttom3.setVisibility(View.VISIBLE);

                        biaoqing.setTextColor(getResources().getColor(R.color.black));
                        molian.setTextColor(getResources().getColor(R.color.black));
                        tuya.setTextColor(getResources().getColor(R.color.black));
                        tiezhi.setTextColor(getResources().getColor(R.color.gold));

                        HomeAdapter mHomeAdapter = new HomeAdapter(CutomActivity.this, list_all.get(3));
                        mRecyclerView.setAdapter(mHomeAdapter);
                        mHomeAdapter.setOnItemClickListener(new HomeAdapter.OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                                if (back_image.getDrawable() != null) {
                                    avi_re.setVisibility(View.VISIBLE);
                                    avi.show();
                                    String string = list_all.get(3).get(position).get("tiezhi");
                                    SimpleTarget target = new SimpleTarget<Bitmap>(300, 300) {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                            EffectUtil.addStickerImage(mImageView, CutomActivity.this, bitmap,
                                                    new EffectUtil.StickerCallback() {
                                                        @Override
                                                        public void onRemoveSticker(Bitmap bitmap) {

                                                        }
                                                    });

                                            Message message = new Message();
                                            message.what = 1;
                                            handler.sendMessage(message);

                                        }
                                    };
                                    Glide.with(CutomActivity.this).load(string).asBitmap().into(target);

                                } else {
                                    if (App.getApp().getToast_on_off()) {
                                        Toast.makeText(CutomActivity.this, "请先添加照片", Toast.LENGTH_LONG).show();
                                    }

                                }
                            }
                        });

                    }
                });


                // Reads colorList at callback time, so it depends on the assets parse further down
                // in onCreate having filled the list.
                RoundColorAdapter mColorAdapter = new RoundColorAdapter(CutomActivity.this, colorList);
                mRecyclerView_color.setAdapter(mColorAdapter);
                mColorAdapter.setOnItemClickListener_color(new RoundColorAdapter.OnRecyclerViewItemClickListener_color() {
                    @Override
                    public void onItemClick_color(View view, int position) {

                        if (back_image.getDrawable() != null) {
                            brushEnabled = true;
                            // Color.rgb forces alpha to 255. For example, r=255, g=0, b=0 gives
                            // opaque red, 0xFFFF0000.
                            color = android.graphics.Color.rgb(colorList.get(position).getR(), colorList.get(position).getG(),
                                    colorList.get(position).getB());

                            // Stored on the shared config. Every DrawableView created by the
                            // overlay touch listener is given this config and re-applies color.
                            mDrawableViewConfig.setStrokeColor(color);

                            if (App.getApp().getToast_on_off()) {
                                Toast.makeText(CutomActivity.this, "选好画笔，点击屏幕获取画布，开始作画，点击OK生成绘画图片", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            if (App.getApp().getToast_on_off()) {
                                Toast.makeText(CutomActivity.this, "请先添加照片", Toast.LENGTH_LONG).show();
                            }

                        }


                    }
                });
            }
        });
        //解析色环色盘

        try {
            // Parses the colour palette from assets into Color entries. If this fails, the error
            // is logged and colorList keeps its previous value.
            InputStream is = getAssets().open("color_txt.xml");
            pbp = new BeautyParserImpl();
            colorList = pbp.parse(is);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }

        // Enters drawing mode: shows the confirm button, shows the current canvas again, enables
        // the brush and shows group 02 with the colour panel. Unlike the other hints, this toast
        // is not gated by the toast setting.
        molian.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(CutomActivity.this, "要先选好颜色才能作画哦", Toast.LENGTH_SHORT).show();
                CutomActivity.this.queren.setVisibility(View.VISIBLE);
                if (CutomActivity.this.mDrawableView != null) {
                    mDrawableView.setVisibility(View.VISIBLE);
                }
                brushEnabled = true;
                mLinearLayout01.setVisibility(View.GONE);
                mLinearLayout02.setVisibility(View.VISIBLE);
                layout_buttom1.setVisibility(View.GONE);
                layout_buttom2.setVisibility(View.VISIBLE);
                layout_buttom3.setVisibility(View.GONE);

                biaoqing.setTextColor(getResources().getColor(R.color.black));
                molian.setTextColor(getResources().getColor(R.color.gold));
                tuya.setTextColor(getResources().getColor(R.color.black));
                tiezhi.setTextColor(getResources().getColor(R.color.black));

                RoundColorAdapter mColorAdapter = new RoundColorAdapter(CutomActivity.this, colorList);
                mRecyclerView_color.setAdapter(mColorAdapter);
                mColorAdapter.setOnItemClickListener_color(new RoundColorAdapter.OnRecyclerViewItemClickListener_color() {
                    @Override
                    public void onItemClick_color(View view, int position) {

                        if (back_image.getDrawable() != null) {
                            brushEnabled = true;
                            color = android.graphics.Color.rgb(colorList.get(position).getR(), colorList.get(position).getG(),
                                    colorList.get(position).getB());

                            mDrawableViewConfig.setStrokeColor(color);

                            if (App.getApp().getToast_on_off()) {
                                Toast.makeText(CutomActivity.this, "选好画笔，点击屏幕获取画布，开始作画，点击OK生成绘画图片", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            if (App.getApp().getToast_on_off()) {
                                Toast.makeText(CutomActivity.this, "请先添加照片", Toast.LENGTH_LONG).show();
                            }

                        }


                    }
                });

            }
        });


        // Turns the current drawing into a sticker. It requires a loaded overlay, a live canvas
        // and at least one finished path.
        queren.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (overlay != null && mDrawableView != null && !mDrawableView.getPaths().isEmpty()) {

                    ArrayList<SerializablePath> paths = mDrawableView.getPaths(); //ACTION_UP的结果集合
                    brushEnabled = false;
                    Log.i(TAG, "====================>>>>>点击OK后的path路径集合" + paths.size());
                    //寻找集合里x,y的最大值和最小值
                    float X = paths.get(0).getPathPoints().get(0)[0];
                    float x = paths.get(0).getPathPoints().get(0)[0];
                    float Y = paths.get(0).getPathPoints().get(0)[1];
                    float y = paths.get(0).getPathPoints().get(0)[1];
                    for (int i = 0; i < paths.size(); i++) {
                        for (int j = 0; j < paths.get(i).getPathPoints().size(); j++) {
                            if (paths.get(i).getPathPoints().get(j)[0] > X) {
                                X = paths.get(i).getPathPoints().get(j)[0];
                            }
                            if (paths.get(i).getPathPoints().get(j)[0] < x) {
                                x = paths.get(i).getPathPoints().get(j)[0];
                            }
                            if (paths.get(i).getPathPoints().get(j)[1] > Y) {
                                Y = paths.get(i).getPathPoints().get(j)[1];
                            }
                            if (paths.get(i).getPathPoints().get(j)[1] < y) {
                                y = paths.get(i).getPathPoints().get(j)[1];
                            }
                        }
                    }
                    Log.i(TAG, "===============>>>>>>最后求得的xyXXXXX" + X + "xxxx" + x + "YYYYY" + Y + "yyyyy" + y);

                    if (mDrawableView != null) {
                        // The canvas bitmap is w by h, and all the size tests below compare the
                        // box padded by 30 px on each side against it.
                        Bitmap bitmap2 = mDrawableView.obtainBitmap();//画布
                        int w = bitmap2.getWidth();
                        int h = bitmap2.getHeight();
                        try {
                            // When either minimum is under 30, the padded box would start at a
                            // negative coordinate. In those cases the whole canvas is added as a
                            // sticker, but only when the padded box is larger than both w and h;
                            // otherwise nothing is committed and the canvas stays.
                            if ((int) x < 30 && (int) y < 30) {
                                if ((int) (X - x + 60) > w && (int) (Y - y + 60) > h) {
                                    EffectUtil.addStickerImage(CutomActivity.this.mImageView, CutomActivity.this, bitmap2,
                                            new EffectUtil.StickerCallback() {

                                                @Override
                                                public void onRemoveSticker(Bitmap bitmap) {

                                                }
                                            });
                                    // Removing the canvas and nulling the field means the next
                                    // qualifying touch on the overlay creates a fresh
                                    // DrawableView.
                                    drawArea.removeView(mDrawableView);
                                    mDrawableView = null;
                                }
                            } else if ((int) x > 30 && (int) y < 30) {
                                if ((int) (X - x + 60) > w && (int) (Y - y + 60) > h) {
                                    EffectUtil.addStickerImage(CutomActivity.this.mImageView, CutomActivity.this, bitmap2,
                                            new EffectUtil.StickerCallback() {

                                                @Override
                                                public void onRemoveSticker(Bitmap bitmap) {

                                                }
                                            });
                                    drawArea.removeView(mDrawableView);
                                    mDrawableView = null;
                                }
                            } else if ((int) x < 30 && (int) y > 30) {
                                if ((int) (X - x + 60) > w && (int) (Y - y + 60) > h) {

                                    EffectUtil.addStickerImage(CutomActivity.this.mImageView, CutomActivity.this, bitmap2,
                                            new EffectUtil.StickerCallback() {

                                                @Override
                                                public void onRemoveSticker(Bitmap bitmap) {

                                                }
                                            });
                                    drawArea.removeView(mDrawableView);
                                    mDrawableView = null;
                                }
                            } else if ((int) x > 30 && (int) y > 30) {
                                if ((int) (X - x + 60) > w && (int) (Y - y + 60) > h) {
                                    EffectUtil.addStickerImage(CutomActivity.this.mImageView, CutomActivity.this, bitmap2,
                                            new EffectUtil.StickerCallback() {

                                                @Override
                                                public void onRemoveSticker(Bitmap bitmap) {

                                                }
                                            });
                                    drawArea.removeView(mDrawableView);
                                    mDrawableView = null;
                                } else if ((int) (X - x + 60) < w && (int) (Y - y + 60) > h) {
                                    // The padded height is larger than h, so the height is cut to
                                    // end at the bottom edge. With h=800, y=40 and Y=790, the crop
                                    // starts at 10 and is 790 tall.
                                    Bitmap mbitmap = Bitmap.createBitmap(bitmap2, (int) (x - 30), (int) (y - 30), (int) (X - x + 60), (int) (h - (y - 30)));
                                    EffectUtil.addStickerImage(CutomActivity.this.mImageView, CutomActivity.this, mbitmap,
                                            new EffectUtil.StickerCallback() {

                                                @Override
                                                public void onRemoveSticker(Bitmap bitmap) {

                                                }
                                            });
                                    drawArea.removeView(mDrawableView);
                                    mDrawableView = null;
                                } else if ((int) (X - x + 60) < w && (int) (Y - y + 60) < h) {
                                    // Both sides fit. With x=100, X=300, y=50 and Y=150, the crop
                                    // starts at (70,20) and is 260 by 160.
                                    Bitmap mbitmap = Bitmap.createBitmap(bitmap2, (int) (x - 30), (int) (y - 30), (int) (X - x + 60), (int) (Y - y + 60));
                                    EffectUtil.addStickerImage(CutomActivity.this.mImageView, CutomActivity.this, mbitmap,
                                            new EffectUtil.StickerCallback() {

                                                @Override
                                                public void onRemoveSticker(Bitmap bitmap) {

                                                }
                                            });
                                    drawArea.removeView(mDrawableView);
                                    mDrawableView = null;
                                } else if ((int) (X - x + 60) > w && (int) (Y - y + 60) < h) {
                                    // The padded width is larger than w, so the width is cut to
                                    // end at the right edge: its width is w-(x-30).
                                    Bitmap mbitmap = Bitmap.createBitmap(bitmap2, (int) (x - 30), (int) (y - 30), (int) (w - (x - 30)), (int) (Y - y + 60));
                                    EffectUtil.addStickerImage(CutomActivity.this.mImageView, CutomActivity.this, mbitmap,
                                            new EffectUtil.StickerCallback() {

                                                @Override
                                                public void onRemoveSticker(Bitmap bitmap) {

                                                }
                                            });
                                    drawArea.removeView(mDrawableView);
                                    mDrawableView = null;
                                }
                            }
                        } catch (Exception e) {
                            if (App.getApp().getToast_on_off()) {
                                Toast.makeText(CutomActivity.this, "尽量不要涂抹到边界哦", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                } else {
                    if (App.getApp().getToast_on_off()) {
                        Toast.makeText(CutomActivity.this, "无绘制图案", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        Log.i(TAG, "==================>overlay" + overlay);

        // Shows group 02 with panel 1 and turns off the brush. Unlike the sticker tabs, it leaves
        // the current canvas visible.
        tuya.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                brushEnabled = false;
                mLinearLayout01.setVisibility(View.GONE);
                mLinearLayout02.setVisibility(View.VISIBLE);
                layout_buttom1.setVisibility(View.VISIBLE);
                layout_buttom2.setVisibility(View.GONE);
                layout_buttom3.setVisibility(View.GONE);

                biaoqing.setTextColor(getResources().getColor(R.color.black));
                molian.setTextColor(getResources().getColor(R.color.black));
                tuya.setTextColor(getResources().getColor(R.color.gold));
                tiezhi.setTextColor(getResources().getColor(R.color.black));
                queren.setVisibility(View.GONE);
            }
        });
        gongjulan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup hosts buttom_layout and is anchored to the bottom of the root view.
                popupWindow.setAnimationStyle(R.style.popWindow_animation);
                popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Width is applied only when the drag ends. New canvases also read the progress
            // directly when they are created.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 画笔粗细改变
                mDrawableViewConfig.setStrokeWidth(mSeekBar.getProgress());
            }
        });

        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDrawableView == null) {
                    String ToastStr = "<font color='#FFFF33'>大师，请先作画</font>";
                    Toast toast = Toast.makeText(CutomActivity.this, Html.fromHtml(ToastStr), Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // Undo is delegated to the DrawableView and works on the current canvas only.
                    mDrawableView.undo();
                }
            }
        });
        layout_tishi_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The opt-out is stored only when the box is ticked, and it is checked on the next
                // onCreate.
                if (checkBox.isChecked()) {
                    SharedPrefsUtil.putValue(CutomActivity.this, "cheekbox", "true");
                }
                CutomActivity.this.layout_tishi.startAnimation(mHiddenAction);
                CutomActivity.this.layout_tishi.setVisibility(View.GONE);
            }
        });
        jiaocheng.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i(TAG, "====jiaochengjiaochengjiaocheng==>");
                // Toggles the tip panel with the slide animations. An INVISIBLE state falls to
                // default and nothing happens.
                switch (CutomActivity.this.layout_tishi.getVisibility()) {
                    case View.VISIBLE:
                        Log.i(TAG, "====jiaochengjiaochengjiaocheng==>VISIBLE");
                        CutomActivity.this.layout_tishi.startAnimation(mHiddenAction);
                        CutomActivity.this.layout_tishi.setVisibility(View.GONE);
                        break;
                    case View.GONE:
                        Log.i(TAG, "====jiaochengjiaochengjiaocheng==>GONE");
                        CutomActivity.this.layout_tishi.startAnimation(mShowAction);
                        CutomActivity.this.layout_tishi.setVisibility(View.VISIBLE);
                        break;
                    default:
                }

            }
        });

        qingkong.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Throws away the whole current canvas, not just its last path, and turns off the
                // brush.
                brushEnabled = false;
                if (mDrawableView == null) {
                    String ToastStr = "<font color='#FFFF33'>大师，您还没作画，没啥好清空的</font>";
                    Toast toast = Toast.makeText(CutomActivity.this, Html.fromHtml(ToastStr), Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    drawArea.removeView(mDrawableView);
                    mDrawableView = null;
                }

            }
        });
        huabi.setOnClickListener(new OnClickListener() {

            // Only shows a hint, chosen by whether a canvas exists.
            @Override
            public void onClick(View v) {
                if (mDrawableView == null) {
                    String ToastStr = "<font color='#FFFF33'>大师，选取颜色条并点击</font>";
                    Toast toast = Toast.makeText(CutomActivity.this, Html.fromHtml(ToastStr), Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    String ToastStr = "<font color='#FFFF33'>大师，已选好颜色，请作画</font>";
                    Toast toast = Toast.makeText(CutomActivity.this, Html.fromHtml(ToastStr), Toast.LENGTH_SHORT);
                    toast.show();

                }
            }
        });

        fuzhi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy needs a selected sticker. The copy is a new sticker made from the same
                // bitmap, so the sticker content must be a BitmapDrawable for the cast to work.
                if (getHightlistView() == null) {
                    if (App.getApp().getToast_on_off()) {
                        Toast.makeText(CutomActivity.this, "并没有选中需要复制的表情", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Log.i(TAG, "------------------->进入复制代码" + getHightlistView());
                    Bitmap bitmap = ((BitmapDrawable) getHightlistView().getmContent()).getBitmap();
                    EffectUtil.addStickerImage(mImageView, CutomActivity.this, bitmap,
                            new EffectUtil.StickerCallback() {

                                @Override
                                public void onRemoveSticker(Bitmap bitmap) {

                                }
                            });

                }
            }
        });

        fanzhuan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getHightlistView() == null) {
                    if (App.getApp().getToast_on_off()) {
                        Toast.makeText(CutomActivity.this, "并没有选中需要翻转的表情", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Log.i(TAG, "------------------->进入反转代码");
                    Bitmap bitmap = ((BitmapDrawable) getHightlistView().getmContent()).getBitmap();
                    // The selected sticker is removed first, and then the bitmap returned by
                    // gerZoomRotateBitmap is added as a new sticker in its place.
                    mImageView.removeHightlightView(getHightlistView());
                    ImageSurfaceView mImageSurfaceView = new ImageSurfaceView();
                    Bitmap flipped = mImageSurfaceView.gerZoomRotateBitmap(bitmap);

                    EffectUtil.addStickerImage(mImageView, CutomActivity.this, flipped,
                            new EffectUtil.StickerCallback() {

                                @Override
                                public void onRemoveSticker(Bitmap bitmap) {

                                }
                            });

                }
            }
        });
        xiangshang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getHightlistView() == null) {
                    if (App.getApp().getToast_on_off()) {
                        Toast.makeText(CutomActivity.this, "并没有选中需要放置在最上层的表情", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    Bitmap bitmap = ((BitmapDrawable) getHightlistView().getmContent()).getBitmap();
                    // Removes the selected sticker and adds the same bitmap back as a new sticker.
                    mImageView.removeHightlightView(getHightlistView());
                    EffectUtil.addStickerImage(mImageView, CutomActivity.this, bitmap,
                            new EffectUtil.StickerCallback() {

                                @Override
                                public void onRemoveSticker(Bitmap bitmap) {

                                }
                            });
                }
            }
        });

        next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "=======back_image.getDrawable()=======" + back_image.getDrawable());
                // A photo is required. Saving runs on a new thread after the spinner is shown, and
                // savePicture sends message 1 when it finishes, which hides the spinner again.
                if (back_image.getDrawable() == null) {
                    Toast.makeText(CutomActivity.this, "还没有作画噢~", Toast.LENGTH_SHORT).show();
                } else {
                    Log.i(TAG, "=======mImageView.getHighlightCount(=======)" + mImageView.getHighlightCount());
                    Log.i(TAG, "=======back_image.getDrawable()" + back_image.getDrawable());
                    avi_re.setVisibility(View.VISIBLE);
                    avi.show();
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            savePicture();
                        }
                    }).start();

                }
            }
        });

        mRubbish.setOnClickListener(new OnClickListener() {

            // Resets the canvas, the stickers and the photo. The photo bitmap is recycled before
            // the reference is dropped; the overlay view itself stays in place.
            @Override
            public void onClick(View v) {

                //清空画笔及画布

                if (mDrawableView != null) {
                    Log.i(TAG, "===========mDrawableView====>");
                    drawArea.removeView(mDrawableView);
                    mDrawableView = null;
                }


                if (mImageView != null && mImageView.getHighlightCount() != 0) {
                    Log.i(TAG, "===========mImageView====>" + mImageView.getHighlightCount());
                    mImageView.clearOverlays();
                }

                if (back_image.getDrawable() != null) {
                    Log.i(TAG, "===========back_image.getDrawable()====>");
                    BitmapDrawable drawable = (BitmapDrawable) back_image.getDrawable();
                    Bitmap bmp = drawable.getBitmap();
                    if (null != bmp && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    back_image.setImageDrawable(null);

                }

            }
        });
    }

    private void startLoading() {
        // Puts the circle view into determinate mode, so changePercent values drive its progress.
        animatedCircleLoadingView.startDeterminate();
    }

    /**
     * Fake progress: it waits 1 s, then takes 100 steps of 25 ms, which is about 2.5 s, and sets 0
     * to 99. The value 100 is set only by handler message 17.
     */
    private void startPercentMockThread() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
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

        new Thread(runnable).start();
    }

    private void changePercent(final int percent) {
        // The thread calls this from off the main thread, so the view update is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animatedCircleLoadingView.setPercent(percent);
            }
        });
    }

    /**
     * 判断是哪个贴图被选中
     *
     * @return
     */
    private MyHighlightView getHightlistView() {
        // Scans every overlay that EffectUtil tracks. If more than one is selected, the last one
        // in the list wins; null means nothing is selected.
        MyHighlightView mMyHighlightView = null;
        if (EffectUtil.getHightlistViews().size() != 0) {
            for (int i = 0; i < EffectUtil.getHightlistViews().size(); i++) {
                if (EffectUtil.getHightlistViews().get(i).isSelected()) {
                    mMyHighlightView = EffectUtil.getHightlistViews().get(i);
                }
            }
        }
        return mMyHighlightView;
    }

    /**
     * Created during field initialisation on the main thread, so it handles messages there. Case 1
     * hides the small spinner and ignores any obj; case 17 completes the circle animation and
     * hides it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 1:
                    Log.i(TAG, " ================>加载动画配对成功 动画消失");
                    avi_re.setVisibility(View.GONE);
                    break;
                case 17:
                    CutomActivity.this.changePercent(100);
                    animatedCircleLoadingView.stopOk();
                    circle_loading.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    private void initView() {
        // Inflated without a parent, so the layout parameters are set by hand. Both the overlay
        // and mImageView get the displayed photo size and are centred, so sticker coordinates
        // match the photo on screen.
        overlay = LayoutInflater.from(this).inflate(R.layout.view_drawable_overlay,
                null);
        mImageView = (MyImageViewDrawableOverlay) overlay.findViewById(R.id.drawable_overlay);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(realImgShowWidth, realImgShowHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mImageView.setLayoutParams(params);
        overlay.setLayoutParams(params);
        drawArea.addView(overlay);

    }

    BeautyParserImpl pbp;
    private List<Color> colorList;

    private PopupWindow popupWindow;


    /**
     * The tool buttons are looked up in buttom_layout rather than in the activity, because that
     * layout lives in the popup, not in the content view.
     */
    private void init() {
        parent = findViewById(R.id.custom_main);

        animatedCircleLoadingView = (AnimatedCircleLoadingView) findViewById(R.id.circle_loading_view);
        circle_loading = (RelativeLayout) findViewById(R.id.circle_loading);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        avi_re = (RelativeLayout) findViewById(R.id.avi_relativelayout);
        back_image = (ImageView) findViewById(R.id.back_image);

        layout_tishi = (RelativeLayout) findViewById(R.id.layout_tishi);
        layout_tishi_next = (TextView) findViewById(R.id.layout_tishi_next);
        checkBox = (CheckBox) findViewById(R.id.checkBox2);
        jiaocheng = (TextView) findViewById(R.id.jiaocheng);

        mRubbish = (ImageView) findViewById(R.id.rubbish);
        next = (ImageView) findViewById(R.id.next);

        gongjulan = (ImageView) findViewById(R.id.gongjulan);

        drawArea = (ViewGroup) findViewById(R.id.Image_RelativeLayout_cutom);
        // With attachToRoot set to false, drawArea is used only to build the layout params; the
        // view is not added to it.
        buttom_layout = this.getLayoutInflater().inflate(R.layout.cutomactivity_buttom, drawArea, false);

        layout_buttom = (LinearLayout) buttom_layout.findViewById(R.id.layout_buttom);


        mLinearLayout01 = (LinearLayout) buttom_layout.findViewById(R.id.xianshianniu01);
        mLinearLayout02 = (LinearLayout) buttom_layout.findViewById(R.id.xianshianniu02);
        biaoqing = (Button) buttom_layout.findViewById(R.id.biaoqing);
        tiezhi = (Button) buttom_layout.findViewById(R.id.tiezhi);
        wenzi = (ImageView) buttom_layout.findViewById(R.id.wenzi);
        molian = (Button) buttom_layout.findViewById(R.id.molian);
        tuya = (Button) buttom_layout.findViewById(R.id.tuya);

        fanzhuan = (ImageView) buttom_layout.findViewById(R.id.fanzhuan);
        fuzhi = (ImageView) buttom_layout.findViewById(R.id.fuzhi);
        xiangshang = (ImageView) buttom_layout.findViewById(R.id.xiangshang);
        mSeekBar = (SeekBar) buttom_layout.findViewById(R.id.SeekBar);
        back = (ImageView) buttom_layout.findViewById(R.id.back);
        qingkong = (ImageView) buttom_layout.findViewById(R.id.qingkong);
        huabi = (ImageView) buttom_layout.findViewById(R.id.huabi);
        queren = (ImageView) buttom_layout.findViewById(R.id.queren);
        layout_buttom1 = (LinearLayout) buttom_layout.findViewById(R.id.layout_buttom1);
        layout_buttom2 = (LinearLayout) buttom_layout.findViewById(R.id.layout_buttom2);
        layout_buttom3 = (LinearLayout) buttom_layout.findViewById(R.id.layout_buttom3);


        mRecyclerView = (RecyclerView) buttom_layout.findViewById(R.id.mListView);
        // Both lists scroll horizontally, with a SpacesItemDecoration of 6 between items.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(6));
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerView_color = (RecyclerView) buttom_layout.findViewById(R.id.mListView_color);
        mRecyclerView_color.addItemDecoration(new SpacesItemDecoration(6));
        mLinearLayoutManager_color = new LinearLayoutManager(this);
        mLinearLayoutManager_color.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView_color.setLayoutManager(mLinearLayoutManager_color);


    }

    private void initPopupWindow() {
        Rect outRect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // The popup is 4/13 of the visible window height, using integer division. With 1920 px,
        // 1920/13 is 147, so the height is 588.
        popupWindow = new PopupWindow(buttom_layout, ViewGroup.LayoutParams.MATCH_PARENT,
                outRect.height() / 13 * 4);
        popupWindow.setFocusable(true);
        // A background drawable is needed so that touches outside the popup, together with
        // setOutsideTouchable, can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
    }

    public void onClick(View v) {

        // Dispatches clicks by view id for the back, text and camera buttons.
        switch (v.getId()) {
            case R.id.back_ToMain:
                // Clears the sticker list that EffectUtil keeps before leaving, then finishes with
                // the close animation.
                EffectUtil.clear();
                onBackPressed();
                finish();
                System.gc();
                overridePendingTransition(0, R.anim.activity_close);
                break;
            case R.id.wenzi:
                brushEnabled = false;
                if (mDrawableView != null)
                    mDrawableView.setVisibility(View.GONE);

                mTextView = new TextView(this);
                // Request code 1 matches the text branch in onActivityResult, which also expects
                // result code 1.
                startActivityForResult(new Intent(this, TextActivity.class), 1);
                overridePendingTransition(R.anim.activity_open, 0);
                break;
            case R.id.zhaoxiangji:
                // Before a new photo is picked, the old bitmap is recycled, all stickers are
                // cleared and the overlay is detached, so that handler2 and initView build a fresh
                // one.
                if (back_image.getDrawable() != null) {
                    BitmapDrawable drawable = (BitmapDrawable) back_image.getDrawable();
                    Bitmap bmp = drawable.getBitmap();
                    if (null != bmp && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    back_image.setImageBitmap(null);
                    mImageView.clearOverlays();
                    drawArea.removeView(overlay);
                    overlay = null;
                }


                // Configures a one-photo picker with square crop and JPEG output at quality 100.
                // The result comes back with PickConfig.PICK_REQUEST_CODE.
                int chose_mode = PickConfig.MODE_MULTIP_PICK;
                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                new PickConfig.Builder(this)
                        .isneedcrop(true)
                        .actionBarcolor(android.graphics.Color.parseColor("#E91E63"))
                        .statusBarcolor(android.graphics.Color.parseColor("#D81B60"))
                        .isneedcamera(true)
                        .isSqureCrop(true)
                        .setUropOptions(options)
                        .maxPickSize(1)
                        .spanCount(3)
                        .pickMode(chose_mode)
                        .build();

                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts two result shapes: a "data" list of file paths, of which only the first is used,
        // or an "image" extra holding an ImageInfoBean.
        if (resultCode == RESULT_OK && requestCode == PickConfig.PICK_REQUEST_CODE) {
            if (data.getStringArrayListExtra("data") != null) {
                avi_re.setVisibility(View.VISIBLE);
                avi.show();
                ArrayList<String> paths = data.getStringArrayListExtra("data");
                try {

                    // Reads the whole file into memory in 1 KB chunks and decodes it from the byte
                    // array.
                    FileInputStream inStream = new FileInputStream(paths.get(0));
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                    byte[] content_byte = outStream.toByteArray();
                    final Bitmap mBitmap = BitmapFactory.decodeByteArray(content_byte, 0, content_byte.length);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = mBitmap;
                            // handler2 receives the bitmap to show the photo and build the
                            // overlay, then handler receives message 1 to hide the spinner. Both
                            // run on the main thread, in that order.
                            Message message2 = new android.os.Message();
                            message2.what = 1;
                            message2.obj = bitmap;
                            handler2.sendMessage(message2);

                            android.os.Message message = new android.os.Message();
                            message.what = 1;
                            message.obj = bitmap;
                            handler.sendMessage(message);
                        }
                    }).start();


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (data.getExtras().get("image") != null) {
                avi_re.setVisibility(View.VISIBLE);
                avi.show();
                Object obj = data.getExtras().get("image");
                Log.i(TAG, "---------->obj" + obj);
                if (obj != null) {
                    try {
                        if (obj instanceof ImageInfoBean) {
                            ImageInfoBean dto = (ImageInfoBean) obj;

                            // The bean's uri is used as a file name in the app's private storage,
                            // opened with openFileInput.
                            final Bitmap mbitmap = BitmapFactory.decodeStream(openFileInput(dto.getUri()));
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = mbitmap;
                                    Message message2 = new android.os.Message();
                                    message2.what = 1;
                                    message2.obj = bitmap;
                                    handler2.sendMessage(message2);

                                    android.os.Message message = new android.os.Message();
                                    message.what = 1;
                                    message.obj = bitmap;
                                    handler.sendMessage(message);
                                }
                            }).start();
                        } else
                            return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else
                    return;

            }

        }
        // Result from TextActivity: text under "result" and a colour under "color", defaulting to
        // black.
        if (requestCode == 1 && resultCode == 1) {
            String mString = data.getStringExtra("result");
            int color = data.getIntExtra("color", android.graphics.Color.BLACK);
            mTextView.setText(mString);
            mTextView.setTextSize(30);
            mTextView.setTextColor(color);
            mTextView.setDrawingCacheEnabled(true);
            // Measuring with UNSPECIFIED lets the TextView take its natural size. The layout call
            // at (0,0) gives it bounds, so the drawing cache can render the 30-size text as a
            // bitmap sticker.
            mTextView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mTextView.layout(0, 0, mTextView.getMeasuredWidth(), mTextView.getMeasuredHeight());
            EffectUtil.addStickerImage(mImageView, CutomActivity.this, mTextView.getDrawingCache(),
                    new EffectUtil.StickerCallback() {

                        @Override
                        public void onRemoveSticker(Bitmap bitmap) {

                        }
                    });
        }
    }

    /**
     * Runs on the worker thread started by the next button. It requires a photo and a built
     * overlay; otherwise it reports the problem on the UI thread.
     */
    private void savePicture() {
        if (back_image.getDrawable() != null && overlay != null) {
            Bitmap bitmap = ((BitmapDrawable) back_image.getDrawable()).getBitmap();

            int wid = bitmap.getWidth();
            int hig = bitmap.getHeight();

            // Scales the photo to its displayed size. A 2000 by 1500 photo shown at 1000 by 750
            // gives scales of 0.5 and 0.5.
            float scaleWight = (float) realImgShowWidth / wid;
            float scaleHeight = (float) realImgShowHeight / hig;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWight, scaleHeight);

            // The output is exactly the on-screen size, in ARGB_4444. The scaled photo is drawn at
            // (0,0), and then EffectUtil.applyOnSave draws the overlay stickers onto the same
            // canvas.
            Bitmap newBitmap = Bitmap.createBitmap(realImgShowWidth,realImgShowHeight, Bitmap.Config.ARGB_4444);
            Canvas cv = new Canvas(newBitmap);

            cv.drawBitmap(Bitmap.createBitmap(bitmap,0,0,wid,hig,matrix,true), 0, 0, null);

            EffectUtil.applyOnSave(cv, mImageView);

            Intent intent = new Intent(this, NextActivity_Cutom.class);
            ImageInfoBean dto = new ImageInfoBean();
            // resizeImage is asked for the bitmap's own size here, so it scales by 1.0. The saved
            // file name travels to NextActivity_Cutom inside an ImageInfoBean.
            String uri = createImageFromBitmap(((BitmapDrawable) resizeImage(newBitmap, realImgShowWidth, realImgShowHeight)).getBitmap());
            dto.setUri(uri);
            intent.putExtra("Bitmap_cutom", dto);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_open, 0);

            // Message 1 hides the spinner that the next button showed.
            android.os.Message message = new android.os.Message();
            message.what = 1;
            handler.sendMessage(message);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    avi_re.setVisibility(View.GONE);
                    if (App.getApp().getToast_on_off()) {
                        Toast.makeText(CutomActivity.this, "没有添加要处理的图片", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }

    /**
     * @param bitmap
     * @return 临时文件名
     */
    public String createImageFromBitmap(Bitmap bitmap) {
        // Uses one fixed file name in private storage, so every save overwrites the previous one.
        // On any failure the method returns null instead of the name.
        String fileName = "myImage";// 文件名
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on it.
            bitmap.compress(CompressFormat.PNG, 100, bytes);
            FileOutputStream fo = openFileOutput(fileName, MODE_PRIVATE);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
            fileName = null;
        }
        Log.i("fileName", String.valueOf(fileName));

        return fileName;
    }

    @SuppressLint("HandlerLeak")
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {

                Bitmap mBitmap = (Bitmap) msg.obj;

                back_image.setImageBitmap(mBitmap);

                // Must run before initView, which sizes the overlay from realImgShowWidth and
                // realImgShowHeight.
                getImgDisplaySize(back_image);

                initView();

                overlay.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Down and up are recorded separately; the drawing canvas is created on
                        // touch-up.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            x1 = (int) event.getX();
                            y1 = (int) event.getY();
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            x2 = (int) event.getX();
                            y2 = (int) event.getY();

                            // When the brush is on, each touch-up adds a new DrawableView of the
                            // photo's size, centred over the overlay. mDrawableView always points
                            // to the newest one.
                            if (brushEnabled) {
                                if (back_image.getDrawable() != null) {
                                    mDrawableView = new DrawableView(CutomActivity.this);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(realImgShowWidth, realImgShowHeight);
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                    drawArea.addView(mDrawableView, params);
                                    mDrawableViewConfig.setStrokeColor(color);
                                    mDrawableViewConfig.setShowCanvasBounds(true);
                                    mDrawableViewConfig.setMinZoom(1);
                                    mDrawableViewConfig.setMaxZoom(3);
                                    // The canvas is given the current colour, the seek bar width,
                                    // zoom from 1 to 3 and the photo's displayed size, so drawn
                                    // coordinates line up with the photo.
                                    mDrawableViewConfig.setStrokeWidth(mSeekBar.getProgress());
                                    mDrawableViewConfig.setCanvasHeight(realImgShowHeight);
                                    mDrawableViewConfig.setCanvasWidth(realImgShowWidth);
                                    mDrawableView.setConfig(mDrawableViewConfig);
                                }
                            }

                        }

                        // Returning false leaves the event unconsumed, so it still propagates
                        // instead of stopping at this listener.
                        return false;
                    }
                });

            } catch (Exception e) {
                Toast.makeText(CutomActivity.this, "图片尺寸过大，或像素过高", Toast.LENGTH_LONG).show();
            }

        }
    };

    private void getImgDisplaySize(ImageView imageView) {
        // The displayed size is the drawable bounds times the scale in the image matrix. Bounds of
        // 2000 by 1500 with a scale of 0.54 give 1080 by 810. With no drawable, the previous
        // values are kept.
        Drawable imgDrawable = imageView.getDrawable();
        if (null != imgDrawable) {
            int dw = imageView.getDrawable().getBounds().width();
            int dh = imageView.getDrawable().getBounds().height();
            Matrix m = imageView.getImageMatrix();
            // Matrix.getValues fills 9 entries, so an array of 10 is large enough.
            float[] values = new float[10];
            m.getValues(values);
            float sx = values[Matrix.MSCALE_X];
            float sy = values[Matrix.MSCALE_Y];

            // 图片实际宽度
            realImgShowWidth = (int) (dw * sx);
            // 图片实际高度
            realImgShowHeight = (int) (dh * sy);
        }

    }

    private Drawable resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;
        // Independent x and y scales stretch the bitmap to exactly w by h. For example, 500 by 400
        // resized to 1000 by 400 gives scales of 2.0 and 1.0.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // BitmapOrg图片源文件
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
                height, matrix, true);

        return new BitmapDrawable(resizedBitmap);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down counts, because auto-repeats have a repeat count above 0. The
        // first back press hides a visible loading circle; otherwise it clears the stickers and
        // leaves.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (circle_loading.getVisibility() == View.VISIBLE) {
                circle_loading.setVisibility(View.GONE);
            } else {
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
        // Swaps in an empty layout before the superclass teardown, so the editor's view tree is no
        // longer the content view.
        setContentView(R.layout.view_null);
        System.gc();
        super.onDestroy();
    }

}
