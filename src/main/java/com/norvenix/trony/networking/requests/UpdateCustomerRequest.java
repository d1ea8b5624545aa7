/*
 * Combines token credentials with a Customer record, which Gson writes under the keys
 * tokenCredentials and contact. The values come from the two-argument constructor, or from the
 * no-arg constructor and the setters.
 */
package com.norvenix.trony.networking.requests;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.Customer;
import com.norvenix.trony.models.TokenCredentials;

public class UpdateCustomerRequest {

    @SerializedName("tokenCredentials")
    private TokenCredentials tokenCredentials;

    /**
     * The field is named customer but its JSON key is contact, the same key CreateCustomerRequest
     * uses. The getter, setter and toString all use the field name.
     */
    @SerializedName("contact")
    private Customer customer;

    public UpdateCustomerRequest() {}

    public UpdateCustomerRequest(TokenCredentials tokenCredentials, Customer customer) {
        this.tokenCredentials = tokenCredentials;
        this.customer = customer;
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
        return "UpdateCustomerRequest{" +
                "tokenCredentials=" + tokenCredentials +
                ", customer=" + customer +
                '}';
    }
}
