package com.welrelia.vdropcorporateexecutive.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * The id of a newly created reaction or answer video and the address its file is uploaded to.
 */
public class CreateVideoResponce {
    /**
     * Gson fills these from the annotated keys. A key missing from the reply leaves its getter
     * returning null.
     */
    @SerializedName("videoId")
    private String videoId;
    @SerializedName("uploadUrl")
    private String uploadUrl;

    public String getVideoId() {
        return videoId;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
