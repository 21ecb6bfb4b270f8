/*
 * Submits addresses to WebAndPushAddressUpdateDialog and checks the toast and what
 * LocalStorageHelper holds afterwards. A web address whose path lacks the trailing slash is
 * refused: the dialog stays open and neither address is stored. One ending in a slash is stored
 * together with the push address and closes the dialog. A new dialog then shows the stored web
 * address in its field.
 */
package com.garvetro.meeting.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.garvetro.meeting.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import alderio.common.helper.LocalStorageHelper;

/** The dialog that stores the web and push addresses checks their form first. */
@RunWith(RobolectricTestRunner.class)
public class WebAndPushAddressUpdateDialogTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Fills both fields and presses submit, returning the dialog so the caller can see whether it
     * stayed open.
     */
    private WebAndPushAddressUpdateDialog submit(String web, String push) {
        WebAndPushAddressUpdateDialog dialog = new WebAndPushAddressUpdateDialog(activity);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.dialog_web_edit)).setText(web);
        ((EditText) dialog.findViewById(R.id.dialog_push_edit)).setText(push);
        dialog.findViewById(R.id.dialog_web_push_submit).performClick();
        return dialog;
    }

    @Test
    public void malformedAddressIsRefusedAndAWellFormedOneStored() {
        // the web address needs a context path: http://host:port/path/ (four slashes)
        WebAndPushAddressUpdateDialog refused = submit("http://127.0.0.1:8080/app", "127.0.0.1");
        assertEquals("设置失败，格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isShowing());
        Map<String, Object> stored = LocalStorageHelper.getWebAndPushAddress(activity);
        // Both are null: a refused submit stores neither address, not only the bad web one.
        assertNull(stored.get("webAddress"));
        assertNull(stored.get("pushAddress"));
        // A refused dialog stays open, so it is dismissed here before the next one is shown.
        refused.dismiss();

        WebAndPushAddressUpdateDialog accepted = submit("http://127.0.0.1:8080/app/", "127.0.0.1");
        assertEquals("设置成功,请断开wifi后重连", ShadowToast.getTextOfLatestToast());
        assertFalse(accepted.isShowing());
        stored = LocalStorageHelper.getWebAndPushAddress(activity);
        assertEquals("http://127.0.0.1:8080/app/", stored.get("webAddress"));
        assertEquals("127.0.0.1", stored.get("pushAddress"));

        // the stored addresses fill the fields the next time
        WebAndPushAddressUpdateDialog again = new WebAndPushAddressUpdateDialog(activity);
        again.show();
        // Only the web field is checked for the restored value.
        assertEquals("http://127.0.0.1:8080/app/", ((EditText) again.findViewById(R.id.dialog_web_edit)).getText().toString());
    }
}
