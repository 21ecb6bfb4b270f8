package alderio.common.ui.widget.pulltorefresh.internal;

import android.view.View;

/**
 * Offers two empty-view setters: one goes straight to the view's own method, the other to the
 * AdapterView one.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the the Views setEmptyView() method.
	 * 
	 * @param emptyView - View to set as Empty View
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Calls the AdapterViews setEmptyView() method. You should take care of
	 * setting the empty view container visibility to GONE.
	 * 
	 * @param emptyView - View to set as Empty View
	 */
	public void setEmptyView(View emptyView);

}
