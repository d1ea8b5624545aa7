package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * a customer registration process go well
 */

public class CustomerRegistrationSuccessfulEvent {

/**
 * Constructor
 */
    public CustomerRegistrationSuccessfulEvent(){

    }
}
