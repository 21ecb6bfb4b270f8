package com.garvetro.meeting.office;

import com.lanrobex.sdk.PDFController;
import com.lanrobex.sdk.LoadListener;

import java.io.File;
import java.io.InputStream;

/**
 * PDFActivity behind the document SDK's licence check (which the SDK's stand-in never passes):
 * where the screen would load its document, it is in the document-loaded state instead, a PDF of
 * PAGES pages whose renderer reports each page it turns to, and the screen's own onFileLoaded runs
 * as the SDK's listener would call it. Not a test (the host launches it in PDFActivity's place).
 */
public class LoadedPDFActivity extends PDFActivity {
    /**
     * Bounds gotoPage: valid pages are 1 to 12.
     */
    public static final int PAGES = 12;

    @Override
    protected void loadDocument(String password) {
        LoadedDocument document = new LoadedDocument();
        // All three controller fields point to one document, so whatever the screen calls lands on
        // the same page counter.
        docViewController = document;
        mPDFController = document;
        mPageViewController = document;
        // Called directly, as the SDK listener would once loading succeeds.
        onFileLoaded();
    }

    /** The page the renderer shows, from 1. */
    public int page() {
        return mPageViewController.getCurrentPage();
    }

    /** A loaded PDF's renderer as the screen drives it: pages turn and are reported. */
    static class LoadedDocument implements PDFController {
        int page = 1;
        PageChangedListener listener;

        @Override
        public void gotoPage(int to) {
            // Out-of-range and same-page requests are ignored and not reported. So prevPage on 1
            // and nextPage on 12 do nothing, and the listener hears each real change once.
            if (to >= 1 && to <= PAGES && to != page) {
                page = to;
                // The screen may never register a listener.
                if (listener != null) {
                    listener.onPageChanged(page);
                }
            }
        }

        @Override
        public void prevPage() {
            gotoPage(page - 1);
        }

        @Override
        public void nextPage() {
            gotoPage(page + 1);
        }

        @Override
        public int getCurrentPage() {
            return page;
        }

        @Override
        public int getPageCount() {
            return PAGES;
        }

        @Override
        public void setPageChangedListener(PageChangedListener listener) {
            this.listener = listener;
        }

        @Override
        public void enableTouchEvent(boolean enabled) {
        }

        @Override
        public void setPinchZoomEnabled(boolean enabled) {
        }

        @Override
        public void setBackgroundColor(int color) {
        }

        @Override
        public boolean checkEncrypted(File file) {
            // Never encrypted, so the screen is never led to ask for a password.
            return false;
        }

        @Override
        public boolean checkEncrypted(InputStream in, boolean close) {
            return false;
        }

        @Override
        public void loadFile(String password, LoadListener listener) {
        }
    }
}
