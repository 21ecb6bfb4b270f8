/*
 * Guards initDeviceId behind three runtime permissions. If they are held it calls initDeviceId at
 * once. Otherwise it shows the activity's rationale dialog or asks the system under code 3.
 * onRequestPermissionsResult sends the outcome to initDeviceId, showNeverAskAgain or showDenied.
 * The nested request object lets the rationale dialog proceed or cancel.
 */
package com.garvetro.meeting.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

final class WelcomeActivityPermissionsDispatcher {
  /**
   * Same three permissions that isAllowNeedPermission checks.
   */
  private static final String[] PERMISSION_INITDEVICEID = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

  private static final int REQUEST_INITDEVICEID = 3;

  private WelcomeActivityPermissionsDispatcher() {
  }

  static void initDeviceIdWithCheck(WelcomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITDEVICEID)) {
      target.initDeviceId();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITDEVICEID)) {
        target.showWhy(new InitDeviceIdPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_INITDEVICEID, REQUEST_INITDEVICEID);
      }
    }
  }

  static void onRequestPermissionsResult(WelcomeActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_INITDEVICEID:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.initDeviceId();
        } else {
          // After a denial, no rationale means the system will no longer ask, so the settings
          // dialog is shown. Otherwise the plain denial dialog appears.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITDEVICEID)) {
            target.showNeverAskAgain();
          } else {
            target.showDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class InitDeviceIdPermissionRequest implements PermissionRequest {
    /**
     * Weak, so a pending dialog does not hold the activity. Once it is cleared, proceed and cancel
     * do nothing.
     */
    private final WeakReference<WelcomeActivity> weakTarget;

    private InitDeviceIdPermissionRequest(WelcomeActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      WelcomeActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_INITDEVICEID, REQUEST_INITDEVICEID);
    }

    @Override
    public void cancel() {
      WelcomeActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }
  }
}
