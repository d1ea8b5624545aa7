package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * the short (fan card) registration fails
 */

public class ShortRegistrationFailedEvent {

    private String errorMessage;

    public ShortRegistrationFailedEvent(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
