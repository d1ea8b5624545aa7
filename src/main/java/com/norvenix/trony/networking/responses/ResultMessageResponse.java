/*
 * Gson target pairing an "Error" object with a "MessageList" array; each getter returns the parsed
 * field itself, and either one is null when its key is missing.
 */
package com.norvenix.trony.networking.responses;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.ErrorMessage;
import com.norvenix.trony.models.Message;

import java.util.List;

public class ResultMessageResponse {

    @SerializedName("Error")
    private ErrorMessage errorMessage;

    @SerializedName("MessageList")
    private List<Message> messageList;

    public ResultMessageResponse() {}

    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }

    public List<Message> getMessageList() {
        return messageList;
    }
}
