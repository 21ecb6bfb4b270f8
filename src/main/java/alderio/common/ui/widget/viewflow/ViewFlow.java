/*
 * Lays out one child per adapter item, each as wide as the view and placed side by side. It moves
 * between items by changing its horizontal scroll. fill rebuilds every child whenever the adapter
 * or its data changes, then jumps to a clamped position. Dragging scrolls directly, and releasing
 * snaps through the Scroller to a neighbour or the nearest page, with computeScroll stepping the
 * animation. Every scroll change is forwarded to the indicator. The auto-flow task advances one
 * page per interval until stopped or detached.
 */
package alderio.common.ui.widget.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Shows the adapter's views one screen at a time, side by side: a swipe or the auto flow moves to
 * the next or previous one, a tap clicks the item shown. The indicator follows the scrolling.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** Time each view stays on screen while the flow plays by itself. */
	private static final int FLOW_INTERVAL = 3000;
	/**
	 * In pixels per second, because the velocity is computed over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Adapter adapter;
	private int currentScreen;
	private FlowIndicator indicator;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private float lastMotionX;
	private float downX;
	private boolean dragging;

	/**
	 * Told when another view has come to rest on screen.
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Keeps the current page within the new count. For example, page 4 with the data
			// shrunk to 3 items becomes page 2, and an empty adapter gives 0.
			fill(Math.min(currentScreen, Math.max(0, getCount() - 1)));
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final Runnable flowTask = new Runnable() {
		@Override
		public void run() {
			if (getCount() > 1) {
				// Wraps from the last page back to the first. With one item or none, it only
				// reschedules.
				snapToScreen((currentScreen + 1) % getCount());
			}
			// Reposts itself every time, so the flow keeps running until stopAutoFlowTimer removes
			// it.
			postDelayed(this, FLOW_INTERVAL);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		// The indicator must not be null; it is called back right away.
		indicator.setViewFlow(this);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	/** Sets the adapter and shows the view at initialPosition first. */
	public void setAdapter(Adapter adapter, int initialPosition) {
		if (this.adapter != null) {
			// Unregistering first keeps the old adapter's changes from rebuilding this view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill(initialPosition);
	}

	/** Starts the auto flow. */
	public void startAutoFlowTimer() {
		// Removing first means repeated starts keep a single pending task.
		removeCallbacks(flowTask);
		postDelayed(flowTask, FLOW_INTERVAL);
	}

	/** Stops the auto flow. */
	public void stopAutoFlowTimer() {
		removeCallbacks(flowTask);
	}

	@Override
	public int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public View getSelectedView() {
		// Children match adapter positions one to one, so the page index is also the child index.
		return currentScreen < getChildCount() ? getChildAt(currentScreen) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return currentScreen;
	}

	@Override
	public void setSelection(int position) {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		// With no items, min gives -1 and max lifts it to 0.
		currentScreen = Math.max(0, Math.min(position, getCount() - 1));
		// Before the first layout getWidth is 0; onLayout scrolls again once the size is known.
		scrollTo(currentScreen * getWidth(), 0);
		switched();
	}

	private void fill(int position) {
		removeAllViewsInLayout();
		for (int i = 0; i < getCount(); i++) {
			// Every item's view is created anew, with no view reuse, and all of them stay
			// attached.
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		setSelection(position);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child is exactly the flow's width and is given the parent's height spec.
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			// An exact height wins. Otherwise the tallest child sets the height.
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i starts at i times the width, so page n is shown at scrollX n times width.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		if (changed && scroller.isFinished()) {
			// Fixes the offset after a size change, unless a snap is running and will set it.
			scrollTo(currentScreen * width, 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			indicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	public void computeScroll() {
		// Steps a running snap each frame and asks for another frame until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	private void snapToScreen(int screen) {
		currentScreen = Math.max(0, Math.min(screen, getCount() - 1));
		int delta = currentScreen * getWidth() - getScrollX();
		// The duration is 2 ms per pixel moved. For example, one full page on a 720 px wide flow
		// takes 1440 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		switched();
	}

	private void switched() {
		if (indicator != null && getSelectedView() != null) {
			indicator.onSwitched(getSelectedView(), currentScreen);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastMotionX = ev.getX();
			dragging = false;
			// Children still receive the down event, so taps on them keep working.
			return false;
		}
		// A horizontal move past the slop takes the gesture away from the children.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || getCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			// Obtained for each gesture and recycled on up or cancel.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				// Touching during a snap stops it where it is, so the finger drags from there.
				scroller.abortAnimation();
			}
			downX = lastMotionX = x;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(x - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// The scroll is kept between page 0 and the last page. For example, 4 items 720 px
				// wide allow up to 2160.
				int max = (getCount() - 1) * getWidth();
				// Moving the finger left lowers x, which raises the scroll and reveals the next
				// page.
				scrollTo((int) Math.max(0, Math.min(max, getScrollX() + lastMotionX - x)), 0);
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				// A positive velocity means the finger moved right, so the flow goes back a page.
				if (velocity > SNAP_VELOCITY && currentScreen > 0) {
					snapToScreen(currentScreen - 1);
				} else if (velocity < -SNAP_VELOCITY && currentScreen < getCount() - 1) {
					snapToScreen(currentScreen + 1);
				} else {
					// A slow release goes to the nearest page. For example, scrollX 1100 with
					// width 720 gives (1100 + 360) / 720 = 2; the max guards a zero width.
					snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
				}
			} else if (getSelectedView() != null) {
				// A release without a drag counts as a tap on the page shown.
				performItemClick(getSelectedView(), currentScreen, adapter.getItemId(currentScreen));
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Shared cleanup for up and cancel.
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		// Taking every event keeps the move and up events coming to this view.
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending auto-flow task so it does not keep reposting after detach.
		stopAutoFlowTimer();
		super.onDetachedFromWindow();
	}
}
