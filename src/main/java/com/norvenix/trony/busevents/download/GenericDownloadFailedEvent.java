package com.norvenix.trony.busevents.download;

/**
 * Event for generic failed downloads.
 */

public class GenericDownloadFailedEvent {

    /**
     * Constructor
     */
    public GenericDownloadFailedEvent() {
    }
}
