/*
 * Shows the meeting list for this device, lets the user pick a meeting, check sign-in and enter
 * it, and keeps a status strip about the server link up to date. onCreate and onNewIntent load
 * address settings into AppConfig, build the views and start the services. The list then comes
 * from the network, where a background Runnable downloads and caches it, or from that cache when
 * offline. Worker threads and Rx chains do not update views themselves: they post numbered
 * Messages to mHandler, which changes the UI on the main thread. The broadcast receiver, button
 * clicks and sign-in results all work through that handler and the shared fields mMeetingInfo,
 * currentPosition and canFaceSign.
 */
package com.garvetro.meeting.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import arcsoft.face.recognition.activity.PreviewActivity;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.garvetro.meeting.R;
import com.garvetro.meeting.adapter.MeetingListPagerAdapter;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.dialog.MeetingSeletcePopupWindow;
import com.garvetro.meeting.dialog.SignDialog;
import com.garvetro.meeting.helper.BadHelper;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.MeetingInfo;
import com.garvetro.meeting.info.MeetingSignInfo;
import com.garvetro.meeting.info.OtherInfo;
import com.garvetro.meeting.service.OnlineService;
import com.garvetro.meeting.service.PushService;
import com.test.DensityUtil;
import com.test.FileManager;
import com.test.HttpLoader;
import com.test.LoginHelper;
import com.test.Logger;
import com.garvetro.meeting.info.UpdateInfo;
import permissions.dispatcher.PermissionRequest;
import com.google.gson.Gson;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button on the page and as the factory that builds the
 * TextView pieces of the status TextSwitcher.
 */
public class SplashActivity extends Activity implements View.OnClickListener, ViewSwitcher.ViewFactory {
    /**
     * Request code for FaceSignActivity; onActivityResult handles only results that carry it.
     */
    public static final int REQUEST_CODE_FACE_SIGN = 10001;
    /**
     * Intent extra keys filled in judgeSignState when FaceSignActivity is launched.
     */
    public static final String EXTRA_MEETING_NAME = "EXTRA_MEETING_NAME";
    public static final String EXTRA_MEETING_SUB_NAME = "EXTRA_MEETING_SUB_NAME";
    public static final String EXTRA_MEETING_SIGN_IN_TIME = "EXTRA_MEETING_SIGN_IN_TIME";
    public static final String EXTRA_MEETING_ID = "EXTRA_MEETING_ID";
    private static final String TAG = "SplashActivity";
    /**
     * Static handle to the most recently created instance, set in onCreate and onNewIntent. It
     * serves as the Context for config lookups, MAC reads and FileManager instances, including
     * those made on worker threads.
     */
    public static SplashActivity mActivity = null;
    private static final String[] NEEDED_PERMISSIONS = {"android.permission.CAMERA",
            "android.permission.READ_PHONE_STATE"};

    //界面控件
    ImageView ivBack;
    ImageView ivNext;
    TextView tvName;
    TextView tvSeat;
    // 左部状态信息条
    TextSwitcher mTextSwitcher;
    // 中间列表
    private ViewPager meetingListPager;
    private MeetingListPagerAdapter pagerAdapter;
    // 右键菜单
    MeetingSeletcePopupWindow rightMenu;
    TextView tvMenu;
    private Button btnEnter;
    private TextView tvRefresh;
    private ImageView ivNodata;
    RadioGroup selectedGroup;

    //记录当前元素位置，和页面的显示位置一致
    public int currentPosition;
    // 资源
    private static final int FROM_LOCAL = 100000;
    /**
     * Message codes are spaced 100000 apart starting from FROM_LOCAL, so MSG_MEETING_INFO is
     * 200000 and MSG_SHOW_BACKGROUND is 300000, well away from literal codes such as 201011 or
     * 42007 used in mHandler. FROM_LOCAL itself is not a message code: readCache puts it in arg1
     * of 201011 to mark data read from the cache.
     */
    private static final int MSG_MEETING_INFO = FROM_LOCAL + 100000;
    private static final int MSG_SHOW_BACKGROUND = MSG_MEETING_INFO + 100000;
    private static final int MSG_BG_LAND = MSG_SHOW_BACKGROUND + 100000;
    private static final int MSG_BG_PORT = MSG_BG_LAND + 100000;
    private static final int MSG_BG_BUTTON = MSG_BG_PORT + 100000;
    // 颜色
    int okColor;
    int badColor;
    // 定时器
    Runnable toHideTip;
    // 后台数据
    FileManager mFileManger;
    HttpLoader mHttpLoader;
    MyBroadcastReceiver mBroadcastReceiver;
    // 检查更新
    UpdateInfo mInfo;

    //头像是否加载成功，即能否使用人脸签到
    private boolean canFaceSign;

    //当前人员被选中的会议信息，临时存储和比对回来的签到数据使用
    MeetingInfo mMeetingInfo;
    //会议的签到信息，该数据会通过APK的签到接口请求获得
    private MeetingSignInfo meetingSigninfo;

    /**
     * 异步任务的订阅
     */
    private Disposable signDisposable;
    /**
     * enterDisposable holds the sign-state query from judgeSignState, and signDisposable and
     * loadHeadDisposable hold the chains from signMeeting and loadHead. onDestroy disposes any
     * that are still active.
     */
    private Disposable enterDisposable;
    private Disposable loadHeadDisposable;
    //签到弹窗
    private SignDialog signDialog;

