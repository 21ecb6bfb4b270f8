/*
 * Turns text commands pushed by the meeting server into actions on the device: cache cleanup, file
 * and face-feature downloads, update checks, navigation between screens, toasts and dialogs,
 * vibration, sound, wake locks and status replies. command() splits off the first space-delimited
 * token, matches it case-insensitively and passes the whole trimmed string to a handler, and each
 * handler reads its own positional arguments. Most cleanup and download handlers schedule their
 * work on a Handler delay or run it on an RxJava io thread, then deliver results back on the main
 * thread. Downloads go through parsePushFile and downloadFile, which share the static mLoadingFile
 * so the same URL is not fetched twice at once. The wake lock field links ScreenOn and ScreenOff,
 * so they must come in pairs.
 */
package com.garvetro.meeting.helper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.URLUtil;

import arcsoft.face.recognition.faceserver.FaceServer;

import com.garvetro.meeting.R;
import com.garvetro.meeting.activity.NewFileExploreActivity;
import com.garvetro.meeting.activity.PhotoExplorerActivity;
import com.garvetro.meeting.activity.SeatActivity;
import com.garvetro.meeting.activity.SplashActivity;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.dialog.SettingDialog;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.DocType;
import com.garvetro.meeting.info.FileInfo;
import com.garvetro.meeting.info.MenuInfo;
import com.garvetro.meeting.info.OtherInfo;
import com.garvetro.meeting.mediaplay.MeetingVideoActivity;
import com.garvetro.meeting.office.FileChooserActivity;
import com.garvetro.meeting.office.PDFActivity;
import com.garvetro.meeting.onekeydownload.OneKeyDownloadActivity;
import com.garvetro.meeting.runnable.PostDownloadFileRunnable;
import com.garvetro.meeting.service.PushService;
import com.garvetro.socket.message.data.json.ClientStatus;
import com.garvetro.socket.message.data.json.requestbase.ClientStatusUp;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import com.test.FileManager;
import com.test.HttpLoader;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommandHelper {
    Context mContext;
    /**
     * Null whenever no lock is held; it is set only in acquireWakeScreenLock and cleared only in
     * releaseWakeScreenLock.
     */
    PowerManager.WakeLock mWakeScreenLock;
    /**
     * Item id of the most recent command, overwritten on every command() call; the PushFile
     * receipt report reads it.
     */
    long pushItemId = 0;
    AlertDialog mDialog;
    Handler mHandler;
    /**
     * Static, so all CommandHelper instances share it. It holds the URL of the download in
     * progress, or "" when idle. parsePushFile skips a request whose URL equals it.
     */
    private static String mLoadingFile;
    /**
     * The context must be able to start activities and send broadcasts. Every activity launched
     * here adds FLAG_ACTIVITY_NEW_TASK, so a non-activity context such as a service also works.
     */
    public CommandHelper(Context context) {
        mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("温馨提示");
        mDialog = builder.create();
    }

    /**
     * Does nothing for a null or empty command; an unrecognised first token is also ignored. The
     * itemId is stored before dispatch so the PushFile receipt runnable can read it. Handlers that
     * build a Handler with new Handler() need the calling thread to have a Looper.
     */
    public void command(String command, long itemId) {
        if (TextUtils.isEmpty(command)) {
            return;
        }

        // The keyword is the text before the first space. For example, "DownloadFile 10 7" gives
        // con "DownloadFile", and the handler receives the full string and splits out "10" and "7"
        // itself.
        pushItemId = itemId;
        String info = command.trim();
        String con = info;
        if (info.contains(" ")) {
            con = info.substring(0, info.indexOf(" "));
        }
        if (con.equalsIgnoreCase("ClientUpdate")) {
            onClientUpdate(info);
        }
        else if (con.equalsIgnoreCase("ClientReboot")) {
             onClientReboot();
        }
        else if (con.equalsIgnoreCase("ClientShutdown")) {
            onClientShutdown();
        }
        else if (con.equalsIgnoreCase("ClientShowVersion")) {
            onClientShowVersion();
        }
        else if (con.equalsIgnoreCase("ClientHideSettingDialog")) {
            onClientHideSettingDialog();
        }
        else if (con.equalsIgnoreCase("DownloadFile")) {
            onDownloadFile(info);
        }
        else if (con.equalsIgnoreCase("DownloadFileCancel")) {
            onDownloadFileCancel(info);
        }
        else if (con.equalsIgnoreCase("PushFile")) {
            // Tells the server on a separate thread that the push was received (received=1,
            // done=0) before the download starts, so a slow network call does not hold up this
            // thread.
            new Thread(new mPostPushFileCommandInfoRunnable(pushItemId, 1, 0)).start();
            onPushFile(info, itemId);
        }
        else if (con.equalsIgnoreCase("UpdateFolder")) {
            onUpdateFolder(info);
        }
        else if (con.equalsIgnoreCase("CleanDoc")) {
            onCleanDoc(info);
        }
        else if (con.equalsIgnoreCase("CleanJsons")) {
            CleanJsons(info);
        }
        else if (con.equalsIgnoreCase("CleanMovies")) {
            onCleanMovies(info);
        }
        else if (con.equalsIgnoreCase("CleanImages")) {
            onCleanImages(info);
        }
        else if (con.equalsIgnoreCase("CleanStaff")) {
            onCleanStaff(info);
        }
        else if (con.equalsIgnoreCase("CleanAll")) {
            onCleanAll(info);
        }
        else if (con.equalsIgnoreCase("SetHeartBeat")) {
            onSetHeartBeat(info);
        }
        else if (con.equalsIgnoreCase("ShowDialog")) {
            onShowDialog(info);
        }
        else if (con.equalsIgnoreCase("ShowToast")) {
            onShowToast(info);
        }
        else if (con.equalsIgnoreCase("Vibrate")) {
            TipHelper.showToast("客户端收到震动指令");
            onVibrate(info);
        }
        else if (con.equalsIgnoreCase("Ring")) {
            TipHelper.showToast("客户端收到发声指令");
            onRing(info);
        }
        else if (con.equalsIgnoreCase("ScreenOn")) {
            TipHelper.showToast("客户端收到开启屏幕亮锁指令");
            onScreenOn(info);
        }
        else if (con.equalsIgnoreCase("ScreenOff")) {
            TipHelper.showToast("客户端收到关闭屏幕亮锁指令");
            onScreenOff(info);
        }
        else if (con.equalsIgnoreCase("GetClientInfo")) {
            onGetClientInfo();
        }
        else if (con.equalsIgnoreCase("enterMeetingHome")) {
            sendEnterMainActivityBro();
        }
        else if (con.equalsIgnoreCase("enterHomeAndClearOtherPage")) {
            // CLEAR_TOP with NEW_TASK drops any activities above an existing SplashActivity in its
            // task, so the app comes back to its entry screen.
            Intent intent = new Intent(mContext, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        else if (con.equalsIgnoreCase("enterMeetingSeat")) {
            Intent intent = new Intent(mContext, SeatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        else if (con.equalsIgnoreCase("enterNewFilePage")) {
            Intent intent = new Intent(mContext, NewFileExploreActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        else if (con.equalsIgnoreCase("downloadFaceFeatures")) {
            downloadFaceFeatures(info,itemId);
        }
        else if (con.equalsIgnoreCase("CleanAllFaceFeature")) {
            cleanFaceFeatures();
        }
    }

    /**
     * Empties the directory under the features_db path that the downloaded face-feature archive is
     * unpacked into; downloadFaceFeatures writes to the same path.
     */
    private void cleanFaceFeatures() {
        FileManager manager = new FileManager(mContext, mContext.getString(R.string.features_db) + File.separator + FaceServer.SAVE_FEATURE_DIR);
        manager.clearDirectory(manager.getDirectory());
        TipHelper.showToast("客户端清除人脸特征库成功！");
    }

    private void downloadFaceFeatures(String command, long itemId) {
        String[] params = command.split(" ");
        if(params.length < 4){
            TipHelper.showToast("服务器推送参数不足！请联系系统管理员！");
            return;
        }
        String key = params[1];
        String md5 = params[2];
        String fileName = params[3];
        // A file token that isHttpUrl accepts is used as it stands; anything else is treated as a
        // path and turned into a full URL by AppConfig.
        String path =  URLUtil.isHttpUrl(fileName) ? fileName : AppConfig.getDownLoadFileUrl(fileName);
        // A meetingId of -1 makes parsePushFile save into the plain features cache directory with
        // no meeting suffix.
        parsePushFile(mContext.getString(R.string.features), itemId, key, md5,path, -1, new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String s) {
                // The old feature directory is cleared only after the new archive has downloaded,
                // so a failed download leaves the old features in place.
                FileManager folder = new FileManager(mContext, mContext.getString(R.string.features_db) + File.separator + FaceServer.SAVE_FEATURE_DIR);
                String trueDir = folder.getDirectory();
                folder.clearDirectory(trueDir);
                // Drops the last character of the directory string. Elsewhere in this class,
                // getDirectory() is used with a file name appended directly, which means it ends
                // in a separator.
                unzipFaceFeatures(s, trueDir.substring(0, trueDir.length() -1));
            }

            @Override
            public void onError(Throwable e) {
                // Clears the in-progress marker so a later push of the same URL is not rejected as
                // already running.
                mLoadingFile = "";
            }
        });
    }

    /**
     * Extracts on an io thread and reports to the user on the main thread. Success is emitted only
     * when the target directory lists at least one entry afterwards.
     */
    private void unzipFaceFeatures(String path, String tragetDir) {
        //创建线程，使用RxJava完成调用
        Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws IOException {
                OutputStream out = null;
                ZipFile zipFile= null;
                InputStream in = null;
                try {
                    // Every entry path passes through resolveZipEntry, so an entry that would land
                    // outside tragetDir raises an IOException, which becomes onError.
                    zipFile = new ZipFile(path);
                    Enumeration e = zipFile.entries();
                    ZipEntry zipEntry = null;
                    if (e != null) {
                        while (e.hasMoreElements()) {
                            zipEntry = (ZipEntry) e.nextElement();
                            // Only entries with a known positive size are written; getSize()
                            // returns -1 when the size is unknown, and such entries are skipped.
                            // Directory entries are handled by the separate check below.
                            if (zipEntry.getSize() > 0) {
                                File file = resolveZipEntry(tragetDir, zipEntry.getName());
                                if (file.exists()) {
                                    file.delete();
                                }
                                // Any existing file is deleted and recreated so the extracted copy
                                // replaces it completely.
                                file.createNewFile();
                                // 获取文件的输出流
                                out = new BufferedOutputStream(new FileOutputStream(file));
                                in = zipFile.getInputStream(zipEntry);
                                // Data is copied in 4096-byte chunks until read() returns -1. A
                                // zero-length read writes nothing and the loop goes on.
                                int len = 0;
                                byte[] buffer = new byte[4096];
                                //将压缩包中的文件写入到目标目录
                                while((len = in.read(buffer, 0, 4096)) >= 0) {
                                    out.write(buffer, 0, len);
                                    out.flush();
                                }
                                //关闭流
                                in.close();
                                out.close();
                            }
                            //如果目录不存在則创建
                            if (zipEntry.isDirectory()) {
                                // Directory entries go through the same containment check before
                                // mkdirs creates them.
                                String name = zipEntry.getName();
                                File file = resolveZipEntry(tragetDir, name);
                                file.mkdirs();
                            }
                        }
                    }
                    //目标目录非空则通知成功
                    File key = new File(tragetDir);
                    // An empty result directory emits neither success nor error, so the user sees
                    // no toast in that case.
                    if(key.list().length > 0){
                        emitter.onSuccess(tragetDir);
                    }
                }catch (IOException exception) {
                    // The IOException message, such as the "Invalid zip entry" text from
                    // resolveZipEntry, is passed on to the observer's failure toast.
                    emitter.onError(new Throwable(exception.getMessage()));
                } finally {
                    // Closes the archive and whichever streams are still open on every path. The
                    // streams from the last written entry were already closed inside the loop.
                    if (zipFile != null) {
                        zipFile.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onSuccess(String s) {
                        TipHelper.showToast("本地人脸库更新成功！");
                    }
                    @Override
                    public void onError(Throwable e) {
                        TipHelper.showToast("本地人脸库更新失败！" + e.toString());
                    }
                });
    }

    /**
     * Resolves an entry name against the target and accepts it only if its canonical path stays
     * inside. Example: target "/x/feat" with entry "a/b.dat" gives "/x/feat/a/b.dat", which is
     * accepted; entry "../y" resolves to "/x/y", which fails both checks and throws.
     */
    private static File resolveZipEntry(String targetDir, String entryName) throws IOException {
        String basePath = new File(targetDir).getCanonicalPath();
        File file = new File(targetDir + File.separator + entryName);
        String filePath = file.getCanonicalPath();
        // Appending the separator stops a sibling such as "/x/feat2" from matching the prefix
        // "/x/feat".
        if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
            throw new IOException("Invalid zip entry: " + entryName);
        }
        return file;
    }

    //接受到进入主页命令，发送广播
    private void sendEnterMainActivityBro() {
        // Receivers registered for this action are expected to act as if the user tapped the
        // enter-meeting control.
        Intent mIntent = new Intent("com.garvetro.meeting.broadcast.perfrom_click_enter");
        mContext.sendBroadcast(mIntent );
    }


    /**
     * tip becomes true only when the second token is exactly "0". A missing or different second
     * token leaves it false, and that value is passed as the third argument of checkUpdate.
     */
    private void onClientUpdate(String data) {
        // 寻找是否有第二个参数
        boolean tip = false;
        String[] params = data.split(" ");
        try
        {
            if (params.length >= 2) {
                tip = params[1].equals("0");
            }
        }
        catch (Exception exception) { }

        // 检查更新
        UpdateHelper updateManager = new UpdateHelper(mContext);
        updateManager.checkUpdate(AppConfig.getUrlUpdate(mContext), AppConfig.CLIENT_VERSION, tip);
    }

    private void onClientReboot() { }

    private void onClientShutdown() { }

    private void onClientShowVersion() {
        TipHelper.showAboutSoftDialog(mContext);
    }
    /**
     * Any exception from reaching or dismissing the singleton dialog, for example when none is
     * showing, is logged and swallowed.
     */
    private void onClientHideSettingDialog() {
        try {
            SettingDialog.getInstance().dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Expects "DownloadFile [delaySeconds] [commandId]", with defaults of 5 and 0. Both numbers
     * are parsed in one try block. For "DownloadFile 3 x", delay parses to 3, commandId fails, and
     * the catch puts delay back to 5, so the result is delay 5 and commandId 0.
     */
    private void onDownloadFile(String data) {
        // 延迟时间
        int delay = 5;
        int commandId=0;

        String[] params = data.split(" ");
        try  {
            if (params.length >= 2) {
                delay = Integer.parseInt(params[1].trim());
            }
            if (params.length >= 3) {
                commandId = Integer.parseInt(params[2].trim());
            }

        }
        catch (Exception exception) {
            // Only delay is reset here. commandId keeps whatever value was parsed before the
            // failure.
            delay = 5;
        }

        if (delay <= 0) {
            TipHelper.showToast("准备执行文件一键下载！");
        }
        else {
            TipHelper.showToast(delay + "秒后即将执行一键下载文件操作！");
        }
        // Reports receipt (1, 0) right away; OneKeyDownloadActivity gets the same command id
        // through the extra so it can report completion.
        new Thread(new PostDownloadFileRunnable(mContext, commandId, 1, 0)).start();
        final int pushCmdId = commandId;
        // 延时启动OneKeyDownloadActivity
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(mContext, OneKeyDownloadActivity.class);
                intent.putExtra("extra_auto_start", true);
                // Copied into a final local because the delayed Runnable runs later and can only
                // capture effectively final values.
                intent.putExtra("extra_auto_pushcommand_id", pushCmdId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }, delay * 1000);
    }

    /**
     * Expects "DownloadFileCancel [seconds]", defaulting to 5. After the delay a cancel broadcast
     * is sent, and any receiver listening for that action, such as a running one-key download,
     * handles it.
     */
    private void onDownloadFileCancel(String data) {
        int cancelTime = 5;

        String[] params = data.split(" ");
        try {
            if (params.length >= 2) {
                cancelTime = Integer.parseInt(params[1]);
            }
        }
        catch (Exception exception) { }
        if (cancelTime <= 0) {
            TipHelper.showToast("正在取消文件一键下载！");
        }
        else {
            TipHelper.showToast(cancelTime + "秒后取消一键下载文件操作！");
        }

        // 延时发送取消下载广播
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("com.garvetro.meeting.broadcast.download_file_cancel");
                mContext.sendBroadcast(intent);
            }
        }, cancelTime * 1000);
    }

    /**
     * Expects "PushFile <name> <md5> <url> <meetingId?query> [open]". The file is downloaded into
     * that meeting's document cache. With the "open" flag it is also opened once the download
     * finishes, behind a progress dialog.
     */
    private void onPushFile(String data, long itemId) {

        // 参数分离
        String[] params = data.split(" ");
        // Fewer than five tokens stops here with a toast, before any index past 3 is read.
        if (params.length < 5) {
            TipHelper.showToast("服务器推送参数不足！");
            return;
        }

        // 服务器返回的各个参数
        String filename = params[1];
        String md5 = params[2];
        String relativeUrl = params[3];
        boolean isOpen = false;
        // The open flag is read only from the sixth token, and only when it equals "open" exactly.
        if (params.length > 5 && params[5].equals( "open")) { // 立即打开的标志
            isOpen = true;
        }
        // 文件属于哪个会议缓存
        Integer meetingId = Integer.valueOf(params[4].substring(0, params[4].indexOf("?")));
        // The fifth token holds both the meeting id and the URL query. For example, "12?v=3" gives
        // meetingId 12, and "?v=3" is appended to the relative URL.
        relativeUrl += params[4].substring(params[4].indexOf("?"));

        // The md5 must be exactly 32 characters (hex MD5 length) and the meeting id positive;
        // otherwise nothing is downloaded.
        if (TextUtils.isEmpty(relativeUrl) ||
                TextUtils.isEmpty(md5) ||
                TextUtils.isEmpty(filename) ||
                md5.length() != 32 ||
                meetingId <= 0) {

            TipHelper.showToast("服务器参数有误！");
            return;
        }

        // The file is accepted only if its meeting is in the device's currently joined meeting
        // list.
        boolean isOwner = false;
        for (int i = 0; i < AppConfig.CURRENT_JOINED_MEETING.items.size(); i++) {
            if (AppConfig.CURRENT_JOINED_MEETING.items.get(i).meetingId == meetingId) {
                isOwner = true;
            }
        }
        if (!isOwner) {
            // 该文件不属于该平板的会议列表中任意一个会议文件，不允许下载
            Log.i("onPushFile", "该文件不属于该平板的会议列表中任意一个会议文件，不允许下载：" + relativeUrl);
            return;
        }

        // A relative path is expanded into a full download URL; an absolute http URL is left as it
        // is.
        if (!URLUtil.isHttpUrl(relativeUrl)) {
            relativeUrl = AppConfig.getDownLoadFileUrl(relativeUrl);
        }

        // 显示下载进度的提示对话框
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage("正在准备打开" + filename + "文件");
        dialog.setTitle("下载中");
        // The system-alert window type lets the dialog show even when the context is not an
        // activity.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        if (isOpen) {
            dialog.show();
        }
        // Copied into an effectively final local so the anonymous observer can read it.
        boolean finalIsOpen = isOpen;
        parsePushFile(mContext.getString(R.string.doc_cache), itemId, filename, md5, relativeUrl, meetingId, new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String s) {
                TipHelper.showToast("文件[" + filename + "]已经更新完成！");
                if (dialog != null) {
                    dialog.dismiss();
                }
                // s is the local file path emitted by downloadFile.
                if (finalIsOpen) {
                    openFile(filename, s, md5, meetingId);
                }
            }

            @Override
            public void onError(Throwable e) {
                TipHelper.showToast(e.getMessage());
                dialog.dismiss();
                // Clears the in-progress marker so the same file can be pushed again.
                mLoadingFile = "";
            }
        });
    }

    /**
     * Posts a push-status report (received/done flags with the item id and the device MAC) to the
     * push-file command URL; the response body is ignored.
     */
    class mPostPushFileCommandInfoRunnable implements Runnable {

        long pushItemId;
        int received;
        int done;

        /**
         * @param Received   1表示收到并在处理
         */
        public mPostPushFileCommandInfoRunnable(long PushItemId, int Received, int Done) {
            pushItemId = PushItemId;
            received = Received;
            done = Done;
        }

        @Override
        public synchronized void run() {
            // The query string is built by plain concatenation, so the values are sent without URL
            // encoding.
            String request = AppConfig.getUrlPushFileCommand() + "?useMac=" + AppConfig.MAC + "&pushItemId=" + this.pushItemId + "&received=" + this.received + "&done=" + this.done;
            HttpLoader.getInstance(mContext).downloadString(request);
        }
    }
    /**
     * Chooses one of three outcomes: skip if this URL is already downloading, report done if the
     * cached file's md5 matches, or download. Only the download branch ever notifies the observer.
     */
    private void parsePushFile(String docCache, long itemId, String fileName, String fileMd5, String fileUrl, Integer meetingId, SingleObserver observer) {

        // A positive meeting id is appended to the cache name, for example "doc" plus 12 gives
        // "doc12". A non-positive id such as -1 keeps the bare name.
        String path = meetingId > 0 ? docCache + meetingId : docCache;
        FileManager fileManager = new FileManager(mContext,path);
        // 检查是否需要更新
        if (fileUrl.equals(mLoadingFile)) {
            // The URL is already being downloaded, so this request is dropped and the observer
            // never fires.
            Log.i("Push File", "任务已经存在" + fileUrl);
        } else if (fileMd5 != null && fileMd5.equals(fileManager.getMd5(fileName))) {
            // 文件已存在，直接上报推送完成
            Log.i("Push File", fileName + "已经存在，不用重复下载");
            // Reports received=0, done=1 directly because nothing needs downloading; this runs on
            // the calling thread.
            String request = AppConfig.getUrlPushFileCommand() + "?useMac=" + AppConfig.MAC + "&pushItemId=" + itemId + "&received=" + (0) + "&done=" + (1);
            HttpLoader.getInstance(mContext).downloadString(request);
        } else {
            // 文件不存在，则提示更新文件
            TipHelper.showToast("正在更新文件:[" + fileName + "]!");
            // The target file path comes from the manager's directory, so the download lands where
            // the md5 check just looked.
            File file = fileManager.getFile(fileName);
            downloadFile(fileName, file.getAbsolutePath(), fileUrl, observer);
        }

    }

    /**
     * 下载指定文件
     *
     * @param filepath 文件保存的本地路径
     */
    public void downloadFile(String filename, String filepath, String fileurl, SingleObserver observer) {
        //创建线程，使用RxJava完成调用
        Single.create(new SingleOnSubscribe<String>() {
            // Runs on an io thread. The observer is called on the main thread, so callers can
            // touch UI in onSuccess and onError.
            @Override
            public void subscribe(SingleEmitter<String> emitter) {
                // Marked as in progress before the server check. The early returns below leave it
                // set, and callers clear it in their onError.
                mLoadingFile = fileurl;
                // 下载文件。。。
                HttpLoader httpLoader = HttpLoader.getInstance(mContext);
                //检测是否可以下载
                try {
                    // The server must return code "0" to allow the download. Any other code, or an
                    // exception while fetching or parsing the reply, emits an error naming the
                    // file.
                    String data = httpLoader.downloadString(AppConfig.getUrlCheckDownloadFile(mContext));
                    OtherInfo cinfo = new OtherInfo(data);
                    if (!cinfo.code.equals("0")) {
                        emitter.onError(new Throwable("当前下载人数太多，不能下载" + filename));
                        return;
                    }

                } catch (Exception e) {
                    emitter.onError(new Throwable("可能网络出问题了，不能下载" + filename));
                    return;
                }

                // A null result or an empty file counts as a failed download, and any empty file
                // is deleted.
                File file = httpLoader.downloadFile(fileurl, filepath, null);
                long filesize = file != null ? file.length() : 0;
                if (filesize <= 0) {
                    if (file != null) {
                        file.delete();
                    }
                    emitter.onError(new Throwable("可能网络出问题了，不能下载" + filename));
                }
                // The emitted value is the local save path, which callers use to open or unzip the
                // file.
                mLoadingFile = "";
                emitter.onSuccess(filepath);

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Chooses a viewer by extension. mp4 goes to the video player, other non-photo types go to the
     * document chooser, preferring the annotated copy, and photo types go to the photo browser.
     */
    private void openFile(String filename, String filepath, String fileMD5, int meetingId) {
        FileManager fileManager = new FileManager(mContext,mContext.getString(R.string.doc_cache) + meetingId);
        // 本地文件路径
        String fileDir = fileManager.getDirectory() + filename;

        // 文件类型
        String type = filename.substring(filename.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());

        // 检查是否为视频文件
        if (filename.toLowerCase(Locale.getDefault()).endsWith("mp4")) {
            // Plays the local cached copy when it exists or when web-online mode is off; otherwise
            // filepath is used as the source.
            String path = filepath;

            // 如果不是在线预览，或者文件已经存在,则播放本地视频文件
            if (fileManager.fileExists(filename) || !AppConfig.getWebOnline()) {
                // fileDir is the cache directory with the file name appended, the same location
                // parsePushFile downloads into.
                path = fileDir;
            }

            Intent intent = new Intent(mContext, MeetingVideoActivity.class);
            intent.putExtra("extra_title", filename);
            intent.putExtra("extra_path", path);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

        // 判断是否已经存在缓存了，找到标注的文件
        else {
            // Annotated copies use a name derived from the md5 and the original name. When such a
            // copy exists in the meeting cache, it opens instead of the plain file.
            String filenewname = AppConfig.getNoteFileName(fileMD5, filename);

            // Each of the two non-photo branches returns, so only photo types reach the block
            // below.
            if (!DocType.isPhotoType(type) && fileManager.fileExists(filenewname)) {
                FileChooserActivity.open(mContext, filenewname, filepath, fileMD5);
                return;
            }
            if (!DocType.isPhotoType(type)) {
                FileChooserActivity.open(mContext, filename, filepath, fileMD5);
                return;
            }

            // 用PhotoExplorerActivity打开图片
            if (DocType.isPhotoType(type)) {
                Intent mIntent = new Intent(mContext, PhotoExplorerActivity.class);
                FileInfo info = new FileInfo();
                info.items = new ArrayList<FileInfo.ItemInfo>();

                FileInfo.ItemInfo item = new FileInfo.ItemInfo();
                item.descriptions = "";
                item.name = filename;
                // Removing the file-server URL prefix leaves the relative path the photo browser
                // stores in each item.
                item.path = filepath.replace(AppConfig.getFileServerUrl(), "");
                item.md5 = fileMD5;
                info.items.add(item);

                mIntent.putExtra("activity_extra_photo_current_position", 0);
                mIntent.putExtra("activity_extra_photo_list", info);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mIntent);
            }
        }
    }

    /**
     * Expects "UpdateFolder <meetingId>". A missing or unparsable id stays -1 and is rejected; 0
     * and positive ids are accepted.
     */
    private void onUpdateFolder(String data) {
        int meetingId = -1;

        String[] params = data.split(" ");
        try {
            if (params.length >= 2) {
                meetingId = Integer.parseInt(params[1]);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // 参数错误
        if (meetingId < 0) {
            // The id is below zero, so only an error is logged and no request is made.
            Log.e("更新目录", "自动更新目录失败，会议ID不正确");
        }
        // 参数正确，更新目录
        else {
            // Final copy for use inside the background task.
            final int id = meetingId;
            AsyncTask<String, Integer, BaseInfo<MenuInfo>> task = new AsyncTask<String, Integer, BaseInfo<MenuInfo>>() {
                @Override
                protected BaseInfo<MenuInfo> doInBackground(String... params) {
                    try {
                        // Fetches the meeting's menu on the AsyncTask background thread. Only when
                        // the reply's code is "0" does the parsed menu go into a broadcast.
                        String request = AppConfig.getUrlMenu(id) + "&useMac=" + AppConfig.MAC;
                        String requestString = HttpLoader.getInstance(mContext).downloadString(request);
                        OtherInfo info = new OtherInfo(requestString);

                        // 更新目录
                        if (info.code.equals("0")) {
                            MenuInfo menu = new MenuInfo(requestString);
                            BaseInfo<MenuInfo> baseInfo = new BaseInfo<MenuInfo>(menu, info);

                            Intent intent = new Intent();
                            intent.setAction("com.garvetro.meeting.broadcast.update_folder");
                            intent.putExtra("broadcast_extra_menu_info", baseInfo);
                            intent.putExtra("broadcast_extra_meeting_id", id);
                            // The broadcast requires AppConfig.PERMISSION_UPDATE_FOLDER, so only
                            // receivers holding that permission get the menu.
                            mContext.sendBroadcast(intent, AppConfig.PERMISSION_UPDATE_FOLDER);
                        }
                    }
                    catch (Exception exception) { exception.printStackTrace(); }
                    // The result is never used, because the broadcast inside doInBackground
                    // already does the work.
                    return null;
                }
            };
            task.execute("");
        }
    }

    /**
     * Expects "CleanDoc [seconds]", defaulting to 5. A parse failure keeps 5. A value of 0 or less
     * runs on the next loop pass with a different toast.
     */
    private void onCleanDoc(String data) {
        // 延迟时间
        int delay = 5;

        String[] params = data.split(" ");
        try {
            if (params.length >= 2) {
                delay = Integer.parseInt(params[1]);
            }
        }
        catch (Exception exception) { }
        if (delay <= 0) {
            TipHelper.showToast("正在执行[清空文档文件]操作！");
        }
        else {
            TipHelper.showToast(delay + "秒执行[清空文档文件]操作！");
        }

        // Runs on the thread whose Looper created this Handler after delay*1000 ms, for example
        // 5000 ms by default.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FileManager fileManager = new FileManager(mContext,mContext.getString(R.string.content_cache));
                File docFileDir = fileManager.getFile("");
                // Only the first level of the content cache is scanned, and each meeting folder's
                // files one level below it.
                File files[] = docFileDir.listFiles();
                for(File file : files){
                    // 是否为会议的文件夹
                    if (file.isDirectory() && file.getName().substring(0,3).equalsIgnoreCase("doc")){
                        // Only directories whose name begins with "doc" (any case) count as
                        // meeting folders. substring(0,3) needs a name of at least three
                        // characters.
                        File innerfiles[] = file.listFiles();
                        for(File innerfile : innerfiles) {
                            String filename = innerfile.getName();

                            // Matching is by case-sensitive suffix, so "a.pdf" is deleted but
                            // "a.PDF" is kept. Other files in the folder are left alone.
                            if(filename.endsWith(".pdf") ||
                                    filename.endsWith(".doc") ||
                                    filename.endsWith(".docx") ||
                                    filename.endsWith(".xls") ||
                                    filename.endsWith(".xlsx") ||
                                    filename.endsWith(".ppt") ||
                                    filename.endsWith(".pptx") ){
                                innerfile.delete();
                            }
                        }
                    }
                }
                TipHelper.showToast("[清空文档文件]操作已完成！");
            }
        }, delay * 1000);
    }

    /**
     * Same delay parsing as the other Clean commands. After the delay, everything in the json
     * cache is removed with deleteAll.
     */
    private void CleanJsons(String data) {
        // 延迟时间
        int delay = 5;

        String[] params = data.split(" ");
        try {
            if (params.length >= 2) {
                delay = Integer.parseInt(params[1]);
            }
        }
        catch (Exception exception) { }
        if (delay <= 0) {
            TipHelper.showToast("正在执行[清空结构文件]操作！");
        }
        else {
            TipHelper.showToast(delay + "秒执行[清空结构文件]操作！");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Built inside the Runnable so the cache path is resolved when the deletion runs,
                // not when the command arrives.
                FileManager fileManager = new FileManager(mContext,mContext.getString(R.string.json_cache));
                fileManager.deleteAll();
                TipHelper.showToast("[清空结构文件]操作已完成！");
            }
        }, delay * 1000);
    }

    /**
     * Same scan as CleanDoc, over "doc"-prefixed meeting folders in the content cache, but it
     * deletes video extensions instead of document ones.
     */
    private void onCleanMovies(String data) {
        // 延迟时间
        int delay = 5;

        String[] params = data.split(" ");
        try {
            if (params.length >= 2) {
                delay = Integer.parseInt(params[1]);
            }
        }
        catch (Exception exception) { }
        if (delay <= 0) {
            TipHelper.showToast("正在执行[清空视频文件]操作！");
        }
        else {
            TipHelper.showToast(delay + "秒执行[清空视频文件]操作！");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FileManager fileManager = new FileManager(mContext,mContext.getString(R.string.content_cache));
                File docFileDir = fileManager.getFile("");
                File files[] = docFileDir.listFiles();
                for(File file : files){
                    // 是否为会议的文件夹
                    if (file.isDirectory() && file.getName().substring(0,3).equalsIgnoreCase("doc")){
                        File innerfiles[] = file.listFiles();
                        for(File innerfile : innerfiles) {
                            String filename = innerfile.getName();

                            // Case-sensitive suffixes again, so "clip.MP4" is not removed.
                            if(filename.endsWith(".mp4") ||
                                    filename.endsWith(".mov") ||
                                    filename.endsWith(".avi") ||
                                    filename.endsWith(".rmvb") ||
                                    filename.endsWith(".rm") ){
                                innerfile.delete();
                            }
                        }
                    }
                }
                TipHelper.showToast("[清空视频文件]操作已完成！");
            }
        }, delay * 1000);
    }

    /**
     * Clears the image cache and three further caches after the same delay handling as the other
     * Clean commands.
     */
    private void onCleanImages(String data) {
        // 延迟时间
        int delay = 5;

        String[] params = data.split(" ");
        try {
            if (params.length >= 2) {
                delay = Integer.parseInt(params[1]);
            }
        }
        catch (Exception exception) { }
        if (delay <= 0) {
            TipHelper.showToast("正在执行[清空图片文件]操作！");
        }
        else {
            TipHelper.showToast(delay + "秒执行[清空图片文件]操作！");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // One FileManager is reused. setSubDir points it at the url, text and background
                // caches in turn, and deleteAll runs after each switch.
                FileManager fileManager = new FileManager(mContext,mContext.getString(R.string.image_cache));
                fileManager.deleteAll();
                fileManager.setSubDir(mContext.getString(R.string.url_cache));
                fileManager.deleteAll();
                fileManager.setSubDir(mContext.getString(R.string.text_cache));
                fileManager.deleteAll();
                fileManager.setSubDir(mContext.getString(R.string.background_cache));
                fileManager.deleteAll();

                TipHelper.showToast("[清空图片文件]操作已完成！");
            }
        }, delay * 1000);
    }

    /**
     * Removes everything in the roster cache after the usual delay, default 5 seconds.
     */
    private void onCleanStaff(String data) {
        // 延迟时间
        int delay = 5;

        String[] params = data.split(" ");
        try {
            if (params.length >= 2) {
                delay = Integer.parseInt(params[1]);
            }
        }
        catch (Exception exception) { }
        if (delay <= 0) {
            TipHelper.showToast("正在执行[清空人员信息]操作！");
        }
        else {
            TipHelper.showToast(delay + "秒执行[清空人员信息]操作！");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FileManager fileManager = new FileManager(mContext,mContext.getString(R.string.roster_cache));
                fileManager.deleteAll();
                TipHelper.showToast("[清空人员信息]操作已完成！");
            }
        }, delay * 1000);
    }

    /**
     * Deletes the whole root cache directory after the delay, including the caches the other Clean
     * commands target one at a time.
     */
    private void onCleanAll(String data) {
        // 延迟时间
        int delay = 5;

        String[] params = data.split(" ");
        try {
            if (params.length >= 2) {
                delay = Integer.parseInt(params[1]);
            }
        }
        catch (Exception exception) { }
        if (delay <= 0) {
            TipHelper.showToast("正在执行[清空所有缓存内容]操作！");
        }
        else {
            TipHelper.showToast(delay + "秒执行[清空所有缓存内容]操作！");
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // deleteDirectory is given the root directory itself, not only its contents.
                FileManager fileManager = new FileManager(mContext,mContext.getString(R.string.root_cache));
                fileManager.deleteDirectory(new File(fileManager.getDirectory()));
                TipHelper.showToast("[清空所有缓存内容]操作已完成！");
            }
        }, delay * 1000);
    }

    /**
     * Parses the seconds value (default 5, kept when parsing fails) and shows it in a toast.
     */
    private void onSetHeartBeat(String data) {
        // 心跳时间
        int time = 5;

        String[] params = data.split(" ");
        try {
            if (params.length >= 2) {
                time = Integer.parseInt(params[1]);
            }
        }
        catch (Exception exception) { }

        // %s accepts the int through String.format, so "SetHeartBeat 30" shows 30 in the message.
        String text = "已设置【心跳包】时间为%s秒！";
        text = String.format(text, time);

        TipHelper.showToast(text);
    }

    /**
     * Shows everything after the first space as the message, so multi-word text is kept in full.
     */
    private void onShowDialog(String data) {

        String message = " ";
        try {
            // The substring starts at the space, so the message keeps one leading space. With no
            // space, indexOf gives -1, the substring throws, and the message stays " ".
            message = data.substring(data.indexOf(" "));
        }
        catch (Exception exception) { }

        // 显示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("推送消息");
        builder.setMessage(message);
        builder.setPositiveButton("确定", null);

        AlertDialog dialog = builder.create();
        // The system-alert window type lets a non-activity context show the dialog.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    /**
     * Expects "ShowToast <word> [meetingId]". Only the second token is shown, so any words after
     * it are dropped. A missing second token throws and is swallowed, and nothing is shown.
     */
    private void onShowToast(String data) {
        try {
            String[] params = data.split(" ");
            // Shown only to devices in the named meeting, or to every device when the id is 0.
            // With exactly two tokens it is shown unconditionally.
            String message = params[1];

            if (params.length >= 3) {
                int meetingid = Integer.valueOf(params[2]);
                // An id of 0 marks the toast for all devices before the joined-meeting list is
                // checked.
                boolean isOwner = meetingid == 0;
                for (int i = 0; i < AppConfig.CURRENT_JOINED_MEETING.items.size(); i++) {
                    if (AppConfig.CURRENT_JOINED_MEETING.items.get(i).meetingId == meetingid) {
                        isOwner = true;
                    }
                }
                if (isOwner) {
                    TipHelper.showToast(message);
                }
            }
            else {
                TipHelper.showToast(message);
            }
        }
        catch (Exception exception) { }
    }

    /**
     * Vibrates for the given number of milliseconds, default 1000. An unparsable value keeps the
     * default, and any service failure is logged.
     */
    private void onVibrate(String data) {
        try {
            // 震动时间
            int time = 1000;

            String[] params = data.split(" ");
            try {
                if (params.length >= 2) {
                    time = Integer.parseInt(params[1]);
                }
            }
            catch (Exception exception) { }

            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            // time is an int widened to the long the deprecated vibrate(long) overload takes.
            vibrator.vibrate(time);
        }
        catch (Exception exception) { exception.printStackTrace(); }
    }

    /**
     * Sets four audio streams to their maximum volume, plays the default notification sound once,
     * then sets all four streams to 0 when playback finishes.
     */
    private void onRing(String data) {
        try {
            // 获取各音频流的最大音量
            final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // Each variable holds the maximum volume of the stream it is read from, and the same
            // stream is then set to it, whatever the variable names say.
            int systemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int alarmVolume  = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
            int ringVolume   = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            int notifyVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

            // 设置系统音量
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, systemVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, alarmVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, ringVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, notifyVolume, 0);

            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // The listener sets volumes to zero, not back to their earlier levels, so after one
            // ring the device is silent on these streams.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 设置系统音量
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                    audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
                }
            });
            // The synchronous prepare() works for a local ringtone URI and must finish before
            // start().
            mediaPlayer.prepare();
            mediaPlayer.start();
        }
        catch (Exception exception) { exception.printStackTrace(); }
    }

    private void onScreenOff(String data) {
        releaseWakeScreenLock();
    }

    private void onScreenOn(String data) {
        acquireWakeScreenLock();
    }
    /**
     * Sends a status message only while the push client exists. The message is queued on its write
     * task, not sent on this thread.
     */
    private void onGetClientInfo() {
        if(PushService.mPushClient != null) {
            ClientStatus info = new ClientStatus();
            ClientStatusUp up = new ClientStatusUp();
            // SLAVE_SCREEN takes priority, then MASTER_SCREEN when screen display is on.
            if(PDFActivity.mIsSlave){
                up.setStatus("SLAVE_SCREEN");
            }else if(AppConfig.IS_SHOW_SCREEN && !PDFActivity.mIsSlave){
                up.setStatus("MASTER_SCREEN");
            }
            // When IS_SHOW_SCREEN is false this overwrites any earlier status. A slave device with
            // display off therefore reports ONLINE.
            if(!AppConfig.IS_SHOW_SCREEN)
                up.setStatus("ONLINE");
            info.setUp(up);
            PushService.mPushClient.addToWriteTask(
                    info);
        }
    }

    /**
     * Does nothing while a lock is already held, so repeated ScreenOn commands do not stack locks.
     * One ScreenOff is enough to release.
     */
    @SuppressWarnings({ "deprecation" })
    private void acquireWakeScreenLock() {
        if (mWakeScreenLock == null) {

            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK keeps the screen and keyboard on at full brightness; it is
            // deprecated, and the annotation hides that warning.
            int bright = PowerManager.FULL_WAKE_LOCK;

            // The tag is the current time in milliseconds followed by a fixed suffix.
            mWakeScreenLock = pm.newWakeLock(bright, System.currentTimeMillis() + "alderio");

            if (mWakeScreenLock != null) {
                mWakeScreenLock.acquire();
            }
        }
    }

    /**
     * Releases and forgets the lock. Calling it with no lock held does nothing, so a ScreenOff
     * without a ScreenOn is harmless.
     */
    private void releaseWakeScreenLock() {
        if (mWakeScreenLock != null) {
            mWakeScreenLock.release();
            mWakeScreenLock = null;
        }
    }
}
