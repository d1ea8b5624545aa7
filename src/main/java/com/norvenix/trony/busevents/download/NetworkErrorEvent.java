package com.norvenix.trony.busevents.download;

/**
 * Event to handle network errors.
 */
public class NetworkErrorEvent {

    /**
     * Constructor
     */
    public NetworkErrorEvent() {
    }
}
