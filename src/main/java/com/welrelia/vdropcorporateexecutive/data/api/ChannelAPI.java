/*
 * Fetches channel data and publishes videos through the shared VDSClient service. It covers four
 * requests: the channels of a team, one channel by id, a playlist of selected videos for a video,
 * and a publish request for a video. Each method enqueues its request and returns at once. On
 * success, each passes onSuccess a map with the body under "RESPONSE". An HTTP error gives onError
 * with the parsed message and then onResponseCode, and a transport failure gives onError only.
 * Callers must cast the "RESPONSE" value to the type that method's call produces.
 */
package com.welrelia.vdropcorporateexecutive.data.api;

import android.util.Log;

import com.welrelia.vdropcorporateexecutive.data.apicallbacks.ActivityCallback;
import com.welrelia.vdropcorporateexecutive.data.apierrors.APIError;
import com.welrelia.vdropcorporateexecutive.data.apierrors.ErrorUtils;
import com.welrelia.vdropcorporateexecutive.data.models.Channel;
import com.welrelia.vdropcorporateexecutive.data.models.PlayerDetails;
import com.welrelia.vdropcorporateexecutive.data.models.Playlist;
import com.welrelia.vdropcorporateexecutive.data.models.PublishVideo;
import com.welrelia.vdropcorporateexecutive.data.models.Responce;
import com.welrelia.vdropcorporateexecutive.data.restservices.VDSClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelAPI {

    /**
     * Latest Call for each request type. Reissuing a request overwrites the field without
     * cancelling the earlier call, whose callback still runs.
     */
    private Call<List<Channel>> callChannelsForTeam;
    private Call<Channel> callChannelById;
    private Call<List<Playlist>> callSelectedVideos;
    private Call<Responce> callPublishVideo;
    /**
     * All four error branches write this field, so it keeps only the last parsed error.
     */
    private APIError apiError;

    public void channelForTeam(String teamId,final  ActivityCallback activityCallback){
        // teamId goes straight to the service; a null or empty id is not checked here.
        callChannelsForTeam = VDSClient.getVdsService().channelsForTeam(teamId);
        callChannelsForTeam.enqueue(new Callback<List<Channel>>() {
            @Override
            public void onResponse(Call<List<Channel>> call, Response<List<Channel>> response) {
                Log.d("channelsForTeam", response.isSuccessful() + "");
                Log.d("channelsForTeam",response.code() + "");
                Log.d("channelsForTeam", response.message() + "");
                if(response.isSuccessful()){
                    Map<String, Object> result = new HashMap<>();
                    result.put("RESPONSE", response.body());
                    // The value is a List<Channel>, and it can be null when the server sends a
                    // success with no body.
                    activityCallback.onSuccess("RESPONSE", result);

                }
                else {
                    apiError = ErrorUtils.parseError(response);
                    activityCallback.onError(apiError.getMessage());
                    activityCallback.onResponseCode(response.code());
                }
            }

            @Override
            public void onFailure(Call<List<Channel>> call, Throwable t) {
                activityCallback.onError(t.getMessage());
            }
        });
    }

    /**
     * Looks up one channel by id; on success the value under "RESPONSE" is a single Channel.
     */
    public void getSingleChannel(String channelId, final  ActivityCallback activityCallback){
        callChannelById = VDSClient.getVdsService().getChannelById(channelId);
        callChannelById.enqueue(new Callback<Channel>() {
            @Override
            public void onResponse(Call<Channel> call, Response<Channel> response) {
                Log.d("getChannelById", response.isSuccessful() + "");
                Log.d("getChannelById",response.code() + "");
                Log.d("getChannelById", response.message() + "");

                if(response.isSuccessful()){
                    Map<String, Object> result = new HashMap<>();
                    result.put("RESPONSE", response.body());
                    activityCallback.onSuccess("RESPONSE", result);
                }
                else{
                    apiError = ErrorUtils.parseError(response);
                    activityCallback.onError(apiError.getMessage());
                    activityCallback.onResponseCode(response.code());
                }

            }

            @Override
            public void onFailure(Call<Channel> call, Throwable t) {
                activityCallback.onError(t.getMessage());
            }
        });
    }

    /**
     * Sends both the player details and the video id; the server answers with a list of Playlist
     * entries.
     */
    public void getSelectedVideos(PlayerDetails playerDetails, String videoid, final ActivityCallback activityCallback){
        callSelectedVideos = VDSClient.getVdsService().getSelectedVideos(playerDetails, videoid);
        callSelectedVideos.enqueue(new Callback<List<Playlist>>() {
            @Override
            public void onResponse(Call<List<Playlist>> call, Response<List<Playlist>> response) {
                Log.d("getSelectedVideos", response.isSuccessful() + "");
                Log.d("getSelectedVideos",response.code() + "");
                Log.d("getSelectedVideos", response.message() + "");
                if(response.isSuccessful()){
                    Map<String, Object> result = new HashMap<>();
                    result.put("RESPONSE", response.body());
                    activityCallback.onSuccess("RESPONSE", result);
                }
                else{
                    // The error path is the same in every method: parse the error, report the
                    // message, then report the code.
                    apiError = ErrorUtils.parseError(response);
                    activityCallback.onError(apiError.getMessage());
                    activityCallback.onResponseCode(response.code());
                }
            }

            @Override
            public void onFailure(Call<List<Playlist>> call, Throwable t) {
                activityCallback.onError(t.getMessage());
            }
        });
    }

    /**
     * Publishes the video named by videoId using the settings in publishVideo; on success a
     * Responce is placed under "RESPONSE".
     */
    public void publishVideo(PublishVideo publishVideo, String videoId, final ActivityCallback activityCallback){
        callPublishVideo = VDSClient.getVdsService().publishVideo(publishVideo, videoId);
        callPublishVideo.enqueue(new Callback<Responce>() {
            @Override
            public void onResponse(Call<Responce> call, Response<Responce> response) {
                Log.d("publish-video", response.isSuccessful() + "");
                Log.d("publish-video", response.code() + "");
                Log.d("publish-video",response.message() + "");

                if(response.isSuccessful()){
                    Map<String, Object> result = new HashMap<>();
                    result.put("RESPONSE", response.body());
                    activityCallback.onSuccess("RESPONSE", result);
                }
                else {
                    apiError = ErrorUtils.parseError(response);
                    activityCallback.onError(apiError.getMessage());
                    activityCallback.onResponseCode(response.code());
                }
            }

            @Override
            public void onFailure(Call<Responce> call, Throwable t) {
                // A transport failure, such as no connection or a timeout, reports only the
                // exception message, which may be null.
                activityCallback.onError(t.getMessage());
            }
        });
    }

}
