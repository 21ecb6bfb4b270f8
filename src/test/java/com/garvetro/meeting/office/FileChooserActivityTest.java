/*
 * Points the application at the local data set for meeting 1 on a landscape tablet configuration
 * and checks which screen FileChooserActivity.open starts for each file name, reading the intent
 * from the shadow application's started-activity queue. Further tests build those screens: the PDF
 * viewer with a copied file, the office viewers, which are expected to refuse loading and finish
 * with a toast, and a FileExplorerFragment inside a plain FragmentActivity. That fragment lists a
 * folder taken from the menu URL and opens photos or the video screen on click, including after an
 * offline search of the file cache. Setup resets AppConfig's static meeting id and leader flag
 * before every test.
 */
package com.garvetro.meeting.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.StandIn;
import com.garvetro.meeting.activity.ImageViewerActivity;
import com.garvetro.meeting.activity.PhotoExplorerActivity;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.fragment.FileExplorerFragment;
import com.garvetro.meeting.info.FileInfo;
import com.garvetro.meeting.info.MenuInfo;
import com.garvetro.meeting.mediaplay.MeetingVideoActivity;
import com.test.FileManager;
import com.test.HttpLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.alderio.pdfviewer.AlderioPDFActivity;

/** Opening the files of meeting 1 (stubs/data): each kind in its viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FileChooserActivityTest {
    private Application app;
    private FileManager cache;

    @Before
    public void pointApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandIn.pointApp(app);
        AppConfig.MEETING_ID = 1;
        AppConfig.CAN_MASTER = false;// the push server has not let this pad lead
        // The document cache for meeting 1: the cache name resource with the meeting id appended.
        cache = new FileManager(app, app.getString(R.string.doc_cache) + 1);
        // the device's viewers know the video type
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
    }

    private Intent open(String name) {
        // Only the name differs between calls, so the checks show the chosen screen follows the
        // name's extension.
        FileChooserActivity.open(app, name, AppConfig.getDownLoadFileUrl("download?attachmentId=1"), "md5");
        // getNextStartedActivity removes the intent from the queue, so each call returns the one
        // its own open started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachKindOpensInItsViewer() throws Exception {
        assertEquals(WordActivity.class.getName(), open("工作报告.docx").getComponent().getClassName());
        assertEquals(WordActivity.class.getName(), open("上次会议纪要.doc").getComponent().getClassName());
        assertEquals(ExcelActivity.class.getName(), open("预算表.xls").getComponent().getClassName());
        assertEquals(PowerpointActivity.class.getName(), open("开幕式讲稿.ppt").getComponent().getClassName());
        Intent image = open("会场.jpg");
        assertEquals(ImageViewerActivity.class.getName(), image.getComponent().getClassName());
        // The viewer gets the absolute path of the cache file under the same name.
        assertEquals(cache.getFile("会场.jpg").getAbsolutePath(), image.getStringExtra(FileChooserActivity.EXTRA_FILE_NAME));
        // a pad that may not lead reads PDFs (and text) in the other viewer, which shows the pages
        Intent pdf = open("会议议程.pdf");
        assertEquals(AlderioPDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(cache.getFile("会议议程.pdf").getAbsolutePath(), pdf.getStringExtra(AlderioPDFActivity.EXTRA_FILE_PATH));
        // The file is copied into the cache after the intent is made and before the viewer is
        // built, so the viewer opens a real one-page file; Files.copy throws if the target already
        // exists.
        Files.copy(new File(StandIn.DATA, "files/agenda.pdf").toPath(), cache.getFile("会议议程.pdf").toPath());
        TextView page = Robolectric.buildActivity(AlderioPDFActivity.class, pdf).setup().get().findViewById(R.id.pdf_page_number);
        assertEquals("1 / 1", page.getText().toString());
        assertEquals(AlderioPDFActivity.class.getName(), open("会务须知.txt").getComponent().getClassName());
        // other kinds go to whatever viewer the device has
        Intent video = open("开幕视频.mp4");
        // An ACTION_VIEW intent with the type from the mapping added in setup and a file URI of
        // the cached path.
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/mp4", video.getType());
        assertEquals(Uri.fromFile(cache.getFile("开幕视频.mp4")), video.getData());
    }

    @Test
    public void officeScreensShowTheSdksRefusalAndClose() throws Exception {
        // Each pair is a file under the data directory and the cache name that open and the screen
        // use for it.
        String[][] files = {{"report.docx", "工作报告.docx"}, {"budget.xls", "预算表.xls"}, {"slides.ppt", "开幕式讲稿.ppt"}};
        for (String[] file : files) {
            Files.copy(new File(StandIn.DATA, "files/" + file[0]).toPath(), cache.getFile(file[1]).toPath());
            Intent intent = open(file[1]);
            // The class named in the intent is loaded and built with that intent, so each pass
            // builds whichever screen open chose.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();

            // no licence: the SDK refuses the load, the screen says so and closes
            assertTrue(file[1], screen.isFinishing());
            // toast() reads the app's own toast view rather than the plain toast text.
            assertEquals("文档加载失败！！", toast());
        }
    }

    @Test
    public void theFileListOpensPhotosInTheExplorerAndVideosInTheVideoScreen() throws Exception {
        // folder 102 of meeting 1: 会场.jpg (downloaded before), 统计图.png, 开幕视频.mp4 (not downloaded)
        Files.copy(new File(StandIn.DATA, "files/hall.jpg").toPath(), cache.getFile("会场.jpg").toPath());
        MenuInfo.ItemInfo folder = secondFolder();
        // Confirms the menu's second entry is the folder the comment above describes.
        assertEquals("102", folder.folderId);
        FragmentActivity host = showFiles(folder);
        RecyclerView list = host.findViewById(R.id.fragment_detail_listview);
        // Clicks go to child views, so the wait is for both three adapter items and three laid-out
        // children.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);

        list.getChildAt(0).performClick();
        Intent photos = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoExplorerActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(0, photos.getIntExtra("activity_extra_photo_current_position", -1));
        // The photo explorer gets position 0 and a FileInfo holding all three items of the folder,
        // not only the images.
        assertEquals(3, ((FileInfo) photos.getSerializableExtra("activity_extra_photo_list")).items.size());

        list.getChildAt(2).performClick();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(MeetingVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("开幕视频.mp4", video.getStringExtra("extra_title"));
        // online and not downloaded: played from the server
        assertEquals(AppConfig.getDownLoadFileUrl("download?attachmentId=9"), video.getStringExtra("extra_path"));
    }

    @Test
    public void anOfflineSearchBeforeAnyListingOpensTheCachedFile() throws Exception {
        // offline with no saved listing of folder 102: its first load fails; 会场.jpg is in the cache
        Files.copy(new File(StandIn.DATA, "files/hall.jpg").toPath(), cache.getFile("会场.jpg").toPath());
        MenuInfo.ItemInfo folder = secondFolder();
        // Switched offline only after secondFolder, whose menu request needs the server.
        AppConfig.setWebOnline(false, app);
        FragmentActivity host = showFiles(folder);
        // The retry text in the progress view is the sign that the folder's first load failed.
        StandIn.waitFor(() -> "加载失败，点击重试".equals(((TextView) host.findViewById(R.id.bcu_progress_textview)).getText().toString()));

        // the first press opens the search box, the second searches the cache
        host.findViewById(R.id.btn_search).performClick();
        // Advances the main looper by 1.5 s so delayed work posted by the first press runs before
        // the query is typed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        ((TextView) host.findViewById(R.id.et_search)).setText("会场");
        host.findViewById(R.id.btn_search).performClick();
        RecyclerView list = host.findViewById(R.id.fragment_detail_listview);
        // The single hit is the cached image, found while offline.
        StandIn.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        assertEquals(PhotoExplorerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The menu's second folder type of meeting 1, as MenuFragment lists it. */
    private MenuInfo.ItemInfo secondFolder() throws Exception {
        // Set before the menu URL is built, so the request names this folder.
        AppConfig.MEETING_FOLDER_ID = 100;
        // The second item of the parsed menu; fewer than two items would throw here.
        return new MenuInfo(HttpLoader.getInstance(app)
                .downloadString(AppConfig.getUrlMenu() + "&useMac=" + AppConfig.MAC)).items.get(1);
    }

    /** The folder's file list, a FileExplorerFragment added to a host activity. */
    private FragmentActivity showFiles(MenuInfo.ItemInfo folder) {
        Bundle args = new Bundle();
        args.putSerializable(FileExplorerFragment.EXTRA_MENUINFO_ITEMINFO, folder);
        FileExplorerFragment files = new FileExplorerFragment();
        files.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist when the host is returned.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, files).commitNow();
        return host;
    }

    /** The text of the app's toast (TipHelper's MToast) shown last. */
    static String toast() {
        // The app's toast uses a custom view, so its text is read from that view's tv_title.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_title)).getText().toString();
    }
}
