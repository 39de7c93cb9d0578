/*
 * Image view that keeps a bottom-to-top list of stickers and edits them by touch. A sticker added
 * before the view has a size is placed later in onSizeChanged, and onDraw skips any still
 * unplaced. Each gesture's ACTION_DOWN picks a mode and a sticker, ACTION_MOVE applies that mode,
 * and ACTION_UP or ACTION_CANCEL ends it.
 */
package com.evvilix.com.example.administrator.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴图覆盖层：在图片上画出所有贴图框。点一下选中贴图，拖动移动它，拖右下角按钮缩放旋转，
 * 点左上角按钮删除。后加的贴图画在上层，也先被点中。
 */
public class MyImageViewDrawableOverlay extends ImageView {

    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_ROTATE = 2;

    private final List<MyHighlightView> mOverlayViews = new ArrayList<MyHighlightView>();
    /**
     * The sticker the current gesture acts on; it is null whenever mMode is MODE_NONE.
     */
    private MyHighlightView mTouchView;
    private int mMode = MODE_NONE;
    private float mLastX;
    private float mLastY;

    public MyImageViewDrawableOverlay(Context context) {
        super(context);
    }

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the sticker on top of the others and selects it.
     */
    public void addHighlightView(MyHighlightView view) {
        for (MyHighlightView v : mOverlayViews) {
            v.setSelected(false);
        }
        view.setSelected(true);
        if (getWidth() > 0 && getHeight() > 0) {
            view.place(getWidth(), getHeight());
        }
        mOverlayViews.add(view);
        invalidate();
    }

    public void removeHightlightView(MyHighlightView view) {
        // Only a sticker that was in the list triggers onRemoved, so removing it twice notifies
        // once; a sticker being dragged is also dropped from the gesture.
        if (mOverlayViews.remove(view)) {
            if (mTouchView == view) {
                mTouchView = null;
                mMode = MODE_NONE;
            }
            view.onRemoved();
            invalidate();
        }
    }

    public void clearOverlays() {
        // The copy lets the listeners run after the list is already empty, so a listener that
        // calls removeHightlightView finds nothing and sends no second notice.
        List<MyHighlightView> removed = new ArrayList<MyHighlightView>(mOverlayViews);
        mOverlayViews.clear();
        mTouchView = null;
        mMode = MODE_NONE;
        for (MyHighlightView v : removed) {
            v.onRemoved();
        }
        invalidate();
    }

    public int getHighlightCount() {
        return mOverlayViews.size();
    }

    /**
     * The stickers from bottom to top.
     */
    public List<MyHighlightView> getHighlightViews() {
        // The live list itself is returned; changes made through it skip selection, placement and
        // removal notices.
        return mOverlayViews;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (MyHighlightView v : mOverlayViews) {
            if (!v.isPlaced()) {
                v.place(w, h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MyHighlightView v : mOverlayViews) {
            if (v.isPlaced()) {
                v.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMode = MODE_NONE;
                mTouchView = null;
                MyHighlightView selected = getSelected();
                // The delete handle wins over the rotate handle and the body, and only the
                // selected sticker's handles count; break skips the selection pass, as removal
                // already redraws.
                if (selected != null && selected.hitDeleteHandle(x, y)) {
                    removeHightlightView(selected);
                    break;
                }
                if (selected != null && selected.hitRotateHandle(x, y)) {
                    mTouchView = selected;
                    mMode = MODE_ROTATE;
                    break;
                }
                for (int i = mOverlayViews.size() - 1; i >= 0; i--) {
                    // Unplaced stickers are skipped because they have no position to test against
                    // yet.
                    if (mOverlayViews.get(i).isPlaced() && mOverlayViews.get(i).contains(x, y)) {
                        mTouchView = mOverlayViews.get(i);
                        mMode = MODE_MOVE;
                        break;
                    }
                }
                // The grabbed sticker becomes the only selected one; a tap on empty space clears
                // the selection entirely.
                for (MyHighlightView v : mOverlayViews) {
                    v.setSelected(v == mTouchView);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_MOVE) {
                    // The step is the distance since the previous event, which holds because
                    // mLastX and mLastY are updated after every event.
                    mTouchView.moveBy(x - mLastX, y - mLastY);
                    invalidate();
                } else if (mMode == MODE_ROTATE) {
                    mTouchView.scaleRotateTo(x, y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                mTouchView = null;
                break;
            default:
                break;
        }
        // Recorded on ACTION_DOWN too, so the first move of a drag is measured from the touch-down
        // point.
        mLastX = x;
        mLastY = y;
        // Claiming every event keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }

    private MyHighlightView getSelected() {
        for (MyHighlightView v : mOverlayViews) {
            if (v.isSelected()) {
                return v;
            }
        }
        return null;
    }
}
