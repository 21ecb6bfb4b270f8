package com.test;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import alderio.common.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * getOverScrollMode exists only from Gingerbread on.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public final class OverScrollHelper {

	/**
	 * Helper method for overscrolling that encapsulates all of the necessary
	 * function calls and interfaces.
	 * 
	 * @param view
	 *            - The PullToRefreshBase to deal with the overscroll
	 * @param deltaY
	 *            - The distance to overscroll in the Y direction
	 * @param scrollY
	 *            - Current Y scroll value
	 * @param isTouchEvent
	 *            - Whether the overscroll is a result of a touch event
	 */
	public static void overScroll(PullToRefreshBase<?> view, int deltaY,
			int scrollY, boolean isTouchEvent) {
		// A scroll range of 0 means any position past the threshold below the top counts as an
		// overscroll past the bottom.
		overScroll(view, deltaY, scrollY, 0, isTouchEvent);
	}

	/**
	 * Helper method for overscrolling that encapsulates all of the necessary
	 * function calls and interfaces.
	 * 
	 * @param view
	 *            - The PullToRefreshBase to deal with the overscroll
	 * @param deltaY
	 *            - The distance to overscroll in the Y direction
	 * @param scrollY
	 *            - Current Y scroll value
	 * @param scrollRange
	 *            - The scrollable value range.
	 * @param isTouchEvent
	 *            - Whether the overscroll is a result of a touch event
	 */
	public static void overScroll(PullToRefreshBase<?> view, int deltaY,
			int scrollY, int scrollRange, boolean isTouchEvent) {
		overScrollBy(view, deltaY, scrollY, scrollRange, 0, 1.0f, isTouchEvent);
	}

	/**
	 * Helper method for overscrolling that encapsulates all of the necessary
	 * function calls and interfaces.
	 * 
	 * @param view
	 *            - The PullToRefreshBase to deal with the overscroll
	 * @param deltaY
	 *            - The distance to overscroll in the Y direction
	 * @param scrollY
	 *            - Current Y scroll value
	 * @param scrollRange
	 *            - The scrollable value range.
	 * @param fuzzyThreshold
	 *            - The threshold that we should ignore incase we get false
	 *            positives
	 * @param scaleFactor
	 *            - The scale factor with which the scrollY value is scaled.
	 *            This is useful if the scrollable view has already scaled the
	 *            scrollY value in the overScrollBy method
	 * @param isTouchEvent
	 *            - Whether the overscroll is a result of a touch event
	 */
	public static void overScrollBy(PullToRefreshBase<?> view, int deltaY,
			int scrollY, int scrollRange, int fuzzyThreshold, float scaleFactor,
			boolean isTouchEvent) {
		// The overscroll mode is read from the inner refreshable view, not from the wrapper.
		if (!isOverScrollEnabled(view.getRefreshableView())) {
			return;
		}

		final PullToRefreshBase.Mode mode = view.getMode();
		// Touch-driven calls and zero deltas do nothing here; only non-touch overscroll moves the
		// header.
		if (!PullToRefreshBase.Mode.DISABLED.equals(mode) && !isTouchEvent && deltaY != 0) {
			final int newScrollValue = (deltaY + scrollY);
			// For example, scrollY 0, deltaY -30 and threshold 0 give -30, so the header is set to
			// scaleFactor * (-30 + current scroll).
			if (newScrollValue < (0 - fuzzyThreshold)) {
				// This is an overscroll past the top
				if (mode.canPullDown()) {
					// The wrapper's current scroll is added, so the header offset builds on its
					// present position.
					view.setHeaderScroll((int) (scaleFactor * (newScrollValue + view
							.getScrollY())));
				}
			} else if (newScrollValue > (scrollRange + fuzzyThreshold)) {
				// This is an overscroll past the bottom
				if (mode.canPullUp()) {
					view.setHeaderScroll((int) (scaleFactor * (newScrollValue
							+ view.getScrollY() 
							- scrollRange)));
				}
			} else if (Math.abs(newScrollValue) <= fuzzyThreshold
					|| Math.abs(newScrollValue - scrollRange) <= fuzzyThreshold) {
				view.setHeaderScroll(0);
			}
		}
	}

	/**
	 * Helper method to check if over-scroll is enabled by the phone.
	 * 
	 * @param view
	 *            - View to check OverScrollMode enabled
	 * @return true - If over-scroll is enabled
	 */
	public static boolean isOverScrollEnabled(View view) {
		return (view.getOverScrollMode() != View.OVER_SCROLL_NEVER);
	}
}
