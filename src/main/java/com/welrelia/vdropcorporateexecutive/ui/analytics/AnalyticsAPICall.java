/*
 * Fills a caller-built analytics record with device, app and session details, then posts it
 * through VDSActivityManager. Success and error are only logged, so nothing about the outcome
 * reaches the caller.
 */
package com.welrelia.vdropcorporateexecutive.ui.analytics;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.welrelia.vdropcorporateexecutive.application.App;
import com.welrelia.vdropcorporateexecutive.data.apicallbacks.ActivityCallback;
import com.welrelia.vdropcorporateexecutive.data.apimanager.VDSActivityManager;
import com.welrelia.vdropcorporateexecutive.data.localdb.UserPrefManager;
import com.welrelia.vdropcorporateexecutive.data.models.AnalyticsResponse;
import com.welrelia.vdropcorporateexecutive.data.network.NetworkConnectivity;
import com.welrelia.vdropcorporateexecutive.utils.Logger;
import com.welrelia.vdropcorporateexecutive.utils.Utils;

import java.util.Map;

public class AnalyticsAPICall {

    public static void analyticsCall(AnalyticsResponse analyticsResponse, final Context context) {
        VDSActivityManager activityManager = new VDSActivityManager(context);
        // May be null when there is no active network or the type is not one of the labelled ones;
        // the null is stored in the record as is.
        String networkClass = NetworkConnectivity.typeOfNetwork(context);
        String dateTime = Utils.getCurrentDateTime();
        String appVersion = Utils.versionNameAndCode();
        String androidAPIVersion = Utils.getAPIVersion();
        String deviceStorage = Utils.getInternalMemory();
        String deviceType = Utils.getDeviceName();
        // ANDROID_ID is the platform's per-device identifier, used here as the device id.
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        analyticsResponse.setDateTime(dateTime);
        analyticsResponse.setNetworkType(networkClass);
        analyticsResponse.setAppVersionBuild(appVersion);
        // The Android API level is stored in the iOS-named version field.
        analyticsResponse.setIPhoneOSVersion(androidAPIVersion);
        analyticsResponse.setDeviceStorageSpace(deviceStorage);
        analyticsResponse.setDeviceId(deviceId);
        // The executive id comes from the stored player id, the same value the login check reads.
        analyticsResponse.setExecutiveId(UserPrefManager.getPlayerId(context));
        analyticsResponse.setOneSignalId(App.getInstance().getOnesignalId());
        Log.d("Date-analytics","call"+deviceType);
        analyticsResponse.setDeviceType(deviceType);
        activityManager.analyticsExec(analyticsResponse, new ActivityCallback() {
            @Override
            public void onSuccess(String message, Map callback) {
                Logger.d("Analytics-api", "Successful");
            }

            @Override
            public void onError(String error) {
                Logger.d("Analytics-api", "Failed");
            }

            @Override
            public void onResponseCode(int code) {

            }
        });
    }

}
