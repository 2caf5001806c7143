/*
 * Request body holding only the player id, which Gson writes under the key playerId.
 */
package com.welrelia.vdropcorporateexecutive.data.models;

import com.google.gson.annotations.SerializedName;

public class PlayerDetails {
    @SerializedName("playerId")
    private String playerId;

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }
}
