/*
 * Shrinks a TextView's font one pixel at a time until the text fits a width, then applies both the
 * size and the text.
 */
package alderio.common.helper;

import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

public class AdjustTextUtils {
	/**
	 * 调整合适的控件字体大小
	 * @param tv TextView
	 * @param fixWidth 文字框可能的最大宽度
	 * @param curString 当前文字
	 */
	public static void adjustTvTextSize(TextView tv, int fixWidth, String curString) {
		// For example, fixWidth 200 with padding 8 and 8 leaves 174 px.
		int width = fixWidth - tv.getPaddingLeft() - tv.getPaddingRight() - 10;
		if (width <= 0)
			return;

		// 调整TextView字体
		float fontsize = tv.getTextSize();
		// The measuring is done on a copied paint, so the view is not resized while the loop runs.
		TextPaint test = new TextPaint(tv.getPaint());
		if (curString == null)
			curString = "";
		while (test.measureText(curString) > width) {
			fontsize--;
			test.setTextSize(fontsize);
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		tv.setText(curString);
	}
}
