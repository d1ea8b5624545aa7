package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when password reset goes right
 */

public class ResetPasswordSuccessfulEvent {

/**
 * Constructor
 */
    public ResetPasswordSuccessfulEvent(){

    }
}
