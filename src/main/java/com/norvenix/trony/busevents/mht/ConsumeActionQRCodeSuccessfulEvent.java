/*
 * Carries what a successful QR code exchange returned: the list of messages that receivers read,
 * plus an ErrorMessage stored beside it.
 */
package com.norvenix.trony.busevents.mht;

import com.norvenix.trony.models.ErrorMessage;
import com.norvenix.trony.models.Message;

import java.util.List;

/**
 * Event to fire when
 * a ConsumeAction qrcode exchange goes right
 */

public class ConsumeActionQRCodeSuccessfulEvent {

    private List<Message> messageList;
    private ErrorMessage errorMessage;

    public ConsumeActionQRCodeSuccessfulEvent(List<Message> messageList, ErrorMessage errorMessage) {
        this.messageList = messageList;
        this.errorMessage = errorMessage;
    }

    public List<Message> getMessageList() {
        return messageList;
    }
}
