package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * an ConsumeAction qrcode exchange fails
 */

public class ConsumeActionQRCodeFailedEvent {

/**
 * Constructor
 */
    public ConsumeActionQRCodeFailedEvent(){

    }
}
