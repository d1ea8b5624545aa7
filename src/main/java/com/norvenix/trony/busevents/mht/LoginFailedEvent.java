package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when login
 * fails for whatever reason
 */

public class LoginFailedEvent {

/**
 * Constructor
 */
    public LoginFailedEvent(){

    }
}
