/*
 * Records where a gesture goes down and up during interception and treats it as a tap when the
 * finger moved at most one pixel on each axis. On a tap's ACTION_UP it intercepts, so the child
 * tracking the gesture gets ACTION_CANCEL instead of the UP. The result stays readable through
 * isTapped until the next UP. dispatchTouchEvent and onTouchEvent only log and defer to
 * RelativeLayout.
 */
package com.evvilix.com.example.administrator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 事件分发
 * RelativeLayout that takes a gesture away from its children when that gesture ended as a tap.
 */
public class MyViewGroup extends RelativeLayout {
    public static final String tag = "gyh";

    public MyViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Reflects the last UP seen during interception; only setTapped or the next intercepted UP
     * changes it.
     */
    public boolean isTapped() {
        return tapped;
    }

    public void setTapped(boolean tapped) {
        this.tapped = tapped;
    }

    int x1;
    int x2;
    int y1;
    int y2;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private boolean tapped;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                Log.i(tag, "TestLinearLayout-dispatchTouchEvent-ACTION_DOWN...");
                break;

            case MotionEvent.ACTION_UP:

                {
                    Log.i(tag, "TestLinearLayout-dispatchTouchEvent-ACTION_UP...");
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // RelativeLayout calls this on every ACTION_DOWN, but on later events only while a child
        // is handling the gesture and has not disallowed interception. So x2, y2 and tapped are
        // updated only for gestures a child took.
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                x1 = (int) ev.getX();
                y1 = (int) ev.getY();

                break;

            case MotionEvent.ACTION_UP:
                x2 = (int) ev.getX();
                y2 = (int) ev.getY();
                //在此处实现单击事件的执行
                if ((x1 - x2 < 2) && ((x2 - x1 < 2)) && (y1 - y2 < 2) && (y2 - y1 < 2)) {

                    Log.i(tag, "------------------->return true" + x1 + "===" + x2 + "===" + y1 + "===" + y2);
                    tapped = true;

                } else {
                    tapped = false;
                }
                Log.i(tag, "TestLinearLayout-onInterceptTouchEvent-ACTION_UP..." + tapped);
                break;
        }
        // Only the UP of a tap is taken; the other events of every gesture reach the children.
        return ev.getAction() == MotionEvent.ACTION_UP && tapped;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                Log.i(tag, "TestLinearLayout-onTouchEvent-ACTION_DOWN...");
                break;

            case MotionEvent.ACTION_UP:
                {
                    Log.i(tag, "TestLinearLayout-onTouchEvent-ACTION_UP...");

                }
                break;
        }
        return super.onTouchEvent(event);
    }


}
