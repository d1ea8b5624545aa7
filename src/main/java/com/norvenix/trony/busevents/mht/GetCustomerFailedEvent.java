package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * customer info download fails
 */

public class GetCustomerFailedEvent {

/**
 * Constructor
 */
    public GetCustomerFailedEvent(){

    }
}
