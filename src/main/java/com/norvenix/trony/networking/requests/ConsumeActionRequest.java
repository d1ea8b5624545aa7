/*
 * Wraps an action and token credentials into one object that Gson serializes under the keys action
 * and tokenCredentials. There is no no-arg constructor, so the values come in through the
 * constructor and can later be replaced through the setters. toString renders both fields.
 */
package com.norvenix.trony.networking.requests;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.ActionService;
import com.norvenix.trony.models.TokenCredentials;

public class ConsumeActionRequest {

    @SerializedName("action")
    private ActionService action;

    @SerializedName("tokenCredentials")
    private TokenCredentials tokenCredentials;

    /**
     * Stores the references as given, so a null argument is kept and, under Gson defaults, left
     * out of the JSON.
     */
    public ConsumeActionRequest(ActionService action, TokenCredentials tokenCredentials){
        this.action = action;
        this.tokenCredentials = tokenCredentials;
    }

    public ActionService getAction() {
        return action;
    }

    public void setAction(ActionService action) {
        this.action = action;
    }

    public TokenCredentials getTokenCredentials() {
        return tokenCredentials;
    }

    public void setTokenCredentials(TokenCredentials tokenCredentials) {
        this.tokenCredentials = tokenCredentials;
    }

    @Override
    public String toString() {
        return "ConsumeActionRequest{" +
                "action=" + action +
                ", tokenCredentials=" + tokenCredentials +
                '}';
    }
}
