/*
 * Makes a phone call from OrderHistoryDetailActivity only after CALL_PHONE is confirmed.
 * callPhoneWithCheck checks the permission first and either calls the activity's callPhone
 * immediately or saves the number as a pending request and asks the system. When the answer
 * arrives through onRequestPermissionsResult, the saved call runs only if the grant succeeded, and
 * the slot is then cleared. Only one pending request is kept at a time, in a static field, so a
 * newer request replaces an older one still waiting.
 */
package com.quavora.scrat.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class OrderHistoryDetailActivityPermissionsDispatcher {
    /**
     * Code 5 keeps this answer separate from the 3 and 4 used by the other dispatchers; a result
     * with any other code leaves the pending request untouched.
     */
    private static final int REQUEST_CALLPHONE = 5;

    private static final String[] PERMISSION_CALLPHONE = new String[]{"android.permission.CALL_PHONE"};

    private static GrantableRequest PENDING_CALLPHONE;

    static void callPhoneWithCheck(OrderHistoryDetailActivity target,
                                   String phone) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLPHONE)) {
            target.callPhone(phone);
        } else {
            PENDING_CALLPHONE = new CallPhonePermissionRequest(target, phone);
            ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
        }
    }

    static void onRequestPermissionsResult(OrderHistoryDetailActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CALLPHONE) {
            if (PermissionUtils.verifyPermissions(grantResults) && PENDING_CALLPHONE != null) {
                PENDING_CALLPHONE.grant();
            }
            // Reset after every answer to this code, granted or denied, so a later result never
            // dials a stale number.
            PENDING_CALLPHONE = null;
        }
    }

    private static final class CallPhonePermissionRequest implements GrantableRequest {
        /**
         * A weak reference lets the activity be released while the request waits; grant() silently
         * skips the call if it has been.
         */
        private final WeakReference<OrderHistoryDetailActivity> weakTarget;

        private final String phone;

        private CallPhonePermissionRequest(OrderHistoryDetailActivity target,
                                           String phone) {
            this.weakTarget = new WeakReference<OrderHistoryDetailActivity>(target);
            this.phone = phone;
        }

        @Override
        public void grant() {
            OrderHistoryDetailActivity target = weakTarget.get();
            if (target == null) return;
            target.callPhone(phone);
        }
    }
}
