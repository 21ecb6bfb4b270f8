package alderio.common.ui.widget.pulltorefresh;

import android.view.View;
import android.widget.AbsListView;

/**
 * Whether a list or grid shows its first (last) item whole, so a pull there starts a refresh.
 */
final class AbsListViews {

	static boolean atTop(AbsListView view) {
		View first = view.getChildAt(0);
		// No items, or nothing laid out, counts as at the top (or bottom), so an empty list can
		// always be pulled.
		return view.getCount() == 0 || first == null
				|| (view.getFirstVisiblePosition() == 0 && first.getTop() >= view.getPaddingTop());
	}

	static boolean atBottom(AbsListView view) {
		View last = view.getChildAt(view.getChildCount() - 1);
		return view.getCount() == 0 || last == null
				|| (view.getLastVisiblePosition() == view.getCount() - 1
						&& last.getBottom() <= view.getHeight() - view.getPaddingBottom());
	}
}
