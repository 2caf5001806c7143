/*
 * Carries one playlist entry as Gson reads it from JSON: string ids and timestamps plus four
 * nested objects of types TeamDetails, FanVideoDetails, ResponseVideoDetails and PlayerDetails.
 * Fields map by the keys in @SerializedName, and a key missing from the JSON leaves its field
 * null, so a nested object and its getter may return null. Accessors only read or write fields,
 * with no checks or copying.
 */
package com.welrelia.vdropcorporateexecutive.data.models;

import com.google.gson.annotations.SerializedName;

public class Playlist {
    @SerializedName("jobId")
    private String jobId;
    @SerializedName("channelId")
    private String channelId;
    /**
     * from is a plain string with no fixed set of values here.
     */
    @SerializedName("from")
    private String from;
    @SerializedName("teamId")
    private String teamId;
    @SerializedName("id")
    private String id;
    @SerializedName("fanVideoId")
    private String fanVideoId;
    @SerializedName("adminId")
    private String adminId;
    @SerializedName("playerId")
    private String playerId;
    /**
     * created and updated are strings; no date parsing or ordering happens in this class.
     */
    @SerializedName("created")
    private String created;
    @SerializedName("updated")
    private String updated;
    /**
     * responseStatus and responseVideoId sit alongside responseVideoDetails, and nothing here
     * keeps them consistent with the nested object.
     */
    @SerializedName("responseStatus")
    private String responseStatus;
    @SerializedName("responseVideoId")
    private String responseVideoId;
    @SerializedName("teamDetails")
    private TeamDetails teamDetails;
    @SerializedName("fanVideoDetails")
    private FanVideoDetails fanVideoDetails;
    @SerializedName("responseVideoDetails")
    private ResponseVideoDetails responseVideoDetails;
    /**
     * Both this field's name and its JSON key begin with an upper-case P; the key must stay
     * exactly "Playerdetails" for Gson to fill it.
     */
    @SerializedName("Playerdetails")
    private PlayerDetails Playerdetails;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * May return null when the JSON has no fanVideoDetails object.
     */
    public FanVideoDetails getFanVideoDetails() {
        return fanVideoDetails;
    }

    public void setFanVideoDetails(FanVideoDetails fanVideoDetails) {
        this.fanVideoDetails = fanVideoDetails;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFanVideoId() {
        return fanVideoId;
    }

    public void setFanVideoId(String fanVideoId) {
        this.fanVideoId = fanVideoId;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getResponseVideoId() {
        return responseVideoId;
    }

    public void setResponseVideoId(String responseVideoId) {
        this.responseVideoId = responseVideoId;
    }

    public TeamDetails getTeamDetails() {
        return teamDetails;
    }

    public void setTeamDetails(TeamDetails teamDetails) {
        this.teamDetails = teamDetails;
    }

    /**
     * Returns null when the response video object is absent from the JSON.
     */
    public ResponseVideoDetails getResponseVideoDetails() {
        return responseVideoDetails;
    }

    public void setResponseVideoDetails(ResponseVideoDetails responseVideoDetails) {
        this.responseVideoDetails = responseVideoDetails;
    }

    /**
     * Returns null when the "Playerdetails" key is absent, including when the JSON uses a
     * differently cased key, because Gson matches keys exactly.
     */
    public PlayerDetails getPlayerdetails() {
        return Playerdetails;
    }

    public void setPlayerdetails(PlayerDetails Playerdetails) {
        this.Playerdetails = Playerdetails;
    }
}
