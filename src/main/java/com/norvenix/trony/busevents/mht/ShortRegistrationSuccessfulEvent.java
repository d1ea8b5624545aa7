package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * the short (fan card) registration goes right
 */

public class ShortRegistrationSuccessfulEvent {

    public ShortRegistrationSuccessfulEvent() {}
}
