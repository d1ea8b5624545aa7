package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * customer info download successfully
 */

public class GetCustomerSuccessfulEvent {

/**
 * Constructor
 */
    public GetCustomerSuccessfulEvent(){

    }
}
