/*
 * Makes sure storage read and write permissions are held before SettingActivity.showDownload runs.
 * Otherwise it requests them with code 7 and, when the result comes back, runs the download only
 * if everything was granted.
 */
package com.quavora.scrat.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SettingActivityPermissionsDispatcher {
  private static final int REQUEST_SHOWDOWNLOAD = 7;

  private static final String[] PERMISSION_SHOWDOWNLOAD = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private SettingActivityPermissionsDispatcher() {
  }

  static void showDownloadWithCheck(SettingActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWDOWNLOAD)) {
      target.showDownload();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWDOWNLOAD, REQUEST_SHOWDOWNLOAD);
    }
  }

  static void onRequestPermissionsResult(SettingActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWDOWNLOAD:
        // True only if every requested permission was granted.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showDownload();
        } else {
          // A denial with no rationale to show is treated as never-ask-again and explained with a
          // toast. A plain denial does nothing.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWDOWNLOAD)) {
            target.onShowDownloadNeverAskAgain();
          }
        }
        break;
      default:
        break;
    }
  }
}
