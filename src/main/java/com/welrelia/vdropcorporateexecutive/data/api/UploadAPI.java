/*
 * Starts four asynchronous requests against the service returned by VDSClient. Two create calls
 * send VideoDetails for an id, and two uploads stream a local file as "video/mp4" through a
 * ProgressRequest. Each request is enqueued, so the method returns at once and the outcome arrives
 * later through the caller's ActivityCallback. On success, onSuccess gets a map holding the body
 * under "RESPONSE". A non-2xx reply gives onError followed by onResponseCode, and a request that
 * fails outright gives onError alone.
 */
package com.welrelia.vdropcorporateexecutive.data.api;

import android.util.Log;

import com.welrelia.vdropcorporateexecutive.data.apicallbacks.ActivityCallback;
import com.welrelia.vdropcorporateexecutive.data.apicallbacks.ProgressCallback;
import com.welrelia.vdropcorporateexecutive.data.apierrors.APIError;
import com.welrelia.vdropcorporateexecutive.data.apierrors.ErrorUtils;
import com.welrelia.vdropcorporateexecutive.data.models.CreateVideoResponce;
import com.welrelia.vdropcorporateexecutive.data.models.VideoDetails;
import com.welrelia.vdropcorporateexecutive.data.restservices.VDSClient;
import com.welrelia.vdropcorporateexecutive.utils.Logger;
import com.welrelia.vdropcorporateexecutive.utils.ProgressRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadAPI {
    /**
     * Each Call field keeps only the latest request of its kind; calling the same method again
     * replaces the reference.
     */
    private Call<CreateVideoResponce> callCreateAnswerVideo;
    private Call<CreateVideoResponce> callCreateReactionVideo;
    private Call<ResponseBody> uploadReactionVideoCall;
    private Call<ResponseBody> uploadAnswerVideoCall;
    /**
     * Shared by all four error branches: each overwrites it with the parsed error and reads its
     * message straight back.
     */
    private APIError apiError;

    /**
     * Posts videoDetails to the reaction-video create endpoint for id and returns before the reply
     * arrives.
     */
    public void createReactionVideo(VideoDetails videoDetails, String id,
                                    final ActivityCallback activityCallback) {
        callCreateReactionVideo = VDSClient.getVdsService().createReactionVideo(videoDetails, id);
        callCreateReactionVideo.enqueue(new Callback<CreateVideoResponce>() {
            @Override
            public void onResponse(Call<CreateVideoResponce> call,
                                   Response<CreateVideoResponce> response) {
                Logger.d("createReactionVideo", response.isSuccessful() + "");
                Logger.d("createReactionVideo", response.code() + "");
                Logger.d("createReactionVideo", response.message() + "");
                // isSuccessful covers codes 200 to 299; anything else, such as 404, goes to the
                // error branch with its error body parsed into an APIError.
                if (response.isSuccessful()) {
                    Map result = new HashMap();
                    result.put("RESPONSE", response.body());
                    activityCallback.onSuccess("RESPONSE", result);
                } else {
                    apiError = ErrorUtils.parseError(response);
                    // onError comes before onResponseCode, so a caller that reacts to both sees
                    // the message first.
                    activityCallback.onError(apiError.getMessage());
                    activityCallback.onResponseCode(response.code());
                }
            }

            @Override
            public void onFailure(Call<CreateVideoResponce> call, Throwable t) {
                // Reached on network or conversion failures where there is no usable HTTP reply,
                // so no status code is reported; the Throwable's message may be null.
                activityCallback.onError(t.getMessage());
            }
        });
    }

    /**
     * Same flow as createReactionVideo, but against the service's createAnswerVideo endpoint.
     */
    public void createAnswerVideo(VideoDetails videoDetails, String id,
                                  final ActivityCallback activityCallback) {
        callCreateAnswerVideo = VDSClient.getVdsService().createAnswerVideo(videoDetails, id);
        callCreateAnswerVideo.enqueue(new Callback<CreateVideoResponce>() {
            @Override
            public void onResponse(Call<CreateVideoResponce> call,
                                   Response<CreateVideoResponce> response) {
                Logger.d("createAnswerVideo", response.isSuccessful() + "");
                Logger.d("createAnswerVideo", response.code() + "");
                Logger.d("createAnswerVideo", response.message() + "");
                if (response.isSuccessful()) {
                    Map result = new HashMap();
                    result.put("RESPONSE", response.body());
                    activityCallback.onSuccess("RESPONSE", result);
                } else {
                    apiError = ErrorUtils.parseError(response);
                    activityCallback.onError(apiError.getMessage());
                    activityCallback.onResponseCode(response.code());
                }
            }

            @Override
            public void onFailure(Call<CreateVideoResponce> call, Throwable t) {
                activityCallback.onError(t.getMessage());
            }
        });
    }

    /**
     * Uploads videoFile to the reaction endpoint for id. Unlike the create calls, success reports
     * the result string "SUCCESS", while the body still sits under the "RESPONSE" key.
     */
    public void uploadReactionVideo(String id, File videoFile, final ActivityCallback activityCallback,
                                    final ProgressCallback progressCallback) {
        // Wraps the file so that upload progress is reported as a percentage and passed on to
        // progressCallback. An error from ProgressRequest is only logged and does not reach
        // activityCallback.
        ProgressRequest progressRequest = new ProgressRequest(videoFile,new ProgressRequest.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
               progressCallback.videoProgress(percentage);
                Log.d("ACTIVITY_PROGRESS", String.valueOf(percentage));
            }

            @Override
            public void onError() {
                Log.d("ACTIVITY_ERROR", "ERROR");
            }
        });

        // The content type is fixed to "video/mp4" whatever the file holds.
        uploadReactionVideoCall = VDSClient.getVdsService().
                uploadReactionVideo(id, "video/mp4", progressRequest);

        uploadReactionVideoCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Logger.d("upload-Reaction-video", "" + response.isSuccessful());
                Logger.d("upload-Reaction-video", "" + response.code());
                Logger.d("upload-Reaction-video", "" + response.message());
                if (response.isSuccessful()) {
                    Map result = new HashMap();
                    result.put("RESPONSE", response.body());
                    activityCallback.onSuccess("SUCCESS", result);
                } else {
                    apiError = ErrorUtils.parseError(response);
                    Log.d("upload-Reaction-video", "-----" + apiError.getMessage());
                    // The tag is joined to the message with no separator, so a parsed message "Not
                    // found" reaches the caller as "upload-Reaction-videoNot found".
                    activityCallback.onError("upload-Reaction-video" + apiError.getMessage());
                    activityCallback.onResponseCode(response.code());
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                activityCallback.onError(t.getMessage());
            }
        });
    }

    /**
     * Mirror of uploadReactionVideo for the answer endpoint, with the "upload-Answer-video" tag
     * prefixed to error messages.
     */
    public void uploadAnswerVideo(String id, File videoFile, final ActivityCallback activityCallback,
                                  final ProgressCallback progressCallback) {

        // Progress here is logged through Logger rather than android.util.Log; otherwise it
        // behaves the same as the reaction upload.
        ProgressRequest progressRequest = new ProgressRequest(videoFile,new ProgressRequest.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                progressCallback.videoProgress(percentage);
                Logger.d("ACTIVITY_PROGRESS", String.valueOf(percentage));
            }

            @Override
            public void onError() {
                Logger.d("ACTIVITY_ERROR", "ERROR");
            }
        });

        uploadAnswerVideoCall = VDSClient.getVdsService().
                uploadAnswerVideo(id, "video/mp4", progressRequest);

        uploadAnswerVideoCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Logger.d("upload-Answer-video", "" + response.isSuccessful());
                Logger.d("upload-Answer-video", "" + response.code());
                Logger.d("upload-Answer-video", "" + response.message());
                if (response.isSuccessful()) {
                    Map result = new HashMap();
                    result.put("RESPONSE", response.body());
                    activityCallback.onSuccess("SUCCESS", result);
                } else {
                    apiError = ErrorUtils.parseError(response);
                    Log.d("upload-Answer-video", "-----" + apiError.getMessage());
                    activityCallback.onError("upload-Answer-video" + apiError.getMessage());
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
