package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * a customer update process ends well
 */

public class UpdateCustomerSuccessfulEvent {

/**
 * Constructor
 */
    public UpdateCustomerSuccessfulEvent(){

    }
}
