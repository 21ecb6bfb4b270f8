/*
 * Robolectric tests that start an HTTP server over stubs/data once for the whole class and open
 * BCUEntry with either a page URL or inline JSON. The open helper waits until BCUEntry starts a
 * page, then builds that page itself from the started intent so it receives the same extras. Each
 * test checks one page type (list, grid, gallery, web, split, main-sub), reuse of a page loaded
 * earlier by URL, the error toasts for missing or malformed data, and the title bar action. await
 * drives the main looper while background loads finish, and drag sends synthetic touch gestures
 * for pull-to-refresh.
 */
package alderio.common.ui;

import static alderio.common.ui.widget.pulltorefresh.PullToRefreshListView2Test.assertBarsOutOfSight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import alderio.common.ui.widget.pulltorefresh.PullToRefreshBase;
import alderio.common.ui.widget.viewflow.ViewFlow;

import com.test.WebBridge;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import standin.server.MeetingHttpServer;

/** Pages the stand-in server describes, opened by BCUEntry as each view type. */
@RunWith(RobolectricTestRunner.class)
public class BCUPagesTest {
    /**
     * Shared by every test; started once in startServer and stopped once in stopServer.
     */
    private static MeetingHttpServer server;
    /**
     * Prefix for the page and download URLs the tests build and compare against.
     */
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MeetingHttpServer(new File("stubs/data"));
        // Port 0 asks for any free port, so the actual base URL is read back on the next line.
        server.start("127.0.0.1", 0);
        base = server.getBaseUrl();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until check gives a value (true or non-null), background loads included. */
    private static <T> T await(Callable<T> check) throws Exception {
        // Polls every 20 ms for up to 10 seconds; each pass idles the main looper first so
        // callbacks posted by background loads run before check is evaluated.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            // Both null and Boolean.FALSE mean keep waiting; any other value, whether TRUE or an
            // object such as an Intent, ends the wait and is returned.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
        }
        // fail throws an AssertionError, so the return below is never reached.
        fail("timed out");
        return null;
    }

    /** BCUEntry with the extra; returns the page it started, built and shown. */
    private static Activity open(String extra, String value) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BCUEntry.class).putExtra(extra, value);
        // setup drives create, start and resume; BCUEntry is expected to start a page activity and
        // finish itself.
        final Activity entry = Robolectric.buildActivity(BCUEntry.class, intent).setup().get();
        // The start may come only after BCUEntry has fetched the URL in the background, hence the
        // wait.
        Intent started = await(() -> shadowOf(entry).getNextStartedActivity());
        assertTrue(entry.isFinishing());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static Activity page(String type, int meetingId) throws Exception {
        // Example: page("grid", 2) opens base followed by "page?type=grid&meetingId=2".
        return open("extra_json_url", base + "page?type=" + type + "&meetingId=" + meetingId);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Whether an image view shows a loaded bitmap rather than the loading or failure placeholder. */
    private static boolean loaded(ImageView view, int loading, int failed) {
        android.graphics.drawable.Drawable shown = view.getDrawable();
        android.content.Context context = view.getContext();
        // A placeholder loaded again from the same resource shares its constant state with the one
        // on screen, so a match on either constant state means a placeholder is still shown, not
        // the loaded picture.
        return shown instanceof BitmapDrawable
                && shown.getConstantState() != context.getDrawable(loading).getConstantState()
                && shown.getConstantState() != context.getDrawable(failed).getConstantState();
    }

    /** A finger dragging the view down (dy > 0) or up, far enough to start a refresh. */
    private static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        // A downward drag starts 10 px from the top and an upward one 10 px from the bottom; for
        // dy = -600 on a view of height H the finger goes from H-10 to H-610.
        int x = view.getWidth() / 2, y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves spaced 10 ms apart cover dy in tenths; for dy = 600 starting at y = 10, the
        // moves reach 70, 130, and so on up to 610.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // The finger lifts 20 ms after the last move, at the full distance dy.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void listPagesOnPullUpAndStartsOverOnPullDown() throws Exception {
        BCUList list = (BCUList) page("list", 1);
        PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) list.findViewById(R.id.bcu_view_list_listview);
        final ListView listView = (ListView) refresh.getRefreshableView();
        assertBarsOutOfSight(refresh);
        assertEquals(5, listView.getAdapter().getCount());
        assertEquals("会议议程.pdf", text(listView.getAdapter().getView(0, null, listView), R.id.bcu_item_list_title));

        // Selecting the last row and idling scrolls the list to its end, so the upward drag
        // triggers loading the next page instead of plain scrolling.
        listView.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        drag(refresh, -600);
        // The next page is appended, taking the adapter from 5 to 9 rows.
        await(() -> listView.getAdapter().getCount() == 9);
        assertEquals("开幕视频.mp4", text(listView.getAdapter().getView(8, null, listView), R.id.bcu_item_list_title));
        // Waiting for the refresh to end keeps the next drag from landing on a refresh that is
        // still running.
        await(() -> !refresh.isRefreshing());

        listView.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A downward drag from the top reloads the first page and drops the appended rows, so the
        // count returns to 5.
        drag(refresh, 600);
        await(() -> listView.getAdapter().getCount() == 5);
        assertEquals("刷新完成", ShadowToast.getTextOfLatestToast());
        // The header must have scrolled back to zero after the refresh before the bars are checked
        // as hidden again.
        await(() -> !refresh.isRefreshing() && refresh.getScrollY() == 0);
        assertBarsOutOfSight(refresh);
    }

    @Test
    public void gridShowsTheAttendeesWithTheirPhotos() throws Exception {
        Activity grid = page("grid", 1);
        PullToRefreshBase<GridView> refresh = (PullToRefreshBase<GridView>) grid.findViewById(R.id.bcu_view_grid_gridview);
        assertBarsOutOfSight(refresh);
        GridView gridView = refresh.getRefreshableView();
        assertEquals(3, gridView.getNumColumns());
        assertEquals(5, gridView.getAdapter().getCount());
        View cell = gridView.getAdapter().getView(0, null, gridView);
        assertEquals("张伟", text(cell, R.id.bcu_item_grid_ti_title));
        final ImageView photo = (ImageView) cell.findViewById(R.id.bcu_item_grid_ti_image);
        // The photo loads in the background; the wait ends once a bitmap has replaced both the
        // loading and the failure placeholders.
        await(() -> loaded(photo, R.drawable.bcu_loading_small, R.drawable.bcu_load_failed_small));
    }

    @Test
    public void galleryShowsTheSelectedPicture() throws Exception {
        Activity gallery = page("gallery", 1);
        assertBarsOutOfSight((PullToRefreshBase<?>) gallery.findViewById(R.id.bcu_view_gallery_refreshview));
        Gallery strip = (Gallery) gallery.findViewById(R.id.bcu_view_gallery_gallery);
        assertEquals(2, strip.getAdapter().getCount());
        // Selecting the second picture must update the title view and the large image; idling lets
        // the selection callback run.
        strip.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("统计图.png", ((TextView) gallery.findViewById(R.id.bcu_view_gallery_title)).getText().toString());
        final ImageView image = (ImageView) gallery.findViewById(R.id.bcu_view_gallery_image);
        await(() -> loaded(image, R.drawable.bcu_loading, R.drawable.bcu_load_failed));
    }

    @Test
    public void webLoadsThePageAndItsBridgeRoutesActions() throws Exception {
        Activity web = page("web", 1);
        WebView webView = ((PullToRefreshBase<WebView>) web.findViewById(R.id.bcu_view_web_refreshview)).getRefreshableView();
        assertBarsOutOfSight((PullToRefreshBase<?>) web.findViewById(R.id.bcu_view_web_refreshview));
        // The web page loads its attachment's download URL, and JavaScript must be enabled for the
        // bridge to be reachable.
        assertEquals(base + "download?attachmentId=6", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        WebBridge bridge = (WebBridge) shadowOf(webView).getJavascriptInterface("BCUWebBridge");
        // Calling the registered bridge directly stands for the page's script; this action string
        // must end in a toast that shows its last part.
        bridge.onClick("toast:1:来自网页");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("来自网页", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splitFlowsThroughItsPicturesAndClicksThem() throws Exception {
        Activity split = page("split", 1);
        assertBarsOutOfSight((PullToRefreshBase<?>) split.findViewById(R.id.bcu_view_split_refreshview));
        final ViewFlow flow = (ViewFlow) split.findViewById(R.id.bcu_view_split_viewflow);
        assertEquals(2, flow.getChildCount());
        assertEquals(0, flow.getSelectedItemPosition());
        WebView text = (WebView) split.findViewById(R.id.bcu_view_split_webview);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("2026年度工作会议"));

        // Advancing the clock 3 seconds must let the flow move on its own from the first picture
        // to the second.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(1, flow.getSelectedItemPosition());
        // Clicking the selected picture must toast that picture's file name.
        flow.performItemClick(flow.getSelectedView(), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("统计图.png", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainSubShowsPicturesSummaryAndList() throws Exception {
        Activity mainSub = page("mainsub", 1);
        assertBarsOutOfSight((PullToRefreshBase<?>) mainSub.findViewById(R.id.bcu_view_mainsub_refreshview));
        Adapter flow = ((ViewFlow) mainSub.findViewById(R.id.bcu_view_mainsub_viewflow)).getAdapter();
        assertEquals(2, flow.getCount());
        assertEquals("2026年度工作会议", ((TextView) mainSub.findViewById(R.id.bcu_summary_bar_title)).getText().toString());
        TextView fold = (TextView) mainSub.findViewById(R.id.bcu_sumary_bar_stretch);
        assertEquals("展开", fold.getText().toString());
        // Tapping the stretch label must switch it from expand to collapse.
        fold.performClick();
        assertEquals("收起", fold.getText().toString());
        ListView people = (ListView) mainSub.findViewById(R.id.bcu_view_mainsub_listview);
        assertEquals(5, people.getAdapter().getCount());
        assertEquals("陈静", text(people.getAdapter().getView(4, null, people), R.id.bcu_item_list_title));
    }

    @Test
    public void aPageLoadedByUrlIsReadFromTheCacheAfterwards() throws Exception {
        // A separate server, so it can be stopped without affecting the shared one.
        MeetingHttpServer once = new MeetingHttpServer(new File("stubs/data"));
        once.start("127.0.0.1", 0);
        String url = once.getBaseUrl() + "page?type=grid&meetingId=2";
        assertTrue(open("extra_json_url", url) instanceof BCUGrid);
        once.stop();
        // The server is gone now, so this page can only come from data kept by the first open; two
        // cells matches meeting 2's data.
        Activity again = open("extra_json_url", url);
        GridView gridView = ((PullToRefreshBase<GridView>) again.findViewById(R.id.bcu_view_grid_gridview)).getRefreshableView();
        assertEquals(2, gridView.getAdapter().getCount());
    }

    @Test
    public void noDataAndMalformedJsonShowTheirErrors() throws Exception {
        // An empty inline JSON must show error code 701 and make the entry finish.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), BCUEntry.class).putExtra("extra_json_data", "");
        Activity entry = Robolectric.buildActivity(BCUEntry.class, none).setup().get();
        assertEquals("打开页面失败(701)", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        // Truncated JSON must show error code 705, and no page may be started.
        Intent bad = new Intent(RuntimeEnvironment.getApplication(), BCUEntry.class).putExtra("extra_json_data", "{\"view\":{\"main\":");
        entry = Robolectric.buildActivity(BCUEntry.class, bad).setup().get();
        assertEquals("打开页面失败(705)", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());

        // no extras at all: the same error as no data
        entry = Robolectric.buildActivity(BCUEntry.class, new Intent(RuntimeEnvironment.getApplication(), BCUEntry.class)).setup().get();
        assertEquals("打开页面失败(701)", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        // a page given no data shows nothing, and Back closes it
        for (Class<? extends Activity> type : java.util.Arrays.asList(BCUWeb.class, BCUList.class, BCUGrid.class,
                BCUGallery.class, BCUSplit.class, BCUMainSub.class)) {
            // Each page type is built directly with empty data, bypassing BCUEntry.
            Activity shown = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)
                    .putExtra("extra_json_data", "")).setup().get();
            // Back must finish even a page that has nothing to show.
            shown.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(type.getSimpleName(), shown.isFinishing());
        }
    }

    @Test
    public void titleBarActionIsRoutedByUrlActionHandler() throws Exception {
        // Meeting 2's page has a title bar action; clicking it must show an alert dialog whose
        // title and message come from the page data.
        Activity grid = page("grid", 2);
        grid.findViewById(R.id.bcu_btn_action).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("预算专题会", shadowOf(dialog).getTitle().toString());
        assertEquals("欢迎参加会议", shadowOf(dialog).getMessage().toString());
    }
}
