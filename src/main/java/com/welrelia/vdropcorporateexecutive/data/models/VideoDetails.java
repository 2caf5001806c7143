/*
 * Pairs a fan video id with a from value, both strings that Gson fills from the keys fanVideoId
 * and from and leaves null when they are absent.
 */
package com.welrelia.vdropcorporateexecutive.data.models;

import com.google.gson.annotations.SerializedName;

public class VideoDetails {
    @SerializedName("fanVideoId")
    private String fanVideoId;
    @SerializedName("from")
    private String from;

    public String getFanVideoId() {
        return fanVideoId;
    }

    public void setFanVideoId(String fanVideoId) {
        this.fanVideoId = fanVideoId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
