/*
 * Helpers over the support library's permission checks, used by
 * SplashActivityPermissionsDispatcher to decide whether to act, show a rationale or ask.
 */
package com.garvetro.meeting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The three checks of permissions.dispatcher.PermissionUtils, on the support library: that class
 * is built on androidx, which this build does not have.
 */
final class PermissionUtils {
  /**
   * True only when every listed permission is granted; an empty list yields true.
   */
  static boolean hasSelfPermissions(Context context, String... permissions) {
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  /**
   * True as soon as any one permission needs a rationale; an empty list yields false.
   */
  static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
    for (String permission : permissions) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
        return true;
      }
    }
    return false;
  }

  static boolean verifyPermissions(int... grantResults) {
    // An empty result array, which Android delivers when the request is interrupted, counts as
    // denied.
    if (grantResults.length == 0) {
      return false;
    }
    for (int result : grantResults) {
      if (result != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }
}
