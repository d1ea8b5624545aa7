/*
 * Receives the login reply, in which Gson fills an error message, token credentials and a customer
 * from the capitalized keys Error, TokenCredentials and Customer. Gson can build an empty instance
 * through the no-arg constructor and then set the fields. A key missing from the JSON leaves its
 * field null, so each getter can return null.
 */
package com.norvenix.trony.networking.responses;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.Customer;
import com.norvenix.trony.models.ErrorMessage;
import com.norvenix.trony.models.TokenCredentials;

public class LoginResponse {

    @SerializedName("Error")
    private ErrorMessage error;

    /**
     * This key starts with a capital T, unlike the lowercase tokenCredentials key that the request
     * classes send.
     */
    @SerializedName("TokenCredentials")
    private TokenCredentials tokenCredentials;

    @SerializedName("Customer")
    private Customer customer;

    public LoginResponse() {}

    public LoginResponse(ErrorMessage error, TokenCredentials tokenCredentials, Customer customer) {
        this.error = error;
        this.tokenCredentials = tokenCredentials;
        this.customer = customer;
    }

    public ErrorMessage getError() {
        return error;
    }

    public void setError(ErrorMessage error) {
        this.error = error;
    }

    public TokenCredentials getTokenCredentials() {
        return tokenCredentials;
    }

    public void setTokenCredentials(TokenCredentials tokenCredentials) {
        this.tokenCredentials = tokenCredentials;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public String toString() {
        return "LoginResponse{" +
                "error=" + error +
                ", tokenCredentials=" + tokenCredentials +
                ", customer=" + customer +
                '}';
    }
}
