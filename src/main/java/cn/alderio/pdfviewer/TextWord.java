package cn.alderio.pdfviewer;

import android.graphics.RectF;

/**
 * One word of a page's text, by its box on the page (left, top, right, bottom).
 */
public class TextWord extends RectF {
}