    @Override
    protected void onDestroy() {
        // The Rx subscriptions are disposed first, so no success or error callback runs against a
        // destroyed activity.
        if (signDisposable != null && !signDisposable.isDisposed()) {
            signDisposable.dispose();
        }
        if (enterDisposable != null && !enterDisposable.isDisposed()) {
            enterDisposable.dispose();
        }
        if (loadHeadDisposable != null && !loadHeadDisposable.isDisposed()) {
            loadHeadDisposable.dispose();
        }
        // The receiver was registered in initData; unregistering it here stops broadcasts from
        // arriving after destruction.
        unregisterReceiver(mBroadcastReceiver);
        // A null token removes every pending message and Runnable, including the 15-second refresh
        // retries and the delayed toHideTip fade.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats onCreate's setup when the activity receives a new Intent: config reload,
        // setContentView, view binding and the first data load.
        mActivity = this;

        // getInternalConfig takes the current AppConfig values and returns a map, and its four
        // keys are copied back into AppConfig.
        Map<String, Object> map = LoginHelper.getInternalConfig(SplashActivity.mActivity, AppConfig.INTERNAL_INTERFACE_PREFIX, AppConfig.INTERNAL_DOWNLOAD_PREFIX, AppConfig.INTERNAL_NETTY_IP, AppConfig.INTERNAL_NETTY_PORT);
        AppConfig.INTERNAL_INTERFACE_PREFIX = (String) map.get("internalInterfacePrefix");
        AppConfig.INTERNAL_NETTY_IP = (String) map.get("internalNettyIp");
        AppConfig.INTERNAL_NETTY_PORT = (Integer) map.get("internalNettyPort");
        AppConfig.INTERNAL_DOWNLOAD_PREFIX = (String) map.get("internalDownloadPrefix");

        // The public config is looked up with INTERNAL_NETTY_PORT as its default port.
        Map<String, Object> map1 = LoginHelper.getPublicConfig(SplashActivity.mActivity, AppConfig.PUBLIC_INTERFACE_PREFIX, AppConfig.PUBLIC_DOWNLOAD_PREFIX, AppConfig.PUBLIC_NETTY_IP, AppConfig.INTERNAL_NETTY_PORT);
        AppConfig.PUBLIC_INTERFACE_PREFIX = (String) map1.get("publicInterfacePrefix");
        AppConfig.PUBLIC_NETTY_IP = (String) map1.get("publicNettyIp");
        AppConfig.PUBLIC_NETTY_PORT = (Integer) map1.get("publicNettyPort");
        AppConfig.PUBLIC_DOWNLOAD_PREFIX = (String) map1.get("publicDownloadPrefix");
        // The push host starts on the internal address just read (its default copy was made at class load).
        AppConfig.URL_PUSH_SERVER = AppConfig.INTERNAL_NETTY_IP;

        // setWindow inflates the layout again, so initComponent must then bind the new views
        // before initData triggers a load that updates them.
        setWindow();
        initComponent();
        initData();
        // 打开悬浮窗
        TipHelper.showOpenAlertSystemDialogPermission(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the config lookups below, which pass mActivity as their Context.
        mActivity = this;
        Map<String, Object> map = LoginHelper.getInternalConfig(SplashActivity.mActivity, AppConfig.INTERNAL_INTERFACE_PREFIX, AppConfig.INTERNAL_DOWNLOAD_PREFIX, AppConfig.INTERNAL_NETTY_IP, AppConfig.INTERNAL_NETTY_PORT);
        AppConfig.INTERNAL_INTERFACE_PREFIX = (String) map.get("internalInterfacePrefix");
        AppConfig.INTERNAL_NETTY_IP = (String) map.get("internalNettyIp");
        AppConfig.INTERNAL_NETTY_PORT = (Integer) map.get("internalNettyPort");
        AppConfig.INTERNAL_DOWNLOAD_PREFIX = (String) map.get("internalDownloadPrefix");

        Map<String, Object> map1 = LoginHelper.getPublicConfig(SplashActivity.mActivity, AppConfig.PUBLIC_INTERFACE_PREFIX, AppConfig.PUBLIC_DOWNLOAD_PREFIX, AppConfig.PUBLIC_NETTY_IP, AppConfig.INTERNAL_NETTY_PORT);
        AppConfig.PUBLIC_INTERFACE_PREFIX = (String) map1.get("publicInterfacePrefix");
        AppConfig.PUBLIC_NETTY_IP = (String) map1.get("publicNettyIp");
        AppConfig.PUBLIC_NETTY_PORT = (Integer) map1.get("publicNettyPort");
        AppConfig.PUBLIC_DOWNLOAD_PREFIX = (String) map1.get("publicDownloadPrefix");
        // The push host starts on the internal address just read (its default copy was made at class load).
        AppConfig.URL_PUSH_SERVER = AppConfig.INTERNAL_NETTY_IP;
        // Order matters: the layout is set before the views are found, and the views exist before
        // initData posts MSG_MEETING_INFO, whose handling updates them.
        setWindow();
        initComponent();
        initData();
        // 打开悬浮窗
        TipHelper.showOpenAlertSystemDialogPermission(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setWindow() {
        // The window flags are added before setContentView. They let the page show over the lock
        // screen, dismiss the keyguard and keep the screen on while this window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_meeting_selected);
    }

    private void initComponent() {
        // Background colors for the status strip: showState uses badColor for failures and okColor
        // for successes.
        badColor = getResources().getColor(R.color.net_work_bad);
        okColor = getResources().getColor(R.color.net_work_ok);

        //提示框待修改
        ivBack = findViewById(R.id.iv_back);
        ivNext = findViewById(R.id.iv_next);
        tvName = findViewById(R.id.tv_name);
        tvName.setOnClickListener(this);
        tvSeat = findViewById(R.id.tv_seat);
        mTextSwitcher = findViewById(R.id.splash_state);

        // Fades the status strip out over one second. The alpha check skips the fade when the
        // strip is already hidden. showState posts this Runnable 5 seconds after a success
        // message.
        toHideTip = new Runnable() {
            @Override
            public void run() {
                if (mTextSwitcher.getAlpha() != 0) {
                    ObjectAnimator.ofFloat(mTextSwitcher, "alpha", 0).setDuration(1000).start();
                }
            }
        };

        meetingListPager = findViewById(R.id.vp_meeting_list);
        rightMenu = new MeetingSeletcePopupWindow(this, false);
        tvMenu = findViewById(R.id.tv_menu);
        btnEnter = findViewById(R.id.btn_enter);
        tvRefresh = findViewById(R.id.tv_refresh);
        ivNodata = findViewById(R.id.iv_no_data);
        selectedGroup = findViewById(R.id.rg_show_tag);

        //初始化样式
        ivBack.setVisibility(View.GONE);
        // The arrows, the enter button and the page indicator start hidden; showData reveals them
        // once a meeting list arrives.
        ivNext.setVisibility(View.GONE);
        btnEnter.setVisibility(View.GONE);
        selectedGroup.setVisibility(View.GONE);

        tvMenu.setOnClickListener(this);
        btnEnter.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        tvSeat.setOnClickListener(this);
        tvRefresh.setOnClickListener(this);

        // The switcher builds its two TextViews through makeView. Each new text slides in from the
        // bottom while the old one slides out to the top.
        mTextSwitcher.setFactory(this);
        mTextSwitcher.setInAnimation(this, R.anim.bcu_slide_in_from_bottom);
        mTextSwitcher.setOutAnimation(this, R.anim.bcu_slide_out_to_top);


        pagerAdapter = new MeetingListPagerAdapter(this);
        // Keeps currentPosition in step with the visible page, which is the meeting that the seat,
        // enter and sign actions use. Only pages 0 and 1 update the indicator and the arrows,
        // matching the two radio buttons.
        meetingListPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;

                if (position == 0) {
                    //第一个RadioButton选中
                    selectedGroup.check(R.id.rb_first);
                    Log.d("test sele", "");
                    ivBack.setVisibility(View.INVISIBLE);
                    ivNext.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    //第二个RadioButton选中
                    selectedGroup.check(R.id.rb_second);
                    Log.d("test sele", "");
                    ivBack.setVisibility(View.VISIBLE);
                    ivNext.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        meetingListPager.setAdapter(pagerAdapter);
    }

    private void initData() {
        //经权限检查后读取缓存
        SplashActivityPermissionsDispatcher.readCacheWithCheck(this);

        // One receiver handles three actions: the server-state broadcast, a request to press the
        // enter button, and Wi-Fi state changes.
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("com.garvetro.meeting.broadcast.web");
        intentFilter.addAction("com.garvetro.meeting.broadcast.perfrom_click_enter");
        // 监控wifi变化
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mBroadcastReceiver, intentFilter);

        // Starts both background services; calling startService on a service that is already
        // running only delivers a new start command to it.
        Intent intent = new Intent(this, PushService.class);
        startService(intent);
        Intent intentOnline = new Intent(this, OnlineService.class);
        startService(intentOnline);

        // Cache for the raw meeting-list JSON. MyRunnable writes it and readCache reads it, both
        // under the key MAC + "WTP".
        mFileManger = new FileManager(getApplicationContext(), getString(R.string
                .json_cache));
        mHttpLoader = HttpLoader.getInstance(this);


        // 获取mac
        AppConfig.MAC = AppConfig.getMacByWifiOrLocal(SplashActivity.mActivity);

        // Starts the first load: the handler either starts MyRunnable or, when offline, reads the
        // cache.
        mHandler.sendEmptyMessage(MSG_MEETING_INFO);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home return true and do nothing else. Menu opens the about dialog. Every other
        // key goes to the default handling.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                break;
            case KeyEvent.KEYCODE_MENU:
                showSettingDialog();
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public void onSettingButtonClick(View view) {
        showSettingDialog();
    }

    private void showSettingDialog() {
        TipHelper.showAboutSoftDialog(this);
    }

    public void readCache() {
        try {
            // The cache key is the MAC followed by "WTP", the same key MyRunnable saves under, so
            // a list cached under one MAC is not found under another.
            String wtp = mFileManger.readString(AppConfig.MAC + "WTP");
            BaseInfo mi = new BaseInfo<>(wtp, MeetingInfo.class);

            // Only a cached reply whose code is "0" is shown. FROM_LOCAL in arg1 tells the handler
            // not to report a server connection.
            if (mi.other.code.equals("0")) {
                Message msg = new Message();
                msg.what = 201011;
                msg.obj = mi;
                msg.arg1 = FROM_LOCAL;
                mHandler.sendMessage(msg);
            }

            // Only the first item is processed. On the second pass count reaches 2, so the loop
            // posts MSG_SHOW_BACKGROUND and returns. With exactly one item, the show message is
            // sent only when that item names a background. With zero items nothing is posted.
            int count = 0;
            FileManager fm = new FileManager(mActivity, getString(R.string
                    .background_cache));
            for (MeetingInfo.ItemInfo item : ((MeetingInfo) mi.data).items) {
                count++;
                if (count >= 2) {
                    mHandler.sendEmptyMessage(MSG_SHOW_BACKGROUND);
                    return;
                }
                // When all five background fields are empty, no background is recorded. Otherwise
                // each of the two background names is kept only if its file is already in the
                // background cache.
                if (TextUtils.isEmpty(item.backgroundMd5) && TextUtils.isEmpty(item
                        .backgroundMd5V) && TextUtils.isEmpty(item.enterButtonBackGround) &&
                        TextUtils.isEmpty(item.settingButtonBackGround) && TextUtils.isEmpty
                        (item.logoutButtonBackGround)) {
                } else {
                    if (fm.fileExists(item.backgroundMd5)) {
                        mLandBackground = item.backgroundMd5;
                    }
                    if (fm.fileExists(item.backgroundMd5V)) {
                        mPortBackground = item.backgroundMd5V;
                    }
                    // 只有一个会议显示背景
                    if (((MeetingInfo) mi.data).items.size() == 1) {
                        mHandler.sendEmptyMessage(MSG_SHOW_BACKGROUND);
                    }
                }

                // The page orientations for the splash, main and document pages are taken from the
                // first item and stored in AppConfig.
                AppConfig.SPLASH_PAGE_SCREEN_ORIENTATION = item.splashPageOrientation;
                AppConfig.MAIN_PAGE_SCREEN_ORIENTATION = item.mainPageOrientation;
                AppConfig.DOC_PAGE_SCREEN_ORIENTATION = item.docPageOrientation;
            }
        } catch (Exception e) {
            // Any exception ends the read at that point and is only printed.
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //参会人员信息按钮，显示座位信息
            case R.id.tv_seat: {
                // This needs a loaded meeting list and a non-empty user name. mMeetingInfo stays
                // null until the first 201011, so tapping the seat view earlier shows the toast.
                if (mMeetingInfo != null && mMeetingInfo.items.size() > 0 && !AppConfig.MY_NAME.equals("")) {
                    //当前选中的参会ID
                    AppConfig.MEETING_ID = mMeetingInfo.items.get(currentPosition).meetingId;
                    // MEETING_ID and MEETING_NAME are set to the meeting on the current page
                    // before SeatActivity starts.
                    AppConfig.MEETING_NAME = mMeetingInfo.items.get(currentPosition).meetingName;
                    Intent intent = new Intent(this, SeatActivity.class);
                    startActivity(intent);
                } else {
                    TipHelper.showToast(getString(R.string.no_any_meeting));
                }
                break;
            }
            //刷新按钮
            case R.id.tv_refresh: {
                // Refresh reuses the startup path: MSG_MEETING_INFO either starts a download or
                // reads the cache.
                mHandler.sendEmptyMessage(MSG_MEETING_INFO);
                break;
            }
            //右上角设置按钮
            case R.id.tv_menu: {
                //noinspection SuspiciousNameCombination
                rightMenu.show(tvMenu, 0, DensityUtil.dp2px(this, 5));
                break;
            }
            //进入会议
            case R.id.btn_enter: {
                //如果签到开启了人脸验证功能，则会跳转到人脸验证页面
                judgeSignState();
                break;
            }
            case R.id.iv_back: {
                // The arrows switch only between pages 0 and 1; onPageSelected then updates
                // currentPosition and the indicator.
                meetingListPager.setCurrentItem(0);
                break;
            }
            case R.id.iv_next: {
                meetingListPager.setCurrentItem(1);
                break;
            }
            default:
                break;
        }
    }

    /**
     * APK判断是否需要进行签到
     */
    private void judgeSignState() {
        // The waiting dialog is dismissed in both onSuccess and onError, so either outcome closes
        // it.
        final ProgressDialog waitDialog = TipHelper.showWaitingDialog("正在查询签到状态，请稍后", this);
        Single.create(new SingleOnSubscribe<MeetingSignInfo>() {
            @Override
            public void subscribe(SingleEmitter<MeetingSignInfo> e) {
                try {
                    // Runs on the IO thread. The query URL is the sign-state endpoint plus the MAC
                    // and the current page's meetingId, and the reply is parsed into
                    // MeetingSignInfo. Any exception, whether from the network or from parsing,
                    // goes to onError.
                    String result = HttpLoader.getInstance(SplashActivity.this).downloadString(AppConfig.getIsNeedSignByMeetingId() + AppConfig.MAC + "&meetingId=" + mMeetingInfo.items.get(currentPosition).meetingId);
                    e.onSuccess(new Gson().fromJson(result, MeetingSignInfo.class));
                } catch (Exception e1) {
                    e.onError(e1);
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<MeetingSignInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDestroy can cancel a query still in flight.
                        enterDisposable = d;
                    }

                    @Override
                    public void onSuccess(MeetingSignInfo info) {
                        waitDialog.dismiss();
                        meetingSigninfo = info;
                        // Branches on the returned code. Codes 0 and 2 enter the meeting and pass
                        // that code on, 1 means sign-in is needed, and any other number enters
                        // with 0. For example, code 2 leads to enterMain(2), which puts 2 in the
                        // "sign_code" extra.
                        int code = Integer.parseInt(meetingSigninfo.getCode());
                        if (code == 2 || code == 0) {
                            enterMain(code);
                            return;
                        }
                        if (code == 1) {
                            MeetingInfo.ItemInfo item = mMeetingInfo.items.get(currentPosition);
                            if (item != null) {
                                //如果可以进行人脸签到，则跳入人脸签到页面
                                if (canFaceSign) {
                                    Intent intent = new Intent(SplashActivity.this, FaceSignActivity.class);
                                    intent.putExtra(EXTRA_MEETING_NAME, item.meetingName);
                                    intent.putExtra(EXTRA_MEETING_SUB_NAME, meetingSigninfo.getData().getSubMeetingName());
                                    intent.putExtra(EXTRA_MEETING_SIGN_IN_TIME, meetingSigninfo.getData().getSignInTime());
                                    intent.putExtra(EXTRA_MEETING_ID, item.meetingId);
                                    // The face page's result comes back in onActivityResult under
                                    // REQUEST_CODE_FACE_SIGN.
                                    startActivityForResult(intent, REQUEST_CODE_FACE_SIGN);
                                } else {
                                    setupDialog(item, meetingSigninfo);
                                }
                            }
                        } else {
                            enterMain(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed query does not block the user: after the toast, the meeting
                        // opens with code 0.
                        TipHelper.showToast("签到失败，暂时无法进行签到！");
                        waitDialog.dismiss();
                        enterMain(0);
                    }
                });

    }

    /**
     * 判断权限是否都已授予
     *
     * @param permissions 需要检查的权限
     */
    private boolean checkPermissions(String[] permissions) {
        // Null or empty input counts as all granted. Otherwise the result is true only if every
        // permission is granted, because a single denied check turns the AND false.
        boolean isSuccess = true;
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        for (String permission : permissions) {
            isSuccess &= ContextCompat.checkSelfPermission(getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }
        return isSuccess;
    }

    /**
     * 进行APK的签到时的起始函数
     */
    private void setupDialog(MeetingInfo.ItemInfo item, MeetingSignInfo signInfo) {
        // One SignDialog is created and then reused; later calls only swap in the new item and
        // sign info before showing it again.
        if (signDialog == null) {
            signDialog = new SignDialog(this, item, signInfo);
            signDialog.show();
        } else {
            signDialog.setData(item, signInfo);
            signDialog.show();
        }
    }


    /**
     * 进入会议主页面
     */
    private void enterMain(int code) {
        // Does nothing when the list is empty. It needs mMeetingInfo to be set, which happens once
        // a 201011 message has been handled.
        if (mMeetingInfo.items.size() > 0) {
            // The selected meeting's fields are copied into AppConfig before MainActivity starts,
            // and the sign_code extra passes on the code from the sign-in check.
            AppConfig.CURRENT_SELECTED_MEETING = mMeetingInfo.items.get(currentPosition);
            AppConfig.MEETING_FOLDER_ID = mMeetingInfo.items.get(currentPosition).baseFolderId;
            AppConfig.MEETING_NAME = mMeetingInfo.items.get(currentPosition).meetingName;
            AppConfig.MEETING_ID = mMeetingInfo.items.get(currentPosition).meetingId;
            AppConfig.ROSTER_GROUP_LABLENAME = mMeetingInfo.items.get(currentPosition).rosterGroupLableName;
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("sign_code", code);
            startActivity(intent);
        }
    }


    /**
     * 人脸验证SDK
     */
    public void enterFaceDeceted() {
        // The face engine is activated on the IO thread, and only its result code comes back to
        // the main thread. Success shows a toast; the already-activated code is accepted without
        // one.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                FaceEngine faceEngine = new FaceEngine();
                int activeCode = faceEngine.active(SplashActivity.this, "YOUR_APP_ID", "YOUR_SDK_KEY");
                emitter.onNext(activeCode);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable integer) {

                    }

                    @Override
                    public void onNext(Integer activeCode) {
                        if (activeCode == ErrorInfo.MOK) {
                            TipHelper.showToast("人脸模块激活成功!");
                        } else if (activeCode == ErrorInfo.MERR_ASF_ALREADY_ACTIVATED) {
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // PreviewActivity starts right after subscribing, without waiting for activation to
        // finish.
        Intent intent = new Intent(this, PreviewActivity.class);
        startActivity(intent);
    }

    /**
     * This callback and the other denial and never-ask callbacks below only show a toast; none of
     * them asks for the permission again.
     */
    public void writePermissionDenied() {
        TipHelper.showToast("您拒绝了存储权限！将影响到文件查看！请到本地权限管理设置为允许！");
    }

    public void locationPermissionDenied() {
        TipHelper.showToast("您拒绝了定位权限！将影响到会议签到！请到本地权限管理设置为允许！");
    }

    public void changeWifiPermissionDenied() {
        TipHelper.showToast("您拒绝了改变wifi状态权限！将影响到服务器连接！请到本地权限管理设置为允许！");
    }

    public void onReadPhoneDenied() {
        TipHelper.showToast("您拒绝了读取手机状态权限！将影响到部分功能！请到本地权限管理设置为允许！");
    }

    public void onAlertWindowDenied() {
        TipHelper.showToast("您拒绝了弹出悬浮框权限！将影响到部分功能！请到本地权限管理设置为允许！");
    }

    public void readPhonePermissionNeverAsk() {
        TipHelper.showToast("为正常使用识别功能，需要开通读取手机状态权限，请到本地权限管理设置为允许！");
    }

    public void writePermissionNeverAsk() {
        TipHelper.showToast("为正常查看云端文件，需要开通存储权限，请到本地权限管理设置为允许！");
    }

    public void locationPermissionNeverAsk() {
        TipHelper.showToast("为正常使用签到功能，需要开通采集位置权限，请到本地权限管理设置为允许！");
    }

    public void changeWifiPermissionNeverAsk() {
        TipHelper.showToast("为正常连接服务器，需要开通更改wifi状态，请到本地权限管理设置为允许！");
    }

    public void alertWindowPermissionNeverAsk() {
        TipHelper.showToast("为正常显示部分界面，需要开通允许弹出悬浮框权限，请到本地权限管理设置为允许！");
    }

    /**
     * Each rationale callback passes the pending PermissionRequest to showRationaleDialog, where
     * the user's choice decides whether the request proceeds.
     */
    public void readPhoneRationale(PermissionRequest request) {
        showRationaleDialog("为正常使用识别功能更，需要开通存储权限", request);
    }

    public void writeShowRationale(PermissionRequest request) {
        showRationaleDialog("为正常查看云端文件，需要开通存储权限", request);
    }

    public void locationShowRationale(PermissionRequest request) {
        showRationaleDialog("为正常使用签到功能，需要开通采集位置权限", request);
    }

    public void changeWifiShowRationale(PermissionRequest request) {
        showRationaleDialog("为正常连接服务器，需要开通更改wifi状态权限", request);
    }

    public void alertWindowShowRationale(PermissionRequest request) {
        showRationaleDialog("为正常弹出部分界面，需要开通弹出悬浮框权限", request);
    }

    private void showRationaleDialog(String message, final PermissionRequest request) {
        // The dialog cannot be dismissed with Back or an outside tap, so the request always ends
        // through proceed or cancel.
        new AlertDialog.Builder(this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(message)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the dispatcher, so the permission check started in
        // initData can finish.
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
                grantResults);
    }

    /**
     * Every call fades the strip back to full alpha over one second and colors it by outcome. Only
     * successes schedule toHideTip, so failure text stays until a later success hides it. For
     * example, a true call shows the text on okColor and fades it out 5 seconds later.
     */
    public void showState(String text, boolean b) {
        ObjectAnimator.ofFloat(mTextSwitcher, "alpha", 1).setDuration(1000).start();
        if (!b) {
            mTextSwitcher.setBackgroundColor(badColor);
        } else {
            mTextSwitcher.setBackgroundColor(okColor);
        }
        mTextSwitcher.setText(text);
        mTextSwitcher.animate();
        if (b) {
            mHandler.postDelayed(toHideTip, 5000);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An enclosing instance reference is never null, so this check never returns. Messages
            // can still arrive after finish(), until onDestroy removes the pending ones.
            if (SplashActivity.this == null) {
                return;
            }
            switch (msg.what) {
                // There is no break here: after starting a refresh or reading the cache, control
                // falls into the 201001 case, which shows the connecting or offline text.
                case MSG_MEETING_INFO:
                    // When online, MyRunnable downloads the list on a new thread; when offline,
                    // the cached list is shown instead.
                    if (AppConfig.getWebOnline()) {
                        new Thread(new MyRunnable()).start();
                    } else {
                        showState(getString(R.string.app_name) + "无法连接到服务器，当前处于离线模式！", false);
                        readCache();
                    }
                    // 继续显示连接状态
                case 201001:
                    if (AppConfig.getWebOnline()) {
                        showState("正在连接服务器……", false);
                    } else {
                        showState(getString(R.string.app_name) + "无法连接到服务器，当前处于离线模式！", false);
                    }
                    break;
                // Posted by the background loops in readCache and MyRunnable. It shows the
                // connection state again and redraws the pager pages.
                case MSG_SHOW_BACKGROUND:
                    if (AppConfig.getWebOnline()) {
                        showState("连接服务器成功！", true);
                    } else {
                        showState(getString(R.string.app_name) + "无法连接到服务器，当前处于离线模式！", false);
                    }
                    pagerAdapter.notifyDataSetChanged();
                    Log.d("pagerAdapter", "pagerAdapter.notifyDataSetChanged();");
                    break;
                // Sent by the bind check when the MAC is bound; it only records the logged-in
                // state.
                case 42002:
                    LoginHelper.setLoggedIn(getApplicationContext(), true);
                    break;
                // Device not bound, reported by MyRunnable for code "3" or by the bind check. The
                // login flag and the current user's meeting fields are cleared, then LoginActivity
                // starts and this page finishes.
                case 42003:
                    Logger.debug(TAG, "设备未登录绑定");
                    LoginHelper.setLoggedIn(getApplicationContext(), false);
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    AppConfig.MEETING_ID = 0;
                    AppConfig.MY_NAME = "";
                    AppConfig.CURRENT_JOINED_MEETING = null;
                    finish();
                    break;
                // Logout succeeded on the server: the same hand-off to LoginActivity as above, but
                // the meeting fields in AppConfig are left unchanged.
                case 42004:
                    Logger.debug(TAG, "LOGOUT_SUCCESS");
                    LoginHelper.setLoggedIn(getApplicationContext(), false);
                    Intent intentSuc = new Intent(getApplicationContext(), LoginActivity.class);
                    intentSuc.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intentSuc);
                    finish();
                    break;
                case 42005:
                    TipHelper.showToast((String) msg.obj);
                    break;
                // No meetings for this device. The pager is emptied, the enter button and arrows
                // are hidden, seat tapping is disabled, and the same AppConfig fields as in 42003
                // are cleared.
                case 42007:
                    showState("该人员未能获取到会议数据！", false);
                    tvName.setText("暂无");
                    //更新当前参会的信息为空
                    ivNodata.setVisibility(View.VISIBLE);
                    AppConfig.MEETING_ID = 0;
                    AppConfig.MY_NAME = "";
                    AppConfig.CURRENT_JOINED_MEETING = null;
                    tvSeat.setEnabled(false);
                    btnEnter.setVisibility(View.GONE);
                    ivBack.setVisibility(View.INVISIBLE);
                    ivNext.setVisibility(View.INVISIBLE);
                    pagerAdapter.setData(new ArrayList<MeetingInfo.ItemInfo>());
                    pagerAdapter.notifyDataSetChanged();
                    break;
                case 20003:
                    showState("系统出现异常，请联系管理员", false);
                    break;
                // Carries the parsed BaseInfo from MyRunnable or readCache. Its MeetingInfo
                // becomes mMeetingInfo and fills the AppConfig user fields before showData redraws
                // the page.
                case 201011:
                    BaseInfo bi = (BaseInfo) msg.obj;
                    AppConfig.MY_NAME = ((MeetingInfo) bi.data).userName;
                    AppConfig.CURRENT_JOINED_MEETING = (MeetingInfo) bi.data;
                    mMeetingInfo = (MeetingInfo) bi.data;
                    // Only network data reports a successful connection; cached data arrives with
                    // arg1 set to FROM_LOCAL and leaves the offline text in place.
                    if (msg.arg1 != FROM_LOCAL) {
                        showState("连接服务器成功！", true);
                    }
                    showData();
                    break;
                // The server replied with an unexpected code or the refresh threw. MyRunnable
                // sends this message without obj, so the default text is shown. A new refresh is
                // queued for 15 seconds later, and the cached list is shown in the meantime.
                case 201021:
                    isLogin();
                    String err_str = "发生未知错误";
                    if (msg.obj != null) {
                        OtherInfo info = (OtherInfo) msg.obj;
                        err_str = info.message;
                    }
                    showState(err_str + "! 15秒后自动重连！", false);
                    mHandler.sendEmptyMessageDelayed(MSG_MEETING_INFO, 15000);
                    readCache();
                    break;
                // Empty download reply: the offline text is shown and a retry is queued for 15
                // seconds later. The MAC is read again before the cache lookup, because the cache
                // key includes it.
                case 220003:
                    isLogin();
                    showState(getString(R.string.app_name) + "无法连接到服务器，当前处于离线模式！", false);
                    mHandler.sendEmptyMessageDelayed(MSG_MEETING_INFO, 15000);
                    AppConfig.MAC = AppConfig.getMacByWifiOrLocal(mActivity);
                    readCache();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Cache file names of the landscape and portrait backgrounds, set by readCache on the main
     * thread and by MyRunnable on its worker thread.
     */
    String mLandBackground = null;
    String mPortBackground = null;

    private void showData() {
        btnEnter.setVisibility(View.VISIBLE);
        ivNodata.setVisibility(View.GONE);
        // The adapter gets the full item list, and navigation depends on its size. Two or more
        // items show the indicator and the next arrow on page 0. One item hides both arrows and
        // the indicator. Zero items leaves them unchanged.
        pagerAdapter.setData(mMeetingInfo.items);
        pagerAdapter.notifyDataSetChanged();
        tvName.setText(AppConfig.CURRENT_JOINED_MEETING.userName);
        if (mMeetingInfo.items.size() >= 2) {
            selectedGroup.setVisibility(View.VISIBLE);
            meetingListPager.setCurrentItem(0);
            ivBack.setVisibility(View.GONE);
            ivNext.setVisibility(View.VISIBLE);
            selectedGroup.check(R.id.rb_first);
            if (!mMeetingInfo.items.get(0).showWelcome) {
                if (mMeetingInfo.items.get(1).showWelcome) {

                }
            }
        } else if (mMeetingInfo.items.size() == 1) {
            selectedGroup.setVisibility(View.GONE);
            ivBack.setVisibility(View.GONE);
            meetingListPager.setCurrentItem(0);
            ivNext.setVisibility(View.GONE);
            boolean showWelcome = mMeetingInfo.items.get(0).showWelcome;
        }
        // Runs after every list update, so canFaceSign follows the head photo of the current user.
        loadHead();
    }

    /**
     * 加载会议人员头像
     */
    private void loadHead() {
        // The head photo is kept in the image cache as "head_" plus the user name, and its MD5 is
        // stored under "user_head_md5".
        final FileManager manager = new FileManager(this, getString(R.string.image_cache));
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e) {
                // Runs on the IO thread; completion or error is delivered on the main thread,
                // where it sets canFaceSign.
                if (isNeedUpdateHeadInfo(manager)) {
                    Log.d("testMd5Update", "需要更新md5以及头像文件");
                    // The new MD5 is stored only after the photo is saved. If the download fails,
                    // the empty head file is removed, so the next check downloads again.
                    HttpLoader loader = HttpLoader.getInstance(SplashActivity.this);
                    // Any existing file is deleted and an empty one created before the download.
                    // The file name comes from MY_NAME, which the 201011 message set.
                    String headBitmapPath = manager.getDirectory() + "head_" + AppConfig.MY_NAME;
                    File oldHeadFile = new File(headBitmapPath);
                    if (oldHeadFile.exists()) {
                        oldHeadFile.delete();
                    }
                    try {
                        oldHeadFile.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    // The photo URL is the web root plus the photoInfo path from the meeting data.
                    Bitmap bitmap = loader.loadAsBitmap(AppConfig.getWebUrl() + AppConfig.CURRENT_JOINED_MEETING.photoInfo);
                    if (bitmap != null) {
                        manager.saveBitmap(bitmap, "head_" + AppConfig.MY_NAME);
                        manager.saveString(mMeetingInfo.photoMD5, "user_head_md5");
                        e.onComplete();
                    } else {
                        oldHeadFile.delete();
                        e.onError(new Throwable("网络状态较差！"));
                    }
                } else {
                    Log.d("testMd5Update", "不需要更新md5以及头像文件");
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadHeadDisposable = d;

                    }

                    @Override
                    public void onError(Throwable e) {
                        showState("读取头像数据出错！无法使用人脸签到!", false);
                        canFaceSign = false;
                    }

                    @Override
                    public void onComplete() {
                        canFaceSign = true;
                    }
                });

    }

    private boolean isNeedUpdateHeadInfo(FileManager manager) {
        // Returns false only when a stored MD5 exists, equals the list's photoMD5, and the head
        // file for MY_NAME exists. For example, if both MD5s match and the file is present the
        // result is false, while a new photoMD5 or a missing file gives true.
        if (manager.fileExists("user_head_md5")) {
            String newMD5 = manager.readString("user_head_md5");
            if (newMD5.equals(mMeetingInfo.photoMD5) && manager.fileExists("head_" + AppConfig.MY_NAME)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 上传日志文件
     *
     * @param filepath 日志文件路径
     */
    public void UploadLogFileToServer(final String filepath) {


        // Reads the whole file on a new thread and posts it to the feedback URL as form fields.
        // readLine drops line endings and the lines are appended with no separator, so the content
        // arrives as one line. An empty file posts nothing, and any exception is printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 读日志文件
                    FileInputStream fis = new FileInputStream(filepath);
                    //实例化输入流
                    BufferedReader in = new BufferedReader(new InputStreamReader(fis));
                    String s;//依次循环，至到读的值为空
                    StringBuffer sb = new StringBuffer();
                    while ((s = in.readLine()) != null) {
                        sb.append(s);
                    }
                    in.close();

                    if (sb.toString().length() > 0) {
                        //  上传到服务器
                        BadHelper badHelper = new BadHelper();


                        List<NameValuePair> postValues = new ArrayList<NameValuePair>();
                        postValues.add(new BasicNameValuePair("useMac", AppConfig.MAC));
                        postValues.add(new BasicNameValuePair("uuid", AppConfig.getDeviceId(getApplicationContext()))
                        );
                        postValues.add(new BasicNameValuePair("content", "错误日志：\n" + sb
                                .toString()));//日志内容

                        //  获取返回值
                        String json = badHelper.postData(AppConfig.getUrlFeedBack(), postValues);
                        OtherInfo otherInfo = new OtherInfo(json);
                        Log.i("log:", "" + json);

                        otherInfo.code.equals("0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public View makeView() {
        // Called by the TextSwitcher once for each of its two views. It returns centered white
        // text sized 27 sp, converted to pixels and set in pixel units.
        TextView t = new TextView(this);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(0xffffffff);
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(this, 27));
        return t;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the face sign page are handled here.
        if (requestCode == REQUEST_CODE_FACE_SIGN) {
            // 按人脸签到页面的返回结果弹出签到框或直接签到
            switch (resultCode) {
                // Any of these six result codes opens the manual sign dialog for the current
                // meeting, and 106 signs in directly. Any other code, including a cancelled page,
                // does nothing.
                case 100:
                case 101:
                case 103:
                case 104:
                case 105:
                case 107:
                    setupDialog(mMeetingInfo.items.get(currentPosition), meetingSigninfo);
                    break;
                case 106:
                    signMeeting();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 签到状态可以进行签到时的操作
     */
    private void signMeeting() {
        final ProgressDialog waitDialog = TipHelper.showWaitingDialog("签到中，请稍等", this);
        Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> e) throws JSONException {
                // The sign URL carries the MAC and the current meetingId. A reply whose other.code
                // is "0" counts as success; any other code, or a JSON error, goes to onError.
                String result = HttpLoader.getInstance(SplashActivity.this).downloadString(AppConfig.getSignUrl() + "?useMac=" + AppConfig.MAC + "&meetingId=" + mMeetingInfo.items.get(currentPosition).meetingId);
                Log.d("sign data :", result);
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getJSONObject("other").getString("code").equals("0")) {
                    //签到成功
                    e.onSuccess(0);
                } else {
                    //签到失败
                    e.onError(new Throwable("签到失败"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                signDisposable = d;
            }

            @Override
            public void onSuccess(Integer integer) {
                waitDialog.dismiss();
                // A successful sign-in enters the meeting with code 2.
                enterMain(2);
            }

            @Override
            public void onError(Throwable e) {
                // A failure only shows a toast and leaves the user on this page.
                TipHelper.showToast("签到失败！请稍后重试");
                waitDialog.dismiss();
            }
        });
    }


    /**
     * Downloads the meeting list for this device's MAC on its own thread and reports every outcome
     * to mHandler. mIsThreadRunning is true for the whole run, and during that time the receiver
     * treats a web broadcast as offline mode.
     */
    class MyRunnable implements Runnable {
        @Override
        public synchronized void run() {
            mIsThreadRunning = true;
            try {
                // Shows the connecting text before the network work starts.
                mHandler.sendEmptyMessage(201001);
                //  获取mac
                AppConfig.MAC = AppConfig.getMacByWifiOrLocal(mActivity);
                Logger.info("[HttpLoader]", "MAC- " + AppConfig.MAC);
                String url_str = AppConfig.getUrlMeeting() + "?useMac=" + AppConfig.MAC;

                String wtp = mHttpLoader.downloadString(url_str);

                // A null or empty reply counts as no connection and takes the 220003 offline path.
                if (wtp == null || wtp.isEmpty()) {
                    String errMessage = getString(R.string.alarm_load_data_failed);
                    Message msg = new Message();
                    msg.what = 220003;
                    msg.obj = errMessage;
                    mHandler.sendMessage(msg);
                    return;
                }
                JSONObject json = new JSONObject(wtp);
                JSONObject other = json.getJSONObject("other");
                String code = other.getString("code");
                // The outcome depends on the server's other.code: "0" delivers the list, "2" sends
                // 42007 for no meetings, "3" sends 42003 for an unbound device, and anything else
                // sends 201021.
                switch (code) {
                    case "0":
                        BaseInfo bi = new BaseInfo<>(wtp, MeetingInfo.class);
                        // 成功，保存缓存
                        mFileManger.saveString(wtp, AppConfig.MAC + "WTP");
                        Message msg = new Message();
                        msg.what = 201011;
                        msg.obj = bi;
                        mHandler.sendMessage(msg);
                        // Uses the same count rule as readCache: only the first item is processed,
                        // and reaching the second item posts MSG_SHOW_BACKGROUND and stops the
                        // loop. A one-item list posts that message at the end of its only pass.
                        int count = 0;
                        //读取背景缓存
                        FileManager fm = new FileManager(mActivity, getString(R.string.background_cache));
                        for (MeetingInfo.ItemInfo item : ((MeetingInfo) bi.data).items) {
                            count++;
                            if (count >= 2) {
                                mHandler.sendEmptyMessage(MSG_SHOW_BACKGROUND);
                                break;
                            }
                            //页面方向属性
                            AppConfig.SPLASH_PAGE_SCREEN_ORIENTATION = item.splashPageOrientation;
                            AppConfig.MAIN_PAGE_SCREEN_ORIENTATION = item.mainPageOrientation;
                            AppConfig.DOC_PAGE_SCREEN_ORIENTATION = item.docPageOrientation;
                            mLandBackground = null;
                            mPortBackground = null;
                            // A background file missing from the cache is downloaded and saved
                            // under its MD5 name, and that name is recorded whether or not a
                            // bitmap came back.
                            if (!fm.fileExists(item.backgroundMd5)) {
                                mHandler.sendEmptyMessage(MSG_BG_LAND);
                                Bitmap bitmap = mHttpLoader.loadAsBitmap(AppConfig.getDownLoadFileUrl(item.imagePath));
                                if (bitmap != null) {
                                    fm.saveBitmap(bitmap, item.backgroundMd5);
                                }
                                mLandBackground = item.backgroundMd5;
                            } else {
                                mLandBackground = item.backgroundMd5;
                            }
                            if (!fm.fileExists(item.backgroundMd5V)) {
                                mHandler.sendEmptyMessage(MSG_BG_PORT);
                                Bitmap bitmap = mHttpLoader.loadAsBitmap(AppConfig
                                        .getDownLoadFileUrl(item.imagePathV));
                                if (bitmap != null) {
                                    fm.saveBitmap(bitmap, item.backgroundMd5V);
                                }
                                mPortBackground = item.backgroundMd5V;
                            } else {
                                mPortBackground = item.backgroundMd5V;
                            }
                            if (((MeetingInfo) bi.data).items.size() == 1) {
                                mHandler.sendEmptyMessage(MSG_SHOW_BACKGROUND);
                            }
                        }
                        break;
                    // 未获取到会议数据
                    case "2":
                        Message message = Message.obtain();
                        message.what = 42007;
                        mHandler.sendMessage(message);
                        break;
                    // 设备未绑定
                    case "3":
                        Message message3 = Message.obtain();
                        message3.what = 42003;
                        mHandler.sendMessage(message3);
                        break;
                    default:
                        Message msg1 = new Message();
                        msg1.what = 201021;
                        mHandler.sendMessage(msg1);
                        break;
                }

            } catch (Exception e) {
                // Any exception, including a JSON parse failure, reports 201021, which retries
                // after 15 seconds.
                mHandler.sendEmptyMessage(201021);
            } finally {
                // The flag is cleared in finally, so an early return or an exception does not
                // leave it set.
                mIsThreadRunning = false;
            }
        }
    }

    /**
     * Static, so it is shared by all instances. MyRunnable writes it on its worker thread and the
     * receiver reads it on the main thread.
     */
    static boolean mIsThreadRunning = false;//  会议列表刷新状态

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.garvetro.meeting.broadcast.web".equals(action)) {
                // A missing extra counts as the server being up. A down server, or a refresh
                // already running, takes the offline branch: login check, offline text and the
                // cached list. Otherwise the MAC binding is checked and a fresh list is requested.
                if (!intent.getBooleanExtra("broadcast_extra_web_server_state", true) ||
                        mIsThreadRunning) {
                    // 离线模式，读缓存

                    isLogin();

                    showState(getString(R.string.app_name) + "无法连接到服务器，当前处于离线模式！", false);
                    //  获取mac
                    AppConfig.MAC = AppConfig.getMacByWifiOrLocal(mActivity);
                    readCache();
                } else {
                    // 判断mac是否绑定了会议库服务器
                    checkIsMACBind();
                    // 服务器连接上，更新列表
                    mHandler.sendEmptyMessage(MSG_MEETING_INFO);
                }
            } else if ("com.garvetro.meeting.broadcast.perfrom_click_enter".equals(action)) {
                // Presses enter only when a list with at least one meeting is loaded, so
                // judgeSignState has an item to read.
                if (mMeetingInfo != null && mMeetingInfo.items.size() > 0) {
                    btnEnter.performClick();
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                wifiStateChange(intent);
            }

        }
    }

    private void wifiStateChange(Intent intent) {
        int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager
                .WIFI_STATE_UNKNOWN);
        // Only the fully disabled and fully enabled states refresh the Wi-Fi list in the right
        // menu; transitional and unknown states are ignored.
        switch (wifiState) {
            case WifiManager.WIFI_STATE_DISABLING:
                break;
            case WifiManager.WIFI_STATE_DISABLED: // 已关闭wifi
                if (rightMenu != null) {
                    rightMenu.updateWifiList();
                }
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                break;
            case WifiManager.WIFI_STATE_ENABLED: // 开启打开wifi
                if (rightMenu != null) {
                    rightMenu.updateWifiList();
                }
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录
     */
    public void onLogoutButtonClick(View view) {
        // Logout runs on a new thread, and its outcome comes back as 42004, 42005, 20003 or
        // MSG_MEETING_INFO.
        new Thread(new logoutRunnable()).start();
    }

    //登录退出状态判断
    public void isLogin() {
        Logger.debug(TAG, "isLogin-----------------------");
        // When the stored login flag is false, this page finishes and LoginActivity starts;
        // SINGLE_TOP reuses that activity if it is already on top.
        if (!LoginHelper.isLoggedIn(getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            finish();
            startActivity(intent);
        }
    }

    private void checkIsMACBind() {
        new Thread(new checkIsMACBindRunnable()).start();
    }

    //验证MAC是否绑定
    class checkIsMACBindRunnable implements Runnable {
        @Override
        public void run() {
            // The bind check reports through mHandler: a null reply posts MSG_MEETING_INFO again,
            // code "0" sends 42002, any other code sends 42003, and an exception sends 20003.
            String url = AppConfig.getUrlIsBindMAC() + "?useMac=" + AppConfig.MAC;
            try {
                //获取验证状态
                String json = mHttpLoader.downloadString(url);
                if (json == null) {//网络异常信息
                    Message mg = new Message();
                    mg.obj = "网络不可用！";
                    mg.what = MSG_MEETING_INFO;
                    mHandler.sendMessage(mg);
                } else {
                    OtherInfo otherinfo = new OtherInfo(json);//转成OtherInfo类型数据
                    if (otherinfo.code.equals("0")) {//已绑定
                        Message mg = new Message();
                        mg.obj = otherinfo.message;
                        mg.what = 42002;//返回0，表示该MAC已经绑定过
                        mHandler.sendMessage(mg);
                    } else {//未绑定
                        Message mg = new Message();
                        mg.obj = otherinfo.message;
                        mg.what = 42003;
                        mHandler.sendMessage(mg);
                    }
                }
            } catch (Exception e) {
                Message mg = new Message();
                mg.obj = "解析数据出错！";
                mg.what = 20003;
                mHandler.sendMessage(mg);
            }
        }
    }

    //退出登录状态
    class logoutRunnable implements Runnable {
        @Override
        public void run() {
            // Every loaded meetingId is added with a comma after it, so ids 7 and 9 give
            // "&meetingIds=7,9," at the end of the URL.
            String url = AppConfig.getUrlLogoutByMACAndMeetings() + "?useMac=" + AppConfig.MAC;
            try {
                if (mMeetingInfo != null && mMeetingInfo.items.size() > 0) {
                    String meeetingId = "";
                    for (int index = 0; index < mMeetingInfo.items.size(); index++) {
                        meeetingId += mMeetingInfo.items.get(index).meetingId + ",";
                    }
                    url += "&meetingIds=" + meeetingId;
                    String json = mHttpLoader.downloadString(url);
                    if (json == null) {
                        Message mg = new Message();
                        mg.obj = "网络不可用！";
                        mg.what = MSG_MEETING_INFO;
                        mHandler.sendMessage(mg);
                    } else {
                        OtherInfo otherinfo = new OtherInfo(json);
                        if (otherinfo.code.equals("0")) {
                            Message mg = new Message();
                            mg.obj = otherinfo.message;
                            mg.what = 42004;
                            mHandler.sendMessage(mg);
                        } else {
                            Message mg = new Message();
                            mg.obj = otherinfo.message;
                            mg.what = 42005;
                            mHandler.sendMessage(mg);
                        }
                    }
                } else {
                    // With no meetings loaded, no request is made and 42005 is sent without a
                    // message.
                    mHandler.sendEmptyMessage(42005);
                }
            } catch (Exception e) {
                Message mg = new Message();
                mg.obj = "解析数据出错！";
                mg.what = 20003;
                mHandler.sendMessage(mg);
            }
        }
    }
}
