/*
 * Runs a one-tap download screen. After the user picks a meeting, or an auto-start intent picks
 * the first one, it fetches that meeting's menu, and a worker thread then walks each menu entry.
 * The worker downloads data files, zip archives and nested folder trees into a per-meeting cache,
 * and skips any file whose MD5 already matches. Worker threads write shared fields (current file
 * name, byte counts, the two folder listings, the error list, the menu index) and post message
 * codes to mHandler, which reads those fields on the UI thread to refresh the state text, progress
 * bar and three list views. The mIsStopLoading flag is polled by the worker and by every progress
 * listener to end the work early. It is set by the quit dialog, a cancel broadcast, onDestroy or a
 * server refusal.
 */
package com.garvetro.meeting.onekeydownload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.DatabaseManager;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.helper.ZipHelper;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.FileInfo;
import com.garvetro.meeting.info.MeetingInfo;
import com.garvetro.meeting.info.MenuInfo;
import com.garvetro.meeting.info.OtherFileInfo;
import com.garvetro.meeting.info.OtherInfo;
import com.garvetro.meeting.runnable.MenuRunnable;
import com.garvetro.meeting.runnable.PostDownloadFileRunnable;
import com.test.FileManager;
import com.test.HttpLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The screen's lifecycle runs in a fixed order: initComponent wires views and the cancel receiver,
 * the start button or auto-start calls showMeetingSelectedDialog, then startDownload, and the menu
 * result reaches showMenu, which launches FileRunnable.
 */
public class OneKeyDownloadActivity extends Activity {

    private static String TAG = "OneKeyDownloadActivity";
    public static final String EXTRA_AUTO_START = "extra_auto_start";
     public static final String EXTRA_AUTO_PUSHCOMMAND_ID = "extra_auto_pushcommand_id";

    /**
     * Codes handled by mHandler. For MSG_UPDATE_FIRST and MSG_UPDATE_SECOND, arg1 is the row to
     * highlight, and it is 0 when sent as an empty message.
     */
    public static final int MSG_UPDATE_FIRST = 300000;
    public static final int MSG_UPDATE_SECOND = 400000;

    /**
     * Carries the server's refusal text in obj, and is shown as a dialog.
     */
    private static final int MSG_CANNOT_DOWNLOAD = 600000;
    public static final int MSG_MENU = 100000;
    public static final int MSG_UPDATE_MENU = 200000;
    public static final int MSG_ALL_FINISH = 500000;

    /**
     * startDownload only begins work from IDLE or ERROR. In FINISH the start button closes the
     * screen instead.
     */
    enum STATE {IDLE, STARTED, PAUSE, FINISH, ERROR};

    ListView mListViewMenu;
    ListView mListViewFirst;
    ListView mListViewSecond;
    Button mBtnStart;
    TextView mTxtState;
    /**
     * Read on the UI thread by the back key, the quit label and startDownload to decide whether to
     * ask before leaving.
     */
    STATE mState = STATE.IDLE;
    String currURL;
    BaseInfo<MenuInfo> mMenuInfo = null;
    /**
     * Two display slots for folder listings: the first empty slot takes the listing downLoad just
     * fetched, so the top folder fills the first list and its first-level subfolder fills the
     * second.
     */
    FileInfo mFirstFileInfo = null;
    FileInfo mSecondFileInfo = null;
    MenuAdapter mMenuAdapter = null;
    FileAdapter mFirstAdapter = null;
    FileAdapter mSecondAdapter = null;
    /**
     * Written by worker threads and read by mHandler when it handles code 30001 to build the
     * progress text and bar.
     */
    String currFilename = "";
    int currTotal = 0, currLen = 0;
    /**
     * Mirrors the checkbox. While false, loadFile reports any ".mp4" name as done without
     * downloading it.
     */
    boolean mIsDownloadMP4 = false;
    int screenWidth = 0;
    int mMenuIndex = 0, mFirstIndex = 0, mSecondIndex = 0;
    /**
     * Files that failed all three attempts and subfolders whose download returned false. It is
     * cleared at each start and listed by showResult.
     */
    List<FileInfo.ItemInfo> mLoadError = new ArrayList<FileInfo.ItemInfo>();
    CheckBox mCheckBox;
    TextView tvQuit;
    private TextView tvName;
    private static final int MSG_GET_FILE = 700000;


