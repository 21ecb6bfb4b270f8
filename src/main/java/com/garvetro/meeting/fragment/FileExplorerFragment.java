/*
 * Lists the documents of one meeting folder, lets the user walk into subfolders, search, and open
 * or download files. doLoadData fetches each listing on a background MenuRunnable, which replies
 * to mHandler. mHandler also receives download, read-mark and error messages from the other worker
 * threads, so the views are changed on the main thread. currentDir is the folder being shown,
 * dirStack holds the folders above it for going back, and dirList mirrors the path for the
 * breadcrumb bar. initView must run before refreshView, openDir, the back key or any click
 * handler, since it creates the stack, the lists and the adapters they use.
 */
package com.garvetro.meeting.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import alderio.common.ui.widget.pulltorefresh.PullToRefreshBase;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvetro.meeting.R;
import com.garvetro.meeting.activity.PhotoExplorerActivity;
import com.garvetro.meeting.adapter.DirectoryListAdapter;
import com.garvetro.meeting.adapter.FileExplorerAdapter;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.AsyncLoader;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.DocType;
import com.garvetro.meeting.info.FileInfo;
import com.garvetro.meeting.info.MeetingDirInfo;
import com.garvetro.meeting.info.MeetingInfo;
import com.garvetro.meeting.info.MenuInfo;
import com.garvetro.meeting.info.OtherInfo;
import com.garvetro.meeting.mediaplay.MeetingVideoActivity;
import com.garvetro.meeting.office.FileChooserActivity;
import com.garvetro.meeting.runnable.MenuRunnable;
import com.garvetro.meeting.runnable.UpReadStateRunnable;
import com.garvetro.meeting.service.ImageCacheService;
import com.test.ProgressController;
import com.test.DensityUtil;
import com.test.FileManager;
import com.test.HttpLoader;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * 文档列表
 */
public class FileExplorerFragment extends Fragment {

    /**
     * Bundle key whose Serializable MenuInfo.ItemInfo gives the root folder's name and id;
     * initView and refreshView both read it.
     */
    public static final String EXTRA_MENUINFO_ITEMINFO = "itemInfo";
    /**
     * Request code handed to each MenuRunnable that doLoadData starts.
     */
    private static final int MSG_GET_FILE = 100000;
    /**
     * Posted by the download thread when the pre-download check refuses or fails; obj carries the
     * text shown in an alert dialog.
     */
    private static final int MSG_CANNOT_DOWNLOAD = 200000;
    /**
     * Set when the progress dialog's cancel button is pressed and reset at the start of each
     * downloadFile call; the 1021 handler reads it to decide whether to retry. Being static, it is
     * shared by every instance.
     */
    private static boolean isClickPositive = false;

    /**
     * Position of the last tapped item, passed to PhotoExplorerActivity as the starting photo.
     */
    int openPosition = 0;
    ProgressController mProgress;
    DirectoryListAdapter dirAdapter;
    FileExplorerAdapter fileDataListAdapter, fileDataGirdAdapter;
    AsyncLoader mAsyncLoader;
    HttpLoader mHttpLoader;
    /**
     * Root folder taken from the arguments; search requests are also built from its name and id.
     */
    private MenuInfo.ItemInfo mMenuItem = null;
    private RecyclerView fileListView, srcListView;
    private TextView btnSearch;//搜索按钮
    /**
     * Set in onAttach and not cleared in this class; used as the Context for views, dialogs,
     * intents and services.
     */
    private Activity activity;

    /**
     * 是否以网格显示
     */
    private boolean isTile;

    /**
     * Last submitted search keyword, written only by the search button; static, so shared across
     * instances.
     */
    public static String mKeyword = "";
    /**
     * Registered in onAttach and unregistered in onDetach with the same activity.
     */
    MyBroadcastReceiver mReceiver = new MyBroadcastReceiver();

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Both layout managers are kept so showData can swap between list and grid without creating
     * new ones.
     */
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    //对话框取消下载标识
    public static HashMap<String, Boolean> mCancelDownloadList = new HashMap<>();

