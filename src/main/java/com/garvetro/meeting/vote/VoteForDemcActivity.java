/*
 * Shows one democratic-vote item and submits the user's choices for it. getVoteInfo starts
 * GetVoteInfoRunnable on a new thread; results come back to mHandler as message codes, and
 * showData then sets the title, pushes the description into the WebView through the page's
 * fnSetContent function, and builds the grid adapter. The submit button opens a confirmation
 * dialog listing the current selections; confirming runs submit, which checks vote state and posts
 * JSON through VoteDemcSubmitRunnable, with the outcome also reported to mHandler. Item buttons
 * download a PDF when the local copy's MD5 is missing or differs, then open it with
 * FileChooserActivity.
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
import com.test.ProgressController;
import alderio.common.ui.widget.pulltorefresh.PullToRefreshBase;
import alderio.common.ui.widget.pulltorefresh.PullToRefreshGridView;

import com.google.gson.Gson;
import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.adapter.VoteDemcListAdapter;
import com.garvetro.meeting.dialog.VoteConfirmDialog;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.VoteSelectedItemInfo;
import com.garvetro.meeting.info.VoteSelectedItemInfo.ItemInfo;
import com.garvetro.meeting.json.VoteDemcSubmitJson;
import com.garvetro.meeting.json.VoteSelectedInfoJson;
import com.garvetro.meeting.office.FileChooserActivity;
import com.garvetro.meeting.runnable.GetVoteInfoRunnable;
import com.garvetro.meeting.runnable.VoteDemcSubmitRunnable;

public class VoteForDemcActivity extends Activity {
    private static final String TAG = VoteForDemcActivity.class.getSimpleName();
    protected WebView mWebView = null; // 内容显示页
    /**
     * "提交"按钮
     */
    private ImageView mSubmit = null;
    /**
     * Replaced in initData by the intent extra; submit later parses it with Integer.valueOf, so it
     * must be a numeric string by then.
     */
    private String mVoteId = "0";

    RelativeLayout mTopRelativeLayout = null;
    LinearLayout mWebViewLinearLayout = null;


    /**
     * extra for vote id
     */
    public final static String EXTRA_VOTE_ID = "extra_vote_id";

    /**
     * handler for vote info
     */
    public final static int MSG_VOTE = 100000;

    private GridView mGridView = null;

    /**
     * vote demc adapter
     */
    VoteDemcListAdapter mVoteDemcListAdapter;

    /**
     * 本次会议请求投票民主表决信息命令码
     */
    String MAC_VoteForDemcInfo = null;

    /**
     * 请求投票信息
     */
    ProgressController mProgress = null;

    /**
     * 文件管理器
     */
    FileManager mFileManager;

    private HttpLoader mHttpLoader;

    private VoteConfirmDialog mVoteConfirmDialog;

    /**
     * pull refresh view
     */
    private PullToRefreshGridView mRefreshGridView;

    private Gson gson = new Gson();

    /**
     * Starts empty, so if the page finishes loading before data arrives, fnSetContent receives an
     * empty string until showData replaces it.
     */
    private String mContent = "";
    /**
     * Null until the first successful fetch; submit and the item click listener dereference it
     * directly.
     */
    private VoteSelectedItemInfo voteSelectedItemInfo;

    private TextView title;
    /**
     * Read in initData; onResume picks the blue theme only for "1", otherwise the default colours.
     */
    String style = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_for_demc);
        initComponent();
        initData();
    }

    /**
     * 初始化组件
     */
    private void initComponent() {

        mTopRelativeLayout = (RelativeLayout) findViewById(R.id.vote_demc_top);
        mWebViewLinearLayout = (LinearLayout) findViewById(R.id.layout_demc_webView);
        title = (TextView) findViewById(R.id.vote_demc_title);
        mSubmit = (ImageView) findViewById(R.id.vote_demc_submit);
        mWebView = (WebView) findViewById(R.id.webview_vote_demc_info);
        mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.fragment_vote_demc_gridview);
        mGridView = mRefreshGridView.getRefreshableView();
        // Pulling is disabled, so the grid is filled only from getVoteInfo results.
        mRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);

        mSubmit.setOnClickListener(onClickListener);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        mHttpLoader = HttpLoader.getInstance(getBaseContext());

        // the meeting's document folder, where FileChooserActivity.open looks for the resume
        mFileManager = new FileManager(getBaseContext(),
                getString(R.string.doc_cache) + com.garvetro.meeting.config.AppConfig.MEETING_ID);

        // This value feeds both the request URL and the cache key; with MAC "AB" and id "7" the
        // key becomes "AB_VoteInfo_7".
        mVoteId = getIntent().getStringExtra(EXTRA_VOTE_ID);
        // 设置本次会议请求投票民主表决信息命令码
        MAC_VoteForDemcInfo = AppConfig.MAC + "_VoteInfo_" + mVoteId;

        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.setBackgroundColor(0); // 背景色透明处理
        // 可以执行脚本
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The description is injected twice, once when the page reports 100% progress and again in
        // showData, so whichever of the page load and the fetch finishes last, the page ends up
        // with the latest mContent.
        mWebView.loadUrl(AppConfig.getContentHtmlPageURL());
        // 捕获所有链接并且在webview内打开而不是在浏览器
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        // 使用网页加载进度改变
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 加载进度为100%时，setContent
                if (newProgress == 100) {
                    // CRLF becomes <br/> and single quotes become double quotes so the text cannot
                    // close the JavaScript string literal; "It's\r\nok" is sent as
                    // fnSetContent('It"s<br/>ok').
                    mWebView.loadUrl(String.format(
                            "javascript:fnSetContent('%s');",
                            mContent.replaceAll("\r\n", "<br/>")
                                    .replaceAll("'", "\"")));
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        style = LocalStorageHelper.getBackgroundStyle(getBaseContext());

        getVoteInfo();
    }

    @Override
    protected void onResume() {
        // These flags let the screen appear over the lock screen and stay on while the activity is
        // in front.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // landscapeOrPortrait 0 follows the sensor, 1 forces landscape, 2 forces portrait; any
        // other value leaves the orientation as it is.
        if (AppConfig.CONFIGURE != null && AppConfig.CONFIGURE.mainPageBackground != null) {
            if (0 == AppConfig.CONFIGURE.mainPageBackground.landscapeOrPortrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if (1 == AppConfig.CONFIGURE.mainPageBackground.landscapeOrPortrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (2 == AppConfig.CONFIGURE.mainPageBackground.landscapeOrPortrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        if(style != null && style.equalsIgnoreCase("1")){
            mTopRelativeLayout.setBackgroundColor(getResources().getColor(R.color.bg_main_title_blue));
            mWebViewLinearLayout.setBackgroundResource(R.drawable.rounded_layout_blue);
        }else {
            mTopRelativeLayout.setBackgroundColor(getResources().getColor(R.color.bg_main_title));
            mWebViewLinearLayout.setBackgroundResource(R.drawable.rounded_layout);
        }
        super.onResume();
    }

    /**
     * handler
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1011 and 1021 come from downloadFile (PDF ready or failed); the other codes come
            // from the runnables started in getVoteInfo and submit: 101011 is fetched data, 101021
            // and 120003 are fetch failures, 43005 and 43006 are the submit result.
            switch (msg.what) {
                case 1011:
                    ItemInfo itemInfo = (ItemInfo) msg.obj;
                    String econtent = itemInfo.infoMd5 + ".pdf";
                    FileChooserActivity.open(VoteForDemcActivity.this,
                            econtent, itemInfo.infoUrl, itemInfo.infoMd5);
                    break;
                case 1021:
                    Toast.makeText(VoteForDemcActivity.this, "简介下载失败",
                            Toast.LENGTH_LONG).show();
                    break;
                // 网络请求正常
                case 101011:
                    // 获得网络数据
                    BaseInfo<VoteSelectedItemInfo> voteData = (BaseInfo<VoteSelectedItemInfo>) msg.obj;
                    showData(voteData);
                    break;
                // 网络请求出错
                case 101021:
                case 120003:
                    Toast.makeText(VoteForDemcActivity.this, "刷新失败，请确保网络正常后再重试一遍！",
                            Toast.LENGTH_LONG).show();
                    break;
                case 43005:
                    String info = (String) msg.obj;
                    Toast.makeText(VoteForDemcActivity.this, info, Toast.LENGTH_LONG)
                            .show();
                    // 设置该投票已投
                    voteSelectedItemInfo.voted = true;
                    title.setText(voteSelectedItemInfo.voteTitle + "(已投)");
                    break;
                case 43006:
                    Toast.makeText(VoteForDemcActivity.this, "提交失败", Toast.LENGTH_LONG)
                            .show();
                    break;
            }
        }

        /**
         * 显示数据
         *
         * @param voteData
         */
        private void showData(BaseInfo<VoteSelectedItemInfo> voteData) {
            // A voted item gets the voted suffix whatever its status; otherwise status "2" adds
            // the paused suffix, "3" the ended suffix, and any other status leaves the title
            // plain.
            String voteTitle;
            String voteStatus;
            voteSelectedItemInfo = voteData.data;
            if (voteSelectedItemInfo != null) {
                voteStatus = voteSelectedItemInfo.status;
                voteTitle = voteSelectedItemInfo.voteTitle;
                if (voteSelectedItemInfo.voted) {
                    title.setText(voteTitle + "(已投)");
                } else {
                    if (voteStatus.equalsIgnoreCase("2")) {
                        voteTitle = voteTitle + "(已暂停)";
                    } else if (voteStatus.equalsIgnoreCase("3")) {
                        voteTitle = voteTitle + "(已结束)";
                    }
                    title.setText(voteTitle);
                }
            }
            // When the description is missing, the previous mContent stays in place and is
            // injected again.
            if (voteSelectedItemInfo != null
                    && voteSelectedItemInfo.description != null) {
                mContent = voteSelectedItemInfo.description;
            }
            mWebView.loadUrl(String
                    .format("javascript:fnSetContent('%s');",
                            mContent.replaceAll("\r\n", "<br/>").replaceAll(
                                    "'", "\"")));
            // A new adapter is built on every fetch, so the grid is redrawn from the fetched data
            // and a refresh replaces any earlier selections; the adapter receives the theme style
            // and the listener for item buttons.
            mVoteDemcListAdapter = new VoteDemcListAdapter(
                    VoteForDemcActivity.this, voteSelectedItemInfo,style,
                    new VoteDemcInfoButtonClickListener());
            Animation animation = AnimationUtils.loadAnimation(VoteForDemcActivity.this,
                    R.anim.right_in);
            LayoutAnimationController controller = new LayoutAnimationController(animation);
            // The layout animation makes the items slide in when the new adapter is set.
            mGridView.setLayoutAnimation(controller);
            mGridView.setAdapter(mVoteDemcListAdapter);
        }
    };
    /**
     * 点击事件
     */
    View.OnClickListener onClickListener = v -> {
        switch (v.getId()) {
            case R.id.vote_demc_submit:
                submitConfirm();
                break;
            default:
                break;
        }
    };

    /**
     * 刷新数据
     */
    private void getVoteInfo() {
        // With MAC "AB" and vote id "7" the query becomes "?useMac=AB&voteId=7" appended to the
        // vote-info URL.
        String url = AppConfig.getUrlVoteInfo() + "?useMac=" + AppConfig.MAC
                + "&" + "voteId=" + mVoteId;
        // The runnable receives MSG_VOTE and the per-vote cache key, and reports back only through
        // mHandler, so this method returns at once.
        Thread t = new Thread(new GetVoteInfoRunnable(url, this,
                mHandler, VoteSelectedItemInfo.class, MSG_VOTE, MAC_VoteForDemcInfo));
        t.start();
    }

    /**
     * 提交确认
     */
    private void submitConfirm() {
        // Until the first fetch has built the adapter there is nothing to confirm, so the button
        // does nothing.
        if (mVoteDemcListAdapter == null) {
            return;
        }
        VoteSelectedInfoJson votelist = mVoteDemcListAdapter
                .getVoteSelectedInfo();
        String voteSelected = "";
        if (votelist != null) {
            // Each selection becomes "name:result<br />"; two entries give "A:agree<br
            // />B:reject<br />", and no selections give an empty string.
            for (int i = 0; i < votelist.voteResult.size(); i++) {
                voteSelected = voteSelected
                        + votelist.voteResult.get(i).employeeName + ":"
                        + votelist.voteResult.get(i).resultInfo + "<br />";
            }
        }

        // A fresh dialog is built on each press; both buttons share one listener class that
        // dispatches on the clicked view's id.
        mVoteConfirmDialog = new VoteConfirmDialog(this, R.style.SettingDialog);
        mVoteConfirmDialog
                .setCancelButtonListener(new DialogVoteConfirmButtonClickListener());
        mVoteConfirmDialog
                .setSubmitButtonListener(new DialogVoteConfirmButtonClickListener());
        mVoteConfirmDialog.setVoteSelected(voteSelected);
        mVoteConfirmDialog.show();
    }

    private class DialogVoteConfirmButtonClickListener implements
            VoteConfirmDialog.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_vote_confirm_cancel:
                    mVoteConfirmDialog.dismiss();
                    break;
                case R.id.dialog_vote_confirm_submit:
                    mVoteConfirmDialog.dismiss();
                    // The dialog is dismissed before submit so a refusal toast is not hidden
                    // behind it.
                    submit();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 提交投票
     */
    private void submit() {
        // Checks run in order (already voted, web online, status "1" meaning open), and the first
        // failing one shows its toast and stops the submit.
        if (voteSelectedItemInfo.voted) {
            Toast.makeText(this,
                    getResources().getString(R.string.vote_voted),
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (!AppConfig.getWebOnline()) {
            Toast.makeText(this,
                    getResources().getString(R.string.vote_cannot_vote_not_online),
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (!voteSelectedItemInfo.status.equalsIgnoreCase("1")) {
            Toast.makeText(
                    this,
                    getResources().getString(R.string.vote_cannot_vote_not_open_status),
                    Toast.LENGTH_LONG).show();
            return;
        }
        VoteDemcSubmitJson votedemclist = mVoteDemcListAdapter.getVoteResult();
        boolean oKSend = true;
        // A null or empty result list means nothing was selected, which takes the toast branch
        // below instead of sending.
        if (votedemclist.voteResult != null && votedemclist.voteResult.size() > 0) {
        } else {
            oKSend = false;
        }
        if (oKSend) {
            // The vote id is attached just before serialising, so the JSON sent by the runnable
            // carries the id from the intent.
            votedemclist.voteId = Integer.valueOf(mVoteId);
            String str = gson.toJson(votedemclist);
            Thread t = new Thread(new VoteDemcSubmitRunnable(
                    getBaseContext(), mHandler, str));
            t.start();
        } else {
            Toast.makeText(
                    this,
                    getResources().getString(R.string.vote_cannot_vote_not_select),
                    Toast.LENGTH_LONG).show();
        }
    }

    private class VoteDemcInfoButtonClickListener implements
            VoteDemcListAdapter.VoteDemcInfoButtonClickListener {

        @Override
        public void onClick(int index) {
            // index is the item's position in voteSelectedItemInfo.items as passed back by the
            // adapter.
            ItemInfo itemInfo = voteSelectedItemInfo.items.get(index);
            if (itemInfo.info != null && !itemInfo.info.equalsIgnoreCase("")) {
                String sFileName = itemInfo.infoMd5 + ".pdf";
                // The cached file is named by the expected MD5 plus ".pdf"; a download starts when
                // no local MD5 exists or it differs from infoMd5, otherwise the file opens
                // directly.
                String localMD5 = mFileManager.getMD5(sFileName);
                String sPath = mFileManager.getWorkPath() + sFileName;
                // 检查本地是否存在文件
                if (localMD5 == null
                        || !localMD5.equalsIgnoreCase(itemInfo.infoMd5)) {
                    downloadFile(itemInfo, sPath);
                } else {
                    FileChooserActivity.open(VoteForDemcActivity.this,
                            sFileName, itemInfo.infoUrl, itemInfo.infoMd5);
                }
            } else {
                Toast.makeText(VoteForDemcActivity.this, "简介不存在",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private void downloadFile(final ItemInfo itemInfo, final String sPath) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在加载文件");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The download runs off the main thread; success posts 1011 carrying the item so the
        // handler opens it, while a null result or any exception posts 1021, and the finally block
        // dismisses the dialog in every case.
        new Thread(() -> {
            try {
                HttpLoader httpLoader = HttpLoader.getInstance(VoteForDemcActivity.this);
                String path = AppConfig.getWebUrl() + itemInfo.infoUrl;
                if (httpLoader.loadAsFile(
                        path, sPath,
                        new HttpLoader.OnDownloadProgressListener() {
                            @Override
                            public boolean onProgress(int progress, int max) {
                                // The maximum is reset on every callback, so the bar follows
                                // whatever total the loader reports.
                                progressDialog.setMax(max);
                                progressDialog.setProgress(progress);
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
                progressDialog.dismiss();
            }
        }).start();
    }

    /**
     * 上拉刷新监听器
     */
    PullToRefreshBase.OnRefreshListener<GridView> onGridViewRefreshListener
            = new PullToRefreshBase.OnRefreshListener<GridView>() {

        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            // A refresh repeats the same request, and showData then rebuilds the grid from the new
            // data.
            getVoteInfo();
        }
    };


}
