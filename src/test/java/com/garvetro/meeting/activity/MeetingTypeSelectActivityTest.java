/*
 * Checks MeetingTypeSelectActivity against a MeetingHttpServer serving stubs/data, started once
 * for the class and reached through AppConfig's web URL. The activity reads AppConfig.MEETING_INFO
 * and MEETING_TYPE_INFO, which are static and shared by both tests, so each test sets both before
 * building the activity. One test waits for the server's types to replace an older list and
 * follows a click through to MainActivity. The other, with no meetings, expects a single dialog
 * whose button closes the screen.
 */
package com.garvetro.meeting.activity;

import static com.garvetro.meeting.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.MeetingInfo;
import com.garvetro.meeting.info.MeetingTypeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import alderio.common.helper.HttpLoader;
import standin.server.MeetingHttpServer;

/** The other version's meeting-type screen: the types come from the stand-in server and the chosen one opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTypeSelectActivityTest {
    private static MeetingHttpServer server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MeetingHttpServer(new File("stubs/data"));
        // Port 0 lets the system choose a free port, so the base URL can only be read after start.
        server.start("127.0.0.1", 0);
        base = server.getBaseUrl();
        AppConfig.setWebUrl(base);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each child of the row is an item view whose button has the id btn.
     */
    private static List<Button> buttons(LinearLayout row) {
        List<Button> out = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            out.add((Button) row.getChildAt(i).findViewById(R.id.btn));
        }
        return out;
    }

    @Test
    public void typesFromTheServerAreListedAndTheChosenOneOpensTheMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // What the screen's caller holds: the pad's meetings, and a type list from before.
        AppConfig.MEETING_INFO = new BaseInfo<MeetingInfo>(HttpLoader.getInstance(context)
                .loadAsString(base + "meetingMobile_list?useMac=020000000000&pageType=0"), MeetingInfo.class).data;
        // A single old type with id 9 is put in place so the test can see the server's two types
        // replace it.
        AppConfig.MEETING_TYPE_INFO = new MeetingTypeInfo("{\"items\":[{\"typeId\":9,\"typeName\":\"旧类型\",\"useFlag\":true}]}");

        MeetingTypeSelectActivity activity = Robolectric.buildActivity(MeetingTypeSelectActivity.class).setup().get();
        LinearLayout row = activity.findViewById(R.id.meeting_select_layout2);
        // the screen's own request replaces the list with the server's types
        await(() -> row.getChildCount() == 2);
        List<Button> shown = buttons(row);
        assertEquals("全体会议", shown.get(0).getText().toString());
        assertEquals("专题会议", shown.get(1).getText().toString());

        shown.get(1).performClick();
        // Robolectric records the started intent instead of launching the activity.
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MeetingTypeInfo.MeetingType chosen = (MeetingTypeInfo.MeetingType) main.getSerializableExtra("extra_item_info");
        // The second button carries typeId 2, which is also stored in AppConfig along with its
        // name.
        assertEquals(2, chosen.typeId);
        assertEquals(2, AppConfig.MEETING_TYPE_ID);
        assertEquals("专题会议", AppConfig.MEETING_TYPE_NAME);
    }

    @Test
    public void withNoMeetingsOneDialogSaysSoAndItsButtonCloses() throws Exception {
        AppConfig.MEETING_INFO = null;
        AppConfig.MEETING_TYPE_INFO = null;
        MeetingTypeSelectActivity activity = Robolectric.buildActivity(MeetingTypeSelectActivity.class).setup().get();
        // the screen's own request brings the types, but still no meetings
        await(() -> AppConfig.MEETING_TYPE_INFO != null);
        // The short pause and the looper drain let the dialog that follows the response be posted
        // and shown before the dialogs are counted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button finishes the activity, not just the dialog.
        assertTrue(activity.isFinishing());
    }
}
