/*
 * Holds the contact credentials for a login body.
 */
package com.norvenix.trony.networking.requests;

import com.norvenix.trony.models.ContactCredentials;

public class LoginRequest {

    /**
     * This field has no SerializedName annotation, so Gson uses the field name credentials as the
     * JSON key, and renaming the field changes the key.
     */
    ContactCredentials credentials;

    public LoginRequest() {}

    public LoginRequest(ContactCredentials credentials) {
        this.credentials = credentials;
    }

    public ContactCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(ContactCredentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public String toString() {
        return "LoginRequest{" +
                "credentials=" + credentials +
                '}';
    }
}
