// Stand-in for the document SDK com.lanrobex.sdk, which is not served (a renderer, so a plain
// stand-in that renders nothing): makes the view for each kind of document.
package com.lanrobex.sdk;

import android.content.Context;

public class DocumentViewFactory {

    public static DocumentView newWordView(Context context) {
        return new DocumentView(context);
    }

    public static DocumentView newExcelView(Context context) {
        return new DocumentView(context);
    }

    public static DocumentView newPPTView(Context context) {
        return new DocumentView(context);
    }

    public static DocumentView newPDFView(Context context) {
        return new DocumentView(context);
    }
}
