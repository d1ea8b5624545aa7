package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * card infos download successfully
 */

public class GetCardSummarySuccessfulEvent {

/**
 * Constructor
 */
    public GetCardSummarySuccessfulEvent(){

    }
}
