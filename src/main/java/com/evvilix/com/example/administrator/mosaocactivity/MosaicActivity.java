/*
 * Lets the user erase pixels from a picture shown as the background of layout_diceng. onCreate
 * copies a decoded resource into a new bitmap, shows it, and installs a touch listener that clears
 * one pixel per move event. Picking a sticker in onClick sets it as the Mosaic layout background,
 * snapshots layout_diceng through its drawing cache, and hands the snapshot to MosaicScrawl.
 * MosaicScrawl copies it the same way and replaces the listener with one that clears a 25-pixel
 * disc. Both listeners write the shared x and y fields.
 */
package com.evvilix.com.example.administrator.mosaocactivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvilix.R;

public class MosaicActivity extends Activity {
    private static final String TAG = "MosaicActivity";
    ImageView mBack_ToMain;
    ImageView mRubbish;
    ImageView mNext;
    /**
     * Last touch position in view pixels, shared by whichever touch listener is installed; every
     * move event overwrites it before use.
     */
    int x;
    int y;
    LinearLayout mLinearLayout;
    LinearLayout linearLayout_mosaic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mosaic);
        init();
        Bitmap mBitmap = BitmapFactory.decodeResource(this.getResources(), -1);

        Log.i(TAG, "---------------->bitmap" + mBitmap);
        // Bitmap.createBitmap with a size and config gives a mutable bitmap, which both the Canvas
        // and the later setPixel calls need, so the source is drawn into it rather than edited in
        // place.
        final Bitmap newBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
        Paint mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setStrokeWidth(20);
        //创建画布
        Canvas cv = new Canvas(newBitmap);
        cv.drawBitmap(mBitmap, new Matrix(), mPaint);

        Drawable mDrawable = new BitmapDrawable(newBitmap);

        mLinearLayout.setBackground(mDrawable);
        // Returning true for every action, including the unhandled ACTION_DOWN, keeps the gesture
        // with this view so the following ACTION_MOVE events keep arriving.
        mLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_MOVE:
                        x = (int) event.getX();
                        y = (int) event.getY();
                        // 只清除位于位图范围内的像素
                        if (x >= 0 && x < newBitmap.getWidth() && y >= 0 && y < newBitmap.getHeight()) {
                            newBitmap.setPixel(x,y,Color.TRANSPARENT);
                        }
                        // A fresh BitmapDrawable is set on each move so the layout redraws with
                        // the cleared pixel.
                        Drawable mDrawable = new BitmapDrawable(newBitmap);

                        mLinearLayout.setBackground(mDrawable);
                        break;
                }
                return true;
            }
        });
    }

    private void init() {
        mBack_ToMain = (ImageView) findViewById(R.id.back_ToMain);
        mRubbish = (ImageView) findViewById(R.id.rubbish);
        mNext = (ImageView) findViewById(R.id.next);
        mLinearLayout = (LinearLayout) findViewById(R.id.layout_diceng);
        linearLayout_mosaic= (LinearLayout) findViewById(R.id.Mosaic);
    }

    /**
     * 点击监听
     *
     * @param v
     */
    public void onClick(View v) {
        // Each sticker case keeps the same order: set the sticker, build the cache, copy it in
        // MosaicScrawl, then destroy it. The copy must come before destroyDrawingCache, which
        // releases the cached bitmap.
        switch (v.getId()) {
            case R.id.back_ToMain:
                this.onBackPressed();
                break;
            case R.id.goutou:
                linearLayout_mosaic.setBackgroundResource(R.drawable.goutou1);
                mLinearLayout.setDrawingCacheEnabled(true);
                mLinearLayout.buildDrawingCache();
                MosaicScrawl(mLinearLayout.getDrawingCache());
                mLinearLayout.destroyDrawingCache();
                break;
            case R.id.lianhong:
                linearLayout_mosaic.setBackgroundResource(R.drawable.rentoulianhong);
                mLinearLayout.setDrawingCacheEnabled(true);
                mLinearLayout.buildDrawingCache();
                MosaicScrawl(mLinearLayout.getDrawingCache());
                mLinearLayout.destroyDrawingCache();
                break;
            case R.id.shetou:
                linearLayout_mosaic.setBackgroundResource(R.drawable.shetou1);
                mLinearLayout.setDrawingCacheEnabled(true);
                mLinearLayout.buildDrawingCache();
                MosaicScrawl(mLinearLayout.getDrawingCache());
                mLinearLayout.destroyDrawingCache();

                break;
        }
    }

    /**
     * The snapshot comes from the view's drawing cache, so the copy has the view's size and touch
     * coordinates map straight onto pixels. A view holds one OnTouchListener, so this listener
     * replaces the single-pixel one from onCreate.
     */
    public void MosaicScrawl(Bitmap mBitmap) {
        Log.i(TAG, "---------------->bitmap" + mBitmap);
        final Bitmap newBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
        Paint mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setStrokeWidth(20);
        //创建画布
        Canvas cv = new Canvas(newBitmap);
        cv.drawBitmap(mBitmap, new Matrix(), mPaint);

        Drawable mDrawable = new BitmapDrawable(newBitmap);

        mLinearLayout.setBackground(mDrawable);
        mLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_MOVE:
                        x = (int) event.getX();
                        y = (int) event.getY();
                        // 以触点为圆心清除半径 25 的圆形区域
                        for (int i = -25; i < 26; i++) {
                            for (int j = -25; j < 26; j++) {
                                int px = x + i;
                                int py = y + j;
                                if ((25*25) > (i * i + j * j)
                                        && px >= 0 && px < newBitmap.getWidth() && py >= 0 && py < newBitmap.getHeight()) {
                                    newBitmap.setPixel(px, py, Color.TRANSPARENT);
                                }
                            }
                        }

                        Drawable mDrawable = new BitmapDrawable(newBitmap);

                        mLinearLayout.setBackground(mDrawable);
                        break;
                }
                return true;
            }
        });
    }
}
