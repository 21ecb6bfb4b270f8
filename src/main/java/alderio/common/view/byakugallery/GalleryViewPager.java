/*
 * Both touch entry points run ViewPager's own handling and turn an IllegalArgumentException into a
 * false return. Everything else, including asking the current page whether it can still scroll, is
 * left to the base class.
 */
package alderio.common.view.byakugallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片画廊的ViewPager：页面中的TouchImageView放大后还能横向拖动时先拖动图片（ViewPager通过
 * canScrollHorizontally询问子View），拖到边缘才翻页；双指缩放时ViewPager可能因触点序号越界而抛出
 * IllegalArgumentException，这里忽略这类事件。
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// False from the intercept step leaves the event with the child page, so the image
			// view keeps the pinch.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// False here reports the event as not consumed.
			return false;
		}
	}
}
