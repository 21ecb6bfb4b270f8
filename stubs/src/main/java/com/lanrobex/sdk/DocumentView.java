// Stand-in for the document SDK com.lanrobex.sdk, which is not served (a renderer, so a plain
// stand-in that renders nothing): a document view, left empty, whose controller refuses to load
// any document for want of a valid licence (see LicenseData).
package com.lanrobex.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DocumentView {

    private final FrameLayout view;
    private final Controller controller = new Controller();

    DocumentView(Context context) {
        view = new FrameLayout(context);
    }

    public View asView() {
        return view;
    }

    public DocumentViewController getController() {
        return controller;
    }

    public void destroy() {
        view.removeAllViews();
    }

    /** One controller for every kind of view: nothing is ever loaded, so there are no pages or sheets. */
    private class Controller implements PDFController, WorkBookViewController {

        @Override
        public boolean checkEncrypted(File file) throws IOException {
            return checkEncrypted(new FileInputStream(file), true);
        }

        @Override
        public boolean checkEncrypted(InputStream in, boolean close) throws IOException {
            if (close) {
                in.close();
            }
            return false;
        }

        @Override
        public void loadFile(String password, LoadListener listener) {
            listener.onError(LicenseData.refusal(), null);
        }

        @Override
        public void setBackgroundColor(int color) {
            view.setBackgroundColor(color);
        }

        @Override
        public void setPinchZoomEnabled(boolean enabled) {
        }

        @Override
        public void enableTouchEvent(boolean enabled) {
        }

        @Override
        public void setPageChangedListener(PageChangedListener listener) {
            // no page is ever shown, so none changes
        }

        @Override
        public int getPageCount() {
            return 0;
        }

        @Override
        public int getCurrentPage() {
            return 0;
        }

        @Override
        public void gotoPage(int page) {
        }

        @Override
        public void prevPage() {
        }

        @Override
        public void nextPage() {
        }

        @Override
        public List<String> getSheetsName() {
            return null;
        }

        @Override
        public void changeSheet(int index) {
        }
    }
}
