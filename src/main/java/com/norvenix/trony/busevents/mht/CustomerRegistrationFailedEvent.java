package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * a customer registration process fails
 */

public class CustomerRegistrationFailedEvent {

/**
 * Constructor
 */
    public CustomerRegistrationFailedEvent(){

    }
}
