/*
 * Pairs a push id with a device code, sent and received as JSON through Gson under capitalized
 * keys. The rest of the class is plain accessors and toString.
 */
package com.norvenix.trony.models;

import com.google.gson.annotations.SerializedName;

public class TrackPush {

    /**
     * Gson uses the JSON key "PushId" for this field, overriding the Java field name.
     */
    @SerializedName("PushId")
    private String pushId;

    /**
     * Gson uses the JSON key "DeviceCode" for this field.
     */
    @SerializedName("DeviceCode")
    private String deviceCode;

    public TrackPush() {
    }

    public TrackPush(String pushId, String deviceCode) {
        this.pushId = pushId;
        this.deviceCode = deviceCode;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    @Override
    public String toString() {
        return "TrackPush{" +
                "pushId='" + pushId + '\'' +
                ", deviceCode='" + deviceCode + '\'' +
                '}';
    }

}
