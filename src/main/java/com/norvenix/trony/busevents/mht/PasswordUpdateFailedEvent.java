package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * a password change go wrong
 */

public class PasswordUpdateFailedEvent {

/**
 * Constructor
 */
    public PasswordUpdateFailedEvent(){

    }
}
