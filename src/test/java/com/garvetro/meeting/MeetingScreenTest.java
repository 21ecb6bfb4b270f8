package com.garvetro.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetro.meeting.activity.MainActivity;
import com.garvetro.meeting.activity.NewFileExploreActivity;
import com.garvetro.meeting.activity.SeatActivity;
import com.garvetro.meeting.activity.SplashActivity;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.fragment.FeedbackFragment;
import com.garvetro.meeting.fragment.FileExplorerFragment;
import com.garvetro.meeting.fragment.RosterFragment;
import com.garvetro.meeting.info.EmployeeGroupInfo;
import com.garvetro.meeting.office.FileChooserActivity;
import com.garvetro.meeting.office.WordActivity;
import com.test.FileManager;
import com.test.HttpLoader;
import com.test.LoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * The meeting screen's jobs (MainActivity), entered from SplashActivity's enter button as the user
 * does, against the stand-in server: the menu, files, new files, roster, feedback, seat plan and the
 * screen's receivers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MeetingScreenTest {
    private static final long WAIT_MS = 15000;
    private StandInServer server;
    private Application app;
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppStart.serve(app);
    }

    @After
    public void stop() throws Exception {
        AppStart.stop();
        server.stop();
    }

    private String get(String action) throws Exception {
        return HttpLoader.getInstance(app).downloadString(server.http().getBaseUrl() + action);
    }

    /**
     * Employee 1 (the bound MAC) has signed in to both sub-meetings of meeting 1; the enter button
     * opens its meeting screen, the menu loaded and the first folder's files shown.
     */
    private void enter() throws Exception {
        for (int sub = 0; sub < 2; sub++) {
            get("meetingMobile_signin?useMac=" + StandIn.BOUND_MAC + "&meetingId=1");
        }
        LoginHelper.saveMac(app, StandIn.BOUND_MAC);
        Activity splash = AppStart.launch(new Intent(app, SplashActivity.class));
        AppStart.run(WAIT_MS, () -> texts(splash).contains("tv_meeting_name: 2026年度工作会议"));
        splash.findViewById(R.id.btn_enter).performClick();
        AppStart.run(WAIT_MS, () -> AppStart.top() instanceof MainActivity && row(AppStart.top(), "会议议程.pdf") != null);
        main = (MainActivity) AppStart.top();
    }

    private static List<String> texts(Activity activity) {
        return AppStart.texts(activity.getWindow().getDecorView());
    }

    /** The visible item of the list (a RecyclerView or ListView) under root whose text view starts with name. */
    private static View row(Activity activity, String name) {
        return row(activity.getWindow().getDecorView(), name);
    }

    private static View row(View view, String name) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if ((group instanceof RecyclerView || group instanceof android.widget.AbsListView) && child.isShown()
                        && AppStart.texts(child).stream().anyMatch(t -> t.startsWith(name) || t.contains(": " + name))) {
                    return child;
                }
                View found = row(child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on a row: a ListView reports it to its item listener, other rows take the click themselves. */
    private static void tap(View row) {
        if (row.getParent() instanceof android.widget.AbsListView) {
            android.widget.AbsListView list = (android.widget.AbsListView) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
    }

    /** The names the file list shows. */
    private List<String> fileNames() {
        List<String> names = new ArrayList<>();
        for (String text : texts(main)) {
            if (text.startsWith("item_common_name: ")) {
                names.add(text.substring("item_common_name: ".length()));
            }
        }
        return names;
    }

    private void menu(String name) throws Exception {
        row(main, name).performClick();
        AppStart.run(500, () -> false);
    }

    /** The activity of this type the app has started, if any. */
    private static Activity started(Class<? extends Activity> type) {
        for (org.robolectric.android.controller.ActivityController<? extends Activity> activity : AppStart.activities) {
            if (type.isInstance(activity.get())) {
                return activity.get();
            }
        }
        return null;
    }

    private Fragment shown(Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** The text of the app's toast (TipHelper's MToast, one toast whose text changes). */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void theMenuShowsTheFolderTypesAndEachOpensItsScreen() throws Exception {
        enter();
        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("main_title: 2026年度工作会议", "tv_name: 张伟",
                "my_list_text: 会议文件", "my_list_text: 图片视频", "my_list_text: 参会人员", "my_list_text: 座位安排", "my_list_text: 意见反馈")));
        assertTrue(shown(FileExplorerFragment.class) != null);

        menu("参会人员");
        assertTrue(shown(RosterFragment.class) != null);
        menu("意见反馈");
        assertTrue(shown(FeedbackFragment.class) != null);
        assertTrue(shown(RosterFragment.class) == null);
        // tiled files: the pictures and the video in a grid
        menu("图片视频");
        AppStart.run(WAIT_MS, () -> fileNames().contains("开幕视频.mp4"));
        assertTrue(shown(FileExplorerFragment.class) != null);
        assertEquals(java.util.Arrays.asList("会场.jpg", "统计图.png", "开幕视频.mp4"), fileNames());
        RecyclerView files = main.findViewById(R.id.fragment_detail_listview);
        assertTrue(files.getLayoutManager() instanceof GridLayoutManager);
        menu("座位安排");
        AppStart.run(WAIT_MS, () -> AppStart.top() instanceof SeatActivity);
        assertTrue(AppStart.top() instanceof SeatActivity);
    }

    @Test
    public void aRosterGroupWithoutChildGroupsIsKept() throws Exception {
        EmployeeGroupInfo info = new EmployeeGroupInfo("{\"data\":{\"items\":[{\"groupId\":2,\"gcount\":3,\"groupName\":\"列席人员\"}]}}");
        assertEquals(1, info.items.size());
        assertEquals("列席人员", info.items.get(0).groupName);
    }

    @Test
    public void updateFolderReloadsTheMenu() throws Exception {
        enter();
        assertTrue(texts(main).contains("my_list_new_count: 6"));
        // file 1 read on another pad; the server then tells this pad to update meeting 1's folders
        get("openLog_insert?useMac=" + StandIn.BOUND_MAC + "&attachmentId=1");
        AppStart.run(WAIT_MS, () -> server.push().macs().contains(StandIn.BOUND_MAC));
        server.push().sendCommand(StandIn.BOUND_MAC, "UpdateFolder 1");
        AppStart.run(WAIT_MS, () -> texts(main).contains("my_list_new_count: 5"));
        assertTrue(texts(main).toString(), texts(main).contains("my_list_new_count: 5"));
    }

    @Test
    public void filesBrowseSearchDownloadAndOpen() throws Exception {
        enter();
        assertEquals(java.util.Arrays.asList("参考资料(推送时间:2026-12-14 18:00)", "会议议程.pdf", "工作报告.docx", "预算表.xls", "开幕式讲稿.ppt"), fileNames());
        // a sub-folder, and back
        row(main, "参考资料").performClick();
        AppStart.run(WAIT_MS, () -> fileNames().contains("会务须知.txt"));
        assertEquals(java.util.Arrays.asList("上次会议纪要.doc", "会务须知.txt"), fileNames());
        assertTrue(texts(main).contains("tv_dir_name: 参考资料"));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppStart.run(WAIT_MS, () -> fileNames().contains("会议议程.pdf"));
        assertFalse(texts(main).contains("tv_dir_name: 参考资料"));

        // search by name on the server: the first press opens the box, the second searches
        main.findViewById(R.id.btn_search).performClick();
        AppStart.run(1500, () -> false);
        ((EditText) main.findViewById(R.id.et_search)).setText("报告");
        main.findViewById(R.id.btn_search).performClick();
        AppStart.run(WAIT_MS, () -> fileNames().size() == 1);
        assertEquals(java.util.Arrays.asList("工作报告.docx"), fileNames());

        // open: the gate, the download with its progress into the cache, the read state, the viewer
        row(main, "工作报告.docx").performClick();
        File cached = new FileManager(app, app.getString(R.string.doc_cache) + "1").getFile("工作报告.docx");
        AppStart.run(WAIT_MS, () -> started(WordActivity.class) != null);
        // the viewer gets the cached copy (with no office licence it then refuses it and closes)
        assertEquals(cached.getAbsolutePath(), started(WordActivity.class).getIntent().getStringExtra(FileChooserActivity.EXTRA_FILE_NAME));
        assertEquals(new File("stubs/data/files/report.docx").length(), cached.length());
        ProgressDialog progress = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && "正在加载文件".equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
                progress = (ProgressDialog) dialog;
            }
        }
        assertEquals(cached.length(), progress.getMax());
        assertEquals(progress.getMax(), progress.getProgress());
        assertFalse(progress.isShowing());
        // the server has the file as read: it is no longer new in the folder's list
        AppStart.run(WAIT_MS, () -> !AppStart.texts(row(main, "工作报告.docx")).contains("item_common_new_count: 新"));
        assertFalse(AppStart.texts(row(main, "工作报告.docx")).contains("item_common_new_count: 新"));
        assertTrue(get("attachmentMobile_list?meetingID=1&select_folder=101&pageNum=1&useMac=" + StandIn.BOUND_MAC)
                .matches(".*\"Id\":2,[^}]*\"newCheck\":0.*"));

        // offline, the search looks through the files already in the cache
        menu("会议文件");
        AppStart.run(WAIT_MS, () -> fileNames().size() == 5);
        assertEquals(5, fileNames().size());
        server.stop();
        AppConfig.setWebOnline(false, app);
        main.findViewById(R.id.btn_search).performClick();
        AppStart.run(1500, () -> false);
        ((EditText) main.findViewById(R.id.et_search)).setText("工作");
        main.findViewById(R.id.btn_search).performClick();
        AppStart.run(WAIT_MS, () -> fileNames().size() == 1);
        assertEquals(java.util.Arrays.asList("工作报告.docx"), fileNames());
        // a tap opens the file found, from the cache
        int before = AppStart.activities.size();
        row(main, "工作报告.docx").performClick();
        AppStart.run(WAIT_MS, () -> AppStart.activities.size() > before);
        Activity opened = AppStart.activities.get(AppStart.activities.size() - 1).get();
        assertTrue(opened.toString(), opened instanceof WordActivity);
        assertEquals(cached.getAbsolutePath(), opened.getIntent().getStringExtra(FileChooserActivity.EXTRA_FILE_NAME));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tiledFilesShowThumbnails() throws Exception {
        // 会场.jpg is already in the cache and is decoded from there; 统计图.png is fetched
        java.nio.file.Files.copy(new File("stubs/data/files/hall.jpg").toPath(),
                new FileManager(app, app.getString(R.string.doc_cache) + "1").getFile("会场.jpg").toPath());
        enter();
        menu("图片视频");
        AppStart.run(WAIT_MS, () -> {
            View row = row(main, "统计图.png");
            return row != null && shadowOf(((ImageView) row.findViewById(R.id.item_common_icon)).getDrawable()).getCreatedFromResId() != R.drawable.avatar_default_big;
        });
        ImageView icon = row(main, "统计图.png").findViewById(R.id.item_common_icon);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        assertNotEquals(R.drawable.avatar_default_big, shadowOf(icon.getDrawable()).getCreatedFromResId());
        android.graphics.Bitmap cached = ((BitmapDrawable) ((ImageView) row(main, "会场.jpg").findViewById(R.id.item_common_icon)).getDrawable()).getBitmap();
        assertEquals(android.graphics.BitmapFactory.decodeFile("stubs/data/files/hall.jpg").getWidth(), cached.getWidth());
    }

    @Test
    public void newFilesOpenFromThePopupMenu() throws Exception {
        enter();
        main.findViewById(R.id.btn_menu).performClick();
        AppStart.run(500, () -> false);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_new_file).performClick();
        AppStart.run(WAIT_MS, () -> AppStart.top() instanceof NewFileExploreActivity && row(AppStart.top(), "开幕视频.mp4") != null);
        Activity newFiles = AppStart.top();
        for (String name : new String[]{"会议议程.pdf", "上次会议纪要.doc", "会场.jpg", "开幕视频.mp4"}) {
            assertTrue(name, row(newFiles, name) != null);
        }
    }

    /** The names of the roster's list, as its rows show them (scrolled or not). */
    private List<String> rosterNames() {
        List<String> names = new ArrayList<>();
        android.widget.ListView list = ((alderio.common.ui.widget.pulltorefresh.PullToRefreshBase<? extends android.widget.ListView>) main.findViewById(R.id.fragment_task_record_listview)).getRefreshableView();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.item_roster_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Picks the row of the popup window on top that starts with name. */
    private void pick(String name) throws Exception {
        tap(row(shadowOf(app).getLatestPopupWindow().getContentView(), name));
        AppStart.run(500, () -> false);
    }

    @Test
    public void rosterListGroupsSearchAndDetail() throws Exception {
        enter();
        menu("参会人员");
        AppStart.run(WAIT_MS, () -> rosterNames().size() == 5);
        assertEquals(java.util.Arrays.asList("张伟", "李娜", "王强", "刘洋", "陈静"), rosterNames());
        alderio.common.ui.widget.pulltorefresh.PullToRefreshListView2Test.assertBarsOutOfSight(
                (alderio.common.ui.widget.pulltorefresh.PullToRefreshBase<?>) main.findViewById(R.id.fragment_task_record_listview));

        // groups: a group with sub-groups opens a second list; a sub-group filters the roster
        main.findViewById(R.id.fragment_roster_group).performClick();
        AppStart.run(500, () -> false);
        pick("代表团(3)");
        pick("第一代表团(2)");
        AppStart.run(WAIT_MS, () -> rosterNames().size() == 2);
        assertEquals(java.util.Arrays.asList("王强", "陈静"), rosterNames());

        // search by name
        ((EditText) main.findViewById(R.id.fragment_roster_edittext)).setText("李");
        main.findViewById(R.id.fragment_roster_search).performClick();
        AppStart.run(WAIT_MS, () -> rosterNames().equals(java.util.Arrays.asList("李娜")));
        assertEquals(java.util.Arrays.asList("李娜"), rosterNames());

        // a person's details
        tap(row(main, "李娜"));
        AppStart.run(500, () -> false);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        assertEquals("姓名：李娜", ((TextView) detail.findViewById(R.id.roster_detail_name)).getText().toString());
    }

    /** A finger put down on the roster and pulled down, then lifted (as PullToRefreshListView2Test pulls). */
    private void pullRoster() {
        View refresh = main.findViewById(R.id.fragment_task_record_listview);
        long t = android.os.SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 610; y += 20) {
            refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 610, 0));
    }

    private View rosterFooter() {
        return (View) main.findViewById(R.id.fragment_task_record_listview).findViewById(R.id.bcu_list_footer_content).getParent();
    }

    /**
     * Meeting 4 (employee 6's, no sign-in) has 21 attendees: pages of 20, the footer loads the 21st,
     * a pull reloads the first page; offline, after the roster database is downloaded as the one-key
     * download does, the next page and the pull come from it.
     */
    @Test
    public void rosterPagesRefreshAndTheOfflineDatabase() throws Exception {
        // a new process: no DatabaseManager left from an earlier test's app (another files folder)
        java.lang.reflect.Field manager = com.garvetro.meeting.helper.DatabaseManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        LoginHelper.saveMac(app, "0a0000000006");
        Activity splash = AppStart.launch(new Intent(app, SplashActivity.class));
        AppStart.run(WAIT_MS, () -> texts(splash).contains("tv_meeting_name: 列席人员会"));
        splash.findViewById(R.id.btn_enter).performClick();
        AppStart.run(WAIT_MS, () -> AppStart.top() instanceof MainActivity && row(AppStart.top(), "参会人员") != null);
        main = (MainActivity) AppStart.top();
        menu("参会人员");
        AppStart.run(WAIT_MS, () -> rosterNames().size() == 20);
        List<String> first = rosterNames();
        assertEquals(java.util.Arrays.asList("赵磊", "列席07"), first.subList(0, 2));
        assertEquals("列席25", first.get(19));
        // a show-more that fails (offline, no roster database yet), then a pull online: the first page alone
        AppConfig.setWebOnline(false, app);
        rosterFooter().performClick();
        AppStart.run(WAIT_MS, () -> "刷新失败，请确保网络正常后再重试一遍！".equals(toast()));
        AppConfig.setWebOnline(true, app);
        pullRoster();
        AppStart.run(WAIT_MS, () -> !((alderio.common.ui.widget.pulltorefresh.PullToRefreshBase<?>) main.findViewById(R.id.fragment_task_record_listview)).isRefreshing());
        assertEquals(first, rosterNames());
        rosterFooter().performClick();
        AppStart.run(WAIT_MS, () -> rosterNames().size() == 21);
        assertEquals("列席26", rosterNames().get(20));
        assertEquals("没有更多了", ((TextView) rosterFooter().findViewById(R.id.bcu_list_footer_text)).getText().toString());
        pullRoster();
        AppStart.run(WAIT_MS, () -> rosterNames().size() == 20);
        assertEquals(first, rosterNames());

        // offline: the meeting's roster database where the one-key download puts it
        HttpLoader.getInstance(app).downloadFile(AppConfig.getDownLoadFileUrl("db/meeting.db?meetingId=4"),
                com.garvetro.meeting.helper.DatabaseManager.getFilepath(app), null);
        server.stop();
        AppConfig.setWebOnline(false, app);
        rosterFooter().performClick();
        AppStart.run(WAIT_MS, () -> rosterNames().size() == 21);
        assertEquals("列席26", rosterNames().get(20));
        pullRoster();
        AppStart.run(WAIT_MS, () -> rosterNames().size() == 20);
        assertEquals(first, rosterNames());
        // offline the groups come from the database, with one 全部代表团 entry
        main.findViewById(R.id.fragment_roster_group).performClick();
        AppStart.run(500, () -> false);
        List<String> groups = AppStart.texts(shadowOf(app).getLatestPopupWindow().getContentView());
        assertEquals(groups.toString(), 1, groups.stream().filter(g -> g.contains("全部代表团")).count());
    }

    @Test
    public void feedbackIsPosted() throws Exception {
        enter();
        menu("意见反馈");
        ((EditText) main.findViewById(R.id.feedback_content)).setText("会场空调太冷");
        main.findViewById(R.id.feedback_submit).performClick();
        // the server's "0": the box is emptied (and a toast thanks the user)
        AppStart.run(WAIT_MS, () -> ((TextView) main.findViewById(R.id.feedback_content)).getText().length() == 0);
        assertEquals("", ((TextView) main.findViewById(R.id.feedback_content)).getText().toString());
    }

    @Test
    public void emptyInputsAndARefusedDownloadAreRefused() throws Exception {
        enter();
        // an empty search
        main.findViewById(R.id.btn_search).performClick();
        AppStart.run(1500, () -> false);
        main.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入搜索关键字！", toast());
        // an empty feedback
        menu("意见反馈");
        main.findViewById(R.id.feedback_submit).performClick();
        assertEquals("内容不能为空！请重新输入！", toast());
        // the download gate refuses a pad that is no longer bound: the server's word, nothing downloaded
        menu("会议文件");
        get("employeeMobile_employeeLogout?useMac=" + StandIn.BOUND_MAC);
        row(main, "会议议程.pdf").performClick();
        AppStart.run(WAIT_MS, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("设备未绑定，请先登录", shadowOf(refused).getMessage().toString());
        assertTrue(refused.isShowing());
        assertFalse(new FileManager(app, app.getString(R.string.doc_cache) + "1").fileExists("会议议程.pdf"));
    }

    @Test
    public void headsetAndNetworkReceivers() throws Exception {
        enter();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        AppStart.run(200, () -> false);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        AppStart.run(200, () -> false);
        assertEquals("wifi已关闭", ((TextView) main.findViewById(R.id.tv_wifi_name)).getText().toString());
    }
}
