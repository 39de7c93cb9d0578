/*
 * Supplies a ListView built from this view's XML attributes and moves the header label into the
 * list, so the label scrolls with the rows. The footer label stays below the list in the base
 * layout.
 */
package com.bravito.evvilix.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull to refresh. The header label is the list's first row (a header view that
 * cannot be clicked), so item positions in OnItemClickListener are one ahead of the adapter's.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected void addHeaderLabel(TextView header) {
		// Wrapped, so the row shrinks to nothing while the label is gone.
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(header, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Called from the base constructor after the ListView exists. isReadyForPullStart then
		// sees this frame as position 0, so the list counts as at its top when the frame's top
		// reaches the padding.
		getRefreshableView().addHeaderView(frame, null, false);
	}
}
