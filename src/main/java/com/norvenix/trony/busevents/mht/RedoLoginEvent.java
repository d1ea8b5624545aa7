package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * login has to be redone
 */

public class RedoLoginEvent {

/**
 * Constructor
 */
    public RedoLoginEvent(){

    }
}
