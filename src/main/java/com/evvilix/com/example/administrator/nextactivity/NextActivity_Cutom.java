/*
 * Shows a picture handed over by the previous screen and shares it through the Umeng ShareAction
 * API to the SHARE_MEDIA QQ, WEIXIN or WEIXIN_CIRCLE platform. onCreate reads an ImageInfoBean
 * from the Bitmap_cutom extra and decodes the app-private file it names into mImageView. Each
 * share button reads the bitmap back out of that view, so an empty view means nothing is shared.
 * umShareListener receives every share result, and leaving the screen frees the bitmap.
 */
package com.evvilix.com.example.administrator.nextactivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.evvilix.R;
import com.wq.photo.util.ImageInfoBean;

import java.io.FileInputStream;

public class NextActivity_Cutom extends Activity {
    private static final String TAG = "NextActivity_Cutom";
    private ImageView mImageView;
    private ImageView qq_custom;
    private ImageView weixin_custom;
    private ImageView pengyouquan_custom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_next_cutom);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,Manifest.permission.SYSTEM_ALERT_WINDOW,Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS};

        }
        init();
        Intent intent = getIntent();
        // Only an ImageInfoBean is handled; an extra of any other type leaves the view empty.
        if (intent.getExtras().get("Bitmap_cutom") != null) {
            Object obj = intent.getExtras().get("Bitmap_cutom");
            if (obj != null) {
                try {
                    if (obj instanceof ImageInfoBean) {
                        ImageInfoBean dto = (ImageInfoBean) obj;
                        // openFileInput takes getUri() as a file name in this app's private files
                        // directory, so the previous screen must have stored the picture there
                        // under that name. A missing file lands in the catch block, and
                        // undecodable data makes decodeStream return null, which sets a null
                        // bitmap. Either way the view has no drawable, which the share cases check
                        // for.
                        FileInputStream is = NextActivity_Cutom.this.openFileInput(dto.getUri());
                        mImageView.setImageBitmap(BitmapFactory.decodeStream(is));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 初始化
     */
    private void init() {
        mImageView = (ImageView) findViewById(R.id.image_next);
        qq_custom= (ImageView) findViewById(R.id.qq_custom);
        weixin_custom= (ImageView) findViewById(R.id.weixin_custom);
        pengyouquan_custom= (ImageView) findViewById(R.id.pengyouquan_custom);
    }

    /**
     * 点击监听
     *
     * @param v
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ToMain:
                // The pixels are freed on leaving. The view is cleared right after so it never
                // tries to draw the recycled bitmap. A picture that failed to load left no drawable.
                Bitmap bmp = mImageView.getDrawable() == null ? null : ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                mImageView.setImageBitmap(null);
                onBackPressed();
                overridePendingTransition(0, R.anim.activity_close);
                break;
            case R.id.qq_custom:
                Log.i(TAG, "------------------->点击扣扣");
                if (mImageView.getDrawable() == null) break; // 图片没有加载，无可分享
                // The cast holds because setImageBitmap wraps the bitmap in a BitmapDrawable. The
                // image is sent JPEG-compressed, and the three share cases differ only in the
                // SHARE_MEDIA platform.
                Bitmap bitmap=((BitmapDrawable)mImageView.getDrawable()).getBitmap();
                        UMImage image=new UMImage(NextActivity_Cutom.this,bitmap);
                        image.compressFormat=Bitmap.CompressFormat.JPEG;
                        new ShareAction(NextActivity_Cutom.this).withMedia(image).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).share();
                break;
            case R.id.weixin_custom:
                Log.i(TAG, "------------------->点击微信");
                if (mImageView.getDrawable() == null) break; // 图片没有加载，无可分享
                Bitmap bitmap2=((BitmapDrawable)mImageView.getDrawable()).getBitmap();
                UMImage image2=new UMImage(NextActivity_Cutom.this,bitmap2);
                image2.compressFormat=Bitmap.CompressFormat.JPEG;
                new ShareAction(NextActivity_Cutom.this).withMedia(image2).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
                break;
            case R.id.pengyouquan_custom:
                Log.i(TAG, "------------------->点击朋友圈");
                if (mImageView.getDrawable() == null) break; // 图片没有加载，无可分享
                Bitmap bitmap3=((BitmapDrawable)mImageView.getDrawable()).getBitmap();
                UMImage image3=new UMImage(NextActivity_Cutom.this,bitmap3);
                image3.compressFormat=Bitmap.CompressFormat.JPEG;
                new ShareAction(NextActivity_Cutom.this).withMedia(image3).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).share();
                break;
        }
    }

    /**
     * Created with the activity, so it is set before any share button can be pressed. Results and
     * errors are only logged, a null Throwable is skipped so getMessage is never called on null,
     * and cancels are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onDestroy() {
        // Setting the view_null layout replaces the content view, dropping the window's references
        // to the old views before super.onDestroy. System.gc is only a request to the collector.
        setContentView(R.layout.view_null);
        System.gc();
        super.onDestroy();
    }
}
