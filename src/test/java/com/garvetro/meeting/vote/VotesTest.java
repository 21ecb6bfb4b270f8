/*
 * Drives the vote list dialog and the three vote screens (things, demc, selected) under
 * Robolectric against a local HTTP server that is started fresh for each test, so ballots cast in
 * one test never reach the next. Each test opens a screen with a vote id extra and waits with
 * await for the load, which finishes on the main looper. It taps choices and passes through the
 * confirm dialog. It then reopens the same vote to check that the server recorded the ballot and
 * that the screen shows it locked. startServer must run before any screen is built, because it
 * points AppConfig's web URL at the server and resets process-wide state.
 */
package com.garvetro.meeting.vote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.dialog.VoteListDialog;

import alderio.common.helper.HttpLoader;
import alderio.common.ui.widget.pulltorefresh.PullToRefreshGridView;
import cn.alderio.pdfviewer.AlderioPDFActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.MeetingHttpServer;

/** The vote screens of the other version against the stand-in server's votes (one server, so one set of ballots, per test). */
@RunWith(RobolectricTestRunner.class)
public class VotesTest {
    /**
     * Replaced whenever serve runs, which stops the earlier instance first, and stopped after each
     * test, so only one server is ever listening.
     */
    private MeetingHttpServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        // a pad with its storage mounted (the vote screens keep resumes there)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The default data set; a test that needs other data calls serve again with its own copy,
        // and that copy's server replaces this one.
        serve(new File("stubs/data"));
        // a device without a registered licence (the loader is one per process; other tests set one)
        HttpLoader.getInstance(RuntimeEnvironment.getApplication()).setDeviceLicense(null);
        // a pad the push server has not made a possible leader (other tests leave it set), so PDFs open in the viewer
        com.garvetro.meeting.config.AppConfig.CAN_MASTER = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Port 0 lets the OS pick a free port, and getBaseUrl then reports the chosen one, so the
     * app's web URL always follows whichever server is current.
     */
    private void serve(File data) throws Exception {
        if (server != null) server.stop();
        server = new MeetingHttpServer(data);
        server.start("127.0.0.1", 0);
        AppConfig.setWebUrl(server.getBaseUrl());
    }

    /**
     * Polls value every 20 ms for up to 10 s, idling the main looper between calls so that results
     * posted by background loads get handled. Null and Boolean.FALSE both count as not ready, so
     * one helper can wait for an object to appear or for a condition to turn true. On timeout the
     * failure message carries the latest toast, which usually holds the app's error text. Example:
     * a lambda that returns false five times and then true returns Boolean.TRUE after roughly 100
     * ms.
     */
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

    /**
     * Builds and resumes the screen with the vote id in the extra_vote_id extra; the load it
     * starts is asynchronous, so callers follow it with await.
     */
    private static <A extends Activity> A open(Class<A> screen, String voteId) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("extra_vote_id", voteId)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The grid sits inside the pull-to-refresh wrapper, and its adapter is null until the screen
     * sets one, so this waits for it.
     */
    private static ListAdapter candidates(Activity a, int gridId) throws Exception {
        GridView grid = ((PullToRefreshGridView) a.findViewById(gridId)).getRefreshableView();
        return await(grid::getAdapter);
    }

    /**
     * Asks the adapter for a new view with no convertView, so each call returns a row bound to the
     * adapter's current data; a reopened screen's rows are read the same way.
     */
    private static View row(Activity a, int gridId, int position) throws Exception {
        GridView grid = ((PullToRefreshGridView) a.findViewById(gridId)).getRefreshableView();
        return candidates(a, gridId).getView(position, null, grid);
    }

