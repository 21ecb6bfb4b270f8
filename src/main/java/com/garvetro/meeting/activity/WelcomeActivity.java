/*
 * Runs the startup gate: 2.5 s after creation it makes sure three runtime permissions are held,
 * stores the device id and starts a worker thread that asks whether this device is authorised.
 * Replies come back as messages on the handler. On success it stores the returned token and starts
 * a second worker that checks meeting participation, and that can lead on to SplashActivity. A
 * failure with code "2" opens ScanAuthActivity under request 122, and that screen's result either
 * reruns the check or closes this screen. Tapping the tip retries, and the static quit and reAuth
 * helpers drive a running instance through onNewIntent.
 */
package com.garvetro.meeting.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.AlertDialog;
import android.support.v4.app.ActivityCompat;

import alderio.common.helper.GetDeviceId;
import alderio.common.helper.HttpLoader;
import alderio.common.ui.auth.ScanAuthActivity;

import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.EmployInfo;
import com.garvetro.meeting.info.OtherInfo;
import com.garvetro.meeting.runnable.CheckAuthStateInfoRunnable;
import com.garvetro.meeting.runnable.CheckJoinMeetingRunnable;

import permissions.dispatcher.PermissionRequest;

public class WelcomeActivity extends Activity {

    private ProgressBar pbState;
    private TextView tvTip;

    /**
     * Boolean extra set by quit. When it is true on a new intent, onNewIntent finishes this
     * activity instead of rechecking.
     */
    public static final String GET_FINISH_FLAG = "isFinish";
    /**
     * Extra key for the flag passed by reAuth(Context, boolean). onNewIntent copies it into
     * scanAuth.
     */
    private static String INTENT_SCAN = "scan";

    /**
     * Handles, on the thread that created it, the messages posted by CheckAuthStateInfoRunnable
     * and CheckJoinMeetingRunnable. msg.what picks the case and msg.obj carries the parsed reply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 44018: //验证成功
                    pbState.setVisibility(View.GONE);
                    BaseInfo info = (BaseInfo) msg.obj;
                    // The payload is a BaseInfo whose data is an EmployInfo. Its token goes to the
                    // shared HttpLoader before authSuccess starts the join check.
                    HttpLoader.getInstance(WelcomeActivity.this).setDeviceLicense(((EmployInfo) info.data).getToken());
                    authSuccess();
                    break;
                case 44028: //验证失败
                    pbState.setVisibility(View.GONE);
                    OtherInfo failedInfo = (OtherInfo) msg.obj;
                    processAuthState(failedInfo.code, failedInfo.message);
                    // The retry listener disables tvTip. Turning it back on here allows another
                    // tap.
                    tvTip.setEnabled(true);
                    break;
                case 63012: //与会失败
                    pbState.setVisibility(View.GONE);
                    tvTip.setText(getString(R.string.welcome_waiting_load_join_state_failed) +
                            getString(R.string.welcome_waiting_load_auth_long_click_tip));
                    tvTip.setEnabled(true);
                    break;
                case 44020: //与会成功
                    tvTip.setText(R.string.welcome_join_pass);
                    // The tip stays visible for 1.5 s before SplashActivity opens.
                    tvTip.postDelayed(() -> goSplash(), 1500);
                    break;
                case 63010:
                    pbState.setVisibility(View.GONE);
                    tvTip.setText(getString(R.string.welcome_waiting_load_auth_state_no_net) +
                            getString(R.string.welcome_waiting_load_auth_long_click_tip));
                    // This case also moves on to SplashActivity after 1.5 s, and tvTip stays
                    // disabled.
                    tvTip.postDelayed(() -> goSplash(), 1500);
                    break;
                case 44030:
                    pbState.setVisibility(View.GONE);
                    OtherInfo connectInfo = (OtherInfo) msg.obj;
                    // The reply's own message is shown with the long-press hint appended, and no
                    // scan screen is opened.
                    tvTip.setText(connectInfo.message + getString(R.string.welcome_waiting_load_auth_long_click_tip));
                    tvTip.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * When true, getAuthState opens the scan screen instead of querying the server. Only
     * onNewIntent sets it.
     */
    private boolean scanAuth = false;
    private View.OnClickListener retry;

    /**
     * Shows the reply message plus the long-press hint, then maps the code. The hashCode switch
     * with an equals check matches only the string "2", whose hashCode is 50. That code opens the
     * scan screen. Every other code leaves only the message, and the tip is re-enabled by the
     * caller.
     */
    private void processAuthState(String code, String msg) {
        tvTip.setText(msg + getString(R.string.welcome_waiting_load_auth_long_click_tip));
        int codeInt = -1;
        switch (code.hashCode()) {
            case 50:
                if (code.equals("2")) {
                    codeInt = 0;
                }
                break;
        }

        switch (codeInt) {
            case 0:
                Intent intent = new Intent(this, ScanAuthActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", AppConfig.getRegisterUrl());
                bundle.putString("id", AppConfig.DEVICE_ID);
                intent.putExtra("extra", bundle);
                // onActivityResult handles request 122.
                startActivityForResult(intent, 122);
                tvTip.setText(getString(R.string.welcome_need_auth));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        View content = findViewById(R.id.ll_content);
        tvTip = (TextView) findViewById(R.id.tv_result);
        pbState = (ProgressBar) findViewById(R.id.pb_state);

        // Disabling the tip blocks further taps, so a second check cannot start while one is
        // pending. The handler re-enables it on some failures.
        retry = v -> {
            tvTip.setEnabled(false);
            getAuthState();
        };

        tvTip.setOnClickListener(retry);

        // Shows the device id in a toast, which is what the long-press hint in the failure texts
        // points to. Returning false leaves the long press unconsumed.
        tvTip.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String id = GetDeviceId.getDeviceId(WelcomeActivity.this);
                Toast.makeText(WelcomeActivity.this, id, Toast.LENGTH_LONG).show();
                return false;
            }
        });

