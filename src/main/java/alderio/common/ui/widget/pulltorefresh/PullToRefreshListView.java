/*
 * Puts a ListView in the pull-to-refresh container and lets a pull start only when AbsListViews
 * finds the list at its top or bottom.
 */
package alderio.common.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down at its top and up at its bottom.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// The list is built from the container's attributes, so it would otherwise carry the
		// container's id as well.
		listView.setId(View.NO_ID);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return AbsListViews.atTop(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullUp() {
		return AbsListViews.atBottom(getRefreshableView());
	}
}
