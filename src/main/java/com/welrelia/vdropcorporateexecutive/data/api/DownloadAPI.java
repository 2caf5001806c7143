/*
 * Downloads a video by name through the shared VDSClient service and passes the raw response body
 * to an ActivityCallback. The request is enqueued, so the content arrives later. Whoever receives
 * the "RESPONSE" value must read and close it.
 */
package com.welrelia.vdropcorporateexecutive.data.api;

import android.util.Log;

import com.welrelia.vdropcorporateexecutive.data.apicallbacks.ActivityCallback;
import com.welrelia.vdropcorporateexecutive.data.apierrors.APIError;
import com.welrelia.vdropcorporateexecutive.data.apierrors.ErrorUtils;
import com.welrelia.vdropcorporateexecutive.data.restservices.VDSClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadAPI {

    private Call<ResponseBody> callDownloadVideo;
    private APIError apiError;

    public void downloadVideo(String videoName, final  ActivityCallback activityCallback){
        // A new download replaces the stored Call reference. An earlier download keeps running and
        // reports to its own callback.
        callDownloadVideo = VDSClient.getVdsService().downloadVideo(videoName);
        callDownloadVideo.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("downloadVideo", response.isSuccessful() + "");
                Log.d("downloadVideo",response.code() + "");
                Log.d("downloadVideo", response.message() + "");

                if(response.isSuccessful())
                {
                    Map<String, Object> result = new HashMap<>();
                    result.put("RESPONSE", response.body());
                    activityCallback.onSuccess("RESPONSE", result);
                }
                else{
                    // On an HTTP error the body is parsed as an error, and the callback gets the
                    // message and then the status code.
                    apiError = ErrorUtils.parseError(response);
                    activityCallback.onError(apiError.getMessage());
                    activityCallback.onResponseCode(response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                activityCallback.onError(t.getMessage());
            }
        });
    }
}
