/*
 * Feeds a TextProcessor the words of a page that fall within a selection box, line by line. A line
 * counts when its first word overlaps the box vertically. A line reaching above the box starts at
 * its left edge, one reaching below ends at its right edge, and inner lines take every word.
 */
package cn.alderio.pdfviewer;

import android.graphics.RectF;

import java.util.ArrayList;

class TextSelector {
	private final TextWord[][] mText;
	private final RectF mSelectBox;

	public TextSelector(TextWord[][] text, RectF selectBox) {
		mText = text;
		mSelectBox = selectBox;
	}

	public void select(TextProcessor tp) {
		if (mText == null || mSelectBox == null)
			return;
		ArrayList<TextWord[]> lines = new ArrayList<TextWord[]>();
		for (TextWord[] line : mText)
			if (!(line[0].bottom <= mSelectBox.top || line[0].top >= mSelectBox.bottom))
				lines.add(line);
		for (TextWord[] line : lines) {
			boolean topRow = line[0].top < mSelectBox.top;
			boolean bottomRow = line[0].bottom > mSelectBox.bottom;
			float start = Float.NEGATIVE_INFINITY;
			float end = Float.POSITIVE_INFINITY;
			// Box within one line: min and max order the edges even for a right-to-left drag.
			if (topRow && bottomRow) {
				start = Math.min(mSelectBox.left, mSelectBox.right);
				end = Math.max(mSelectBox.left, mSelectBox.right);
			} else if (topRow) {
				start = mSelectBox.left;
			} else if (bottomRow) {
				end = mSelectBox.right;
			}
			tp.onStartLine();
			for (TextWord word : line) {
				if (!(word.right <= start || word.left >= end))
					tp.onWord(word);
			}
			tp.onEndLine();
		}
	}
}
