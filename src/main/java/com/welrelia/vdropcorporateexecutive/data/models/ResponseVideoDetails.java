/*
 * Holds the id, download URL, thumbnail URL and stream value of a response video as Gson-mapped
 * strings, each with a plain getter and setter.
 */
package com.welrelia.vdropcorporateexecutive.data.models;

import com.google.gson.annotations.SerializedName;

public class ResponseVideoDetails {
    @SerializedName("responseVideoId")
    private String responseVideoId;
    @SerializedName("downloadUrl")
    private String downloadUrl;
    @SerializedName("thumbnailImageUrl")
    private String thumbnailImageUrl;
    /**
     * stream is kept as an opaque string, and nothing here checks whether it or either URL is well
     * formed.
     */
    @SerializedName("stream")
    private String stream;

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getResponseVideoId() {
        return responseVideoId;
    }

    public void setResponseVideoId(String responseVideoId) {
        this.responseVideoId = responseVideoId;
    }

    /**
     * Returns null if the JSON lacked downloadUrl.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }
}
