/*
 * Request body whose only field Gson writes under the JSON key "Email".
 */
package com.norvenix.trony.networking.requests;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequest {

    @SerializedName("Email")
    private String email;

    public ResetPasswordRequest(String email) {
        this.email = email;
    }
}
