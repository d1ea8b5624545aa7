package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when the HTTP request for
 * external token fails
 */

public class ExternalTokenFailedEvent {

/**
 * Constructor
 */
    public ExternalTokenFailedEvent(){

    }
}
