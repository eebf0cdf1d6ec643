/*
 * Gates showDownload behind the external-storage read and write permissions. If both are already
 * held, showDownload is called directly. Otherwise both are requested with code 6. When the
 * activity forwards that request's result, a grant calls showDownload. A denial calls the
 * never-ask-again message only when no rationale should be shown.
 */
package com.quavora.scrat.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ProductDetailActivityPermissionsDispatcher {
  private static final String[] PERMISSION_SHOWDOWNLOAD = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_SHOWDOWNLOAD = 6;

  static void showDownloadWithCheck(ProductDetailActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWDOWNLOAD)) {
      target.showDownload();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWDOWNLOAD, REQUEST_SHOWDOWNLOAD);
    }
  }

  static void onRequestPermissionsResult(ProductDetailActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWDOWNLOAD:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showDownload();
        } else {
          // When a rationale could still be shown, a denial does nothing, so tapping the PDF row
          // requests the permissions again.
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
