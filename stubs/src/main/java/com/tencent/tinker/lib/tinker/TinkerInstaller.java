// Stand-in for Tinker's TinkerInstaller (com.tencent.tinker), which is not served: a patch engine
// that rewrites the installed app, so this plain stand-in applies no patch.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

public class TinkerInstaller {

    /**
     * patchLocation is ignored; Tinker would start patching from that file.
     */
    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
    }
}
