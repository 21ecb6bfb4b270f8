/*
 * Pages through the pictures of folder 102 of meeting 1 in PhotoExplorerActivity, with the app
 * pointed at the local server. The folder is listed through the app's loader and handed to the
 * screen with a start position. Moving to a picture that is not cached starts ImageCacheService;
 * the test runs that service by hand and then waits, through StandIn.waitFor, for the page's
 * drawable. image finds a page's ImageView by the page index used as a view id, and width decodes
 * a file from the server data to get the expected bitmap width.
 */
package com.garvetro.meeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.StandIn;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.info.FileInfo;
import com.garvetro.meeting.service.ImageCacheService;
import com.test.HttpLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** Paging through the pictures of folder 102 of meeting 1, each fetched by ImageCacheService from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoExplorerActivityTest {

    @Test
    public void pagesThroughTheFolderShowingEachPictureOnceCached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // pointApp sets AppConfig's URLs and MAC, which getUrlFile and AppConfig.MAC below depend
        // on.
        StandIn.pointApp(app);
        AppConfig.MEETING_ID = 1;
        // the folder as FileExplorerFragment lists it: 会场.jpg, 统计图.png, 开幕视频.mp4
        FileInfo folder = new FileInfo(HttpLoader.getInstance(app).downloadString(AppConfig.getUrlFile()
                + "?meetingID=1&select_folder=102&pageNum=1&useMac=" + AppConfig.MAC));
        // The screen starts at position 0 with the parsed listing, whose three entries give the "n
        // / 3" counter.
        Intent intent = new Intent(app, PhotoExplorerActivity.class)
                .putExtra("activity_extra_photo_current_position", 0)
                .putExtra("activity_extra_photo_list", folder);
        final PhotoExplorerActivity activity = Robolectric.buildActivity(PhotoExplorerActivity.class, intent).setup().get();
        TextView pos = activity.findViewById(R.id.image_viewer_file_pos);
        TextView name = activity.findViewById(R.id.image_viewer_file_name);
        // The counter is 1-based, and the previous button is disabled on the first page.
        assertEquals("1 / 3", pos.getText().toString());
        assertFalse(activity.findViewById(R.id.image_prev).isEnabled());

        activity.findViewById(R.id.image_next).performClick();
        StandIn.waitFor(() -> "2 / 3".equals(pos.getText().toString()));
        assertEquals("统计图.png", name.getText().toString());
        // nothing is cached yet: the page waits for the cache service
        assertNull(image(activity, 1).getDrawable());
        // Showing page 2 started ImageCacheService. Robolectric does not run started services
        // itself, so the test takes the intent and handles it synchronously.
        Intent cache = shadowOf(app).getNextStartedService();
        assertEquals(ImageCacheService.class.getName(), cache.getComponent().getClassName());
        Robolectric.buildIntentService(ImageCacheService.class, cache).create().handleIntent();

        // Once the service has cached the picture, the page's drawable appears after main looper
        // tasks run.
        StandIn.waitFor(() -> image(activity, 1).getDrawable() != null);
        assertEquals(width("chart.png"), ((BitmapDrawable) image(activity, 1).getDrawable()).getBitmap().getWidth());
        // The progress view of page 1 is hidden once its picture is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_view_pager_sample_gallery).findViewById(1).findViewById(R.id.gallery_view_pager_sample_item_progress).getVisibility());

        // back to the first picture, cached with its neighbours
        activity.findViewById(R.id.image_prev).performClick();
        // No second service run is needed: returning to page 0 shows its picture once it is
        // present.
        StandIn.waitFor(() -> "1 / 3".equals(pos.getText().toString()) && image(activity, 0).getDrawable() != null);
        assertEquals("会场.jpg", name.getText().toString());
        assertEquals(width("hall.jpg"), ((BitmapDrawable) image(activity, 0).getDrawable()).getBitmap().getWidth());
    }

    /**
     * Pages carry their index as a view id, so findViewById(page) picks out one page of the pager.
     */
    private static ImageView image(PhotoExplorerActivity activity, int page) {
        return activity.findViewById(R.id.gallery_view_pager_sample_gallery).findViewById(page)
                .findViewById(R.id.gallery_view_pager_sample_item_image);
    }

    /**
     * The expected width is decoded from the same file the server sends, so no size is written
     * into the test.
     */
    private static int width(String file) throws Exception {
        byte[] b = Files.readAllBytes(new File(StandIn.DATA, "files/" + file).toPath());
        return BitmapFactory.decodeByteArray(b, 0, b.length).getWidth();
    }
}
