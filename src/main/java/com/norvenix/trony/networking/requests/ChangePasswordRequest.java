/*
 * Carries a request body that pairs token credentials with password-change data, and Gson writes
 * each field under the key named in its SerializedName annotation. The body can be filled through
 * the two-argument constructor, or through the no-arg constructor followed by the setters.
 * toString prints both fields through their own toString.
 */
package com.norvenix.trony.networking.requests;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.TokenCredentials;
import com.norvenix.trony.models.UserChangePassword;

public class ChangePasswordRequest {

    /**
     * The JSON key is fixed by the annotation, so renaming this field does not change the wire
     * format.
     */
    @SerializedName("tokenCredentials")
    TokenCredentials tokenCredentials;

    @SerializedName("userChangePassword")
    UserChangePassword userChangePassword;

    /**
     * Leaves both fields null, and Gson by default omits null fields when serializing, so any
     * field left unset is absent from the JSON.
     */
    public ChangePasswordRequest() {}

    public ChangePasswordRequest(TokenCredentials tokenCredentials, UserChangePassword userChangePassword) {
        this.tokenCredentials = tokenCredentials;
        this.userChangePassword = userChangePassword;
    }

    public TokenCredentials getTokenCredentials() {
        return tokenCredentials;
    }

    public void setTokenCredentials(TokenCredentials tokenCredentials) {
        this.tokenCredentials = tokenCredentials;
    }

    public UserChangePassword getUserChangePassword() {
        return userChangePassword;
    }

    public void setUserChangePassword(UserChangePassword userChangePassword) {
        this.userChangePassword = userChangePassword;
    }

    @Override
    public String toString() {
        return "ChangePasswordRequest{" +
                "tokenCredentials=" + tokenCredentials +
                ", userChangePassword=" + userChangePassword +
                '}';
    }
}
