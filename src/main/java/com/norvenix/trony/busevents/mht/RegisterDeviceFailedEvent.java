package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * registrazione del device goes wrong
 */

public class RegisterDeviceFailedEvent {

/**
 * Constructor
 */
    public RegisterDeviceFailedEvent(){

    }
}
