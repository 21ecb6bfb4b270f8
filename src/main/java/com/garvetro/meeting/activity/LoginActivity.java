/*
 * Runs a kiosk-style login screen that lets a device into the meeting app either because its MAC
 * address is already bound on the server, by phone number and password, or by matching a camera
 * face against a local feature library. On start and resume a background thread asks the server
 * whether the MAC is bound, and it reports back through mHandler on the main thread, which may go
 * straight to SplashActivity. Password and face login both build a URL and pass it to login(),
 * which fetches the reply on an IO thread and maps its code to success or an error message. Face
 * login first activates the FaceEngine, builds the camera and loads the feature library, then
 * throttles matching of preview frames. Status text is shown in a TextSwitcher that fades out
 * after five seconds.
 */
package com.garvetro.meeting.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import arcsoft.face.recognition.faceserver.CompareResult;
import arcsoft.face.recognition.faceserver.FaceServer;
import arcsoft.face.recognition.util.ConfigUtil;
import arcsoft.face.recognition.util.camera.CameraHelper;
import arcsoft.face.recognition.util.camera.CameraListener;

import alderio.common.view.ClearEditText;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.VersionInfo;
import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.info.OtherInfo;
import com.garvetro.meeting.service.PushService;
import com.garvetro.meeting.widget.FaceScanView;
import com.test.DensityUtil;
import com.test.FileManager;
import com.test.HttpLoader;
import com.test.LoginHelper;
import com.test.StringUtils;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the view factory for its own TextSwitcher, so makeView builds each status line.
 */
public class LoginActivity extends Activity implements ViewSwitcher.ViewFactory {

    private TextSwitcher mTextSwitcher = null;

    private static final String TAG = "LoginActivity";

    private ClearEditText mEtUser = null, mEtPassword = null;

    private Button mBtnLogin = null;

    private TextView tvFaceLogin;

    private TextView mBtnSetting = null;
    private TextView tvVersion;

    /**
     * Copied from AppConfig in initData and added to every bind-check and login URL.
     */
    private String MAC = null;

    private MyBroadcastReceiver mBroadcastReceiver;

    private HttpLoader mHttpLoader = null;

    private boolean tag = true;

    private int i = 60;

    private RelativeLayout mLayoutLogin = null;

    private FaceScanView previewView;
    private CameraHelper cameraHelper;
    private Camera.Size previewSize;
    private FaceEngine faceEngine;
    /**
     * Holds the subscription of the feature-library load in initFaceFeature.
     */
    private Disposable loadFaceDisposable;
    private Disposable loginDisposable;
    /**
     * Starts at 0, so the first detected face is compared at once; afterwards it holds the time of
     * the last comparison.
     */
    private long lastCompareFaceTime;
    /**
     * Minimum gap in milliseconds between two face comparisons: a match at t=0 blocks frames at
     * 3999 ms and lets the one at 4000 ms through.
     */
    private static final int COMPARE_FACE_INTENAL = 4000;

    //默认前置摄像头
    private Integer cameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;

    //需要的权限
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Request code checked in onRequestPermissionsResult to pick out this app's camera and
     * phone-state request.
     */
    private static final int ACTION_REQUEST_PERMISSIONS = 0x001;

    /**
     * One listener shared by the login, settings and face-login views, dispatching on the clicked
     * view's id.
     */
    View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_login:
                getLoginParams();
                break;
            case R.id.splash_setting:
                showSettingDialog();
                break;
            case R.id.tv_face_login:
                // Face login starts only once the preview view has been laid out, because
                // initCamera sizes the camera preview from its measured width and height.
                if(previewView.getMeasuredHeight()>0)
                activeFaceEngine();
                break;

