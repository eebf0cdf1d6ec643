/*
 * Places a phone call from OrderDetailActivity only when CALL_PHONE is held. callPhoneWithCheck
 * dials at once if the permission is already granted. Otherwise it parks the number in a pending
 * request and asks the system for the permission. The activity must pass its permission result to
 * onRequestPermissionsResult, which dials only when the grant succeeded. The pending request lives
 * in one static slot, so a second request made before the answer arrives replaces the first.
 */
package com.quavora.scrat.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class OrderDetailActivityPermissionsDispatcher {
    /**
     * Request code 3 lets onRequestPermissionsResult ignore answers meant for other requests; the
     * other dispatchers here use 4 and 5.
     */
    private static final int REQUEST_CALLPHONE = 3;

    private static final String[] PERMISSION_CALLPHONE = new String[]{"android.permission.CALL_PHONE"};

    private static GrantableRequest PENDING_CALLPHONE;

    static void callPhoneWithCheck(OrderDetailActivity target,
                                   String mobile) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLPHONE)) {
            target.callPhone(mobile);
        } else {
            PENDING_CALLPHONE = new CallPhonePermissionRequest(target, mobile);
            ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
        }
    }

    static void onRequestPermissionsResult(OrderDetailActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CALLPHONE) {
            if (PermissionUtils.verifyPermissions(grantResults) && PENDING_CALLPHONE != null) {
                PENDING_CALLPHONE.grant();
            }
            // Cleared after both a grant and a denial, so an old number is never dialed by a later
            // result.
            PENDING_CALLPHONE = null;
        }
    }

    private static final class CallPhonePermissionRequest implements GrantableRequest {
        /**
         * A weak reference keeps the parked request from holding the activity alive; grant() does
         * nothing once the activity has been collected.
         */
        private final WeakReference<OrderDetailActivity> weakTarget;

        private final String mobile;

        private CallPhonePermissionRequest(OrderDetailActivity target,
                                           String mobile) {
            this.weakTarget = new WeakReference<OrderDetailActivity>(target);
            this.mobile = mobile;
        }

        @Override
        public void grant() {
            OrderDetailActivity target = weakTarget.get();
            if (target == null) return;
            target.callPhone(mobile);
        }
    }
}
