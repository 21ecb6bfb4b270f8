/*
 * Puts a ScrollView in the pull-to-refresh container. Readiness comes from its scroll offset, and
 * children declared in a layout are moved into the ScrollView.
 */
package alderio.common.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView that refreshes when pulled down at its top and up at its bottom. Children given in
 * a layout go into the ScrollView.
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
		ScrollView scrollView = new ScrollView(context, attrs);
		scrollView.setId(View.NO_ID);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		// Ready for a pull down only when not scrolled at all.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ScrollView view = getRefreshableView();
		View content = view.getChildAt(0);
		// For example, content 1500 px tall in a 1000 px view reaches the bottom at scrollY 500.
		// Content shorter than the view gives a negative limit, so it is always ready.
		return content == null || view.getScrollY() >= content.getHeight() - view.getHeight();
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The base constructor adds the header, the ScrollView and the footer first. The null
		// check covers the header, which is added before the ScrollView exists. After those three,
		// any other child goes into the ScrollView.
		if (getRefreshableView() != null && child != getRefreshableView() && getChildCount() >= 3) {
			getRefreshableView().addView(child, params);
		} else {
			super.addView(child, index, params);
		}
	}
}
