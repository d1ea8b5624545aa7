package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when autologin goes right
 * but the user doesn't exist on MH database
 */

public class RegistrationAutologinFallbackEvent {

/**
 * Constructor
 */
    public RegistrationAutologinFallbackEvent(){

    }
}
