// Stand-in for the document SDK com.lanrobex.sdk, which is not served (a renderer, so a plain
// stand-in that renders nothing): the controller of a PDF view.
package com.lanrobex.sdk;

public interface PDFController extends PageViewController {

    void enableTouchEvent(boolean enabled);
}