    /**
     * 当前目录
     */
    private MeetingDirInfo currentDir;
    /**
     * 当前目录栈（用于返回时）
     */
    private Stack<MeetingDirInfo> dirStack;
    /**
     * Breadcrumb entries from the root down; openDir, the back key and breadcrumb clicks push or
     * pop it in step with dirStack, so its last entry is the folder last navigated to.
     */
    private List<MeetingDirInfo> dirList;
    private EditText mTxtKeyword;
    /**
     * Last listing given to showData or built by offline search. Item click positions index its
     * items. Null means nothing has been shown yet, and the handler then changes the full-page
     * progress view instead of showing a toast.
     */
    private FileInfo mCurrInfos;

    /**
     * Resets navigation to the root folder named in data, clearing the stack and breadcrumb, and
     * reloads. dirStack, dirList and dirAdapter are created in initView, so this needs the view to
     * exist; a null bundle or a detached fragment makes it do nothing.
     */
    public void refreshView(Bundle data) {
        if (data != null && getContext() != null) {
            dirStack.clear();
            dirList.clear();
            mMenuItem = (MenuInfo.ItemInfo) data.getSerializable(EXTRA_MENUINFO_ITEMINFO);
            if (AppConfig.IS_LIST_VIEW) {

            }
            // The request URL carries the meeting id, the folder id, page 1 and the device MAC;
            // initView, openDir and online search build the same pattern.
            currentDir = new MeetingDirInfo(mMenuItem.folderName, mMenuItem.folderId, AppConfig.getUrlFile() + "?meetingID=" + AppConfig.MEETING_ID + "&select_folder=" + mMenuItem.folderId + "&pageNum=1&useMac=" + AppConfig.MAC);
            Log.d("SRC:", currentDir.toString());
            dirList.add(currentDir);
            dirAdapter.notifyDataSetChanged();
            doLoadData();

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_explorer, container, false);
        initView(view);
        return view;
    }