        // Posting on the content view runs the check on the main thread, 2.5 s after creation.
        content.postDelayed(() -> readyToCheckAute(), 2500);
    }

    /**
     * Skips the dispatcher when all three permissions are already held. Otherwise the dispatcher
     * explains or requests them, and it calls initDeviceId once they are granted.
     */
    private void readyToCheckAute() {
        if (isAllowNeedPermission()) {
            initDeviceId();
        } else {
            WelcomeActivityPermissionsDispatcher.initDeviceIdWithCheck(this);
        }
    }

    /**
     * Checks the same three permissions as the dispatcher's list, and all of them must be granted.
     */
    boolean isAllowNeedPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Package-private so the dispatcher can call it. DEVICE_ID has to be set before getAuthState,
     * which uses it in the useMac query and in the scan bundle.
     */
    void initDeviceId() {
        AppConfig.DEVICE_ID = GetDeviceId.getDeviceId(this); //获取uuid做权限判断
        getAuthState();
    }

    /**
     * This activity is not finished here.
     */
    private void goSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
    }

    /**
     * Non-cancelable rationale dialog. The positive button lets the dispatcher request the
     * permissions. The negative one cancels the request, which opens showDenied, and then finishes
     * this activity.
     */
    void showWhy(final PermissionRequest request) {
        new AlertDialog.Builder(this).setTitle(R.string.welcome_tip).setCancelable(false).setMessage(R.string.welcome_get_permission_tip)
                .setNegativeButton(R.string.welcome_dialog_on_ok, ((dialog, which) -> {
                    request.cancel();
                    dialog.dismiss();
                    WelcomeActivity.this.finish();
                })).setPositiveButton(R.string.welcome_dialog_ok, ((dialog, which) -> {
            request.proceed();
            dialog.dismiss();

        })
        ).create().show();
    }

    /**
     * Opens this app's system settings page so the permissions can be granted by hand, then
     * finishes.
     */
    void showNeverAskAgain() {
        new AlertDialog.Builder(this).setTitle(R.string.welcome_tip).setCancelable(false).setMessage(R.string.welcome_get_permission_failed_tip)
                .setPositiveButton(R.string.welcome_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(localIntent);
                        WelcomeActivity.this.finish();
                    }
                }).create().show();
    }

    /**
     * Non-cancelable, so the button, which finishes the activity, is the only way out.
     */
    void showDenied() {
        new AlertDialog.Builder(this).setTitle(R.string.welcome_tip).setCancelable(false).setMessage(R.string.welcome_get_permission_failed_tip)
                .setPositiveButton(R.string.welcome_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WelcomeActivity.this.finish();
                    }
                }).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The dispatcher acts only on its own request code, 3.
        WelcomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * With scanAuth set, it opens the scan screen just as processAuthState does for code "2".
     * Otherwise a new thread queries the auth-state URL with "?useMac=" plus DEVICE_ID, and the
     * reply arrives on handler.
     */
    private void getAuthState() {
        if (scanAuth) {
            Intent intent = new Intent(this, ScanAuthActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", AppConfig.getRegisterUrl());
            bundle.putString("id", AppConfig.DEVICE_ID);
            intent.putExtra("extra", bundle);
            startActivityForResult(intent, 122);
            tvTip.setText(getString(R.string.welcome_need_auth));
        } else {
            new Thread(new CheckAuthStateInfoRunnable(AppConfig.getCheckAuthStateUrl() + "?useMac=" + AppConfig.DEVICE_ID, this, handler, EmployInfo.class, 43007)).start();
        }
    }

    //验证通过后执行
    private void authSuccess() {
        pbState.setVisibility(View.GONE);
        tvTip.setText(R.string.welcome_auth_pass);
        // Chains the join check, so it runs only after authorisation has succeeded.
        checkJoinMeeting();
    }

    private void checkJoinMeeting() {
        // Runs on its own thread and reports back through handler.
        new Thread(new CheckJoinMeetingRunnable(this, handler, 43009)).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 reruns the check after 1 s with the spinner shown. RESULT_OK closes this
        // screen, and any other result leaves it unchanged.
        if (requestCode == 122 && resultCode == 100) {
            pbState.setVisibility(View.VISIBLE);
            tvTip.setText(R.string.welcome_auth_success);
            tvTip.postDelayed(() -> getAuthState(), 1000);
        } else if (requestCode == 122 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * The finish flag is read only in onNewIntent, so it acts on an instance that receives this
     * intent there.
     */
    public static void quit(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra(GET_FINISH_FLAG, true);
        context.startActivity(intent);
    }

    /**
     * Carries no scan extra, so onNewIntent resets scanAuth to false and rechecks.
     */
    public static void reAuth(Context context) {
        context.startActivity(new Intent(context, WelcomeActivity.class));
    }

    public static void reAuth(Context context, boolean scan) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra(INTENT_SCAN, scan);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Overwritten on every new intent, and false when the extra is absent.
        scanAuth = intent.getBooleanExtra(INTENT_SCAN, false);
        if (intent.getBooleanExtra(GET_FINISH_FLAG, false)) {
            finish();
        } else {
            pbState.setVisibility(View.VISIBLE);
            tvTip.setText(R.string.welcome_waiting_load_auth_state);
            tvTip.postDelayed(() -> getAuthState(), 1000);
        }
    }
}
