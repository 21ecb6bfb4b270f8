package alderio.common.ui.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import alderio.common.ui.R;

/**
 * 下拉（上拉）刷新容器：上下各有一个提示条，包着一个可刷新的视图T。T滚到顶（底）后继续拉动，拉过提示条高度再松手即进入刷新，
 * 通知监听器；onRefreshComplete收起提示条。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/**
		 * DISABLED: touches are never intercepted or handled.
		 */
		PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH, DISABLED;

		public boolean canPullDown() {
			return this == PULL_DOWN_TO_REFRESH || this == BOTH;
		}

		public boolean canPullUp() {
			return this == PULL_UP_TO_REFRESH || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Told which way the refresh was pulled. */
	public interface OnPullRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * RESET, then PULL_TO_REFRESH and RELEASE_TO_REFRESH while dragging, REFRESHING after a
	 * release past the bar, RESET again via onRefreshComplete or a short release.
	 */
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;
	/** The header moves half as far as the finger. */
	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private View mHeader;
	private View mFooter;
	/**
	 * By default only a pull down refreshes.
	 */
	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	private int mState = STATE_RESET;
	/** Which way the current pull goes: true down (header), false up (footer). */
	private boolean mPullingDown;
	private boolean mIsBeingDragged;
	private float mInitialY;
	private float mLastY;
	private final int mTouchSlop;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnPullRefreshListener<T> mOnPullRefreshListener;
	private ValueAnimator mScrollAnimator;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		// The footer uses the header's layout; only its pull label differs (updateLabels).
		mFooter = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		// Called from this constructor, before any subclass field is set.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader);
		// Height 0 and weight 1 give T all the height the bars leave.
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooter);
		updateLabels();
	}

	/** The view to refresh, made from this view's attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its very top, so a pull down starts a refresh. */
	protected abstract boolean isReadyForPullDown();

	/** Whether the refreshable view shows its very bottom, so a pull up starts a refresh. */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * A second overload; both listeners may be set, and a refresh calls both, OnRefreshListener
	 * first.
	 */
	public final void setOnRefreshListener(OnPullRefreshListener<T> listener) {
		mOnPullRefreshListener = listener;
	}

	/** The "last updated" line under the labels; empty hides it. */
	public void setHeaderLastUpdated(String label) {
		for (View bar : new View[]{mHeader, mFooter}) {
			TextView updated = (TextView) bar.findViewById(R.id.pull_to_refresh_updated_at);
			updated.setText(label);
			updated.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		}
	}

	/** Ends a refresh: the bars go back out of sight. */
	public final void onRefreshComplete() {
		// Does nothing when nothing is pulled or refreshing.
		if (mState != STATE_RESET) {
			mState = STATE_RESET;
			updateLabels();
			smoothScrollTo(0);
		}
	}

	/** Moves the bars: negative values bring the header into sight, positive the footer. */
	public final void setHeaderScroll(int y) {
		scrollTo(0, y);
	}

	protected final void smoothScrollTo(int y) {
		if (mScrollAnimator != null) {
			// Cancelled so an older animation can't keep moving the bars against the new one.
			mScrollAnimator.cancel();
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y).setDuration(200);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderScroll((Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Negative padding as tall as the bars keeps them just outside the visible area while nothing is pulled,
		// so T fills the whole view; measured every pass, it follows the bars' height (the updated-at line).
		measureChild(mHeader, widthMeasureSpec, heightMeasureSpec);
		measureChild(mFooter, widthMeasureSpec, heightMeasureSpec);
		setPadding(getPaddingLeft(), -mHeader.getMeasuredHeight(), getPaddingRight(), -mFooter.getMeasuredHeight());
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// No new pull while refreshing or disabled; touches go to T as usual.
		if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = mLastY = event.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				checkDragStart(event);
				break;
			default:
				mIsBeingDragged = false;
				break;
		}
		// True takes the rest of the gesture away from T.
		return mIsBeingDragged;
	}

	/** A move past the touch slop toward a side that can be pulled, with the view at that end, starts a pull. */
	private void checkDragStart(MotionEvent event) {
		// mLastY stays at the down point until a move crosses the slop, so dy adds up over small
		// moves.
		float dy = event.getY() - mLastY;
		if (!mIsBeingDragged && Math.abs(dy) > mTouchSlop) {
			if (dy > 0 && mMode.canPullDown() && isReadyForPullDown()) {
				mIsBeingDragged = true;
				mPullingDown = true;
			} else if (dy < 0 && mMode.canPullUp() && isReadyForPullUp()) {
				mIsBeingDragged = true;
				mPullingDown = false;
			}
			// Moves past the slop reset the point even when no pull starts, so a reversal must
			// cross the slop again from here.
			mLastY = event.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = mLastY = event.getY();
				// Claims the gesture when no child took the down, so the moves arrive here.
				return true;
			case MotionEvent.ACTION_MOVE:
				checkDragStart(event);
				if (mIsBeingDragged) {
					mLastY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// CANCEL counts like UP: past the bar it starts a refresh.
					if (mState == STATE_RELEASE_TO_REFRESH) {
						startRefreshing();
					} else {
						mState = STATE_RESET;
						smoothScrollTo(0);
					}
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	private void pullEvent() {
		// Measured from the down point, so the slop distance counts too. E.g. down at 100, finger
		// at 260: (100 - 260) / 2 = -80, header 80 px into sight.
		int scroll = Math.round((mInitialY - mLastY) / FRICTION);
		// Keeps the pull on its own side: a pull down that comes back up stops at 0 rather than
		// moving the footer.
		scroll = mPullingDown ? Math.min(scroll, 0) : Math.max(scroll, 0);
		setHeaderScroll(scroll);
		int barHeight = mPullingDown ? mHeader.getHeight() : mFooter.getHeight();
		// With a 60 px header, -80 is past it and a release refreshes; exactly the bar height
		// counts as past.
		int state = Math.abs(scroll) >= barHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
		// Labels change only on a state change, not on every move.
		if (state != mState) {
			mState = state;
			updateLabels();
		}
	}

	private void startRefreshing() {
		mState = STATE_REFRESHING;
		updateLabels();
		// Parks the bar fully in sight while refreshing.
		smoothScrollTo(mPullingDown ? -mHeader.getHeight() : mFooter.getHeight());
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
		if (mOnPullRefreshListener != null) {
			if (mPullingDown) {
				mOnPullRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnPullRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	private void updateLabels() {
		setLabel(mHeader, R.string.pull_to_refresh_pull_label);
		setLabel(mFooter, R.string.pull_to_refresh_pull_up_label);
	}

	private void setLabel(View bar, int pullLabel) {
		int label = mState == STATE_REFRESHING ? R.string.pull_to_refresh_refreshing_label
				: mState == STATE_RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label : pullLabel;
		((TextView) bar.findViewById(R.id.pull_to_refresh_text)).setText(label);
		bar.findViewById(R.id.pull_to_refresh_progress).setVisibility(mState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
	}
}
