/*
 * Extends PhotoView in two ways. A GestureDetector sees every touch event before PhotoView does
 * and turns a confirmed single tap into performClick. A horizontal-scroll test maps the drawable's
 * bounds through the current image matrix to see whether any of the scaled picture lies past the
 * view's left or right edge.
 */
package alderio.common.view.byakugallery;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * 可缩放拖动的图片：双指缩放、拖动由PhotoView完成；单击交给OnClickListener；
 * 放大后图片还能横向拖动时，告诉外层的GalleryViewPager先不要翻页。
 */
public class TouchImageView extends PhotoView {
	private final GestureDetector mTapDetector;
	private final RectF mRect = new RectF();

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, 0);
		mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// onSingleTapConfirmed fires only after the double-tap timeout, so a double tap
				// that PhotoView uses to zoom does not also count as a click.
				return performClick();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's return value is ignored, and every event also reaches PhotoView, so zoom
		// and drag keep working alongside tap detection.
		mTapDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * direction < 0：左边还有被放大移出视图的部分；direction > 0：右边还有
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		Drawable d = getDrawable();
		if (d == null) {
			return false;
		}
		// mRect is reused rather than created on each call. It starts as the drawable's intrinsic
		// box, and mapRect turns it into view coordinates. For example, a 1000-px-wide picture
		// scaled 2x and shifted left by 300 maps to left -300.
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getImageMatrix().mapRect(mRect);
		// The 0.5-pixel margin stops matrix rounding from reporting a scrollable edge when the
		// picture just fits. With left at -0.3, direction < 0 gives false.
		return direction < 0 ? mRect.left < -0.5f : mRect.right > getWidth() + 0.5f;
	}
}
