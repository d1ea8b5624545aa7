package com.norvenix.trony.busevents.google;

/**
 * Event to fire when
 * the GCM registration ends; the id is "" when it failed
 */

public class GcmEndService {

    private String registrationId;

    public GcmEndService(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
