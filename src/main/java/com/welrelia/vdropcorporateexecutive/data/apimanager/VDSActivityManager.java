/*
 * Gives screens one entry point for network calls. It holds one instance each of the auth,
 * channel, download, upload and analytics API classes and forwards each request to the matching
 * one. Each public method wraps the caller's callback in a new anonymous one that passes events
 * straight through, so results, errors and status codes reach the caller unchanged and in the
 * order the API class emits them. analyticsExec is the exception: it forwards only success. Each
 * manager creates its own UploadAPI, so the stored calls and last parsed error are not shared
 * between managers.
 */
package com.welrelia.vdropcorporateexecutive.data.apimanager;

import android.content.Context;

import com.welrelia.vdropcorporateexecutive.data.api.AnalyticsAPI;
import com.welrelia.vdropcorporateexecutive.data.api.AuthAPI;
import com.welrelia.vdropcorporateexecutive.data.api.ChannelAPI;
import com.welrelia.vdropcorporateexecutive.data.api.DownloadAPI;
import com.welrelia.vdropcorporateexecutive.data.api.UploadAPI;
import com.welrelia.vdropcorporateexecutive.data.apicallbacks.ActivityCallback;
import com.welrelia.vdropcorporateexecutive.data.apicallbacks.ProgressCallback;
import com.welrelia.vdropcorporateexecutive.data.models.AnalyticsResponse;
import com.welrelia.vdropcorporateexecutive.data.models.OTP;
import com.welrelia.vdropcorporateexecutive.data.models.PlayerDetails;
import com.welrelia.vdropcorporateexecutive.data.models.PublishVideo;
import com.welrelia.vdropcorporateexecutive.data.models.VideoDetails;

import java.io.File;
import java.util.Map;

public class VDSActivityManager {
    /**
     * Created eagerly with the manager from no-argument constructors; nothing in this class
     * reassigns them afterwards.
     */
    private AuthAPI authAPI = new AuthAPI();
    private ChannelAPI channelAPI = new ChannelAPI();
    private DownloadAPI downloadAPI = new DownloadAPI();
    private UploadAPI uploadAPI = new UploadAPI();
    private AnalyticsAPI analyticsAPI = new AnalyticsAPI();
    private Context context;

    public VDSActivityManager(Context context) {
        this.context = context;
    }

    /**
     * Sends otp through AuthAPI; the wrapper only relays, so the result string and map are
     * whatever AuthAPI produces.
     */
    public void sendOTP(OTP otp, final ActivityCallback activityCallback) {
        authAPI.sendOTP(otp, new ActivityCallback() {
            @Override
            public void onSuccess(String result, Map data) {
                // Forwards result and data as-is; the manager adds no keys and passes the same map
                // reference on.
                activityCallback.onSuccess(result, data);
            }

            @Override
            public void onError(String message) {
                activityCallback.onError(message);
            }

            @Override
            public void onResponseCode(int status) {
                // Status codes are relayed separately from onError, so a caller that needs the
                // code must handle both callbacks.
                activityCallback.onResponseCode(status);
            }
        });
    }

    /**
     * Same relay as sendOTP, for AuthAPI.verifyOTP.
     */
    public void verifyOTP(OTP otp, final ActivityCallback activityCallback) {
        authAPI.verifyOTP(otp, new ActivityCallback() {
            @Override
            public void onSuccess(String result, Map data) {
                activityCallback.onSuccess(result, data);
            }

            @Override
            public void onError(String message) {
                activityCallback.onError(message);
            }

            @Override
            public void onResponseCode(int status) {
                activityCallback.onResponseCode(status);
            }
        });

    }

    /**
     * The callee is ChannelAPI.channelForTeam, singular, even though this method is named
     * channelsForTeam.
     */
    public void channelsForTeam(String teamID, final ActivityCallback activityCallback) {
        channelAPI.channelForTeam(teamID, new ActivityCallback() {
            @Override
            public void onSuccess(String result, Map data) {
                activityCallback.onSuccess(result, data);
            }

            @Override
            public void onError(String message) {
                activityCallback.onError(message);
            }

            @Override
            public void onResponseCode(int status) {
                activityCallback.onResponseCode(status);
            }
        });
    }

    /**
     * Maps to ChannelAPI.getSingleChannel for the given id.
     */
    public void getChannelById(String id, final ActivityCallback activityCallback) {
        channelAPI.getSingleChannel(id, new ActivityCallback() {
            @Override
            public void onSuccess(String result, Map data) {
                activityCallback.onSuccess(result, data);
            }

            @Override
            public void onError(String message) {
                activityCallback.onError(message);
            }

            @Override
            public void onResponseCode(int status) {
                activityCallback.onResponseCode(status);
            }
        });
    }

    /**
     * Passes playerDetails and id on to ChannelAPI.getSelectedVideos unchanged.
     */
    public void getSelectedVideos(PlayerDetails playerDetails, String id,
                                  final ActivityCallback activityCallback) {
        channelAPI.getSelectedVideos(playerDetails, id, new ActivityCallback() {
            @Override
            public void onSuccess(String result, Map data) {
                activityCallback.onSuccess(result, data);
            }

            @Override
            public void onError(String message) {
                activityCallback.onError(message);
            }

            @Override
            public void onResponseCode(int status) {
                activityCallback.onResponseCode(status);
            }
        });
    }

