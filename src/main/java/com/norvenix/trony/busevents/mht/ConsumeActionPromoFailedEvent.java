package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * a ConsumeAction bonus consume fails
 */

public class ConsumeActionPromoFailedEvent {

    private String errorMessage;

    public ConsumeActionPromoFailedEvent(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
