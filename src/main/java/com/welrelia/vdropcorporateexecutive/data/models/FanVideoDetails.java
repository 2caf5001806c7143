package com.welrelia.vdropcorporateexecutive.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * Nested fan video details within a Playlist entry: its id, where to download it and its
 * thumbnail.
 */
public class FanVideoDetails {
    /**
     * The annotated keys must match the server's. The Java field names can change freely. A
     * missing key leaves its field null.
     */
    @SerializedName("fanVideoId")
    private String fanVideoId;
    @SerializedName("downloadUrl")
    private String downloadUrl;
    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    public String getFanVideoId() {
        return fanVideoId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
