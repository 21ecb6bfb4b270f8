/*
 * Starts a MeetingHttpServer over the stubs/data directory once for the class, signs an employee
 * in to meeting 1 through it, then builds SeatActivity against that server and checks the
 * sub-meeting tabs, the seat list rows, the seats handed to SeatView and where SeatView paints
 * them. The sign-in happens before the activity is built, so the first sub-meeting's seats already
 * carry a signed flag. AppConfig's static prefixes, web server choice and meeting id are set
 * between the two so the activity's own requests reach the same server. Clicking the second tab
 * reloads the seats, which the test waits for before checking them.
 */
package com.garvetro.meeting.activity;

import static com.garvetro.meeting.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.info.MeetingSeatInfo;
import com.garvetro.meeting.widget.SeatView;
import com.test.HttpLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.MeetingHttpServer;

/** The seat plan of a meeting, from the stand-in server's seat types and seats. */
@RunWith(RobolectricTestRunner.class)
public class SeatActivityTest {
    private static MeetingHttpServer server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MeetingHttpServer(new File("stubs/data"));
        // Port 0 lets the system pick a free port, so base is read back from the server after
        // start instead of being fixed.
        server.start("127.0.0.1", 0);
        base = server.getBaseUrl();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The seats the view was given to draw. */
    @SuppressWarnings("unchecked")
    private static List<MeetingSeatInfo> seatsOf(SeatView view) throws Exception {
        // Reads the view's private data field by reflection; the cast is unchecked, so a field
        // holding other element types would only fail once its elements are used.
        Field data = SeatView.class.getDeclaredField("data");
        data.setAccessible(true);
        return (List<MeetingSeatInfo>) data.get(view);
    }

    @Test
    public void showsEachSubMeetingsSeatsWithWhoHasSigned() throws Exception {
        // Employee 1 (张伟, the bound MAC) signs in to the first sub-meeting of meeting 1.
        String signIn = HttpLoader.getInstance(RuntimeEnvironment.getApplication())
                .downloadString(base + "meetingMobile_signin?useMac=020000000000&meetingId=1");
        // A code of "0" inside the reply's other object is taken as a successful sign-in; without
        // it the signed-flag checks further down would fail.
        assertEquals("0", new JSONObject(signIn).getJSONObject("other").getString("code"));
        // These statics are process-wide, so every later request the activity makes goes to this
        // server; they are set after the sign-in, which already used base directly.
        AppConfig.INTERNAL_INTERFACE_PREFIX = base;
        AppConfig.INTERNAL_DOWNLOAD_PREFIX = base;
        AppConfig.switchWebServer(1);
        AppConfig.MEETING_ID = 1;
        AppConfig.MEETING_NAME = "2026年度工作会议";

        SeatActivity activity = Robolectric.buildActivity(SeatActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.seat_list);
        // Seats load asynchronously; await polls until the list has an adapter, taken as the sign
        // that the first sub-meeting's data has arrived.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        RadioGroup types = (RadioGroup) activity.findViewById(R.id.seat_types);
        assertEquals(2, types.getChildCount());
        assertEquals("开幕式", ((RadioButton) types.getChildAt(0)).getText().toString());
        assertEquals("分组讨论", ((RadioButton) types.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.seat_state).getVisibility());

        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张伟", ((TextView) row.findViewById(R.id.item_suggestion_name)).getText().toString());
        assertEquals("主任", ((TextView) row.findViewById(R.id.item_suggestion_duty)).getText().toString());

        SeatView seatView = (SeatView) activity.findViewById(R.id.seat_view);
        List<MeetingSeatInfo> seats = seatsOf(seatView);
        assertEquals(5, seats.size());
        for (MeetingSeatInfo seat : seats) {
            // The employee name is the assertion message, so a failure names the seat; the signed
            // flag must be true only for the seat of the employee signed in above and false for
            // the other four.
            assertEquals(seat.getEmployeeName(), "张伟".equals(seat.getEmployeeName()), seat.isIsSigned());
        }

        // Each seat is drawn on the picture as it is shown: row by row, left to right.
        final Bitmap plan = ((BitmapDrawable) seatView.getDrawable()).getBitmap();
        // Collects the top-left corner of each seat marker in the order SeatView draws them.
        final List<float[]> drawn = new ArrayList<>();
        // A Canvas subclass records every drawBitmap call except the one for the plan picture
        // itself, so drawn ends up with one entry per seat marker.
        seatView.draw(new Canvas(Bitmap.createBitmap(seatView.getWidth(), seatView.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                if (bitmap != plan) {
                    drawn.add(new float[]{left, top});
                }
            }
        });
        // The picture's bounds in view coordinates: its intrinsic size mapped through the image
        // matrix, so any scaling and offset the view applies are included.
        RectF picture = new RectF(0, 0, seatView.getDrawable().getIntrinsicWidth(), seatView.getDrawable().getIntrinsicHeight());
        seatView.getImageMatrix().mapRect(picture);
        assertEquals(5, drawn.size());
        for (float[] p : drawn) {
            assertTrue(picture.contains(p[0], p[1]));
        }
        // Seat 1 lies right of seat 0, seat 3 shares seat 0's row within half a pixel, and seat 4
        // lies lower, so seats 0 to 3 fill the first row and seat 4 starts the next.
        assertTrue(drawn.get(1)[0] > drawn.get(0)[0]);
        assertEquals(drawn.get(0)[1], drawn.get(3)[1], 0.5f);
        assertTrue(drawn.get(4)[1] > drawn.get(0)[1]);

        // The second sub-meeting: nobody has signed in to it yet.
        types.getChildAt(1).performClick();
        // The click triggers a reload; waiting until the first seat is unsigned shows the second
        // sub-meeting's seats have replaced the first's.
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !seatsOf(seatView).get(0).isIsSigned();
            }
        });
        for (MeetingSeatInfo seat : seatsOf(seatView)) {
            assertFalse(seat.isIsSigned());
        }
    }
}
