/*
 * Receives a selection line by line: onStartLine, an onWord per chosen word, then onEndLine.
 */
package cn.alderio.pdfviewer;

interface TextProcessor {
	void onStartLine();
	void onWord(TextWord word);
	void onEndLine();
}
