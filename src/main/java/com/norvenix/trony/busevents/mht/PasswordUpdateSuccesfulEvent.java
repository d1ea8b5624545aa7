package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * a password change go right
 */

public class PasswordUpdateSuccesfulEvent {

/**
 * Constructor
 */
    public PasswordUpdateSuccesfulEvent(){

    }
}
