package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * a ConsumeAction bonus consume fails
 */

public class ConsumeActionBonusFailedEvent {

/**
 * Constructor
 */
    public ConsumeActionBonusFailedEvent(){

    }
}
