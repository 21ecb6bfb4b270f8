// Stand-in for the document SDK com.lanrobex.sdk, which is not served (a renderer, so a plain
// stand-in that renders nothing): what a document load reports.
package com.lanrobex.sdk;

public interface LoadListener {

    void onDocumentLoaded();

    /** Progress from 0 to 10000. */
    void onProgressChanged(int progress);

    void onError(String message, Throwable e);

    void onWrongPassword();
}
