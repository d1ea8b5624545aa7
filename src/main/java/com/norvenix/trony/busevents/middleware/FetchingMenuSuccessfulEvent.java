/*
 * Carries no data; the type alone is the whole message.
 */
package com.norvenix.trony.busevents.middleware;

public class FetchingMenuSuccessfulEvent {

    public FetchingMenuSuccessfulEvent() {}

}
