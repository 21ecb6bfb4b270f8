/*
 * Puts a WebView in the pull-to-refresh container and lets a pull start when the page is scrolled
 * to its top or its bottom.
 */
package alderio.common.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * A WebView that refreshes when pulled down at the top of its page and up at its bottom.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		WebView webView = new WebView(context, attrs);
		webView.setId(View.NO_ID);
		return webView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		WebView view = getRefreshableView();
		// getContentHeight is in CSS pixels, so it is multiplied by the density. For example, 800
		// at density 2 is 1600 px, and a 1000 px tall view counts as at the bottom from scrollY
		// 600.
		float content = view.getContentHeight() * getResources().getDisplayMetrics().density;
		return view.getScrollY() >= Math.floor(content) - view.getHeight();
	}
}
