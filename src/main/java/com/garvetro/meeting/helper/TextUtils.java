package com.garvetro.meeting.helper;

import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

public class TextUtils {

	/**
	 * Shrinks the text size until the text fits into the given width, then sets the text.
	 */
	public static void adjustTvTextSize(TextView tv, int maxWidth, String text) {
		// Keeps 10 px beyond the padding. When nothing is left, neither the size nor the text is
		// set.
		int avail = maxWidth - tv.getPaddingLeft() - tv.getPaddingRight() - 10;
		if (avail > 0) {
			TextPaint tp = new TextPaint(tv.getPaint());
			float tpSize = tp.getTextSize();
			while (tp.measureText(text) > avail) {
				tpSize -= 1;
				tp.setTextSize(tpSize);
			}
			// Pixel unit, because TextPaint sizes are in pixels.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tpSize);
			tv.setText(text);
		}
	}
}
