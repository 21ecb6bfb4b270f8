/*
 * Shows a locally cached PDF through the document SDK's view and, on a presenter device, mirrors
 * the current page to other devices through the push service's client; on a follower device it
 * hides its controls, shows the view through NoHomeHelper and follows page numbers received over a
 * socket broadcast. onCreate installs the license, then initComponent reads the intent extras,
 * creates the view, registers the receiver and opens the file; openFile decides whether a password
 * is needed, loadDocument hands mLoadDocumentListener to the controller, and onFileLoaded jumps to
 * the start page and wires page-change and share-button handling. The static mIsSlave and
 * mActivity fields and AppConfig.IS_SHOW_SCREEN are shared app-wide and reset in onDestroy.
 * Presenter requests are queued on PushService.mPushClient, and their replies come back as
 * broadcasts handled by MyBroadcastReciver.
 */
package com.garvetro.meeting.office;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.NoHomeHelper;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.service.PushService;
import com.garvetro.socket.message.data.json.MasterCancel;
import com.garvetro.socket.message.data.json.MasterRegister;
import com.garvetro.socket.message.data.json.MasterScreen;
import com.garvetro.socket.message.data.json.SlaveCancel;
import com.garvetro.socket.message.data.json.SlaveReady;
import com.garvetro.socket.message.data.json.base.SocMsgDataJson;
import com.garvetro.socket.message.data.json.requestbase.FileStatus;
import com.garvetro.socket.message.data.json.requestbase.MasterCancelEcho;
import com.garvetro.socket.message.data.json.requestbase.MasterRegisterEcho;
import com.garvetro.socket.message.data.json.requestbase.MasterRegisterUp;
import com.garvetro.socket.message.data.json.requestbase.SlaveCancelUp;
import com.garvetro.socket.message.data.json.requestbase.SlaveReadyUp;
import com.garvetro.socket.messagedatautil.DataType;
import com.garvetro.socket.messagedatautil.SocMsgDataUtil;
import com.lanrobex.sdk.DocumentView;
import com.lanrobex.sdk.DocumentViewController;
import com.lanrobex.sdk.DocumentViewFactory;
import com.lanrobex.sdk.LicenseData;
import com.lanrobex.sdk.LoadListener;
import com.lanrobex.sdk.PDFController;
import com.lanrobex.sdk.PageViewController;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import com.test.FileManager;
import com.test.Logger;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class PDFActivity extends Activity {
    /**
     * 投影文件名
     */
    public static final String EXTRA_FILE_NAME = "FILE";
    /**
     * 服务器上文件网络路径
     */
    public static final String EXTRA_FILE_URL = "extra_file_url";
    /**
     * 投影的当前页
     */
    public static final String EXTRA_CURR_PAGE = "extra_curr_page";
    /**
     * 从设备标志符
     */
    public static final String EXTRA_IS_SLAVE = "extra_is_slave";
    /**
     * 当前会议id
     */
    public static final String EXTRA_MEETING_ID = "extra_meeting_id";
    /**
     * The same SDK controller object as mPDFController and mPageViewController; initComponent
     * casts this one reference to each interface, so all three drive the one view.
     */
    protected DocumentViewController docViewController;
    PDFController mPDFController;
    PageViewController mPageViewController;
    DocumentView mPDFView;
    LinearLayout mPDFViewLayout;
    LinearLayout mControlLayout;
    TextView mTxtCurrPage;
    TextView mTxtWarning;
    Button mBtnShowScreen;
    /**
     * One-based page number: the extra defaults to 1, onPageChanged keeps it current, and it is
     * used for gotoPage after loading and configuration changes and sent as pageNo in every
     * FileStatus.
     */
    int mCurrPage = 0;
    String mFileName = null;
    PowerManager mPowerManager;
    /**
     * Created in initComponent, acquired in onResume and released in onPause, so it is held only
     * while the activity is in the foreground and initComponent must run before the first
     * onResume.
     */
    PowerManager.WakeLock mWakeLock;
    ProgressDialog mProgressDialog;
    View mRootView;
    FileManager mFileManager;
    /**
     * 同屏模式
     */
    public static boolean mIsSlave = false;
    /**
     * 投影页面的单例模式
     */
    public static PDFActivity mActivity = null;

    String mFileUrl;
    /**
     * Fingerprint read from FileManager when the file exists; sent as the other field of
     * FileStatus, and a follower closes when the presenter's value differs from its own.
     */
    String mFileMD5;
    /**
     * -1 means the extra was absent, in which case AppConfig.MEETING_ID keeps its previous value.
     */
    private int mMeetingId = -1;

    /* 同屏发起的间隔时间 */
    private static final int INVERSE_COUNT = 29;
    /**
     * Tap counter and first-tap time for the follower's quit gesture in quitSameScreen.
     */
    private long clickTimes;
    private long lastTime;
    /**
     * Subscription of whichever share-button countdown is running; disposed on destroy and on a
     * failed register reply so the countdown stops changing the button.
     */
    private Disposable mInverseDisposable;

    /**
     * 广播接收
     */
    MyBroadcastReciver mBroadcastReciver;
    NoHomeHelper mNoHomeHelper;

    private static final String TAG = "Pdf 查看页面";

    /**
     * Each SDK callback posts its work with runOnUiThread, so toasts, progress updates and finish
     * run on the main thread whichever thread the SDK calls from.
     */
    private LoadListener mLoadDocumentListener = new LoadListener() {

        @Override
        public void onWrongPassword() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TipHelper.showToast("密码错误！");
                    finish();
                }
            });
        }

        @Override
        public void onProgressChanged(final int newProgress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Drives the window progress bar enabled by FEATURE_PROGRESS in onCreate,
                    // whose scale runs from 0 to 10000.
                    setProgress(newProgress);
                }
            });
        }

        @Override
        public void onError(final String description, final Throwable e) {
            // Logs under the package name as tag, then shows the description and closes the
            // activity because there is nothing to display.
            Log.e(getPackageName(), description, e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TipHelper.showToast("加载文件失败！" + description);
                    finish();
                }
            });
        }

        @Override
        public void onDocumentLoaded() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 10000 is the end of the window progress scale, which marks loading complete
                    // before the page is shown.
                    setProgress(10000);
                    onFileLoaded();
                }
            });
        }
    };

    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags navigate, so programmatic progress updates cannot trigger a page
            // jump; progress is zero-based and pages one-based, so progress 0 opens page 1.
            if (fromUser) {
                mPageViewController.gotoPage(progress + 1);
            }
        }
    };

    View.OnClickListener onShowScreenClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a push client nothing can be sent, so the service is started and the user
            // must tap again once it is up.
            if (PushService.mPushClient == null) {
                PDFActivity.this.startService(new Intent(PDFActivity.this, PushService.class));
                TipHelper.showToast("发起同屏过程出现错误！正在重启相关服务！请稍后重试");
                return;
            }
            // The button label selects the branch: the start label begins registration, any other
            // label (the cancel label or a countdown) sends a cancel.
            if (mBtnShowScreen.getText().toString().equals("同屏演示")) {
                // interval with take(29) emits 0 through 28 once a second, so the label counts
                // from 29s down to 1s while the button stays disabled; masterRegister is sent
                // once, in onSubscribe. If the register reply reports failure, onMasterRegister
                // disposes this subscription, so onComplete never sets the cancel label.
                Observable.interval(0, 1, TimeUnit.SECONDS).take(INVERSE_COUNT).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mInverseDisposable = d;
                        Logger.info(TAG, "开始置灰，准备开始同屏");
                        mBtnShowScreen.setEnabled(false);
                        masterRegister();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        mBtnShowScreen.setText("取消同屏（" + (INVERSE_COUNT - aLong) + "s)");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "error:" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        mBtnShowScreen.setText("取消同屏");
                        mBtnShowScreen.setEnabled(true);
                    }
                });
            } else {
                // Same pattern for cancelling: take(9) shows 9s down to 1s, masterCancel is sent
                // once in onSubscribe, and if the activity is still open when the countdown ends
                // the button returns to the start label.
                Observable.interval(0, 1, TimeUnit.SECONDS).take(9).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mInverseDisposable = d;
                        Logger.info(TAG, "开始置灰，准备取消同屏");
                        mBtnShowScreen.setEnabled(false);
                        masterCancel();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        mBtnShowScreen.setText("取消同屏（" + (9 - aLong) + "s)");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "error:" + e.toString());
                        mBtnShowScreen.setText("取消同屏");
                        mBtnShowScreen.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        mBtnShowScreen.setText("同屏演示");
                        mBtnShowScreen.setEnabled(true);
                    }
                });
            }
        }
    };

    /**
     * Runs for every page change, including jumps ordered by onMasterScreen; because those happen
     * on a follower (mIsSlave true), only a presenter that is sharing sends the new page out
     * through masterScreen.
     */
    PageViewController.PageChangedListener onPageChangedListener = new PageViewController.PageChangedListener() {
        @Override
        public void onPageChanged(int currentPage) {
            mCurrPage = currentPage;
            updatePageNo();

            if (AppConfig.IS_SHOW_SCREEN && !mIsSlave) {
                masterScreen();
            }
        }
    };


    @Override
    protected void onResume() {
        // Paired with the release in onPause so the full wake lock is never held while the
        // activity is in the background.
        mWakeLock.acquire();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mWakeLock.release();
        super.onPause();
    }


    /**
     * Teardown order matters: the countdown is disposed first so it stops touching the button, and
     * the cancel check reads IS_SHOW_SCREEN before it is cleared below.
     */
    @Override
    protected void onDestroy() {
        mActivity = null;
        if (mInverseDisposable != null && !mInverseDisposable.isDisposed()) {
            mInverseDisposable.dispose();
        }
        if (!mIsSlave && AppConfig.IS_SHOW_SCREEN) {
            masterCancel();
        }

        try {
            // The root view is attached to the NoHomeHelper window only in follower mode; any
            // exception from detaching is printed and teardown continues.
            mNoHomeHelper.disattachToWinodw(mRootView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        unregisterReceiver(mBroadcastReciver);
        // Clears the shared sharing flags so the next instance starts from the values its own
        // intent extras set.
        AppConfig.IS_SHOW_SCREEN = false;
        mIsSlave = false;
        mPDFView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Published before super.onCreate so other code can reach this instance through the static
        // field as early as possible.
        mActivity = this;
        super.onCreate(savedInstanceState);

        /* 从 assets 读取授权数据 */
        InputStream ips;
        try {
            // One read of up to 1024 bytes from the asset is handed to the SDK as the license,
            // before initComponent creates any SDK view.
            ips = getAssets().open("com.garvetro.meeting");
            byte[] key = new byte[1024];
            int num = ips.read(key);
            LicenseData.setLicense(key, 0, num);
            ips.close();
        } catch (IOException e) {
        }

        // Keeps the screen on, and turns it on, while the document is shown, which matters on
        // follower devices driven remotely.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Window features must be requested before any content is set, so this precedes
        // initComponent, which may call setContentView.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        initComponent();
    }

    private void initComponent() {

        // Inflated without a parent because the root view either becomes the content view or is
        // handed to NoHomeHelper in follower mode.
        mRootView = getLayoutInflater().inflate(R.layout.activity_pdf, null);
        mControlLayout = mRootView.findViewById(R.id.pdf_control_layout);
        mPDFViewLayout = mRootView.findViewById(R.id.pdf_container);
        mBtnShowScreen = mRootView.findViewById(R.id.pdf_screen_show);
        mTxtCurrPage = mRootView.findViewById(R.id.pdf_page_info);
        mTxtWarning = mRootView.findViewById(R.id.pdf_warning);

        mFileName = getIntent().getStringExtra(EXTRA_FILE_NAME);
        mFileUrl = getIntent().getStringExtra(EXTRA_FILE_URL);
        mCurrPage = getIntent().getIntExtra(EXTRA_CURR_PAGE, 1);
        mIsSlave = getIntent().getBooleanExtra(EXTRA_IS_SLAVE, false);
        mMeetingId = getIntent().getIntExtra(EXTRA_MEETING_ID, -1);
        if (mMeetingId != -1) {
            AppConfig.MEETING_ID = mMeetingId;
        }
        // A follower starts in the sharing state; a presenter starts without it until
        // masterRegisterSuccess sets it.
        AppConfig.IS_SHOW_SCREEN = mIsSlave;
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                "Alderio");
        // The cache name is the doc_cache string plus the meeting id, which is why
        // AppConfig.MEETING_ID is updated from the extra first.
        mFileManager = new FileManager(this, getString(R.string.doc_cache) + AppConfig.MEETING_ID);
        mNoHomeHelper = new NoHomeHelper(getApplicationContext());


        // The SDK view is created after the license was set in onCreate and is placed inside the
        // pdf_container layout.
        mPDFView = DocumentViewFactory.newPDFView(this);
        docViewController = mPDFView.getController();
        mPDFController = (PDFController) docViewController;
        mPDFViewLayout.addView(mPDFView.asView());
        mPageViewController = (PageViewController) docViewController;
        docViewController.setBackgroundColor(getResources().getColor(R.color.background_pdf));
        docViewController.setPinchZoomEnabled(false);

        // A follower shows the root view through NoHomeHelper instead of setContentView and hides
        // the navigation controls, showing the warning text instead.
        if (mIsSlave) {
            mNoHomeHelper.attachToWinodw(mRootView, 4);
            mControlLayout.setVisibility(View.GONE);
            mTxtWarning.setVisibility(View.VISIBLE);
        } else {
            setContentView(mRootView);
        }

        mBroadcastReciver = new MyBroadcastReciver();
        // One receiver handles socket messages, screen on/off events and the follower dismiss
        // broadcast.
        IntentFilter intentFilter = new IntentFilter("com.garvetro.meeting.broadcast.socket");
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("broadcast_filter_screen_dismiss_pdfactivity");
        // From API 33 the flag form registers the receiver as not exported, so app broadcasts must
        // come from this app while system screen events still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReciver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReciver, intentFilter);
        }


        // The fingerprint is read only when the cached file exists; otherwise the activity closes,
        // although the rest of initComponent still runs.
        if (mFileManager.fileExists(mFileName)) {
            mFileMD5 = mFileManager.getMd5(mFileName);
            openFile();
        } else {
            TipHelper.showToast("相关文件不存在！");
            finish();
        }

        /* 从设备在页码上快速连续点击退出同屏 */
        quitSameScreen = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap records the time; later taps count up, and once the count exceeds
                // 4 within 1500 ms of the first tap the follower quits. Example: taps at 0, 200,
                // 400, 600 and 800 ms give counts 1 to 5, and at the fifth 5 > 4 and 800 < 1500,
                // so a SlaveCancel is queued and the activity closes. A tap more than 1500 ms
                // after the first resets the count to 0, and the next tap starts a new window.
                long time = System.currentTimeMillis();
                if (clickTimes <= 0) {
                    lastTime = time;
                    clickTimes += 1;
                } else {
                    clickTimes += 1;
                    if (clickTimes > 4 && (time - lastTime) < 1500) {
                        PDFActivity.mIsSlave = false;
                        SlaveCancel slaveCancel = new SlaveCancel();
                        SlaveCancelUp up = new SlaveCancelUp();
                        up.setCancel(true);
                        slaveCancel.setUp(up);
                        if (PushService.mPushClient != null) {
                            PushService.mPushClient.addToWriteTask(slaveCancel);
                        }
                        TipHelper.showToast("同屏过程已经发起取消指令！");
                        PDFActivity.this.finish();
                        clickTimes = 0;
                    } else {
                        if ((time - lastTime) > 1500) {
                            clickTimes = 0;
                        }
                    }
                }
            }
        };
        // Only a follower gets the quit gesture on the page label.
        if (mIsSlave) {
            mTxtCurrPage.setOnClickListener(quitSameScreen);
        }
    }

    /**
     * Jumps back to the stored page so the position survives a configuration change handled in
     * place; any exception is printed and ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            mPageViewController.gotoPage(mCurrPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The exit case opens the confirmation only while the share button is enabled, i.e. no
     * register or cancel countdown is running; otherwise a toast asks the user to wait.
     */
    public void onControllClick(View v) {
        switch (v.getId()) {
            case R.id.pdf_start:
                if (mPageViewController != null) {
                    mPageViewController.gotoPage(1);
                }
                break;
            case R.id.pdf_previous:
                if (mPageViewController != null) {
                    mPageViewController.prevPage();
                }
                break;
            case R.id.pdf_next:
                if (mPageViewController != null) {
                    mPageViewController.nextPage();
                }
                break;
            case R.id.pdf_end:
                if (mPageViewController != null) {
                    // Pages are one-based, so the page count is also the number of the last page.
                    mPageViewController.gotoPage(mPageViewController.getPageCount());
                }
                break;
            case R.id.pdf_exit:
                if (mBtnShowScreen.isEnabled()) {
                    showExitConfirm();
                } else {
                    TipHelper.showToast("正在发送进入或退出同屏操作指令过程中，请稍后！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The encryption check reads a stream over the cached file; an encrypted file asks for a
     * password, and any other file loads with a null password. Any exception shows a toast and
     * closes the activity.
     */
    private void openFile() {
        try {
            File documentFile = mFileManager.getFile(mFileName);
            boolean encrypted = docViewController.checkEncrypted(new FileInputStream(documentFile), true);
            if (encrypted) {
                requestPasswordAndLoadFile();
            } else {
                loadDocument(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TipHelper.showToast("打开相关文件失败！请检查文件合法性！");
            finish();
        }
    }

    /**
     * Loads with whatever text was typed; a wrong password reaches onWrongPassword, which closes
     * the activity, so there is one attempt per opening. Cancel also closes it.
     */
    private void requestPasswordAndLoadFile() {
        try {
            final EditText passwordEdit = new EditText(this);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请输入密码:");
            builder.setView(passwordEdit);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadDocument(passwordEdit.getText().toString());
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The outcome arrives asynchronously through mLoadDocumentListener: progress, error, wrong
     * password or onDocumentLoaded leading to onFileLoaded.
     */
    protected void loadDocument(String password) {
        docViewController.loadFile(password, mLoadDocumentListener);
    }


    /**
     * Runs on the main thread after the document loads; the page listener is attached only after
     * the jump to the start page.
     */
    protected void onFileLoaded() {
        mPageViewController.gotoPage(mCurrPage);
        mPageViewController.setPageChangedListener(onPageChangedListener);
        updatePageNo();

        // The share button appears only when the push connection is online, this device may act as
        // master and it is not a follower.
        if (AppConfig.getPushOnline() && AppConfig.CAN_MASTER && !mIsSlave) {
            // 可以作为主屏发起端
            mBtnShowScreen.setVisibility(View.VISIBLE);
            mBtnShowScreen.setOnClickListener(onShowScreenClick);
        } else {
            mBtnShowScreen.setVisibility(View.GONE);
        }

        if (mIsSlave) {
            slaveSetting();
        }
    }

    /**
     * Builds the label as current/total, e.g. page 3 of 12 gives 3/12; skipped if either the label
     * or the controller is null.
     */
    protected void updatePageNo() {
        if (mTxtCurrPage != null && mPageViewController != null) {
            String content = mPageViewController.getCurrentPage() + "/" + mPageViewController.getPageCount();
            mTxtCurrPage.setText(content);
        }
    }


    /**
     * Dispatches socket messages and screen events to the handlers below; every handler runs on
     * the main thread, as receivers registered this way do.
     */
    class MyBroadcastReciver extends BroadcastReceiver {

        private MyBroadcastReciver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            System.out.println(action);
            // Screen on/off events re-apply the follower's NoHomeHelper layout to the root view.
            if ((Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_SCREEN_ON.equals(action))
                    && mIsSlave && mRootView != null) {
                mNoHomeHelper.updateViewLayout(mRootView, 4);
            }
            if ("com.garvetro.meeting.broadcast.socket".equals(action)) {
                String json = intent.getStringExtra("broadcast_extra_socket_json");
                // A follower whose push connection has dropped can no longer receive the
                // presenter's commands, so it closes.
                if (mIsSlave && !AppConfig.getPushOnline()) {
                    // pdf还在显示状态，同屏还有效，网络断掉，不能再收到webserver的命令，这时候关闭
                    finish();
                } else if (action.equals("com.garvetro.meeting.broadcast.socket") && !TextUtils.isEmpty(json)) {
                    // The JSON is parsed once for its type and once into a typed message, which
                    // each handler casts to the class matching that type.
                    int type = SocMsgDataUtil.toSocMsgData(json).getType();
                    SocMsgDataJson msgJson = SocMsgDataUtil.toSocMsgDataJObect(json);
                    switch (type) {
                        /* 配合推送服务端，显示正常的返回指令 */
                        case DataType.MASTER_REGISTER:
                            onMasterRegister(msgJson);
                            break;
                        case DataType.MASTER_CANCEL:
                            onMasterCancel(msgJson);
                            break;
                        case DataType.MASTER_RECONNECT:
                            onMasterReconnect(msgJson);
                            break;
                        case DataType.MASTER_SCREEN:
                            onMasterScreen(msgJson);
                            break;
                        case DataType.SLAVE_READY:
                            onSlaveReady(msgJson);
                            break;
                        case DataType.SLAVE_CANCEL:
                            onSlaveCancel(msgJson);
                            break;
                        case DataType.APP_ERROR:
                            onAppError(msgJson);
                            break;
                        default:
                            break;
                    }
                }
            } else if ("broadcast_filter_screen_dismiss_pdfactivity".equals(action)) {
                if (mIsSlave) {
                    TipHelper.showToast("同屏过程连接失败，请等待连接成功后再进入同屏！");
                    finish();
                }
            }
        }

        /**
         * A server error or a reply that does not grant master role stops the countdown and
         * restores the start label so the user can try again; only a granted reply starts sharing.
         */
        private void onMasterRegister(SocMsgDataJson msgJson) {
            MasterRegister master = (MasterRegister) msgJson;
            if (master.getError() != null) {
                if (!mInverseDisposable.isDisposed()) {
                    mInverseDisposable.dispose();
                }
                TipHelper.showToast("发起同屏过程出现错误：" + master.getError().getRemark());
                mBtnShowScreen.setEnabled(true);
                mBtnShowScreen.setText("同屏演示");
            } else {
                MasterRegisterEcho downData = master.getRegisterDown();
                if (!downData.isMaster()) {
                    String ramark = downData.getRemark();
                    if (!mInverseDisposable.isDisposed()) {
                        mInverseDisposable.dispose();
                    }
                    TipHelper.showToast("发起申请过程出现错误：" + ramark);
                    mBtnShowScreen.setEnabled(true);
                    mBtnShowScreen.setText("同屏演示");
                } else {
                    // 申请主设备的请求已经返回成功
                    masterRegisterSuccess();
                }
            }
        }

        /**
         * The button is re-enabled whatever the reply says; only a confirmed cancel closes the
         * activity, and after a failure the still-running countdown later restores the start
         * label.
         */
        private void onMasterCancel(SocMsgDataJson msgJson) {
            mBtnShowScreen.setEnabled(true);
            MasterCancel master = (MasterCancel) msgJson;
            if (master.getError() != null) {
                TipHelper.showToast("取消同屏过程出现错误：" + master.getError().getRemark());
            } else {
                MasterCancelEcho downData = master.getCancelDown();
                if (!downData.isCancel()) {
                    TipHelper.showToast("取消同屏过程出现错误：" + downData.getRamark());
                } else {
                    TipHelper.showToast("同屏过程已经取消！");
                    PDFActivity.this.finish();
                }
            }
        }

        /**
         * After reconnecting, the presenter resends its current page and file so followers can
         * resynchronise.
         */
        private void onMasterReconnect(SocMsgDataJson msgJson) {
            try {
                TipHelper.showToast("当前设备已重新连上推送服务器！");
                masterScreen();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Marks this device as a follower, jumps only when the presenter's page differs from
         * mCurrPage, and closes if the file fingerprint differs. Example: mCurrPage 3 and pageNo 5
         * gives gotoPage(5), then onPageChanged stores 5 without sending anything because mIsSlave
         * is true. Any exception while reading the message is printed and ignored.
         */
        private void onMasterScreen(SocMsgDataJson msgJson) {
            try {
                mIsSlave = true;
                MasterScreen masterScreen = (MasterScreen) msgJson;
                if (masterScreen.getFileStatus().getPageNo() != mCurrPage) {
                    mPageViewController.gotoPage(masterScreen.getFileStatus().getPageNo());
                }
                if (mIsSlave && !masterScreen.getFileStatus().getOther().equals(mFileMD5)) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Answers the server's readiness query with ready set to true.
         */
        private void onSlaveReady(SocMsgDataJson msgJson) {
            SlaveReady slaveReady = new SlaveReady();
            SlaveReadyUp up = new SlaveReadyUp();
            up.setReady(true);
            slaveReady.setUp(up);
            PushService.mPushClient.addToWriteTask(slaveReady);
        }

        /**
         * Acknowledges a cancel from the server with a SlaveCancel, clears follower mode and
         * closes.
         */
        private void onSlaveCancel(SocMsgDataJson msgJson) {
            PDFActivity.mIsSlave = false;
            SlaveCancel slaveCancel = new SlaveCancel();
            SlaveCancelUp up = new SlaveCancelUp();
            up.setCancel(true);
            slaveCancel.setUp(up);
            PushService.mPushClient.addToWriteTask(slaveCancel);
            TipHelper.showToast("同屏过程已经发起取消指令！");
            PDFActivity.this.finish();
        }

        /**
         * Any application error reported by the server ends follower mode and closes the viewer.
         */
        private void onAppError(SocMsgDataJson msgJson) {
            PDFActivity.mIsSlave = false;
            TipHelper.showToast("抱歉，出现了未知错误，同屏过程已经取消！");
            PDFActivity.this.finish();
        }
    }

    /**
     * 从设备连续点击页码退出同屏
     */
    private View.OnClickListener quitSameScreen;

    /**
     * A follower only mirrors the presenter, so zoom and touch are turned off on its view.
     */
    private void slaveSetting() {
        // 从设备禁用缩放和触摸
        mPDFController.setPinchZoomEnabled(false);
        mPDFController.enableTouchEvent(false);
    }

    /**
     * Returns silently without a push client; the click handler already restarts the service in
     * that case. The FileStatus carries fixed display scale and way values, the file identity,
     * current page, fingerprint and meeting id.
     */
    private void masterRegister() {
        if (PushService.mPushClient == null) {
            return;
        }
        MasterRegister master = new MasterRegister();
        MasterRegisterUp up = new MasterRegisterUp();
        FileStatus fileStatus = new FileStatus();
        fileStatus.setDisplayScale(80);
        fileStatus.setDisplayWay(2);
        fileStatus.setFileName(mFileName);
        fileStatus.setFileUrl(mFileUrl);
        fileStatus.setPageNo(mCurrPage);
        fileStatus.setOther(mFileMD5);
        fileStatus.setMeetingId(AppConfig.MEETING_ID);
        up.setFileStatus(fileStatus);
        master.setRegisterUp(up);
        PushService.mPushClient.addToWriteTask(master);
    }

    /**
     * The cancel message carries no payload; nothing is sent without a push client.
     */
    private void masterCancel() {
        if (PushService.mPushClient != null) {
            MasterCancel master = new MasterCancel();
            PushService.mPushClient.addToWriteTask(master);
        }
    }

    /**
     * Same FileStatus fields as masterRegister plus the file's last-modified time in epoch
     * milliseconds as a decimal string; sent on each page change while sharing and after
     * registration or reconnect.
     */
    private void masterScreen() {
        if (PushService.mPushClient == null) {
            return;
        }
        File _f = mFileManager.getFile(mFileName);
        MasterScreen masterScreen = new MasterScreen();
        FileStatus fileStatus = new FileStatus();
        fileStatus.setDisplayScale(80);
        fileStatus.setDisplayWay(2);
        fileStatus.setFileName(mFileName);
        fileStatus.setFileUrl(mFileUrl);
        fileStatus.setPageNo(mCurrPage);
        fileStatus.setOther(mFileMD5);
        fileStatus.setFileUpdateTime(_f.lastModified() + "");
        fileStatus.setMeetingId(AppConfig.MEETING_ID);
        masterScreen.setFileStatus(fileStatus);
        PushService.mPushClient.addToWriteTask(masterScreen);
    }

    /**
     * Setting IS_SHOW_SCREEN makes onPageChanged broadcast pages and makes onDestroy send a
     * cancel; the current page is sent at once so followers start in sync.
     */
    private void masterRegisterSuccess() {
        AppConfig.IS_SHOW_SCREEN = true;
        TipHelper.showToast("主设备正常发起同屏过程！");
        masterScreen();
    }

    /**
     * A follower consumes every key. A presenter that is sharing also consumes every key and shows
     * the exit confirmation only when no countdown is running; a presenter that is not sharing
     * gets default handling, so Back closes the viewer.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!mIsSlave) {
            if (AppConfig.IS_SHOW_SCREEN && !mIsSlave) {
                if (mBtnShowScreen.isEnabled()) {
                    showExitConfirm();
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    /**
     * 显示退出同屏确认框
     */
    private void showExitConfirm() {
        // Confirming closes the activity, and onDestroy then sends the cancel if sharing is
        // active; the negative button only dismisses the dialog.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PDFActivity.this);
        builder.setTitle("温馨提示");
        builder.setMessage("您确定要退出同屏演示吗？");
        builder.setNegativeButton(
                "取消",
                null
        );
        builder.setPositiveButton(
                "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        finish();
                    }

                }
        );
        android.app.AlertDialog dialog = builder.create();
        // Before Android 8 the dialog uses a system alert window type so it can appear above the
        // slave-style window added through NoHomeHelper.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }
}
