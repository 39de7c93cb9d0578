/*
 * Overrides only the measure pass of GridView; the three constructors pass through unchanged, so
 * the view can be made in code or inflated from XML with a style.
 */
package com.bravito.evvilix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * a GridView inside a list row: measured at the full height of all its items, so it does not scroll by itself and the
 * scrolling parent shows it whole.
 */
public class GridViewForListlView extends GridView {

	public GridViewForListlView(Context context) {
		super(context);
	}

	public GridViewForListlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewForListlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec holds: the view takes as much height as its items need.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Only the height spec is replaced, so a fixed layout_height from XML has no effect. The
		// parent's width spec goes through as given, so the columns are still worked out from the
		// real width.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
