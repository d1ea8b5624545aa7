package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * card infos download fails
 */

public class GetCardSummaryFailedEvent {

/**
 * Constructor
 */
    public GetCardSummaryFailedEvent(){

    }
}
