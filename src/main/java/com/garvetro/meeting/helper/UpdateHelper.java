/*
 * Checks a server for an update on a worker thread and reports the result to mHandler, which, for
 * a released update, starts downloadPatch to fetch a patch file into the external cache and pass
 * its path to TinkerInstaller. A second path downloads a full APK with a progress dialog and opens
 * it through an ACTION_VIEW install intent. checkUpdate fills mURL, mCurrClientVersion and mInfo;
 * the dialogs and download methods read them later, so a check that parsed an UpdateInfo must come
 * first. Worker threads never touch the UI directly except through mHandler, the progress dialog
 * and installApk.
 */
package com.garvetro.meeting.helper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import android.support.v4.content.FileProvider;

import alderio.common.helper.HttpLoader;

import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.info.OtherInfo;
import com.garvetro.meeting.info.UpdateInfo;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.util.Locale;

public class UpdateHelper {

    /**
     * Codes that worker threads send to mHandler as msg.what; handleMessage switches on these
     * values.
     */
    private final static int MSG_UPDATING = -1082;               //正在检查更新
    private final static int MSG_NEED_UPDATE = -1083;            //需要更新
    private final static int MSG_NO_NEED_UPDATE = -1084;         //无需更新
    private final static int MSG_EXCEPTION = -1085;              //更新检查异常
    private final static int MSG_LOAD_APK_FAILED = -1086;        //更新失败

    Context mContext;
    /**
     * Written on the worker thread in myRunnable and read later by downloadPatch, downLoadApk and
     * showUpdateDialog; it stays null until a response with code "0" has been parsed.
     */
    UpdateInfo mInfo;
    String mCurrClientVersion;
    HttpLoader mHttpLoader;
    /**
     * Kept together with mCurrClientVersion and mShowConfirm so that showAgainDialog can repeat
     * the check with the same arguments.
     */
    String mURL;
    boolean mShowConfirm = true;

    public UpdateHelper(Context content) {
        mContext = content;
        mHttpLoader = HttpLoader.getInstance(mContext);
    }

    /**
     * Returns at once; the outcome arrives later as a message on mHandler. A second call
     * overwrites the stored fields, including any that an earlier check's thread still reads.
     */
    public void checkUpdate(String url, String currClientVersion, boolean showConfirm) {
        mURL = url;
        mCurrClientVersion = currClientVersion;
        mShowConfirm = showConfirm;

        new Thread(myRunnable).start();
    }

    /**
     * Outcomes: need_update and release send MSG_NEED_UPDATE; need_update without release sends
     * nothing more; no need_update sends MSG_NO_NEED_UPDATE; a code other than "0" or any
     * exception from loading or parsing ends in MSG_EXCEPTION.
     */
    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                mHandler.sendEmptyMessage(MSG_UPDATING);

                String result = mHttpLoader.loadAsString(mURL);

