/*
 * Read-only error holder filled from JSON through the no-argument constructor and the
 * SerializedName keys; toString joins the three fields into one line.
 */
package com.norvenix.trony.models;

import com.google.gson.annotations.SerializedName;

/**
 * Error block shared by MHT ("Id") and the middleware vouchers endpoint ("id"); both spellings are
 * read.
 */
public class ErrorMessage {

    /**
     * Gson accepts either the value key or the alternate; when a JSON object carries both
     * spellings, the one that appears last is kept.
     */
    @SerializedName(value = "Id", alternate = {"id"})
    private String id;
    @SerializedName(value = "Message", alternate = {"message"})
    private String message;
    @SerializedName(value = "StackTrace", alternate = {"stackTrace"})
    private String stackTrace;

    public ErrorMessage() {
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, so a missing stack trace shows as
        // stackTrace='null'.
        return "ErrorMessage{" +
                "id='" + id + '\'' +
                ", message='" + message + '\'' +
                ", stackTrace='" + stackTrace + '\'' +
                '}';
    }
}
