/*
 * Checks and requests, as one group, the four runtime permissions listed in PERMISSIONS. Both
 * public calls go through notGranted, so a permission added to the array is covered by checking
 * and requesting alike.
 */
package com.welrelia.vdropcorporateexecutive.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the app records with: camera, microphone and storage.
 */
public class VDSPermissionUtils {
    /**
     * Comes back with the user's answer in the activity's onRequestPermissionsResult, letting it
     * tell this request from others.
     */
    public static final int RUNTIME_PERMISSION_CODE = 7;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static boolean checkPermissionStatus(Activity activity) {
        // True only when all four permissions are granted.
        return notGranted(activity).isEmpty();
    }

    /**
     * Asks for the permissions that are not granted yet.
     */
    public static void EnableRuntimePermission(Activity activity) {
        List<String> missing = notGranted(activity);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), RUNTIME_PERMISSION_CODE);
    }

    private static List<String> notGranted(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // Keeps the order of PERMISSIONS, so the request lists the missing ones in that order.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