                OtherInfo info = new OtherInfo(result);
                // A null code makes equals throw here, and the catch below turns that into
                // MSG_EXCEPTION.
                if (info.code.equals("0")) {
                    mInfo = new UpdateInfo(result);
                    if (mInfo.need_update) {
                        if (mInfo.release) {
                            mHandler.sendEmptyMessage(MSG_NEED_UPDATE);
                        }
                    } else {
                        mHandler.sendEmptyMessage(MSG_NO_NEED_UPDATE);
                    }
                    // Leaving here skips the MSG_EXCEPTION send at the end, which is reached only
                    // on a non-"0" code or an exception.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHandler.sendEmptyMessage(MSG_EXCEPTION);
        }
    };

    /**
     * Created without a Looper argument, this Handler binds to the Looper of the thread that
     * constructs UpdateHelper, so its Toasts and dialogs run there; constructing on a thread
     * without a Looper throws.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mContext == null) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATING:  //正在检查更新
                    break;
                case MSG_NEED_UPDATE:  //需要更新
                    // Runs on the handler's thread, so the storage check and its Toast happen
                    // there before downloadPatch starts its own thread.
                    downloadPatch();
                    break;
                case MSG_NO_NEED_UPDATE:  //无需更新
                    break;
                case MSG_EXCEPTION:  //更新检查异常
                    showState(R.string.update_check_exception);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Size is shown in the largest unit it exceeds, with three decimals: 1572864 bytes is over
     * 1048576, giving 1572864/1024/1024 = "1.500MB"; 2048 gives "2.000KB"; exactly 1024 is not
     * over 1024, so it shows "1024Byte"; zero or negative shows update_unknown.
     */
    private void showUpdateDialog() {
        String size = "";
        if (mInfo.size <= 0) {
            size = mContext.getString(R.string.update_unknown);
        } else if (mInfo.size > 1024L * 1024) {
            size = String.format(Locale.getDefault(), "%.3fMB", mInfo.size / 1024.f / 1024);
        } else if (mInfo.size > 1024L) {
            size = String.format(Locale.getDefault(), "%.3fKB", mInfo.size / 1024.f);
        } else {
            size = mInfo.size + "Byte";
        }
        // update_desc receives, in order: current version, new version, size text, time and
        // description.
        String info = String.format(mContext.getString(R.string.update_desc),
                mCurrClientVersion,
                mInfo.version,
                size,
                mInfo.time,
                mInfo.desc);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.update_need_update);
        builder.setMessage(info);
        builder.setNegativeButton(R.string.update_cancel, null);
        builder.setPositiveButton(R.string.update_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                downLoadApk();
            }
        });
        builder.create().show();
    }

    /**
     * Shows a Toast, then a dialog whose retry button calls downLoadApk again; any exception
     * raised while building or showing it is caught and dropped.
     */
    public void showReDownloadDialog() {
        try {
            showState("正在进行更新……");
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.update_alert);
            builder.setMessage(R.string.update_error);
            builder.setNegativeButton(R.string.update_cancel, null);
            builder.setPositiveButton(R.string.update_retry, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    downLoadApk();
                }
            });
            builder.create().show();
        } catch (Exception ex) {
        }
    }

    /**
     * Retry repeats checkUpdate with the stored URL, version and flag, which are null or default
     * unless checkUpdate ran before.
     */
    public void showAgainDialog() {
        showState("正在初始化……");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.update_alert);
        builder.setMessage(R.string.update_init_error);
        builder.setNegativeButton(R.string.update_cancel, null);
        builder.setPositiveButton(R.string.update_retry, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                checkUpdate(mURL, mCurrClientVersion, mShowConfirm);
            }
        });
        builder.create().show();
    }

    /**
     * Needs mounted external storage; otherwise it shows a Toast and returns without starting a
     * thread. The worker builds <externalCacheDir>/patch/patchFile.patch, downloads
     * AppConfig.getWebUrl() + mInfo.link into it, then hands that path to Tinker.
     */
    private void downloadPatch() {
        String sdCardState = Environment.getExternalStorageState();
        if (!sdCardState.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mContext, "SD卡不可用，无法进行更新！", Toast.LENGTH_LONG).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpLoader mHttpLoader = HttpLoader.getInstance(mContext);

                String folder = mContext.getExternalCacheDir().getAbsolutePath() + File.separator + "patch" + File.separator;
                File dir = new File(folder);
                if (dir.exists()) {
                    dir.delete();
                }
                try {
                    // mkdirs also creates missing parents. Any failure while preparing the
                    // directory or file is only printed, and the download below still runs.
                    dir.mkdirs();
                    File patchFile = new File(folder + "patchFile.patch");
                    if (patchFile.exists()) {
                        patchFile.delete();
                    }
                    patchFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null listener means no progress is reported. The path goes to Tinker as soon
                // as loadAsFile returns; its result is not checked.
                mHttpLoader.loadAsFile(AppConfig.getWebUrl() + mInfo.link, folder + "patchFile.patch", null);
                TinkerInstaller.onReceiveUpgradePatch(mContext, folder + "patchFile.patch");
            }
        }).start();
    }

    public void downLoadApk() {
        String sdCardState = Environment.getExternalStorageState();
        if (!sdCardState.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mContext, "SD卡不可用，无法进行更新！", Toast.LENGTH_LONG).show();
            return;
        }

        // Created and shown on the calling thread, before the worker starts, so that thread must
        // be able to show dialogs.
        final ProgressDialog progressDialog = createProgressDialog();

        // the app's own cache: no other app can replace the package before it is installed
        final String filepath = mContext.getCacheDir() + File.separator + "update.apk";

        // The worker downloads with a listener that sets the dialog's max to count and its
        // progress to position on every call, and always returns true.
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpLoader mHttpLoader = HttpLoader.getInstance(mContext);
                    File file = mHttpLoader
                            .loadAsFile(AppConfig.getWebUrl() + mInfo.link, filepath, new HttpLoader.OnDownloadProgressListener() {

                                @Override
                                public boolean onProgress(int position, int count) {
                                    progressDialog.setMax(count);
                                    progressDialog.setProgress(position);
                                    return true;
                                }
                            });

                    // A file triggers a 3-second pause and then installApk on this worker thread.
                    // A null file or any exception sends MSG_LOAD_APK_FAILED. The dialog is
                    // dismissed after the try in both cases.
                    if (file != null) {
                        sleep(3000);
                        installApk(file);
                    } else {
                        mHandler.sendEmptyMessage(MSG_LOAD_APK_FAILED);
                    }

                } catch (Exception e) {
                    mHandler.sendEmptyMessage(MSG_LOAD_APK_FAILED);
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        }.start();

    }

    /**
     * On Android 7.0 (API 24) and later, a content URI from FileProvider is used with read and
     * write grants; earlier versions get a file URI after the file is made readable by everyone.
     * The APK MIME type lets the system package installer handle the intent.
     */
    private void installApk(File file) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        //判断版本大于等于7.0
        Uri uri = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // 与清单文件中配置的authorities一致
            uri = FileProvider.getUriForFile(mContext, "com.garvetro.meeting.fileProvider", file);
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // the installer reads the file itself
            file.setReadable(true, false);
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * Non-cancelable, so it stays on screen until the download thread calls dismiss. It is shown
     * before being returned, so callers get a dialog that is already visible.
     */
    private ProgressDialog createProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(mContext.getString(R.string.update_downloading_apk));
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * This overload shows the given text.
     */
    protected void showState(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * This overload takes a string resource ID, which Toast resolves to text.
     */
    protected void showState(int MSG_ID) {
        Toast.makeText(mContext, MSG_ID, Toast.LENGTH_LONG).show();
    }
}
