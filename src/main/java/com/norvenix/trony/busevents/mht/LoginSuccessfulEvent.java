package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when login
 * successful
 */

public class LoginSuccessfulEvent {

/**
 * Constructor
 */
    public LoginSuccessfulEvent(){

    }
}
