/*
 * One sticker's geometry and drawing: the picture keeps its own size, and a centre, scale and
 * rotation turn it into overlay coordinates through getMatrix, which drawing, corner finding and
 * hit testing all share. place must run before anything is drawn; after that the overlay calls
 * moveBy and scaleRotateTo as touches arrive. Selection only decides whether the border and the
 * two corner handles are painted.
 */
package com.evvilix.com.example.administrator.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * 贴图框：覆盖层上的一张贴图。它记住贴图的中心、缩放和旋转；选中时画出边框、
 * 左上角的删除按钮和右下角的缩放旋转按钮。
 */
public class MyHighlightView {

    /**
     * Told when the sticker leaves its overlay, by its delete handle or by the overlay's own
     * removal methods.
     */
    public interface OnRemoveListener {
        void onRemove(MyHighlightView view);
    }

    /**
     * Floor used by scaleRotateTo so the sticker never shrinks to nothing; a nonzero scale also
     * keeps the matrix invertible for contains.
     */
    private static final float MIN_SCALE = 0.1f;

    private final Drawable mContent;
    private final Drawable mDeleteHandle;
    private final Drawable mRotateHandle;
    private final int mWidth;
    private final int mHeight;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mCenterX;
    private float mCenterY;
    private float mScale = 1f;
    private float mRotation;
    private boolean mPlaced;
    private boolean mSelected;
    private OnRemoveListener mOnRemoveListener;

    /**
     * content must have the size of its picture as intrinsic size (a BitmapDrawable does).
     */
    public MyHighlightView(Drawable content, Drawable deleteHandle, Drawable rotateHandle) {
        this.mContent = content;
        this.mDeleteHandle = deleteHandle;
        this.mRotateHandle = rotateHandle;
        // getIntrinsicWidth is -1 for drawables without a size; the floor of 1 keeps the bounds
        // valid and the divisions in place and scaleRotateTo away from zero.
        this.mWidth = Math.max(1, content.getIntrinsicWidth());
        this.mHeight = Math.max(1, content.getIntrinsicHeight());
        // Bounds stay at the picture's own size; all moving, scaling and turning happens through
        // the canvas matrix.
        mContent.setBounds(0, 0, mWidth, mHeight);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2);
        mBorderPaint.setColor(Color.WHITE);
    }

    public Drawable getmContent() {
        return mContent;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.mOnRemoveListener = listener;
    }

    void onRemoved() {
        if (mOnRemoveListener != null) {
            mOnRemoveListener.onRemove(this);
        }
    }

    boolean isPlaced() {
        return mPlaced;
    }

    /**
     * Puts the sticker in the middle of a viewWidth x viewHeight area, shrunk to fit when it is
     * larger, and otherwise at its own size.
     */
    void place(int viewWidth, int viewHeight) {
        mCenterX = viewWidth / 2f;
        mCenterY = viewHeight / 2f;
        // Example: an 800x300 sticker in a 400x300 view gets min(1, min(0.5, 1)) = 0.5; a 100x100
        // one keeps 1, since the outer min never enlarges.
        mScale = Math.min(1f, Math.min((float) viewWidth / mWidth, (float) viewHeight / mHeight));
        mRotation = 0;
        mPlaced = true;
    }

    /**
     * Maps the picture's own coordinates (0..width, 0..height) into the overlay's.
     */
    Matrix getMatrix() {
        Matrix m = new Matrix();
        // Post-concatenation applies the steps in this order: move the picture's centre to the
        // origin, scale and turn about it, then move it to the sticker's centre.
        m.postTranslate(-mWidth / 2f, -mHeight / 2f);
        m.postScale(mScale, mScale);
        m.postRotate(mRotation);
        m.postTranslate(mCenterX, mCenterY);
        return m;
    }

    /**
     * Draws the picture alone, as it is saved; nothing before it has a place in the overlay.
     */
    public void drawContent(Canvas canvas) {
        if (!mPlaced) {
            return;
        }
        canvas.save();
        canvas.concat(getMatrix());
        mContent.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws the picture, and when selected its border and handles.
     */
    void draw(Canvas canvas) {
        drawContent(canvas);
        if (!mSelected) {
            return;
        }
        float[] c = corners();
        for (int i = 0; i < 4; i++) {
            // j wraps 3 back to 0, so the last line joins the bottom-left corner to the top-left
            // and closes the outline.
            int j = (i + 1) % 4;
            canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], mBorderPaint);
        }
        // Delete handle on corner 0 (top-left), rotate handle on corner 2 (bottom-right): the same
        // points hitDeleteHandle and hitRotateHandle test.
        drawHandle(canvas, mDeleteHandle, c[0], c[1]);
        drawHandle(canvas, mRotateHandle, c[4], c[5]);
    }

    private static void drawHandle(Canvas canvas, Drawable handle, float x, float y) {
        int hw = handle.getIntrinsicWidth() / 2;
        int hh = handle.getIntrinsicHeight() / 2;
        handle.setBounds((int) x - hw, (int) y - hh, (int) x + hw, (int) y + hh);
        handle.draw(canvas);
    }

    /**
     * The four corners in the overlay, clockwise from the top-left: x0, y0, ... x3, y3.
     */
    private float[] corners() {
        float[] c = {0, 0, mWidth, 0, mWidth, mHeight, 0, mHeight};
        getMatrix().mapPoints(c);
        return c;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into picture coordinates, so a turned or scaled sticker is tested
        // against its plain width by height rectangle.
        getMatrix().invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= mWidth && p[1] >= 0 && p[1] <= mHeight;
    }

    boolean hitDeleteHandle(float x, float y) {
        float[] c = corners();
        return hitHandle(mDeleteHandle, c[0], c[1], x, y);
    }

    boolean hitRotateHandle(float x, float y) {
        float[] c = corners();
        return hitHandle(mRotateHandle, c[4], c[5], x, y);
    }

    private static boolean hitHandle(Drawable handle, float hx, float hy, float x, float y) {
        // The touch area is a circle with a radius of half the handle's larger side: a 48x40
        // handle answers within 24 px of its corner.
        float r = Math.max(handle.getIntrinsicWidth(), handle.getIntrinsicHeight()) / 2f;
        return Math.hypot(x - hx, y - hy) <= r;
    }

    void moveBy(float dx, float dy) {
        mCenterX += dx;
        mCenterY += dy;
    }

    /**
     * Scales and turns the sticker about its centre so that its bottom-right corner, where the
     * handle sits, comes to (x, y).
     */
    void scaleRotateTo(float x, float y) {
        float dx = x - mCenterX;
        float dy = y - mCenterY;
        // At scale 1 with no rotation the bottom-right corner lies halfDiagonal from the centre at
        // angle atan2(h, w), so scale and rotation are measured against those. Example: for
        // 200x100, halfDiagonal is about 111.8; a touch at centre + (200, 100) gives scale 2 and
        // rotation 0, and a touch on the centre gives scale 0.1 and about -26.6 degrees.
        double halfDiagonal = Math.hypot(mWidth / 2f, mHeight / 2f);
        mScale = Math.max(MIN_SCALE, (float) (Math.hypot(dx, dy) / halfDiagonal));
        mRotation = (float) Math.toDegrees(Math.atan2(dy, dx) - Math.atan2(mHeight, mWidth));
    }
}
