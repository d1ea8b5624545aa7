package com.norvenix.trony.networking.responses;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.ErrorMessage;

/**
 * MHT outcome of an operation; Outcome is false when absent.
 */
public class ResultBooleanResponse {

    @SerializedName("Outcome")
    private boolean outcome;

    @SerializedName("Error")
    private ErrorMessage error;

    public ResultBooleanResponse() {}

    public boolean isOutcome() {
        return outcome;
    }

    public ErrorMessage getError() {
        return error;
    }
}
