/*
 * Shows one vote item: its details are fetched on a worker thread, its description is written into
 * a page in a WebView, its candidates fill a grid, and the chosen results are sent after a
 * confirmation dialog. Every worker thread (info fetch, vote submit, brief download) reports back
 * only through mHandler messages, which set the shared fields voteSelectedItemInfo, mContent and
 * mVoteSelectedListAdapter on the main thread. Submitting needs showData to have run first,
 * because it reads the fetched info and the adapter built there. A candidate's brief PDF is opened
 * from the local work folder when its MD5 matches; otherwise it is downloaded first.
 */
package com.garvetro.meeting.vote;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import alderio.common.helper.FileManager;
import alderio.common.helper.HttpLoader;
import alderio.common.helper.LocalStorageHelper;
import alderio.common.ui.widget.pulltorefresh.PullToRefreshBase;
import alderio.common.ui.widget.pulltorefresh.PullToRefreshGridView;

import com.google.gson.Gson;
import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.adapter.VoteSelectedListAdapter;
import com.garvetro.meeting.dialog.VoteConfirmDialog;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.VoteSelectedItemInfo;
import com.garvetro.meeting.json.VoteDemcSubmitJson;
import com.garvetro.meeting.json.VoteSelectedInfoJson;
import com.garvetro.meeting.office.FileChooserActivity;
import com.garvetro.meeting.runnable.GetVoteInfoRunnable;
import com.garvetro.meeting.runnable.VoteDemcSubmitRunnable;

import java.io.File;
import java.io.IOException;

public class VoteForSelectedActivity extends Activity {
    private static final String TAG = VoteForSelectedActivity.class.getSimpleName();
    public static final String EXTRA_VOTE_ID = "extra_vote_id";
    /**
     * Base for message codes: the handler treats MSG_VOTE + 1011 (101011) as fetched vote info and
     * MSG_VOTE + 1021 (101021) as a failed fetch.
     */
    public static final int MSG_VOTE = 100000;


    protected WebView mWebView = null;
    private ImageView mSubmit = null;
    RelativeLayout mTopRelativeLayout = null;
    LinearLayout mWebViewLinearLayout = null;


    private GridView mGridView = null;
    private PullToRefreshGridView mRefreshGridView;

    private TextView title;
    VoteSelectedListAdapter mVoteSelectedListAdapter;
    private String mId;
    /**
     * Key passed to GetVoteInfoRunnable, built in initData from the device MAC and vote id, e.g.
     * MAC "AB" and id "7" give "AB_VoteInfo_7".
     */
    String MAC_VoteForSelectedInfo = null;
    private Gson gson = new Gson();
    /**
     * Starts empty, so if the page finishes loading before the info arrives, the page gets an
     * empty description and showData fills it in later.
     */
    private String mContent = "";
    private VoteSelectedItemInfo voteSelectedItemInfo;
    /**
     * Background style read in initData; "1" selects the blue theme in onResume, and any other
     * value selects the default look.
     */
    String style = "0";
    private static final int MSG_GET_FILE = 700000;

    FileManager mFileManager;
    private HttpLoader mHttpLoader;