    /**
     * Builds the views, adapters and navigation state, then starts the first load for the root
     * folder from the arguments. The arguments must hold EXTRA_MENUINFO_ITEMINFO, because
     * mMenuItem is read from them without a null check.
     */
    private void initView(View view) {
        ViewStub vsProgress = (ViewStub) view.findViewById(R.id.progress_layout);
        mProgress = new ProgressController(activity);
        llPosition = (LinearLayout) view.findViewById(R.id.ll_position);
        mProgress.initView(vsProgress, onRetryClickListener);

        // Two adapters over separate lists, one per layout; showData fills whichever one isTile
        // selects.
        fileDataListAdapter = new FileExplorerAdapter(R.layout.item_common_list, activity, new ArrayList<FileInfo.ItemInfo>());
        fileDataGirdAdapter = new FileExplorerAdapter(R.layout.item_common_grid, activity, new ArrayList<FileInfo.ItemInfo>());

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        fileListView = (RecyclerView) view.findViewById(R.id.fragment_detail_listview);
        linearLayoutManager=new LinearLayoutManager(activity);
        gridLayoutManager=new GridLayoutManager(activity,3);

        // The linear manager is set here even when isTile picks the grid adapter; showData sets
        // the matching manager once data arrives.
        fileListView.setLayoutManager(linearLayoutManager);
        fileDataListAdapter.setOnItemClickListener(onItemClickListener);
        fileDataGirdAdapter.setOnItemClickListener(onItemClickListener);

        fileDataListAdapter.openLoadAnimation(1);
        fileDataGirdAdapter.openLoadAnimation(1);
        if (isTile) {
            fileListView.setAdapter(fileDataGirdAdapter);
        } else {
            fileListView.setAdapter(fileDataListAdapter);
        }

        srcListView = (RecyclerView) view.findViewById(R.id.rv_src);//顶部层次信息的列表
        btnSearch = (TextView) view.findViewById(R.id.btn_search);
        mTxtKeyword = (EditText) view.findViewById(R.id.et_search);

        btnSearch.setOnClickListener(onSearchListener);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doLoadData();
            }
        });
        // dirList starts as an empty copy, not a view of the stack; the two are separate
        // collections kept in step by hand.
        dirStack = new Stack<MeetingDirInfo>();
        dirList = new ArrayList<>(dirStack);
        dirAdapter = new DirectoryListAdapter(R.layout.layout_dir_name, dirList);

        onDirClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Number of levels below the tapped entry. For dirList [root, A, B], tapping root
                // at position 0 gives 3 - 0 - 1 = 2 pops, leaving currentDir as root and dirList
                // as [root]; tapping the last entry gives 0 and does nothing.
                int size = dirList.size() - position - 1;
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        // Each pop moves currentDir up one level and drops the last breadcrumb, so
                        // the final pop leaves the tapped folder current.
                        currentDir = dirStack.pop();
                        dirList.remove(dirList.size() - 1);
                        Log.d("SRC:", currentDir.toString());
                    }
                    doLoadData();
                    adapter.notifyDataSetChanged();

                }
            }
        };
        srcListView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        srcListView.setAdapter(dirAdapter);
        dirAdapter.setOnItemClickListener(onDirClickListener);
        Bundle bundle = getArguments();

        mMenuItem = (MenuInfo.ItemInfo) bundle.getSerializable(EXTRA_MENUINFO_ITEMINFO);
        // The loader is named with the same doc_cache string plus MEETING_ID that openFile and
        // offline search pass to FileManager, so all of them refer to the meeting's cache.
        mAsyncLoader = new AsyncLoader(activity, getString(R.string.doc_cache) + AppConfig.MEETING_ID);
        mHttpLoader = HttpLoader.getInstance(activity);
        currentDir = new MeetingDirInfo(mMenuItem.folderName, mMenuItem.folderId, AppConfig.getUrlFile() + "?meetingID=" + AppConfig.MEETING_ID + "&select_folder=" + mMenuItem.folderId + "&pageNum=1&useMac=" + AppConfig.MAC);
        dirList.add(currentDir);
        dirAdapter.notifyDataSetChanged();
        Log.d("SRC:", currentDir.toString());
        doLoadData();
    }

    private BaseQuickAdapter.OnItemClickListener onDirClickListener;

    /**
     * Given to ProgressController as its retry action; it reloads currentDir.
     */
    View.OnClickListener onRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doLoadData();
        }
    };

    /**
     * Pull-to-refresh listeners for grid and list widgets; each one reloads currentDir.
     */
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

    /**
     * Marks the list adapter as fetching before reloading the current folder.
     */
    private void startUpFetch() {

        fileDataListAdapter.setUpFetching(true);
        doLoadData();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garvetro.meeting.broadcast.update_folder");
        activity.registerReceiver(mReceiver, filter, AppConfig.PERMISSION_UPDATE_FOLDER, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity.unregisterReceiver(mReceiver);
    }

    /**
     * The first tap only opens the collapsed search box; later taps submit. A measured width of 0
     * is the collapsed state, which onResume, onHiddenChanged and showData restore.
     */
    View.OnClickListener onSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //展开EditText输入框
            if (mTxtKeyword.getMeasuredWidth() == 0) {
                // Animates the box from 0 to 250dp converted to pixels for this screen.
                changeSearchEdWidth(0, DensityUtil.dpToPx(getContext(), 250f));
            } else {
                //点击搜索，提交
                String keyword = mTxtKeyword.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    TipHelper.showToast("请输入搜索关键字！");
                    mTxtKeyword.requestFocus();
                } else {
                    mKeyword = keyword;
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(mTxtKeyword.getWindowToken(), 0);
                    // Online search replaces currentDir with a search URL whose keyword is
                    // URL-encoded as UTF-8. It does not push the old folder or touch dirList, so
                    // back and breadcrumb navigation still work from the stack. Offline, file
                    // names in the local cache are matched instead.
                    if (AppConfig.getWebOnline() || keyword == null) {// 文档在线才能搜索
                        try {
                            currentDir = new MeetingDirInfo("搜索" + mMenuItem.folderName, mMenuItem.folderId, AppConfig.getUrlFile() + "?meetingID=" + AppConfig.MEETING_ID + "&select_folder=" + mMenuItem.folderId + "&pageNum=1&useMac=" + AppConfig.MAC + "&searchType=A&atName=" + URLEncoder.encode(keyword, "utf-8"));
                            dirAdapter.notifyDataSetChanged();
                            doLoadData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        searchByLocal(keyword);
                    }
                }
            }
        }

        // Shows the matches directly in the adapter for the current layout and stores them in
        // mCurrInfos, so tapping a result goes through openFile. A missing or empty cache
        // directory gives a toast and leaves the list unchanged.
        private void searchByLocal(String keyword) {
            //离线搜索
            FileManager mFileManager = new FileManager(activity, getString(R.string.doc_cache) + AppConfig.MEETING_ID);
            File file = new File(mFileManager.getDirectory());
            String[] files = file.list();//当前目录
            if (files != null && files.length > 0) {
                List<FileInfo.ItemInfo> itemInfos = new ArrayList<>();
                for (String li : files) {
                    // Offline search matches a substring in the file names of the local cache
                    // directory, case-sensitively. Results get id 0, type "A" and the cached copy's
                    // md5, so a tap opens them as files from the cache.
                    if (li.contains(keyword.trim())) {
                        FileInfo.ItemInfo itemInfo = new FileInfo.ItemInfo();
                        itemInfo.id = 0;
                        itemInfo.modifyTime = 0;
                        itemInfo.name = li;
                        itemInfo.type = "A";
                        itemInfo.newCount = 0;
                        itemInfo.path = mFileManager.getDirectory();
                        itemInfo.md5 = mFileManager.getMd5(li);
                        itemInfos.add(itemInfo);
                    }
                }
                // Before any listing has loaded there is no mCurrInfos yet, so the results start one.
                if (mCurrInfos == null) {
                    mCurrInfos = new FileInfo();
                }
                mCurrInfos.items = itemInfos;
                if (isTile) {
                    fileDataGirdAdapter.setNewData(itemInfos);
                } else {
                    fileDataListAdapter.setNewData(itemInfos);
                }
                // A cache that has files but no match still replaces the list, with an empty one.
                if (itemInfos.size() <= 0)
                    TipHelper.showToast("对不起！没有搜索到与“" + keyword + "”相关的文件！");
            } else {
                TipHelper.showToast("对不起！离线搜索失败！没有检查到离线数据！");
            }

        }
    };

    /**
     * 改变EditText的宽度
     *
     * @param start 起始宽度
     * @param end   结束宽度
     */
    private void changeSearchEdWidth(int start, int end) {
        //设置ValueAnimator的初始和结束值
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        //设置动画运行的时长
        animator.setDuration(1000);
        //设置值类型改变监听器
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Values are ints because the animator was created with ofInt; each frame lays out
                // the box again at that width during the 1000 ms run.
                int width = (int) animation.getAnimatedValue();
                changeSearchEditTextWidth(width);
            }
        });
        //设置动画结束监听器
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The hint appears only once the box has fully opened.
                mTxtKeyword.setHint("请输入搜索内容..");
            }
        });
        //开启动画
        animator.start();
    }

    /**
     * 改变EditText的宽度
     *
     * @param width 新的宽度
     */
    private void changeSearchEditTextWidth(int width) {
        // The params are cast to LinearLayout.LayoutParams, so the search box must sit directly in
        // a LinearLayout.
        if (mTxtKeyword != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTxtKeyword.getLayoutParams();
            params.width = width;
            //这里并不是直接给view设置宽度，而是重新给它layout一次，动态改变宽度。
            mTxtKeyword.setLayoutParams(params);
            mTxtKeyword.getParent().requestLayout();
        }
    }


    /**
     * Positions index mCurrInfos.items, which is the list last given to the adapters, so the two
     * must change together. Type "A" in any case is a file; every other type is opened as a
     * folder.
     */
    BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            FileInfo.ItemInfo info = mCurrInfos.items.get(position);
            openPosition = position;
            if (info.type.equalsIgnoreCase("A")) {
                openFile(info);
            } else {
                openDir(info);
            }

        }
    };
    /**
     * Remembered by openFile so the 1021 handler can retry the same download with the same target
     * path.
     */
    FileInfo.ItemInfo currentItemInfo = null;
    String currentFilePath = null;

    /**
     * Resolves the tapped file inside the meeting cache and either plays it, opens the cached or
     * annotated copy, or downloads it first. Each non-video open also posts a read-state update.
     */
    private void openFile(FileInfo.ItemInfo info) {
        FileManager mFileManager = new FileManager(activity, getString(R.string.doc_cache) + AppConfig.MEETING_ID);
        String filePath = mFileManager.getDirectory() + info.name;
        // Names that resolve outside the cache directory, such as one containing "../", are
        // refused and reported through handler message 0.
        if (!isInsideDirectory(mFileManager.getDirectory(), filePath)) {
            mHandler.sendEmptyMessage(0);
            return;
        }
        this.currentItemInfo = info;
        this.currentFilePath = filePath;
        // Extension in lower case: "Report.PDF" gives "pdf". A name with no dot yields the whole
        // name, because lastIndexOf returns -1.
        String type = info.name.substring(info.name.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());

        // Names ending in mp4 go to the video player. It gets the cached file or, when that is
        // missing and the server is online, the remote URL. The read mark is sent with newCount 0,
        // since only the id is passed.
        if (info.name.toLowerCase(Locale.getDefault()).endsWith("mp4")) {
            //播放mp4
            updateFileNewState(info.id);
            // 本地不存在且在线时，使用网络地址
            if (!mFileManager.fileExists(info.name) && AppConfig.getWebOnline()) {
                filePath = AppConfig.getDownLoadFileUrl(info.path);
            }
            Intent intent = new Intent(activity, MeetingVideoActivity.class);
            intent.putExtra("extra_title", info.name);
            intent.putExtra("extra_path", filePath);
            activity.startActivity(intent);
        } else {// 非视频
            // Checks run in order. For non-photos, a note copy named by getNoteFileName comes
            // first. Next, a cached copy whose md5 matches the listing opens directly, and a
            // matching photo opens the gallery at openPosition over the whole listing. Anything
            // else, including a copy with a stale md5, is downloaded again.
            String tempFile = AppConfig.getNoteFileName(info.md5, info.name);
            String md5 = mFileManager.getMd5(info.name);
            System.gc();//回收一下
            if (!DocType.isPhotoType(type) && mFileManager.fileExists(tempFile)) {// 如果标记的文档存在
                FileChooserActivity.open(activity, tempFile, AppConfig.getDownLoadFileUrl(info.path), info.md5);
            } else if (md5 != null && md5.equals(info.md5) && !DocType.isPhotoType(type)) {// 文档存在
                FileChooserActivity.open(activity, info.name, AppConfig.getDownLoadFileUrl(info.path), info.md5);
            } else if (md5 != null && md5.equals(info.md5) && DocType.isPhotoType(type)) {// 文档存在,并且是图片
                Intent intent = new Intent(activity, PhotoExplorerActivity.class);
                intent.putExtra("activity_extra_photo_current_position", openPosition);
                intent.putExtra("activity_extra_photo_list", mCurrInfos);
                activity.startActivity(intent);
            } else {//文件不存在
                // Starts a fresh retry budget for this file; the 1021 handler counts failures from
                // here.
                errorCount = 0;
                downloadFile(info, filePath, mCurrInfos);
                if (DocType.isPhotoType(type)) {// 图片
                    // For photos, the whole listing is also handed to ImageCacheService.
                    Intent it = new Intent(activity, ImageCacheService.class);
                    it.putExtra("service_extra_cache_list", mCurrInfos);
                    activity.startService(it);
                }
            }
            // The read mark is posted for every non-video open, whether or not a download was
            // needed.
            updateFileNewState(info.id, info.newCount);
        }
    }

    /**
     * Compares canonical paths, which resolve "..", and requires a separator after the base, so
     * "/a/docs2/x" is not taken as inside "/a/docs". A path equal to the base itself, or one that
     * throws IOException while resolving, returns false.
     */
    private static boolean isInsideDirectory(String directory, String path) {
        try {
            String base = new File(directory).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Both overloads post what=1, which the handler turns into an UpReadStateRunnable on a new
     * thread; this one leaves arg2 at 0.
     */
    private void updateFileNewState(int id) {
        Message msg = new Message();
        msg.arg1 = id;
        msg.what = 1;
        mHandler.sendMessage(msg);
    }


    private void updateFileNewState(int id, int newCount) {
        Message msg = new Message();
        msg.arg1 = id;
        msg.arg2 = newCount;
        msg.what = 1;
        mHandler.sendMessage(msg);
    }

    /**
     * Shows a non-cancelable progress dialog as a system alert window and downloads on a new
     * thread. Results reach mHandler as 1011 with the item on success, or 1021 with the path on a
     * failed or thrown download. MSG_CANNOT_DOWNLOAD is sent when the check refuses. The dialog is
     * dismissed in finally on every path.
     */
    private void downloadFile(final FileInfo.ItemInfo info, final String filepath, FileInfo infos) {
        isClickPositive = false;
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在加载文件");
        pd.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        pd.setCancelable(false);
        // The positive button acts as cancel: it records the path for the progress callback to
        // see. A second press for a path already recorded does nothing.
        pd.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isClickPositive = true;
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
                    //先检测网络是否可用
                    HttpLoader hld = HttpLoader.getInstance(activity);
                    try {
                        // A null reply means the check could not be fetched, and a code other than
                        // "0" means downloading is refused. Both post MSG_CANNOT_DOWNLOAD and
                        // return before the file request.
                        String result = hld.downloadString(AppConfig.getUrlCheckDownloadFile(activity));
                        if (result == null) {
                            Message msg = new Message();
                            msg.obj = "网络不可用！";
                            msg.what = MSG_CANNOT_DOWNLOAD;
                            mHandler.sendMessage(msg);
                            return;
                        } else {
                            OtherInfo otherInfo = new OtherInfo(result);
                            if (otherInfo.code.equals("0")) {
                                //可以下载
                            } else {
                                Message msg = new Message();
                                msg.obj = otherInfo.message;
                                msg.what = MSG_CANNOT_DOWNLOAD;
                                mHandler.sendMessage(msg);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.obj = "解析数据出错！";
                        msg.what = MSG_CANNOT_DOWNLOAD;
                        mHandler.sendMessage(msg);
                    }
                    // The file is written to filepath; a non-null return counts as success.
                    if (hld.downloadFile(AppConfig.getDownLoadFileUrl(info.path), filepath, new HttpLoader.ProgressListener() {

                        @Override
                        public boolean onProgress(int progress, int max) {
                            pd.setMax(max);
                            pd.setProgress(progress);
                            return !mCancelDownloadList.containsKey(info.path);
                        }
                    }) != null) {
                        // Clears any cancel mark, so a later open of the same path is not treated
                        // as cancelled.
                        mCancelDownloadList.remove(info.path);
                        Message msg = new Message();
                        msg.obj = info;
                        msg.what = 1011;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.obj = info.path;
                        msg.what = 1021;
                        mHandler.sendMessage(msg);
                        // 1021 is posted once, with the path as obj.
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.obj = info.path;
                    msg.what = 1021;
                    mHandler.sendMessage(msg);
                } finally {
                    pd.dismiss();
                }
            }
        }).start();
    }

    /**
     * Failures since the last fresh open; reset by openFile before it downloads and by a 1011
     * success.
     */
    int errorCount = 0;// 用来记录文件下载失败次数

    /**
     * Pushes the current folder, makes the tapped folder current using its numeric id as the
     * folder id, appends it to the breadcrumb and reloads.
     */
    private void openDir(FileInfo.ItemInfo info) {
        dirStack.push(currentDir);
        dirAdapter.notifyDataSetChanged();
        currentDir = new MeetingDirInfo(info.name, info.id + "", AppConfig.getUrlFile() + "?meetingID=" + AppConfig.MEETING_ID + "&select_folder=" + info.id + "&pageNum=1&useMac=" + AppConfig.MAC);
        dirList.add(currentDir);
        dirAdapter.notifyDataSetChanged();
        Log.d("SRC:", currentDir.toString());
        doLoadData();
    }

    //键盘事件
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no parent folder it returns false so the caller handles back itself; otherwise it
        // pops one level. Any other key returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回按钮
            if (dirStack.isEmpty()) {
                return false;
            } else {
                currentDir = dirStack.pop();
                dirList.remove(dirList.size() - 1);
                Log.d("SRC:", currentDir.toString());
                dirAdapter.notifyDataSetChanged();
                doLoadData();
            }
            return true;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Collapses the search box each time the fragment resumes, so the next search tap opens it
        // first.
        changeSearchEditTextWidth(0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            changeSearchEditTextWidth(0);
        }
    }

    /**
     * Each call starts a new thread for currentDir's URL and dir id, with replies coming through
     * mHandler. Earlier calls are not cancelled, so overlapping loads each deliver their own
     * reply.
     */
    public void doLoadData() {
        new Thread(new MenuRunnable(currentDir.getRequestUrl(), activity, mHandler, FileInfo.class, MSG_GET_FILE, currentDir.getDirId())).start();
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // With no activity stored, the message is dropped; any message that gets past this
            // ends the pull-to-refresh spinner.
            if (activity == null) {
                return;
            }
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case 0:
                    TipHelper.showToast("抱歉，打开文件失败！");
                    break;
                case 101001:
                    // Only when nothing has been listed yet does the full-page progress view
                    // change; later loads keep the old list visible.
                    if (mCurrInfos == null) {
                        mProgress.setState(0);
                    }
                    break;
                case 101011:// 下载完成
                    mProgress.setState(-1);
                    BaseInfo info1 = (BaseInfo) msg.obj;
                    // The reply's data is the FileInfo listing; showData makes it the current one.
                    showData((FileInfo) info1.data);
                    break;
                case 101021: {// 下载失败
                    String message = ((OtherInfo) msg.obj).message;
                    // When a listing is already shown, a failure only shows a toast and the old
                    // list stays; with none, the progress view switches state instead.
                    if (mCurrInfos == null) {
                        mProgress.setState(1);
                    } else {
                        TipHelper.showToast("获取数据失败！" + message);
                    }
                    break;
                }
                case 120003:// 下载失败
                    if (mCurrInfos == null) {
                        mProgress.setState(1);
                    } else {
                        TipHelper.showToast("获取数据失败！" + (String) msg.obj);
                    }
                    break;
                case 1:// 某一项阅读标记
                    // A non-empty search box sends the update as type "A" with that query;
                    // otherwise both are empty. arg1 and arg2 carry the file id and newCount from
                    // updateFileNewState.
                    String queryString = mTxtKeyword.getText().toString().trim();
                    String type = "";
                    if (!TextUtils.isEmpty(queryString)) {
                        type = "A";
                    } else {
                        queryString = "";
                    }
                    new Thread(new UpReadStateRunnable(activity, mHandler, msg.arg1, AppConfig.MEETING_ID, currentDir.getDirId(), type, queryString, msg.arg2)).start();
                    break;
                case 1011:// 下载完成，可以打开文件，fileinfo:本次下载的文件信息
                    // A success resets the retry budget. Photos then open in the gallery at
                    // openPosition, and other types open in FileChooserActivity with the download
                    // URL and md5.
                    errorCount = 0;
                    FileInfo.ItemInfo fileinfo = (FileInfo.ItemInfo) msg.obj;
                    String type1 = fileinfo.name.substring(fileinfo.name.lastIndexOf(".") + 1).toLowerCase(
                            Locale.getDefault());
                    if (DocType.isPhotoType(type1)) {// 如果是图片类型的文件
                        Intent intent = new Intent(activity, PhotoExplorerActivity.class);
                        intent.putExtra("activity_extra_photo_current_position", openPosition);
                        intent.putExtra("activity_extra_photo_list", mCurrInfos);
                        activity.startActivity(intent);
                    } else {// 不是图片类型的文件
                        FileChooserActivity.open(activity, fileinfo.name, AppConfig.getDownLoadFileUrl(fileinfo.path), fileinfo.md5);
                    }
                    break;
                case 1014:// 更新阅读标记,msg.arg1:文件id
                    // Clears the new-count of the first file with that id and redraws; folder
                    // entries with the same id are skipped. mCurrInfos must already be set.
                    int id = msg.arg1;
                    Iterator<FileInfo.ItemInfo> listInfos = mCurrInfos.items.iterator();
                    for (; listInfos.hasNext(); ) {
                        FileInfo.ItemInfo fileinfo1 = listInfos.next();
                        if (id == fileinfo1.id && fileinfo1.type.equals("A")) {
                            fileinfo1.newCount = 0;
                            showData(mCurrInfos);
                            break;
                        }
                    }
                    break;
                case 1021:// 下载失败
                    String path = (String) msg.obj;
                    // A cancelled path only shows a toast. Otherwise errorCount climbs, and
                    // failures 1 to 3 retry unless cancel was pressed. With no cancel, a file gets
                    // one try plus 3 retries, and the 4th failure gives up. The path's cancel mark
                    // is removed in every branch.
                    if (mCancelDownloadList.containsKey(path)) {
                        TipHelper.showToast("已取消文件下载");
                    } else {
                        errorCount++;
                        if (errorCount <= 3 && errorCount > 0) {// 如果错误次数超过3次，就取消下载
                            if (!isClickPositive) {
                                // 重新下载
                                downloadFile(currentItemInfo, currentFilePath, mCurrInfos);
                            } else {
                                TipHelper.showToast("您已取消下载！");
                            }
                        } else {
                            TipHelper.showToast("3次下载文件均失败，已取消下载！");
                        }
                    }
                    mCancelDownloadList.remove(path);
                    break;
                case MSG_CANNOT_DOWNLOAD:
                    //提醒Dialog
                    try {
                        // Shows the refusal text in an alert over a system window; any error
                        // raised while showing it is only printed.
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                        builder.setTitle("提示");
                        builder.setMessage(msg.obj + "");
                        builder.setPositiveButton("确定", null);
                        android.app.AlertDialog dialog = builder.create();
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        dialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };
    LinearLayout llPosition;

    private void showData(FileInfo infos1) {
        // mCurrInfos is updated even when IS_LIST_VIEW is off, in which case the adapters keep
        // their old data.
        this.mCurrInfos = infos1;
        changeSearchEditTextWidth(0);
        if (AppConfig.IS_LIST_VIEW && activity != null) {
            // Adapter and layout manager are swapped together on each call, so a setTile change
            // takes effect at the next showData.
            if (isTile) {
                fileDataGirdAdapter.setNewData(mCurrInfos.items);
                fileListView.setLayoutManager(gridLayoutManager);
                fileListView.setAdapter(fileDataGirdAdapter);
            } else {
                fileDataListAdapter.setNewData(mCurrInfos.items);
                fileListView.setLayoutManager(linearLayoutManager);
                fileListView.setAdapter(fileDataListAdapter);
            }
        }
    }

    /**
     * Reloads the current folder on an update_folder broadcast that names a meeting in
     * CURRENT_JOINED_MEETING whose base folder is AppConfig.MEETING_FOLDER_ID.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.garvetro.meeting.broadcast.update_folder".equals(action)) {
                BaseInfo info = (BaseInfo) intent.getSerializableExtra("broadcast_extra_menu_info");
                int meetingId = intent.getIntExtra("broadcast_extra_meeting_id", -1);
                // A missing info extra, or a meeting id that is absent (default -1) or negative,
                // is logged and ignored.
                if (info == null || meetingId < 0) {
                    Log.e("更新目录", "自动更新目录失败！无内容或ID错误");
                    return;
                }
                // 判断当前的会议id
                Iterator<MeetingInfo.ItemInfo> iterator = AppConfig.CURRENT_JOINED_MEETING.items.iterator();
                while (iterator.hasNext()) {
                    MeetingInfo.ItemInfo meetingInfo = iterator.next();
                    // Only the first matching meeting triggers a reload.
                    if (meetingInfo.meetingId == meetingId && meetingInfo.baseFolderId == AppConfig.MEETING_FOLDER_ID) {
                        doLoadData();
                        Log.e("更新目录", "自动更新目录完成");
                        break;
                    }
                }
            }
        }
    }

    /**
     * 设置是否以网格显示
     */
    public void setTile(boolean tile) {
        // Changes only the flag. initView reads it to pick the first adapter, and showData reads
        // it on each later load.
        isTile = tile;
    }
}
