/*
 * An event with no fields, so subscribers can tell it apart only by its type.
 */
package com.norvenix.trony.busevents.middleware;

public class FetchingPromozioniFailedEvent {

    public FetchingPromozioniFailedEvent() {}

}
