package com.lanrobex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.garvetro.meeting.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The document SDK's licence check stays in force: no document loads without a valid licence. */
@RunWith(RobolectricTestRunner.class)
public class LicenseDataTest {

    @Test
    public void noDocumentLoadsWithoutAValidLicence() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // as BaseDocumentActivity reads it: the licence asset is absent, so no bytes are read
        byte[] buffer = new byte[1024];
        // read stays -1 when the asset cannot be opened, which is the same value read() gives at
        // end of stream. setLicense must take it as no licence.
        int read = -1;
        try {
            read = context.getAssets().open("com.garvetro.meeting").read(buffer);
        } catch (IOException e) {
            // absent
        }
        LicenseData.setLicense(buffer, 0, read);
        // Without a licence, loadFile reports one error and never a loaded document.
        assertEquals("[error]", load(context));

        // bytes of any other kind are no valid licence either
        LicenseData.setLicense("not a licence".getBytes(), 0, 13);
        assertEquals("[error]", load(context));
    }

    /** Opens the data set's Word file as WordActivity does; returns what the listener heard. */
    private static String load(Context context) throws IOException {
        final List<String> heard = new ArrayList<>();
        DocumentViewController controller = DocumentViewFactory.newWordView(context).getController();
        // The file is not encrypted, so the error comes from the licence check and not from the
        // password path.
        assertFalse(controller.checkEncrypted(new File(StandIn.DATA, "files/report.docx")));
        controller.loadFile(null, new LoadListener() {
            @Override
            public void onDocumentLoaded() {
                heard.add("loaded");
            }

            @Override
            public void onProgressChanged(int progress) {
            }

            @Override
            public void onError(String message, Throwable e) {
                heard.add("error");
            }

            @Override
            public void onWrongPassword() {
                heard.add("password");
            }
        });
        // heard is read as soon as loadFile returns, so the listener must already have been called
        // by then.
        return heard.toString();
    }
}
