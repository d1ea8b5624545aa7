/*
 * Gson target for the customer lookup answer: "Error" and "Customer" fill the two fields, and a
 * key missing from the JSON leaves its getter returning null.
 */
package com.norvenix.trony.networking.responses;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.ErrorMessage;
import com.norvenix.trony.models.Customer;

public class GetCustomerResponse {

    @SerializedName("Error")
    private ErrorMessage error;

    @SerializedName("Customer")
    private Customer customer;

    public GetCustomerResponse() {}

    public ErrorMessage getError() {
        return error;
    }

    public Customer getCustomer() {
        return customer;
    }
}
