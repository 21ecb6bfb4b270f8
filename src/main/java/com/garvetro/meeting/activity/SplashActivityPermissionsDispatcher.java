package com.garvetro.meeting.activity;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

final class SplashActivityPermissionsDispatcher {
  /**
   * The cache SplashActivity.readCache reads lives in the external cache directory.
   */
  private static final String[] PERMISSION_READCACHE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_READCACHE = 0;

  private SplashActivityPermissionsDispatcher() {
  }

  static void readCacheWithCheck(SplashActivity target) {
    if (hasSelfPermissions(target, PERMISSION_READCACHE)) {
      target.readCache();
    } else {
      if (shouldShowRationale(target)) {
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
        if (verifyPermissions(grantResults)) {
          target.readCache();
        } else {
          if (!shouldShowRationale(target)) {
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

  // PermissionUtils' two checks on the support library (the library's own run on androidx, which this build leaves out)
  private static boolean hasSelfPermissions(SplashActivity target, String[] permissions) {
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(target, permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  private static boolean verifyPermissions(int[] grantResults) {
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

  private static boolean shouldShowRationale(SplashActivity target) {
    for (String permission : PERMISSION_READCACHE) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(target, permission)) {
        return true;
      }
    }
    return false;
  }

  private static final class ReadCachePermissionRequest implements PermissionRequest {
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
