/*
 * Carries a current and a new password as a Gson-mapped JSON body with capitalized keys. Its
 * fields are package-private, so code in the same package can read them without the accessors.
 */
package com.norvenix.trony.models;

import com.google.gson.annotations.SerializedName;

public class UserChangePassword {

    @SerializedName("CurrentPassword")
    String currentPassword;
    /**
     * The Java field is spelled newPassord, but the JSON key is "NewPassword". Renaming the field
     * leaves the JSON key unchanged because of this annotation.
     */
    @SerializedName("NewPassword")
    String newPassord;

    public UserChangePassword() {

    }

    public UserChangePassword(String currentPassword, String newPassord) {
        this.currentPassword = currentPassword;
        this.newPassord = newPassord;
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    /**
     * The getter and setter follow the field's spelling, not the JSON key.
     */
    public String getNewPassord() {
        return newPassord;
    }

    public void setNewPassord(String newPassord) {
        this.newPassord = newPassord;
    }

    @Override
    public String toString() {
        return "UserChangePassword{" +
                "currentPassword='" + currentPassword + '\'' +
                ", newPassord='" + newPassord + '\'' +
                '}';
    }

}
