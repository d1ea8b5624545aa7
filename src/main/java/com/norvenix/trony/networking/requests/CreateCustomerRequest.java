/*
 * Builds the body for creating a customer from contact credentials, a Customer record under the
 * key contact, and a boolean flag, each mapped to its JSON key by SerializedName. It can be filled
 * through the three-argument constructor, or through the no-arg constructor and the setters.
 * toString prints all three values.
 */
package com.norvenix.trony.networking.requests;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.ContactCredentials;
import com.norvenix.trony.models.Customer;

public class CreateCustomerRequest {

    @SerializedName("contactCredentials")
    ContactCredentials contactCredentials;

    /**
     * The field and its JSON key are both named contact, although the field's type is Customer.
     */
    @SerializedName("contact")
    Customer contact;

    /**
     * This is a primitive, so it is never null and is always written to the JSON; after the no-arg
     * constructor it stays false until set.
     */
    @SerializedName("richiediCartaFanVirtuale")
    boolean richiediCartaFanVirtuale;

    public CreateCustomerRequest() {}

    public CreateCustomerRequest(ContactCredentials contactCredentials, Customer contact, boolean richiediCartaFanVirtuale) {
        this.contactCredentials = contactCredentials;
        this.contact = contact;
        this.richiediCartaFanVirtuale = richiediCartaFanVirtuale;
    }

    public ContactCredentials getContactCredentials() {
        return contactCredentials;
    }

    public void setContactCredentials(ContactCredentials contactCredentials) {
        this.contactCredentials = contactCredentials;
    }

    public Customer getContact() {
        return contact;
    }

    public void setContact(Customer contact) {
        this.contact = contact;
    }

    public boolean isRichiediCartaFanVirtuale() {
        return richiediCartaFanVirtuale;
    }

    public void setRichiediCartaFanVirtuale(boolean richiediCartaFanVirtuale) {
        this.richiediCartaFanVirtuale = richiediCartaFanVirtuale;
    }

    @Override
    public String toString() {
        return "CreateCustomerRequest{" +
                "contactCredentials=" + contactCredentials +
                ", contact=" + contact +
                ", richiediCartaFanVirtuale=" + richiediCartaFanVirtuale +
                '}';
    }
}
