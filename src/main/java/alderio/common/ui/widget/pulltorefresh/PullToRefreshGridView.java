/*
 * Puts a GridView in the pull-to-refresh container and lets a pull start only when AbsListViews
 * finds the grid at its top or bottom.
 */
package alderio.common.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that refreshes when pulled down at its top and up at its bottom.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		// The grid is built from the container's attributes, so it would otherwise carry the
		// container's id as well.
		gridView.setId(View.NO_ID);
		return gridView;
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
