/*
 * AssistenzaLoggedInFragment posts this data-free event after a mail is accepted, and resets its
 * own form when it receives it.
 */
package com.norvenix.trony.busevents.middleware;

public class FetchingAssistenzaSuccessfulEvent {
    public FetchingAssistenzaSuccessfulEvent() {
    }
}
