/*
 * Sends an analytics payload to the server through the shared VDSClient service and reports the
 * outcome to an ActivityCallback. The request is enqueued, so the method returns at once and the
 * callback fires later, on the main thread under Retrofit's Android defaults.
 */
package com.welrelia.vdropcorporateexecutive.data.api;

import android.util.Log;

import com.welrelia.vdropcorporateexecutive.data.apicallbacks.ActivityCallback;
import com.welrelia.vdropcorporateexecutive.data.apierrors.APIError;
import com.welrelia.vdropcorporateexecutive.data.apierrors.ErrorUtils;
import com.welrelia.vdropcorporateexecutive.data.models.AnalyticsResponse;
import com.welrelia.vdropcorporateexecutive.data.restservices.VDSClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import okhttp3.internal.annotations.EverythingIsNonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnalyticsAPI {

    private Call<ResponseBody> callAnalytics;
    private APIError apiError;

    public void analyticsExec(AnalyticsResponse analyticsResponse, final ActivityCallback activityCallback){
        // Each call replaces the stored Call reference. An earlier request still in flight keeps
        // running and still reports to its own callback.
        callAnalytics = VDSClient.getVdsService().analyticsExec(analyticsResponse);
        callAnalytics.enqueue(new Callback<ResponseBody>() {
            @EverythingIsNonNull
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("sendOTP", response.isSuccessful() + "");
                Log.d("sendOTP",response.code() + "");
                Log.d("sendOTP", response.message() + "");

                if(response.isSuccessful()){
                    Map<String, Object> result = new HashMap<>();
                    // The raw ResponseBody is handed on under the "RESPONSE" key; whoever takes it
                    // must read and close it to free the connection.
                    result.put("RESPONSE", response.body());
                    activityCallback.onSuccess("RESPONSE", result);
                }
                else {
                    apiError = ErrorUtils.parseError(response);
                    activityCallback.onError(apiError.getMessage());
                    // An HTTP error produces two callbacks, the parsed message first and then the
                    // status code, while a network failure below gives only onError.
                    activityCallback.onResponseCode(response.code());
                }
            }

            @EverythingIsNonNull
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                activityCallback.onError(t.getMessage());
            }
        });

    }
}
