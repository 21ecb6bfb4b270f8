/*
 * Shows a Word document, using the base class behaviour unchanged.
 */
package com.garvetro.meeting.office;

import java.io.File;

public class WordActivity extends BaseDocumentActivity {

    @Override
    protected void onCreate(File file) {
        super.onCreate(file);
    }
}
