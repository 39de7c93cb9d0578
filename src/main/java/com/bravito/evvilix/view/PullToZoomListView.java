/*
 * Builds the header row in every constructor, then watches raw touches in dispatchTouchEvent to
 * resize that row, while passing every event on so the list still scrolls as usual. mHeaderHeight
 * is the resting height, and the container's layout height is the current one.
 */
package com.bravito.evvilix.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A ListView whose first row is a header ImageView (getHeaderView()). Pulled down while the list is
 * at its top, the header grows by half the drag, up to twice its height, so a CENTER_CROP image
 * zooms in; on release it shrinks back.
 */
public class PullToZoomListView extends ListView {

	private FrameLayout mHeaderContainer;
	private ImageView mHeaderView;
	private int mHeaderHeight;
	private float mLastY;

	public PullToZoomListView(Context context) {
		super(context);
		init(context);
	}

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToZoomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 200dp converted to pixels: at density 2 the resting height is 400 and the pulled limit
		// is 800.
		mHeaderHeight = (int) (200 * getResources().getDisplayMetrics().density);
		mHeaderContainer = new FrameLayout(context);
		// AbsListView.LayoutParams are used because the container is a list row. The ImageView
		// fills the container, so resizing the container resizes the image.
		mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
		mHeaderView = new ImageView(context);
		mHeaderContainer.addView(mHeaderView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// The header has no data and is not selectable, and it takes position 0, so item-click
		// positions are one ahead of the adapter's.
		addHeaderView(mHeaderContainer, null, false);
	}

	public ImageView getHeaderView() {
		return mHeaderView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is the move since the previous event, not since ACTION_DOWN, so each step adds
			// half of its own distance.
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			int height = mHeaderContainer.getLayoutParams().height;
			// Resizes only while the header row is at the top and fully in place. Once the header
			// is enlarged, an upward move (dy < 0) also counts, so the header shrinks before the
			// list scrolls. Example at 400 px rest: a 60 px move down gives 430; at 790, a 40 px
			// move gives 810, which is capped to 800.
			if (getFirstVisiblePosition() == 0 && mHeaderContainer.getTop() >= 0
					&& (dy > 0 || height > mHeaderHeight)) {
				setHeaderHeight(Math.max(mHeaderHeight,
						Math.min(2 * mHeaderHeight, (int) (height + dy / 2))));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int from = mHeaderContainer.getLayoutParams().height;
			if (from > mHeaderHeight) {
				// Animates the height from its pulled size back to the resting size over 200 ms,
				// with each frame going through setHeaderHeight.
				ValueAnimator back = ValueAnimator.ofInt(from, mHeaderHeight).setDuration(200);
				back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setHeaderHeight((Integer) animation.getAnimatedValue());
					}
				});
				back.start();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Setting the same LayoutParams object back is what requests a new layout with the changed
	 * height.
	 */
	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}
}
