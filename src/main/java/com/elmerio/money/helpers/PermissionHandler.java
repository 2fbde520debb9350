/*
 * Checks and requests a single runtime permission, named by its string, through the support
 * library helpers.
 */
package com.elmerio.money.helpers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHandler {

    public static boolean checkPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission) {
        // The request code is always 1, so onRequestPermissionsResult cannot tell requests made
        // here apart by code.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
    }
}