    HttpLoader mHttpLoader;
    String MAC;
    ProgressBar mProgressBar;

    MyBroadcastReceiver mReceiver;
    public boolean mIsStopLoading = false;
    public boolean mIsTooManyPeopleDownload = false;
    public boolean mAutoStart = false;

    /**
     * Only the joined meetings whose useFlag is set. Both the auto-start choice and the selection
     * dialog index into this list.
     */
    private List<MeetingInfo.ItemInfo> mUsageMeeting = null;
    /**
     * Stays -1 until a meeting is chosen. It names the cache directory and goes into the
     * meeting-specific URLs.
     */
    private int mCurrMeetingID = -1;
    private int mPushCommandId = 0;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on so a long download is not interrupted by the screen turning off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        setContentView(R.layout.activity_onekey);

        initComponent();
    }

    private void initComponent() {
        mListViewMenu = (ListView) findViewById(R.id.onekey_listview_menu);
        mListViewFirst = (ListView) findViewById(R.id.onekey_listview_first);
        mListViewSecond = (ListView) findViewById(R.id.onekey_listview_second);
        mBtnStart = (Button) findViewById(R.id.onekey_start);
        mTxtState = (TextView) findViewById(R.id.onekey_state);
        mCheckBox = (CheckBox) findViewById(R.id.onekey_checkbox);
        mProgressBar = (ProgressBar) findViewById(R.id.onekey_progress);
        tvQuit =(TextView) findViewById(R.id.tv_quit);
        tvQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mState == STATE.STARTED){
                    askQuit();
                }else{
                    finish();
                }
            }
        });
        tvName = (TextView) findViewById(R.id.tv_name);
        // An empty configured name is shown as the placeholder text instead of a blank label.
        String name = AppConfig.MY_NAME.equals("") ? "未知" : AppConfig.MY_NAME;
        tvName.setText(name);

        mCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
        mBtnStart.setOnClickListener(onButtonClickListener);

        // The initial state sets the button's enabled flag from whether the web server is reported
        // online.
        switchState(STATE.IDLE);

        mHttpLoader = HttpLoader.getInstance(this);
        // Stores the MAC both globally in AppConfig and in this field, because the URLs built
        // later read one or the other.
        MAC = AppConfig.MAC = AppConfig.getMacByWifiOrLocal(getApplication());

        mReceiver = new MyBroadcastReceiver();
        // The receiver registered here lets another component cancel the run. onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter("com.garvetro.meeting.broadcast.download_file_cancel");
        registerReceiver(mReceiver,filter);

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        mAutoStart = getIntent().getBooleanExtra(EXTRA_AUTO_START, false);
        mPushCommandId = getIntent().getIntExtra(EXTRA_AUTO_PUSHCOMMAND_ID, 0);

        //获取可用会议
        mUsageMeeting = new ArrayList<MeetingInfo.ItemInfo>();
        // Without joined-meeting data the screen shows a toast and closes at once. Auto-start is
        // only attempted when that data exists.
        if(AppConfig.CURRENT_JOINED_MEETING!=null && AppConfig.CURRENT_JOINED_MEETING.items != null){
            for (MeetingInfo.ItemInfo item : AppConfig.CURRENT_JOINED_MEETING.items ) {
                if(item.useFlag){
                    mUsageMeeting.add(item);
                }
            }
            if (mAutoStart) {
                // Auto-start reuses the button's handler, so it follows exactly the same path as a
                // manual tap.
                onButtonClickListener.onClick(mBtnStart);
            }
        }else{
            TipHelper.showToast(getString(R.string.without_meeting_info));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The stop flag is raised before unregistering so running worker loops and progress
            // listeners stop. Any exception from unregisterReceiver is printed so super.onDestroy
            // still runs.
            mIsStopLoading = true;
            unregisterReceiver(mReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 重写onKeyDown方法，实现点击返回键提示对话框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is only intercepted while a download is running. In any other state it behaves
        // normally.
        if(keyCode == KeyEvent.KEYCODE_BACK && mState == STATE.STARTED){
            askQuit();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    private void askQuit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("下载操作正在进行中，你确定要中止当前任务吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Raising the flag makes each progress listener return false and stops further
                // loop steps, so the background threads wind down after the activity finishes.
                mIsStopLoading = true;
                finish();
            }
        });

        AlertDialog dialog = builder.create();
        // On releases before Android O the dialog window is given the system-alert type. On later
        // releases the default window type is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

    /**
     * 选择会议对话框
     */
    public void showMeetingSelectedDialog(){

        // With zero meetings a toast appears. With exactly one meeting, or in auto-start mode,
        // index 0 is used without asking. Otherwise a list dialog appears: for example, three
        // meetings without auto-start show three names, and picking the third calls startDownload
        // with its folder id.
        int total = mUsageMeeting.size();
        if(total <= 0){
            TipHelper.showToast(getString(R.string.without_meeting_info));
        }else if(total==1 || mAutoStart){
            mCurrMeetingID = mUsageMeeting.get(0).meetingId;
            startDownload(mUsageMeeting.get(0).baseFolderId);
        }else{
            String[] strNames = new String[total];

            for (int i = 0; i<total; i++){
                strNames[i] = mUsageMeeting.get(i).meetingName;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请选择会议");
            builder.setItems(strNames, onMeetingSelectedListener);
            builder.setNegativeButton("取消", null);
            builder.show();
        }
    }


    public void startDownload(int baseDircId){

        // The folder id is stored globally and also becomes part of the menu cache name, for
        // example "main_menu42" for folder 42.
        AppConfig.MEETING_FOLDER_ID = baseDircId;

        // Flags and errors are reset first so that a retry after ERROR does not inherit the
        // previous run's stop or refusal state.
        mIsStopLoading = false;
        mIsTooManyPeopleDownload = false;
        mLoadError.clear();
        if (mState == STATE.IDLE || mState == STATE.ERROR) {
            switchState(STATE.STARTED);
            currURL = AppConfig.getUrlMenu() + "&useMac=" + AppConfig.MAC;
            // The menu request runs on its own thread and reports back only through mHandler
            // messages.
            MenuRunnable runnable = new MenuRunnable(currURL, getApplicationContext(), mHandler, MenuInfo.class, MSG_MENU, "main_menu" + AppConfig.MEETING_FOLDER_ID);
            new Thread(runnable).start();

            // Meeting info and the new-file list are fetched in parallel with the menu, on two
            // more threads.
            downloadMeetingInfoAndNewFileList();
        } else if (mState == STATE.FINISH) {
            finish();
        }
    }

    private void downloadMeetingInfoAndNewFileList(){
        MyMeetingRunnable meetingRunnable = new MyMeetingRunnable();
        new Thread(meetingRunnable).start();

        // For meeting 12 the cache name is "newfile12", and the URL asks for page 1 of that
        // meeting's new files.
        String name = "newfile" + mCurrMeetingID;
        String url = AppConfig.getUrlNewFile() + "?meetingID=" + mCurrMeetingID + "&pageNum=1&useMac=" + MAC;
        MenuRunnable newfileRunnable = new MenuRunnable(url, getApplicationContext(), mHandler, FileInfo.class, MSG_GET_FILE, name);
        new Thread(newfileRunnable).start();
    }

    /**
     * A total of 0 is ignored, so the bar never gets a zero maximum before a size is known.
     */
    public void setProgress(int len, int total) {
        if (total != 0) {
            mProgressBar.setMax(total);
            mProgressBar.setProgress(len);
        }
    }

    private void showState(String text) {
        mTxtState.setText(text);
    }

    /**
     * Sets mState and the matching UI. STARTED disables the button and the checkbox, so the MP4
     * choice cannot change mid-run.
     */
    public void switchState(STATE state) {
        mState = state;

        switch (state) {
            case STARTED:
                mTxtState.setText("正在下载文件，切勿中断网络……");
                mBtnStart.setText("正在执行");
                mBtnStart.setEnabled(false);
                mCheckBox.setEnabled(false);
                break;
            case IDLE:
                // In IDLE the button is enabled only when AppConfig reports the web server online.
                if (AppConfig.getWebOnline()) {
                    mTxtState.setText("设备已经连接上Web服务器，点击右侧按钮开始下载文件！");
                    mBtnStart.setEnabled(true);
                } else {
                    mTxtState.setText("设备没有连接上Web服务器，无法进行下载操作！");
                    mBtnStart.setEnabled(false);
                }

                mBtnStart.setText("开始下载");
                mCheckBox.setEnabled(true);
                break;
            case FINISH:
                mTxtState.setText("文件已经全部下载完毕！");
                mBtnStart.setText("关　　闭");
                mBtnStart.setEnabled(true);
                mCheckBox.setEnabled(true);
                break;
            case PAUSE:
                mTxtState.setText("操作已被挂起，点击下面按钮断续……");
                mBtnStart.setText("继续下载");
                mBtnStart.setEnabled(true);
                mCheckBox.setEnabled(true);
                break;
            case ERROR:
                mTxtState.setText("下载文件出错！！");
                mBtnStart.setText("重试一遍");
                mBtnStart.setEnabled(true);
                mCheckBox.setEnabled(true);
                break;
        }
    }

    /**
     * Created without a looper argument as an activity field, so it runs on the main thread. Every
     * view change made by background threads goes through these messages.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(OneKeyDownloadActivity.this==null) return;
            switch (msg.what) {
                case MSG_CANNOT_DOWNLOAD:
                    try{
                        AlertDialog.Builder builder = new AlertDialog.Builder(OneKeyDownloadActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage(msg.obj + "");
                        builder.setPositiveButton("确定", null);

                        AlertDialog dialog = builder.create();
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                     break;
                case MSG_UPDATE_FIRST:
                    // arg1 is the row index set by downLoad through Message.obtain.
                    updateFirst(msg.arg1);
                    break;
                case MSG_UPDATE_SECOND:
                    updateSecond(msg.arg1);
                    break;
                case MSG_UPDATE_MENU:
                    if (mMenuAdapter != null) {
                        mMenuAdapter.setSelectedItem(mMenuIndex);
                        mMenuAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_ALL_FINISH:
                    // The run ends back in IDLE, so the button can start another download. The
                    // report runnable starts only for auto-started runs that were not stopped.
                    switchState(STATE.IDLE);
                    showResult();
                    if (mAutoStart && !mIsStopLoading) {
                        PostDownloadFileRunnable runnable = new PostDownloadFileRunnable(getApplicationContext(), mPushCommandId, 0, 1);
                        new Thread(runnable).start();
                    }
                    break;
                case 101001:
                    showState("正在执行操作……");
                    break;
                case 101011:
                    // This code's object is cast to the menu data and handed to showMenu, which
                    // starts the file walk.
                    showMenu((BaseInfo<MenuInfo>)msg.obj);
                    break;
                case 101021:
                // These two codes only switch the screen to ERROR, which enables the retry button.
                case 120003:
                    switchState(STATE.ERROR);
                    break;
                case 30001:
                {
                    // Progress text uses the shared fields, for example currLen 2048 and currTotal
                    // 10240 give "2KB/10KB".
                    String strTemp = String.format("正在下载：%s —— (%s)", currFilename, format(currLen, currTotal));
                    showState(strTemp);
                    setProgress(currLen, currTotal);
                }
                break;
            }
        }

        // Values above 1024 are shown in whole KB by integer division, so 1536 shows "1KB" while
        // exactly 1024 shows "1024B".
        private String format(int len, int total) {
            return ((currLen > 1024) ? ((currLen / 1024) + "KB") : (currLen + "B")) + "/" +
                    ((currTotal > 1024) ? ((currTotal / 1024) + "KB") : (currTotal + "B"));
        }

        // Three cases: with no listing the list is emptied; with a listing but no adapter a fresh
        // adapter is built, which is why downLoad nulls the adapter before posting; otherwise the
        // row at index is highlighted.
        private void updateFirst(int index) {
            try {
                if (mFirstFileInfo == null) {
                    mFirstAdapter = null;
                    mListViewFirst.setAdapter(mFirstAdapter);
                } else if (mFirstAdapter == null) {
                    mFirstAdapter = new FileAdapter(getApplicationContext(), mFirstFileInfo);
                    mListViewFirst.setAdapter(mFirstAdapter);
                } else if (mFirstAdapter != null) {
                    mFirstAdapter.setSelectedItem(index);
                    mFirstAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Same three-way logic as updateFirst, applied to the second list, without the exception
        // guard.
        private void updateSecond(int index) {
            if (mSecondFileInfo == null) {
                mSecondAdapter = null;
                mListViewSecond.setAdapter(mSecondAdapter);
            } else if (mSecondAdapter == null) {
                mSecondAdapter = new FileAdapter(getApplicationContext(), mSecondFileInfo);
                mListViewSecond.setAdapter(mSecondAdapter);
            } else if (mSecondAdapter != null) {
                mSecondAdapter.setSelectedItem(index);
                mSecondAdapter.notifyDataSetChanged();
            }
        }

        // Skipped after a server refusal, because MSG_CANNOT_DOWNLOAD already showed that message.
        // Otherwise it lists each failed name on its own line; for example, two failures give a
        // count of 2 and two names.
        private void showResult() {
            try{
                if(!mIsTooManyPeopleDownload){
                    String files = "";
                    for (int i = 0; i < mLoadError.size(); i++) {
                        files += mLoadError.get(i).name + "\n";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(OneKeyDownloadActivity.this);
                    builder.setTitle("下载结果");
                    builder.setMessage(String.format("\"一键下载所有文件\"操作已经完成，有%d个文件下载失败！\n\n%s", mLoadError.size(), files));
                    builder.setNegativeButton("确定", null);

                    AlertDialog dialog = builder.create();
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * An empty menu ends in ERROR with a "nothing to download" text. Otherwise every entry is
     * marked as waiting before FileRunnable begins updating entries one by one.
     */
    private void showMenu(BaseInfo<MenuInfo> menuInfo) {
        mMenuInfo = menuInfo;
        if (mMenuInfo.data.items.size() <= 0) {
            switchState(STATE.ERROR);
            showState("无任何文件可供下载！");
            return;
        }

        for (MenuInfo.ItemInfo item : mMenuInfo.data.items){
            item.state = "等待中";
        }
        mMenuAdapter = new MenuAdapter(getApplicationContext(), mMenuInfo.data);
        mListViewMenu.setAdapter(mMenuAdapter);

        new Thread(new FileRunnable()).start();
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            mIsDownloadMP4 = isChecked;
        }
    };

    //开始下载
    View.OnClickListener onButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showMeetingSelectedDialog();
        }
    };

    /**
     * position follows the order of strNames, which was built from mUsageMeeting, so it indexes
     * the same meeting.
     */
    DialogInterface.OnClickListener onMeetingSelectedListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int position) {
            int dircId = mUsageMeeting.get(position).baseFolderId;
            mCurrMeetingID = mUsageMeeting.get(position).meetingId;
            startDownload(dircId);
        }
    };


    /**
     * Built on the UI thread so getString and the context calls happen there, then run on a worker
     * thread. Its cache directory is per meeting, named from doc_cache plus the meeting id.
     */
    class FileRunnable implements Runnable {
        HttpLoader loader = null;
        FileManager manager;
        JsonStorer mStorer;
        String path;
        /**
         * Count of files finished for the current menu entry, shown in that entry's "done" label.
         */
        int doneNum = 0;

        public FileRunnable() {
            loader = HttpLoader.getInstance(getApplicationContext());
            manager = new FileManager(getApplicationContext(), getString(R.string.doc_cache)+ mCurrMeetingID);
            mStorer = new JsonStorer(getApplicationContext());

            // File paths are built by appending the file name directly to this directory string.
            path = manager.getDirectory();

        }

        @Override
        public void run() {

            try {

                // Each menu entry first clears both folder panels. Type 1 is handled as a
                // data-info folder, types 0 and 5 as file trees, and any other type is marked as
                // not needing a download. The loop does not stop on mIsStopLoading, but each
                // handler returns early when the flag is set.
                for (int i = 0; i < mMenuInfo.data.items.size(); i++) {
                    doneNum = 0;

                    mMenuIndex = i;
                    mFirstFileInfo = null;
                    mSecondFileInfo = null;
                    mHandler.sendEmptyMessage(MSG_UPDATE_FIRST);
                    mHandler.sendEmptyMessage(MSG_UPDATE_SECOND);

                    MenuInfo.ItemInfo item = mMenuInfo.data.items.get(mMenuIndex);
                    if(item.folderType == 1){
                        // 数据信息文件夹
                        loadRoster(item);
                    }else if (item.folderType == 0 || item.folderType == 5) {
                        // 普通文件夹
                        item.state = "正在下载";
                        mHandler.sendEmptyMessage(MSG_UPDATE_MENU);
                        // Only page 1 of the folder listing is requested. For folder id "7" the
                        // query is "?select_folder=7&pageNum=1&useMac=" followed by the MAC.
                        currURL = AppConfig.getUrlFile() + "?select_folder=" + item.folderId + "&pageNum=1&useMac=" + AppConfig.MAC;
                        downLoad(currURL, item.folderId);
                        item.state = "已完成（" + doneNum + "）";
                        mHandler.sendEmptyMessage(MSG_UPDATE_MENU);
                    } else {
                        item.state = "无须下载";
                        mHandler.sendEmptyMessage(MSG_UPDATE_MENU);
                    }
                }
                mHandler.sendEmptyMessage(MSG_ALL_FINISH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Downloads the meeting's non-document files listed by a separate JSON. If parsing fails,
         * the failure name is shown and the entry keeps its in-progress label.
         */
        private void loadRoster(MenuInfo.ItemInfo item) {
            if (mIsStopLoading) {
                return;
            }
            doneNum = 0;
            item.state = "正在下载";
            currFilename = item.folderName + "数据信息";
            mHandler.sendEmptyMessage(MSG_UPDATE_MENU);
            mHandler.sendEmptyMessage(30001);
            String json = loader.downloadString(AppConfig.getUrlOtherFile(mCurrMeetingID));
            OtherFileInfo info = null;
            try {
                info = new OtherFileInfo(json);
            } catch (Exception e) {
                e.printStackTrace();
                currFilename = item.folderName + "数据信息失败！！！";
                mHandler.sendEmptyMessage(30001);
                return;
            }

            for (OtherFileInfo.ItemInfo file : info.items) {
                // Type 0 entries replace the local database file and type 1 entries are zip
                // archives. Other types are ignored.
                if(file.otherFileType ==0) {
                    downloadDatabase(file);
                }else if(file.otherFileType ==1){
                    downloadZip(file);
                }
            }
            // Snaps the progress to full so the bar does not stay part-filled after the last file.
            currLen = currTotal;
            item.state = "已完成（" + doneNum + "）";
            mHandler.sendEmptyMessage(MSG_UPDATE_MENU);
        }

        /**
         * A matching MD5 of the existing database file counts as done without a download. The
         * listener returns false to abort a transfer once the stop flag is set.
         */
        private void downloadDatabase(final OtherFileInfo.ItemInfo file) {
            currFilename = file.otherFileName;
            mHandler.sendEmptyMessage(30001);

            String path = DatabaseManager.getFilepath(getApplicationContext());
            File file1 = new File(path);
            String md5 = FileManager.getFileMd5(file1);
            if(md5 != null && md5.equals(file.otherFileMd5)){
                ++doneNum;
            }else{
                HttpLoader.ProgressListener listener = new HttpLoader.ProgressListener() {
                    @Override
                    public boolean onProgress(int len, int total) {
                        currLen = len;
                        currTotal = total;
                        mHandler.sendEmptyMessage(30001);
                        return !mIsStopLoading;
                    }
                };

                // A non-null result from downloadFile counts as success.
                if(loader.downloadFile(AppConfig.getDownLoadFileUrl(file.otherFilePath), path, listener) != null){
                    ++doneNum;
                }
                currLen = currTotal;
                mHandler.sendEmptyMessage(30001);
            }
        }


        /**
         * Same MD5 check as downloadDatabase. After a successful download the archive is unpacked
         * through ZipHelper.
         */
        private void downloadZip(final OtherFileInfo.ItemInfo file) {
            currFilename = file.otherFileName;
            mHandler.sendEmptyMessage(30001);
            String filePath = ZipHelper.getFilepath(getApplicationContext(), file.otherFileName);
            File zipFile = new File(filePath);
            String md5 = FileManager.getFileMd5(zipFile);

            if (md5 != null && md5.equals(file.otherFileMd5)) {
                ++doneNum;
                mHandler.sendEmptyMessage(30001);
            } else {
                HttpLoader.ProgressListener listener = new HttpLoader.ProgressListener() {
                    @Override
                    public boolean onProgress(int len, int total) {
                        currLen = len;
                        currTotal = total;
                        mHandler.sendEmptyMessage(30001);
                        return !mIsStopLoading;
                    }
                };

                if (loader.downloadFile(AppConfig.getDownLoadFileUrl(file.otherFilePath), filePath, listener)!=null) {
                    ++doneNum;
                    ZipHelper.unZip(getApplicationContext(), file.otherFileName);
                }
                currLen = currTotal;
                mHandler.sendEmptyMessage(30001);
            }
        }

        /**
         * Recursively downloads a folder listing. It returns false when stopped, or when any step
         * throws, which includes a listing that getJson could not produce, because reading items
         * from a null listing throws. Nested calls share doneNum and mLoadError.
         */
        private boolean downLoad(String URL, String ID) {
            try {
                if(mIsStopLoading){
                    return false;
                }else{
                    FileInfo info = getJson(URL, ID);
                    // Only two levels get a panel. A listing fetched while both slots are taken is
                    // downloaded but not shown.
                    if (mFirstFileInfo == null) {
                        mFirstFileInfo = info;
                        mFirstAdapter = null;
                        mHandler.sendEmptyMessage(MSG_UPDATE_FIRST);
                    } else if (mSecondFileInfo == null) {
                        mSecondFileInfo = info;
                        mSecondAdapter = null;
                        mHandler.sendEmptyMessage(MSG_UPDATE_SECOND);
                    }

                    // The highlighted row is set in the deepest occupied panel, the one this
                    // call's listing most likely filled.
                    for (int i = 0; i < info.items.size(); i++) {
                        FileInfo.ItemInfo item = info.items.get(i);
                        if (mSecondFileInfo != null) {
                            mHandler.sendMessage(Message.obtain(mHandler, MSG_UPDATE_SECOND, i, 0));
                        } else if (mFirstFileInfo != null) {
                            mHandler.sendMessage(Message.obtain(mHandler, MSG_UPDATE_FIRST, i, 0));
                        }
                        // Type "A" items are files, tried up to three times. If attempts 0, 1 and
                        // 2 all fail, the k >= 2 check adds the item to mLoadError once. Any other
                        // type is treated as a subfolder and walked recursively by id.
                        if (item.type.equals("A")) {
                            for (int k = 0; k < 3; k++) {
                                Log.e(TAG, "第" + k + "次下载");
                                if (loadFile(AppConfig.getDownLoadFileUrl(item.path), item.name, item.md5)) {
                                    ++doneNum;

                                    break;
                                }
                                if (k >= 2) {
                                    mLoadError.add(item);
                                }
                            }

                        } else {
                            if (!downLoad(AppConfig.getUrlFile() + "?select_folder=" + item.id + "&pageNum=1&useMac=" + AppConfig.MAC, item.id + "")) {
                                // When the failure came from a stop request, the whole chain
                                // unwinds without recording errors.
                                if (mIsStopLoading) {
                                    return false;
                                }
                                mLoadError.add(item);
                            }
                        }
                    }
                    // Empties the deepest occupied panel so the parent level's panel shows again.
                    if (mSecondFileInfo != null) {
                        mSecondFileInfo = null;
                        mSecondAdapter = null;
                        mHandler.sendEmptyMessage(MSG_UPDATE_SECOND);
                    } else if (mFirstFileInfo != null) {
                        mFirstFileInfo = null;
                        mFirstAdapter = null;
                        mHandler.sendEmptyMessage(MSG_UPDATE_FIRST);
                    }
                }

                return true;
            } catch (Exception e) {

                Log.e("下载出错（来自downLoad）", "出错原因：异常");
                e.printStackTrace();
                try {
                    return false;
                } catch (Exception ex) {
                    return false;
                }
            }

        }

        /**
         * Only a response with code "0" is cached under name1 and parsed. Any other code or an
         * exception is logged and yields null.
         */
        private FileInfo getJson(String URL, String name1) {
            FileInfo info = null;
            try {
                String json = loader.downloadString(URL);
                OtherInfo otherInfo = new OtherInfo(json);
                if (otherInfo.code.equals("0")) {
                    mStorer.saveJson(json, name1);
                    info = new FileInfo(json);
                } else {
                    Log.e("来自getJson", "出错原因：" + otherInfo.message);
                }
            } catch (Exception e) {
                Log.e("来自getJson", "出错原因：异常");
                e.printStackTrace();
            }

            return info;
        }

        /**
         * Stores a JSON string in this runnable's cache directory through FileManager.
         */
        public boolean saveJson(String json, String name) {
            return manager.saveString(json, name);
        }

        /**
         * Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling
         * such as "cache2" from matching base "cache".
         */
        private boolean isInsideDirectory(File file) throws IOException {
            String base = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        }

        @SuppressLint("DefaultLocale")
        public boolean loadFile(String url, String name, String md5) {

            // With the MP4 option off, an ".mp4" name returns true, so the caller counts it as
            // done.
            if (!(name.toLowerCase().endsWith(".mp4") && !mIsDownloadMP4)) {
                if (mIsStopLoading) {
                    return false;
                } else if (md5 == null || !md5.equals(manager.getMd5(name))) {
                    try {
                        currFilename = name;
                        File file = new File(path + name);
                        if (!isInsideDirectory(file)) {
                            Log.e("来自loadFile", "出错原因：文件路径无效");
                            return false;
                        }
                        // Before each download the server is asked whether downloading is allowed.
                        // A non-zero code shows its message, stops the whole run and marks the run
                        // as refused, so the final result dialog is skipped.
                        String tooPeople = loader.downloadString(AppConfig.getUrlCheckDownloadFile(getApplicationContext()));
                        OtherInfo otherInfo = new OtherInfo(tooPeople);
                        if(!otherInfo.code.equals("0")){
                            //错误！！！报告下载人数过多。
                            Message msg = new Message();
                            msg.obj = otherInfo.message;
                            msg.what = MSG_CANNOT_DOWNLOAD;
                            mHandler.sendMessage(msg);
                            mIsStopLoading = true;
                            mIsTooManyPeopleDownload = true;
                            return false;
                        }

                        HttpLoader.ProgressListener listener = new HttpLoader.ProgressListener() {
                            @Override
                            public boolean onProgress(int len, int total) {
                                currLen = len;
                                currTotal = total;
                                mHandler.sendEmptyMessage(30001);
                                return !mIsStopLoading;
                            }
                        };
                        // Success needs both a non-null result from the loader and the file
                        // existing on disk afterwards.
                        boolean loaded = loader.downloadFile(url, file.getAbsolutePath(), listener) != null;
                        currLen = currTotal;
                        mHandler.sendEmptyMessage(30001);
                        return loaded && file != null && file.exists();
                    } catch (Exception e) {
                        Log.e("来自loadFile", "出错原因：异常");
                        e.printStackTrace();
                        return false;
                    }

                } else {
                    // The cached copy already matches the expected MD5, so no transfer is needed.
                    return true;
                }
            } else {
                return true;
            }

        }
    }

   /**
    * Fetches the meeting list JSON and saves it in the json_cache directory under the MAC followed
    * by "WTP". Any exception is swallowed, so a failure here never affects the file download.
    */
   class MyMeetingRunnable implements Runnable {
        @Override
        public synchronized void run() {
             try {
                String url = AppConfig.getUrlMeeting() + "?useMac=" + MAC;
                String json = mHttpLoader.downloadString(url);
                FileManager manager = new FileManager(getApplicationContext(), getString(R.string.json_cache));
                manager.saveString(json, MAC + "WTP");
            } catch (Exception e) {
            }
        }
    }
    /**
     * Handles only the cancel action. It raises the stop flag for the worker threads before
     * closing the screen.
     */
    class MyBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            if("com.garvetro.meeting.broadcast.download_file_cancel".equals(intent.getAction())){
                mIsStopLoading = true;
                finish();
            }
        }
    }
}
