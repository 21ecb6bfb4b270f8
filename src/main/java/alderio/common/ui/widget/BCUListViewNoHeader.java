/*
 * Adds a load-more footer to a ListView. Both the footer click and an idle scroll that ends on the
 * last row go through showMore, which sets mLoading and calls the listener. mLoading then blocks
 * further requests until the caller ends the load with onShowMoreComplete or setFooterEnable.
 * After each change to the two flags, updateFooter redraws the footer's text and spinner from
 * them.
 */
package alderio.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import alderio.common.ui.R;

/**
 * 没有下拉头的列表，页脚用来“加载更多”：页脚可用时，点它或把列表滚到底停下就通知OnShowMoreListener，加载期间不再通知，
 * 直到onShowMoreComplete或重新setFooterEnable。
 */
public class BCUListViewNoHeader extends ListView {

	public interface OnShowMoreListener {
		void onShowMore();
	}

	private View mFooter;
	private View mFooterContent;
	private boolean mFooterEnable;
	private boolean mLoading;
	private OnShowMoreListener mOnShowMoreListener;

	public BCUListViewNoHeader(Context context) {
		this(context, null);
	}

	public BCUListViewNoHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = LayoutInflater.from(context).inflate(R.layout.bcu_list_footer, this, false);
		mFooterContent = mFooter.findViewById(R.id.bcu_list_footer_content);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMore();
			}
		});
		// The footer is added with no data and is not selectable, so it is never reported as an
		// item, yet getCount includes it.
		addFooterView(mFooter, null, false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount counts the footer, so this holds once the footer row itself is on
				// screen. For example, 10 rows plus the footer give a count of 11, which needs
				// last visible position 10.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					showMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		updateFooter();
	}

	public void setOnShowMoreListener(OnShowMoreListener listener) {
		mOnShowMoreListener = listener;
	}

	/** Whether there is more to load; either way a load in progress is over. */
	public void setFooterEnable(boolean enable) {
		mFooterEnable = enable;
		// Cleared here as well, so a caller can end a load just by saying whether more remains.
		mLoading = false;
		updateFooter();
	}

	public void setFooterVisiable(boolean visible) {
		// Hiding the content also stops showMore, which checks this visibility.
		mFooterContent.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** The load asked for by onShowMore is over. */
	public void onShowMoreComplete() {
		mLoading = false;
		updateFooter();
	}

	private void showMore() {
		// All four conditions must hold, so a missing listener or a hidden or disabled footer
		// makes clicks and scrolls do nothing.
		if (mFooterEnable && !mLoading && mOnShowMoreListener != null
				&& mFooterContent.getVisibility() == View.VISIBLE) {
			mLoading = true;
			updateFooter();
			mOnShowMoreListener.onShowMore();
		}
	}

	/**
	 * Loading takes priority over "more", which takes priority over "no more". The spinner shows
	 * only while loading.
	 */
	private void updateFooter() {
		((TextView) mFooter.findViewById(R.id.bcu_list_footer_text)).setText(mLoading ? R.string.bcu_list_footer_loading
				: mFooterEnable ? R.string.bcu_list_footer_more : R.string.bcu_list_footer_no_more);
		mFooter.findViewById(R.id.bcu_list_footer_progress).setVisibility(mLoading ? View.VISIBLE : View.GONE);
	}
}
