/*
 * A data-free event; when AssistenzaLoggedInFragment receives one, it resends its pending mail
 * once.
 */
package com.norvenix.trony.busevents.middleware;

public class MiddlewareTokenResetEvent {

    public MiddlewareTokenResetEvent() {}
    
}
