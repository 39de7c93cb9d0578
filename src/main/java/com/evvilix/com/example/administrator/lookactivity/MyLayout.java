/*
 * Before the normal dispatch runs, dispatchTouchEvent tells the parent whether it may take the
 * gesture, judged by whether the inner pager can still scroll that way; until setChild_viewpager
 * is called, touches pass straight through.
 */
package com.evvilix.com.example.administrator.lookactivity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 放在外层 ViewPager 里的布局，里面还有一个 ViewPager。横向滑动先交给里面的 ViewPager，
 * 它翻到头时才让外层 ViewPager 翻页。
 */
public class MyLayout extends LinearLayout {
    private ViewPager child_viewpager;
    private float mDownX;

    public MyLayout(Context context) {
        super(context);
    }

    public MyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPager setChild_viewpager(ViewPager child_viewpager) {
        this.child_viewpager = child_viewpager;
        // Returns its argument so the call can be used inline.
        return child_viewpager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (child_viewpager != null && getParent() != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    // Blocking the parent at touch-down keeps it from taking the swipe before its
                    // direction is known.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Measured from the touch-down point, not the last event: a finger 30 px left
                    // of where it landed gives dx = -30.
                    float dx = ev.getX() - mDownX;
                    if (dx != 0) {
                        // 手指向左滑，内层要能往后翻；向右滑，要能往前翻
                        getParent().requestDisallowInterceptTouchEvent(
                                child_viewpager.canScrollHorizontally(dx < 0 ? 1 : -1));
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
