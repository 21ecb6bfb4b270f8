package com.test;

import android.view.View;

/**
 * Implemented by views that accept an empty view from the pull-to-refresh wrapper.
 */
public interface EmptyViewAware {
	/**
	 * Set empty view (which will work with the PullToRefreshBase).
	 * @param emptyView The empty view to use.
	 */
	public void setEmptyViewInternal(View emptyView);
}
