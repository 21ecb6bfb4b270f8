// Stand-in for the document SDK com.lanrobex.sdk, which is not served (a renderer, so a plain
// stand-in that renders nothing): the licence the SDK needs before it loads a document. No
// valid licence exists for the stand-in and none is made: it keeps the bytes it is given, and
// loading is refused either way.
package com.lanrobex.sdk;

import java.util.Arrays;

public class LicenseData {

    private static byte[] license;

    /** Keeps length bytes from offset; a length below 1 (a failed read) sets no licence. */
    public static void setLicense(byte[] data, int offset, int length) {
        license = length > 0 ? Arrays.copyOfRange(data, offset, offset + length) : null;
    }

    /** Why a document may not be loaded: there is never a valid licence. */
    static String refusal() {
        return license == null ? "No licence: a document cannot be loaded without a valid licence"
                : "The licence is not valid: a document cannot be loaded without a valid licence";
    }
}
