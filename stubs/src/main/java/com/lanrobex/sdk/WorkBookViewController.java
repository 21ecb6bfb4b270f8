// Stand-in for the document SDK com.lanrobex.sdk, which is not served (a renderer, so a plain
// stand-in that renders nothing): the controller of a workbook view.
package com.lanrobex.sdk;

import java.util.List;

public interface WorkBookViewController extends DocumentViewController {

    /** The sheet names, null while no workbook is loaded. */
    List<String> getSheetsName();

    /** Shows a sheet, from 0. */
    void changeSheet(int index);
}
