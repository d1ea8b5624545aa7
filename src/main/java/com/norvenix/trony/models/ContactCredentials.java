/*
 * Serializable bundle of a user name, password, device code and an optional extended privacy flag.
 * AppSession stores it, writes it with persist and restores it in loadSavedSession.
 */
package com.norvenix.trony.models;

import java.io.Serializable;

public class ContactCredentials implements Serializable {
    /**
     * Package-private fields, so classes in this package can read and write them without the
     * accessors.
     */
    String userName;
    String password;
    String deviceCode;
    /**
     * A Boolean wrapper, so null means the flag was never set; the three-argument constructor
     * leaves it null.
     */
    Boolean extendedPrivacy;

    /**
     * The empty constructor leaves every field null, to be filled through the setters.
     */
    public ContactCredentials() {
    }

    public ContactCredentials(String userName, String password, String deviceCode) {
        this.userName = userName;
        this.password = password;
        this.deviceCode = deviceCode;
    }

    public ContactCredentials(String userName, String password, String deviceCode, Boolean extendedPrivacy) {
        this.userName = userName;
        this.password = password;
        this.deviceCode = deviceCode;
        this.extendedPrivacy = extendedPrivacy;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Boolean getExtendedPrivacy() {
        return extendedPrivacy;
    }

    public void setExtendedPrivacy(Boolean extendedPrivacy) {
        this.extendedPrivacy = extendedPrivacy;
    }

    @Override
    public String toString() {
        return "ContactCredentials{" +
                "userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", deviceCode='" + deviceCode + '\'' +
                ", extendedPrivacy=" + extendedPrivacy +
                '}';
    }
}
