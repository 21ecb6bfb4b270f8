// Stand-in for the face SDK com.arcsoft.face, which is not served: the result codes the app checks.
package com.arcsoft.face;

public class ErrorInfo {

    public static final int MOK = 0;
    public static final int MERR_ASF_ALREADY_ACTIVATED = 0x10001;
}
