/*
 * Sets up the app at process start: it reads the installed version name, initializes the settings
 * dialog and toast helper, starts Bugly crash reporting tagged with a version string and user id,
 * and installs LeakCanary, with MultiDex enabled before onCreate runs.
 */
package com.garvetro.meeting.config;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;

import com.garvetro.meeting.dialog.SettingDialog;
import com.garvetro.meeting.helper.TipHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.squareup.leakcanary.LeakCanary;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            // If the package lookup fails, the version is not set and SettingDialog.init is
            // skipped as well.
            AppConfig.CLIENT_VERSION = info.versionName;
            SettingDialog.init(getApplicationContext());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Context context = getApplicationContext();

        //初始化Toast封装
        TipHelper.initToast(context);

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // The prefix and the client version are joined with no separator.
        strategy.setAppVersion(AppConfig.MEETING_USER_VERSION + AppConfig.CLIENT_VERSION);

        CrashReport.setUserId(AppConfig.CRASH_USER_ID);
        CrashReport.initCrashReport(context, AppConfig.TENCENT_BUGLY_APP_ID, false, strategy);

        openLeakCanary();
    }

    private void openLeakCanary() {
        // LeakCanary's heap analysis runs in its own process, which also creates this Application,
        // so installing is skipped there.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        LeakCanary.install(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here lets classes from secondary dex files load before onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