            default:
                break;
            }

        }
    };

    /**
     * ErrorInfo.MOK while the engine is initialised and -1 otherwise; onDestroy and initEngine
     * only call unInit when it is MOK.
     */
    private int afCode=-1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The content view must be set before initComponent looks up views, and initComponent must
        // run before initData, whose handler messages call showState on the TextSwitcher and
        // toHideTip.
        super.onCreate(savedInstanceState);
        setWindow();
        initComponent();
        initData();
        checkIsMACBind();

    }

    @Override
    protected void onResume() {
        // Runs on every resume, so a fresh launch makes two bind checks, one from onCreate and one
        // here.
        checkIsMACBind();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initData; the camera is released before the engine it
        // feeds is uninitialised.
        unregisterReceiver(mBroadcastReceiver);
        if (cameraHelper != null) {
            cameraHelper.release();
            cameraHelper = null;
        }
        if (afCode== ErrorInfo.MOK) {
            afCode = faceEngine.unInit();
            Log.i(TAG, "unInitEngine: " + afCode);
        }
        super.onDestroy();
    }

    private void setWindow() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_login);
    }

    int badColor;
    int okColor;

    private void initComponent() {
        badColor = getResources().getColor(R.color.net_work_bad);
        okColor = getResources().getColor(R.color.net_work_ok);
        tvVersion = findViewById(R.id.tv_version);
        previewView = findViewById(R.id.fsv);
        mLayoutLogin = findViewById(R.id.login_layout);
        // 文字动画开始
        mTextSwitcher = findViewById(R.id.splash_state);
        mTextSwitcher.setFactory(this);
        // Fades the status bar out only if it is not already invisible; showState posts it five
        // seconds after each message.
        toHideTip = new Runnable() {
            @Override
            public void run() {
                if (mTextSwitcher.getAlpha() != 0) {
                    ObjectAnimator.ofFloat(mTextSwitcher, "alpha", 0f).setDuration(1000).start();
                }
            }
        };
        mTextSwitcher.setInAnimation(this, R.anim.bcu_slide_in_from_bottom);
        mTextSwitcher.setOutAnimation(this, R.anim.bcu_slide_out_to_top);

        mEtUser = findViewById(R.id.login_user);
        mEtPassword = findViewById(R.id.login_msgcode);

        mBtnLogin = findViewById(R.id.btn_login);

        mBtnSetting = findViewById(R.id.splash_setting);
        tvFaceLogin=findViewById(R.id.tv_face_login);

        mBtnLogin.setOnClickListener(btnOnClickListener);
        tvFaceLogin.setOnClickListener(btnOnClickListener);
        mBtnSetting.setOnClickListener(btnOnClickListener);
        mBtnSetting.setVisibility(View.VISIBLE);

    }

    private void initData() {
        // 初始化登陆信息
        mBroadcastReceiver = new MyBroadcastReceiver();
        // Listens for the server-state broadcast; MyBroadcastReceiver handles it.
        IntentFilter intentFilter = new IntentFilter("com.garvetro.meeting.broadcast.web");
        registerReceiver(mBroadcastReceiver, intentFilter);
        MAC = AppConfig.MAC;
        // 初始化http请求器
        mHttpLoader = HttpLoader.getInstance(LoginActivity.this);
        // Chooses the first status message from the cached online flag; the message is handled
        // after onCreate returns, once the views are ready.
        if (false == AppConfig.getWebOnline()) {// 网络未连接
            mHandler.sendEmptyMessage(NETWORK_REPLY_EXCEPTION);
        } else {
            mHandler.sendEmptyMessage(WEB_ONLINE);
        }
        tvVersion.setText("v" + AppConfig.getClientVersion(this) + "  for Android");
        Intent intent = new Intent(this, PushService.class);
        startService(intent);
    }

    private void checkIsMACBind() {
        new Thread(new checkIsMACBindRunnable()).start();
    }

    /**
     * Builds the engine and camera synchronously, then loads the stored face features off the main
     * thread behind a non-cancellable dialog. The preview is shown only when the library holds at
     * least one registered face; otherwise the dialog closes with a failure toast and the preview
     * stays as it was.
     */
    private void initFaceFeature() {
        initEngine();
        initCamera();
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后，正在初始化人脸识别模块...");
        dialog.setTitle("提示");
        dialog.setCancelable(false);
        dialog.show();
        Single.create(new SingleOnSubscribe<Integer>() {

            @Override
            public void subscribe(SingleEmitter<Integer> emitter) {
                String path = new FileManager(LoginActivity.this, getString(R.string.features_db)).getDirectory();
                // Drops the last character of the directory string before handing it to FaceServer
                // as its root.
                FaceServer.ROOT_PATH = path.substring(0, path.length() - 1);
                // Uninitialising before init lets this run again on a later tap without keeping an
                // earlier FaceServer state.
                FaceServer.getInstance().unInit();
                FaceServer.getInstance().init(LoginActivity.this);
                boolean have = FaceServer.getInstance().haveRegisterInfo();
                if (have) {
                    emitter.onSuccess(0);
                } else {
                    emitter.onError(new Throwable("have not any face ！"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                loadFaceDisposable = d;
            }

            @Override
            public void onSuccess(Integer integer) {
                previewView.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                TipHelper.showToast(getString(R.string.face_init_failed));
            }
        });
    }


    /**
     * Returns true for a null or empty list; otherwise true only if every permission is granted,
     * e.g. camera granted and phone state denied gives false.
     */
    private boolean checkPermissions(String[] neededPermissions) {
        if (neededPermissions == null || neededPermissions.length == 0) {
            return true;
        }
        boolean allGranted = true;
        for (String neededPermission : neededPermissions) {
            allGranted &= ContextCompat.checkSelfPermission(getApplicationContext(), neededPermission) == PackageManager.PERMISSION_GRANTED;
        }
        return allGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a full grant the face module is set up and the newly built camera is started; any
        // denial only shows a toast.
        if (requestCode == ACTION_REQUEST_PERMISSIONS) {
            boolean isAllGranted = true;
            for (int grantResult : grantResults) {
                isAllGranted &= (grantResult == PackageManager.PERMISSION_GRANTED);
            }
            if (isAllGranted) {
                initFaceFeature();
                if (cameraHelper != null) {
                    cameraHelper.start();
                }
            } else {
                TipHelper.showToast(getString(R.string.permission_denied));
            }
        }
    }

    /**
     * Asks for the camera and phone-state permissions if any is missing and continues in
     * onRequestPermissionsResult; otherwise sets up face login directly.
     */
    private void activeFaceEngine() {

        if (!checkPermissions(NEEDED_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, NEEDED_PERMISSIONS, ACTION_REQUEST_PERMISSIONS);
        } else {
            initFaceFeature();
        }
    }

    private void initRecognizeMode() {
        // Writes orientation setting 1 and reads it back, so the engine is always initialised with
        // that stored value.
        ConfigUtil.setFtOrient(this, 1);
        // Video detection mode with both detection and recognition enabled; the returned code is
        // kept in afCode to control later uninitialisation.
        afCode = faceEngine.init(getApplicationContext(), FaceEngine.ASF_DETECT_MODE_VIDEO, ConfigUtil.getFtOrient(this),
                16, 20, FaceEngine.ASF_FACE_RECOGNITION | FaceEngine.ASF_FACE_DETECT);
        VersionInfo versionInfo = new VersionInfo();
        faceEngine.getVersion(versionInfo);
        Log.i(TAG, "initEngine:  init: " + afCode + "  version:" + versionInfo);
    }

    /**
     * Replaces any initialised engine with a new one. Only a fresh activation or an
     * already-activated result goes on to initialisation; any other activation code leaves afCode
     * at -1.
     */
    private void initEngine() {
        if (afCode == ErrorInfo.MOK) {
            faceEngine.unInit();
            afCode = -1;
        }
         faceEngine = new FaceEngine();
        int activeCode = faceEngine.active(this, "YOUR_APP_ID", "YOUR_SDK_KEY");
        if (activeCode == ErrorInfo.MOK) {
            // 识别模式
            initRecognizeMode();
        } else if (activeCode == ErrorInfo.MERR_ASF_ALREADY_ACTIVATED) {
          //重复激活
            initRecognizeMode();
        }
    }


    /**
     * Creates a new CameraHelper bound to the preview view, releasing any earlier one first. The
     * listener records the preview size on open, and that size is used for every detect and
     * extract call, so frames are only processed after onCameraOpened.
     */
    private void initCamera() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        CameraListener cameraListener = new CameraListener() {
            @Override
            public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
                Log.i(TAG, "onCameraOpened: " + cameraId + "  " + displayOrientation + " " + isMirror);
                previewSize = camera.getParameters().getPreviewSize();
            }

            @Override
            public void onPreview(final byte[] nv21, final Camera camera) {
                // Runs for each preview frame: detects faces in the NV21 data and, when at least
                // one is found and the interval has passed, starts a comparison and records its
                // time.
                List<FaceInfo> faceInfoList = new ArrayList<>();
                int code = faceEngine.detectFaces(nv21, previewSize.width,previewSize.height,FaceEngine.CP_PAF_NV21, faceInfoList);
              if(code==ErrorInfo.MOK&&faceInfoList.size()>0){
                  long curent=System.currentTimeMillis();
                  if(curent-lastCompareFaceTime>=COMPARE_FACE_INTENAL){
                      searchBestResult(nv21, faceInfoList);
                      lastCompareFaceTime=curent;
                  }
              }
            }

            @Override
            public void onCameraClosed() {
                Log.i(TAG, "onCameraClosed: ");
            }

            @Override
            public void onCameraError(Exception e) {
                Log.i(TAG, "onCameraError: " + e.getMessage());
            }

            @Override
            public void onCameraConfigurationChanged(int cameraID, int displayOrientation) {
                Log.i(TAG, "onCameraConfigurationChanged: " + cameraID + "  " + displayOrientation);
            }
        };
        if (cameraHelper != null) {
            cameraHelper.release();
        }
        // Uses the measured view size, current display rotation and front camera by default, with
        // mirroring off.
        cameraHelper = new CameraHelper.Builder()
                .previewViewSize(new Point(previewView.getMeasuredWidth(), previewView.getMeasuredHeight()))
                .rotation(getWindowManager().getDefaultDisplay().getRotation())
                .specificCameraId(cameraID != null ? cameraID : Camera.CameraInfo.CAMERA_FACING_FRONT)
                .isMirror(false)
                .previewOn(previewView.getPreviewView())
                .cameraListener(cameraListener)
                .build();
        cameraHelper.init();

    }

    /**
     * Extracts a feature from the first detected face only and looks up the closest entry in the
     * library. A match needs similarity above 0.85 and a non-empty user name, so 0.85 exactly is
     * rejected; a match logs in with the face-login URL, the MAC and that user name.
     */
    private void searchBestResult(byte[] nv21, List<FaceInfo> faceInfos) {
 FaceFeature faceFeature=new FaceFeature();
      int code= faceEngine.extractFaceFeature(nv21,previewSize.width,previewSize.height,FaceEngine.CP_PAF_NV21,faceInfos.get(0),faceFeature);
        if(code==ErrorInfo.MOK){
           CompareResult compareResult= FaceServer.getInstance().getTopOfFaceLib(faceFeature);
            if(compareResult==null||compareResult.getSimilar()<=0.85F||compareResult.getUserName().equals("")){
                TipHelper.showToast(getString(R.string.cannot_search_this_guy));
            }else{
              String url= AppConfig.getFaceLoginUrl()+MAC+"&username="+compareResult.getUserName();
               login(url);
            }
        }else{
            showState("人脸识别出错！",false);
            TipHelper.showToast(getString(R.string.face_recognize_error));
        }

    }

    /**
     * Fetches the login URL on an IO thread and handles the result on the main thread. A null or
     * empty reply is an error; otherwise the JSON "code" field selects the outcome, "0" meaning
     * success and "1" to "4" or anything else giving a specific message. A JSONException thrown
     * while parsing also reaches onError.
     */
    private void login(final String url) {
        ProgressDialog progressDialog=TipHelper.showWaitingDialog("登陆中，请稍后",this);
        Single.create(new SingleOnSubscribe<String>() {

            @Override
            public void subscribe(SingleEmitter<String> emitter) throws JSONException {
                String res = HttpLoader.getInstance(LoginActivity.this).downloadString(url);
                if (res == null || res.equals("")) {
                    emitter.onError(new Throwable("网络连接失败！人脸登陆超时！"));

                } else {
                    JSONObject jsonObject=new JSONObject(res);
                    String code = jsonObject.getString("code");
                    switch (code) {
                        case "0":
                            emitter.onSuccess(code);
                            break;
                        case "1":
                            emitter.onError(new Throwable("无法获取设备MAC地址！"));
                            break;
                        case "2":
                            emitter.onError(new Throwable("用户名或密码格式有误！"));
                            break;
                        case "3":
                            emitter.onError(new Throwable("服务器无当前人员信息！"));
                            break;
                        case "4":
                            emitter.onError(new Throwable("手机号或者密码错误！"));
                            break;
                        default:
                            emitter.onError(new Throwable("登陆失败！"));
                            break;
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                loginDisposable = d;
            }

            // On success the dialog closes and the app moves on to SplashActivity.
            @Override
            public void onSuccess(String s) {
                progressDialog.dismiss();
                enterMain();
            }

            @Override
            public void onError(Throwable e) {
                // Every failure shows its message both in the status bar and as a toast.
                showState(e.getMessage(),false);
                progressDialog.dismiss();
                TipHelper.showToast(e.getMessage());
            }
        });
    }

    /**
     * 获取登录参数
     */
    private void getLoginParams() {
        // The user name must pass the phone-number check and the password must be non-empty before
        // a request is built.
        String userName = mEtUser.getText().toString();
        String userPwd = mEtPassword.getText().toString();
        if (!StringUtils.isPhoneNumber(userName)) {
            TipHelper.showToast(getString(R.string.phone_number_error));
        } else if (userPwd.isEmpty()) {
            TipHelper.showToast(getString(R.string.password_number_error));
        } else {
            //MD5加密
            String pwd_md5 = decodePassword(userPwd);
            //生成登陆URL
            String strUrl = AppConfig.getUrlLoginByPhone()
                    + "?useMac=" + MAC
                    + "&username=" + userName + "&password=" + pwd_md5;
            login(strUrl);
        }

    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 password, always 32 characters; the name says
     * decode but the result is a digest.
     */
    @NonNull
    private String decodePassword(String userPwd) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bs = md5.digest(userPwd.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder("");
            for (byte b : bs) {
                // Masks the signed byte to 0-255 and pads single digits: byte -1 gives "ff", byte
                // 10 gives "a" which becomes "0a".
                int temp = b & 0xFF;
                String str = Integer.toHexString(temp);
                if (str.length() == 1) {
                    sb.append("0");
                }
                sb.append(str);
            }
            userPwd = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both failures are wrapped as unchecked exceptions, so callers never get a half-built
            // value.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        return userPwd;
    }


    /**
     * Runs on its own thread and reports only through mHandler messages: null reply means network
     * error, code "0" means bound, any other code means not bound with the server's message, and
     * any exception becomes a request exception.
     */
    class checkIsMACBindRunnable implements Runnable {
        @Override
        public void run() {
            String urlStr = AppConfig.getUrlIsBindMAC() + "?useMac=" + MAC;
            try {
                String jsonResult = mHttpLoader.downloadString(urlStr);
                if (jsonResult == null) {
                    Message msg = new Message();
                    msg.obj = "网络不可用！";
                    msg.what = LOGIN_NETWORK_ERROR;
                    mHandler.sendMessage(msg);
                } else {
                    OtherInfo otherInfo = new OtherInfo(jsonResult);
                    if (otherInfo.code.equals("0")) {// 0 表示已绑定
                        Message msg = new Message();
                        msg.obj = otherInfo.message;
                        msg.what = MAC_BIND_OK;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.obj = otherInfo.message;
                        msg.what = MAC_BIND_ERROR;
                        mHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                Message msg = new Message();
                msg.obj = "解析数据出错！";
                msg.what = NETWORK_REPLY_EXCEPTION;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Enters the main screen without a server check when the stored login flag is set; called from
     * the offline branches.
     */
    public void isLogin() {
        if (LoginHelper.isLoggedIn(getApplicationContext())) {
            enterMain();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (LoginActivity.this != null) {
                switch (msg.what) {

                // A bound device skips the login form entirely.
                case MAC_BIND_OK: { // MAC地址已绑定，直接进入主界面
                    enterMain();
                }
                break;
                case MAC_BIND_ERROR: { // MAC地址未绑定
                    showState("该设备未绑定，请向管理员获取账号再登陆！", false);
                }
                break;
                // When the server cannot be reached, a device that logged in before still gets in
                // through isLogin.
                case LOGIN_NETWORK_ERROR: // 网络连接失败
                    isLogin();
                    showState(getString(R.string.app_name) + "无法连接服务器，请确保连通网络后再登录！", false);
                    break;
                case WEB_ONLINE: // 网络连接正常
                    showState(getString(R.string.app_name) + "连接服务器成功！", true);
                    break;
                case WEB_OFFLINE: // 网络连接异常
                    isLogin();
                    showState(getString(R.string.app_name) + "无法连接到服务器，15s后重新连接！", false);
                    break;
                case NETWORK_REPLY_EXCEPTION: // 请求异常
                    showState(getString(R.string.app_name) + "请求出现异常，确保是否联网！", false);
                    break;
                }
            }
        }
    };

    /**
     * Stores the logged-in flag that isLogin later relies on, then opens SplashActivity and closes
     * this screen so it is not left in the back stack.
     */
    private void enterMain() {
        LoginHelper.setLoggedIn(getApplicationContext(), true);
        Intent i = new Intent(getApplicationContext(), SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        finish();
    }

    private void showSettingDialog() {
        TipHelper.showAboutSoftDialog(LoginActivity.this);
    }

    /**
     * Back is consumed and does nothing, so the screen cannot be left that way; Menu opens the
     * settings dialog; other keys use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            break;
        case KeyEvent.KEYCODE_MENU:
            showSettingDialog();
            break;
        default:
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * Supplies each TextView the TextSwitcher swaps in: centred white text sized in pixels from 27
     * dp.
     */
    @Override
    public View makeView() {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(this, 27));
        return textView;
    }

    /**
     * Reacts to the server-state broadcast; a missing state extra counts as online.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.garvetro.meeting.broadcast.web".equals(intent.getAction())) {
                if (intent.getBooleanExtra("broadcast_extra_web_server_state", true)) {
                    showState(getString(R.string.app_name) + "连接服务器成功！", true);
                    // Once the server is reachable again the MAC binding is checked anew, which
                    // may enter the main screen.
                    checkIsMACBind();
                } else {
                    isLogin();
                    showState(getString(R.string.app_name) + "无法连接到服务器，当前处于离线模式！", false);
                }
            }
        }
    }

    /**
     * Fades the switcher in over one second, colours it by the flag (true for the ok colour, false
     * for the bad one) and posts a fade-out for five seconds later; each call posts its own
     * fade-out without removing earlier ones.
     */
    public void showState(String msg, boolean color) {
        ObjectAnimator.ofFloat(mTextSwitcher, "alpha", 1f).setDuration(1000).start();
        if (!color) {
            mTextSwitcher.setBackgroundColor(badColor);
        } else {
            mTextSwitcher.setBackgroundColor(okColor);
        }
        mTextSwitcher.setText(msg);
        mTextSwitcher.animate();
        mHandler.postDelayed(toHideTip, 5000);
    }

    private Runnable toHideTip;
    /**
     * Message codes for mHandler; they only need to be distinct from each other.
     */
    private static final int WEB_ONLINE = 1;// 网络连接正常
    private static final int WEB_OFFLINE = 1021;// 网络连接异常
    private static final int LOGIN_NETWORK_ERROR = 200000;// 网络连接失败
    private static final int MAC_BIND_OK = 42002;// MAC地址已绑定，直接进入主界面
    private static final int MAC_BIND_ERROR = 42003;// MAC地址未绑定
    private static final int NETWORK_REPLY_EXCEPTION = 20003;// 请求出现异常，确保是否联网
}
