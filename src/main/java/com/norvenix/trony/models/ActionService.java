package com.norvenix.trony.models;

import com.google.gson.annotations.SerializedName;

/**
 * The action sent to ConsumeAction: the code to consume and its type ("BONUS").
 */
public class ActionService {

    @SerializedName("Code")
    private String code;
    @SerializedName("Type")
    private String type;

    public ActionService(String code, String type) {
        this.code = code;
        this.type = type;
    }
}
