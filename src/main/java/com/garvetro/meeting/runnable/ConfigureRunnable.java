/*
 * Worker-thread task that fetches the home-page configuration and acts only when its status code
 * is "0". It then caches the raw JSON under "<DEVICE_ID>_ConfigureInfo", publishes the parsed
 * ConfigureInfo in AppConfig.CONFIGURE, and syncs four background images and the menu. Each
 * background slot may set a screen orientation in AppConfig and broadcast a reload. Its image is
 * downloaded only when the local copy is missing or its MD5 differs. compareBackground and
 * loadMenu read AppConfig.CONFIGURE, so they must run after it is assigned.
 */
package com.garvetro.meeting.runnable;

import android.content.Context;
import android.content.Intent;

import alderio.common.helper.FileManager;
import alderio.common.helper.HttpLoader;

import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.ConfigureInfo;
import com.garvetro.meeting.info.OtherInfo;

import java.io.File;

/**
 * 获取主页配置线程
 */
public class ConfigureRunnable implements Runnable {

    /**
     * Points at the background_cache directory; the four compare methods and downloadBackground
     * all read and write image files through it.
     */
    private FileManager mFileManager = null;

    Context _context;

    /**
     * context must not be null, since getString is called on it here.
     */
    public ConfigureRunnable(Context context) {
        _context = context;
        mFileManager = new FileManager(context, context.getString(R.string.background_cache));
    }

