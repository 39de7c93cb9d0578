/*
 * Produces a horizontally mirrored copy of a bitmap.
 */
package com.evvilix.com.example.administrator.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageSurfaceView {
    //将图片水平翻转
    public static Bitmap gerZoomRotateBitmap(Bitmap bmpOrg){
        int width = bmpOrg.getWidth();
        int height = bmpOrg.getHeight();
        int newWidth = 300;
        int newheight = 300;
        //计算缩放比
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newheight) / height;
        Matrix matrix = new Matrix();

        //水平镜像
        matrix.postScale(-1,1);
        return Bitmap.createBitmap(bmpOrg, 0, 0, width, height, matrix, true);
    }

}
