package com.welrelia.vdropcorporateexecutive.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * The ids a verified access code returns: the player's own id and the id of their team.
 */
public class VerifyOTPResponse {
    /**
     * The keys must stay "id" and "teamId". A key the reply lacks makes its getter return null.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("teamId")
    private String teamId;

    public String getId() {
        return id;
    }

    public String getTeamId() {
        return teamId;
    }
}