    @Override
    public void run() {
        // Any exception, such as a missing background section in the configuration, stops the rest
        // of run with no report; steps already done, like the cache write, stay done.
        try {
            // 加载Json
            HttpLoader jsonLoader = HttpLoader.getInstance(_context);
            // The same response is parsed twice: into OtherInfo for the status code and into
            // BaseInfo for the data.
            final String jsonResult = jsonLoader.loadAsString(AppConfig
                    .getConfigure());
            final OtherInfo jsonOther = new OtherInfo(jsonResult);
            BaseInfo jsonBase = new BaseInfo<ConfigureInfo>(jsonResult,
                    ConfigureInfo.class);
            // With any other code nothing is cached, and AppConfig.CONFIGURE keeps whatever value
            // it had.
            if (jsonOther.code.equals("0")) {
                // 保存Json
                FileManager manager = new FileManager(_context,
                        _context.getString(R.string.json_cache));
                final String CACHE_KEY = AppConfig.DEVICE_ID + "_ConfigureInfo";
                manager.saveAsString(jsonResult, CACHE_KEY);
                // 解析后保持在AppConfig中
                AppConfig.CONFIGURE = (ConfigureInfo) jsonBase.data;

                compareBackground();
                loadMenu();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The menu broadcast goes out only when the configuration lists at least one menu.
     */
    private void loadMenu() {
        if (AppConfig.CONFIGURE.menus != null && AppConfig.CONFIGURE.menus.size() > 0) {
            Intent backgound = new Intent();
            backgound.setAction("com.garvetro.meeting.broadcast.load.menu");
            _context.sendBroadcast(backgound);
        }
    }

    /**
     * The fixed order matters. The main and vertical main-page methods both write
     * SPLASH_PAGE_SCREEN_ORIENTATION, and the two meeting-type methods both write
     * MAIN_PAGE_SCREEN_ORIENTATION. So when both sections of a pair set defaultPosition, the
     * vertical one wins.
     */
    private void compareBackground() {
        compareMainBackground();
        compareMainVerticalBackground();
        compareMeetingTypeBackground();
        compareMeetingTypeVerticalBackground();
    }

    /**
     * Two independent steps. The defaultPosition step sets the orientation and broadcasts without
     * looking at the image. The image is then fetched only if url and md5 are both non-empty and
     * the cached file is missing or differs. Example: a cached MD5 of "ab12" matches a configured
     * "AB12" because case is ignored, so no download happens.
     */
    private void compareMainBackground() {
        if (AppConfig.CONFIGURE.mainPageBackground.defaultPosition) {
            AppConfig.SPLASH_PAGE_SCREEN_ORIENTATION = AppConfig.CONFIGURE.mainPageBackground.landscapeOrPortrait;
            Intent backgound = new Intent();
            backgound.setAction("com.garvetro.meeting.broadcast.backgound.main");
            _context.sendBroadcast(backgound);
        }
        if (AppConfig.CONFIGURE.mainPageBackground.url != null && !AppConfig.CONFIGURE.mainPageBackground.url.isEmpty()
                && AppConfig.CONFIGURE.mainPageBackground.md5 != null && !AppConfig.CONFIGURE.mainPageBackground.md5.isEmpty()) {
            if (mFileManager.isFileExist("SplashBackground")) {
                String currentMD5 = mFileManager.getMD5("SplashBackground");
                if (!currentMD5.equalsIgnoreCase(AppConfig.CONFIGURE.mainPageBackground.md5)) {
                    downloadBackground(AppConfig.CONFIGURE.mainPageBackground.url, mFileManager, "SplashBackground");
                }
            } else {
                downloadBackground(AppConfig.CONFIGURE.mainPageBackground.url, mFileManager, "SplashBackground");
            }
        }
    }

    /**
     * Same checks as compareMainBackground for the mainPageVertical section, cached as
     * SplashBackgroundVertical.
     */
    private void compareMainVerticalBackground() {

        if (AppConfig.CONFIGURE.mainPageVertical.defaultPosition) {
            AppConfig.SPLASH_PAGE_SCREEN_ORIENTATION = AppConfig.CONFIGURE.mainPageVertical.landscapeOrPortrait;
            Intent backgound = new Intent();
            backgound.setAction("com.garvetro.meeting.broadcast.backgound.main");
            _context.sendBroadcast(backgound);
        }
        if (AppConfig.CONFIGURE.mainPageVertical.url != null && !AppConfig.CONFIGURE.mainPageVertical.url.isEmpty()
                && AppConfig.CONFIGURE.mainPageVertical.md5 != null && !AppConfig.CONFIGURE.mainPageVertical.md5.isEmpty()) {
            if (mFileManager.isFileExist("SplashBackgroundVertical")) {
                String currentMD5 = mFileManager.getMD5("SplashBackgroundVertical");
                if (!currentMD5.equalsIgnoreCase(AppConfig.CONFIGURE.mainPageVertical.md5)) {
                    downloadBackground(AppConfig.CONFIGURE.mainPageVertical.url, mFileManager, "SplashBackgroundVertical");
                }
            } else {
                downloadBackground(AppConfig.CONFIGURE.mainPageVertical.url, mFileManager, "SplashBackgroundVertical");
            }
        }
    }

    /**
     * Same checks for meetingTypeSelectPageBackground, cached as MeetingTypeSelectBackground; it
     * sets MAIN_PAGE_SCREEN_ORIENTATION and broadcasts the meetingTypeSelect action.
     */
    private void compareMeetingTypeBackground() {
        if (AppConfig.CONFIGURE.meetingTypeSelectPageBackground.defaultPosition) {
            AppConfig.MAIN_PAGE_SCREEN_ORIENTATION = AppConfig.CONFIGURE.meetingTypeSelectPageBackground.landscapeOrPortrait;
            Intent backgound = new Intent();
            backgound.setAction("com.garvetro.meeting.broadcast.backgound.meetingTypeSelect");
            _context.sendBroadcast(backgound);
        }
        if (AppConfig.CONFIGURE.meetingTypeSelectPageBackground.url != null && !AppConfig.CONFIGURE.meetingTypeSelectPageBackground.url.isEmpty()
                && AppConfig.CONFIGURE.meetingTypeSelectPageBackground.md5 != null && !AppConfig.CONFIGURE.meetingTypeSelectPageBackground.md5.isEmpty()) {
            if (mFileManager.isFileExist("MeetingTypeSelectBackground")) {
                String currentMD5 = mFileManager.getMD5("MeetingTypeSelectBackground");
                if (!currentMD5.equalsIgnoreCase(AppConfig.CONFIGURE.meetingTypeSelectPageBackground.md5)) {
                    downloadBackground(AppConfig.CONFIGURE.meetingTypeSelectPageBackground.url, mFileManager, "MeetingTypeSelectBackground");
                }
            } else {
                downloadBackground(AppConfig.CONFIGURE.meetingTypeSelectPageBackground.url, mFileManager, "MeetingTypeSelectBackground");
            }
        }
    }

    /**
     * Same pattern for secondPageVertical, cached as MeetingTypeSelectBackgroundVertical.
     */
    private void compareMeetingTypeVerticalBackground() {
        if (AppConfig.CONFIGURE.secondPageVertical.defaultPosition) {
            AppConfig.MAIN_PAGE_SCREEN_ORIENTATION = AppConfig.CONFIGURE.secondPageVertical.landscapeOrPortrait;
            Intent backgound = new Intent();
            backgound.setAction("com.garvetro.meeting.broadcast.backgound.meetingTypeSelect");
            _context.sendBroadcast(backgound);
        }
        if (AppConfig.CONFIGURE.secondPageVertical.url != null && !AppConfig.CONFIGURE.secondPageVertical.url.isEmpty()
                && AppConfig.CONFIGURE.secondPageVertical.md5 != null && !AppConfig.CONFIGURE.secondPageVertical.md5.isEmpty()) {
            if (mFileManager.isFileExist("MeetingTypeSelectBackgroundVertical")) {
                String currentMD5 = mFileManager.getMD5("MeetingTypeSelectBackgroundVertical");
                if (!currentMD5.equalsIgnoreCase(AppConfig.CONFIGURE.secondPageVertical.md5)) {
                    downloadBackground(AppConfig.CONFIGURE.secondPageVertical.url, mFileManager, "MeetingTypeSelectBackgroundVertical");
                }
            } else {
                downloadBackground(AppConfig.CONFIGURE.secondPageVertical.url, mFileManager, "MeetingTypeSelectBackgroundVertical");
            }
        }
    }

    /**
     * Runs synchronously on the calling thread: backgroundUrl is appended to AppConfig.getWebUrl()
     * and saved to the cache file's path, after the work directory is created so the file has a
     * place to land.
     */
    private void downloadBackground(String backgroundUrl, FileManager fileManager, String backgroundFile) {
        HttpLoader imageLoader = HttpLoader.getInstance(_context);
        File workPath = new File(fileManager.getWorkPath());
        workPath.mkdirs();
        File back = imageLoader.loadAsFile(AppConfig.getWebUrl() + backgroundUrl,
                fileManager.getFile(backgroundFile).getAbsolutePath(), null);
        // A broadcast goes out only when loadAsFile returned an existing file; both Splash names
        // map to the main action and every other name to meetingTypeSelect.
        if (back != null && back.exists()) {
            Intent backgound = new Intent();
            if (backgroundFile.equals("SplashBackground")) {
                backgound.setAction("com.garvetro.meeting.broadcast.backgound.main");
            } else if (backgroundFile.equals("SplashBackgroundVertical")) {
                backgound.setAction("com.garvetro.meeting.broadcast.backgound.main");
            } else if (backgroundFile.equals("MeetingTypeSelectBackground")) {
                backgound.setAction("com.garvetro.meeting.broadcast.backgound.meetingTypeSelect");
            } else {
                backgound.setAction("com.garvetro.meeting.broadcast.backgound.meetingTypeSelect");
            }
            _context.sendBroadcast(backgound);
        }
    }
}
