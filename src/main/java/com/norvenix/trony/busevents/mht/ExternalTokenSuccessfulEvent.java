package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when the HTTP request for
 * external token goes right
 */

public class ExternalTokenSuccessfulEvent {

/**
 * Constructor
 */
    public ExternalTokenSuccessfulEvent(){

    }
}
