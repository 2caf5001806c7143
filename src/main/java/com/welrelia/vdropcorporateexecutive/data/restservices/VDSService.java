/*
 * Retrofit contract for the backend API, grouped by flow: OTP send and verify for login, channel
 * lookups, creating answer or reaction video records, uploading and downloading the video bytes,
 * publishing responses and posting analytics. Each method returns an unexecuted Call, so callers
 * choose between synchronous execute and asynchronous enqueue.
 */
package com.welrelia.vdropcorporateexecutive.data.restservices;

import com.welrelia.vdropcorporateexecutive.data.models.AnalyticsResponse;
import com.welrelia.vdropcorporateexecutive.data.models.Channel;
import com.welrelia.vdropcorporateexecutive.data.models.CreateVideoResponce;
import com.welrelia.vdropcorporateexecutive.data.models.OTP;
import com.welrelia.vdropcorporateexecutive.data.models.PlayerDetails;
import com.welrelia.vdropcorporateexecutive.data.models.Playlist;
import com.welrelia.vdropcorporateexecutive.data.models.PublishVideo;
import com.welrelia.vdropcorporateexecutive.data.models.Responce;
import com.welrelia.vdropcorporateexecutive.data.models.VerifyOTPResponse;
import com.welrelia.vdropcorporateexecutive.data.models.VideoDetails;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface VDSService {

        @POST("/player/otp/sendotp")
        Call<Responce> sendOTP(@Body OTP otpDetails);

        @POST("/player/otp/verifyotp")
        Call<VerifyOTPResponse> verifyOTP(@Body OTP otpDetails);

        @GET("/channels/{teamId}/fan/teamchannels")
        Call<List<Channel>> channelsForTeam(@Path("teamId") String teamId);

        @GET("/channels/{channelId}")
        Call<Channel> getChannelById(@Path("channelId") String channelId);

        /**
         * The channel id fills the URL template and the video details model is sent as the request
         * body.
         */
        @POST("/channels/{channelId}/createAnswerVideo")
        Call<CreateVideoResponce> createAnswerVideo(@Body VideoDetails answeredVideo, @Path("channelId") String channelId);

        @POST("/channels/{channelId}/createReactionVideo")
        Call<CreateVideoResponce> createReactionVideo(@Body VideoDetails reactorDetails, @Path("channelId") String channelId);

        @PUT()
        Call<ResponseBody> uploadAnswerVideo(@Url String s, @Header("Content-Type") String type, @Body RequestBody requestBody);

    @PUT()
    Call<ResponseBody> uploadReactionVideo(@Url String s, @Header("Content-Type") String type, @Body RequestBody requestBody);

        @POST("/analytics/responseApp")
        Call<ResponseBody> analyticsExec(@Body AnalyticsResponse json);

        @POST("/channels/{channelId}/publishResponseVideos")
        Call<Responce> publishVideo(@Body PublishVideo videoUrl, @Path("channelId") String channelId);

    /**
     * This path has no leading slash, so Retrofit resolves it relative to the base URL's path,
     * while the others here resolve from the host root.
     */
    @POST("channels/{channelId}/getPlayerstatus")
    Call<List<Playlist>> getSelectedVideos(@Body PlayerDetails playerDetails, @Path("channelId") String channelId);

    @GET()
    @Streaming
    Call<ResponseBody> downloadVideo(@Url String s);
}