    /**
     * Relays DownloadAPI.downloadVideo's results for id.
     */
    public void downloadVideo(String id, final ActivityCallback activityCallback) {
        downloadAPI.downloadVideo(id, new ActivityCallback() {
            @Override
            public void onSuccess(String result, Map data) {
                activityCallback.onSuccess(result, data);
            }

            @Override
            public void onError(String message) {
                activityCallback.onError(message);
            }

            @Override
            public void onResponseCode(int status) {
                activityCallback.onResponseCode(status);
            }
        });
    }

    /**
     * Relays UploadAPI.createReactionVideo. Success arrives with result "RESPONSE" and the
     * created-video response in data under "RESPONSE"; an HTTP error gives onError then
     * onResponseCode.
     */
    public void createReactionVideo(VideoDetails videoDetails, String videoId,
                                    final ActivityCallback activityCallback) {
        uploadAPI.createReactionVideo(videoDetails, videoId, new ActivityCallback() {
            @Override
            public void onSuccess(String result, Map data) {
                activityCallback.onSuccess(result, data);
            }

            @Override
            public void onError(String message) {
                activityCallback.onError(message);
            }

            @Override
            public void onResponseCode(int status) {
                activityCallback.onResponseCode(status);
            }
        });
    }

    /**
     * Same as createReactionVideo, for answer videos.
     */
    public void createAnswerVideo(VideoDetails videoDetails, String videoId,
                                  final ActivityCallback activityCallback) {
        uploadAPI.createAnswerVideo(videoDetails, videoId, new ActivityCallback() {
            @Override
            public void onSuccess(String result, Map data) {
                activityCallback.onSuccess(result, data);
            }

            @Override
            public void onError(String message) {
                activityCallback.onError(message);
            }

            @Override
            public void onResponseCode(int status) {
                activityCallback.onResponseCode(status);
            }
        });
    }

    /**
     * Starts the reaction upload and relays both completion and progress callbacks; progress
     * values are the percentages UploadAPI receives from ProgressRequest.
     */
    public void onUploadReactionVideo(String id, File videoFile, final ActivityCallback activityCallback,
                                      final ProgressCallback progressCallback) {
        // The try only covers work done before the request is enqueued, such as building the
        // ProgressRequest. Results and failures arrive later on callbacks and never pass through
        // this catch, which just prints the stack trace.
        try {
            uploadAPI.uploadReactionVideo(id, videoFile, new ActivityCallback() {
                @Override
                public void onSuccess(String result, Map data) {
                    activityCallback.onSuccess(result, data);
                }

                @Override
                public void onError(String message) {
                    activityCallback.onError(message);
                }

                @Override
                public void onResponseCode(int status) {
                    activityCallback.onResponseCode(status);
                }
            }, new ProgressCallback() {
                @Override
                public void videoProgress(int progress) {
                    // Progress is relayed with no throttling or conversion, once for each update
                    // ProgressRequest reports.
                    progressCallback.videoProgress(progress);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Answer-video counterpart of onUploadReactionVideo. Success carries result "SUCCESS", and
     * error messages carry the "upload-Answer-video" prefix added by UploadAPI.
     */
    public void onUploadAnswerVideo(String id, File videoFile, final ActivityCallback activityCallback,
                                    final ProgressCallback progressCallback) {

        // As in the reaction upload, only synchronous exceptions thrown while setting up the
        // request are caught here; in that case the caller gets no callback at all.
        try {
            uploadAPI.uploadAnswerVideo(id, videoFile, new ActivityCallback() {
                @Override
                public void onSuccess(String result, Map data) {
                    activityCallback.onSuccess(result, data);
                }

                @Override
                public void onError(String message) {
                    activityCallback.onError(message);
                }

                @Override
                public void onResponseCode(int status) {
                    activityCallback.onResponseCode(status);
                }
            }, new ProgressCallback() {
                @Override
                public void videoProgress(int progress) {
                    progressCallback.videoProgress(progress);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Relays ChannelAPI.publishVideo for the given id.
     */
    public void publishVideo(PublishVideo publishVideo, String id,
                             final ActivityCallback activityCallback) {
        channelAPI.publishVideo(publishVideo, id, new ActivityCallback() {
            @Override
            public void onSuccess(String result, Map data) {
                activityCallback.onSuccess(result, data);
            }

            @Override
            public void onError(String message) {
                activityCallback.onError(message);
            }

            @Override
            public void onResponseCode(int status) {
                activityCallback.onResponseCode(status);
            }
        });
    }

    /**
     * Only success is relayed here: the onError and onResponseCode overrides are empty, so a
     * failed analytics request produces no callback to the caller.
     */
    public void analyticsExec(AnalyticsResponse analyticsResponse, final ActivityCallback activityCallback) {
        analyticsAPI.analyticsExec(analyticsResponse, new ActivityCallback() {
            @Override
            public void onSuccess(String result, Map data) {
                // The success result and data are passed on unchanged, as in the other relays.
                activityCallback.onSuccess(result, data);
            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onResponseCode(int status) {

            }
        });
    }

}
