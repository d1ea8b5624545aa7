/*
 * Pairs token credentials with a TrackPush record in one body, and Gson takes the JSON keys
 * tokenCredentials and trackPush from the annotations. It can be filled with both values at once,
 * or with the no-arg constructor followed by the two setters. toString prints both values.
 */
package com.norvenix.trony.networking.requests;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.TokenCredentials;
import com.norvenix.trony.models.TrackPush;

public class TrackPushMessageRequest {

    @SerializedName("tokenCredentials")
    TokenCredentials tokenCredentials;

    @SerializedName("trackPush")
    TrackPush trackPush;

    /**
     * Both fields start null and, under Gson defaults, are left out of the JSON until they are
     * set.
     */
    public TrackPushMessageRequest() {}

    public TrackPushMessageRequest(TokenCredentials tokenCredentials, TrackPush trackPush) {
        this.tokenCredentials = tokenCredentials;
        this.trackPush = trackPush;
    }

    public TokenCredentials getTokenCredentials() {
        return tokenCredentials;
    }

    public void setTokenCredentials(TokenCredentials tokenCredentials) {
        this.tokenCredentials = tokenCredentials;
    }

    public TrackPush getTrackPush() {
        return trackPush;
    }

    public void setTrackPush(TrackPush trackPush) {
        this.trackPush = trackPush;
    }

    @Override
    public String toString() {
        return "TrackPushMessageRequest{" +
                "tokenCredentials=" + tokenCredentials +
                ", trackPush=" + trackPush +
                '}';
    }
}
