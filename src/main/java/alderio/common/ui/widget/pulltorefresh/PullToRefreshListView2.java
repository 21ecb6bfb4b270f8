/*
 * Puts a BCUListViewNoHeader in the pull-to-refresh container. It decides readiness from the first
 * and last child rows, the same way the shared AbsListViews checks do, but without their getCount
 * shortcut.
 */
package alderio.common.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import alderio.common.ui.widget.BCUListViewNoHeader;

/**
 * 包着BCUListViewNoHeader的下拉刷新列表（加载更多由列表自己的页脚完成）。
 */
public class PullToRefreshListView2 extends PullToRefreshBase<BCUListViewNoHeader> {

	public PullToRefreshListView2(Context context) {
		super(context);
	}

	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected BCUListViewNoHeader createRefreshableView(Context context, AttributeSet attrs) {
		BCUListViewNoHeader listView = new BCUListViewNoHeader(context, attrs);
		// The attributes carry this view's id; the list gets its own.
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		BCUListViewNoHeader listView = getRefreshableView();
		View first = listView.getChildAt(0);
		// With no children laid out, getChildAt returns null, so an empty list is always ready.
		return first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		// getCount includes the list's load-more footer, so a pull up needs that footer fully in
		// view.
		BCUListViewNoHeader listView = getRefreshableView();
		View last = listView.getChildAt(listView.getChildCount() - 1);
		// For example, with 20 rows plus the footer, the last visible position must be 20 and the
		// footer's bottom must sit within the bottom padding.
		return last == null || (listView.getLastVisiblePosition() == listView.getCount() - 1
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom());
	}
}
