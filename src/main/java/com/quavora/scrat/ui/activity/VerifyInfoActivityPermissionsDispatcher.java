/*
 * Guards callPhone behind the CALL_PHONE runtime permission. callPhoneWithCheck dials at once if
 * the permission is held; otherwise it stores the pending call in a static field and asks the
 * system. onRequestPermissionsResult later grants or drops that stored request.
 */
package com.quavora.scrat.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class VerifyInfoActivityPermissionsDispatcher {
  private static final String[] PERMISSION_CALLPHONE = new String[] {"android.permission.CALL_PHONE"};

  private static final int REQUEST_CALLPHONE = 8;

  /**
   * Holds at most one waiting call: a newer request replaces it, and any result for
   * REQUEST_CALLPHONE clears it.
   */
  private static GrantableRequest PENDING_CALLPHONE;

  static void callPhoneWithCheck(VerifyInfoActivity target, String mobile) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLPHONE)) {
      target.callPhone(mobile);
    } else {
      PENDING_CALLPHONE = new CallPhonePermissionRequest(target, mobile);
      ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
    }
  }

  static void onRequestPermissionsResult(VerifyInfoActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLPHONE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_CALLPHONE != null) {
            PENDING_CALLPHONE.grant();
          }
        } else {
          // Reports a lasting refusal only when the system would not show a rationale; any other
          // denial does nothing.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
            target.onCallPhoneAskAgain();
          }
        }
        PENDING_CALLPHONE = null;
        break;
      default:
        break;
    }
  }

  private static final class CallPhonePermissionRequest implements GrantableRequest {
    /**
     * Weak so the static pending request does not keep a destroyed activity alive while the dialog
     * is open; grant then does nothing.
     */
    private final WeakReference<VerifyInfoActivity> weakTarget;

    private final String mobile;

    private CallPhonePermissionRequest(VerifyInfoActivity target, String mobile) {
      this.weakTarget = new WeakReference<>(target);
      this.mobile = mobile;
    }

    @Override
    public void grant() {
      VerifyInfoActivity target = weakTarget.get();
      if (target == null) return;
      target.callPhone(mobile);
    }
  }
}
