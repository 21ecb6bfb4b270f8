/*
 * Plays a video from a meeting's document cache in MeetingVideoActivity, with Robolectric's
 * ShadowMediaPlayer in place of a real decoder. Setup copies a clip into the cache folder of
 * meeting 1, registers its media info and builds the intent the way a cached file is opened.
 * Before it plays, the screen asks the server whether it may. One test points the app at a
 * reachable server and drives preparation by hand; the other points it at a dead port and expects
 * a toast and no player. The screen's private player field is read by reflection to reach its
 * shadow.
 */
package com.garvetro.meeting.mediaplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.StandIn;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.TipHelper;
import com.test.FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The video screen on a video that the one-key download left in the meeting's cache. */
@RunWith(RobolectricTestRunner.class)
public class MeetingVideoActivityTest {
    private Application app;
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TipHelper.initToast(app);
        AppConfig.MEETING_ID = 1;
        // The cache folder is named doc_cache with the meeting id appended, so it matches
        // MEETING_ID 1 set above.
        File video = new FileManager(app, app.getString(R.string.doc_cache) + 1).getFile("开幕视频.mp4");
        // REPLACE_EXISTING lets setup run again over the file the previous test left.
        Files.copy(new File(StandIn.DATA, "files/clip.mp4").toPath(), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // the device's decoder: an 83 s video, prepared when the test says so (once playing, the screen
        // re-posts its seek-bar update at once, so the main looper is not run dry after that)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video.getPath())),
                new ShadowMediaPlayer.MediaInfo(83000, -1));
        // as FileExplorerFragment opens a cached mp4
        intent = new Intent(app, MeetingVideoActivity.class)
                .putExtra(MeetingVideoActivity.EXTRA_TITLE, "开幕视频.mp4")
                .putExtra(MeetingVideoActivity.EXTRA_URI, video.getPath());
    }

    @Test
    public void preparesTheLocalFileOnceTheServerAllowsIt() throws Exception {
        // With the default target the gate request can succeed and the screen goes on to create a
        // player.
        StandIn.pointApp(app);
        final MeetingVideoActivity activity = Robolectric.buildActivity(MeetingVideoActivity.class, intent).setup().get();
        // Waits until the screen has created its player and it sits in PREPARING, where it stays
        // until the test invokes the prepared listener.
        StandIn.waitFor(() -> player(activity) != null && player(activity).getState() == ShadowMediaPlayer.State.PREPARING);
        ShadowMediaPlayer player = player(activity);
        // Once prepared, the screen starts playback, enables the seek bar and takes its range from
        // the 83000 ms duration.
        player.invokePreparedListener();
        SeekBar seekBar = activity.findViewById(R.id.video_seekbar);
        assertTrue(seekBar.isEnabled());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(83000, seekBar.getMax());
        // 83000 ms is 83 s, which shows as one minute and twenty-three seconds: 00:01:23.
        assertEquals("00:01:23", ((TextView) activity.findViewById(R.id.video_duration)).getText().toString());
        assertEquals("开幕视频.mp4", ((TextView) activity.findViewById(R.id.play_movie_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.video_loding_progress).getVisibility());
        // a playback error resets the player: the seek bar takes no drag until it is prepared again
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(seekBar.isEnabled());
    }

    @Test
    public void doesNotPlayWhenTheDownloadGateCannotBeAsked() throws Exception {
        // Nothing listens on port 1 of the loopback host, so the gate request fails.
        StandIn.pointApp(app, "http://127.0.0.1:1/app/");
        final MeetingVideoActivity activity = Robolectric.buildActivity(MeetingVideoActivity.class, intent).setup().get();
        StandIn.waitFor(() -> ShadowToast.shownToastCount() > 0);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_title);
        assertEquals(app.getString(R.string.cannot_play_video), toast.getText().toString());
        // No player is created when the gate cannot be asked.
        assertNull(player(activity));
        assertFalse(((SeekBar) activity.findViewById(R.id.video_seekbar)).isEnabled());
        // without a player, play does nothing and Back closes the screen
        activity.findViewById(R.id.video_playBtn).performClick();
        assertNull(player(activity));
        // Back is delivered straight to the screen's own onKeyDown.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /** The screen's player, once it has made one. */
    private static ShadowMediaPlayer player(MeetingVideoActivity activity) throws Exception {
        // The field is private, so it is read by reflection; renaming mMediaPlayer in the activity
        // makes this lookup throw NoSuchFieldException.
        Field f = MeetingVideoActivity.class.getDeclaredField("mMediaPlayer");
        f.setAccessible(true);
        MediaPlayer p = (MediaPlayer) f.get(activity);
        // A null field means the screen has not made a player yet; otherwise its shadow lets the
        // test set states and fire listeners.
        return p == null ? null : Shadows.shadowOf(p);
    }
}
