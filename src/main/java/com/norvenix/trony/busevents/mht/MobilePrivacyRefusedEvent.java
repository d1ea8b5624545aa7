package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * mobile privacy refused
 */

public class MobilePrivacyRefusedEvent {

/**
 * Constructor
 */
    public MobilePrivacyRefusedEvent(){

    }
}
