// Stand-in for Bugly's CrashReport (com.tencent.bugly), which is not served: a crash-reporting
// service, so this plain stand-in takes its settings and reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void setUserId(String userId) {
    }

    /**
     * Does nothing with appId or strategy; Bugly would start catching crashes here.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
    }

    public static class UserStrategy {

        public UserStrategy(Context context) {
        }

        public void setAppVersion(String appVersion) {
        }
    }
}
