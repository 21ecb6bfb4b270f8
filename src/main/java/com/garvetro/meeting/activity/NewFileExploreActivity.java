/*
 * Shows a meeting's new-file list in a three-column grid, and opens, downloads or bulk-downloads
 * its entries through a per-meeting cache directory. initData builds the loaders and the list URL,
 * then initComponent wires the two buttons and calls doLoadData, whose worker thread replies
 * through mHandler. Download, read-state and list results from worker threads come back as
 * Messages that mHandler handles on the UI thread. mCurrInfos, set by showData, is the shared list
 * that clicks, bulk downloads and photo viewers read, so these actions need a successful load
 * first. Single-file downloads are cancelled through the static mCancelDownloadList, keyed by item
 * path.
 */
package com.garvetro.meeting.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import alderio.common.ui.widget.pulltorefresh.PullToRefreshBase;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvetro.meeting.R;
import com.garvetro.meeting.adapter.FileExplorerAdapter;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.AsyncLoader;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.DocType;
import com.garvetro.meeting.info.FileInfo;
import com.garvetro.meeting.info.OtherInfo;
import com.garvetro.meeting.mediaplay.MeetingVideoActivity;
import com.garvetro.meeting.office.FileChooserActivity;
import com.garvetro.meeting.runnable.MenuRunnable;
import com.garvetro.meeting.runnable.UpReadStateRunnable;
import com.garvetro.meeting.service.ImageCacheService;
import com.test.FileManager;
import com.test.HttpLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class NewFileExploreActivity extends Activity implements View.OnClickListener {

    private static String TAG = NewFileExploreActivity.class.getSimpleName();
    private static final int MSG_GET_FILE = 100000;
    private static final int MSG_CANNOT_DOWNLOAD = 200000;
    public static String mKeyword = "";
    /**
     * Paths of single-file downloads the user cancelled, shared by all instances and touched from
     * both the download thread and the UI thread. The dialog's cancel button adds an entry and the
     * progress listener checks for it to stop the transfer. Case 1021 reads it to choose between
     * the cancelled and failed toasts, and removes it; a successful download removes it too.
     */
    public static HashMap<String, Boolean> mCancelDownloadList = new HashMap<String, Boolean>();
    /**
     * Last list passed to showData; null until the first successful load, and read by item clicks,
     * bulk download and the photo viewer extras.
     */
    private FileInfo mCurrInfos;
    HttpLoader mHttpLoader;
    /**
     * Rebuilt in initData on every create or new intent, and always asks for page 1.
     */
    String currURL;
    String currFolder;
    TextView tvDownload;
    TextView tvQuit;
    RecyclerView rvNewFileList;
    FileExplorerAdapter mAdapter;
    FileManager mFileManager;
    AsyncLoader mAsyncLoader;
    /**
     * Start index handed to PhotoExplorerActivity; set on each item click, one less than the
     * clicked index when AppConfig.IS_LIST_VIEW is true.
     */
    int openPosition = 0;

    View.OnClickListener onRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doLoadData();
        }
    };

    PullToRefreshBase.OnRefreshListener<GridView> onGridViewRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            doLoadData();
        }
    };

    PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            doLoadData();
        }
    };

    View.OnClickListener onDownLoadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            downloadNewFile();
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Looks the item up by row id rather than by position, then shifts the position the
            // same way as the grid click handler in showData.
            FileInfo.ItemInfo item = mCurrInfos.items.get((int) id);
            openPosition = position;
            if (AppConfig.IS_LIST_VIEW) {
                openPosition = position - 1;
            }
            openFile(item);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_file_explorer);

        initData();
        initComponent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new layout replaces rvNewFileList with a fresh view while mAdapter survives, which
        // is why showData's else branch re-checks the layout manager and re-attaches the adapter.
        setContentView(R.layout.activity_new_file_explorer);

        initData();
        initComponent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // AsyncLoader and FileManager get the same name, the doc_cache string followed by the
        // meeting id, so bulk downloads and single-file opens work against one cache name.
        mAsyncLoader = new AsyncLoader(this, getString(R.string.doc_cache)
                + AppConfig.MEETING_ID);
        mHttpLoader = HttpLoader.getInstance(this);
        mFileManager = new FileManager(this, getString(R.string.doc_cache)
                + AppConfig.MEETING_ID);

        // For example, meeting id 12 gives the new-file URL followed by
        // ?meetingID=12&pageNum=1&useMac= and the configured MAC.
        currURL = AppConfig.getUrlNewFile() + "?meetingID=" + AppConfig.MEETING_ID
                + "&pageNum=1" + "&useMac=" + AppConfig.MAC;
    }

    private void initComponent() {
        ViewStub progressViewStub = (ViewStub) findViewById(R.id.progress_layout);
        rvNewFileList = (RecyclerView) findViewById(R.id.rv_new_file);
        tvDownload = (TextView)findViewById(R.id.tv_download);
        tvQuit = (TextView)findViewById(R.id.tv_quit);

        tvQuit.setOnClickListener(this);
        tvDownload.setOnClickListener(this);

        // Loading starts only after the button listeners are set, so a quick tap on download
        // before the reply hits the empty-list guard in downloadNewFile.
        doLoadData();
    }

    private void downloadNewFile(){
        // mCurrInfos stays null until the first successful MSG_GET_FILE reply reaches showData.
        if(mCurrInfos == null || mCurrInfos.items.size()<=0) {
            TipHelper.showToast("当前没有新文件，无需下载!");
            return;
        }

        // Every listed item that resolves inside the cache directory is queued with its md5 and
        // download URL; a name such as ../x.pdf is skipped without a message.
        for (int i = 0; i < mCurrInfos.items.size(); i++) {
            FileInfo.ItemInfo info = mCurrInfos.items.get(i);
            if (!isInDirectory(info.name)) {
                continue;
            }
            mAsyncLoader.asyncDownloadFile(info.name, info.md5,
                    AppConfig.getDownLoadFileUrl(info.path), AppConfig.MEETING_ID);
        }
    }

    /**
     * Requires mCurrInfos and mAdapter from an earlier load, because matches replace
     * mCurrInfos.items and the adapter is only notified, not created.
     */
    private void searchByLocal(String key) {
        /** 在本地缓存目录中按文件名搜索 */
        File file = new File(mFileManager.getDirectory());
        // list() returns null for a missing or unreadable directory; that case and an empty
        // directory both lead to the offline-data toast.
        String[] files = file.list();
        if (files != null && files.length > 0) {
            List<FileInfo.ItemInfo> items = new ArrayList<FileInfo.ItemInfo>();
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i];
                // Matching is a case-sensitive substring test on the trimmed key, so key " Plan "
                // matches "MeetingPlan.pdf" but not "plan.pdf".
                if (fileName.contains(key.trim())) {
                    FileInfo.ItemInfo info = new FileInfo.ItemInfo();
                    info.id = 0;
                    info.modifyTime = 0L;
                    info.name = fileName;
                    info.type = "A";
                    info.newCount = 0;
                    info.path = mFileManager.getDirectory();
                    items.add(info);
                }
            }
            mCurrInfos.items = items;
            mAdapter.notifyDataSetChanged();
            if (items.size() <= 0) {
                TipHelper.showToast("对不起！没有搜索到与“" + key + "”相关的文件！");
            }
        } else {
            TipHelper.showToast("对不起！离线搜索失败！没有检查到离线数据！");
        }
    }

    /**
     * Decides whether the cache directory plus name still lies inside the cache directory once
     * both are resolved to canonical paths. A null name or an IOException during resolution counts
     * as outside.
     */
    private boolean isInDirectory(String name) {
        if (name == null) {
            return false;
        }
        try {
            File base = new File(mFileManager.getDirectory()).getCanonicalFile();
            File target = new File(mFileManager.getDirectory() + name).getCanonicalFile();
            // Appending the separator stops a sibling from passing: for base /d/cache12, the
            // target /d/cache12x/a.pdf fails because it does not start with /d/cache12/.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void openFile(FileInfo.ItemInfo info) {
        // A name that escapes the cache directory goes through case 0 of mHandler and shows the
        // open-failed toast.
        if (!isInDirectory(info.name)) {
            mHandler.sendEmptyMessage(0);
            return;
        }
        String title = info.name;
        String path = mFileManager.getDirectory() + info.name;
        // Text after the last dot, lower-cased; "Report.PDF" gives "pdf", and a name without a dot
        // yields the whole lower-cased name because lastIndexOf returns -1.
        String postfix = info.name.substring(info.name.lastIndexOf(".") + 1)
                .toLowerCase(Locale.getDefault());

        // The test is on the name's ending, not on postfix, so "clip.MP4" counts as video.
        if (info.name.toLowerCase(Locale.getDefault()).endsWith("mp4")) {
            updateFileNewState(info.id);
            String operatePath = path;

            // Plays the remote path only when the local copy is missing and the web side is
            // online; otherwise the local path is passed even if the file is absent.
            if (!mFileManager.fileExists(info.name)
                    && AppConfig.getWebOnline()) {
                operatePath = info.path;
            }
            Intent intent = new Intent(NewFileExploreActivity.this,
                    MeetingVideoActivity.class);
            intent.putExtra("extra_title", title);
            intent.putExtra("extra_path", operatePath);
            startActivity(intent);
        } else {
            String notePath = AppConfig.getNoteFileName(info.md5, info.name);
            String md5Cache = mFileManager.getMd5(info.name);
            // Order matters: a saved note file wins, then a cached copy whose md5 matches, and
            // only then a fresh download.
            if (mFileManager.fileExists(notePath)) {
                FileChooserActivity.open(this, notePath, info.path, info.md5);
            } else if (md5Cache != null && md5Cache.equals(info.md5) && !DocType.isPhotoType(postfix)) {
                FileChooserActivity.open(this, info.name, info.path, info.md5);
            } else if (md5Cache != null && md5Cache.equals(info.md5) && DocType.isPhotoType(postfix)) {
                Intent intent = new Intent(NewFileExploreActivity.this, PhotoExplorerActivity.class);
                intent.putExtra("activity_extra_photo_current_position", openPosition);
                // The viewer receives the whole list plus openPosition, not just the clicked item.
                intent.putExtra("activity_extra_photo_list", mCurrInfos);
                startActivity(intent);
            } else {
                // The caching service is given the whole list so the photo viewer opened after the
                // download can page through it.
                downloadFile(info, path, mCurrInfos);
                if (DocType.isPhotoType(postfix)) {
                    Intent intent = new Intent(this,
                            ImageCacheService.class);
                    intent.putExtra("service_extra_cache_list", mCurrInfos);
                    startService(intent);
                }
            }
            // Every non-video branch, including the one that starts a download, marks the file as
            // read.
            updateFileNewState(info.id);
        }
    }

    /**
     * Routes through case 1 of mHandler, which runs UpReadStateRunnable on a new thread with the
     * file id.
     */
    private void updateFileNewState(int id) {
        /** 更新文件状态 */
        Message msg_readstate = new Message();
        msg_readstate.arg1 = id;
        msg_readstate.what = 1;
        mHandler.sendMessage(msg_readstate);
    }

    private void downloadFile(final FileInfo.ItemInfo info, final String path,
                              final FileInfo fileInfo) {
        // Built from the base context and shown as a system alert window; setCancelable(false)
        // leaves the dialog's own button as the only way to cancel.
        final ProgressDialog pd = new ProgressDialog(getBaseContext());
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在加载文件");
        // 以系统提示窗口显示对话框
        pd.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        pd.setCancelable(false);
        pd.setButton(DialogInterface.BUTTON_POSITIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first tap records the path and closes the dialog; the worker
                        // notices the entry at its next progress callback.
                        if (!mCancelDownloadList.containsKey(info.path)) {
                            mCancelDownloadList.put(info.path, true);
                            dialog.dismiss();
                        }
                    }
                });
        pd.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpLoader httploader = HttpLoader
                            .getInstance(getBaseContext());
                    String result = "";
                    try {
                        // Asks the server whether downloading is allowed before transferring; a
                        // null reply, a code other than "0", or an exception each post
                        // MSG_CANNOT_DOWNLOAD with a reason.
                        result = httploader.downloadString(AppConfig
                                .getUrlCheckDownloadFile(getBaseContext()));
                        if (result == null) {
                            Message msg = new Message();
                            msg.obj = "网络不可用！";
                            msg.what = MSG_CANNOT_DOWNLOAD;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        // This OtherInfo shadows the item parameter only inside the try block; the
                        // download below uses the ItemInfo again.
                        OtherInfo info = new OtherInfo(result);
                        if (!info.code.equals("0")) {
                            Message msg = new Message();
                            msg.obj = info.message;
                            msg.what = MSG_CANNOT_DOWNLOAD;
                            mHandler.sendMessage(msg);
                            return;
                        }
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.obj = "解析数据出错！";
                        msg.what = MSG_CANNOT_DOWNLOAD;
                        mHandler.sendMessage(msg);
                    }

                    // 下载文件，进度显示在对话框中，返回 false 时中止下载
                    if (httploader.downloadFile(
                            AppConfig.getDownLoadFileUrl(info.path), path,
                            new HttpLoader.ProgressListener() {
                                @Override
                                public boolean onProgress(int progress,
                                                          int max) {
                                    pd.setMax(max);
                                    pd.setProgress(progress);
                                    if (mCancelDownloadList
                                            .containsKey(info.path)) {
                                        return false;
                                    }
                                    return true;
                                }
                            }) != null) {
                        // Clearing the entry after success lets a later download of the same file
                        // be cancelled again.
                        mCancelDownloadList.remove(info.path);
                        Message msg = new Message();
                        msg.obj = info;
                        msg.what = 1011;
                        mHandler.sendMessage(msg);
                    } else {
                        // Failure and cancellation share code 1021; case 1021 tells them apart by
                        // whether the path is still in mCancelDownloadList.
                        Message msg = new Message();
                        msg.obj = info.path;
                        msg.what = 1021;
                        mHandler.sendMessage(msg);
                        mHandler.sendEmptyMessage(1021);
                    }

                } catch (Exception e) {
                    Message msg = new Message();
                    msg.obj = info.path;
                    msg.what = 1021;
                    mHandler.sendMessage(msg);
                    mHandler.sendEmptyMessage(1021);
                } finally {
                    // The dialog is dismissed on success, failure and every early return from the
                    // permission check.
                    pd.dismiss();
                }
            }
        }).start();
    }

    public void doLoadData() {
        // The folder name and MSG_GET_FILE go to MenuRunnable along with mHandler; the reply is
        // handled by cases 101011 and 101021.
        currFolder = "newfile" + AppConfig.MEETING_ID;
        new Thread(new MenuRunnable(currURL, getApplicationContext(),
                mHandler, FileInfo.class, MSG_GET_FILE, currFolder)).start();
    }


    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(NewFileExploreActivity.this==null) return;
            switch (msg.what) {
                // 打开文件失败
                case 0:
                    TipHelper.showToast("抱歉，打开文件失败！");
                    break;
                // 新文件列表加载成功
                case 101011:
                    BaseInfo responseInfo = (BaseInfo) msg.obj;
                    showData((FileInfo) responseInfo.data);
                    break;
                // 新文件列表加载失败
                case 101021:
                    String errMsg = "";
                    if (msg.obj != null) {
                        errMsg = ((OtherInfo) msg.obj).message;
                    }
                    // A failed first load stays silent; the toast only appears when a list is
                    // already on screen.
                    if (mCurrInfos != null) {
                        TipHelper.showToast("获取数据失败！" + errMsg);
                    }
                    break;
                // 文件阅读状态已更新
                case 1014:
                    int fileid = msg.arg1;
                    // Clears the unread count of the first type-A item with the given id and
                    // redraws the list; other types keep their count.
                    for (FileInfo.ItemInfo info : mCurrInfos.items) {
                        if (fileid == info.id && info.type.equals("A")) {
                            info.newCount = 0;
                            showData(mCurrInfos);
                            break;
                        }
                    }
                    break;
                // 更新文件阅读状态
                case 1:
                    Thread updateReadstateThread = new Thread(
                            new UpReadStateRunnable(getApplicationContext(),
                                    mHandler, msg.arg1));
                    updateReadstateThread.start();
                    break;
                // 文件下载完成，打开文件
                case 1011:
                    // Photos open the viewer at openPosition over the whole list; any other type
                    // goes to FileChooserActivity with the item's name, path and md5.
                    FileInfo.ItemInfo item = (FileInfo.ItemInfo) msg.obj;
                    String postfix = item.name
                            .substring(item.name.lastIndexOf(".") + 1)
                            .toLowerCase(Locale.getDefault());
                    if (DocType.isPhotoType(postfix)) {
                        Intent intent = new Intent(getApplicationContext(),
                                PhotoExplorerActivity.class);
                        intent.putExtra("activity_extra_photo_current_position",
                                openPosition);
                        intent.putExtra("activity_extra_photo_list", mCurrInfos);
                        startActivity(intent);
                    } else {
                        FileChooserActivity.open(NewFileExploreActivity.this,
                                item.name, item.path, item.md5);
                    }
                    break;
                case MSG_CANNOT_DOWNLOAD:
                    try {
                        // Built with the application context, so the window must be a system alert
                        // to show at all; any failure is caught and only printed.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getApplicationContext());
                        dialog.setTitle("提示");
                        String text = msg.obj + "";
                        dialog.setMessage(text);
                        dialog.setPositiveButton("确定", null);
                        AlertDialog realDialog = dialog.create();
                        realDialog.getWindow().setType(
                                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        realDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 文件下载失败或已取消
                case 1021:
                    String path = (String) msg.obj;
                    // Checks for the path before removing it, so a user cancel shows the cancelled
                    // toast instead of the failure toast.
                    if (mCancelDownloadList.containsKey(path)) {
                        TipHelper.showToast("已取消文件下载");
                    } else {
                        TipHelper.showToast("下载文件失败！");
                    }
                    mCancelDownloadList.remove(path);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /*
   数据显示处理
    */
    private void showData(FileInfo info) {
        // Always keeps the newest list in mCurrInfos, which the click handler reads at tap time
        // instead of capturing a list.
        mCurrInfos = info;

        if (mAdapter == null) {
            // The click listener is installed once; later loads only swap the adapter's data.
            rvNewFileList.setLayoutManager(new GridLayoutManager(this, 3));//分3列
            mAdapter = new FileExplorerAdapter(R.layout.item_common_grid, this, mCurrInfos.items);
            rvNewFileList.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View v, int i) {
                    FileInfo.ItemInfo item = mCurrInfos.items.get(i);
                    openPosition = i;
                    if (AppConfig.IS_LIST_VIEW) {
                        openPosition = i - 1;
                    }
                    openFile(item);
                }
            });
            mAdapter.notifyDataSetChanged();
        } else {
            // After onNewIntent the RecyclerView is new and has no layout manager or adapter, so
            // both are attached again here.
            if (rvNewFileList.getLayoutManager() == null) {
                rvNewFileList.setLayoutManager(new GridLayoutManager(this, 3));//分3列
            }
            rvNewFileList.setAdapter(mAdapter);
            // setNewData swaps in the new items; the click listener from the first load keeps
            // working because it reads mCurrInfos.
            mAdapter.setNewData(mCurrInfos.items);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the quit and download views are registered with this listener, in initComponent.
        switch (v.getId()){
            //退出
            case R.id.tv_quit:
                finish();
                break;
            //下载新文件
            case R.id.tv_download:
                downloadNewFile();
                break;
        }
    }
}
