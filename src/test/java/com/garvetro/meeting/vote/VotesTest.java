package com.garvetro.meeting.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;

import alderio.common.helper.HttpLoader;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.MeetingHttpServer;

/** The vote screens of the other version against the stand-in server's votes (one server, so one set of ballots, per test). */
@RunWith(RobolectricTestRunner.class)
public class VotesTest {
    private MeetingHttpServer server;

    @Before
    public void startServer() throws Exception {
        server = new MeetingHttpServer(new File("stubs/data"));
        server.start("127.0.0.1", 0);
        AppConfig.setWebUrl(server.getBaseUrl());
        // a device without a registered licence (the loader is one per process; other tests set one)
        HttpLoader.getInstance(RuntimeEnvironment.getApplication()).setDeviceLicense(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T v;
        while (((v = value.call()) == null || Boolean.FALSE.equals(v)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out " + ShadowToast.getTextOfLatestToast(), v != null && !Boolean.FALSE.equals(v));
        return v;
    }

    private static <A extends Activity> A open(Class<A> screen, String voteId) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("extra_vote_id", voteId)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the screen's submit image and then the confirm dialog's submit button; returns what the dialog showed. */
    private static String confirm(Activity a, int submitId) {
        a.findViewById(submitId).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        String shown = ((TextView) d.findViewById(R.id.dialog_vote_confirm_selected)).getText().toString();
        d.findViewById(R.id.dialog_vote_confirm_submit).performClick();
        return shown;
    }

    private static int rightDrawable(Button b) {
        return shadowOf(b.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void thingsVoteIsCastAndShownAsCastWhenReopened() throws Exception {
        VoteForThingsActivity a = open(VoteForThingsActivity.class, "1");
        await(() -> text(a, R.id.vote_things_title).equals("关于年度工作报告的决议"));
        assertEquals("反对", text(a, R.id.vote_button_disagree));
        assertTrue(shadowOf(a.mWebView).getLastLoadedUrl().contains("请对年度工作报告进行表决"));

        a.findViewById(R.id.vote_button_agree).performClick();
        assertEquals("同意", confirm(a, R.id.vote_things_submit));
        await(() -> text(a, R.id.vote_things_title).endsWith("(已投)"));
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.vote_button_agree).isEnabled());

        VoteForThingsActivity again = open(VoteForThingsActivity.class, "1");
        await(() -> text(again, R.id.vote_things_title).equals("关于年度工作报告的决议(已投)"));
        Button agree = again.findViewById(R.id.vote_button_agree);
        assertEquals(R.drawable.vote_selected_red, rightDrawable(agree));
        assertEquals(R.drawable.vote_notselected_red, rightDrawable((Button) again.findViewById(R.id.vote_button_abandon)));
        assertFalse(agree.isEnabled());
    }

    @Test
    public void secondBallotFromTheSameDeviceIsRefusedByTheServer() throws Exception {
        // both screens load the vote while it is still open to this device
        VoteForThingsActivity first = open(VoteForThingsActivity.class, "1");
        VoteForThingsActivity second = open(VoteForThingsActivity.class, "1");
        await(() -> text(first, R.id.vote_things_title).equals("关于年度工作报告的决议")
                && text(second, R.id.vote_things_title).equals("关于年度工作报告的决议"));

        first.findViewById(R.id.vote_button_agree).performClick();
        confirm(first, R.id.vote_things_submit);
        await(() -> text(first, R.id.vote_things_title).endsWith("(已投)"));

        second.findViewById(R.id.vote_button_disagree).performClick();
        confirm(second, R.id.vote_things_submit);
        await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关于年度工作报告的决议", text(second, R.id.vote_things_title));

        // the ballot that stands is the first one
        VoteForThingsActivity again = open(VoteForThingsActivity.class, "1");
        await(() -> text(again, R.id.vote_things_title).endsWith("(已投)"));
        assertEquals(R.drawable.vote_selected_red, rightDrawable((Button) again.findViewById(R.id.vote_button_agree)));
        assertEquals(R.drawable.vote_notselected_red, rightDrawable((Button) again.findViewById(R.id.vote_button_disagree)));
    }

    @Test
    public void endedVoteCannotBeCast() throws Exception {
        VoteForThingsActivity a = open(VoteForThingsActivity.class, "4");
        await(() -> text(a, R.id.vote_things_title).equals("预算方案表决(已结束)"));
        assertFalse(a.findViewById(R.id.vote_button_agree).isEnabled());

        confirm(a, R.id.vote_things_submit);
        assertEquals(a.getString(R.string.vote_cannot_vote_not_open_status), ShadowToast.getTextOfLatestToast());
    }
}
