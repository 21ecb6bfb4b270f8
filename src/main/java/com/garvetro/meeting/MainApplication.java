/*
 * Startup Application that hands control to the Tinker loader, which creates MainApplicationLike
 * from its class name and forwards the app's lifecycle to it.
 */
package com.garvetro.meeting;

import com.tencent.tinker.loader.app.TinkerApplication;

public class MainApplication extends TinkerApplication {

    public MainApplication(){
        // 15: tinkerFlags，启用全部补丁类型
        super(15, "com.garvetro.meeting.MainApplicationLike", "com.tencent.tinker.loader.TinkerLoader", false);
    }

}
