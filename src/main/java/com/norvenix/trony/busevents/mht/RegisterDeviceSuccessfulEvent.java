package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * registrazione del device goes right
 */

public class RegisterDeviceSuccessfulEvent {

/**
 * Constructor
 */
    public RegisterDeviceSuccessfulEvent(){

    }
}
