/*
 * Static helpers with no state of their own, each reading the system afresh. They give text for
 * the device, version, free storage and current time, screen sizes in pixels, and, for the Camera2
 * API, a sensor rotation and a preview size chosen from what the camera offers.
 */
package com.welrelia.vdropcorporateexecutive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welrelia.vdropcorporateexecutive.application.App;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {

    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getCurrentDateTime() {
        // Local time on a 24-hour clock; Locale.US keeps the digits ASCII whatever the device
        // language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * This app's version name and code, e.g. "1.0(1)".
     */
    public static String versionNameAndCode() {
        try {
            PackageInfo info = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0);
            return info.versionName + "(" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception forces this branch, and callers then get null instead of a
            // version string.
            return null;
        }
    }

    public static String getAPIVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Free internal storage in megabytes, e.g. "2048 MB".
     */
    public static String getInternalMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Integer division rounds down, so 1.5 MB free reads as "1 MB" and anything under 1 MB as
        // "0 MB".
        return stat.getAvailableBytes() / (1024 * 1024) + " MB";
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The given per cent of the screen's "width" or "height", in pixels.
     */
    public static int deviceDimensions(Activity activity, int percent, String dimension) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int pixels = "height".equals(dimension) ? metrics.heightPixels : metrics.widthPixels;
        // Any text other than "height", null included, selects the width. Multiplying before
        // dividing keeps precision: 1080 pixels at 50 give 540, and at 33 give 356.
        return pixels * percent / 100;
    }

    /**
     * Degrees the camera sensor is turned against the display in its current rotation.
     */
    public static int sensorToDeviceRotation(CameraCharacteristics characteristics, int displayRotation) {
        int sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // Adding 360 keeps the sum positive before the modulo; sensor 270 with display rotation 3
        // gives (270 + 270 + 360) % 360 = 180.
        return (sensorOrientation + displayRotation * 90 + 360) % 360;
    }

    /**
     * The smallest offered size of the width x height aspect that covers it, else the first one
     * offered.
     */
    public static Size chooseOptimalSize(Size[] choices, int width, int height) {
        List<Size> bigEnough = new ArrayList<>();
        for (Size option : choices) {
            // Cross-multiplying in long compares aspect ratios without division or int overflow:
            // for 1280x720, 1920x1080 passes because 1080*1280 equals 1920*720.
            if ((long) option.getHeight() * width == (long) option.getWidth() * height
                    && option.getWidth() >= width && option.getHeight() >= height) {
                bigEnough.add(option);
            }
        }
        if (bigEnough.isEmpty()) {
            return choices[0];
        }
        // The smallest area wins, so from 1920x1080 and 1280x720 this returns 1280x720. Taking the
        // signum of a long difference avoids the overflow a plain int subtraction of areas could
        // hit.
        return Collections.min(bigEnough, new Comparator<Size>() {
            @Override
            public int compare(Size lhs, Size rhs) {
                return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
            }
        });
    }
}
