/*
 * Per-line callbacks from TextSelector: onLineStart, then onWord for each selected word, then
 * onLineEnd.
 */
package com.test;

import cn.alderio.pdfviewer.TextWord;

public interface TextLineListener {
	void onLineStart();
	void onWord(TextWord word);
	void onLineEnd();
}