    /** Taps a candidate's resume button: the screen downloads the resume and opens it in the document viewer. */
    private static void opensResume(Activity a, View row, int buttonId) throws Exception {
        row.findViewById(buttonId).performClick();
        // The download runs in the background, so the viewer intent is awaited rather than read at
        // once.
        Intent viewer = await(() -> shadowOf(a).getNextStartedActivity());
        assertEquals(AlderioPDFActivity.class.getName(), viewer.getComponent().getClassName());
        // Compares the file at the path passed in extra_file_path byte for byte with the served
        // resume, which shows that the whole file was saved to the mounted storage.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/resume.pdf").toPath()),
                Files.readAllBytes(new File(viewer.getStringExtra("extra_file_path")).toPath()));
    }

    /** Taps the screen's submit image and then the confirm dialog's submit button; returns what the dialog showed. */
    private static String confirm(Activity a, int submitId) {
        a.findViewById(submitId).performClick();
        // The submit tap shows the dialog synchronously, so the latest dialog is read straight
        // away without idling the looper.
        Dialog d = ShadowDialog.getLatestDialog();
        String shown = ((TextView) d.findViewById(R.id.dialog_vote_confirm_selected)).getText().toString();
        d.findViewById(R.id.dialog_vote_confirm_submit).performClick();
        return shown;
    }

    /**
     * Index 2 of getCompoundDrawables is the right-hand drawable (left, top, right, bottom); the
     * shadow reports the resource it was created from, which is how a selected mark is told from
     * an unselected one.
     */
    private static int rightDrawable(Button b) {
        return shadowOf(b.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void thingsVoteIsOpenedFromTheListCastAndShownAsCastWhenReopened() throws Exception {
        // Marks the app online before the dialog loads its list from the server.
        com.garvetro.meeting.config.AppConfig.setWebOnline(true, RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VoteListDialog list = new VoteListDialog(host, R.style.SettingDialog, host);
        list.show();
        ListView votes = list.findViewById(R.id.dialog_list_common_listview);
        ListAdapter shown = await(votes::getAdapter);
        // the ended vote 4 is not listed
        assertEquals(3, shown.getCount());
        View first = shown.getView(0, null, votes);
        assertEquals("标题：关于年度工作报告的决议", text(first, R.id.item_vote_title));
        assertEquals("已开启", text(first, R.id.item_vote_status));
        // Position 2 is the paused vote, which is still listed, with its own status text.
        assertEquals("已暂停", text(shown.getView(2, null, votes), R.id.item_vote_status));
        // Clicking the first row must start the things screen from the host activity and dismiss
        // the dialog.
        votes.performItemClick(first, 0, 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VoteForThingsActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(list.isShowing());

        // Built from the exact intent the dialog started, so the vote id is the one the list
        // supplied.
        VoteForThingsActivity a = Robolectric.buildActivity(VoteForThingsActivity.class, started).setup().get();
        await(() -> text(a, R.id.vote_things_title).equals("关于年度工作报告的决议"));
        assertEquals("反对", text(a, R.id.vote_button_disagree));
        // The vote's body goes into the web view, and only the URL it last loaded is checked for
        // that text.
        assertTrue(shadowOf(a.mWebView).getLastLoadedUrl().contains("请对年度工作报告进行表决"));

        // Choosing agree first makes the confirm dialog show that choice as its selected text.
        a.findViewById(R.id.vote_button_agree).performClick();
        assertEquals("同意", confirm(a, R.id.vote_things_submit));
        // The title gains the voted suffix after the submit round trip, and the agree button is
        // then disabled.
        await(() -> text(a, R.id.vote_things_title).endsWith("(已投)"));
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.vote_button_agree).isEnabled());

        // A new screen for vote 1 loads from the server again, so its marks come from the recorded
        // ballot and not from the first screen's state.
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

        // The second screen still shows the vote as open, so its submit goes out; the failure
        // toast and the unchanged title show that the server's refusal left this screen unvoted.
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
        // Vote 4 is ended in the data set: the title gets the ended suffix and the choices are
        // disabled.
        VoteForThingsActivity a = open(VoteForThingsActivity.class, "4");
        await(() -> text(a, R.id.vote_things_title).equals("预算方案表决(已结束)"));
        assertFalse(a.findViewById(R.id.vote_button_agree).isEnabled());

        // The submit image still opens the confirm dialog; tapping its submit yields the not-open
        // message instead of a ballot.
        confirm(a, R.id.vote_things_submit);
        assertEquals(a.getString(R.string.vote_cannot_vote_not_open_status), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapsAfterAFailedLoadDoNothing() throws Exception {
        // the server knows no vote 99: each screen's load fails
        VoteForThingsActivity things = open(VoteForThingsActivity.class, "99");
        VoteForDemcActivity demc = open(VoteForDemcActivity.class, "99");
        VoteForSelectedActivity selected = open(VoteForSelectedActivity.class, "99");
        // One failure toast per screen; waiting for a count of three makes sure every load has
        // failed before the taps.
        await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("刷新失败，请确保网络正常后再重试一遍！", ShadowToast.getTextOfLatestToast());

        things.findViewById(R.id.vote_button_agree).performClick();
        demc.findViewById(R.id.vote_demc_submit).performClick();
        selected.findViewById(R.id.vote_selected_submit).performClick();
        // The toast count staying at three and no dialog existing show that the taps neither
        // toasted nor opened a confirm dialog.
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void demcVoteShowsCandidatesAndResumesAndCastsAMarkForEach() throws Exception {
        VoteForDemcActivity a = open(VoteForDemcActivity.class, "2");
        await(() -> text(a, R.id.vote_demc_title).equals("优秀代表评议"));
        // Vote 2 has three candidates in the data set.
        assertEquals(3, candidates(a, R.id.fragment_vote_demc_gridview).getCount());
        View wang = row(a, R.id.fragment_vote_demc_gridview, 0);
        assertEquals("王强", text(wang, R.id.item_vote_demc_name));
        // four options fill the first four places
        assertEquals("不称职", text(wang, R.id.btn_vote_demc_fourth));
        assertEquals(View.INVISIBLE, wang.findViewById(R.id.btn_vote_demc_fifth).getVisibility());
        opensResume(a, wang, R.id.item_vote_demc_btn);

        // Marks the first option for the first candidate and the third option for the second, and
        // leaves the third candidate unmarked.
        wang.findViewById(R.id.btn_vote_demc_first).performClick();
        row(a, R.id.fragment_vote_demc_gridview, 1).findViewById(R.id.btn_vote_demc_third).performClick();
        String confirmed = confirm(a, R.id.vote_demc_submit);
        // The confirm text pairs each candidate with a label in name:label form, and the unmarked
        // candidate gets the unvoted label.
        assertTrue(confirmed, confirmed.contains("王强:优秀") && confirmed.contains("刘洋:基本称职") && confirmed.contains("陈静:未投票"));
        await(() -> text(a, R.id.vote_demc_title).endsWith("(已投)"));
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());

        VoteForDemcActivity again = open(VoteForDemcActivity.class, "2");
        await(() -> text(again, R.id.vote_demc_title).equals("优秀代表评议(已投)"));
        // The reopened screen restores each candidate's radio choice from the recorded ballot and
        // disables the buttons.
        RadioButton wangExcellent = row(again, R.id.fragment_vote_demc_gridview, 0).findViewById(R.id.btn_vote_demc_first);
        assertTrue(wangExcellent.isChecked());
        assertFalse(wangExcellent.isEnabled());
        assertTrue(((RadioButton) row(again, R.id.fragment_vote_demc_gridview, 1).findViewById(R.id.btn_vote_demc_third)).isChecked());
        // NO_ID means nothing is checked in the third candidate's group, because no mark was cast
        // for that candidate.
        assertEquals(View.NO_ID, ((android.widget.RadioGroup) row(again, R.id.fragment_vote_demc_gridview, 2).findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
    }

    @Test
    public void selectedVoteShowsCandidatesAndResumesAndCastsTheTickedOnes() throws Exception {
        // the data set's selection vote (3) is paused: this server has it open
        File data = tmp.newFolder("data");
        try (Stream<Path> files = Files.walk(new File("stubs/data").toPath())) {
            for (Path from : (Iterable<Path>) files::iterator) {
                // Relativizing against the source root and resolving the result as a string puts
                // each path at the same place under the copy.
                Path to = data.toPath().resolve(new File("stubs/data").toPath().relativize(from).toString());
                if (Files.isDirectory(from)) Files.createDirectories(to); else Files.copy(from, to);
            }
        }
        File meetings = new File(data, "meetings.json");
        String json = new String(Files.readAllBytes(meetings.toPath()), StandardCharsets.UTF_8);
        // Changes the A2 vote's status from 2 to 1 by exact text match, so the spacing in
        // meetings.json has to match this pattern.
        String opened = json.replace("\"type\": \"A2\", \"status\": \"2\"", "\"type\": \"A2\", \"status\": \"1\"");
        // Fails at once if the pattern matched nothing; otherwise the vote would stay paused and
        // the later waits would only time out.
        assertFalse(opened.equals(json));
        Files.write(meetings.toPath(), opened.getBytes(StandardCharsets.UTF_8));
        // Restarts on the edited copy; serve stops the previous server first.
        serve(data);

        VoteForSelectedActivity a = open(VoteForSelectedActivity.class, "3");
        // This screen's title uses the things title id.
        await(() -> text(a, R.id.vote_things_title).equals("代表团团长推选"));
        assertEquals(2, candidates(a, R.id.fragment_vote_selected_gridview).getCount());
        View wang = row(a, R.id.fragment_vote_selected_gridview, 0);
        assertEquals("王强", text(wang, R.id.item_vote_selected_name));
        assertEquals("陈静", text(row(a, R.id.fragment_vote_selected_gridview, 1), R.id.item_vote_selected_name));
        opensResume(a, wang, R.id.item_vote_selected_btn);

        // Ticks only the first candidate, so the confirm text shows a chosen label for that
        // candidate and the unvoted label for the other.
        wang.findViewById(R.id.item_vote_selected_vote_btn).performClick();
        String confirmed = confirm(a, R.id.vote_selected_submit);
        assertTrue(confirmed, confirmed.contains("王强:当选") && confirmed.contains("陈静:未投票"));
        await(() -> text(a, R.id.vote_things_title).endsWith("(已投)"));
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());

        VoteForSelectedActivity again = open(VoteForSelectedActivity.class, "3");
        await(() -> text(again, R.id.vote_things_title).equals("代表团团长推选(已投)"));
        Button wangTicked = row(again, R.id.fragment_vote_selected_gridview, 0).findViewById(R.id.item_vote_selected_vote_btn);
        // The small selected and unselected drawables mark the ticked and unticked candidates.
        assertEquals(R.drawable.vote_selected_red_small, rightDrawable(wangTicked));
        assertFalse(wangTicked.isEnabled());
        assertEquals(R.drawable.vote_notselected_red_small,
                rightDrawable((Button) row(again, R.id.fragment_vote_selected_gridview, 1).findViewById(R.id.item_vote_selected_vote_btn)));
    }
}
