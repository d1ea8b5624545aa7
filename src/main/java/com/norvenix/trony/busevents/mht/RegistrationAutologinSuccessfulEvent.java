package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when an autologin goes right
 * and so the device is registered to MH client registry
 */

public class RegistrationAutologinSuccessfulEvent {

/**
 * Constructor
 */
    public RegistrationAutologinSuccessfulEvent(){

    }
}
