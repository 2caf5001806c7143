package com.welrelia.vdropcorporateexecutive.utils;

import android.util.Log;

import com.welrelia.vdropcorporateexecutive.application.App;

/**
 * Debug logging that is written only while App.IS_DEBUG is set.
 */
public class Logger {
    public static void d(String tag, String message) {
        // The caller still builds the message string even when IS_DEBUG is off.
        if (App.IS_DEBUG) {
            Log.d(tag, message);
        }
    }
}
