package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * mobile privacy wasn't signed
 */

public class MobilePrivacyMissingEvent {

/**
 * Constructor
 */
    public MobilePrivacyMissingEvent(){

    }
}
