/*
 * Horizontal scroll view with two additions: every scroll change is passed on to an optional
 * listener, and the end of a touch animates the content back to the left edge.
 */
package com.evvilix.com.example.administrator.lookactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 弹性抽屉控件：横向滚动时把滚动位置报告给监听者，松手后弹回起点。
 */
public class BounceScrollView extends HorizontalScrollView {

    public interface OnScrollListener {
        void scrollOritention(int l, int t, int oldl, int oldt);
    }

    private OnScrollListener mOnScrollListener;

    public BounceScrollView(Context context) {
        super(context);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first, so the scroll position is already updated when the listener hears of
        // it; with no listener nothing more happens.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.scrollOritention(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // Cancel counts as a release, so an interrupted gesture also springs back; the scroll
        // view's own result is returned unchanged.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            smoothScrollTo(0, 0);
        }
        return handled;
    }
}
