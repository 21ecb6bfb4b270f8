package alderio.common.ui.widget.viewflow;

/**
 * The <code>FlowIndicator</code> provides an interface for the visualization of
 * scroll activity of a {@link ViewFlow}.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	/**
	 * Receives each scroll change of the bound ViewFlow, with the current values first and the old
	 * values after.
	 */
	void onScrolled(int h, int v, int oldh, int oldv);

	/**
	 * Bind the indicator to the provided ViewFlow.
	 */
	void setViewFlow(ViewFlow view);
}
