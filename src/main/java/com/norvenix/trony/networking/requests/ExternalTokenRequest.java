/*
 * Holds a single TokenCredentials value, which Gson serializes as a JSON object with one key,
 * tokenCredentials. There is no no-arg constructor, so the value is supplied at construction and
 * can be swapped through the setter.
 */
package com.norvenix.trony.networking.requests;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.TokenCredentials;

public class ExternalTokenRequest {

    @SerializedName("tokenCredentials")
    private TokenCredentials tokenCredentials;

    public ExternalTokenRequest(TokenCredentials tokenCredentials){
        this.tokenCredentials = tokenCredentials;
    }

    public TokenCredentials getTokenCredentials() {
        return tokenCredentials;
    }

    public void setTokenCredentials(TokenCredentials tokenCredentials) {
        this.tokenCredentials = tokenCredentials;
    }

    @Override
    public String toString() {
        return "ExternalTokenRequest{" +
                "tokenCredentials=" + tokenCredentials +
                '}';
    }
}
