/*
 * Interception always returns true, so from the first ACTION_DOWN every event goes to this
 * layout's own onTouchEvent. Children never receive a touch, and their own click listeners never
 * fire.
 */
package com.bravito.evvilix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A menu row: it takes every touch from its children, so a tap anywhere on the row, icon and text
 * included, is the row's own click.
 */
public class MyLinearLayout extends LinearLayout {

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
}
