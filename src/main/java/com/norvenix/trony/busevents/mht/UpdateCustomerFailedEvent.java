package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * a customer update process fails
 */

public class UpdateCustomerFailedEvent {

/**
 * Constructor
 */
    public UpdateCustomerFailedEvent(){

    }
}
