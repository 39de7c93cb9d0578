/*
 * Implemented by the proxy from PullToRefreshBase.getLoadingLayoutProxy; each setter replaces one
 * text and refreshes a label that is already showing.
 */
package com.bravito.evvilix.view.pulltorefresh;

/**
 * The texts one end (header or footer) of a PullToRefreshBase shows: while pulling, once pulled
 * far enough to release, and while refreshing.
 */
public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
