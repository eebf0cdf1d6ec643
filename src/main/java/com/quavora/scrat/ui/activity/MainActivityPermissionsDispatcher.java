/*
 * Checks runtime permissions before MainActivity places a call or downloads an update, and routes
 * the permission results back to it. Each action has its own permission array and request code, 0
 * for calling and 1 for storage. The activity forwards onRequestPermissionsResult here, and the
 * code picks the branch. The phone number waiting on the call permission is held in a static
 * pending request between the prompt and the result.
 */
package com.quavora.scrat.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

// 运行时权限
final class MainActivityPermissionsDispatcher {
    private static final String[] PERMISSION_CALLPHONE = new String[] {"android.permission.CALL_PHONE"};
    private static final int REQUEST_CALLPHONE = 0;
    /**
     * Holds the number between the permission prompt and its result; it is cleared after every
     * call-permission result, granted or not.
     */
    private static GrantableRequest PENDING_CALLPHONE;

    static void callPhoneWithCheck(MainActivity target, String mobile) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLPHONE)) {
            target.callPhone(mobile);
        } else {
            PENDING_CALLPHONE = new CallPhonePermissionRequest(target, mobile);
            ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
        }
    }

    /**
     * Holds the activity weakly so a pending request does not keep it alive; grant does nothing if
     * the activity has been collected.
     */
    private final static class CallPhonePermissionRequest implements GrantableRequest {

        private final WeakReference<MainActivity> weakTarget;

        private final String mobile;

        private CallPhonePermissionRequest(MainActivity target, String mobile) {
            this.weakTarget = new WeakReference<MainActivity>(target);
            this.mobile = mobile;

        }

        @Override
        public void grant() {
            MainActivity target = weakTarget.get();
            if (target != null) target.callPhone(mobile);
        }
    }


    private static final String[] PERMISSION_SHOWDOWNLOAD = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_SHOWDOWNLOAD = 1;

    static void showDownloadWithCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWDOWNLOAD)) {
            target.showDownload();
        } else {
            // No pending object is needed here, because on grant showDownload reads the URL from
            // the activity itself.
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWDOWNLOAD, REQUEST_SHOWDOWNLOAD);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALLPHONE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_CALLPHONE != null) {
                        PENDING_CALLPHONE.grant();
                    }
                } else {
                    // A denial with no rationale to show means the system will not prompt again,
                    // so the user is told to use settings.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
                        target.onCallPhoneAskAgain();
                    }
                }
                PENDING_CALLPHONE = null;
                break;
            case REQUEST_SHOWDOWNLOAD:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showDownload();
                }else {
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
