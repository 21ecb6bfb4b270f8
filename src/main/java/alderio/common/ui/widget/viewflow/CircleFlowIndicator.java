/*
 * Draws one outlined circle per ViewFlow item and a filled circle over them. The flow sets itself
 * with setViewFlow, then reports each horizontal scroll through onScrolled. onDraw turns that
 * scroll into a fractional item index, so the filled circle slides between outlines while the flow
 * moves.
 */
package alderio.common.ui.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per view of its ViewFlow: the filled one moves with the flow's scrolling.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow viewFlow;
	private int currentScroll;
	private final float radius;
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Four dp in pixels. Every size below is a multiple of it.
		radius = 4 * getResources().getDisplayMetrics().density;
		inactivePaint.setStyle(Paint.Style.STROKE);
		inactivePaint.setStrokeWidth(radius / 3);
		inactivePaint.setColor(Color.LTGRAY);
		activePaint.setStyle(Paint.Style.FILL);
		activePaint.setColor(Color.WHITE);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		invalidate();
	}

	private int count() {
		return viewFlow == null ? 0 : viewFlow.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each circle gets a slot three radii wide: its diameter plus one radius of gap. For
		// example, 5 items with an 8 px radius need 120 px plus padding.
		int width = getPaddingLeft() + getPaddingRight() + (int) (count() * 3 * radius);
		int height = getPaddingTop() + getPaddingBottom() + (int) (2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		// Centres the row and points at the first circle's centre. For example, a width of 200, 5
		// items and an 8 px radius give (200 - 120) / 2 + 12 = 52.
		float left = (getWidth() - count * 3 * radius) / 2 + 1.5f * radius;
		float y = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * 3 * radius, y, radius, inactivePaint);
		}
		int flowWidth = viewFlow == null ? 0 : viewFlow.getWidth();
		// Scroll divided by page width is the fractional page. For example, scrollX 540 on a flow
		// 360 wide gives 1.5, which puts the filled circle halfway between the second and third
		// outlines.
		float position = flowWidth == 0 ? 0 : (float) currentScroll / flowWidth;
		if (count > 0) {
			canvas.drawCircle(left + position * 3 * radius, y, radius, activePaint);
		}
	}
}
