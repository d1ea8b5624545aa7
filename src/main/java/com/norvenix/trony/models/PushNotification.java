package com.norvenix.trony.models;

/**
 * Payload of a push message, parsed with plain Gson; each field name is its JSON key.
 */
public class PushNotification {

    private String title;
    private String type;
    private String url;
    private String urlShare;
    private String codPdv;
    private String idEntity;
    private String pushId;

    public PushNotification() {
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlShare() {
        return urlShare;
    }

    public String getCodPdv() {
        return codPdv;
    }

    public String getIdEntity() {
        return idEntity;
    }

    public String getPushId() {
        return pushId;
    }
}
