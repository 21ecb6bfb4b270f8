/*
 * Takes the items one at a time and skips any that are not type "A", are not photos by extension,
 * or already have a matching cached md5. For each remaining item it checks that the target stays
 * inside the cache directory, asks the server for permission, downloads the file and broadcasts on
 * success. A refusal, or an error while asking, ends the whole run.
 */
package com.garvetro.meeting.service;

import android.app.IntentService;
import android.content.Intent;

import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.LocalBroadcastHelper;
import com.garvetro.meeting.info.DocType;
import com.garvetro.meeting.info.FileInfo;
import com.garvetro.meeting.info.OtherInfo;
import com.test.FileManager;
import com.test.HttpLoader;
import com.test.Logger;

import java.io.File;
import java.util.Locale;

/**
 * 图片缓存服务：按顺序下载"service_extra_cache_list"（FileInfo）中尚未缓存或md5不符的图片到当前会议的
 * 文档缓存目录，每下载完一张就通过LocalBroadcastHelper.SentImageCacheFinish通知（PhotoExplorerActivity接收）。
 * 每次下载前先询问服务器是否允许下载，不允许时停止本次缓存。
 */
public class ImageCacheService extends IntentService {
    private static final String TAG = "ImageCacheService";

    public ImageCacheService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or a missing list or items, ends the run with nothing done.
        FileInfo list = intent == null ? null : (FileInfo) intent.getSerializableExtra(AppConfig.SERVICE_EXTRA_CACHE_LIST);
        if (list == null || list.items == null) {
            return;
        }
        FileManager manager = new FileManager(this, getString(R.string.doc_cache) + AppConfig.MEETING_ID);
        HttpLoader loader = HttpLoader.getInstance(this);
        for (FileInfo.ItemInfo item : list.items) {
            // Takes the text after the last dot, lower-cased: "Photo.JPG" gives "jpg". A name
            // without a dot gives the whole name, because lastIndexOf returns -1.
            String type = item.name.substring(item.name.lastIndexOf('.') + 1).toLowerCase(Locale.getDefault());
            if (!"A".equalsIgnoreCase(item.type) || !DocType.isPhotoType(type)
                    || (item.md5 != null && item.md5.equalsIgnoreCase(manager.getMd5(item.name)))) {
                continue;
            }
            File file = manager.getFile(item.name);
            try {
                // Skips any name that resolves outside the cache directory, for example one
                // containing "../". The trailing separator stops a sibling directory whose name
                // merely starts with the cache directory's name from matching.
                if (!file.getCanonicalPath().startsWith(new File(manager.getDirectory()).getCanonicalPath() + File.separator)) {
                    continue;
                }
                OtherInfo canDown = new OtherInfo(loader.downloadString(AppConfig.getUrlCheckDownloadFile(this)));
                if (!canDown.code.equals("0")) {
                    Logger.log(TAG, "不允许下载：" + canDown.message);
                    return;
                }
            } catch (Exception e) {
                Logger.error(TAG, "检查下载许可出错：" + e);
                return;
            }
            // A broadcast is sent only when downloadFile returns non-null; a failed download moves
            // on to the next item.
            if (loader.downloadFile(AppConfig.getDownLoadFileUrl(item.path), file.getAbsolutePath(), null) != null) {
                LocalBroadcastHelper.SentImageCacheFinish(this, item);
            }
        }
    }
}
