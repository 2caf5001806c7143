/*
 * Holds one analytics event as a flat set of string fields that Gson maps to and from JSON by the
 * keys in the @SerializedName annotations, and each field has a plain getter and setter with no
 * checks. Every value, including sizes, dates and statuses, is a String, so any parsing or
 * formatting happens outside this class. A field left unset stays null, and by default Gson omits
 * null fields when it writes JSON.
 */
package com.welrelia.vdropcorporateexecutive.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnalyticsResponse {
    /**
     * The JSON key, not the field name, decides the wire format: renaming a field keeps the JSON
     * the same, but changing an annotation value changes it.
     */
    @SerializedName("eventName")
    @Expose
    private String eventName;
    @SerializedName("executiveId")
    @Expose
    private String executiveId;
    @SerializedName("videoId")
    @Expose
    private String videoId;
    /**
     * dateTime is free text, and no format is enforced here.
     */
    @SerializedName("dateTime")
    @Expose
    private String dateTime;
    /**
     * Size and storage space are kept as strings, so their units and number format depend on
     * whoever sets them.
     */
    @SerializedName("videoSize")
    @Expose
    private String videoSize;
    @SerializedName("networkType")
    @Expose
    private String networkType;
    /**
     * Status fields such as downloadStatus accept any string; the allowed values are not
     * restricted here.
     */
    @SerializedName("downloadStatus")
    @Expose
    private String downloadStatus;
    @SerializedName("deviceStorageSpace")
    @Expose
    private String deviceStorageSpace;
    @SerializedName("reactionRecordingStatus")
    @Expose
    private String reactionRecordingStatus;
    @SerializedName("responseRecordingStatus")
    @Expose
    private String responseRecordingStatus;
    @SerializedName("appStatus")
    @Expose
    private String appStatus;
    @SerializedName("appVersionBuild")
    @Expose
    private String appVersionBuild;
    /**
     * The JSON key is "OSVersion" while the field and its accessors use a different name, so code
     * that reads the JSON by key must use "OSVersion".
     */
    @SerializedName("OSVersion")
    @Expose
    private String iPhoneOSVersion;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    @SerializedName("videoPlayStatus")
    @Expose
    private String videoPlayStatus;
    @SerializedName("reactionVideoUploadStatus")
    @Expose
    private String reactionVideoUploadStatus;
    @SerializedName("answeredVideoUploadStatus")
    @Expose
    private String answeredVideoUploadStatus;
    /**
     * answerRecordingStatus is declared here, but its accessors sit beside the other recording
     * statuses; placement has no effect, since Gson maps by the annotated key.
     */
    @SerializedName("answerRecordingStatus")
    @Expose
    private String answerRecordingStatus;
    @SerializedName("oneSignalId")
    @Expose
    private String oneSignalId;
    @SerializedName("getChannelsStatus")
    @Expose
    private String getChannelsStatus;
    /**
     * deviceType, like every field, is null until it is set or parsed.
     */
    @SerializedName("deviceType")
    @Expose
    private String deviceType;

    /**
     * Accessors only read or write the matching field; none trims, validates or copies.
     */
    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getExecutiveId() {
        return executiveId;
    }

    public void setExecutiveId(String executiveId) {
        this.executiveId = executiveId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getDeviceStorageSpace() {
        return deviceStorageSpace;
    }

    public void setDeviceStorageSpace(String deviceStorageSpace) {
        this.deviceStorageSpace = deviceStorageSpace;
    }

    public String getReactionRecordingStatus() {
        return reactionRecordingStatus;
    }

    public void setReactionRecordingStatus(String reactionRecordingStatus) {
        this.reactionRecordingStatus = reactionRecordingStatus;
    }

    public String getAnswerRecordingStatus() {
        return answerRecordingStatus;
    }

    public void setAnswerRecordingStatus(String answerRecordingStatus) {
        this.answerRecordingStatus = answerRecordingStatus;
    }

    public String getResponseRecordingStatus() {
        return responseRecordingStatus;
    }

    public void setResponseRecordingStatus(String responseRecordingStatus) {
        this.responseRecordingStatus = responseRecordingStatus;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public String getAppVersionBuild() {
        return appVersionBuild;
    }

    public void setAppVersionBuild(String appVersionBuild) {
        this.appVersionBuild = appVersionBuild;
    }

    /**
     * Getter and setter for the field serialized as "OSVersion".
     */
    public String getIPhoneOSVersion() {
        return iPhoneOSVersion;
    }

    public void setIPhoneOSVersion(String iPhoneOSVersion) {
        this.iPhoneOSVersion = iPhoneOSVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVideoPlayStatus() {
        return videoPlayStatus;
    }

    public void setVideoPlayStatus(String videoPlayStatus) {
        this.videoPlayStatus = videoPlayStatus;
    }

    public String getReactionVideoUploadStatus() {
        return reactionVideoUploadStatus;
    }

    public void setReactionVideoUploadStatus(String reactionVideoUploadStatus) {
        this.reactionVideoUploadStatus = reactionVideoUploadStatus;
    }

    public String getAnsweredVideoUploadStatus() {
        return answeredVideoUploadStatus;
    }

    public void setAnsweredVideoUploadStatus(String answeredVideoUploadStatus) {
        this.answeredVideoUploadStatus = answeredVideoUploadStatus;
    }

    public String getOneSignalId() {
        return oneSignalId;
    }

    public void setOneSignalId(String oneSignalId) {
        this.oneSignalId = oneSignalId;
    }

    public String getGetChannelsStatus() {
        return getChannelsStatus;
    }

    public void setGetChannelsStatus(String getChannelsStatus) {
        this.getChannelsStatus = getChannelsStatus;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
