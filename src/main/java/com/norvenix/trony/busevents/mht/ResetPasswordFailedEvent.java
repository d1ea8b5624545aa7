package com.norvenix.trony.busevents.mht;

/**
 * Event to fire when
 * the password reset fails
 */

public class ResetPasswordFailedEvent {

    private String errorMessage;

    public ResetPasswordFailedEvent(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
