// Stand-in for the document SDK com.lanrobex.sdk, which is not served (a renderer, so a plain
// stand-in that renders nothing): the controller of a document view.
package com.lanrobex.sdk;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DocumentViewController {

    /** Notes the file to load; throws when it cannot be read. */
    boolean checkEncrypted(File file) throws IOException;

    /** Notes the stream to load, closing it when close is true. */
    boolean checkEncrypted(InputStream in, boolean close) throws IOException;

    /** Loads what checkEncrypted saw, reporting to the listener. */
    void loadFile(String password, LoadListener listener);

    void setBackgroundColor(int color);

    void setPinchZoomEnabled(boolean enabled);
}
