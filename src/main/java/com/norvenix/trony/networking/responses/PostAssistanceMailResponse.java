/*
 * Gson target for the assistance mail answer: the two plain strings come from "code" and
 * "debugMessage", and each stays null when its key is missing from the JSON.
 */
package com.norvenix.trony.networking.responses;

import com.google.gson.annotations.SerializedName;

/**
 * code is "none" on success, else "missing_value" or "generic".
 */
public class PostAssistanceMailResponse {

    @SerializedName("code")
    private String code;

    @SerializedName("debugMessage")
    private String debugMessage;

    public PostAssistanceMailResponse() {}

    public String getCode() {
        return code;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
