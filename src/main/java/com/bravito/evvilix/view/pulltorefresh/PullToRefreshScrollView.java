/*
 * Wraps a ScrollView built from this view's XML attributes and decides whether each end is reached
 * from the scroll offset alone.
 */
package com.bravito.evvilix.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView with pull to refresh. The view written inside it in XML is the ScrollView's content.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView view = getRefreshableView();
		View content = view.getChildAt(0);
		// The end is reached when scrollY covers the content height minus the inner height.
		// Example: content 1500, view 1000, no padding gives ready from scrollY 500. Content
		// shorter than the view gives a negative limit, so the view is always ready.
		return content == null || view.getScrollY() >= content.getHeight()
				- (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom());
	}
}