    /**
     * 显示【确认要提交该投票】对话框
     */
    private VoteConfirmDialog mVoteConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_for_selected);
        initComponent();
        initData();
    }

    /**
     * 初始化组件
     */
    private void initComponent() {
        mTopRelativeLayout=(RelativeLayout)findViewById(R.id.vote_selected_top);
        mWebViewLinearLayout=(LinearLayout)findViewById(R.id.layout_webView);

        title = (TextView) this.findViewById(R.id.vote_things_title);
        mSubmit = (ImageView) this.findViewById(R.id.vote_selected_submit);
        mWebView = (WebView) this.findViewById(R.id.webview_vote_selected_info);

        mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.fragment_vote_selected_gridview);
        mGridView = mRefreshGridView.getRefreshableView();
        // Pull-to-refresh is turned off; the grid is only rebuilt by the fetch that onResume
        // starts.
        mRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        mSubmit.setOnClickListener(onClickListener);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mHttpLoader = HttpLoader.getInstance(getBaseContext());
        // the meeting's document folder, where FileChooserActivity.open looks for the resume
        mFileManager = new FileManager(getBaseContext(), getString(R.string.doc_cache) + com.garvetro.meeting.config.AppConfig.MEETING_ID);
        mId = getIntent().getStringExtra(EXTRA_VOTE_ID);
        MAC_VoteForSelectedInfo = AppConfig.MAC + "_" + "VoteInfo" + "_" + mId;

        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.setBackgroundColor(0); //背景色
        // JavaScript must be on, because the description is pushed into the page with a
        // javascript:fnSetContent call.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        //加载页面
        mWebView.loadUrl(AppConfig.getContentHtmlPageURL());
        // Keeps followed links inside this WebView rather than handing them to an external
        // browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String
                    url) {
                //重写此方法，webview不调用系统浏览器即可打开网页
                view.loadUrl(url);
                return false;
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100% the page is loaded and fnSetContent exists, so the current mContent is
                // injected here; showData injects it too, which covers both orders of page load
                // and data arrival. CRLF becomes <br/> and single quotes become double quotes so
                // the text cannot close the '%s' literal early, e.g. "It's\r\nok" becomes
                // "It"s<br/>ok"; a lone \n is left as is.
                if (newProgress == 100) {
                    mWebView.loadUrl(String.format("javascript:fnSetContent('%s');", mContent.replaceAll("\r\n", "<br/>").replaceAll("'", "\"")));
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        style = LocalStorageHelper.getBackgroundStyle(getBaseContext());
    }

    @Override
    protected void onResume() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); // 解锁进入

        // 解除锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // 设置保持屏幕常亮状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The vote info is fetched again on every resume, on a new thread each time, so returning
        // to the screen refreshes its voted and status state.
        getVoteInfo();
        // landscapeOrPortrait 0 follows the sensor, 1 forces landscape, 2 forces portrait; any
        // other value leaves the orientation unchanged.
        if(AppConfig.CONFIGURE!=null && AppConfig.CONFIGURE.mainPageBackground!=null) {
            if (AppConfig.CONFIGURE.mainPageBackground.landscapeOrPortrait == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                if (1 == AppConfig.CONFIGURE.mainPageBackground.landscapeOrPortrait) {
                    //强制设置横向
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (2 == AppConfig.CONFIGURE.mainPageBackground.landscapeOrPortrait) {
                    //强制设置纵向
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
        if(style!=null && style.equalsIgnoreCase("1"))
        {
            mTopRelativeLayout.setBackgroundColor(getResources().getColor(R.color.bg_main_title_blue));
            mWebViewLinearLayout.setBackgroundResource(R.drawable.rounded_layout_blue);
        }
        else
        {
            mTopRelativeLayout.setBackgroundColor(getResources().getColor(R.drawable.bg_main_title));
            mWebViewLinearLayout.setBackgroundResource(R.drawable.rounded_layout);
        }
        super.onResume();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the submit image registers this listener, so other ids are ignored.
            if(view.getId()==R.id.vote_selected_submit)
            {
                submitConfirm();
            }
        }
    };

    /**
     * 获取投票事项信息
     */
    private void getVoteInfo() {
        // For example, base URL + "?useMac=AB&voteId=7"; both values are appended as they are.
        String url = AppConfig.getUrlVoteInfo() + "?" + "useMac=" + AppConfig.MAC + "&voteId=" + mId;
        new Thread(new GetVoteInfoRunnable(url, VoteForSelectedActivity.this, mHandler, VoteSelectedItemInfo.class,MSG_VOTE,MAC_VoteForSelectedInfo)).start();

    }

    /*
    提交前确认
     */
    private void submitConfirm()
    {
        // Builds the dialog text as one "name:result<br />" line per selected entry; it stays
        // empty if the adapter returns no selection info.
        String voteText="";

        // The adapter exists only after showData has run, so a tap before the info arrives does
        // nothing.
        if (mVoteSelectedListAdapter == null) {
            return;
        }
        VoteSelectedInfoJson voteSelectedInfo = mVoteSelectedListAdapter.getVoteSelectedInfo();
        if(voteSelectedInfo!=null)
        {
            for(int i=0;i<voteSelectedInfo.voteResult.size();i++)
            {
                voteText=voteText+voteSelectedInfo.voteResult.get(i).employeeName+":"+voteSelectedInfo.voteResult.get(i).resultInfo+"<br />";
            }
        }
        // A new dialog is made on each tap; one listener class serves both buttons and tells them
        // apart by view id.
        mVoteConfirmDialog = new VoteConfirmDialog(this, R.style.SettingDialog);
        mVoteConfirmDialog.setCancelButtonListener(new DialogVoteConfirmButtonClickListener());
        mVoteConfirmDialog.setSubmitButtonListener(new DialogVoteConfirmButtonClickListener());
        mVoteConfirmDialog.setVoteSelected(voteText);
        mVoteConfirmDialog.show();
    }
    /**
     * 提交选票
     */
    private void submit() {
        // The checks run in order: already voted, offline, status not "1" (open), then empty
        // selection; each shows its own toast and stops. voteSelectedItemInfo is set by showData.
        if (voteSelectedItemInfo.voted) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.vote_voted), Toast.LENGTH_LONG).show();
            return;
        }
        if (!AppConfig.getWebOnline()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.vote_cannot_vote_not_online), Toast.LENGTH_LONG).show();
            return;
        }
        if (!voteSelectedItemInfo.status.equalsIgnoreCase("1")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.vote_cannot_vote_not_open_status), Toast.LENGTH_LONG).show();
            return;
        }
        //提交投票结果
        VoteDemcSubmitJson demcSubmit = mVoteSelectedListAdapter.getVoteResult();
        if (demcSubmit.voteResult == null || demcSubmit.voteResult.size() <= 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.vote_cannot_vote_not_select), Toast.LENGTH_LONG).show();
            return;
        }
        // mId comes from the intent extra; a non-numeric id makes Integer.valueOf throw
        // NumberFormatException here.
        demcSubmit.voteId = Integer.valueOf(mId);
        String submitJson = gson.toJson(demcSubmit);
        // The handler treats 43005 as success and 43006 as failure, each carrying a message string
        // in obj.
        new Thread(new VoteDemcSubmitRunnable(getBaseContext(), mHandler, submitJson)).start();
    }

    /**
     * Created while the activity is being built, so it binds to the main thread's Looper, and
     * every UI update from the worker threads runs through it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VOTE + 1011://刷新成功
                    BaseInfo<VoteSelectedItemInfo> baseInfo = (BaseInfo<VoteSelectedItemInfo>) msg.obj;
                    showData(baseInfo);
                    break;
                case MSG_VOTE + 1021://刷新失败
                // Code 120003 shares the failed-refresh toast.
                case 120003:
                    Toast.makeText(getApplicationContext(), "刷新失败，请确保网络正常后再重试一遍！", Toast.LENGTH_LONG).show();
                    break;
                // Sent by downloadFile after a successful download; the file is opened under the
                // same md5-based name it was saved as.
                case 1011: {
                    VoteSelectedItemInfo.ItemInfo itemInfo = (VoteSelectedItemInfo.ItemInfo) msg.obj;
                    String Filename = itemInfo.infoMd5 + ".pdf";
                    FileChooserActivity.open(VoteForSelectedActivity.this, Filename, itemInfo.infoUrl, itemInfo.infoMd5);
                    break;
                }
                case 1021: {
                    Toast.makeText(getApplicationContext(), "简介下载失败", Toast.LENGTH_LONG).show();
                    break;
                }

                // Marks the vote as cast in memory, so a later submit is refused without waiting
                // for another fetch, and adds the "(已投)" suffix to the title.
                case 43005:
                {
                    String result=(String)msg.obj;
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
                    voteSelectedItemInfo.voted = true;
                    title.setText(voteSelectedItemInfo.voteTitle + "(已投)");
                    break;
                }
                case 43006:
                {
                    String result=(String)msg.obj;
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }

        // Replaces the current info with the fetched data, which may be null; the title is only
        // updated when the data is non-null.
        private void showData(BaseInfo<VoteSelectedItemInfo> baseInfo) {
            voteSelectedItemInfo = baseInfo.data;
            if(voteSelectedItemInfo!=null)
            {
                String status=voteSelectedItemInfo.status;
                String voteTitle=voteSelectedItemInfo.voteTitle;
                // A voted item shows "(已投)"; otherwise status "2" adds "(已暂停)", "3" adds "(已结束)",
                // and any other status shows the plain title.
                if(voteSelectedItemInfo.voted)
                {
                    title.setText(voteTitle + "(已投)");
                }
                else {
                    if(status.equalsIgnoreCase("2")){
                        voteTitle=voteTitle+"(已暂停)";
                    }
                    else if(status.equalsIgnoreCase("3")){
                        voteTitle=voteTitle+"(已结束)";
                    }
                    title.setText(voteTitle);
                }
            }
            // A null description keeps the previous mContent rather than clearing it.
            if(voteSelectedItemInfo!=null && voteSelectedItemInfo.description!=null)
            {
                mContent=voteSelectedItemInfo.description;
            }
            // Injects the description now, for the case where the page had already loaded before
            // this data arrived.
            mWebView.loadUrl(String.format("javascript:fnSetContent('%s');", mContent.replaceAll("\r\n", "<br/>").replaceAll("'", "\"")));
            //推荐名单
            mVoteSelectedListAdapter = new VoteSelectedListAdapter(VoteForSelectedActivity.this, voteSelectedItemInfo,style, new VoteSelectedInfoButtonClickListener());
            //设置动画
            Animation animation =  AnimationUtils.loadAnimation(VoteForSelectedActivity.this, R.anim.right_in);
            LayoutAnimationController mLayoutAnim = null;
            mLayoutAnim = new LayoutAnimationController(animation);
            // The layout animation plays the right_in animation on each item as the grid lays out
            // the new adapter's views.
            mGridView.setLayoutAnimation(mLayoutAnim);
            mGridView.setAdapter(mVoteSelectedListAdapter);
        }
    };


    private class VoteSelectedInfoButtonClickListener implements VoteSelectedListAdapter.VoteSelectedInfoButtonClickListener {



        @Override
        public void onClick(int position) {
            // position is used directly as an index into the fetched items list.
            final VoteSelectedItemInfo.ItemInfo itemInfo = voteSelectedItemInfo.items.get(position);
            // A null or empty info field means the candidate has no brief, so nothing is
            // downloaded.
            if (itemInfo.info == null || itemInfo.info.equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(), "简介不存在", Toast.LENGTH_LONG).show();
                return;
            }
            String fileName = itemInfo.infoMd5 + ".pdf";
            // The local file name is the expected MD5 plus ".pdf" in the work folder; the
            // containment check rejects any infoMd5 whose path segments, such as "../", would
            // resolve outside that folder.
            final String filepath = mFileManager.getWorkPath() + fileName;
            if (!isInsideFolder(mFileManager.getWorkPath(), filepath)) {
                Toast.makeText(getApplicationContext(), "简介下载失败", Toast.LENGTH_LONG).show();
                return;
            }
            // A cached file is reused only if its MD5 matches the expected one; a missing or
            // different file is downloaded again to the same path.
            String md5 = mFileManager.getMD5(fileName);
            if (md5 != null && md5.equalsIgnoreCase(itemInfo.infoMd5)) {
                FileChooserActivity.open(VoteForSelectedActivity.this,fileName,itemInfo.infoUrl,itemInfo.infoMd5);
            } else {
                downloadFile(itemInfo, filepath);
            }
        }

    }

    // 对话框按钮点击监听器
    private class DialogVoteConfirmButtonClickListener implements VoteConfirmDialog.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.dialog_vote_confirm_submit:
                    mVoteConfirmDialog.dismiss();
                    // 提交
                    submit();
                    break;
                case R.id.dialog_vote_confirm_cancel:
                    mVoteConfirmDialog.dismiss();
                    break;
            }

        }

    }

    /**
     * Canonical paths resolve ".." and symlinks before the prefix test. The trailing separator
     * stops a sibling folder from matching, e.g. base /data/docs does not contain
     * /data/docs2/x.pdf. An IOException counts as outside.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void downloadFile(final VoteSelectedItemInfo.ItemInfo itemInfo, final String filepath) {
        // The dialog cannot be cancelled, so the user waits until the finally block dismisses it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 把进度条设置为条状样式
        pd.setMessage("正在加载文件");
        pd.setCancelable(false);
        pd.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // infoUrl is treated as a path relative to the web base URL.
                    String url = AppConfig.getWebUrl() + itemInfo.infoUrl;

                    // A non-null result from loadAsFile counts as success and sends 1011 with the
                    // item; a null result or any exception sends 1021. The progress callback
                    // updates the dialog's bar directly from this worker thread.
                    if (HttpLoader.getInstance(getApplicationContext()).loadAsFile(url, filepath,
                            new HttpLoader.OnDownloadProgressListener() {
                                @Override
                                public boolean onProgress(int progress, int max) {
                                    pd.setMax(max);
                                    pd.setProgress(progress);
                                    return true;
                                }
                            }) != null) {
                        Message msg = new Message();
                        msg.obj = itemInfo;
                        msg.what = 1011;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(1021);
                    }
                } catch (Exception e) {

                    mHandler.sendEmptyMessage(1021);
                } finally {
                    // Runs on every outcome, including exceptions, so the dialog never stays open.
                    pd.dismiss();
                }

            }
        }).start();
    }
}
