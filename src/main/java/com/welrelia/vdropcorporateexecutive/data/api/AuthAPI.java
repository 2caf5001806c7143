/*
 * Wraps the two one-time-password requests, sending an OTP and verifying it, over the shared
 * VDSClient service. Both methods enqueue the request and return immediately. The result reaches
 * the ActivityCallback later in one of three ways: onSuccess with the parsed body under the
 * "RESPONSE" key, onError followed by onResponseCode for a non-success HTTP status, or onError
 * alone when the request fails without a response. The same OTP model object serves as the body of
 * both requests.
 */
package com.welrelia.vdropcorporateexecutive.data.api;

import android.util.Log;

import com.welrelia.vdropcorporateexecutive.data.apicallbacks.ActivityCallback;
import com.welrelia.vdropcorporateexecutive.data.apierrors.APIError;
import com.welrelia.vdropcorporateexecutive.data.apierrors.ErrorUtils;
import com.welrelia.vdropcorporateexecutive.data.models.OTP;
import com.welrelia.vdropcorporateexecutive.data.models.Responce;
import com.welrelia.vdropcorporateexecutive.data.models.VerifyOTPResponse;
import com.welrelia.vdropcorporateexecutive.data.restservices.VDSClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.internal.annotations.EverythingIsNonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthAPI {

    /**
     * Each field holds only the most recent Call of its kind; a new request replaces the reference
     * without cancelling the previous one.
     */
    private Call<Responce> callSendOTP;
    private Call<VerifyOTPResponse> callVerifyOTP;
    /**
     * Both methods' error branches write this field, so it holds whichever error was parsed last.
     */
    private APIError apiError;

    public void sendOTP(OTP user, final ActivityCallback activityCallback)
    {
        callSendOTP = VDSClient.getVdsService().sendOTP(user);
        callSendOTP.enqueue(new Callback<Responce>() {
            @EverythingIsNonNull
            @Override
            public void onResponse(Call<Responce> call, Response<Responce> response) {
                Log.d("sendOTP", response.isSuccessful() + "");
                Log.d("sendOTP",response.code() + "");
                Log.d("sendOTP", response.message() + "");

                if(response.isSuccessful())
                {
                    Map<String, Object> result = new HashMap<>();
                    result.put("RESPONSE", response.body());
                    // Retrofit can deliver a null body for a successful response with no content,
                    // so the value under "RESPONSE" may be null.
                    activityCallback.onSuccess("RESPONSE", result);
                }
                else
                {
                    // ErrorUtils turns the error body into an APIError, and its message is passed
                    // on before the status code.
                    apiError = ErrorUtils.parseError(response);
                    activityCallback.onError(apiError.getMessage());
                    activityCallback.onResponseCode(response.code());
                }
            }

            @EverythingIsNonNull
            @Override
            public void onFailure(Call<Responce> call, Throwable t) {
                activityCallback.onError(t.getMessage());
            }
        });
    }

    public void verifyOTP(OTP user, final ActivityCallback activityCallback)
    {
        // Same flow as sendOTP, except that on success the body is a VerifyOTPResponse rather than
        // a Responce.
        callVerifyOTP = VDSClient.getVdsService().verifyOTP(user);
        callVerifyOTP.enqueue(new Callback<VerifyOTPResponse>() {
            @EverythingIsNonNull
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response) {
                Log.d("verifyOTP",response.isSuccessful() + "");
                Log.d("verifyOTP", response.code() + "");
                Log.d("verifyOTP", response.message() + "");

                if(response.isSuccessful())
                {
                    Map<String, Object> result = new HashMap<>();
                    result.put("RESPONSE", response.body());
                    activityCallback.onSuccess("RESPONSE", result);
                }
                else
                {
                    apiError = ErrorUtils.parseError(response);
                    activityCallback.onError(apiError.getMessage());
                    activityCallback.onResponseCode(response.code());
                }
            }

            @EverythingIsNonNull
            @Override
            public void onFailure(Call<VerifyOTPResponse> call, Throwable t) {
                // Throwable messages can be null, so onError may receive null here.
                activityCallback.onError(t.getMessage());
            }
        });
    }

}
