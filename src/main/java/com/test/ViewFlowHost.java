package com.test;

import alderio.common.ui.widget.viewflow.ViewFlow;

/**
 * Receives view switch events and scroll positions from an attached ViewFlow.
 */
public interface ViewFlowHost extends ViewFlow.ViewSwitchListener {
	
	/**
	 * Attaches the view flow.
	 * @param viewFlow
	 * @return void
	 */
	void setViewFlow(ViewFlow viewFlow);
	
	/**
	 * Called when the attached view flow scrolls.
	 * 
	 * @param col
	 * @param row
	 * @param x
	 * @param y
	 */
	void onViewFlowScroll(int col, int row, int x, int y);
}
