package com.welrelia.vdropcorporateexecutive.application;

import android.app.Activity;

import com.welrelia.vdropcorporateexecutive.data.models.AnalyticsResponse;
import com.welrelia.vdropcorporateexecutive.ui.analytics.AnalyticsAPICall;

/**
 * Every screen reports its resume, pause and stop here. A screen that stops while no other screen
 * resumed after its pause means the app went to the background; the next resume brings it back.
 * Both changes are sent as analytics events with their app status.
 */
public class ApplicationStateChecker {

    /**
     * Both flags are static, so they are shared by every screen and last as long as the process.
     */
    private static boolean isPausedWithoutResume = false;
    private static boolean isInBackground = false;

    public static void view_resumed(Activity activity) {
        // A resume between a pause and a stop means another screen took over, so the stop that
        // follows is only a screen switch.
        isPausedWithoutResume = false;
        if (isInBackground) {
            isInBackground = false;
            sendAppStatus(activity, "Foreground");
        }
    }

    public static void view_paused(Activity activity) {
        isPausedWithoutResume = true;
    }

    public static void view_stopped(Activity activity) {
        // The second check sends "Background" once per trip to the background, however many
        // screens stop.
        if (isPausedWithoutResume && !isInBackground) {
            isInBackground = true;
            sendAppStatus(activity, "Background");
        }
    }

    private static void sendAppStatus(Activity activity, String appStatus) {
        AnalyticsResponse analyticsResponse = new AnalyticsResponse();
        analyticsResponse.setEventName("App status");
        analyticsResponse.setAppStatus(appStatus);
        AnalyticsAPICall.analyticsCall(analyticsResponse, activity);
    }
}
