/*
 * Routes SplashActivity.readCache through a storage permission check. If the permission is
 * granted, readCache runs at once. Otherwise the activity shows a rationale with a request object,
 * whose proceed asks and whose cancel reports denial, or the system dialog is shown directly. The
 * answer comes back through onRequestPermissionsResult under the same request code.
 */
package com.garvetro.meeting.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

final class SplashActivityPermissionsDispatcher {
  /**
   * The cache SplashActivity.readCache reads lives in the external cache directory.
   */
  private static final String[] PERMISSION_READCACHE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * The only request code handled; any other code is ignored in onRequestPermissionsResult.
   */
  private static final int REQUEST_READCACHE = 0;

  private SplashActivityPermissionsDispatcher() {
  }

  static void readCacheWithCheck(SplashActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_READCACHE)) {
      target.readCache();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_READCACHE)) {
        target.writeShowRationale(new ReadCachePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_READCACHE, REQUEST_READCACHE);
      }
    }
  }

  static void onRequestPermissionsResult(SplashActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_READCACHE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.readCache();
        } else {
          // A denial where no rationale is wanted means the user chose not to be asked again, so
          // writePermissionNeverAsk runs instead of writePermissionDenied.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_READCACHE)) {
            target.writePermissionNeverAsk();
          } else {
            target.writePermissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class ReadCachePermissionRequest implements PermissionRequest {
    /**
     * Weak, so a pending rationale does not keep a destroyed activity alive; proceed and cancel do
     * nothing once it has been collected.
     */
    private final WeakReference<SplashActivity> weakTarget;

    private ReadCachePermissionRequest(SplashActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      SplashActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_READCACHE, REQUEST_READCACHE);
    }

    @Override
    public void cancel() {
      SplashActivity target = weakTarget.get();
      if (target == null) return;
      target.writePermissionDenied();
    }
  }
}
