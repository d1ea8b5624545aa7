package com.norvenix.trony.busevents.download;

/**
 * Event used to stop a pending download.
 */

public class StopDownloadEvent {

    /**
     * Constructor
     */
    public StopDownloadEvent() {
    }
}
