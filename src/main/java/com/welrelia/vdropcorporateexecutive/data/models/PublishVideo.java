/*
 * Groups the ids of a fan video, a reaction video and an answer video with a player id, mapped by
 * Gson through the @SerializedName keys; the fields are plain strings with no checks.
 */
package com.welrelia.vdropcorporateexecutive.data.models;

import com.google.gson.annotations.SerializedName;

public class PublishVideo {
    /**
     * The JSON keys use the short "Vid" form, so they differ from keys such as fanVideoId used in
     * other models.
     */
    @SerializedName("fanVidId")
    private String fanVidId;
    @SerializedName("reactionVidId")
    private String reactionVidId;
    @SerializedName("answerVidId")
    private String answerVidId;
    @SerializedName("playerId")
    private String playerId;

    public String getFanVidId() {
        return fanVidId;
    }

    public void setFanVidId(String fanVidId) {
        this.fanVidId = fanVidId;
    }

    public String getReactionVidId() {
        return reactionVidId;
    }

    public void setReactionVidId(String reactionVidId) {
        this.reactionVidId = reactionVidId;
    }

    public String getAnswerVidId() {
        return answerVidId;
    }

    public void setAnswerVidId(String answerVidId) {
        this.answerVidId = answerVidId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }
}
