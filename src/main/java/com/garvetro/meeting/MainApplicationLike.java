/*
 * Carries the app's startup logic for the Application that Tinker loads. When the base context
 * attaches, it installs MultiDex, then Tinker through Bugly's TinkerManager with upgrade retry,
 * then the log implementation. onCreate then turns off debug logging, records the client version
 * in AppConfig and starts Bugly with AppConfig's app id.
 */
package com.garvetro.meeting;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import android.support.multidex.MultiDex;

import alderio.common.helper.MyLog;

import com.garvetro.meeting.helper.MyLogImp;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.tinker.TinkerManager;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

/**
 * description:TinkerApplicationLike入口类。<br>
 * Application 的逻辑放在当前类中。
 */
public class MainApplicationLike extends DefaultApplicationLike {
    /**
     * 这里与Tinker的加载有关，用于存放一些Tinker的配置信息等。
     */
    public MainApplicationLike(Application application,
                               int tinkerFlags,
                               boolean tinkerLoadVerifyFlag,
                               long applicationStartElapsedTime,
                               long applicationStartMillisTime,
                               Intent tinkerResultIntent) {
        super(
                application,
                tinkerFlags,
                tinkerLoadVerifyFlag,
                applicationStartElapsedTime,
                applicationStartMillisTime,
                tinkerResultIntent
        );
    }

    /**
     * 先初始化 Multidex，再安装 Tinker。
     */
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        // MultiDex has to be in place before classes from secondary dex files load, so it precedes
        // the Tinker setup.
        MultiDex.install(base);
        TinkerManager.installTinker(this);
        // 允许补丁升级失败后重试
        TinkerManager.setUpgradeRetryEnable(true);
        //  这一步与热更新无关，只是设置应用内部自定义打印log的方法。
        TinkerInstaller.setLogIml(new MyLogImp());
        Tinker.with(getApplication());
    }
    @Override
    public void onCreate() {
        super.onCreate();

        // The version set next is what AppConfig.getUrlUpdate(Context) sends as its version
        // parameter.
        MyLog.Debug = false;
        // 获取版本名称，更换请改这里
        AppConfig.CLIENT_VERSION = "4.5.2";

        // Runs last, after the version is set; the final false is Bugly's debug switch.
        Bugly.init(getApplication().getBaseContext(), AppConfig.TENCENT_BUGLY_APP_ID, false);
    }

    /**
     * 转发到真实的 Application 注册 Activity 生命周期回调
     */
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // This class is not an Application itself, so registration goes to the real one from
        // getApplication.
        getApplication().registerActivityLifecycleCallbacks(callback);
    }
}
