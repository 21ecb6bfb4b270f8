// Stand-in for Tinker's TinkerInstaller (com.tencent.tinker), which is not served: a hot-patch
// engine, so this plain stand-in takes the downloaded patch file and applies nothing.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

public class TinkerInstaller {

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
    }
}
