/*
 * Walks a word grid, one array per line, and reports the words inside a selection rectangle
 * through TextLineListener, the way a text-flow selection works. Lines crossing the top edge are
 * clipped from the left edge rightward, lines crossing the bottom edge up to the right edge, and
 * lines fully inside are taken whole.
 */
package com.test;

import android.graphics.RectF;

import cn.alderio.pdfviewer.TextWord;

import java.util.ArrayList;

public class TextSelector {
	private final TextWord[][] words;
	private final RectF selection;

	public TextSelector(TextWord[][] words, RectF selection) {
		this.words = words;
		this.selection = selection;
	}

	public void forEachWordInSelection(TextLineListener listener) {
		if (words == null || selection == null) {
			return;
		}

		final ArrayList<TextWord[]> lines = new ArrayList<TextWord[]>();
		for (TextWord[] line : words) {
			// Each line's first word stands for the line's vertical extent, so every line must be
			// non-empty; a line counts if it overlaps the selection vertically.
			if (line[0].bottom > selection.top && line[0].top < selection.bottom) {
				lines.add(line);
			}
		}

		for (TextWord[] line : lines) {
			boolean selectsStartOfLine = line[0].top < selection.top;
			boolean selectsEndOfLine = line[0].bottom > selection.bottom;
			float lineLeft;
			float lineRight;
			// A line crossing both edges takes the words between the two x edges, ordered with
			// min/max so any drag direction works; e.g. left 50 and right 10 give 10 to 50.
			if (selectsStartOfLine && selectsEndOfLine) {
				lineLeft = Math.min(selection.left, selection.right);
				lineRight = Math.max(selection.left, selection.right);
			} else if (selectsStartOfLine) {
				lineLeft = selection.left;
				lineRight = Float.POSITIVE_INFINITY;
			} else if (selectsEndOfLine) {
				lineLeft = Float.NEGATIVE_INFINITY;
				lineRight = selection.right;
			} else {
				lineLeft = Float.NEGATIVE_INFINITY;
				lineRight = Float.POSITIVE_INFINITY;
			}

			listener.onLineStart();
			for (TextWord word : line) {
				// Open overlap test: a word that only touches the range at an edge is skipped.
				if (word.right > lineLeft && word.left < lineRight) {
					listener.onWord(word);
				}
			}
			listener.onLineEnd();
		}
	}
}
