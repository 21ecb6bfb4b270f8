package alderio.common.ui.widget.viewflow;

/**
 * The <code>TitleProvider</code> provides the title for each view contained in
 * the feed.
 */
public interface TitleProvider {
	/**
	 * Called for each position in the feed, so implementations must cover every position shown.
	 */
	String getTitle(int position);
}
