/*
 * Title and description read from the JSON keys Title and Description; with no setters they are
 * filled only by deserialization.
 */
package com.norvenix.trony.models;

import com.google.gson.annotations.SerializedName;

public class Message {

    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;

    public Message() {
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
