/*
 * Runs an Android service that uploads one attachment file per start request and shows its
 * progress as a status bar notification. A start intent carries the file path and attachment id. A
 * non-empty path starts an UploadRunnable on a fresh thread pool and posts an uploading notice,
 * and when the server replies the runnable replaces that notice with the server's message. Every
 * notice uses id_count, so each new notice replaces the previous one and onDestroy removes it.
 * Bound clients get the running instance through LocalBinder.
 */
package com.garvetro.meeting.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import alderio.common.helper.HttpLoader;
import alderio.common.helper.MyLog;

import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.info.OtherInfo;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadService extends Service {
    public final IBinder mBinder = new LocalBinder();
    /**
     * Replaced by a new cached pool on every start that has a path; earlier pools are not kept in
     * this field.
     */
    private ExecutorService mExecutorService;
    private NotificationManager notifyMgr;
    /**
     * Notification id for all notices; nothing in this class changes it, so it stays 1.
     */
    private static int id_count = 1;
    @Override
    public IBinder onBind(Intent intent) {
        MyLog.e(getClass().getName(),"onBind");
        return mBinder;
    }

    /**
     * 不允许重新绑定当前Service
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // Only logs and returns whatever the base Service returns.
        MyLog.e(getClass().getName(),"onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MyLog.e(getClass().getName(),"onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String para = "";
        int attachmentId = 0;
        // A null intent or missing extras leaves the path empty, so no upload or notification is
        // started.
        if (intent != null) {
            Bundle extr = intent.getExtras();
            if (extr != null) {
                para = extr.getString("upload_attachment_file_path");
                attachmentId = extr.getInt("upload_attachment_id");
            }
        }

        if(!TextUtils.isEmpty(para)){
            mExecutorService = Executors.newCachedThreadPool();
            mExecutorService.execute(new UploadRunnable(para,attachmentId));
            MyLog.e(getClass().getName(),"onCreate");
            showNotification(id_count,"正在上传……");
        }
        return super.onStartCommand(intent, flags, startId);

    }

    private void showNotification(int id,String contentText) {
        Notification notification = null;
        // Kept in a field so onDestroy can cancel the notice.
        notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        final String id_channel = "channel_id";
        // On Android 8.0 and later a notification must name an existing channel, so the channel is
        // registered before the builder that uses its id.
        createNotifyChannel(notifyMgr,this, id_channel);
        Notification.Builder builder = new Notification.Builder(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, id_channel);
        }
        builder
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_launcher))


                .setContentTitle("批注上传")
                .setContentText(contentText);
        // Below this API level the notice is configured but never posted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
            notifyMgr.notify(id, notification);
        }
        MyLog.e(getClass().getName(),"通知栏已出");
    }
    private void createNotifyChannel(NotificationManager mNotificationManager, Context context, String id_channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(id_channel, "Channel", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setSound(null, null);
            mChannel.setShowBadge(true);   //设置桌面桌标显示
            mChannel.canBypassDnd();   //检测优先级
            mChannel.enableLights(true);   //闪光
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            mChannel.setLightColor(Color.RED);

            mChannel.canShowBadge();      //是否显示桌面标记图标
            mChannel.enableVibration(true);
            mChannel.getGroup();

            // Following the platform's vibration pattern format, this waits 100 ms, vibrates for
            // 100 ms, then waits 200 ms.
            long[] pattern = {100L, 100L, 200L};

            mChannel.setVibrationPattern(pattern);
            mChannel.shouldShowLights();
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }
    /**
     * Runs on the executor thread, uploads the file synchronously, then updates the notice with
     * the server's message.
     */
    class UploadRunnable implements Runnable {

        String path;
        int attachmentId;

        public UploadRunnable(String path, int attachmentId) {
            this.path = path;
            this.attachmentId = attachmentId;
        }

        @Override
        public void run() {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("attachmentId", attachmentId);
            String result = HttpLoader.getInstance(getApplicationContext())
                    .upLoadFile(AppConfig.getUrlAttachmentUpload(),new File(path),
                            attachmentId);
            // A null result leaves the uploading notice in place, and a response that fails to
            // parse is only printed.
            if(result != null){
                try {
                    OtherInfo o = new OtherInfo(result);
                    MyLog.d("upload message", o.message);

                    // Code "0" shows the server message alone, and any other code prefixes it with
                    // the upload-failed text.
                    if(o.code.equalsIgnoreCase("0")){
                        showNotification(id_count,o.message);
                    }else{
                        showNotification(id_count, "上传失败" + o.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public class LocalBinder extends Binder{
        /**
         * Works only for clients in the same process, since it hands back the service object
         * itself.
         */
        public UploadService getService(){
            return UploadService.this;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notifyMgr != null) {
            notifyMgr.cancel(id_count);
        }
        MyLog.e(getClass().getName(),"onDestroy");
    }
}
