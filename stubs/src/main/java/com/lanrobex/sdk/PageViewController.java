// Stand-in for the document SDK com.lanrobex.sdk, which is not served (a renderer, so a plain
// stand-in that renders nothing): the controller of a paged document (slides, PDF).
package com.lanrobex.sdk;

public interface PageViewController extends DocumentViewController {

    interface PageChangedListener {
        void onPageChanged(int pageIndex);
    }

    void setPageChangedListener(PageChangedListener listener);

    int getPageCount();

    /** The current page, from 1; 0 while nothing is loaded. */
    int getCurrentPage();

    /** Goes to a page from 1 to getPageCount(). */
    void gotoPage(int page);

    void prevPage();

    void nextPage();
}
