package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * an autologin goes wrong
 */

public class RegistrationAutologinFailedEvent {

/**
 * Constructor
 */
    public RegistrationAutologinFailedEvent(){

    }
}
