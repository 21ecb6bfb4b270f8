package com.garvetro.meeting.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出菜单的基类：构造时加载布局并依次调用initView、initEvent、initData（子类的字段此时已可在这些方法里赋值），
 * 再建好PopupWindow；showBashOfAnchor按LayoutGravity把它摆在锚点视图旁边。
 */
public abstract class CommonPopupWindow {

	protected Context context;
	protected View contentView;
	private PopupWindow mInstance;

	public CommonPopupWindow(Context context, int layoutRes, int width, int height) {
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);
		// These run from the base constructor, before the subclass's field initializers and
		// constructor body. initView and initEvent also run before the PopupWindow exists, so
		// getPopupWindow returns null there. initData runs after.
		initView();
		initEvent();
		// Focusable, so the window takes key events, including back.
		mInstance = new PopupWindow(contentView, width, height, true);
		// A background lets a touch outside the window or the back key close it.
		mInstance.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mInstance.setOutsideTouchable(true);
		initData();
	}

	protected abstract void initView();

	protected abstract void initEvent();

	protected abstract void initData();

	public PopupWindow getPopupWindow() {
		return mInstance;
	}

	public void dismiss() {
		mInstance.dismiss();
	}

	/**
	 * Shows the window next to the anchor where gravity puts it, moved by xOff and yOff pixels.
	 */
	public void showBashOfAnchor(View anchor, LayoutGravity gravity, int xOff, int yOff) {
		int[] offset = gravity.getOffset(anchor, mInstance);
		mInstance.showAsDropDown(anchor, offset[0] + xOff, offset[1] + yOff);
	}

	/**
	 * Where the window goes: below the anchor unless ALIGN_ABOVE is set, its left edge on the anchor's
	 * left edge unless ALIGN_RIGHT is set (then the right edges line up).
	 */
	public static class LayoutGravity {
		public static final int ALIGN_RIGHT = 0x1;
		public static final int ALIGN_ABOVE = 0x2;

		private int layoutGravity;

		public LayoutGravity(int gravity) {
			layoutGravity = gravity;
		}

		int[] getOffset(View anchor, PopupWindow window) {
			View content = window.getContentView();
			// Measures the content for a window sized WRAP_CONTENT or MATCH_PARENT, whose width or
			// height is not positive.
			content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int width = window.getWidth() > 0 ? window.getWidth() : content.getMeasuredWidth();
			int height = window.getHeight() > 0 ? window.getHeight() : content.getMeasuredHeight();
			// showAsDropDown already places the window below the anchor's left edge. For example,
			// a 200x40 anchor and a 120x300 window with both flags give x = 80 and y = -340.
			int x = (layoutGravity & ALIGN_RIGHT) != 0 ? anchor.getWidth() - width : 0;
			int y = (layoutGravity & ALIGN_ABOVE) != 0 ? -(anchor.getHeight() + height) : 0;
			return new int[]{x, y};
		}
	}
}
