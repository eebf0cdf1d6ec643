/*
 * Checks both location permissions before MapActivity shows the location, and handles the result
 * that MapActivity forwards under request code 2. If the permissions are already held,
 * showLocation runs at once; otherwise the system prompt decides.
 */
package com.quavora.scrat.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MapActivityPermissionsDispatcher {

    private static final String[] PERMISSION_SHOWLOCATION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    private static final int REQUEST_SHOWLOCATION = 2;

    static void showLocationWithCheck(MapActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWLOCATION)) {
            target.showLocation();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWLOCATION, REQUEST_SHOWLOCATION);
        }
    }

    /**
     * Both permissions must be granted to show the location; a denial with no rationale to show
     * means no further prompt will appear, so showNeverAskForLocation is called instead.
     */
    static void onRequestPermissionsResult(MapActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showLocation();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWLOCATION)) {
                        target.showNeverAskForLocation();
                    }
                }
                break;
            default:
                break;
        }
    }
}
